/*
 * Shows one card per package name in a RecyclerView, with a label and icon that each bind fetches
 * through AppLookup, and a check image that changes on click. The package list and the selectMode
 * flag are static, so every instance and every row reads the same values. Building a new adapter
 * replaces the list that older instances draw from. A click on any row flips the one shared
 * selectMode, so which image a click shows depends on the previous click anywhere, not on that
 * row.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenix.voicenotification.R;

import java.util.List;

public class ApkListAdapter extends RecyclerView.Adapter<ApkListAdapter.ApkHolder> {

    /**
     * Static, so getItemCount and each bind follow whichever list the latest constructor passed.
     */
    public static List<String> packageNames;
    Context context;
    public static int itemCount;
    public static boolean selectMode;


    public ApkListAdapter(Context context, List<String> packageNames) {
        this.context = context;
        ApkListAdapter.packageNames = packageNames;
    }

    @Override
    public ApkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View rowView = LayoutInflater.from(context).inflate(R.layout.cardlayout, parent, false);
        return new ApkHolder(rowView);
    }

    @Override
    public void onBindViewHolder(final ApkHolder holder, final int position) {

        // A fresh lookup on each bind, so the label and icon are read from the package manager
        // every time a row scrolls into view.
        AppLookup lookup = new AppLookup(context);
        final String packageName = packageNames.get(position);
        final String appName = lookup.getAppLabel(packageName);
        final Drawable icon = lookup.getAppIcon(packageName);

        holder.appName.setText(appName);
        holder.packageName.setText(packageName);
        holder.appIcon.setImageDrawable(icon);


        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Example: with selectMode false, the first click shows uncheck and sets the flag
                // true; the next click, on any row, shows check and logs that row's package.
                if(selectMode){
                    holder.checkBox.setImageResource(R.drawable.check);
                    holder.checkBox.setTag("yes");
                    Log.e("isselect", packageNames.get(position) + "\n");
                }else{
                    holder.checkBox.setImageResource(R.drawable.uncheck);
                }
                selectMode=!selectMode;
                // The tag is "yes" after every click, whichever image was shown.
                holder.checkBox.setTag("yes");
            }
        });

    }

    @Override
    public int getItemCount() {

        return packageNames.size();
    }

    public static class ApkHolder extends RecyclerView.ViewHolder {

        public TextView appName, packageName;
        public ImageView appIcon;
        public ImageView checkBox;
      public CardView cardView;

        public ApkHolder(View itemView) {
            super(itemView);
            cardView=itemView.findViewById(R.id.card_view);
            appIcon = itemView.findViewById(R.id.imageview);
            checkBox = itemView.findViewById(R.id.image_check);
            appName = itemView.findViewById(R.id.Apk_Name);
            packageName = itemView.findViewById(R.id.Apk_Package_Name);
        }
    }
}
