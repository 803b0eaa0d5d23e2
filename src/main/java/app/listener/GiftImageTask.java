/*
 * Delayed step queued by MainGiftCallback. Once the gift animation has had its time, it puts the
 * static gift image back on the reward-ad button, but only if the activity is still alive.
 */
package app.listener;

import com.accarunit.slowmotion.cn.R;

public final class GiftImageTask implements Runnable {

    public final MainGiftCallback holder;

    public GiftImageTask(final MainGiftCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        if (!this.holder.activity.isDestroyed() && !this.holder.activity.isFinishing()) {
            this.holder.activity.binding.rewardAdButton.setImageResource(R.drawable.home_pop_gift);
        }
    }
}
