/*
 * Holds an effect's shader passes, which HighlightLayer runs in list order.
 */
package app.callbacks;

import java.util.ArrayList;

public final class LayerGroup {
    public ArrayList<HighlightProgram> layers = new ArrayList<>();
}
