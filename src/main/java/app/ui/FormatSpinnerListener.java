/*
 * Spinner selection listener that asks the OutFormatView to refresh its tip visibility whenever an
 * item is chosen. Position and id are ignored, so every choice triggers the same refresh, and
 * clearing the selection does nothing.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.weltetec.garlator.view.OutFormatView;

public final class FormatSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final OutFormatView formatView;

    public FormatSpinnerListener(OutFormatView view) {
        this.formatView = view;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        formatView.updateTipVisibility();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
