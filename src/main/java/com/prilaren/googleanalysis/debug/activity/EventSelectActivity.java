/*
 * Debug screen for choosing which versions and events to watch, with two toggles: one for the
 * floating event overlay and one for showing the newest event. Both toggles start from flags on
 * the VersionNotifier singleton, and their click listeners take this activity, so they can change
 * the selection and then call refreshStateColors. The version list is a snapshot copied from the
 * same singleton. If a permission request comes back denied, the user is sent to the overlay
 * permission settings.
 */
package com.prilaren.googleanalysis.debug.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;

import java.util.ArrayList;
import java.util.Objects;

import debug.versionlog.VersionOptionAdapter;
import app.clicks.AppUtils;
import app.debugmenu.DebugMenuTrigger;
import debugview.DebugDialog;
import debugview.DebugSwitchListener;
import debugview.NewestEventListener;
import debugview.SelectBackListener;
import debugview.VersionSelectListener;
import app.version.VersionNotifier;

public class EventSelectActivity extends AppCompatActivity {

    public TextView backView;
    public View debugSwitchState;
    public View newestEventState;
    public TextView filterText;

    public DebugDialog dialog;

    public RecyclerView versionList;
    public VersionOptionAdapter eventAdapter;

    public EditText keywordInput;
    public Button searchButton;


    /**
     * Keeps each toggle's background in step with its selected state, one color when selected and
     * another when not. It only reads the views' state, so any code that calls setSelected on a
     * toggle must call this afterwards or the color goes stale.
     */
    public final void refreshStateColors() {
        if (debugSwitchState.isSelected()) {
            debugSwitchState.setBackgroundColor(Color.parseColor("#06B106"));
        } else {
            debugSwitchState.setBackgroundColor(Color.parseColor("#838282"));
        }

        if (newestEventState.isSelected()) {
            newestEventState.setBackgroundColor(Color.parseColor("#06B106"));
        } else {
            newestEventState.setBackgroundColor(Color.parseColor("#838282"));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_filter);

        // The screen is only reachable with the debug menu on; finishing right after
        // setContentView skips all the setup below, so no listeners or adapters are created.
        if (!DebugMenuTrigger.enabled) {
            finish();
            return;
        }

        backView = findViewById(R.id.tv_back);
        debugSwitchState = findViewById(R.id.view_debug_switch_state);
        newestEventState = findViewById(R.id.view_newest_event_state);
        filterText = findViewById(R.id.tv_filter);
        versionList = findViewById(R.id.rv_versions);

        keywordInput = findViewById(R.id.et_keyword);
        searchButton = findViewById(R.id.btn_search);

        // Clears focus so the keyword field does not take focus when the screen opens.
        keywordInput.clearFocus();

        backView.setOnClickListener(new SelectBackListener(this));
        int mode = VersionNotifier.NONE;
        // The toggles start from the singleton's current flags, so reopening the screen shows the
        // last chosen state.
        debugSwitchState.setSelected(VersionNotifier.SingletonHolder.instance.floatServiceOn);
        debugSwitchState.setOnClickListener(new DebugSwitchListener(this));
        newestEventState.setSelected(VersionNotifier.SingletonHolder.instance.newestEventOn);
        newestEventState.setOnClickListener(new NewestEventListener(this));
        refreshStateColors();

        eventAdapter = new VersionOptionAdapter();
        versionList.setAdapter(eventAdapter);
        versionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ((androidx.recyclerview.widget.SimpleItemAnimator) versionList.getItemAnimator()).setSupportsChangeAnimations(false);
        versionList.setAdapter(eventAdapter);

        eventAdapter.eventListener = new VersionSelectListener();

        Objects.requireNonNull(VersionNotifier.SingletonHolder.instance);
        // Copies the version records, so the list does not follow later changes to the singleton's
        // list.
        eventAdapter.versions = new ArrayList<>(VersionNotifier.SingletonHolder.instance.versionRecords);
        eventAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty or null result, which can come from a cancelled request, is ignored.
        if (permissions == null || permissions.length <= 0) {
            return;
        }
        // Only the first permission of the request is checked. If it is still denied, a toast says
        // the floating window permission failed and asks the user to turn it on by hand, and the
        // system overlay permission screen is opened.
        if (AppUtils.checkAppPermission(EventSelectActivity.this, permissions[0]) == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(EventSelectActivity.this, "悬浮窗权限申请失败，请手动开启", Toast.LENGTH_LONG).show();
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        }
    }
}
