/*
 * Lookup tables of blur parameters keyed by level, plus a check for the bundled demo clips. Each
 * getter finds the level's position in frameRateLevels and reads the same position from another
 * list, so all lists must stay six entries long and in step. For example, level 30 is index 3,
 * which gives speed 0.58, alpha 0.24 and D, E, F, G values of 55, 35, 1.20 and 5.0.
 * ExportEncoderStage reads these values when it configures its renderer.
 */
package app.promo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import gammamath.Strings;
import appcontext.AppContextHolder;

public final class BlurLevelTable {
    /**
     * These are the valid levels. Any other value makes indexOf return -1, and the getters then
     * throw IndexOutOfBoundsException. The int argument is boxed to Integer, so it matches these
     * entries by value.
     */
    public static final ArrayList frameRateLevels = new ArrayList<>(Arrays.asList(0, 10, 20, 30, 40, 50));

    public static final ArrayList speedLevels = new ArrayList<>(Arrays.asList(1.0f, 0.7f, 0.64f, 0.58f, 0.53f, 0.48f));

    public static final ArrayList alphaLevels = new ArrayList<>(Arrays.asList(0.18f, 0.20f, 0.22f, 0.24f, 0.25f, 0.26f));

    public static final ArrayList valuesD = new ArrayList<>(Arrays.asList(85f, 75f, 65f, 55f, 50f, 45f));
    public static final ArrayList valuesE = new ArrayList<>(Arrays.asList(25f, 25f, 30f, 35f, 40f, 45f));
    public static final ArrayList valuesF = new ArrayList<>(Arrays.asList(1.9f, 1.9f, 1.55f, 1.20f, 0.85f, 0.50f));
    public static final ArrayList valuesG = new ArrayList<>(Arrays.asList(4.0f, 4.0f, 4.5f, 5.0f, 5.5f, 6.0f));
    /**
     * One clip for each non-zero level from 10 to 50; level 0 has no demo.
     */
    public static final String[] demoVideoPaths = {
            "adavnced/demo/ada_blur_demo_10.mp4",
            "adavnced/demo/ada_blur_demo_20.mp4",
            "adavnced/demo/ada_blur_demo_30.mp4",
            "adavnced/demo/ada_blur_demo_40.mp4",
            "adavnced/demo/ada_blur_demo_50.mp4"
    };

    /**
     * Returns false at the first clip missing under the app's files directory, and true only when
     * all five exist.
     */
    public static boolean hasDemoVideos() {
        for (String relativePath : demoVideoPaths) {
            String filesDir = AppContextHolder.context.getApplicationContext().getFilesDir().getAbsolutePath() + "/";
            String absPath = Strings.join(filesDir, relativePath);
            File videoFile = new File(absPath);
            if (!videoFile.exists()) {
                return false;
            }
        }
        return true;
    }

    public static float getLevelValueD(int level) {
        return (float)valuesD.get(frameRateLevels.indexOf(level));
    }

    public static float getLevelValueE(int level) {
        return (float)valuesE.get(frameRateLevels.indexOf(level));
    }

    public static float getLevelValueF(int level) {
        return (float)valuesF.get(frameRateLevels.indexOf(level));
    }

    public static float getLevelValueG(int level) {
        return (float)valuesG.get(frameRateLevels.indexOf(level));
    }

    public static float getDefaultSpeed() {
        return (float)speedLevels.get(0);
    }
    public static int getDefaultLevel() {
        return (int)frameRateLevels.get(0);
    }

    public static float getSpeedForLevel(int level) {
        return (float)speedLevels.get(frameRateLevels.indexOf(level));
    }

    public static float getAlphaForLevel(int level) {
        return (float)alphaLevels.get(frameRateLevels.indexOf(level));
    }
}
