package attrs;

import com.accarunit.slowmotion.cn.R;

/**
 * Attribute tables that custom views read their XML settings with.
 */
public final class StyleableAttrs {

    // Index 0 the resolution to start on, then whether 1080P, 2K, 360P, 480P, 4K and 720P are shown
    public static final int[] chooseResolutionSeekBar = R.styleable.ChooseResolutionSeekBarView;

    // Index 0 whether the label shows, then its colour, the bar height, the label size and width
    public static final int[] okSeekBar = R.styleable.OkSeekBar;
}
