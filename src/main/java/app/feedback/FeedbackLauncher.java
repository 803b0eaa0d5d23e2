/*
 * Opens the feedback screen from any activity with a plain intent. It also holds two static
 * settings: the edition, which the static block sets to VERSION_GP, and the reply language, read
 * once when the class loads.
 */
package app.feedback;

import android.app.Activity;
import android.content.Intent;

import com.prilaren.feedback.FeedbackActivity;

import util.LanguageManager;

public final class FeedbackLauncher {

    public static Edition edition;
    /** The language that the automatic replies are shown in. */
    public static String contentLanguage = LanguageManager.getLanguage();

    public final void launch(Activity activity) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The instance is created the first time SingletonHolder is touched.
     */
    public static final class SingletonHolder {

        public static final FeedbackLauncher instance = new FeedbackLauncher();
    }

    static {
        edition = Edition.VERSION_GP;
    }
}
