package effectgroup;

import effect.PassThroughEffect;

/** Template effect type 1016: its renderer is not in the tree, so the frame passes through (see PassThroughEffect). */
public class Type1016Effect extends PassThroughEffect {
}
