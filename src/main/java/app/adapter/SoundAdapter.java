/*
 * Lists sounds in a RecyclerView and plays them through one shared MediaPlayer, so only the row
 * whose item is currentSound shows the expanded player with its seek bar and play button. Tapping
 * a row either starts a download through ResourceManager when the file is not yet local, or plays
 * the downloaded file. The holder's togglePlayback and startPlayback set the adapter-wide playing,
 * prepared and ended flags, and onBindViewHolder reads them back to draw every row. The adapter is
 * also the seek bar listener and the completion listener. Collection toggles update
 * UserCollectionManager lists and their JSON files, then post a CollectionChangeEvent.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioConfigManager;
import app.audio.UserCollectionManager;
import app.common.DownloadTask;
import app.common.PreviewTask;
import app.common.PathConfig;
import app.common.ResDownloadState;
import app.common.ResourceManager;
import app.cover.CoverLoadListener;
import app.cover.CoverModel;
import app.event.CollectionChangeEvent;
import util.GlUtils;
import threading.MainHandler;
import app.helper.AppHelper;
import com.bumptech.glide.request.RequestOptions;
import json.JsonUtil;
import app.promo.ResourceTicketManager;
import app.speed.update.DisplayUtils;
import app.task2.SwitchTask;
import app.thumb.TaskRunner;
import app.thumb.ToastUtils;
import app.vip.VipStore;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.resutil.ResInfo;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.template.views.ProgressPieView;
import com.prilaren.audio.SoundInfo;
import com.prilaren.audio.UserCollectionSound;

import gammamath.Strings;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class SoundAdapter extends RecyclerView.Adapter implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
  /**
   * May be null; getItemCount then reports 0 and binding returns early.
   */
  public List<SoundInfo> sounds;
  /**
   * Item whose row shows the player; compared by identity in onBindViewHolder and togglePlayback,
   * and cleared by stopPlayback.
   */
  public SoundInfo currentSound;
  /**
   * Null whenever nothing is loaded; stopPlayback releases it and sets it back to null.
   */
  public MediaPlayer player;
  public boolean playing;
  /**
   * Reset to false whenever a player is stopped or created; seeking, resuming and reading the
   * position all check it first.
   */
  public boolean prepared;
  /**
   * Blocks the auto play in onBindViewHolder; set on completion, pause and user stop, and cleared
   * when a row is tapped.
   */
  public boolean ended = false;
  public final RequestOptions imageOptions = new RequestOptions().placeholder(R.drawable.edit_img_musiccover).centerCrop().error(R.drawable.edit_img_musiccover);

  /**
   * True only while the seek bar is being dragged, so progress changes made by binding do not
   * seek.
   */
  public boolean tracking;
  /**
   * Drawn as the seek bar's secondary progress and reset to 0 for each new player.
   */
  public int bufferedProgress;
  public SoundSelectListener listener;

  public CountDownLatch latch;
  public boolean cancelled;
  public final Activity activity;

  public interface SoundSelectListener {
    void onSoundSelected(SoundInfo sound);
  }

  public SoundAdapter(List sl, Activity activity) {
    sounds = sl;
    this.activity = activity;
  }

  /**
   * Marks the adapter cancelled and blocks the calling thread until the latch, if set, counts
   * down, then schedules a SwitchTask. If the wait is interrupted, it returns without scheduling
   * anything.
   */
  public static void cancelPending(SoundAdapter sa) {
    sa.cancelled = true;
    if (sa.latch != null) {
      try {
        sa.latch.await();
      } catch (InterruptedException ignored) {
        return;
      }
    }
    TaskRunner.execute(new SwitchTask(sa, 26));
  }

  public void stopPlayback() {
    // The index is read before currentSound is cleared, so the previously expanded row can still
    // be redrawn.
    int soundIndex = sounds.indexOf(currentSound);
    currentSound = null;
    playing = false;
    prepared = false;
    if (player != null) {
      try {
        // Failures from stop and release are ignored, so the player reference is always nulled
        // afterwards.
        player.stop();
      } catch (Exception ignored) {
      }
      try {
        player.release();
      } catch (Exception ignored) {
      }
    }
    player = null;
    if (soundIndex > -1) {
      notifyItemChanged(soundIndex);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    // Pauses during a drag only when the playing flag is set, so onStopTrackingTouch knows to
    // resume.
    tracking = true;
    if (player != null && playing && prepared) {
      try {
        if (player.isPlaying()) {
          player.pause();
        }
      } catch (Exception ignored) {
      }
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (tracking && player != null && prepared) {
      // Treats progress as hundredths of the track: 40 on a 250000 ms track seeks to 0.4 × 250000
      // = 100000 ms.
      float pct = progress / 100.0f;
      try {
        player.seekTo((int) (pct * player.getDuration()));
      } catch (Exception ignored) {
      }
    }
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // Resumes only if the playing flag is still set, so a track paused before the drag stays
    // paused.
    tracking = false;
    if (player != null && playing && prepared) {
      try {
        if (!player.isPlaying()) {
          player.start();
        }
      } catch (Exception ignored) {
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = Strings.inflate(parent, R.layout.item_sound, parent, false);
    return new SoundViewHolder(itemView);
  }

  @SuppressLint("NotifyDataSetChanged")
  @Override
  public void onCompletion(MediaPlayer mp) {
    playing = false;
    // ended keeps onBindViewHolder from restarting the finished track when the full refresh
    // redraws the rows.
    ended = true;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return sounds == null ? 0 : sounds.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (sounds == null) {
      return;
    }
    SoundViewHolder soundVH = (SoundViewHolder) holder;
    SoundInfo s = sounds.get(position);
    soundVH.sound = s;
    // The tag carries the item because every row's seek bar reports to this one adapter.
    soundVH.seekBar.setTag(s);

    soundVH.titleLabel.setText(s.title);
    soundVH.timeLabel.setText(AppHelper.formatTimeMmSs((long) s.duration));
    if (s.owner != null) {
      // The icon name is the owner's category with ".png" appended, passed to getAudioCoverUrl.
      String iconPath = PathConfig.getInstance().getAudioCoverUrl(GlUtils.join(new StringBuilder(), s.owner.category, ".png"));
      com.bumptech.glide.RequestManager manager = com.bumptech.glide.Glide.with(soundVH.categoryIcon);
      CoverModel model = new CoverModel(iconPath);
      com.bumptech.glide.RequestBuilder builder = manager.load(model);
      com.bumptech.glide.RequestBuilder optionsBuilder = builder.apply(imageOptions);
      optionsBuilder.addListener(new CoverLoadListener(iconPath));
      optionsBuilder.into(soundVH.categoryIcon);
    }

    boolean collected = false;
    // The heart is lit when the filename is in either the music or the sound collection.
    if (UserCollectionManager.getInstance().isCollectedMusic(s.filename) || UserCollectionManager.getInstance().isCollectedSound(s.filename)) {
      collected = true;
    }
    soundVH.collectionButton.setSelected(collected);

    String title = soundVH.getCopyrightText();
    if (!TextUtils.isEmpty(title)) {
      soundVH.copyrightInfo.setText(title);
    }

    if (s.owner != null) {
      // The VIP mark hides when the sound is free, the user is VIP, or a valid ticket exists for
      // this id.
      soundVH.vipMark.setVisibility(s.free || VipStore.vip || ResourceTicketManager.getInstance().hasValidTicket(2, s.id) ? View.GONE : View.VISIBLE);
    }
    ResourceManager rm = ResourceManager.getInstance();
    ResDownloadState state = rm.getDownloadState(s.id);
    if (state.downloaded) {
      soundVH.addButton.setVisibility(View.VISIBLE);
      soundVH.progressLabel.setVisibility(View.INVISIBLE);
      soundVH.downloadProgress.setVisibility(View.INVISIBLE);
      soundVH.addButton.setSelected(true);
    } else if (state.downloading) {
      soundVH.addButton.setVisibility(View.INVISIBLE);
      soundVH.progressLabel.setVisibility(View.VISIBLE);
      soundVH.downloadProgress.setVisibility(View.VISIBLE);
      // downloadedPercent is a fraction: 0.456 gives 45%, and anything above 1 is clamped to 100%.
      int pct = (int) (100 * state.downloadedPercent);
      if (pct > 100) {
        pct = 100;
      }
      soundVH.progressLabel.setText(pct + "%");
      soundVH.downloadProgress.setProgress(state.downloadedPercent);
    } else {
      soundVH.addButton.setVisibility(View.VISIBLE);
      soundVH.progressLabel.setVisibility(View.INVISIBLE);
      soundVH.downloadProgress.setVisibility(View.INVISIBLE);
      soundVH.downloadProgress.setProgress(0f);
      soundVH.addButton.setSelected(false);
    }

    // The player area expands only for the current item, and only once its file has been
    // downloaded.
    if (s == currentSound && state.downloaded) {
      int progress;
      String den = "00:00";
      if (prepared) {
        try {
          // Integer percent of position over duration, for example 30000 of 120000 ms gives 25; a
          // zero duration throws ArithmeticException and falls back to 0.
          progress = player.getCurrentPosition() * 100 / player.getDuration();
          try {
            // The position is converted from milliseconds to whole seconds, truncated by the cast.
            den = AppHelper.formatTimeMmSs((long) (player.getCurrentPosition() / 1000.0F));
          } catch (Exception ignored) {
          }
        } catch (Exception e) {
          progress = 0;
        }
      } else {
        progress = 0;
      }
      soundVH.seekBar.setProgress(progress);
      soundVH.seekBar.setSecondaryProgress(bufferedProgress);
      soundVH.currentTimeLabel.setText(den);

      soundVH.playButton.setSelected(playing);
      soundVH.playerContainer.setVisibility(View.VISIBLE);

      if (!TextUtils.isEmpty(soundVH.getCopyrightText())) {
        soundVH.copyrightInfoView.setVisibility(View.VISIBLE);
      }
      // Binding the current row while it is neither playing nor ended starts it, so a newly
      // selected row begins playing on its redraw.
      if (!playing && !ended) {
        // auto play
        soundVH.togglePlayback(true);
      }
    } else {
      // Every other row is reset, because recycled views may still show another row's player
      // state.
      soundVH.seekBar.setProgress(0);
      soundVH.seekBar.setSecondaryProgress(0);
      soundVH.playButton.setSelected(false);
      soundVH.playerContainer.setVisibility(View.GONE);
      soundVH.copyrightInfoView.setVisibility(View.GONE);
    }
  }

  public final class SoundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final RelativeLayout playerContainer;
    public final TextView titleLabel;
    public final TextView timeLabel;
    public final TextView progressLabel;
    public final TextView currentTimeLabel;
    public final ImageView playButton;
    public final SeekBar seekBar;
    public final ImageView collectionButton;
    public final RelativeLayout soundInfoView;
    public final ProgressPieView downloadProgress;
    public final TextView copyrightInfo;
    public final RelativeLayout copyrightInfoView;
    public final TextView copyrightCopyButton;

    public SoundInfo sound;
    public final ImageView addButton;
    public final ImageView vipMark;
    public final ImageView categoryIcon;

    public final SoundAdapter adapter() {
      return SoundAdapter.this;
    }

    public SoundViewHolder(View v) {
      super(v);
      playerContainer = v.findViewById(R.id.player_container);
      titleLabel = v.findViewById(R.id.title_label);
      timeLabel = v.findViewById(R.id.time_label);
      progressLabel = v.findViewById(R.id.progress_label);
      currentTimeLabel = v.findViewById(R.id.current_time_label);
      playButton = v.findViewById(R.id.player_play_btn);
      collectionButton = v.findViewById(R.id.audio_collection_btn);
      soundInfoView = v.findViewById(R.id.sound_info);
      downloadProgress = v.findViewById(R.id.download_progressbar);
      addButton = v.findViewById(R.id.add_btn);
      vipMark = v.findViewById(R.id.vipMark);
      categoryIcon = v.findViewById(R.id.category_icon);

      // The item root also gets this listener, but onClick has no branch for it, so taps outside
      // the listed children do nothing.
      soundInfoView.setOnClickListener(this);
      addButton.setOnClickListener(this);
      collectionButton.setOnClickListener(this);
      playButton.setOnClickListener(this);

      v.setOnClickListener(this);
      seekBar = v.findViewById(R.id.audio_seek_bar);
      // All holders share the adapter as the seek listener, which acts on the single shared
      // player.
      seekBar.setOnSeekBarChangeListener(SoundAdapter.this);
      downloadProgress.setStrokeWidthPx(DisplayUtils.dpToPx(1.0f));

      copyrightInfoView = v.findViewById(R.id.copyright_info_view);
      copyrightInfo = v.findViewById(R.id.copyright_info);
      copyrightCopyButton = v.findViewById(R.id.copyright_copy_btn);
      copyrightCopyButton.setOnClickListener(this);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onClick(View view) {
      // A selected add button means the file is downloaded, and toggleDownload then hands the
      // sound to the listener.
      if (view == addButton && view.isSelected()) {
        toggleDownload();
      } else if (view == collectionButton) {
        if (sound.owner == null) {
          return;
        }
        if (collectionButton.isSelected()) {
          cancelCollectionSound();
        } else {
          addCollectionSound();
        }
        // The event carries owner.from and is posted after the collection has been changed.
        App.eventBusDef().post(new CollectionChangeEvent(sound.owner.from));
      } else if (view == playButton) {
        togglePlayback(true);
      } else if (view == soundInfoView || (view == addButton && !view.isSelected())) {
        // Clearing ended lets the row auto play once it is redrawn as the current row.
        ended = false;
        // play audio
        ResDownloadState state = ResourceManager.getInstance().getDownloadState(sound.id);

        // If the file is not local, any playback is stopped and a download starts instead of
        // playing.
        if (!state.downloaded) {
          // download audio
          if (playing) {
            stopPlayback();
            notifyDataSetChanged();
          }
          toggleDownload();
          playing = false;
          return;
        }
        // With false, a second tap on the row that is already current stops the player and
        // collapses the row.
        togglePlayback(false);
      } else if (view == copyrightCopyButton) {
        String id = sound.filename;
        String ret = getCopyrightText();
        if (!TextUtils.isEmpty(ret)) {
          ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
          ClipData clip = ClipData.newPlainText("", ret);
          clipboard.setPrimaryClip(clip);
          String tip = activity.getString(R.string.copyright_copy_tip);
          ToastUtils.showShortToast(tip);
        }
      }
    }

    /**
     * A from of 1 edits the music collection and a from of 2 edits the sound collection; any other
     * value only changes the button.
     */
    private void cancelCollectionSound() {
      collectionButton.setSelected(false);
      int from = sound.owner.from;
      // The button is flipped before these checks, so the UI changes even when the list is null or
      // the entry is absent.
      if (from == 1) {
        UserCollectionManager manager = UserCollectionManager.getInstance();
        if (manager.collectedMusic != null && manager.isCollectedMusic(sound.filename)) {
          manager.removeFromCollection(manager.collectedMusic, sound.filename);
          manager.saveJson(manager.collectedMusic, "user_collection_music.json");
          manager.collectedMusicInfos.remove(sound);
        }
      } else if (from == 2) {
        UserCollectionManager manager = UserCollectionManager.getInstance();
        if (manager.collectedSounds != null && manager.isCollectedSound(sound.filename)) {
          manager.removeFromCollection(manager.collectedSounds, sound.filename);
          manager.saveJson(manager.collectedSounds, "user_collection_sound.json");
          manager.collectedSoundInfos.remove(sound);
        }
      }
    }

    /**
     * New entries are inserted at index 0 with the current time, so the newest comes first; a
     * filename already collected is skipped.
     */
    private void addCollectionSound() {
      collectionButton.setSelected(true);
      int from = sound.owner.from;
      if (from == 1) {
        UserCollectionManager manager = UserCollectionManager.getInstance();
        if (manager.collectedMusic != null && !manager.isCollectedMusic(sound.filename)) {
          UserCollectionSound collection = new UserCollectionSound();
          collection.fileName = sound.filename;
          collection.collectionTime = System.currentTimeMillis();
          manager.collectedMusic.add(0, collection);
          manager.saveJson(manager.collectedMusic, "user_collection_music.json");
          manager.collectedMusicInfos.add(0, sound);
        }
      } else if (from == 2) {
        UserCollectionManager manager = UserCollectionManager.getInstance();
        if (manager.collectedSounds != null && !manager.isCollectedSound(sound.filename)) {
          UserCollectionSound collection = new UserCollectionSound();
          collection.fileName = sound.filename;
          collection.collectionTime = System.currentTimeMillis();
          manager.collectedSounds.add(0, collection);
          manager.saveJson(manager.collectedSounds, "user_collection_sound.json");
          manager.collectedSoundInfos.add(0, sound);
        }
      }
    }

    public void startPlayback() {
      try {
        // When a player exists, stopPlayback here also clears currentSound and the playing flag.
        if (player != null) {
          stopPlayback();
        }
        prepared = false;
        bufferedProgress = 0;

        player = new MediaPlayer();
        File localFile = new File(ResourceManager.getInstance().getLocalRes(sound.id).path);
        // A missing file leaves no data source set, so prepareAsync throws, and the catch clears
        // playing.
        if (localFile.exists()) {
          player.setDataSource(localFile.getPath());
        }
        player.setOnCompletionListener(SoundAdapter.this);
        // The prepared listener receives this exact player instance along with the holder.
        player.setOnPreparedListener(new PreparedListener(this, player));
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.prepareAsync();
      } catch (Exception e) {
        e.printStackTrace();
        playing = false;
      }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void togglePlayback(boolean playWhenReady) {
      // Same item: the playing flag flips and the player is created, resumed or paused to match.
      // Different item: the old player is stopped, this item becomes current, and a new player
      // starts preparing.
      if (currentSound == sound) {
        // double clicked
        playing = playing ? false : true;
        try {
          if (playing) {
            if (player == null) {
              startPlayback();
            } else if (prepared) {
              player.start();
              // After resuming, cancelPending runs on the adapter.
              cancelPending(SoundAdapter.this);
            }
          } else {
            player.pause();
            ended = true;
          }
        } catch (Exception e) {
          // A failed start or pause restores the previous flag, so the button matches the real
          // state.
          playing = playing ? false : true;
        }
        playButton.setSelected(playing);
        // A row tap, as opposed to the play button, tears the player down completely; setting
        // ended afterwards stops the redraw from auto playing it.
        if (!playWhenReady) {
          // paused by user
          currentSound = null;
          stopPlayback();
          ended = true;
          notifyDataSetChanged();
        }
      } else {
        // currentSound is set only after stopPlayback, because stopPlayback clears it.
        stopPlayback();
        playing = true;
        currentSound = sound;
        startPlayback();
        notifyDataSetChanged();

        SoundInfo currentSound = SoundAdapter.this.currentSound;
      }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void toggleDownload() {
      // Playback is stopped and this item made current before any download state is checked.
      stopPlayback();
      currentSound = sound;

      ResourceManager rm = ResourceManager.getInstance();
      ResDownloadState state = rm.getDownloadState(sound.id);
      // A download already in progress returns early and skips the final refresh.
      if (state.downloading) {
        return;
      }

      // A downloaded item with a selected add button is handed to SoundSelectListener as the
      // chosen sound.
      if (state.downloaded && addButton.isSelected()) {
        // select it
        notifyDataSetChanged();
        stopPlayback();

        if (listener != null) {
          listener.onSoundSelected(sound);
        }
      } else if (!state.downloading && !state.downloaded && !addButton.isSelected()) {
        addButton.setVisibility(View.INVISIBLE);
        progressLabel.setVisibility(View.VISIBLE);
        progressLabel.setText("0%");

        downloadProgress.setVisibility(View.VISIBLE);
        downloadProgress.setProgress(0f);

        long id = sound.id;
        ResourceManager.DownloadListener downloadListener = new ResourceManager.DownloadListener() {
          // Time of the last refresh; progress redraws are throttled to at most one every 100 ms.
          private long last;

          @SuppressLint("NotifyDataSetChanged")
          @Override
          public void onProgress() {
            // Callbacks arriving after the activity is finishing or destroyed are ignored.
            if (activity.isFinishing() || activity.isDestroyed()) {
              return;
            }
            long now = System.currentTimeMillis();
            if (now - last > 100) {
              last = now;
              notifyDataSetChanged();
            }
          }

          @SuppressLint("NotifyDataSetChanged")
          @Override
          public void onDownloadEnd(int result) {
            if (activity.isFinishing() || activity.isDestroyed()) {
              return;
            }
            notifyDataSetChanged();
            // A result of 2 shows the download failure toast; every result triggers a refresh.
            if (result == 2) {
              ToastUtils.showShortToast(activity.getResources().getString(R.string.download_fail_tip));
            }
          }
        };
        Handler handler = MainHandler.handler;
        ResInfo info = rm.getResInfo(id);
        // An unknown resource id is only logged.
        if (info == null) {
          Log.e("RM", "download: res not eixsts resId->" + id);
        } else {
          try {
            rm.executor.execute(new DownloadTask(rm, info, downloadListener, handler, id));
          } catch (Exception e) {
            Log.e("RM", "download: ", e);
            handler.post(new PreviewTask(downloadListener, info, id, 0));
          }
        }
      }

      notifyDataSetChanged();
    }

    public String getCopyrightText() {
      // The key is the filename up to its first dot: "wind.mp3" gives "wind", "a.b.mp3" gives "a".
      // An empty filename returns "".
      String id = sound.filename;
      if (!TextUtils.isEmpty(id)) {
        if (id.contains(".")) {
          id = id.substring(0, id.indexOf("."));
        }
        AudioConfigManager config = AudioConfigManager.getInstance();
        Map<String, String> copyrights = config.resMap;
        // the copyright table is loaded lazily and falls back to an empty map
        if ((copyrights == null || copyrights.isEmpty())
                && (config.resMap = JsonUtil.fromJson(ResourceManager.getInstance().readShaderFromAsset("config/audio/audio_copyright.json"), Map.class)) == null) {
          config.resMap = new HashMap<>();
        }
        // Unknown ids give null, which callers test with TextUtils.isEmpty. An empty table is read
        // again from the asset on every call.
        return config.resMap.get(id);
      }
      return "";
    }
  }
}
