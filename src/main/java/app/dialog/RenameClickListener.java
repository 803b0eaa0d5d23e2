/*
 * Handles both buttons of RenameDialog. OK finds the file named by the listener's path among
 * RecentFilesManager's converted files, renames it on disk to the typed name plus its stored
 * extension, updates that list and refreshes the owning FormatConversionActivity, then closes the
 * dialog. A name clash, a missing entry or a failed rename shows a toast instead, and the file
 * list is refreshed in every case. Cancel only closes the dialog.
 */
package app.dialog;

import android.view.View;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.videoconvert.FormatConversionActivity;
import com.weltetec.garlator.entity.FcFilesModel;

import appcontext.AppContextHolder;
import util.GlUtils;
import app.promo.RecentFilesManager;
import gammamath.Strings;
import app.thumb.ToastUtils;
import app.videoconvert.ImportCallback;

import java.io.File;
import java.util.Objects;

public final class RenameClickListener implements View.OnClickListener {
    public final RenameDialog dialog;

    @Override
    public final void onClick(View view) {
        int id = view.getId();

        RenameDialog renameDialog;
        TextView textView;
        int textViewId;

        renameDialog = this.dialog;
        textView = renameDialog.okButton;
        textViewId = textView.getId();

        // Clicks are told apart by comparing view IDs with the dialog's OK and cancel buttons; any
        // other view does nothing.
        if(id == textViewId){
            renameDialog = this.dialog;
            RenameDialog.RenameListener listener = renameDialog.listener;
            if(listener != null){
                String newName = renameDialog.editText.getText().toString();
                // The listener is assumed to be an ImportCallback. Its path is matched against
                // each model's getAbsPath().
                ImportCallback importCallback = (ImportCallback) listener;
                Objects.requireNonNull(importCallback);
                RecentFilesManager inst = RecentFilesManager.getInstance();
                String file = importCallback.path;
                int i2 = 0;
                FcFilesModel currFil;

                // Linear search by path. currFil stays null when no converted file matches, which
                // leads to the rename-failed toast.
                while(true){
                    if( i2>= inst.convertedFiles.size()){
                        currFil = null;
                        break;
                    }else{
                        if( inst.convertedFiles.get(i2).getAbsPath().equals( file)) {
                            currFil = inst.convertedFiles.get(i2);
                            break;
                        }else{
                            ++i2;
                            continue;
                        }
                    }
                }
                // The label lets the name-clash check leave this whole block and skip the rename.
                rename:
                if(!(currFil==null)){
                    File oldFile = new File(file);
                    // The extension comes from the model, not from the typed text; for example,
                    // typed "clip" with extension "mp4" gives "clip.mp4".
                    StringBuilder newFullName = Strings.builderOf(newName).append(".");
                    newFullName.append(currFil.getExtensionName());
                    String newNameDot =newFullName.toString();

                    // If the new name equals the current one, nothing is renamed and no toast is
                    // shown, though the list is still refreshed below.
                    if(!oldFile.getName().equals(newNameDot)){
                        StringBuilder oldDirPath = Strings.builderOf("");
                        oldDirPath.append(oldFile.getParent());
                        String newFilesList[] = (new File(oldDirPath.toString()) ).list();
                        // File.list() returns null when the parent is not a readable directory;
                        // the clash check is then skipped and renameTo alone decides.
                        if(newFilesList != null){
                            int i3 = newFilesList.length;
                            int i4 = 0;
                            while (i4 < i3) {
                                if(newFilesList[i4].equals(newNameDot)){
                                    ToastUtils.showShortToast(App.context.getString(R.string.same_name_exist_tip));
                                    break rename;
                                }else
                                    ++i4;
                            }
                        }
                        StringBuilder newPathDirectory = new StringBuilder();
                        newPathDirectory.append(oldFile.getParent());
                        String newPathChild = GlUtils.concat(newPathDirectory, File.separator, newNameDot);
                        File renamedFile = new File(newPathChild);

                        // The old entry is removed and the new path added only after a successful
                        // move, so a failed rename leaves the list unchanged.
                        if(oldFile.renameTo(renamedFile)){
                            inst.convertedFiles.remove(currFil);
                            inst.addConvertedFile(newPathChild);
                        }else{
                            ToastUtils.showShortToast(AppContextHolder.context.getString(R.string.rename_failed));
                        }
                    }

                }else{
                    ToastUtils.showShortToast(AppContextHolder.context.getString(R.string.rename_failed));
                }
                FormatConversionActivity activity=
                        importCallback.owner.activity;
                int requestCode = FormatConversionActivity.DEFAULT_VALUE;

                activity.refreshFileList();
            }
            // The dialog closes after OK whether or not a listener was set and whether or not the
            // rename worked.
            this.dialog.dismiss();
        }
        else if (id == this.dialog.cancelButton.getId()) {
            this.dialog.dismiss();
        }

    }

    public RenameClickListener(RenameDialog renameDialog) {
        this.dialog = renameDialog;
    }
}
