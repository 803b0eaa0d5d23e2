package effectgroup;

import effect.PassThroughEffect;

/** Template effect type 1014: its renderer is not in the tree, so the frame passes through (see PassThroughEffect). */
public class Type1014Effect extends PassThroughEffect {
}
