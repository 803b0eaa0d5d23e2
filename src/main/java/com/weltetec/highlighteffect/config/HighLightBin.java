/*
 * Describes one highlight effect configuration (id, speed config, global size, total time, shaders
 * and assets) and keeps a static registry of loaded instances. setConfig appends each given bin to
 * a shared list and to an id map, both created on its first call. getById reads that map, so it
 * throws NullPointerException until setConfig has run once.
 */
package com.weltetec.highlighteffect.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HighLightBin {
    //list config
    public static void setConfig(List<HighLightBin> highLightBinList) {
        if (configs == null) {
            configs = new ArrayList<>();
            configIdMap = new HashMap<>();
        }
        // A null list throws here; a repeated id replaces the earlier map entry, while the list
        // keeps both.
        for (HighLightBin binConfig : highLightBinList) {
            configs.add(binConfig);
            configIdMap.put(binConfig.id, binConfig);
        }
    }

    public static HighLightBin getById(String id) {
        return configIdMap.get(id);
    }

    private static HashMap<String, HighLightBin> configIdMap;

    private static List<HighLightBin> configs;
    private String id;
    private HlSpeedConfig hlSpeedConfig;
    /**
     * HighLightConfig.getById divides entry 0 by entry 1 as an aspect ratio, so at least two
     * entries are needed.
     */
    private int[] globalSize;
    private float totalTime;

    private List<HighLightShader> shaders;
    private List<AssetConfig> assets;

    public List<AssetConfig> getAssets() {
        return assets;
    }

    public int[] getGlobalSize() {
        return globalSize;
    }

    public HlSpeedConfig getHlSpeedConfig() {
        return hlSpeedConfig;
    }

    public String getId() {
        return id;
    }

    public List<HighLightShader> getShaders() {
        return shaders;
    }

    public float getTotalTime() {
        return totalTime;
    }

    public void setAssets(List<AssetConfig> assets) {
        this.assets = assets;
    }

    public void setGlobalSize(int[] globalSize) {
        this.globalSize = globalSize;
    }

    public void setHlSpeedConfig(HlSpeedConfig hlSpeedConfig) {
        this.hlSpeedConfig = hlSpeedConfig;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShaders(List<HighLightShader> shaders) {
        this.shaders = shaders;
    }

    public void setTotalTime(float totalTime) {
        this.totalTime = totalTime;
    }
}
