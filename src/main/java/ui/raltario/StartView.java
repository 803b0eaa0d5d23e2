/*
 * Start button built from view_raltario_start. Its background and label follow the button's
 * enabled state, and the label is set to 16 for three languages.
 */
package ui.raltario;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import java.util.Objects;

public final class StartView extends FrameLayout {
    public View background;
    public TextView label;


    public String language;

    public StartView(final Context context, final String language) {
        super(context);
        this.language = language;
        final FrameLayout frameLayout = (FrameLayout)LayoutInflater.from(this.getContext()).inflate(R.layout.view_raltario_start, null, false);
        this.addView((View)frameLayout);
        this.background = frameLayout.findViewById(R.id.bg);
        this.label = frameLayout.findViewById(R.id.tv_start);
        // The hashCode switch only narrows the candidates and equals confirms the match. ru, es
        // and pt-rBR set n to 2, 1 and 0, any other code leaves n at -1, and a null language
        // throws from requireNonNull.
        final String language2 = this.language;
        int n = -1;
        Objects.requireNonNull(language2);
        switch (language2.hashCode()) {
            case 3651: {
                if (language2.equals("ru")) {
                    n = 2;
                    break;
                }
                break;
            }
            case 3246: {
                if (language2.equals("es")) {
                    n = 1;
                    break;
                }
                break;
            }
            case -979921671: {
                if (language2.equals("pt-rBR")) {
                    n = 0;
                    break;
                }
                break;
            }
        }

        // Those three languages get a 16sp label, and every other language keeps the size from the
        // layout.
        if (n == 0 || n == 1 || n == 2) {
            this.label.setTextSize(16.0f);
        }
    }




    /**
     * Passes the state on to background and label, so they render with the same enabled state as
     * the button.
     */
    @Override
    public void setEnabled(final boolean b) {
        super.setEnabled(b);
        this.background.setEnabled(b);
        this.label.setEnabled(b);
    }
}
