/*
 * Speed settings for a clip. speedType selects standard, curve, time-remap or freeze mode, and
 * stdSpeed, per-curve point lists, keyframe nodes and a freeze map hold the data. The default
 * constructor starts at standard speed 1.0, with keyframe nodes (0,0) and (1,1) and empty maps.
 * copyValue and the copy constructor refill this object's own collections from the source instead
 * of sharing the source's. equals and hashCode compare type, speed, curve type, curve map and
 * freeze map, and ignore keyFrameNodes.
 */
package com.weltetec.garlator.entity.speed;

import android.graphics.PointF;

import com.weltetec.garlator.config.solrinix.SpeedCurveConfig;
import com.weltetec.garlator.entity.keyframe.KeyFrameNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import androidx.annotation.Keep;

public class SpeedParam {
    public static final int SPEED_TYPE_STD = 0;
    public static final int SPEED_TYPE_CURVE = 1;
    public static final int SPEED_TYPE_TIME_REMAP = 2;
    public static final int SPEED_TYPE_FREEZE = 3;

    public int speedType;
    public double stdSpeed;
    public int curveType;
    /**
     * Keyed by curveType; getCurNodes and resetNodes touch only the entry for the current
     * curveType.
     */
    public HashMap<Integer, List<PointF>> curveNodeMap;
    /**
     * TreeMap keeps freeze entries sorted by their Long key.
     */
    public TreeMap<Long, Float> freezeInfoMap;
    public List<KeyFrameNode> keyFrameNodes;

    public SpeedParam() {
        speedType = SPEED_TYPE_STD;
        stdSpeed = 1.0;
        curveType = 0;
        curveNodeMap = new HashMap<>();
        keyFrameNodes = new ArrayList<>();
        keyFrameNodes.add(new KeyFrameNode(0f, 0f));
        keyFrameNodes.add(new KeyFrameNode(1f, 1f));
        freezeInfoMap = new TreeMap<>();
    }

    public void copyValue(SpeedParam src) {
        this.speedType = src.speedType;
        this.stdSpeed = src.stdSpeed;
        this.curveType = src.curveType;
        // Argument order differs between helpers: deepClonePointListMap takes the destination
        // first, while deepCloneKeyFrameNodeList takes the source first.
        SpeedCurveConfig.deepClonePointListMap(this.curveNodeMap, src.curveNodeMap);
        KeyFrameNode.deepCloneKeyFrameNodeList(src.keyFrameNodes, this.keyFrameNodes);
        deepCloneLongFloatListMap(this.freezeInfoMap, src.freezeInfoMap);
    }

    /**
     * dst is cleared first, so keys missing from src do not survive. Because Long and Float are
     * immutable, copying the entries gives an independent map. A null src throws after dst has
     * already been emptied.
     */
    public void deepCloneLongFloatListMap(Map<Long, Float> dst, Map<Long, Float> src) {
        dst.clear();
        Set<Map.Entry<Long, Float>> entries = src.entrySet();
        for (Map.Entry<Long, Float> entry : entries) {
            dst.put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass never equals a plain SpeedParam.
        if (o == null || getClass() != o.getClass()) return false;
        SpeedParam that = (SpeedParam) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        return speedType == that.speedType &&
                Double.compare(that.stdSpeed, stdSpeed) == 0 &&
                curveType == that.curveType &&
                Objects.equals(curveNodeMap, that.curveNodeMap) &&
                Objects.equals(freezeInfoMap, that.freezeInfoMap);
    }

    @Keep
    public void resetNodes(List<PointF> pointFList) {
        // If no list exists yet for curveType, a cloned list is stored. Otherwise the existing
        // list stays in the map and pointFList is copied into it.
        List<PointF> curPoints = curveNodeMap.get(curveType);
        if (curPoints == null) {
            List<PointF> pointFS = SpeedCurveConfig.deepClonePointFList(pointFList);
            curveNodeMap.put(curveType, pointFS);
        } else {
            SpeedCurveConfig.deepClonePointFList(curPoints, pointFList);
        }
    }

    @Keep
    public void resetKeyFrameNodes(List<KeyFrameNode> pointFList) {
        KeyFrameNode.deepCloneKeyFrameNodeList(pointFList,this.keyFrameNodes);
    }

    @Override
    public String toString() {
        // Only the scalar fields and the freeze map are printed; curve points and keyframe nodes
        // are left out.
        return "SpeedParam{" +
                "speedType=" + speedType +
                ", stdSpeed=" + stdSpeed +
                ", curveType=" + curveType +
                ", freezeInfoMap=" + freezeInfoMap +
                '}';
    }

    /**
     * Unlike copyValue, this allocates fresh collections before filling them, because a new object
     * has none yet.
     */
    public SpeedParam(SpeedParam src) {
        this.speedType = src.speedType;
        this.stdSpeed = src.stdSpeed;
        this.curveType = src.curveType;
        this.curveNodeMap = new HashMap<>();
        this.freezeInfoMap = new TreeMap<>();
        SpeedCurveConfig.deepClonePointListMap(this.curveNodeMap, src.curveNodeMap);
        keyFrameNodes = new ArrayList<>();
        KeyFrameNode.deepCloneKeyFrameNodeList(src.keyFrameNodes, this.keyFrameNodes);
        deepCloneLongFloatListMap(this.freezeInfoMap, src.freezeInfoMap);
    }


    @Override
    public int hashCode() {
        return Objects.hash(speedType, stdSpeed, curveType, curveNodeMap, freezeInfoMap);
    }

    @Keep
    public List<PointF> getCurNodes() {
        // Returns the live list for the current curveType, or null when none has been stored for
        // it.
        return curveNodeMap.get(curveType);
    }
}
