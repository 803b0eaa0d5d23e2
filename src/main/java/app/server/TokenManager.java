package app.server;

/**
 * The steps of a cartoon server job: the upload of the picture and the commit of the job each tell
 * their caller when they are over.
 */
public final class TokenManager {

    public interface UploadCallback {
        void onStepComplete();
    }

    public interface CommitCallback {
        void onStepComplete();
    }
}
