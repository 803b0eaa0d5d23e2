/*
 * Builds one clickable text entry per template in MusicvideoData, labelling a non-free template
 * with " (VIP)" unless VipStore.vip is set. Clicks are passed to the listener given through setCb.
 */
package com.weltetec.garlator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetec.garlator.config.MusicvideoData;
import com.prilaren.libtemplate.bean.config.MusicvideoInfo;

import app.vip.VipStore;

/**
 * The music video templates of the home screen, one entry each, from MusicvideoData. A paid
 * template is marked locked until the user is VIP.
 */
public class MusicvideoTemplateView extends LinearLayout {
    private MusicvideoListener cb;

    public MusicvideoTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        refreshVipState();
    }

    public void setCb(MusicvideoListener cb) {
        this.cb = cb;
    }

    public void refreshVipState() {
        // Clearing first lets refreshVipState be called again after the VIP state changes without
        // duplicating entries.
        removeAllViews();
        for (MusicvideoInfo info : MusicvideoData.ins().getInfos()) {
            TextView item = new TextView(getContext());
            // A locked entry differs only in its label; it still forwards clicks, so the listener
            // decides what a locked template does.
            boolean locked = !info.isFree() && !VipStore.vip;
            item.setText(locked ? info.getName() + " (VIP)" : info.getName());
            item.setPadding(16, 16, 16, 16);
            item.setOnClickListener(v -> {
                // A click is dropped when no listener is set or when the listener reports it is
                // finished.
                if (cb != null && !cb.isFinished()) {
                    cb.onItemClick(info);
                }
            });
            addView(item);
        }
    }

    public interface MusicvideoListener {
        boolean isFinished();

        void onItemClick(MusicvideoInfo info);
    }
}
