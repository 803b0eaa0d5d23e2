/*
 * Spinner selection listener that calls updateTipVisibility on the held OutFormatView for every
 * item chosen, whatever its position. It leaves the view untouched when the selection becomes
 * empty.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.weltetec.garlator.view.OutFormatView;

public final class FormatSpinnerSelectListener implements AdapterView.OnItemSelectedListener {

    public final OutFormatView formatView;

    public FormatSpinnerSelectListener(OutFormatView view) {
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
