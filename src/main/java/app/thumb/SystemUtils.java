/*
 * Unit conversions and device size readings: dp to pixels, screen width, total RAM text from
 * /proc/meminfo and free external storage in GB.
 */
package app.thumb;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import app.common.CommonUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class SystemUtils {
    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dpToPx(float dp) {
        float density = CommonUtils.appContext.getResources().getDisplayMetrics().density;
        // Truncates: 10 dp at density 2.75 is 27.5, which returns 27.
        return (int) (dp * density);
    }

    public static int getScreenWidth() {
        return CommonUtils.appContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getTotalMemoryText(Context context) {
        String dir = "/proc/meminfo";
        String memoryText;
        Long memory = 0L;
        try {
            FileReader fr = new FileReader(dir);
            BufferedReader br = new BufferedReader(fr, 8192);
            // The first meminfo line holds a name, a number and a unit, such as MemTotal: 8000000
            // kB, so token 1 is kilobytes.
            String firstLine = br.readLine();
            String[] array = firstLine.split("\\s+");
            for (int i = 0; i < array.length; i++) {
                Log.i(firstLine, array[i] + "\t");
            }
            final int totalMem = Integer.valueOf(array[1]);
            // Kilobytes to bytes: 8000000 becomes 8192000000 before formatting.
            memory = new Long(totalMem * 1024L);
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed read leaves 0, formatted as a zero size.
        memoryText = Formatter.formatFileSize(context, memory);
        return memoryText;
    }

    /**
     * 获取SD卡可用空间
     */
    public static double getAvailableStorageGb() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        double sdFreeMB = ((double) stat.getAvailableBytes()) / 1024 / 1024;
        // Available bytes divided by 1024 three times, so 1073741824 free bytes give 1.0.
        return sdFreeMB / 1024;
    }

    public static double bytesToGb(long bytes) {
        double sdFreeMB = ((double) bytes) / 1024 / 1024;
        return sdFreeMB / 1024;
    }
}
