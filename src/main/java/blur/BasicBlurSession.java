/*
 * Holds the editing state of a blur session and the static helpers that scale and fade its values.
 * The state is a list of effect entries, the selected id in currentId, configs keyed by effect id,
 * completion flags and time fields. Callers find the current entry or config through currentId and
 * write parameters only into configs already registered under an id. normalizeParam turns slider
 * values into effect units, and fadeAlpha shapes a value over a time window with a cosine curve.
 */
package blur;

import com.weltetec.garlator.entity.basicblur.BasicBlurConfig;
import com.weltetec.garlator.entity.basicblur.BasicBlurInfo;
import com.weltetec.garlator.entity.basicblur.BasicBlurOptionType;

import media.MediaMetadata;
import app.helper.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BasicBlurSession {
    public static final int DEFAULT_MODE = 0;

    public static final long UNIT_TIME = AppHelper.secondsToMicros(1.0f);

    public MediaMetadata callback;
    public List<BasicBlurInfo> infos = new ArrayList<>();
    public String currentId;
    public boolean modified = false;

    public long startTime;
    public long totalTime;
    public long currentTime;

    /**
     * Keyed by effect id and filled by callers; findConfig returns null for any id never put here.
     */
    public HashMap<String, BasicBlurConfig> configs;
    /**
     * Per-effect completion flags; ExportEndTask sets the current id to true after a successful
     * export.
     */
    public HashMap<String, Boolean> completed;

    public BasicBlurSession(MediaMetadata callback) {
        this.callback = callback;
        this.configs = new HashMap<>();
        this.completed = new HashMap<>();
    }

    /**
     * Scans the list in order and returns the first entry whose id equals currentId, or null if
     * the list is empty or nothing matches; equals is called on each entry's id, so those ids must
     * be non-null.
     */
    public final BasicBlurInfo getCurrentInfo() {
        for (BasicBlurInfo info : this.infos) {
            if (info.id.equals(this.currentId)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Converts a raw UI value into the unit an effect expects, and returns the value unchanged
     * when effectId is null; for example intensity 50 gives 5.0 for "zoom", 0.5 for "gaussian" or
     * any unlisted id, 50 for "minimax", and angle 90 becomes about 1.5708 radians.
     */
    public static float normalizeParam(String effectId, BasicBlurOptionType type, float value) {
        if (effectId == null) return value;
        switch (type) {
            case intensity:
                switch (effectId) {
                    case "zoom":
                    case "spin":
                    case "directional":
                        return value / 10.0f;
                    case "circular2":
                    case "circular1":
                    case "heart":
                    case "star":
                    case "hexagonal":
                    case "octagon":
                        return value / 100.0f;
                    case "gaussian":
                        return value / 100.0f;
                    case "minimax":
                        return value;
                    default:
                        return value / 100;
                }
            case angle:
                return (float) (value / 360.0f * (Math.PI * 2.0));
            case brightness:
                return value / 100.0f;
            default:
                return value;
        }
    }

    public final BasicBlurConfig findConfig(String effectId) {
        // The null check lets lookups run even if configs has been cleared to null; both a missing
        // map and a missing key give null.
        if (this.configs != null && this.configs.containsKey(effectId)) {
            return this.configs.get(effectId);
        }
        return null;
    }

    public final BasicBlurConfig getCurrentConfig() {
        return findConfig(this.currentId);
    }

    public final void setContinuousParam(String effectId, BasicBlurOptionType type, float value) {
        // Ids with no registered config are ignored silently, so a config must be put into configs
        // before its parameters can be set.
        if (this.configs.containsKey(effectId)) {
            this.configs.get(effectId).putContinuousParameter(type, value);
        }
    }

    public final void setDiscreteParam(String effectId, BasicBlurOptionType type, String value) {
        if (configs.containsKey(effectId)) {
            configs.get(effectId).putDiscreteParameter(type, value);
        }
    }

    //当前时刻参数在淡入/淡出下的取值
    public static float fadeAlpha(long startTime, long endTime, String type, long time, long currTime, float value) {
        // Any moment outside the closed window from startTime to endTime yields 0, whatever the
        // fade type.
        if (currTime < startTime || endTime < currTime) {
            return 0;
        }
        // Fade-in ramps from 0 at startTime up to value at time, then holds; with startTime 0,
        // time 1000 and currTime 500 the result is value/2.
        if (type != null && type.equals("fadein")) {
            if (time <= currTime) {
                return value;
            }
            //正方向淡化
            return cosineEase(currTime - startTime, 0, value, time - startTime);
        } else if (type != null && type.equals("fadeout")) {
            // Fade-out holds value until time, then falls to 0 at endTime; a null or unknown type
            // returns value unchanged.
            if (time < currTime) {
                //逆方向淡化
                return cosineEase(currTime - time, value, -value, endTime - time);
            }
        }

        return value;
    }

    /**
     * Eases from begin to begin+change along half a cosine, with time/duration clamped to 0..1;
     * for time 250 and duration 1000 the ratio 0.25 gives cos(π/4)≈0.7071, so about 14.6% of
     * change is applied.
     */
    public static float cosineEase(float time, float begin, float change, float duration) {
        return (float) (-change / 2 * (Math.cos(Math.PI * Math.min(Math.max(time / duration, 0.0f), 1.0f)) - 1) + begin);
    }
}
