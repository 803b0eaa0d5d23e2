package effect1000;

import effect.PassThroughEffect;

/** Template effect type 1000: its renderer is not in the tree, so the frame passes through (see PassThroughEffect). */
public class Type1000Effect extends PassThroughEffect {
}
