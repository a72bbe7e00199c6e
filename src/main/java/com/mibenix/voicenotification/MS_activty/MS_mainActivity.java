/*
 * Shows the launcher packages found by AppLookup in a RecyclerView, passing them once to an
 * ApkListAdapter in onCreate.
 */
package com.mibenix.voicenotification.MS_activty;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenix.voicenotification.R;

import unnamed.ApkListAdapter;
import unnamed.AppLookup;

public class MS_mainActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_a);
        recyclerView = findViewById(R.id.recycler_view);
        // A grid with a span count of 1 lays the items out in a single column.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        // The package lookup runs synchronously on the UI thread while the screen is being
        // created.
        adapter = new ApkListAdapter(this, new AppLookup(this).getLauncherPackages());
        recyclerView.setAdapter(adapter);
    }
}
