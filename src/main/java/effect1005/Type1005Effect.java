package effect1005;

import effect.PassThroughEffect;

/** Template effect type 1005: its renderer is not in the tree, so the frame passes through (see PassThroughEffect). */
public class Type1005Effect extends PassThroughEffect {
}
