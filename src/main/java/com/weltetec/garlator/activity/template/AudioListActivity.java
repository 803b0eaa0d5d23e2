/*
 * Shows one category of sounds or music as a vertical list and returns the chosen sound's id to
 * the caller. The intent extras pick which config to read and which group to show, and the screen
 * closes if either is null. Picking a sound returns it at once when it is free, the user is VIP or
 * a ticket covers it; otherwise billing opens with two callback runnables built from that sound.
 * Event bus registration starts in onCreate and ends in onDestroy, and each PurchaseTag event in
 * between redraws the list.
 */
package com.weltetec.garlator.activity.template;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.adapter.SoundAdapter;
import app.audio.AudioConfigManager;
import app.billing.PurchaseTag;
import app.clicks.AppUtils;
import app.dialog.RewardAdConnectFailDialog;
import app.dialog.TicketSuccessDialog;
import app.fade.TaskRunnable;
import app.promo.BillingManager;
import app.promo.ResourceTicketManager;
import app.tasks.BaseActivity;
import app.tasks.DispatchRunnable;
import app.vip.VipStore;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.manager.LLinearLayoutManager;
import com.prilaren.audio.SoundConfig;
import com.prilaren.audio.SoundGroupConfig;
import com.prilaren.audio.SoundInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class AudioListActivity extends BaseActivity implements SoundAdapter.SoundSelectListener, View.OnClickListener {
    /**
     * Raw list taken from the selected group and handed to the adapter; onSoundSelected looks up
     * picked sounds in this same list.
     */
    public ArrayList sounds;
    public SoundAdapter adapter;
    public RelativeLayout bgLayout;
    public RecyclerView recyclerView;
    public String categoryName;

    public TicketSuccessDialog loadingDialog;
    public RewardAdConnectFailDialog tipDialog;

    public Object anonymousTag = new Object() {};
    public static final int DEFAULT_VALUE = 0;

    public int sourceType;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!App.eventBusDef().isRegistered(this)) {
            App.eventBusDef().register(this);
        }

        setContentView(R.layout.activity_sound_list);
        bgLayout = findViewById(R.id.bgRL);
        recyclerView = findViewById(R.id.recycler_view);
        TextView titleLabel = findViewById(R.id.title_label);
        findViewById(R.id.back_btn).setOnClickListener(this);

        // A missing "from" extra gives 3, and any value other than 1 reads the sound config rather
        // than the music config.
        sourceType = getIntent().getIntExtra("from", 3);
        int categoryIdx = getIntent().getIntExtra("categoryIndex", 0);

        SoundConfig config;
        if (sourceType == 1) {
            config = AudioConfigManager.getInstance().getMusicConfig();
        } else {
            config = AudioConfigManager.getInstance().getSoundConfig();
        }
        if (config == null) {
            finish();
            return;
        }
        SoundGroupConfig group = config.data.get(categoryIdx);
        // A null group closes the screen before the title or adapter are set.
        if (group == null) {
            finish();
            return;
        }

        sounds = group.sounds;
        categoryName = group.categoryDisplayName;
        titleLabel.setText(categoryName);

        adapter = new SoundAdapter(sounds, this);
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LLinearLayoutManager(this, RecyclerView.VERTICAL));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebinding on resume shows any unlock state that changed while another screen was on top.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Playback is stopped so a preview does not keep sounding once the screen leaves the
        // foreground.
        adapter.stopPlayback();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        App.eventBusDef().unregister(this);
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        if (null != tipDialog) {
            tipDialog.dismiss();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; cancelled or failed ones leave this screen open.
        if(resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode)
        {
            // For request 100 the returned data is passed straight back to this screen's caller,
            // then the screen closes.
            case 100:
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }

    @Override
    public final void onSoundSelected(SoundInfo sound) {
        int idx = sounds.indexOf(sound);
        // -1 means the sound is not in this group's list, so nothing is returned.
        if (idx == -1) {
            Log.e("AudioListActivity", "onSoundItemSelect: 所选音频无效");
            return;
        }

        // 该条音频有使用权 或 用户为付费状态 或 用户拥有音频资源券 则直接应用音乐
        if (sound.free || VipStore.vip || ResourceTicketManager.getInstance().hasValidTicket(2, sound.id)) {
            // The caller receives only the sound id under "extra_audio_selection"; the transition
            // after finish uses no enter animation and the bottom push-out exit.
            setResult(Activity.RESULT_OK, new Intent().putExtra("extra_audio_selection", sound.id));
            finish();
            this.overridePendingTransition(DEFAULT_VALUE,R.anim.anim_bottom_push_out);
            return;
        }

        // A locked sound opens billing under "audio"; the adapter is redrawn when a PurchaseTag
        // event arrives.
        BillingManager.getInstance().openBillingWithCallbacks(this, "audio",
                new TaskRunnable(sound, 25),
                new DispatchRunnable(this, sound, 6)
        );
    }

    // 通过资源券的方式解锁音乐
    public static void unlockSoundByReward(AudioListActivity activity, long id) {
        // Type 2 matches the hasValidTicket check in onSoundSelected, so after this call that
        // sound passes the unlock test for this id.
        ResourceTicketManager.getInstance().acquireTicket(2, id, false);
        ResourceTicketManager.getInstance().recordItemAcquire();
        AppUtils.reportEvent("cn_core data", "资源券_激励广告_解锁音乐");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBillingEvent(PurchaseTag event) {
        // Events can arrive while the screen is closing; they are ignored then, and a null adapter
        // is also skipped.
        if (this.isDestroyed() || this.isFinishing()) {
            return;
        }
        SoundAdapter currentAdapter = adapter;
        if (currentAdapter != null) {
            currentAdapter.notifyDataSetChanged();
        }
    }

    /** Carries the screen through the reward ad steps that unlock a sound. */
    public static final class AudioListHolder {
        /**
         * Kept as a final field so each reward ad step reaches the same screen instance.
         */
        public final AudioListActivity outer;

        public AudioListHolder(AudioListActivity outer) {
            this.outer = outer;
        }
    }
}
