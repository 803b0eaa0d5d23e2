/*
 * Static colour state set once when the class loads: two ten-entry palettes of hex colour strings,
 * one darker and one lighter, a shared Random, and a counter starting at 0.
 */
package ui.raltario;

import java.util.Random;

public final class HlColors {
    public static Random random;
    public static final String[] darkPalette;
    public static final String[] lightPalette;
    public static int counter;

    static {
        HlColors.random = new Random();
        darkPalette = new String[]{"#0071D9", "#002CCF", "#009EE0", "#00CFDC", "#00D16C", "#7500D9", "#D10099", "#E10055", "#5202E4", "#E04FC6"};
        lightPalette = new String[]{"#42A4FF", "#426AFF", "#42C7FF", "#60E8F0", "#60F0AB", "#B56AF4", "#F354C8", "#FE7CAD", "#784FED", "#FF9FEE"};
        HlColors.counter = 0;
    }
}
