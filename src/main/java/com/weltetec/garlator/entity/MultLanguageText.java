package com.weltetec.garlator.entity;

import java.util.HashMap;

/**
 * A text in several languages, keyed by language code as the config files give it; a language
 * without its own text shows the English one.
 */
public class MultLanguageText extends HashMap<String, String> {

    public String getCurrentText(String lang) {
        String text = get(lang);
        return text != null ? text : get("en");
    }
}
