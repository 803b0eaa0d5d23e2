/*
 * Click listener with an empty body; setting it makes a view clickable without doing anything.
 */
package app.research.view;

import android.view.View;

public final class NoopClickListener implements View.OnClickListener {

    public final void onClick(final View view) {
    }
}
