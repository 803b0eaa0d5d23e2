/*
 * Keeps a static set of audio file extensions, filled once when the class loads.
 */
package app.thumb;

import android.net.Uri;

import java.util.HashSet;

public final class AudioFormats {
    /**
     * Raw set of lowercase extensions without a dot; String lookups are case-sensitive, so "MP3"
     * or ".mp3" is not found.
     */
    public static HashSet audioExtensions = new HashSet();

    static {
        audioExtensions.add("mp3");
        audioExtensions.add("m4a");
        audioExtensions.add("aac");
        audioExtensions.add("flac");
        audioExtensions.add("ogg");
        audioExtensions.add("ape");
        audioExtensions.add("wma");
        audioExtensions.add("wav");
        audioExtensions.add("amr");
        audioExtensions.add("m4r");
        audioExtensions.add("mp2");
        Uri.parse("content://media/external/audio/albumart");
    }
}
