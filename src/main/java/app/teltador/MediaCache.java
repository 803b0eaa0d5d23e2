/*
 * Process-wide singleton whose albums map links album names to videos. MediaLoadTask fills it, and
 * the "" key holds every video.
 */
package app.teltador;

import com.weltetec.garlator.activity.mediaselector.PhoneMedia;

import java.util.HashMap;
import java.util.List;

/**
 * 媒体缓存
 */
public final class MediaCache {
    public HashMap<String, List<PhoneMedia>> albums;

    public static MediaCache instance = new MediaCache();
}
