/*
 * Runs one small step, chosen by an integer selector, against a single target object: run() casts
 * the target to the type that selector expects and then works on that object's views, adapters or
 * fields. The steps include fitting video surfaces to an aspect ratio, filling a media-info
 * screen, scanning the MediaStore for videos grouped by album, polling sound playback, placing
 * guide lines and seek-bar labels, detecting when a timeline scroll has stopped, and uploading a
 * file to Google Drive. Several branches finish by posting a SwitchTask, PlayerTask or
 * CallbackRouter built on the same target with another selector, so the follow-up work runs as a
 * separate task. The caller must pair each selector with a target of the matching type. Otherwise
 * the first cast in that branch throws ClassCastException, and any selector without its own case
 * runs the timeline scroll check.
 */
package app.dispatch3;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.google.android.play.core.assetpacks.u1_2;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecognitionActivity;
import com.weltetec.garlator.activity.templatemediaselector.AlbumAdapter;
import com.weltetec.garlator.activity.templatemediaselector.CyvoNoAdapter;
import com.weltetec.garlator.activity.templatemediaselector.CyvoNoSelectActivity;
import com.weltetec.garlator.activity.templatemediaselector.CyvoNoSelectAlbumView;
import com.weltetec.garlator.activity.videoconvert.FormatConversionActivity;
import com.weltetec.garlator.activity.videoconvert.VideoConvertPlayActivity;
import com.weltetec.garlator.activity.videoconvert.VideoConvertResultActivity;
import com.weltetec.garlator.activity.videoconvert.VideoInfoActivity;
import com.weltetec.garlator.activity.videoshare.VideoShareAdapter;
import com.weltetec.garlator.activity.videoshare.VideoShareSampleImageActivity;
import com.weltetec.garlator.compatibility.activity.cut.CMCutActivity;
import com.weltetec.garlator.compatibility.activity.edit.speed.CMSpeedSeekBar;
import com.weltetec.garlator.compatibility.activity.mediaselector.CMMediaLoaderActivity;
import com.weltetec.garlator.test.OfFrameTestActivity;
import com.weltetec.garlator.test.VideoConvertPreviewTestActivity;
import com.weltetec.garlator.view.ChooseEnhanceTimesSeekBarView;
import com.weltetec.garlator.view.ChooseIntensitySeekBarView;
import com.weltetec.garlator.view.EnhanceTimesSeekListener;
import com.weltetec.garlator.view.SimpleVideoView;
import com.weltetec.garlator.view.dialog.GoogleDriveLoadDialogFragment;
import com.weltetec.garlator.view.timelineview.TimeLineView;
import com.weltetec.garlator.view.timelineview.TimelineScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;

import app.session.GroupStore;
import appcontext.AppContextHolder;
import blur.ui.UserVideoBlurDialog;
import app.callbacks.ActionCallback;
import app.callbacks.CallbackRouter;
import app.tasks.ClickHandler;
import app.clip.holder.ImageResHolder;
import app.clip.holder.TextResHolder;
import app.clip.holder.VideoHolder;
import app.clip.holder.VisualMediaHolder;
import app.common.CallbackDispatcher;
import app.common.CommonUtils;
import app.ui.AdvancedDragListener;
import app.ui.DragConfirmListener;
import app.ui.PreviewCompletionListener;
import dialog.AccountDialog;
import app.dialog.AdvancedBlurUserVideoDialog;
import app.dialog.ExchangeSuccessDialog;
import app.dialog.InputDialog;
import app.googledrive.GoogleDriveManager;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import files.FileUtil;
import geometry.GeometryUtil;
import app.guide.GuideGestureView;
import displaywidget.FrameGuideView;
import app.helper.AppHelper;
import app.pay.WxLoginManager;
import media.MediaMetadata;
import app.media.KeyframeItem;
import app.media.MediaSourceType;
import app.player3.PlayerTask;
import storage.FrameListenerHolder;
import app.adapter.SoundAdapter;
import app.adapter.SoundListAdapter;
import app.thumb2.Thumb;
import app.timeline3.EditCallback;
import app.timeline3.ThumbnailView;
import util.DensityUtil;
import app.thumb.TaskRunner;
import app.thumb.ThreadUtils;
import app.speed.update.ClipSpeedUpdater;
import app.task2.SwitchTask;
import uri.ContentUriCheck;

/**
 * Holds no state besides the two final fields, so every branch reads and changes only the target
 * object and static singletons such as GroupStore, FrameListenerHolder and the login manager.
 */
public final class ActionRunnable implements Runnable {
    /**
     * Values 0 to 28 each have their own branch in run(); any other value, negative or larger,
     * falls to the default branch and treats the target as a TimelineScrollView.
     */
    public final int actionId;
    /**
     * Typed as Object because the branches need unrelated types; each branch casts it once at its
     * start, so a wrong pairing fails before any view is touched.
     */
    public final Object target;

    public ActionRunnable(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (actionId) {
            case 0:
                // Selector 0 switches the face screen into its preprocessing look first, so the
                // centre area is hidden and the progress layout is shown even when the guard below
                // finishes the activity straight away.
                FaceRecognitionActivity fra = (FaceRecognitionActivity) target;
                fra.hideViews();
                fra.binding.flCenter.setVisibility(View.INVISIBLE);
                fra.binding.rlPreProcessing.setVisibility(View.VISIBLE);

                // 获取所选媒体的路径，没有则直接结束
                ArrayList<String> mediaPathArray = ((Activity) fra).getIntent().getStringArrayListExtra("template_select_media_path_list");
                // A null list, an empty list and a null first entry are all treated the same way:
                // the activity finishes with a result, and no background task or click listener is
                // set up.
                if (mediaPathArray == null || mediaPathArray.size() == 0 || mediaPathArray.get(0) == null) {
                    fra.finishWithResult();
                    return;
                }
                // Only the first selected path is kept, in templateName; any further entries in
                // the list are ignored.
                fra.templateName = mediaPathArray.get(0);
                // The bitmap work starts on ThreadUtils' executor before the two click listeners
                // are attached, so it may already be running when the user can first press back.
                ThreadUtils.execute(new FaceRecognitionBitmapTask(fra, 0));
                fra.binding.ivBack.setOnClickListener(new FaceRecognitionClickListener(fra, 0));
                ((LinearLayout)fra.binding.llStartCartoon).setOnClickListener(new FaceRecognitionStartClickListener(fra, 0));
                break;
            case 1:
                // Selector 1 fills the album picker once the media maps have been loaded, then
                // clears the waiting screen.
                CyvoNoSelectActivity tmsa = (CyvoNoSelectActivity) target;
                tmsa.setWaitScreen(false);
                tmsa.binding.albumTitle.setText(AppContextHolder.getDefaultAlbumName());
                Set<String> keys = tmsa.allMediaMap.keySet();
                // Album keys come only from allMediaMap, so an album present only in the video or
                // image map gets no entry in the picker.
                tmsa.albumKeys.addAll(keys);
                // Sorting happens before setKeys, so the album view receives the keys already in
                // alphabetical order.
                Collections.sort(tmsa.albumKeys);//排序之后再填充
                tmsa.binding.albumView.setGlideImage(true);
                tmsa.binding.albumView.setKeys(tmsa.albumKeys);
                CyvoNoSelectAlbumView tmsaView = tmsa.binding.albumView;
                AlbumAdapter albumAdapter = tmsaView.adapter;
                // The album adapter shares the activity's three maps by reference rather than
                // copying them, so later changes to those maps are seen on its next refresh.
                albumAdapter.allAlbums = tmsa.allMediaMap;
                albumAdapter.videoAlbums = tmsa.videoMediaMap;
                albumAdapter.imageAlbums = tmsa.imageMediaMap;
                // 相册超过4个时使用固定高度，否则按相册数量计算高度
                if (tmsaView.keys.size() > 4) {
                    ((RelativeLayout) tmsaView.binding.container).getLayoutParams().height = DensityUtil.dpToPx(464.0f);
                    ((RecyclerView) tmsaView.binding.recyclerView).getLayoutParams().height = DensityUtil.dpToPx(464.0f);
                } else {
                    ((RelativeLayout)tmsaView.binding.container).getLayoutParams().height = DensityUtil.dpToPx(tmsaView.keys.size() * 96 + 10 + 22);
                    ((RecyclerView) tmsaView.binding.recyclerView).getLayoutParams().height = DensityUtil.dpToPx(tmsaView.keys.size() * 96 + 10 + 22);
                }
                // The heights were set just above: 3 albums give 3*96+10+22 = 320 dp and 4 albums
                // give 416 dp, while 5 or more stay capped at 464 dp and scroll inside the
                // recycler.
                tmsaView.adapter.notifyDataSetChanged();
                CyvoNoAdapter mediaAdapter = tmsa.mediaAdapter;
                // Each of the three lists is looked up by selectedAlbum; when that key is missing
                // from a map, get returns null and that null is handed to the adapter as it is.
                mediaAdapter.allMedia = tmsa.allMediaMap.get(tmsa.selectedAlbum);
                mediaAdapter.videoMedia = tmsa.videoMediaMap.get(tmsa.selectedAlbum);
                mediaAdapter.imageMedia = tmsa.imageMediaMap.get(tmsa.selectedAlbum);
                mediaAdapter.notifyDataSetChanged();
                break;
            case 2:
                FormatConversionActivity fca = (FormatConversionActivity) target;
                // Selector 2 only removes the waiting screen and hands control to the activity's
                // onMediaLoaded.
                fca.setWaitScreen(false);
                fca.onMediaLoaded();
                break;
            case 3:
                VideoConvertPlayActivity vcpa = (VideoConvertPlayActivity) target;
                vcpa.setupPlayer();
                break;
            case 4:
                // Selector 4 sizes the result surface from its container's current size, so it
                // must run after layout; before layout both sizes read as 0.
                VideoConvertResultActivity vcra = (VideoConvertResultActivity) target;
                int width = vcra.binding.surfaceContainer.getWidth();
                int height = vcra.binding.surfaceContainer.getHeight();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ((SurfaceView) vcra.binding.surfaceView).getLayoutParams();
                Rect out = new Rect();
                try {
                    // Only the width and height of the rect computed by fitCenter are applied to
                    // the surface; any offset inside out is not copied into the layout params.
                    GeometryUtil.AspectFit.fitCenter(out, width, height, vcra.mediaItem.getAspectRatio());
                    lp.width = out.width();
                    lp.height = out.height();
                    ((SurfaceView) vcra.binding.surfaceView).setLayoutParams(lp);
                } catch (Exception e2) {
                    // On any failure the toast shows the three inputs, e.g. "1080 0 1.777", the
                    // error is logged under the activity's tag, and the activity closes.
                    Toast.makeText(vcra, width + " " + height + " " + vcra.mediaItem.getAspectRatio(), Toast.LENGTH_LONG).show();
                    Log.e(vcra.TAG, "initViews: ", e2);
                    vcra.finish();
                }
                break;
            case 5:
                // Selector 5 fills the video info screen: each optional row is hidden when its
                // value is missing instead of showing an empty or zero text.
                VideoInfoActivity via = (VideoInfoActivity) target;
                via.setWaitScreen(false);
                if (!TextUtils.isEmpty(via.mediaMetadata.filePath)) {
                    ((TextView) via.binding.pathText).setText(via.mediaMetadata.filePath);
                } else {
                    ((RelativeLayout) via.binding.pathLayout).setVisibility(View.GONE);
                }
                // A size of 0 or less hides the size row; the same test hides the video and audio
                // bitrate rows below.
                if (via.fileSize > 0) {
                    ((TextView) via.binding.sizeText).setText(via.formatSize(via.fileSize));
                } else {
                    ((RelativeLayout) via.binding.sizeLayout).setVisibility(View.GONE);
                }

                ((TextView) via.binding.durationText).setText("" + AppHelper.formatTimeHms(via.mediaMetadata.durationUs));
                ((TextView) via.binding.videoCodecText).setText(via.mediaMetadata.videoCodec);

                // The bitrate is formatted with the same formatSize helper used for the file size.
                if (via.mediaMetadata.videoBitrate > 0) {
                    ((TextView) via.binding.videoBitrateText).setText(via.formatSize(via.mediaMetadata.videoBitrate));
                } else {
                    ((RelativeLayout) via.binding.videoBitrateLayout).setVisibility(View.GONE);
                }

                ((TextView) via.binding.frameRateText).setText("" + via.mediaMetadata.frameRate + via.getString(R.string.fps));
                ((TextView) via.binding.resolutionText).setText("" + via.mediaMetadata.width + "x" + via.mediaMetadata.height);

                // A rotation of -1 hides the row, while 0 is still shown as "0".
                if (via.mediaMetadata.rotDegree != -1) {
                    ((TextView) via.binding.rotationText).setText("" + via.mediaMetadata.rotDegree);
                } else {
                    ((RelativeLayout) via.binding.rotationLayout).setVisibility(View.GONE);
                }


                // The whole audio block is shown or hidden by hasAudio; the audio fields are only
                // read when it is true.
                if (via.mediaMetadata.hasAudio) {
                    // 有声音
                    ((LinearLayout) via.binding.audioLayout).setVisibility(View.VISIBLE);
                    via.binding.audioCodecText.setText(via.mediaMetadata.audioCodec);
                    if (via.mediaMetadata.audioBitrate > 0) {
                        via.binding.audioBitrateText.setText(via.formatSize(via.mediaMetadata.audioBitrate));
                    } else {
                        via.binding.audioBitrateLayout.setVisibility(View.GONE);
                    }
                    ((TextView) via.binding.sampleRateText).setText("" + via.mediaMetadata.sampleRate + via.getString(R.string.hz));
                    if (via.mediaMetadata.channelCount > 0) {
                        // Channel counts map as 1 to mono, 2 to stereo and 3 to surround; any
                        // count of 4 or more shows "unspecified", and 0 or less hides the row.
                        if (via.mediaMetadata.channelCount == 1) {
                            via.binding.channelText.setText(via.getString(R.string.mono));
                        } else if (via.mediaMetadata.channelCount == 2) {
                            via.binding.channelText.setText(via.getString(R.string.stereo));
                        } else if (via.mediaMetadata.channelCount == 3) {
                            via.binding.channelText.setText(via.getString(R.string.surround));
                        } else {
                            via.binding.channelText.setText(via.getString(R.string.unspecified));
                        }
                    } else {
                        via.binding.channelLayout.setVisibility(View.GONE);
                    }
                } else {
                    // 没有声音
                    ((LinearLayout) via.binding.audioLayout).setVisibility(View.GONE);
                }

                // The back button is wired last, through ClickHandler with selector 22 on the same
                // activity.
                via.binding.backButton.setOnClickListener(new ClickHandler(via, 22));
                break;
            case 6:
                // Selector 6 decodes the frame at time 0 synchronously, which blocks the running
                // thread for as long as the retriever takes.
                VideoShareAdapter.StepOneViewHolder stepOneViewHolder = (VideoShareAdapter.StepOneViewHolder) target;
                // 读取视频第一帧
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(stepOneViewHolder.owner.videoPath);
                    stepOneViewHolder.owner.thumbnail = retriever.getFrameAtTime(0L);
                } catch (Exception e) {
                    // On a failed decode the branch returns without posting anything; the finally
                    // block still releases the retriever before that return completes.
                    return;
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                // getFrameAtTime can return null for files it cannot decode, and in that case no
                // UI update is posted.
                if (stepOneViewHolder.owner.thumbnail != null) {
                    ThreadUtils.post(new SwitchTask(stepOneViewHolder, 25));
                }
                break;
            case 7:
                VideoShareSampleImageActivity vssia = (VideoShareSampleImageActivity) target;
                // Selector 7 only delegates to the activity's own fit routine.
                vssia.fitImageToScreen();
                break;
            case 8:
                SoundAdapter sa = (SoundAdapter) target;
                // Selector 8 refreshes just the row of the current sound; indexOf gives -1 when
                // currentSound is not in the list, and then nothing is redrawn.
                int i = sa.sounds.indexOf(sa.currentSound);
                if (i > -1) {
                    sa.notifyItemChanged(i);
                }
                break;
            case 9:
                SoundListAdapter sla = (SoundListAdapter) target;
                // Selector 9 is a polling loop: cancelled is reset and a fresh one-count latch is
                // created before the loop, so anyone awaiting preparedLatch blocks until this run
                // ends.
                sla.cancelled = false;
                sla.preparedLatch = new CountDownLatch(1);
                try {
                    // Every 200 ms a SwitchTask with selector 27 is posted while the sound is
                    // playing, prepared and not cancelled; turning any of the three flags off ends
                    // the loop within one sleep.
                    while (!sla.cancelled && sla.isPlaying && sla.isPrepared) {
                        TaskRunner.post(new SwitchTask(sla, 27));
                        Thread.sleep(200);
                    }
                } catch (Exception e) {

                }
                // Counted down after the loop whether it ended normally or by an exception such as
                // an interrupt during sleep, so a waiting thread is always released.
                sla.preparedLatch.countDown();
                break;
            case 10:
                CMCutActivity acma = (CMCutActivity) target;
                // Selector 10 skips all view work when the cut screen is finishing or already
                // destroyed, since its views may no longer be attached.
                if (acma.isFinishing() || acma.isDestroyed()) {
                    return;
                }
                MediaMetadata mediaItem = acma.mediaItem;
                // The toolbar's width and height are the bounds the surface is fitted into, using
                // the display aspect ratio rather than the raw one.
                int width1 = acma.binding.toolbar.getWidth();
                int height1 = acma.binding.toolbar.getHeight();
                ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) acma.binding.surfaceView.getLayoutParams();
                Rect out1 = new Rect();
                try {
                    GeometryUtil.AspectFit.fitCenter(out1, width1, height1, mediaItem.getDisplayAspectRatio());
                    lp1.width = out1.width();
                    lp1.height = out1.height();
                    acma.binding.surfaceView.setLayoutParams(lp1);

                } catch (Exception e2) {
                    // The failure path matches selector 4: a toast with the inputs, a log entry
                    // under "CutActivity", then finish.
                    Toast.makeText(acma, width1 + " " + height1 + " " + mediaItem.getDisplayAspectRatio(), Toast.LENGTH_LONG).show();
                    Log.e("CutActivity", "initViews: ", e2);
                    acma.finish();
                }
                break;
            case 11:
                CMSpeedSeekBar selfs = (CMSpeedSeekBar) target;
                selfs.updateThumb();
                break;
            case 12:
                // Selector 12 scans every video in MediaStore, groups the accepted ones by album
                // into GroupStore, and hands the map to the activity.
                CMMediaLoaderActivity cmmla = (CMMediaLoaderActivity) target;
                HashMap<String, List<KeyframeItem>> data = null;
                Cursor mediaCursor = null;
                try {
                    // The column indexes read below follow this projection's order: 1 title, 2
                    // album, 3 display name, 4 MIME type, 5 path, 6 duration, 7 size, 8 width, 9
                    // height and 10 the id.
                    mediaCursor = CommonUtils.appContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media._ID}, null, null, null);
                    if (mediaCursor != null) {
                        // Each scan replaces the shared groups map with a new one, and the "" key
                        // holds every accepted video across all albums.
                        GroupStore.instance.groups = new HashMap<>();
                        List<KeyframeItem> mediaItems = new ArrayList<>();
                        GroupStore.instance.groups.put("" , mediaItems);
                        while (mediaCursor.moveToNext()) {
                            KeyframeItem mediaItem1 = new KeyframeItem();
                            mediaItem1.path = mediaCursor.getString(5);
                            // Rows with a null or empty path, or whose path is a directory, are
                            // skipped before any other column is read.
                            if (mediaItem1.path != null && mediaItem1.path.length() != 0
                                    && !new File(mediaItem1.path).isDirectory()) {
                                // The extension test uses the last three characters, lower-cased,
                                // so "clip.GIF" yields "gif" and is skipped.
                                String format = mediaItem1.path.substring(mediaItem1.path.length() - 3).toLowerCase();
                                if ("gif".equals(format)) {
                                    continue;
                                }
                                mediaItem1.duration = mediaCursor.getInt(6);
                                // Rows reporting a duration of 0 are dropped, so videos without a
                                // known length never appear.
                                if (mediaItem1.duration == 0) {
                                    continue;
                                }
                                mediaItem1.mediaType = MediaSourceType.Video;
                                mediaCursor.getString(1);

                                mediaItem1.albumName = mediaCursor.getString(2);
                                mediaItem1.displayName = mediaCursor.getString(3);
                                mediaItem1.mimeType = mediaCursor.getString(4);
                                mediaCursor.getLong(7);
                                mediaItem1.width = mediaCursor.getInt(8);
                                mediaItem1.height = mediaCursor.getInt(9);
                                mediaItem1.mediaId = mediaCursor.getInt(10);

                                // 只保留支持的视频格式，按相册分组
                                if ((mediaItem1.mimeType != null)) {
                                    // Only these five MIME types are kept; any other type, or a
                                    // null type, leaves the item out of every group.
                                    switch (mediaItem1.mimeType) {
                                        case "video/mp4":
                                        case "video/avi":
                                        case "video/x-msvideo":
                                        case "video/quicktime":
                                        case "video/3gpp":
                                            // A null, empty or "<unknown>" album name is replaced
                                            // by the last folder of the file's parent, e.g. a file
                                            // under ".../DCIM/Camera/" is grouped as "Camera".
                                            if (mediaItem1.albumName == null ||
                                                    mediaItem1.albumName.length() == 0
                                                    ||
                                                    mediaItem1.albumName.equals(
                                                            "<unknown>")) {
                                                String parentDir = new File(mediaItem1.path).getParent();
                                                mediaItem1.albumName = parentDir;
                                                try {
                                                    // getParent returns null for a path without a
                                                    // separator; the resulting exception is caught here,
                                                    // and that single row is skipped.
                                                    mediaItem1.albumName = parentDir.substring(parentDir.lastIndexOf('/') + 1);
                                                } catch (Exception e) {
                                                    continue;// 路径出错，跳过
                                                }

                                            }
                                            List<KeyframeItem> groupItems = GroupStore.instance.groups.get(mediaItem1.albumName);
                                            if (groupItems == null) {
                                                groupItems = new ArrayList<>();
                                                GroupStore.instance.groups.put(
                                                        mediaItem1.albumName, groupItems);
                                            }
                                            // Inserting at index 0 reverses the cursor order, so
                                            // the last row read becomes the first item of its
                                            // album list and of the "" list.
                                            groupItems.add(0, mediaItem1);
                                            mediaItems.add(0, mediaItem1);
                                            break;
                                        default:
                                            break;
                                    }

                                }
                            }
                        }
                        // data stays null when the query returns no cursor, and that null is what
                        // the activity receives.
                        data = GroupStore.instance.groups;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // After an exception the groups built so far are handed on, so a scan that
                    // fails midway still shows a partial list.
                    data = GroupStore.instance.groups;
                } finally {
                    if (mediaCursor != null) {
                        mediaCursor.close();
                    }
                }
                // The map is stored on the activity before SwitchTask 29 is posted, so the
                // follow-up step can read it.
                cmmla.albumMap = data;
                ThreadUtils.post(new SwitchTask(cmmla, 29));
                break;
            case 13:
                // Selector 13 completes the blur dialog's dismissal through its static helper.
                UserVideoBlurDialog.finishDismiss((UserVideoBlurDialog) target);
                break;
            case 14:
                ImageResHolder irh = (ImageResHolder) target;
                // Selectors 14 and 16 detach GL resources with the flag false, and selector 15
                // renders the text holder into its frame buffer with the flag true.
                irh.detachGlRes(false);
                break;
            case 15:
                TextResHolder trh = (TextResHolder) target;
                trh.renderOnFrameBuffer(true);
                break;
            case 16:
                // The target must really be a VideoHolder, even though it is then held through the
                // VisualMediaHolder type.
                VisualMediaHolder vh = (VideoHolder) target;
                vh.detachGlRes(false);
                break;
            case 17:
                OfFrameTestActivity frameTestActivity = (OfFrameTestActivity) target;
                // Selector 17 returns when the test activity is finishing or destroyed; in every
                // case the branch ends without further work.
                if (frameTestActivity.isFinishing() || frameTestActivity.isDestroyed()) {
                    return;
                }
                break;
            case 18:
                // Selector 18 rebuilds the preview thumbnail strip from scratch: it clears the old
                // views, recycles the old thumbs, replaces the extractor and then asks for new
                // frames.
                VideoConvertPreviewTestActivity ptla = (VideoConvertPreviewTestActivity) target;
                // Each child is cast to ThumbnailView, so controlsLayout must hold only those;
                // clearing their thumbs before removing them stops the views from keeping recycled
                // thumbs.
                for (int k = 0; k < ptla.binding.controlsLayout.getChildCount(); k++) {
                    ((ThumbnailView)ptla.binding.controlsLayout.getChildAt(k)).setThumb(null);
                }
                ptla.binding.controlsLayout.removeAllViews();
                // When the executor rejects a recycle, the rest of this block is skipped,
                // including clearing the two lists, and the rebuild carries on.
                try {
                    for (Object thumb2 : ptla.thumbnailsA) {
                        ptla.executor.recycleThumb((Thumb) thumb2);
                    }
                    ptla.thumbnailsA.clear();
                    for (Object thumb3 : ptla.thumbnailsB) {
                        ptla.executor.recycleThumb((Thumb) thumb3);
                    }
                    ptla.thumbnailsB.clear();
                } catch (RejectedExecutionException ignore) {
                    
                }

                // The old extractor is released and set to null before a new one is requested; a
                // release failure is only logged.
                if (ptla.frameExtractor != null) {
                    try {
                        ptla.frameExtractor.release();
                    } catch (Exception e3) {
                        Log.e(ptla.TAG, "release: ", e3);
                    }
                    ptla.frameExtractor = null;
                }

                ptla.frameExtractor = ptla.executor.requestByItem(ptla.video);
                // Frames from the new extractor are routed back to the activity through
                // CallbackRouter with selector 29.
                ptla.frameExtractor.setCallback(new CallbackRouter(ptla, 29));
                int thumbnailviewHeight = ptla.binding.controlsLayout.getHeight();
                // When the layout has not been measured yet, its height reads 0, and 63 dp is used
                // instead.
                if (thumbnailviewHeight == 0) {
                    thumbnailviewHeight = DensityUtil.dpToPx(63.0f);
                }
                // Children keep the video's aspect ratio: a 189 px height with a 1920x1080 video
                // gives 336 px, and a 1080 px wide strip then needs ceil(1080/336)+1 = 5 children.
                float thumbnailviewWidth = thumbnailviewHeight * 1.0f * ptla.video.getWidth() / ptla.video.getHeight();
                int childNum = ((int) Math.ceil(ptla.binding.controlsLayout.getWidth() / thumbnailviewWidth)) + 1;
                for (int k1 = 0; k1 < childNum; k1++) {
                    ThumbnailView timelineChild = new ThumbnailView(ptla);
                    timelineChild.setLayoutParams(new LinearLayout.LayoutParams((int) thumbnailviewWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                    ptla.binding.controlsLayout.addView(timelineChild);
                }
                if (!ptla.frameExtractor.released) {
                    // Frames are requested from 0 to the full duration, one per child; a
                    // 10,000,000 µs video with 5 children is sampled every 2,000,000 µs.
                    ptla.frameExtractor.load(0, ptla.video.durationUs, ptla.video.durationUs / childNum);
                }
                break;
            case 19:
                EnhanceTimesSeekListener etsl = (EnhanceTimesSeekListener) target;
                // Selector 19 applies the seek bar's current progress to the listener's owner
                // view, with the flag true.
                ChooseEnhanceTimesSeekBarView.applyProgress(etsl.owner, true);
                break;
            case 20:
                ChooseIntensitySeekBarView ctss = (ChooseIntensitySeekBarView) target;
                // f is the x at which the progress drawable starts, which is the seek bar's x plus
                // half of the gap between the bar's width and the drawable's width.
                float f = ctss.binding.seekBar.getX() + ((((float) ctss.binding.seekBar.getWidth()) - ((float) ctss.binding.seekBar.getProgressDrawable().getBounds().width())) * 0.5f);
                float width2 = (float) ctss.binding.seekBar.getProgressDrawable().getBounds().width();
                // Labels sit below the drawable, offset by the first label's height plus 16 dp, so
                // every label shares one row.
                float y = ctss.binding.seekBar.getY() + ((float) ctss.binding.seekBar.getProgressDrawable().getBounds().height()) + ((TextView) ctss.labels.get(0)).getHeight() + ((float) DensityUtil.dpToPx(16.0f));
                // y2 centres a dot of dotSize on the seek bar's vertical middle.
                float y2 = (ctss.binding.seekBar.getY() + (((float) ctss.binding.seekBar.getHeight()) * 0.5f)) - (ctss.dotSize * 0.5f);
                // The value at index i is placed at f + i*width2/(n-1), centred on its own width;
                // with 5 values and a 400 px drawable that gives 0, 100, 200, 300 and 400 px past
                // f. labels and markers must each have at least as many entries as
                // intensityValues.
                for (int childNum1 = 0; childNum1 < ctss.intensityValues.size(); childNum1++) {
                    ((TextView) ctss.labels.get(childNum1)).setX((((((float) childNum1) * width2) / ((float) (ctss.intensityValues.size() - 1))) + f) - (((float) ((TextView) ctss.labels.get(childNum1)).getWidth()) * 0.5f));
                    ((TextView) ctss.labels.get(childNum1)).setY(y);
                    ((ImageView) ctss.markers.get(childNum1)).setX((((((float) childNum1) * width2) / ((float) (ctss.intensityValues.size() - 1))) + f) - (((float) ((ImageView) ctss.markers.get(childNum1)).getWidth()) * 0.5f));
                    ((ImageView) ctss.markers.get(childNum1)).setY(y2);
                }
                break;
            case 21:
                PreviewCompletionListener ttpa = (PreviewCompletionListener) target;
                ((AudioManager) (ttpa.previewView.getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE))).requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                ThreadUtils.post(new PlayerTask(ttpa, 14));
                break;
            case 22:
                // Selectors 22, 26 and 27 delegate to the private methods below, which cast the
                // target themselves.
                showAccountDialog();
                break;
            case 23:
                InputDialog inputDialog0 = (InputDialog) target;
                // Selector 23 puts a fixed network-error message into the input dialog.
                inputDialog0.showError("网络出错，请稍后再试");
                break;
            case 24:
                SimpleVideoView simpleVideoView = (SimpleVideoView) target;
                // Selector 24 starts the player with the view's own mediaInfo.
                simpleVideoView.initPlayer(simpleVideoView.mediaInfo);
                break;
            case 25:
                // Selector 25 performs the dialog's base-class dismiss through its static helper.
                AdvancedBlurUserVideoDialog.callSuperDismiss((AdvancedBlurUserVideoDialog) target);
                break;
            case 26:
                uploadDriveFile();
                break;
            case 27:
                layoutChildViews();
                break;
            case 28:
                GuideGestureView ggv = (GuideGestureView) target;
                ViewGroup parent = ggv.parentView;
                // Selector 28 removes the guide view from its recorded parent; when no parent was
                // recorded, nothing happens.
                if (parent != null) {
                    parent.removeView(ggv);
                }
                break;
            default:
                // Every selector not matched above, not only 29, takes this path.
                updateTimelineScroll();
        }
    }

    /**
     * Places the four guide lines against the view's edges: left and right are centred vertically,
     * top and bottom are centred horizontally. With width 1000, height 600, thickness 4 and length
     * 40, they land at (0,298), (960,298), (498,0) and (498,560). It reads the view's size, so it
     * is only meaningful after layout.
     */
    private void layoutChildViews() {
        // Guideline配置
        FrameGuideView fgv = (FrameGuideView) target;

        final float width = (float) (fgv.getWidth());
        final float height = (float) (fgv.getHeight());

        // LEFT
        fgv.leftLine.setX(0);
        fgv.leftLine.setY(height / 2 - fgv.thickness / 2);
        // RIGHT
        fgv.rightLine.setX(width - fgv.length);
        fgv.rightLine.setY(height / 2 - fgv.thickness / 2);
        // TOP
        fgv.topLine.setX(width / 2 - fgv.thickness / 2);
        fgv.topLine.setY(0);
        // BOTTOM
        fgv.bottomLine.setX(width / 2 - fgv.thickness / 2);
        fgv.bottomLine.setY(height - fgv.length);
    }

    // 滚动位置不再变化时视为停止并通知监听器，否则稍后再检查
    private void updateTimelineScroll() {
        TimelineScrollView scrollView = (TimelineScrollView) target;

        final int scrollX = scrollView.getScrollX();
        final int scrollY = scrollView.getScrollY();
        // The fields x and y hold the position seen on the previous check, so equal values mean
        // the view did not move during the last delay and the scroll is treated as finished.
        if (scrollView.x - scrollX == 0 && scrollView.y - scrollY == 0) {
            TimelineScrollView.ScrollListener listener = scrollView.scrollListener;
            if (listener != null) {
                // The listener is always cast to TimeLineView.ScrollCallback, so any other
                // listener type fails here.
                TimeLineView.ScrollCallback callback = (TimeLineView.ScrollCallback) listener;
                callback.timeLineView.scrollView.getScrollX();
                TimeLineView timeLineView = callback.timeLineView;
                // While playing, the time is not rebuilt from the scroll position, because
                // playback drives it; followPlayhead is still set afterwards.
                if (!timeLineView.playing) {
                    timeLineView.currentTime = timeLineView.scale.pixelToTime(timeLineView.scrollView.getScrollX());
                    int mode = timeLineView.mode;
                    // Only modes other than 1 and 2 get the clamp to the range from 0 to the time
                    // of the last scrollable pixel.
                    if (mode != 1 && mode != 2) {
                        // Clamped to the content's span, as the scroll view does in these modes.
                        timeLineView.currentTime = GeometryUtil.clamp(timeLineView.currentTime, 0L,
                                timeLineView.scale.pixelToTime(timeLineView.scale.contentWidth - timeLineView.scale.viewWidth));
                    }
                    EditCallback timeListener = timeLineView.callback;
                    if (timeListener != null && timeLineView.followPlayhead) {
                        // The offset is added only while the highlight pointer is shown.
                        long time = timeLineView.currentTime + (timeLineView.hlPointerShown ? timeLineView.hlStartTimeUs : 0L);
                        // For example, a current time of 3,000,000 µs with the pointer shown and
                        // hlStartTimeUs of 1,000,000 seeks to 4,000,000 µs.
                        timeListener.onSeek(time);
                    }
                }
                // Reset on every stop, playing or not, so the next stop reports its seek again.
                callback.timeLineView.followPlayhead = true;
            }
        } else {
            // Still moving: record the position and check again after scaleFactor ms.
            scrollView.x = scrollView.getScrollX();
            scrollView.y = scrollView.getScrollY();
            scrollView.postDelayed(scrollView.scrollTask, scrollView.scaleFactor);
        }
    }

    /**
     * Refreshes the VIP state and dismisses the confirming dialog first, then opens the account
     * dialog when a union id is stored, or the exchange-success dialog when it is empty.
     */
    private void showAccountDialog() {

        DragConfirmListener dcl = (DragConfirmListener) target;
        dcl.parent.settingView.updateVipState();
        dcl.dialog.dismiss();

        if (!TextUtils.isEmpty(WxLoginManager.SingletonHolder.instance.getUnionId())) {
            AccountDialog accountDialog = new AccountDialog(dcl.parent.settingView.mainActivity);
            // The account dialog gets the shared dispatcher instance as its callback, while the
            // exchange dialog below gets a new listener that wraps the same confirm listener.
            accountDialog.callback = CallbackDispatcher.INSTANCE_LONG_CAST;
            accountDialog.show();
        } else {
            ExchangeSuccessDialog exchangeSuccessDialog = new ExchangeSuccessDialog(dcl.parent.settingView.mainActivity);
            exchangeSuccessDialog.callback = new AdvancedDragListener(dcl);
            exchangeSuccessDialog.show();
        }
    }

    /**
     * Uploads the fragment's file to Google Drive. A content URI is first copied into a temporary
     * cache file, then the file is sent in chunks, and the outcome is always reported through
     * onUploadFinished with a status code once the service exists. A temporary copy is deleted
     * after the attempt.
     */
    private void uploadDriveFile() {
        GoogleDriveLoadDialogFragment gdldf = (GoogleDriveLoadDialogFragment) target;
        // A pending cancel is consumed here: the flag goes back to false and this run does
        // nothing, so the next run uploads normally.
        if (gdldf.cancelled) {
            gdldf.cancelled = false;
            return;
        }

        GoogleDriveManager gdm = gdldf.downloadTask;
        String filePath = gdldf.filePath;
        // With no manager or no path, the method returns without reporting anything back to the
        // manager.
        if (gdm != null && filePath != null) {
            if (gdm.driveService != null) {
                File uploadFile;
                boolean delete = false;
                // Content URIs are not plain file paths, so their data is copied into a local file
                // before FileContent can read it.
                if (ContentUriCheck.isContentUri(filePath)) {
                    delete = true;
                    // The holder is created on demand only to reach its cacheDir for the temporary
                    // copy.
                    if (FrameListenerHolder.instance == null) {
                        FrameListenerHolder.instance = new FrameListenerHolder(4, null);
                    }
                    // The temporary name is the current millisecond count, with a suffix chosen by
                    // substring of the URI: one containing "video" gets ".video", one containing
                    // "images" gets ".image", and anything else gets ".audio".
                    String saveFilePath = FrameListenerHolder.instance.cacheDir + File.separator + System.currentTimeMillis();
                    if (filePath.contains("video")) {
                        saveFilePath = saveFilePath + ".video";
                    } else if (filePath.contains("images")) {
                        saveFilePath = saveFilePath + ".image";
                    } else {
                        saveFilePath = saveFilePath + ".audio";
                    }
                    try {
                        // If the temporary file cannot be created, the method returns before
                        // uploading and without calling onUploadFinished.
                        FileUtil.createFile(saveFilePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    uploadFile = new File(saveFilePath);
                    // 把 Uri 指向的内容复制到临时文件
                    boolean copied = false;
                    Context context = App.context;
                    Uri uri = Uri.parse(filePath);
                    // The copy only starts when the app context exists, the URI parsed and the
                    // empty file was created.
                    if (context != null && uri != null && uploadFile.exists()) {
                        InputStream input = null;
                        FileOutputStream output = null;
                        try {
                            input = context.getContentResolver().openInputStream(uri);
                            if (input != null) {
                                output = new FileOutputStream(uploadFile);
                                // The content is copied in 1024-byte blocks until read returns -1.
                                byte[] buffer = new byte[1024];
                                int read;
                                while ((read = input.read(buffer)) != -1) {
                                    output.write(buffer, 0, read);
                                }
                                // copied becomes true only after the whole stream was written; an
                                // exception partway through leaves it false.
                                copied = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (input != null) {
                                try {
                                    input.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (output != null) {
                                try {
                                    output.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // When nothing was copied, the method returns before the upload and reports
                    // nothing to the manager.
                    if (!copied) {
                        return;
                    }
                } else {
                    uploadFile = new File(filePath);
                }

                u1_2 callback = new u1_2();
                // The same object is both the manager's credential and the holder of the status
                // code, whose field a is passed to onUploadFinished.
                gdm.credential = callback;
                String fileName = uploadFile.getName();
                com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
                // The Drive file takes the local file's name, so a copied URI is uploaded under
                // its timestamp name, e.g. "1700000000000.image".
                fileMetadata.name = fileName;
                FileContent mediaContent = new FileContent(uploadFile);

                try {
                    Drive.Files filesApi = gdm.driveService.new Files();
                    AbstractGoogleClientRequest uploadRequest = filesApi.new CreateRequest(fileMetadata, mediaContent);
                    MediaHttpUploader mediaHttpUploader = uploadRequest.uploader;
                    // Turning off direct upload makes the uploader use the resumable protocol, and
                    // 2097152 bytes is 2 MiB per chunk, a multiple of the 256 KiB unit that the
                    // uploader requires.
                    mediaHttpUploader.directUploadEnabled = false;
                    mediaHttpUploader.chunkSize = 2097152;
                    // Upload progress goes to ActionCallback with selector 8, together with the
                    // manager and the status object.
                    mediaHttpUploader.progressListener = new ActionCallback(gdm, callback, 8);
                    // execute blocks until the last chunk is sent, then onUploadFinished receives
                    // the created file's metadata and the current status.
                    com.google.api.services.drive.model.File metadata = (com.google.api.services.drive.model.File) uploadRequest.execute();
                    gdm.onUploadFinished(metadata, callback.a);
                } catch (IOException e) {
                    // Any I/O failure sets the status to 1 and reports null metadata.
                    callback.a = 1;
                    gdm.onUploadFinished(null, callback.a);
                    Log.e("MyGoogleDrive", "uploadFile: ", e);
                } finally {
                    // Only the temporary copy is deleted, whether the upload succeeded or failed;
                    // a plain file path chosen by the user is never removed.
                    if (delete) {
                        uploadFile.delete();
                    }
                }
            } else {
                // Without a Drive service, the failure is reported right away with null metadata
                // and status 1.
                gdm.onUploadFinished(null, 1);
            }
        }
    }
}
