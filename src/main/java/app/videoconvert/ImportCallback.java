/*
 * Rename-dialog listener that keeps its owning DialogCallback and a file path, and declares no
 * handlers of its own.
 */
package app.videoconvert;

import app.dialog.RenameDialog;

public final class ImportCallback implements RenameDialog.RenameListener {
    public ImportCallback(DialogCallback owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    public final DialogCallback owner;

    public final String path;
}
