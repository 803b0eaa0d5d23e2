/*
 * Holds MediaStore query inputs for the external files table: the content URI, the projected
 * columns, selection arguments that limit rows to the image and video media types, and helpers
 * that build a duration filter and a single-type argument. An instance carries the activity, a
 * loaded flag and a map of media lists by album, and MediaQueryCallback is the shape for handing a
 * loaded map back.
 */
package com.weltetec.garlator.activity.templatemediaselector;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;

import com.weltetec.garlator.activity.mediaselector.PhoneMedia;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * MediaStore query parameters for loading media from media storage.
 */
public final class MediaQuery {
    /**
     * The files table of the external volume, where both images and videos appear.
     */
    public static final Uri externalFilesUri = MediaStore.Files.getContentUri("external");

    public static final String[] projection = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.ORIENTATION,
    };

    // restrict file types
    public static final String[] mediaTypeArgs = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
    };

    public Activity activity;

    public boolean isLoaded;

    public HashMap<String, List<PhoneMedia>> albumsByName;

    public interface MediaQueryCallback {
        void onMediaLoaded(HashMap medias);
    }

    public MediaQuery(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a SQL selection on the duration column, clamping min to at least 0. For 0 the
     * operator is "<", giving "0 < duration ...", which excludes zero-length rows; for 3000 it is
     * "<=", giving "3000 <= duration and duration <= 9223372036854775807". The fixed locale keeps
     * the digits ASCII.
     */
    public static String buildDurationSelection(MediaQuery mediaQuery, long min) {
        return String.format(Locale.CHINA, "%d <%s duration and duration <= %d",
                Math.max(min, 0L), Math.max(min, 0L) == 0 ? "" : "=", Long.MAX_VALUE);
    }

    /**
     * Wraps one media type constant as the single selection argument, for querying only images or
     * only videos.
     */
    public static String[] buildMediaTypeArgs(int mediaType) {
        return new String[]{
                String.valueOf(mediaType),
        };
    }
}
