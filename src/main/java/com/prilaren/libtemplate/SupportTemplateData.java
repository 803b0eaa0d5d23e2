/*
 * Decides whether templates are supported on this device and gives a CPU level from 0 to 3 by
 * matching the CPU hardware name against the high, middle and low lists in the asset
 * config/cpu_level.json. The result goes into shared preferences the first time, and later calls
 * read it from there. A single shared instance is exposed through Holder.
 */
package com.prilaren.libtemplate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import app.common.CommonUtils;
import files.FileUtil;
import json.JsonUtil;

public final class SupportTemplateData {

    public boolean supported;
    public int cpuLevel;

    /**
     * Falls back to Build.HARDWARE when no hardware name is found in /proc/cpuinfo.
     */
    public final String readCpuHardware() {
        String hardware = Build.HARDWARE;
        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader bs = new BufferedReader(fileReader);
            String line = "";
            String currLine;
            while ((currLine = bs.readLine()) != null) {
                // Only the last line of the file is kept.
                line = currLine;
            }
            if (line.contains("Hardware")) {
                // Splits at the first colon followed by whitespace, so "Hardware\t: Qualcomm"
                // gives "Qualcomm".
                String[] arr = line.split(":\\s+", 2);
                return arr[1];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return hardware;
    }

    public final void detectSupport() {
        SharedPreferences sp = CommonUtils.appContext.getSharedPreferences("MusicvideoSupport", Context.MODE_PRIVATE);
        int support = sp.getInt("support", -1);
        // -1 means nothing is cached yet, so detection runs; any other stored value is used
        // instead.
        if (support == -1) {
            supported = false;
            cpuLevel = 0;
            try {
                String cpuInfo = FileUtil.readAsset("config/cpu_level.json");
                SupportTemplateData.DiffCpuLevel diffCpuLevel = JsonUtil.parse(cpuInfo, SupportTemplateData.DiffCpuLevel.class);
                String hardware = readCpuHardware();
                if (cpuInfo != null && hardware != null && diffCpuLevel != null) {
                    // Spaces are removed before matching, so "Kirin 980" matches a list entry
                    // "Kirin980" in any case.
                    hardware = hardware.replaceAll(" ", "");
                    List<String> high = diffCpuLevel.high;
                    // Tiers are checked from high to low and the first match wins, giving levels
                    // 3, 2 and 1; with no match, the device stays unsupported at level 0.
                    if (high != null) {
                        for (String h : high) {
                            if (hardware.equalsIgnoreCase(h)) {
                                supported = true;
                                cpuLevel = 3;
                                break;
                            }
                        }
                    }

                    List<String> mid = diffCpuLevel.middle;
                    if (mid != null && !supported) {
                        for (String m : mid) {
                            if (hardware.equalsIgnoreCase(m)) {
                                supported = true;
                                cpuLevel = 2;
                                break;
                            }
                        }
                    }

                    List<String> low = diffCpuLevel.low;
                    if (low != null && !supported) {
                        for (String l : low) {
                            if (hardware.equalsIgnoreCase(l)) {
                                supported = true;
                                cpuLevel = 1;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("SupportTemplateData", "init: ", e);
                supported = false;
            } finally {
                // Runs even after an exception, so a failed detection is cached as unsupported and
                // is not tried again.
                sp.edit().putInt("support", supported ? 1 : 0).putInt("cpuLevel", cpuLevel).apply();
            }
        } else {
            supported = support > 0;
            cpuLevel = sp.getInt("cpuLevel", 0);
        }
    }

    public static final class Holder {
        public static SupportTemplateData INSTANCE = new SupportTemplateData();
    }

    /**
     * Target of the JSON parse; each list holds hardware names for one tier.
     */
    public static class DiffCpuLevel {
        public List<String> high;

        public List<String> low;

        public List<String> middle;

        private DiffCpuLevel() {
        }

        public void setHigh(List<String> high) {
            this.high = high;
        }

        public void setLow(List<String> low) {
            this.low = low;
        }

        public void setMiddle(List<String> middle) {
            this.middle = middle;
        }
    }
}
