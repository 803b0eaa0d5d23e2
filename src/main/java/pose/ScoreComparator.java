/*
 * Each compared map must hold a Float under "score" or the cast fails; the swapped arguments
 * reverse the natural order.
 */
package pose;

import java.util.Comparator;
import java.util.Map;

// Orders candidate maps by descending "score".
public final class ScoreComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      return Float.compare(((Float)((Map)second).get("score")).floatValue(), ((Float)((Map)first).get("score")).floatValue());
   }
}
