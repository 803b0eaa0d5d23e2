/*
 * Completion step for clip updates: modes 0 and 1 start the player through refreshEditor, and any
 * other mode rebuilds the tab strip.
 */
package bravinix;

public final class ClipTask implements Runnable {
    public final int mode;
    public final ClipEditPanel panel;

    public ClipTask(ClipEditPanel panel, int mode) {
        this.mode = mode;
        this.panel = panel;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0, 1 -> ClipEditPanel.refreshEditor(this.panel);
            default -> this.panel.updateTabs();
        }
    }
}
