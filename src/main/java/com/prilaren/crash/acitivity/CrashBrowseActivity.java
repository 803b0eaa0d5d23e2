/*
 * Screen for browsing stored crash logs under four tabs: unresolved and resolved crashes, and
 * unresolved and resolved ANRs. onCreate binds the list and the tabs, marks the unresolved tab
 * selected, gives each tab its own click listener holding this activity, and starts a log load
 * through TaskDispatcher whose callback also receives this activity. The selected tab is kept in
 * each TextView's selected state; resetSelection clears all four and updateTextColors paints the
 * selected one in the highlight color and the rest black. Two adapters are created, each given its
 * own item listener.
 */
package com.prilaren.crash.acitivity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.accarunit.slowmotion.cn.R;

import app.crash.ui.CrashLogAdapter;
import crash.browse.AnrResolvedTabClickListener;
import crash.browse.AnrUnresolvedTabClickListener;
import crash.browse.BackClickListener;
import crash.browse.CrashLogDialog;
import crash.browse.ResolvedLogCallback;
import crash.browse.ResolvedTabClickListener;
import crash.browse.UnresolvedLoadCallback;
import crash.browse.UnresolvedLogCallback;
import crash.browse.UnresolvedTabClickListener;
import crash.store.TaskDispatcher;

public class CrashBrowseActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public TextView unresolvedTextView;
    public TextView resolvedTextView;

    public TextView anrUnresolvedTextView;
    public TextView anrResolvedTextView;

    public CrashLogDialog progressDialog;
    public CrashLogAdapter crashAdapter;
    public CrashLogAdapter anrCrashAdapter;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_crash_browse);
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        findViewById(R.id.tv_back).setOnClickListener(new BackClickListener(this));
        unresolvedTextView = findViewById(R.id.tv_unresolved);
        unresolvedTextView.setSelected(true);
        unresolvedTextView.setOnClickListener(new UnresolvedTabClickListener(this));
        resolvedTextView = findViewById(R.id.tv_resolved);
        resolvedTextView.setSelected(false);
        resolvedTextView.setOnClickListener(new ResolvedTabClickListener(this));
        anrUnresolvedTextView = findViewById(R.id.tv_anr_unresolved);
        anrUnresolvedTextView.setSelected(false);
        anrUnresolvedTextView.setOnClickListener(new AnrUnresolvedTabClickListener(this));
        anrResolvedTextView = findViewById(R.id.tv_anr_resolved);
        anrResolvedTextView.setSelected(false);
        anrResolvedTextView.setOnClickListener(new AnrResolvedTabClickListener(this));
        // Runs only after all four tab views are found, since it reads each one's selected state.
        this.updateTextColors();
        crashAdapter = new CrashLogAdapter();
        TaskDispatcher.getInstance().loadLogs(new UnresolvedLoadCallback(this), false, true);
        crashAdapter.listener = new UnresolvedLogCallback(this);
        anrCrashAdapter = new CrashLogAdapter();
        anrCrashAdapter.listener = new ResolvedLogCallback(this);
    }

    @Override
    public final void onDestroy() {
        // A showing dialog is dismissed before the activity goes so its window is not leaked; the
        // field is cleared only in that case.
        Dialog progressDialog = this.progressDialog;
        if (progressDialog != null && progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Color follows the selected state alone, so it must be called after any change in selection,
     * such as after resetSelection plus selecting one tab.
     */
    public final void updateTextColors() {
        this.resolvedTextView.setTextColor(this.resolvedTextView.
                isSelected() ? Color.parseColor("#FF5722") : Color.parseColor("#000000"));
        this.unresolvedTextView.setTextColor(this.unresolvedTextView.
                isSelected() ? Color.parseColor("#FF5722") : Color.parseColor("#000000"));
        this.anrResolvedTextView.setTextColor(this.anrResolvedTextView.
                isSelected() ? Color.parseColor("#FF5722") : Color.parseColor("#000000"));
        this.anrUnresolvedTextView.setTextColor(this.anrUnresolvedTextView.
                isSelected() ? Color.parseColor("#FF5722") : Color.parseColor("#000000"));
    }

    /**
     * Clears every tab without recoloring; the caller selects one tab and then calls
     * updateTextColors.
     */
    public static void resetSelection(CrashBrowseActivity crashBrowseActivity) {
        crashBrowseActivity.unresolvedTextView.setSelected(false);
        crashBrowseActivity.resolvedTextView.setSelected(false);
        crashBrowseActivity.anrUnresolvedTextView.setSelected(false);
        crashBrowseActivity.anrResolvedTextView.setSelected(false);
    }
}
