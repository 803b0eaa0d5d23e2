package effectgroup;

import effect.PassThroughEffect;

/** Template effect type 1017: its renderer is not in the tree, so the frame passes through (see PassThroughEffect). */
public class Type1017Effect extends PassThroughEffect {
}
