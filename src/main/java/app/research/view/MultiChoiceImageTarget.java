package app.research.view;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class MultiChoiceImageTarget extends f4.f<Drawable> {
    public final MultiChoiceView view;

    public MultiChoiceImageTarget(MultiChoiceView view) {
        super();
        this.view = view;
    }

    /**
     * Shows the drawable and stops and hides the loading spinner.
     */
    @Override
    public final void a(Object o) {
        final Drawable res = (Drawable) o;
        this.view.picView.setImageDrawable(res);
        this.view.loadingView.clearAnimation();
        this.view.loadingView.setVisibility(View.GONE);
    }
}
