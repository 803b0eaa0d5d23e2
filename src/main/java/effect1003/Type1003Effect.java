package effect1003;

import effect.PassThroughEffect;

/** Template effect type 1003: its renderer is not in the tree, so the frame passes through (see PassThroughEffect). */
public class Type1003Effect extends PassThroughEffect {
}
