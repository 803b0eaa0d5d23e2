/*
 * Completes preparation for one MediaPlayer built by startPlayer. Only if that player is still the
 * adapter's current one does it mark it prepared, start it when playback is still wanted, and run
 * stopAfterLatch.
 */
package app.adapter;

import android.media.MediaPlayer;

public final class SoundListPreparedListener implements MediaPlayer.OnPreparedListener {
    public final SoundListAdapter.SoundViewHolder holder;
    public final MediaPlayer player;
    public SoundListPreparedListener(SoundListAdapter.SoundViewHolder holder, MediaPlayer player) {
        this.holder = holder;
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (this.holder.outer.mediaPlayer == this.player) {
            this.holder.outer.isPrepared = true;
            if (this.holder.outer.isPlaying) {
                this.holder.outer.mediaPlayer.start();
            }
            SoundListAdapter.stopAfterLatch(this.holder.outer);
        }
    }

}
