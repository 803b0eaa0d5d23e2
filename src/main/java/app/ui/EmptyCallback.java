/*
 * Implements ExitDialog.Callback and declares no members of its own.
 */
package app.ui;

import app.dialog.ExitDialog;

public final class EmptyCallback implements ExitDialog.Callback {
}
