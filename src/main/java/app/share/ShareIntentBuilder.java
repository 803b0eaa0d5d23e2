package app.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the system share sheet for one file, with the content type and sheet title that the
 * Builder holds.
 */
public final class ShareIntentBuilder {
    public final Builder builder;

    public ShareIntentBuilder(Builder builder) {
        this.builder = builder;
    }

    public final void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(builder.contentType);
        intent.putExtra(Intent.EXTRA_STREAM, builder.fileUri);
        // The receiving app reads the file through the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        builder.activity.startActivity(Intent.createChooser(intent, builder.title));
    }

    public static final class Builder {
        public final Activity activity;
        public String contentType;
        public Uri fileUri;
        public String title;

        public Builder(Activity activity) {
            this.activity = activity;
        }
    }
}
