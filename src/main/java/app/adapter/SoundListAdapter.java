/*
 * Lists local sound files and plays at most one at a time through a single MediaPlayer held by the
 * adapter. Rows keep no player state. Each bind compares its sound with currentSound and reads
 * isPlaying, isPrepared, bufferProgress and completed, so every state change is followed by
 * notifyDataSetChanged. Taps on the info area or the play button go through togglePlayback, which
 * either pauses or resumes the current sound or stops the old player and prepares a new one in
 * startPlayer. SoundListPreparedListener finishes that preparation.
 */
package app.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.template.views.ProgressPieView;
import com.prilaren.audio.SoundInfo;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.audio.UserCollectionManager;
import app.dispatch3.ActionRunnable;
import app.helper.AppHelper;
import app.speed.update.DisplayUtils;
import app.thumb.TaskRunner;
import app.thumb.ToastUtils;
import app.value.StringBox;

public final class SoundListAdapter extends RecyclerView.Adapter implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    public Context context;
    public List<SoundInfo> sounds;
    /**
     * isPlaying is the wanted state and can be true before the player is prepared.
     * SoundListPreparedListener starts playback once preparation ends if the flag is still true.
     */
    public boolean isPlaying;
    public MediaPlayer mediaPlayer;
    public SoundInfo currentSound;
    public SoundChangeListener listener;
    /**
     * completed is set when a track ends or a row is collapsed, and it keeps bind from
     * auto-starting the current row. A tap on the info area resets it.
     */
    public boolean completed = false;
    /**
     * Shown as the seek bar's secondary progress; startPlayer resets it to 0 for each new player.
     */
    public int bufferProgress;
    /**
     * Guards the calls that need a prepared player: position and duration reads, seeking, and
     * resuming after a drag.
     */
    public boolean isPrepared;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so only a user drag moves
     * the player.
     */
    public boolean isSeeking;
    /**
     * Posted on the event bus after each change to the collection.
     */
    public String sourceId;
    public CountDownLatch preparedLatch;
    public boolean cancelled;

    public SoundListAdapter(List<SoundInfo> sounds, Context context, String sourceId) {
        this.sounds = sounds;
        this.context = context;
        this.sourceId = sourceId;
    }

    /**
     * Marks the adapter cancelled, then blocks the calling thread until preparedLatch counts down,
     * if a latch is set. An interrupt returns early and schedules nothing. Only after the wait is
     * an ActionRunnable for this adapter handed to TaskRunner.
     */
    public static void stopAfterLatch(SoundListAdapter soundListAdapter) {
        soundListAdapter.cancelled = true;
        if (soundListAdapter.preparedLatch != null) {
            try {
                soundListAdapter.preparedLatch.await();
            } catch (InterruptedException ignored) {
                return;
            }
        }

        TaskRunner.execute(new ActionRunnable(soundListAdapter, 9));
    }

    /**
     * The play state is cleared first, so rows that rebind right afterwards see nothing playing.
     * Errors from stop and release are swallowed. For example, stop on a player that was never
     * prepared throws IllegalStateException, and release is still attempted. The field is nulled
     * in every case, so startPlayer later creates a new player.
     */
    public void stopPlayback() {
        this.currentSound = null;
        this.isPlaying = false;
        this.isPrepared = false;
        if (this.mediaPlayer != null) {
            try {
                this.mediaPlayer.stop();
            } catch (Exception ignored) {
            }

            try {
                this.mediaPlayer.release();
            } catch (Exception ignored) {
            }
        }

        this.mediaPlayer = null;
    }

    public void setSounds(List<SoundInfo> sounds) {
        this.sounds = sounds;
        this.notifyDataSetChanged();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sound, parent, false);
        return new SoundViewHolder(view);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SoundViewHolder holder = (SoundViewHolder) viewHolder;
        SoundInfo sound = sounds.get(i);

        holder.sound = sound;
        holder.seekBar.setTag(sound);
        holder.titleLabel.setText(sound.title);
        // sound.duration is in milliseconds and is turned into whole seconds for the label, e.g.
        // 95000 gives 95.
        holder.timeLabel.setText(AppHelper.formatTimeMmSs((long) (sound.duration / 1000.0f)));
        holder.addButton.setVisibility(View.VISIBLE);
        holder.progressLabel.setVisibility(View.INVISIBLE);
        holder.downloadProgress.setVisibility(View.INVISIBLE);
        holder.addButton.setSelected(true);
        holder.categoryIcon.setBackground(context.getResources().getDrawable(R.drawable.edit_img_musiccover));

        UserCollectionManager manager = UserCollectionManager.getInstance();
        // The collect button shows whether a sound with the same localPath is already in
        // recentSounds.
        if (manager.containsLocalPath(sound.localPath, manager.recentSounds)) {
            holder.collectButton.setSelected(true);
        } else {
            holder.collectButton.setSelected(false);
        }

        // Only the current sound's row shows live progress and an expanded 50 dp player area.
        // Every other row is reset and collapsed to height 0.
        if (sound == currentSound) {
            int progress = 0;
            String currentTime = "00:00";
            if (this.isPrepared) {
                try {
                    // This is the percent of the track played: 30000 ms of 120000 ms gives 25. An
                    // error leaves the progress at 0 and the time at "00:00".
                    progress = mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration();
                    currentTime = AppHelper.formatTimeMmSs((long) (mediaPlayer.getCurrentPosition() / 1000.0f));
                } catch (Exception ignored) {
                }
            }

            holder.seekBar.setProgress(progress);
            holder.seekBar.setSecondaryProgress(bufferProgress);
            holder.currentTimeLabel.setText(currentTime);
            holder.playButton.setSelected(isPlaying);
            holder.playerContainer.getLayoutParams().height = DisplayUtils.dpToPx(50.0f);

            // A current sound that has no player yet and is neither playing nor completed is
            // toggled on bind, which flips it to playing. completed prevents a finished track from
            // restarting on every rebind.
            if (!isPlaying && !completed && mediaPlayer == null) {
                holder.togglePlayback(true);
            }
        } else {
            holder.seekBar.setProgress(0);
            holder.seekBar.setSecondaryProgress(0);
            holder.playButton.setSelected(false);
            holder.playerContainer.getLayoutParams().height = 0;
        }
    }

    public int getItemCount() {
        return sounds == null ? 0 : sounds.size();
    }

    /**
     * progress is read as a percent of the duration, so 40 on a 200000 ms track seeks to 80000 ms.
     * Setting progress during bind leaves isSeeking false, so a redraw never seeks.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (isSeeking && mediaPlayer != null && isPrepared) {
            try {
                float sec = progress / 100.0f;
                mediaPlayer.seekTo((int) (sec * mediaPlayer.getDuration()));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Pauses only while the player is actually playing. isPlaying stays true, so releasing the bar
     * can resume playback.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeeking = true;
        if (mediaPlayer != null && isPlaying && isPrepared) {
            try {
                if (mediaPlayer.isPlaying()) mediaPlayer.pause();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Resumes only if isPlaying is still true, meaning the user did not pause during the drag.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeeking = false;
        if (mediaPlayer != null && isPlaying && isPrepared) {
            try {
                if (!mediaPlayer.isPlaying()) mediaPlayer.start();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The rebind shows the play button off, and completed keeps bind from restarting the finished
     * track.
     */
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.isPlaying = false;
        this.completed = true;
        notifyDataSetChanged();
    }

    public interface SoundChangeListener {
        void onSoundChosen(SoundInfo sound);
    }

    public final class SoundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final SoundListAdapter outer = SoundListAdapter.this;
        public RelativeLayout playerContainer;
        public TextView titleLabel;
        public TextView timeLabel;
        public TextView currentTimeLabel;
        public TextView progressLabel;
        public SeekBar seekBar;
        public ImageView playButton;
        public ImageView collectButton;
        public RelativeLayout soundInfoView;
        public ImageView addButton;
        public ProgressPieView downloadProgress;
        public ImageView categoryIcon;
        public SoundInfo sound;

        public SoundViewHolder(View view) {
            super(view);

            this.playerContainer = view.findViewById(R.id.player_container);
            this.titleLabel = view.findViewById(R.id.title_label);
            this.timeLabel = view.findViewById(R.id.time_label);
            this.progressLabel = view.findViewById(R.id.progress_label);
            this.currentTimeLabel = view.findViewById(R.id.current_time_label);
            this.playButton = view.findViewById(R.id.player_play_btn);
            this.collectButton = view.findViewById(R.id.audio_collection_btn);
            this.soundInfoView = view.findViewById(R.id.sound_info);
            this.downloadProgress = view.findViewById(R.id.download_progressbar);
            this.soundInfoView.setOnClickListener(this);
            this.addButton = view.findViewById(R.id.add_btn);
            this.addButton.setOnClickListener(this);

            ImageView vipImage = view.findViewById(R.id.vipMark);
            this.categoryIcon = view.findViewById(R.id.category_icon);
            this.collectButton.setOnClickListener(this);
            this.playButton.setOnClickListener(this);
            view.setOnClickListener(this);

            this.seekBar = view.findViewById(R.id.audio_seek_bar);
            this.seekBar.setOnSeekBarChangeListener(SoundListAdapter.this);

            this.downloadProgress.setStrokeWidthPx(DisplayUtils.dpToPx(1.0f));
        }

        public void onClick(View v) {
            // bind marks addButton as selected, so this branch handles taps on it. The unselected
            // case falls through to the last branch.
            if (v == addButton && v.isSelected()) {
                stopPlayback();
                // Playback is stopped first. A sound whose file is gone gets a toast and is not
                // chosen.
                if (TextUtils.isEmpty(this.sound.localPath) || !(new File(this.sound.localPath)).exists()) {
                    ToastUtils.showShortToast(SoundListAdapter.this.context.getResources().getString(R.string.local_musi_deleted_toast));
                    return;
                }
                SoundListAdapter.this.currentSound = this.sound;
                if (this.addButton.isSelected()) {
                    SoundListAdapter.this.notifyDataSetChanged();
                    stopPlayback();
                    // The listener receives the sound only after the player has been stopped and
                    // released.
                    if (listener != null) {
                        listener.onSoundChosen(this.sound);
                    }
                }
                SoundListAdapter.this.notifyDataSetChanged();
            } else if (v == this.collectButton) {
                // The selected state mirrors the membership shown by bind, so a tap flips it.
                if (this.collectButton.isSelected()) {
                    this.collectButton.setSelected(false);
                    UserCollectionManager manager = UserCollectionManager.getInstance();
                    SoundInfo sound = this.sound;
                    if (manager.recentSounds != null && sound != null) {
                        SoundInfo target = null;
                        // First removes the stored entry with the same localPath, since the
                        // collection may hold a different object for the same file. Then it
                        // removes the row's own object and writes the list back to the JSON file.
                        Iterator iterator = manager.recentSounds.iterator();
                        while (iterator.hasNext()) {
                            SoundInfo item = (SoundInfo) iterator.next();
                            if (item.localPath.equals(sound.localPath)) {
                                target = item;
                                break;
                            }
                        }
                        if (target != null) {
                            manager.recentSounds.remove(target);
                        }
                        manager.recentSounds.remove(sound);
                        manager.saveJson(manager.recentSounds, "user_collection_local_music.json");
                    }
                } else {
                    this.collectButton.setSelected(true);
                    UserCollectionManager manager = UserCollectionManager.getInstance();
                    SoundInfo sound = this.sound;
                    // New entries go to the front, and a path that is already present is not added
                    // a second time.
                    if (manager.recentSounds != null && !manager.containsLocalPath(sound.localPath, manager.recentSounds)) {
                        manager.recentSounds.add(0, sound);
                        manager.saveJson(manager.recentSounds, "user_collection_local_music.json");
                    }
                }

                // Both adding and removing end with this post, which carries sourceId.
                App.eventBusDef().post(new StringBox(SoundListAdapter.this.sourceId));
            } else if (v == this.playButton) {
                // The play button passes true, so the row stays expanded on pause. The info area
                // passes false and collapses it.
                this.togglePlayback(true);
            } else if (v == this.soundInfoView || (v == this.addButton && !v.isSelected())) {
                SoundListAdapter.this.completed = false;
                this.togglePlayback(false);
            }
        }

        /**
         * For the current sound, isPlaying flips and the player starts or pauses. A start on an
         * unprepared player is skipped here and left to SoundListPreparedListener. If start or
         * pause throws, the flag flips back. With fromButton false, the row is then collapsed:
         * playback stops and completed is set. For any other sound, the old player is stopped,
         * this sound becomes current with isPlaying true, and a new player is prepared. The redraw
         * expands this row and collapses the previous one.
         */
        public void togglePlayback(boolean fromButton) {
            if (SoundListAdapter.this.currentSound == this.sound) {
                SoundListAdapter.this.isPlaying = !SoundListAdapter.this.isPlaying;

                try {
                    if (SoundListAdapter.this.isPlaying) {
                        if (SoundListAdapter.this.mediaPlayer == null) {
                            this.startPlayer();
                        } else if (SoundListAdapter.this.isPrepared) {
                            SoundListAdapter.this.mediaPlayer.start();
                            stopAfterLatch(SoundListAdapter.this);
                        }
                    } else {
                        // If no player exists, the resulting exception is caught and isPlaying
                        // flips back.
                        SoundListAdapter.this.mediaPlayer.pause();
                    }
                } catch (Exception e) {
                    SoundListAdapter.this.isPlaying = !SoundListAdapter.this.isPlaying;
                }

                this.playButton.setSelected(SoundListAdapter.this.isPlaying);
                if (!fromButton) {
                    SoundListAdapter.this.currentSound = null;
                    SoundListAdapter.this.stopPlayback();
                    SoundListAdapter.this.completed = true;
                    SoundListAdapter.this.notifyDataSetChanged();
                }
            } else {
                SoundListAdapter.this.stopPlayback();
                SoundListAdapter.this.isPlaying = true;
                SoundListAdapter.this.currentSound = this.sound;
                this.startPlayer();
                SoundListAdapter.this.notifyDataSetChanged();
            }

        }

        /**
         * Always builds a fresh player. isPrepared stays false until SoundListPreparedListener confirms
         * that this same instance is prepared.
         */
        public void startPlayer() {
            try {
                if (SoundListAdapter.this.mediaPlayer != null) {
                    SoundListAdapter.this.stopPlayback();
                }

                // isPrepared is cleared before the new player is assigned, so nothing uses the
                // player until onPrepared confirms it.
                SoundListAdapter.this.isPrepared = false;
                SoundListAdapter.this.bufferProgress = 0;
                SoundListAdapter.this.mediaPlayer = new MediaPlayer();
                File file = new File(this.sound.localPath);
                // A missing file gets a toast and no data source is set. prepareAsync on that idle
                // player then throws IllegalStateException, and the catch leaves isPlaying false.
                if (file.exists()) {
                    SoundListAdapter.this.mediaPlayer.setDataSource(file.getPath());
                } else {
                    ToastUtils.showShortToast(SoundListAdapter.this.context.getString(R.string.file_not_exist_tip));
                }

                SoundListAdapter.this.mediaPlayer.setOnCompletionListener(SoundListAdapter.this);
                // The listener is given this exact player, so a late callback from a player that
                // has since been replaced is ignored.
                SoundListAdapter.this.mediaPlayer.setOnPreparedListener(new SoundListPreparedListener(this, SoundListAdapter.this.mediaPlayer));
                SoundListAdapter.this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Preparation runs asynchronously, so togglePlayback returns before the player is
                // ready.
                SoundListAdapter.this.mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                SoundListAdapter.this.isPlaying = false;
            }

        }
    }
}
