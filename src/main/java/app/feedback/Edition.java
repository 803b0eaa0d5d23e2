/*
 * Two editions; FeedbackLauncher sets VERSION_GP as the default.
 */
package app.feedback;

public enum Edition {
    VERSION_GP,
    VERSION_CN;
}
