/*
 * Shows a read-only list of recorded analytics events in a vertical RecyclerView. On creation it
 * wires the back and settings buttons to their listeners, then fills the adapter once from the
 * event records held by the VersionNotifier singleton.
 */
package com.prilaren.googleanalysis.debug.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;

import java.util.ArrayList;
import java.util.Objects;

import debug.versionlog.EventRecordAdapter;
import debugview.BrowseBackListener;
import debugview.BrowseSettingListener;
import app.version.VersionNotifier;

public class EventBrowseActivity extends AppCompatActivity {

    public RecyclerView eventRecycler;
    public EventRecordAdapter eventAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_browse);

        View backView = findViewById(R.id.tv_back);
        backView.setOnClickListener(new BrowseBackListener(this));

        View setting = findViewById(R.id.tv_setting);
        setting.setOnClickListener(new BrowseSettingListener(this));

        eventAdapter = new EventRecordAdapter();
        eventRecycler = findViewById(R.id.rv_events);
        eventRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Fixed size lets RecyclerView skip re-measuring itself when the item contents change.
        eventRecycler.setHasFixedSize(true);
        eventRecycler.setAdapter(eventAdapter);

        int mode = VersionNotifier.NONE;
        // Throws NullPointerException here if the singleton has not been created, before any
        // record is read.
        Objects.requireNonNull(VersionNotifier.SingletonHolder.instance);
        // Copies the records, so events recorded later do not appear until the activity is created
        // again.
        eventAdapter.records = new ArrayList<>(VersionNotifier.SingletonHolder.instance.eventRecords);
        eventAdapter.notifyDataSetChanged();
    }

}
