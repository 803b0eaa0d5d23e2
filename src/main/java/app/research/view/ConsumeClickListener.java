/*
 * Does nothing on click; registering it still makes a view clickable, so it absorbs taps.
 */
package app.research.view;

import android.view.View;

public final class ConsumeClickListener implements View.OnClickListener
{

    @Override
    public final void onClick(final View view) {
    }
}
