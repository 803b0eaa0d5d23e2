/*
 * Loads the device's videos and shows them in a MediaLoaderActivity as a chain of steps chosen by
 * kind. Kind 0 queries MediaStore, groups the rows by album into MediaCache and stores the map on
 * the activity. It then posts a kind 1 task through ThreadUtils.post, which binds that map to the
 * album picker and the video list. Any other kind shows the unsupported-format dialog. Kind 1
 * depends on folderMediaMap already being set by kind 0.
 */
package app.teltador;

import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.RelativeLayout;

import gammamath.Logger2;
import appcontext.AppContextHolder;
import app.common.CommonUtils;
import app.speed.update.ThreadUtils;
import app.thumb.SystemUtils;

import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;
import com.weltetec.garlator.activity.mediaselector.PhoneMedia;
import com.weltetec.garlator.view.SelectAlbumView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class MediaLoadTask implements Runnable {
    /**
     * 0 queries, 1 binds the results, and any other value reports an unsupported format.
     */
    public final int kind;
    public final MediaLoaderActivity activity;

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                Cursor cursor = null;
                // Results are stored in the shared singleton, so they stay available after this
                // task finishes.
                MediaCache mediaCache = MediaCache.instance;
                // stays null when the query returns no cursor
                HashMap<String, List<PhoneMedia>> albums = null;
                try {
                    // Sorted by _ID descending, so the most recently added rows come first. Index
                    // 10 repeats _ID and is what media.id reads.
                    cursor = CommonUtils.appContext.getContentResolver().query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new String[]{
                                    MediaStore.Video.Media._ID,                  //0
                                    MediaStore.Video.Media.TITLE,                //1
                                    MediaStore.Video.Media.ALBUM,                //2
                                    MediaStore.Video.Media.DISPLAY_NAME,         //3
                                    MediaStore.Video.Media.MIME_TYPE,            //4
                                    MediaStore.Video.Media.DATA,                 //5
                                    MediaStore.Video.Media.DURATION,             //6
                                    MediaStore.Video.Media.SIZE,                 //7
                                    MediaStore.Video.Media.WIDTH,                //8
                                    MediaStore.Video.Media.HEIGHT,               //9
                                    MediaStore.Video.Media._ID                   //10
                            }, null, null, MediaStore.Video.Media._ID + " DESC");
                    if (cursor != null) {
                        // Each load replaces the cached map. Key "" collects every accepted video
                        // in cursor order.
                        mediaCache.albums = new HashMap<>();
                        List<PhoneMedia> defaultGallery = new ArrayList<>();
                        mediaCache.albums.put("", defaultGallery);

                        while (cursor.moveToNext()) {
                            PhoneMedia media = new PhoneMedia();
                            media.path = cursor.getString(5);
                            // 过滤 空路径和目录
                            if (media.path == null || media.path.length() == 0 || new File(media.path).isDirectory()) {
                                continue;
                            }
                            String path = media.path;
                            // 过滤 .gif
                            if ("gif".equals(path.substring(path.length() - 3).toLowerCase())) {
                                continue;
                            }
                            media.duration = cursor.getInt(6);
                            // Every entry built here gets type 2.
                            media.type = 2;
                            media.title = cursor.getString(1);
                            media.album = cursor.getString(2);
                            media.displayName = cursor.getString(3);
                            media.mimeType = cursor.getString(4);
                            media.size = cursor.getLong(7);
                            media.width = cursor.getInt(8);
                            media.height = cursor.getInt(9);
                            media.id = cursor.getInt(10);
                            if (media.mimeType != null) {
                                switch (media.mimeType.toLowerCase()) {
                                    case "video/3gpp":
                                    case "video/avi":
                                    case "video/x-msvideo":
                                    case "video/mp4":
                                    case "video/quicktime":
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // A missing, empty or "<unknown>" album falls back to the parent
                            // folder's last segment, e.g. /sdcard/DCIM/Camera/a.mp4 gives
                            // "Camera". If there is no parent, the substring throws and the row is
                            // skipped.
                            if (media.album == null || media.album.length() == 0 || media.album.equals("<unknown>")) {
                                media.album = new File(media.path).getParent();
                                try {
                                    media.album = media.album.substring(media.album.lastIndexOf('/') + 1);
                                } catch (Exception ignore) {
                                    continue;
                                }
                            }
                            // Each video is added to its own album list and to the "" list.
                            List<PhoneMedia> gallery = mediaCache.albums.get(media.album);
                            if (gallery == null) {
                                gallery = new ArrayList<>();
                                mediaCache.albums.put(media.album, gallery);
                            }
                            gallery.add(media);
                            defaultGallery.add(media);
                        }

                        albums = mediaCache.albums;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    albums = mediaCache.albums;
                } finally {
                    // The cursor is closed on every path, including failures.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Still null when the query returned no cursor; kind 1 then skips all binding.
                activity.folderMediaMap = albums;
                ThreadUtils.post(new MediaLoadTask(activity, 1));
                return;
            }
            case 1: {
                // The label shows the default album name because binding starts on the "" list.
                activity.viewBinding.folderNameTV.setText(AppContextHolder.getDefaultAlbumName());

                if (activity.folderMediaMap != null) {
                    activity.mediaList = activity.folderMediaMap.get("");
                    Set<String> keys = activity.folderMediaMap.keySet();
                    // All keys, including "", are sorted; "" sorts before every other string, so
                    // the all-videos entry comes first.
                    activity.selectedPaths.addAll(keys);
                    Collections.sort(activity.selectedPaths);

                    activity.viewBinding.vSelectAlbum.setKeys(activity.selectedPaths);
                    activity.viewBinding.vSelectAlbum.setData(activity.folderMediaMap);
                    SelectAlbumView albumView = activity.viewBinding.vSelectAlbum;
                    // more than 4 albums: cap the list height at 464dp
                    if (albumView.keys.size() > 4) {
                        ((RelativeLayout) albumView.binding.root).getLayoutParams().height = SystemUtils.dp2px(464.0F);
                        albumView.binding.albumList.getLayoutParams().height = SystemUtils.dp2px(464.0F);
                    } else {
                        ((RelativeLayout) albumView.binding.root).getLayoutParams().height = SystemUtils.dp2px(albumView.keys.size() * 96 + 10 + 22);
                        // Below the cap, the height is 96 dp per album plus 32: three albums give
                        // 320 dp and four give 416 dp.
                        albumView.binding.albumList.getLayoutParams().height = SystemUtils.dp2px(albumView.keys.size() * 96 + 10 + 22);
                    }
                    albumView.adapter.notifyDataSetChanged();

                    // The adapter gets the same list object. Pending thumbnail tasks are cancelled
                    // before the refresh so they do not apply to old rows.
                    activity.adapter.medias = activity.mediaList;
                    activity.adapter.cancelThumbTasks();
                    activity.adapter.notifyDataSetChanged();
                }

                // The wait screen is cleared even when there was nothing to bind.
                activity.setWaitScreen(false);
                return;
            }
            // Any kind other than 0 or 1: show the export dialog for an unsupported video and log
            // the event.
            default: {
                activity.setWaitScreen(false);
                activity.getExportDialog().show(activity.getSupportFragmentManager(), "Video not support");
                Logger2.logEvent("Vidimport", "cn_import_video", "格式不支持");
                return;
            }
        }
    }

    public MediaLoadTask(MediaLoaderActivity activity, int n) {
        kind = n;
        this.activity = activity;
    }
}
