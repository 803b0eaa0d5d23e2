/*
 * Keeps one FrameCvModel per FrameRateKey for a clip, together with the original, current and
 * selected keys. The constructor derives the original key from the metadata frame rate, falls back
 * to 30 when that rate truncates to 0, and seeds the map with a model for it. Later conversions
 * add their models through addModel.
 */
package app.norvorix.export;

import com.weltetec.garlator.entity.FrameCvModel;

import media.MediaMetadata;

import java.util.HashMap;

public final class FrameModelManager {
    public HashMap models = new HashMap();
    public FrameRateKey originalKey, currentKey, selectedKey;
    public boolean initial = true;

    public FrameModelManager(MediaMetadata metadata) {
        // The cast truncates, so a frame rate of 0.5 becomes 0 and also falls back to 30.
        final int rate = (int) metadata.frameRate;
        originalKey = new FrameRateKey(rate, true);
        if (rate == 0) {
            originalKey = new FrameRateKey(30, true);
        }
        currentKey = originalKey;
        selectedKey = originalKey;
        // The original model is created with curTexId -1.
        addModel(metadata, currentKey, -1);
    }

    public final void addModel(MediaMetadata metadata, FrameRateKey frameRateKey, int curTexId) {
        // An existing key keeps its model, so adding a duplicate never replaces it.
        if (models.containsKey(frameRateKey)) {
            return;
        }
        long timeStamp = System.currentTimeMillis();
        FrameCvModel model = new FrameCvModel(metadata, timeStamp, frameRateKey.rate, curTexId);
        models.put(frameRateKey, model);
    }

    public final FrameCvModel getCurrentModel() {
        return (FrameCvModel) models.get(currentKey);
    }

    public final FrameCvModel getModel(FrameRateKey key) {
        return (FrameCvModel) models.get(key);
    }

    public final MediaMetadata getCurrentMetadata() {
        // Metadata comes from the original key's model, not from currentKey.
        return ((FrameCvModel) models.get(originalKey)).getMediaMetadata();
    }

    public final boolean isOriginal() {
        return currentKey.equals(originalKey);
    }


}
