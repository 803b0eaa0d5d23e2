/*
 * Runs one home-screen task on the main activity, picked by the kind given at construction. The
 * tasks are: open a single-video picker, wait for template category data, finish an entry
 * animation, open the deflicker, format conversion or enhancer screen, or build the template
 * category columns. This class and MainActionTask hand work to each other by kind. The animation
 * kinds share animPending and animLocked with the click handler, so each feature is entered at
 * most once per click.
 */
package app.listener;

import android.content.Intent;

import com.weltetec.garlator.config.TemplateCateData;

import com.weltetec.basetemplateinfo.TemplateCateBean;
import com.weltetec.garlator.activity.deflicker.DeflickerEnterActivity;
import com.weltetec.garlator.activity.enhance.EnhanceEnterActivity;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.videoconvert.FormatConversionActivity;
import app.clicks.AppUtils;
import app.dispatch2.EventRouter;
import app.teltador.ActivityRef;
import app.thumb.TaskRunner;
import app.ui.TemplateColumnView;
import app.videoexport.AppFeatureManager;
import compat.CompatibilityStats;
import selector.SMediaSelectionPreparer;

public final class MainTaskRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public MainTaskRunnable(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                MainActivity a = this.activity;
                // Kind 0 opens a picker for one video without transcoding. The compat picker
                // answers under REQUEST_CM_SELECT and the normal one under request code 0. Both
                // cap resolution at 3840 when 4K is supported, else 1920.
                if (CompatibilityStats.getInstance().isCompatMode()) {
                    boolean ok4k = AppFeatureManager.getInstance().supports4K();
                    SMediaSelectionPreparer wrapper = ActivityRef.ofFragment(a).toWrapper();
                    wrapper.videoOnly();
                    wrapper.maxResolution(ok4k? 3840: 1920);
                    wrapper.multiSelect(false);
                    wrapper.forResult(MainActivity.REQUEST_CM_SELECT);
                } else {
                    boolean ok4k = AppFeatureManager.getInstance().supports4K();
                    SMediaSelectionPreparer wrapper = new SMediaSelectionPreparer(ActivityRef.of(a));
                    wrapper.selectionMode(1);
                    wrapper.maxVideoSize(ok4k? 3840: 1920);
                    wrapper.allowMultiple(false);
                    wrapper.singleMode();
                    wrapper.forResult(0);
                }
                break;
            }
            case 1: {
                // Kind 1 waits until the category data is loaded. Then MainActionTask kind 5 posts
                // kind 6, which builds the columns.
                TemplateCateData.ins().runWhenLoaded(new MainActionTask(this.activity, 5));
                break;
            }
            case 2: {
                MainActivity a = this.activity;
                // Kind 2 follows the motion blur animation, and MainActionTask kind 8 falls to its
                // default branch, which opens blur mode selection.
                if (a.animPending) {
                    a.animLocked = false;
                    a.animPending = false;
                    a.checkThenRun(new MainActionTask(a, 8));
                }
                break;
            }
            case 3: {
                MainActivity a = this.activity;
                // Kind 3 opens deflicker for a result under REQUEST_DEFLICKER.
                a.startActivityForResult(new Intent(a, DeflickerEnterActivity.class), MainActivity.REQUEST_DEFLICKER);
                break;
            }
            case 4: {
                MainActivity a = this.activity;
                // Kind 4 follows the pro speed animation, and only the first firing while
                // animPending is set calls enterSpeed.
                if (a.animPending) {
                    a.animLocked = false;
                    a.animPending = false;
                    a.enterSpeed();
                }
                break;
            }
            case 5: {
                MainActivity a = this.activity;
                // Kind 5 reports an event and opens format conversion for a result.
                AppUtils.reportEvent("cn_core data", "板块进入_格式转换");
                a.startActivityForResult(new Intent(a, FormatConversionActivity.class), MainActivity.REQUEST_FORMAT_CONVERSION);
                break;
            }
            case 6: {
                MainActivity a = this.activity;
                // Kind 6 adds one TemplateColumnView per category to the layout, and all columns
                // share one state checker and one event router. Each column is stored in columnMap
                // under its category id. A repeated id would replace the earlier map entry, while
                // both columns stay in the layout.
                ActivityStateChecker checker = new ActivityStateChecker(a);
                final EventRouter cb = new EventRouter(a, 10);
                final TemplateCateData data = TemplateCateData.ins();
                // data.getCates() is read again on every pass, so its size is rechecked each time.
                for (int i = 0; i < data.getCates().size(); i += 1) {
                    final TemplateCateBean bean =
                            data.getCates().get(i);
                    final TemplateColumnView column
                            = new TemplateColumnView(bean.getId(), a);
                    a.binding.templateCategoryLayout.addView(column);
                    column.setItemCb(checker);
                    column.setCb(cb);
                    a.columnMap.put(bean.getId(), column);
                    // 按分类预加载对应配置
                    switch (bean.getId()) {
                        case "cutout":
                            TaskRunner.execute(StartupTask.loadCutout);
                            break;
                        case "motionninja":
                            TaskRunner.execute(StartupTask.loadMotionNinja);
                            break;
                        case "fisheye":
                            TaskRunner.execute(StartupTask.loadFisheye);
                            break;
                        case "musicvideo":
                            TaskRunner.execute(app.startup.StartupTask.LOAD_MUSICVIDEO_CONFIG);
                            break;
                        case "highlight":
                            TaskRunner.execute(app.startup.StartupTask.LOAD_HIGHLIGHT_CONFIG);
                            break;
                        case "fxcamera":
                            TaskRunner.execute(app.startup.StartupTask.LOAD_FXCAMERA_CONFIG);
                            break;
                        case "newtemplate":
                            TaskRunner.execute(StartupTask.loadNewTemplate);
                            break;
                        case "d3d":
                            TaskRunner.execute(StartupTask.loadD3d);
                            break;
                        case "cartoon":
                            TaskRunner.execute(app.startup.StartupTask.LOAD_CARTOON_CONFIG);
                            break;
                        case "hottemplate":
                            TaskRunner.execute(app.startup.StartupTask.LOAD_HOTTEMPLATE_CONFIG);
                            break;
                        case "sharpen":
                            TaskRunner.execute(app.startup.StartupTask.LOAD_SHARPEN_CONFIG);
                            break;
                    }
                }
                break;
            }
            default: {
                // Any kind above 6, such as 7 from MainActionTask, opens the enhancer for a result
                // and reports an event.
                MainActivity a = this.activity;
                a.startActivityForResult(new Intent(a, EnhanceEnterActivity.class), MainActivity.REQUEST_ENHANCE);
                AppUtils.reportEvent("cn_core data", "画质增强_首页点击");
                break;
            }
        }
    }
}
