package util;

import java.util.Locale;

/**
 * The app's language code as the survey server and the survey screen read it: "zh-CN" style
 * (language and country) for Chinese, the plain language code ("en", "ja") otherwise.
 */
public final class LanguageManager {

    private LanguageManager() {
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if ("zh".equals(language) && !locale.getCountry().isEmpty()) {
            return language + "-" + locale.getCountry();
        }
        return language;
    }
}
