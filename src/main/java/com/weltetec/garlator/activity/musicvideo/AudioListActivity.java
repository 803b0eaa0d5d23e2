/*
 * Shows one category of sounds in a list and returns the picked sound's id to the caller through
 * the activity result. onCreate reads the "from" and "categoryIndex" extras, loads the matching
 * config group and builds the adapter. The adapter calls back onSoundItemSelected, which either
 * opens a paywall for a locked item or finishes with the result. Billing events received over the
 * event bus make the list redraw, and the adapter's playback is stopped on pause.
 */
package com.weltetec.garlator.activity.musicvideo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.manager.LLinearLayoutManager;
import com.prilaren.audio.SoundConfig;
import com.prilaren.audio.SoundGroupConfig;
import com.prilaren.audio.SoundInfo;

import modules.main.app.activity.event.BillingEvent;
import modules.main.app.activity.BaseActivity;
import modules.main.app.adapter.SoundListAdapter;
import modules.main.app.billing.PurchaseChecker;
import modules.main.app.billing.PaywallHelper;
import modules.audio.sound.SoundConfigManager;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioListActivity extends BaseActivity implements SoundListAdapter.SoundItemSelectListener, View.OnClickListener {
    public RecyclerView recyclerView;
    public SoundListAdapter adapter;
    public List<SoundInfo> sounds;
    public String categoryName;
    public int from;

    @Override
    public void onSoundItemSelected(SoundInfo soundInfo) {
        int soundId = soundInfo.id;
        // Only sounds from this screen's own list are accepted; an item that indexOf cannot find
        // is logged and ignored.
        int soundIndex = sounds.indexOf(soundInfo);
        if (soundIndex == -1) {
            Log.e("AudioListActivity", "onSoundItemSelect: 所选音频无效");
            return;
        }

        // A non-free sound needs a purchase; without one the paywall is shown and the screen stays
        // open, so the user can still pick once buying succeeds.
        if (!soundInfo.free && !PurchaseChecker.isPurchased(null)) {
            PaywallHelper paywallHelper = PaywallHelper.getInstance();
            PaywallHelper.getInstance();
            PaywallHelper.getInstance();
            paywallHelper.show(this, 58, "audio");
        } else {
            // The caller receives the sound id under "extra_audio_selection", and the closing
            // transition is replaced right after finish.
            setResult(RESULT_OK, new Intent().putExtra("extra_audio_selection", soundId));

            finish();
            overridePendingTransition(0, R.anim.anim_bottom_push_out);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 100 is forwarded unchanged to this screen's own
        // caller, and the screen closes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard matters because the event bus rejects registering the same subscriber twice.
        if(!App.eventBusDef().isRegistered(this)) {
            App.eventBusDef().register(this);
        }
        setContentView(R.layout.activity_sound_list);

        recyclerView = findViewById(R.id.recycler_view);
        TextView tvTitle = findViewById(R.id.title_label);
        findViewById(R.id.back_btn).setOnClickListener(this);

        from = getIntent().getIntExtra("from", 3);
        int categoryIndex = getIntent().getIntExtra("categoryIndex", 0);

        SoundConfig soundConfig;
        // Only from == 1 selects the audio config; any other value, including the default 3 when
        // the extra is missing, selects the sound config.
        if (from == 1) {
            soundConfig = SoundConfigManager.getInstance().getAudioConfig();
        } else {
            soundConfig = SoundConfigManager.getInstance().getSoundConfig();
        }

        // Without a config or the requested group there is nothing to list, so the screen closes
        // before any row is built.
        if (soundConfig == null) {
            finish();
            return;
        }

        SoundGroupConfig soundGroup = soundConfig.data.get(categoryIndex);
        if (soundGroup == null) {
            finish();
            return;
        }
        sounds = soundGroup.sounds;
        categoryName = soundGroup.categoryDisplayName;
        tvTitle.setText(categoryName);

        setupRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.eventBusDef().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops whatever the adapter is playing so sound does not continue while the screen is
        // hidden.
        adapter.stopPlayback();
    }

    public final void setupRecyclerView() {
        adapter = new SoundListAdapter(sounds, this, categoryName);
        adapter.setItemSelectListener(this);

        recyclerView.setAdapter(adapter);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // A missing item animator fails here with an exception; the cast assumes the default
        // animator, and turning off change animations stops rows from cross-fading when they are
        // updated.
        Objects.requireNonNull(animator);
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBillingEvent(BillingEvent event) {
        // Redraws every row after a billing event, skipped once the screen is finishing or
        // destroyed, or when onCreate closed early before building the adapter.
        if (!isDestroyed() && !isFinishing() && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
