package app.inputmethod;

/**
 * Decides whether committed content is taken before it reaches the wrapped connection.
 */
public interface CommitInterceptor {
    boolean intercept();
}
