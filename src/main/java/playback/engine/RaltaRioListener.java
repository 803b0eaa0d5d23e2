package playback.engine;

import com.weltetec.garlator.entity.raltaRio.HECacheVideoClip;
import com.weltetec.garlator.entity.raltaRio.RaltaRio;

import java.util.List;

/**
 * Notified when RaltaRio entries and their HECacheVideoClip caches are added, removed or updated.
 */
public interface RaltaRioListener{

    void addRaltaRio(RaltaRio raltaRio);

    void addHlEffects(List<RaltaRio> list);

    void addCacheClip(HECacheVideoClip cacheClip);

    void removeCacheClip(HECacheVideoClip cacheClip);

    void updateCacheClips(List<HECacheVideoClip> clips);

    void removeRaltaRio(RaltaRio raltaRio);
}
