package effectgroup;

import effect.PassThroughEffect;

/** Template effect type 1013: its renderer is not in the tree, so the frame passes through (see PassThroughEffect). */
public class Type1013Effect extends PassThroughEffect {
}
