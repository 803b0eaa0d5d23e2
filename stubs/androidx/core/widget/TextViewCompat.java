package androidx.core.widget;

import android.widget.TextView;

/**
 * Stand-in for androidx.core's TextViewCompat (served only as an AAR): the auto-size calls that
 * the dialogs make for languages with long words, handed to TextView's own auto-size.
 */
public final class TextViewCompat {

    public static void setAutoSizeTextTypeWithDefaults(TextView textView, int autoSizeTextType) {
        textView.setAutoSizeTextTypeWithDefaults(autoSizeTextType);
    }

    public static void setAutoSizeTextTypeUniformWithConfiguration(TextView textView, int autoSizeMinTextSize,
            int autoSizeMaxTextSize, int autoSizeStepGranularity, int unit) {
        textView.setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSize, autoSizeMaxTextSize,
                autoSizeStepGranularity, unit);
    }
}
