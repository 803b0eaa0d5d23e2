package audiopanel;

import com.prilaren.audio.SoundInfo;

/**
 * The library search results: a chosen sound, and a sound once downloaded, go to the screen.
 */
public final class SearchResultPanel {

    public interface Callback {
        void onAudioSelected(SoundInfo soundInfo);

        void onAudioDownloaded(SoundInfo soundInfo);
    }
}
