/*
 * Installed by BaseActivity.hideNavgationBar on the decor view. It ORs the hide-navigation and
 * immersive-sticky bits into the view's current flags, leaving any other bits set.
 */
package app.tasks;

import android.view.View;

public final class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    public final View view;

    public SystemUiListener(View view) {
        this.view = view;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {//快速滑动出现导航栏后 再隐藏
        int uiOptions = view.getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // 隐藏屏幕底部导航栏
        view.setSystemUiVisibility(uiOptions);
    }
}
