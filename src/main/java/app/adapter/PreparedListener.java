package app.adapter;

import android.media.MediaPlayer;

/**
 * Handles prepare completion for one particular player. Its effects apply only if that player is
 * still the adapter's current one.
 */
public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final SoundAdapter.SoundViewHolder owner;
    public final MediaPlayer player;

    public PreparedListener(SoundAdapter.SoundViewHolder soundViewHolder, MediaPlayer mediaPlayer) {
        this.owner = soundViewHolder;
        this.player = mediaPlayer;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        SoundAdapter adapter = this.owner.adapter();
        MediaPlayer current = adapter.player;
        // Ignore players that were replaced while preparing.
        if (this.player == current) {
            // Marked prepared before the optional start, so the progress updates see the final state.
            adapter.prepared = true;
            if (adapter.playing) {
                current.start();
            }
            SoundAdapter.cancelPending(this.owner.adapter());
        }
    }
}
