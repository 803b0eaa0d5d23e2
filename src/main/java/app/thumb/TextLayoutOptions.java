/*
 * Two index-matched lists of horizontal placements: index 0 is normal/left, 1 centre, 2
 * opposite/right. Both are fixed-size lists, so set works but add or remove throws.
 */
package app.thumb;

import android.text.Layout;
import android.view.Gravity;

import java.util.Arrays;
import java.util.List;

public final class TextLayoutOptions {

    public static final List<Layout.Alignment> alignments = Arrays.asList(
            Layout.Alignment.ALIGN_NORMAL,
            Layout.Alignment.ALIGN_CENTER,
            Layout.Alignment.ALIGN_OPPOSITE
    );

    public static final List<Integer> gravities = Arrays.asList(
            Gravity.LEFT,
            Gravity.CENTER_HORIZONTAL,
            Gravity.RIGHT
    );

}
