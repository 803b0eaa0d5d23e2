/*
 * Holds speed settings: a single standard multiplier, plus curve nodes stored per curve type in
 * curveNodeMap and selected by curveType. The copy constructor and copyValue take every field from
 * another instance and pass the node maps to CmSpeedCurveConfig's helper. getCurNodes and
 * resetNodes only touch the entry keyed by the current curveType, so curveType must be set before
 * calling them. equals and hashCode use the same four fields, node map included, while toString
 * leaves the map out.
 */
package com.weltetec.garlator.compatibility.entity.speed;

import android.graphics.PointF;

import com.weltetec.garlator.compatibility.config.solrinix.CmSpeedCurveConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class CMSpeedParam {
    public static final int SPEED_TYPE_STD=0;
    public static final int SPEED_TYPE_CURVE=1;

    public int speedType=SPEED_TYPE_STD;
    /**
     * The float literal widens exactly to the double 1.0.
     */
    public double stdSpeed=1.0f;
    public int curveType=0;
    /**
     * Keys are curve types; a type with no stored nodes simply has no entry.
     */
    public HashMap<Integer,List<PointF>> curveNodeMap=new HashMap<>();

    public CMSpeedParam() {}

    public CMSpeedParam(CMSpeedParam edit) {
        this.speedType = edit.speedType;
        this.stdSpeed = edit.stdSpeed;
        this.curveType = edit.curveType;
        // A new map, so this copy never shares the other instance's map object.
        this.curveNodeMap = new HashMap<>();
        CmSpeedCurveConfig.deepClonePointListMap(this.curveNodeMap, edit.curveNodeMap);
    }

    public void copyValue(CMSpeedParam param) {
        this.speedType = param.speedType;
        this.stdSpeed = param.stdSpeed;
        this.curveType = param.curveType;
        // Unlike the copy constructor, this keeps this object's own map instance and hands it to
        // the helper together with the source map.
        CmSpeedCurveConfig.deepClonePointListMap(this.curveNodeMap, param.curveNodeMap);
    }

    public @JsonIgnore List<PointF> getCurNodes() {
        // Null when nothing has been stored yet for the current curve type.
        return curveNodeMap.get(curveType);
    }

    public @JsonIgnore void resetNodes(List<PointF> nodes) {
        List<PointF> pointFS = curveNodeMap.get(curveType);
        // The first call for a curve type stores a new list built from nodes. Later calls leave
        // the existing list object in the map and pass it to the helper, so a list returned
        // earlier by getCurNodes is still the map entry.
        if (pointFS == null) {
            List<PointF> pointFS1 = CmSpeedCurveConfig.deepClonePointFList(nodes);
            curveNodeMap.put(curveType, pointFS1);
        } else {
            CmSpeedCurveConfig.deepClonePointFList(pointFS, nodes);
        }
    }


    @Override
    public String toString() {
        return "SpeedParam{" +
                "speedType=" + speedType +
                ", stdSpeed=" + stdSpeed +
                ", curveType=" + curveType +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CMSpeedParam that = (CMSpeedParam) o;
        // Double.compare counts NaN as equal to NaN and tells 0.0 from -0.0, unlike ==.
        return speedType == that.speedType && 
                Double.compare(that.stdSpeed, stdSpeed) == 0 && 
                curveType == that.curveType &&
                Objects.equals(this.curveNodeMap, that.curveNodeMap);
    }

    @Override
    public int hashCode() {
        return Objects.hash(speedType, stdSpeed, curveType, curveNodeMap);
    }
    
}
