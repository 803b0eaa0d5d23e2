package com.prilaren.feedback.message;

import java.util.HashMap;

/**
 * The feedback chat's manager: which app and device the messages are sent for. AppHelper.initSdks
 * fills these when the SDKs start.
 */
public final class MessageManager {
    public String appPackage;
    public HashMap<String, String> deviceInfo;

    public static final class Holder {
        public static final MessageManager INSTANCE = new MessageManager();
    }
}
