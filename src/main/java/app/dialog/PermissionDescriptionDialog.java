/*
 * Dialog fragment shown as a full-width banner at the top of the screen, with a heading and an
 * explanation of what a permission is used for. onCreateView inflates the layout, requires the
 * description and title views and wraps them in a SimpleDialogBinding. It then fills both texts
 * from the permission field, starting most explanations with the app label read at construction.
 * onStart makes the window background transparent and pins the window to the top. permission must
 * be set before the view is created.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;

import app.common.CommonUtils;
import app.helper.AppHelper;
import viewbinding.SimpleDialogBinding;

public final class PermissionDescriptionDialog extends BaseDialogFragment {
    public SimpleDialogBinding binding;
    /**
     * Read from App.context when the fragment object is constructed, so that context must already
     * be available at that point.
     */
    public final String appName = AppHelper.getAppLabel(App.context);
    /**
     * Empty by default, which reaches the default case and clears both texts.
     */
    public String permission = "";

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        int c;
        FrameLayout frameLayout;
        View inflate = getLayoutInflater().inflate(R.layout.dialog_permission_description, (ViewGroup) null, false);
        // i holds the id currently being checked, so the exception below names the first missing
        // view.
        int i = R.id.tv_description;
        TextView textView = (TextView) CommonUtils.findChildViewById(inflate, R.id.tv_description);
        if (textView != null) {
            i = R.id.tv_title;
            TextView textView2 = (TextView) CommonUtils.findChildViewById(inflate, R.id.tv_title);
            if (textView2 != null) {
                // Below, the heading text goes to the binding's third field and the explanation to
                // its first field.
                this.binding = new SimpleDialogBinding((FrameLayout) inflate, textView, textView2, 5);
                // Turns the permission string into a case number; unlisted strings give -1.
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
                // Cases 0 and 4 describe microphone use, cases 1 and 3 photo album and storage
                // use, and case 2 camera use; -1 blanks both views. Each explanation is appName, a
                // space, then the sentence, so a label of Foo gives "Foo " followed by the text.
                if (c == 0) {
                    ((TextView) this.binding.third).setText("麦克风权限使用说明");
                    ((TextView) this.binding.first).setText(this.appName + " 想访问您的麦克风，用于录制音频");
                } else if (c == 1) {
                    ((TextView) this.binding.third).setText("相册权限使用说明");
                    ((TextView) this.binding.first).setText(this.appName + " 想访问您的相册存储的图片视频及其他多媒体内容，用于帮助您导入图片视频等多媒体内容进行后续编辑处理");
                } else if (c == 2) {
                    ((TextView) this.binding.third).setText("相机权限使用说明");
                    ((TextView) this.binding.first).setText(this.appName + " 想访问您的相机，用于拍摄照片和录制视频");
                } else if (c == 3) {
                    ((TextView) this.binding.third).setText("相册权限使用说明");
                    ((TextView) this.binding.first).setText(this.appName + " 想访问您的相册存储的图片视频及其他多媒体内容，用于帮助您导入图片视频等多媒体内容进行后续编辑处理");
                } else if (c != 4) {
                    ((TextView) this.binding.third).setText("");
                    ((TextView) this.binding.first).setText("");
                } else {
                    ((TextView) this.binding.third).setText("麦克风权限使用说明");
                    ((TextView) this.binding.first).setText(this.appName + " 想访问您的麦克风，用于录制音频");
                }
                frameLayout = (FrameLayout) this.binding.rootView;
                return frameLayout;
            }
        }
        // Reached only if a required view lookup returned null.
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Skips all window styling when the dialog or its window does not exist yet.
        if (!(getDialog() == null || getDialog().getWindow() == null)) {
            Window window = getDialog().getWindow();
            // Replaces the window's default background with a transparent one, so only the
            // layout's own drawing is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Height wraps content and width matches the parent. The gravity pins the banner to the
            // top.
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // Changes to the returned attributes take effect only once written back through
            // setAttributes.
            window.setAttributes(attributes);
        }
    }
}
