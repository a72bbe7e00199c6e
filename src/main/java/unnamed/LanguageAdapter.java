/*
 * Lists language names with a radio icon marking the one stored under the LANGUAGE preference.
 * Each getView rereads the preference, so the mark follows the stored value. A click stores the
 * tapped language and calls notifyDataSetChanged, and the redraw repaints every row from that
 * value.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibenix.voicenotification.R;

public class LanguageAdapter extends BaseAdapter {

    Context context;
    String[] languages;
    /**
     * Overwritten by every getView, so it holds the value read for the latest row drawn; click
     * handlers compare against that value.
     */
    public String selectedLanguage;


    public LanguageAdapter(Context context, String[] languages) {
        this.languages = languages;
        this.context=context;
    }

    public String getLanguage(int position) {
        return languages[position];
    }

    @Override
    public int getCount() {
        return languages.length;
    }

    @Override
    public Object getItem(int position) {
        return getLanguage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {

        final LanguageHolder holder;
        if (rowView == null) {
            // Passing the parent with false takes layout attributes from it without attaching the
            // row; the list attaches the row itself.
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_item_a, parent, false);
            holder = new LanguageHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (LanguageHolder) rowView.getTag();
        }

        holder.titleView.setText(languages[position]);
        selectedLanguage = PrefUtils.getString("LANGUAGE", context);

        // Exact, case-sensitive match against the stored value.
        if (selectedLanguage.equals(languages[position])) {
            holder.checkIcon.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
        } else {
            holder.checkIcon.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Immediate feedback only. The redraw after putString repaints every row from the
                // stored value, so tapping the language already chosen still leaves it checked.
                if (!selectedLanguage.equals(languages[position])) {
                    holder.checkIcon.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
                } else {
                    holder.checkIcon.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
                }

                PrefUtils.putString("LANGUAGE", languages[position], context);
                notifyDataSetChanged();
            }
        });

        return rowView;
    }


    public static class LanguageHolder {
        public TextView titleView;
        public final RelativeLayout layout;
        public final ImageView checkIcon;

        public LanguageHolder(View rowView) {
            titleView= rowView.findViewById(R.id.txt_font_title);
            layout= rowView.findViewById(R.id.rlanguage_layout);
            checkIcon= rowView.findViewById(R.id.imagerr_check);
        }
    }
}
