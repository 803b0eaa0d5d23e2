package viewport;

import app.filter2.EffectFilter;
import app.filter2.Viewport;

/** Template effect type 1007: the viewport effect that app.filter2.EffectFilter implements. */
public class ViewportFilter extends EffectFilter {

    public ViewportFilter(Viewport viewport) {
        super(viewport);
    }

}
