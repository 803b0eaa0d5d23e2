package app.evnolia;

import com.weltetec.garlator.entity.keyframe.KeyFrameNode;

import java.util.List;

/**
 * What the key-frame track, the remapping curve and the audio waveform report to the
 * time-remapping editor that hosts them.
 */
public interface TimeRemappingCallback {
    void updateKeyFrameTip(KeyFrameNode node);

    void applyKeyFrameNodes(List<KeyFrameNode> nodes);

    void setCurveNodes(List<KeyFrameNode> nodes, boolean fromKeyFrameView, float x, float y, KeyFrameNode node, int nodeSize);

    void showKeyFramePopup(boolean show, boolean fromKeyFrameView, float x, float y, KeyFrameNode node, int nodeSize);

    void hideKeyFramePopup();

    void seekTo(float rate);
}
