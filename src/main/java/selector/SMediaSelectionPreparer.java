package selector;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;
import com.weltetec.garlator.activity.mediaselector.MediaSelectionConfig;
import com.weltetec.garlator.compatibility.activity.mediaselector.CMMediaLoaderActivity;
import com.weltetec.garlator.compatibility.activity.mediaselector.CMMediaSelectionConfig;

import app.teltador.ActivityRef;

/**
 * Prepares a media picker request: fills the picker's default selection config, which the picker
 * reads when it starts, then opens the picker for a result. An ActivityRef in mode 1 (compatibility
 * mode) uses CMMediaLoaderActivity and its config, mode 0 MediaLoaderActivity.
 */
public final class SMediaSelectionPreparer {
    public static final int MIME_TYPE_VIDEO = 2;

    public final ActivityRef ref;
    public final Fragment fragment;
    public final Object config;

    public SMediaSelectionPreparer(ActivityRef ref) {
        this(ref, 2, null);
    }

    public SMediaSelectionPreparer(ActivityRef ref, int selectionMode, Fragment fragment) {
        this.ref = ref;
        this.fragment = fragment;
        if (ref.mode == 1) {
            config = CMMediaSelectionConfig.DefaultConfigHolder.INSTANCE;
            reset((CMMediaSelectionConfig) config);
        } else {
            config = MediaSelectionConfig.DefaultHolder.DEFAULT;
            reset((MediaSelectionConfig) config);
        }
        selectionMode(selectionMode);
    }

    /**
     * The picker's config is one shared instance: each request starts from its defaults, not from
     * what the last caller set.
     */
    private static void reset(MediaSelectionConfig config) {
        MediaSelectionConfig defaults = new MediaSelectionConfig();
        config.mimeType = defaults.mimeType;
        config.needTranscodeIF = defaults.needTranscodeIF;
        config.maxSelectNum = defaults.maxSelectNum;
        config.isCamera = defaults.isCamera;
        config.minDuration = defaults.minDuration;
        config.maxDuration = defaults.maxDuration;
        config.maxVideoImportSize = defaults.maxVideoImportSize;
        config.fromType = defaults.fromType;
        config.onlySelect = defaults.onlySelect;
        config.notNeedCut = defaults.notNeedCut;
        config.targetClass = defaults.targetClass;
        config.needTranscodeNotSupportVideo = defaults.needTranscodeNotSupportVideo;
        config.notSupportSizeTip = defaults.notSupportSizeTip;
    }

    /** The compatibility picker's shared config, likewise: the fields that callers set. */
    private static void reset(CMMediaSelectionConfig config) {
        CMMediaSelectionConfig defaults = new CMMediaSelectionConfig();
        config.mimeType = defaults.mimeType;
        config.needTranscodeIF = defaults.needTranscodeIF;
        config.isCamera = defaults.isCamera;
        config.maxVideoImportSize = defaults.maxVideoImportSize;
    }

    private boolean isCompat() {
        return config instanceof CMMediaSelectionConfig;
    }

    /** Mode 2 picks one video with a done button; the other modes pick from the camera roll. */
    public void selectionMode(int mode) {
        if (isCompat()) {
            ((CMMediaSelectionConfig) config).selectionMode = mode;
        } else {
            ((MediaSelectionConfig) config).selectionMode = mode;
        }
    }

    public void videoOnly() {
        if (isCompat()) {
            ((CMMediaSelectionConfig) config).mimeType = MIME_TYPE_VIDEO;
        } else {
            ((MediaSelectionConfig) config).mimeType = MIME_TYPE_VIDEO;
        }
    }

    /** Videos above this resolution are scaled down on import. */
    public void maxResolution(int size) {
        if (isCompat()) {
            ((CMMediaSelectionConfig) config).maxVideoImportSize = size;
        } else {
            ((MediaSelectionConfig) config).maxVideoImportSize = size;
        }
    }

    public void maxVideoSize(int size) {
        maxResolution(size);
    }

    /** The compatibility picker selects several videos unless its mode is 2. */
    public void multiSelect(boolean multiple) {
        selectionMode(multiple ? 1 : 2);
    }

    /** The normal picker returns the whole selection with fromType 1, else only the first video. */
    public void allowMultiple(boolean multiple) {
        if (isCompat()) {
            multiSelect(multiple);
        } else {
            ((MediaSelectionConfig) config).fromType = multiple ? 1 : 0;
        }
    }

    /** The picker only selects: the result goes back to the caller, not on to the cut screen. */
    public void singleMode() {
        if (!isCompat()) {
            ((MediaSelectionConfig) config).onlySelect = true;
        }
    }

    public void needTranscode(boolean needTranscode) {
        if (isCompat()) {
            ((CMMediaSelectionConfig) config).needTranscodeIF = needTranscode;
        } else {
            ((MediaSelectionConfig) config).needTranscodeIF = needTranscode;
        }
    }

    /** Whether the picker offers the camera. */
    public void cameraEnabled(boolean enabled) {
        if (isCompat()) {
            ((CMMediaSelectionConfig) config).isCamera = enabled;
        } else {
            ((MediaSelectionConfig) config).isCamera = enabled;
        }
    }

    /** Opens the picker; its result comes back to the caller's onActivityResult with requestCode. */
    public void forResult(int requestCode) {
        Activity activity = ref.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, isCompat() ? CMMediaLoaderActivity.class : MediaLoaderActivity.class);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
