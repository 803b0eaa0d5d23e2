package app.videoexport;

import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import gammamath.AppContext;

/**
 * What this device can do, read once from its own figures: whether an AVC encoder takes 4K
 * (3840x2160) and 2K (2560x1440) frames, and its class by memory and cores. The methods with
 * other names are the same questions under the names that callers ask them.
 */
public final class AppFeatureManager {
    public static final long GB = 1024L * 1024L * 1024L;

    public static AppFeatureManager instance;

    public final boolean support4K;
    public final boolean support2K;
    public final long totalMemory;
    public final int cores;

    public static synchronized AppFeatureManager getInstance() {
        if (instance == null) {
            instance = new AppFeatureManager();
        }
        return instance;
    }

    public AppFeatureManager() {
        support4K = encoderSupports(3840, 2160);
        support2K = encoderSupports(2560, 1440);
        cores = Runtime.getRuntime().availableProcessors();
        long mem = 0;
        Context context = AppContext.context;
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                mem = info.totalMem;
            }
        }
        totalMemory = mem;
    }

    /**
     * True when some AVC encoder takes frames of this size, in either orientation.
     */
    public static boolean encoderSupports(int width, int height) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!MediaFormat.MIMETYPE_VIDEO_AVC.equalsIgnoreCase(type)) {
                    continue;
                }
                MediaCodecInfo.VideoCapabilities caps = info.getCapabilitiesForType(type).getVideoCapabilities();
                if (caps != null && (caps.isSizeSupported(width, height) || caps.isSizeSupported(height, width))) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean supports4K() {
        return support4K;
    }

    public boolean supports4k() {
        return support4K;
    }

    public boolean is4kSupported() {
        return support4K;
    }

    public boolean isSupport4K() {
        return support4K;
    }

    public boolean isSupport2160P() {
        return support4K;
    }

    public boolean supportsHighestResolution() {
        return support4K;
    }

    public boolean supports2k() {
        return support2K;
    }

    public boolean is2kSupported() {
        return support2K;
    }

    public boolean isSupport1440P() {
        return support2K;
    }

    public boolean supportsSecondHighestResolution() {
        return support2K;
    }

    /** At least 6 GB of memory and 8 cores. */
    public boolean isHighEnd() {
        return totalMemory >= 6 * GB && cores >= 8;
    }

    public boolean isHighEndDevice() {
        return isHighEnd();
    }

    /** At least 4 GB of memory. */
    public boolean isMidHighEnd() {
        return totalMemory >= 4 * GB;
    }

    /** At least 3 GB of memory. */
    public boolean isMidRange() {
        return totalMemory >= 3 * GB;
    }

    public String getCpuName() {
        return Build.HARDWARE;
    }

    /** The chip and its core count, for bug reports. */
    public String getCpuInfo() {
        return Build.HARDWARE + " x" + cores;
    }
}
