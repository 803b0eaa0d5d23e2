/*
 * Holds the edition constant, fixed at Edition.VERSION_CN, for other code.
 */
package editor.config;

import app.feedback.Edition;

public final class VersionConfig {
    public static final Edition version = Edition.VERSION_CN;
}
