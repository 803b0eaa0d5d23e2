package effect1008;

import effect.PassThroughEffect;

/** Template effect type 1008: its renderer is not in the tree, so the frame passes through (see PassThroughEffect). */
public class Type1008Effect extends PassThroughEffect {
}
