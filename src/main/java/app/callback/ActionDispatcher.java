/*
 * Routes a selected menu or tab value to one of several editor screens, chosen by the type given
 * at construction. Type 0 goes to the add-music view, 1 to the template activity's effect pager, 2
 * to the audio edit panel, and any other value to the clip edit panel. accept receives the value
 * as an Integer and casts target to the class its type expects, so type and target must match.
 * Both panel branches act only when the panel has a clip and an activity, and they call
 * onInteraction first.
 */
package app.callback;

import android.content.Intent;

import com.weltetec.garlator.activity.edit.view.AudioAddMusicView;
import com.weltetec.garlator.activity.template.EditTemplateActivity;
import com.weltetec.garlator.activity.template.TrimCropActivity;
import com.weltetec.garlator.activity.template.views.UnScrollableViewPager;
import com.weltetec.garlator.activity.templatemediaselector.CyvoNoSelectActivity;

import app.callbacks.CallbackRouter;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import app.dialog.DeleteMusicDialog;
import app.dialog.ResetMusicDialog;
import callback.ResultCallback;
import app.template.audio.AudioEditPanel;
import app.template.audio.AudioEditListener;
import app.template.audio.AudioPickResultHandler;
import app.template.audio.ClearAudioListener;
import app.template.audio.TimelineListener;
import app.template.audio.VolumeEditPanel;
import bravinix.ClipEditPanel;
import bravinix.TrimResultCallback;

public final class ActionDispatcher implements ResultCallback {
    public final int type;
    public final Object target;

    @Override
    public final void accept(Object o) {
        switch (type) {
            case 0:
                AudioAddMusicView.onItemClick((AudioAddMusicView) target, (Integer) o);
                break;
            case 1: {
                EditTemplateActivity activity = (EditTemplateActivity) target;
                Integer page = (Integer) o;
                // The page changes only when it differs from the current one, unless forceSelect
                // asks for it anyway.
                if (page.intValue() != ((UnScrollableViewPager) activity.binding.effectEditView).getCurrentItem() || activity.forceSelect) {
                    ((UnScrollableViewPager) activity.binding.effectEditView).setCurrentItem(page);
                }
                break;
            }
            case 2: {
                AudioEditPanel panel = (AudioEditPanel) target;
                int option = (Integer) o;
                if (panel.clip != null && panel.activity != null) {
                    panel.onInteraction();
                    int[] options = AudioEditPanel.MENU_ICONS;
                    // Options are matched by position in the panel's icon table; a value
                    // matching none of them does nothing.
                    if (option == options[0]) {
                        // The audio group picker reports its choice through an
                        // AudioPickResultHandler of kind 1.
                        panel.openAudioGroup(new AudioPickResultHandler(panel, 1));
                    } else if (option == options[1]) {
                        VolumeEditPanel volumePanel = new VolumeEditPanel(panel.activity, panel.clip.resInfo.getVolume());
                        volumePanel.listener = new TimelineListener(panel);
                        // The volume panel starts from the clip's current volume and reports
                        // changes through a TimelineListener.
                        panel.activity.attachHandler(volumePanel);
                    } else if (option == options[2]) {
                        // Each dialog is created once per panel and reused. Its listener is
                        // replaced before every show.
                        if (panel.deleteDialog == null) {
                            panel.deleteDialog = new DeleteMusicDialog(panel.activity);
                        }
                        DeleteMusicDialog dialog = panel.deleteDialog;
                        dialog.listener = new ClearAudioListener(panel);
                        dialog.show();
                    } else if (option == options[3]) {
                        if (panel.resetDialog == null) {
                            panel.resetDialog = new ResetMusicDialog(panel.activity);
                        }
                        ResetMusicDialog dialog = panel.resetDialog;
                        dialog.listener = new AudioEditListener(panel);
                        dialog.show();
                    }
                }
                break;
            }
            default: {
                ClipEditPanel panel = (ClipEditPanel) target;
                int option = (Integer) o;
                if (panel.activity != null && panel.clip != null) {
                    panel.onInteraction();
                    int[] options = ClipEditPanel.tabIcons;
                    if (option == options[0]) {
                        Intent intent = new Intent(panel.activity, CyvoNoSelectActivity.class);
                        // Opens the media selector limited to one clip, with request code 2 for
                        // the activity's result handling.
                        intent.putExtra("select_clip_number", 1);
                        panel.activity.startActivityForResult(intent, 2);
                    } else if (option == options[1]) {
                        Intent intent = new Intent(panel.activity, TrimCropActivity.class);
                        int[] displaySize = panel.clip.getDisplaySize();
                        boolean cut;
                        // Cutting is enabled only for the categories "fisheye" and "sharpen".
                        if (!panel.activity.cateId.equals("fisheye") && !panel.activity.cateId.equals("sharpen")) {
                            cut = false;
                        } else {
                            cut = true;
                        }
                        // Passes the aspect ratio as width over height in float; a 1920 × 1080
                        // display size gives about 1.78.
                        intent.putExtra("EXTRA_SIZE", displaySize[0] * 1.0F / displaySize[1]);
                        intent.putExtra("EXTRA_INFO", panel.clip.resInfo);
                        intent.putExtra("EXTRA_CUT", cut);
                        final TrimResultCallback trimCallback = new TrimResultCallback(panel, cut);
                        // A one-slot array lets the result callback reach the launcher made by
                        // this same call. It is filled before launch, so the callback finds it
                        // set.
                        final ActivityResultLauncher<?>[] registered = new ActivityResultLauncher<?>[1];
                        ActivityResultLauncher<Intent> trimLauncher = panel.activity.getActivityResultRegistry().register("trim_crop_result", new ActivityResultContracts.StartActivityForResult(), result -> {
                            // A launcher registered on the registry without a lifecycle stays
                            // registered until unregister is called, so it removes itself before
                            // handing the result to TrimResultCallback.
                            registered[0].unregister();
                            trimCallback.onActivityResult(result);
                        });
                        registered[0] = trimLauncher;
                        trimLauncher.launch(intent);
                    } else if (option == options[2]) {
                        VolumeEditPanel volumePanel = new VolumeEditPanel(panel.activity, panel.clip.resInfo.getVolume());
                        // Volume changes from the clip panel come back through a CallbackRouter of
                        // kind 17.
                        volumePanel.listener = new CallbackRouter(panel, 17);
                        panel.activity.attachHandler(volumePanel);
                    }
                }
                break;
            }
        }
    }

    public ActionDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
