package com.weltetec.garlator.activity.splash;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.common.PathConfig;
import app.promo.AppUtils;
import app.thumb.KvStore;
import files.FileUtil;
import json.JsonUtil;

/**
 * One onboarding page: its video, the video's size and the title and text per language key
 * (R.string.multi_lan_key). The pages are listed in the asset splash/video/config.json next to
 * their videos.
 */
public class SplashVideoItem {
    public String videoName;
    public int w;
    public int h;
    public Map<String, String> desTitle;
    public Map<String, String> desContent;

    private static final String ASSET_DIR = "splash/video";

    public static String getVideoFullPath(String videoName) {
        return PathConfig.getInstance().getSplashVideoPath(videoName);
    }

    /** Copies the bundled splash videos out of the assets, then counts the latch down. */
    public static void copyVideos(CountDownLatch latch) {
        AppUtils.copyAssetDir(ASSET_DIR, PathConfig.getInstance().getSplashVideoPath(null));
        latch.countDown();
    }

    /** The pages listed in the assets, or an empty list when there are none. */
    public static List<SplashVideoItem> loadItems() {
        List<SplashVideoItem> items = JsonUtil.fromJson(FileUtil.readAsset(ASSET_DIR + "/config.json"),
                ArrayList.class, SplashVideoItem.class);
        return items == null ? new ArrayList<>() : items;
    }

    /** Onboarding shows once, and only when there are pages to show. */
    public static boolean shouldShow() {
        return !KvStore.getInstance().getBoolean("splash_video_showed") && !loadItems().isEmpty();
    }
}
