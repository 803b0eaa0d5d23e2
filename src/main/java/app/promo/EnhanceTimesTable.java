package app.promo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * How many times an enhancement can be applied, in the order of the enhance-times slider's
 * positions.
 */
public final class EnhanceTimesTable {
    public static final ArrayList timesList = new ArrayList<>(Arrays.asList(1, 2, 3));
}
