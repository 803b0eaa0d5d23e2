package com.google.android.play.core.assetpacks;

/**
 * Stand-in for a Play Core asset-pack class (asset packs are not rebuilt) that the Drive upload
 * shares as its state code a: 0 while it runs, 1 once it failed, 2 once the screen went away.
 */
public final class u1_2 {
    public int a;
}
