package config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The frame rate presets of the frame rate slider, with each preset's position on the track and
 * its tip text (-1 for none).
 */
public final class ClipEditBinding {

    private static final ClipEditBinding INSTANCE = new ClipEditBinding();

    public final List<Integer> frameRates = new ArrayList<>(Arrays.asList(0, 24, 30, 60, 120, 240));
    public final float[] progressPositions = new float[frameRates.size()];
    public final List<Integer> tipTextIds = new ArrayList<>();

    private ClipEditBinding() {
        // presets sit at even steps along the track
        for (int i = 0; i < progressPositions.length; i++) {
            progressPositions[i] = i / (float) (progressPositions.length - 1);
            tipTextIds.add(-1);
        }
    }

    public static ClipEditBinding getInstance() {
        return INSTANCE;
    }
}
