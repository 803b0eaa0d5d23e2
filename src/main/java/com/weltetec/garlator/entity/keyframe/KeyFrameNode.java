package com.weltetec.garlator.entity.keyframe;

import java.util.List;

/**
 * One node of a time-remapping curve: x is output progress, y is source progress, both as
 * fractions of the clip's source duration. interpolateFuncId names the CurveUtil easing used from
 * this node to the next; 0 is linear.
 */
public class KeyFrameNode {
    public float x;
    public float y;
    public long interpolateFuncId;

    public KeyFrameNode() {
    }

    public KeyFrameNode(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public KeyFrameNode(float x, float y, long interpolateFuncId) {
        this.x = x;
        this.y = y;
        this.interpolateFuncId = interpolateFuncId;
    }

    /**
     * Replaces dst's content with copies of src's nodes, so the two lists share no node.
     */
    public static void deepCloneKeyFrameNodeList(List<KeyFrameNode> src, List<KeyFrameNode> dst) {
        dst.clear();
        for (KeyFrameNode node : src) {
            dst.add(new KeyFrameNode(node.x, node.y, node.interpolateFuncId));
        }
    }
}
