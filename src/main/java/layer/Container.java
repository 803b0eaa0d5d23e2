/*
 * Contract for render nodes that expose content and fallback filters, a decoration list, and
 * adding or removing processing rules; GroupLayer checks for it when rendering children.
 */
package layer;

import app.bramevik.RenderFilter;
import app.render2.Renderable;
import app.rule.ProcessingRule;
import decoration.Decoration;

import java.util.List;

public interface Container extends Renderable {
    void onLayout2();


    RenderFilter getFallbackLayer();


    RenderFilter getContentLayer();


    List<Decoration> getChildren();


    void addChild(ProcessingRule r_);


    void removeChild(ProcessingRule r_);
}
