/*
 * Click handler whose action code picks the effect. Code 0 flips the video-encode triangle and
 * shows its tip only while the triangle is selected. Any other code hides the whole OutFormatView
 * with GONE, so it also stops taking layout space.
 */
package app.ui;

import android.view.View;

import com.weltetec.garlator.view.OutFormatView;

public final class FormatToggleListener implements View.OnClickListener {

    public final int action;
    public final OutFormatView formatView;

    public FormatToggleListener(OutFormatView view, int i) {
        this.action = i;
        this.formatView = view;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                boolean selected = !formatView.binding.ivVeTriangle.isSelected();
                formatView.binding.ivVeTriangle.setSelected(selected);
                formatView.binding.tipVideoEncode.setVisibility(selected ? View.VISIBLE : View.GONE);
                break;
            }
            default:
                formatView.setVisibility(View.GONE);
                break;
        }
    }
}
