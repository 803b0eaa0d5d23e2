/*
 * Dialog fragment explaining why a denied permission is needed. onCreateView inflates the layout
 * and checks that the cancel button, OK button and description views exist. It wraps them in an
 * AlbumViewBinding, sets the description from the permission field and wires both buttons to click
 * dispatchers, 20 for cancel and 18 for OK. The permission field is read only there, so it must be
 * set before the view is created.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.binding.AlbumViewBinding;
import app.common.CommonUtils;
import app.cut.handlers.ClickDispatcher;

public class PermissionDenyDialog extends BaseDialogFragment {
    public AlbumViewBinding binding;
    /**
     * Empty by default, which matches no case below and leaves the layout's own description text
     * in place.
     */
    public String permission = "";

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        int c;
        FrameLayout frameLayout;
        View inflate = getLayoutInflater().inflate(R.layout.dialog_permission_deny, (ViewGroup) null, false);
        // i always holds the id being checked, so the exception at the end names the first view
        // that was missing.
        int i = R.id.btn_cancel;
        TextView textView = (TextView) CommonUtils.findChildViewById(inflate, R.id.btn_cancel);
        if (textView != null) {
            i = R.id.btn_ok;
            RelativeLayout relativeLayout = (RelativeLayout) CommonUtils.findChildViewById(inflate, R.id.btn_ok);
            if (relativeLayout != null) {
                i = R.id.tv_permisson_dsc;
                TextView textView2 = (TextView) CommonUtils.findChildViewById(inflate, R.id.tv_permisson_dsc);
                if (textView2 != null) {
                    this.binding = new AlbumViewBinding((FrameLayout) inflate, textView, relativeLayout, textView2);
                    // Turns the permission string into a case number; any unlisted string,
                    // including the empty default, becomes -1.
                    switch (this.permission) {
                        case "android.permission.MODIFY_AUDIO_SETTINGS":
                            c = 0;
                            break;
                        case "android.permission.READ_EXTERNAL_STORAGE":
                            c = 1;
                            break;
                        case "android.permission.CAMERA":
                            c = 2;
                            break;
                        case "android.permission.WRITE_EXTERNAL_STORAGE":
                            c = 3;
                            break;
                        case "android.permission.RECORD_AUDIO":
                            c = 4;
                            break;
                        default:
                            c = -1;
                            break;
                    }
                    // Cases 0, 2 and 4 set the camera-and-microphone message, and cases 1 and 3
                    // set the photo-album-and-storage message. For example, READ_EXTERNAL_STORAGE
                    // gives case 1 and the album text, while -1 sets no text.
                    if (c == 0) {
                        ((TextView) this.binding.descriptionText).setText("开启相机和麦克风权限后，TimeCut才能录制视频与音频");
                    } else if (c == 1) {
                        ((TextView) this.binding.descriptionText).setText("开启相册访问和存储权限后，TimeCut才能导入您的图片视频等多媒体内容");
                    } else if (c == 2) {
                        ((TextView) this.binding.descriptionText).setText("开启相机和麦克风权限后，TimeCut才能录制视频与音频");
                    } else if (c == 3) {
                        ((TextView) this.binding.descriptionText).setText("开启相册访问和存储权限后，TimeCut才能导入您的图片视频等多媒体内容");
                    } else if (c == 4) {
                        ((TextView) this.binding.descriptionText).setText("开启相机和麦克风权限后，TimeCut才能录制视频与音频");
                    }
                    ((TextView) this.binding.cancelButton).setOnClickListener(new ClickDispatcher(this, 20));
                    ((RelativeLayout) this.binding.okButton).setOnClickListener(new app.dispatch.ClickDispatcher(this, 18));
                    // The binding's root is returned as the fragment's content view.
                    frameLayout = (FrameLayout) this.binding.root;
                    return frameLayout;
                }
            }
        }
        // Reached only when a lookup returned null; the resource name for the id left in i goes
        // into the message.
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
