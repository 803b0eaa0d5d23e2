/*
 * Handles every click on purchase page A by comparing the clicked view's id against the page's
 * binding views. The option buttons only set the page's selectedOption (0 weekly, 1 yearly, 2
 * lifetime) through selectOption. The purchase button then buys the product for that option and
 * logs one analytics label, chosen by the page's source and, for templates, by templateType. The
 * ticket button opens the page's use-ticket confirm dialog, but only while tickets remain. All
 * state is read from the page at click time.
 */
package app.billing;

import android.view.View;

import com.weltetec.garlator.activity.billing.BillingAActivity;

import gammamath.Logger2;
import app.clicks.AppUtils;
import app.promo.BillingManager;
import app.promo.ResourceTicketManager;
import app.dialog.UseTicketConfirmDialog;

/**
 * 购买A页面的点击事件监听器。
 * 
 * 处理的点击事件包括：
 * - 购买按钮：按当前选中的套餐发起购买，并记录购买点击事件
 * - 恢复购买按钮：恢复之前的购买记录
 * - 关闭按钮：关闭当前页面
 * - 套餐按钮：切换选中的套餐（周订阅、年订阅、买断）
 * - 券按钮：有可用的券时显示使用确认对话框
 */
public final class BillingClickListener implements android.view.View.OnClickListener {

    /** 购买A页面的引用，用于访问页面的控件和方法 */
    public final BillingAActivity activity;

    /**
     * 构造函数。
     * 
     * @param activity 购买A页面的引用
     */
    public BillingClickListener(BillingAActivity activity) {
        // Only the page reference is kept, so each click sees the page's current selectedOption,
        // source, templateType and binding rather than values captured here.
        this.activity = activity;
    }

    /**
     * 根据被点击控件的ID执行相应的操作。
     * 
     * @param v 被点击的View
     */
    @Override
    public final void onClick(View v) {
        // 忽略过快的重复点击
        if (AppUtils.isFastClick()) {
            // A click that AppUtils.isFastClick flags is dropped before any branch runs. No
            // purchase, restore, close, selection or dialog happens for it.
            return;
        }

        // 获取点击的控件ID
        int viewId = v.getId();
        
        // 购买按钮：根据当前选择的套餐启动购买流程
        if (viewId == activity.binding.purchaseButton.getId()) {
            // A selectedOption outside 0..2 starts no purchase. The logging below also logs
            // nothing for it, because every label group checks only 0, 1 and 2.
            if (activity.selectedOption == 0) {
                // 周订阅
                activity.startPurchase(activity.weeklyProduct, true);
            } else if (activity.selectedOption == 1) {
                // 年订阅
                activity.startPurchase(activity.yearlyProduct, true);
            } else if (activity.selectedOption == 2) {
                // 买断
                activity.startPurchase(activity.lifetimeProduct, true);
            }

            // 按来源页面和套餐记录购买点击事件
            if (activity.source != null) {
                BillingManager.getInstance();
                // Source is tested in this order: splash_page, main_mall_page, fps_240,
                // resolution_4k, resolution_2k, template, video_convert, time_remap. An unlisted
                // source logs nothing, although the purchase above has already been started.
                if (activity.source.equals("splash_page")) {
                    // Each label group repeats the 0/1/2 option mapping used above to pick the
                    // product. Adding or reordering an option therefore means changing the
                    // purchase choice and every group here together.
                    if (activity.selectedOption == 0) {
                        // Every event is sent through Logger2.i with the same first two arguments,
                        // purchase and cn_purchase. Only the third argument, the label, varies
                        // with source and option.
                        Logger2.i("purchase", "cn_purchase", "B版_闪屏内购_内购点击_周订阅");
                    } else if (activity.selectedOption == 1) {
                        Logger2.i("purchase", "cn_purchase", "B版_闪屏内购_内购点击_年订阅（带试用）");
                    } else if (activity.selectedOption == 2) {
                        Logger2.i("purchase", "cn_purchase", "B版_闪屏内购_内购点击_买断");
                    }
                } else {
                    BillingManager.getInstance();
                    if (activity.source.equals("main_mall_page")) {
                        if (activity.selectedOption == 0) {
                            Logger2.i("purchase", "cn_purchase", "B版_首页商店_内购点击_周订阅");
                        } else if (activity.selectedOption == 1) {
                            Logger2.i("purchase", "cn_purchase", "B版_首页商店_内购点击_年订阅");
                        } else if (activity.selectedOption == 2) {
                            Logger2.i("purchase", "cn_purchase", "B版_首页商店_内购点击_买断");
                        }
                    } else {
                        BillingManager.getInstance();
                        if (activity.source.equals("fps_240")) {
                            if (activity.selectedOption == 0) {
                                Logger2.i("purchase", "cn_purchase", "B版_240fps_内购点击_周订阅");
                            } else if (activity.selectedOption == 1) {
                                Logger2.i("purchase", "cn_purchase", "B版_240fps_内购点击_年订阅");
                            } else if (activity.selectedOption == 2) {
                                Logger2.i("purchase", "cn_purchase", "B版_240fps_内购点击_买断");
                            }
                        } else {
                            BillingManager.getInstance();
                            if (activity.source.equals("resolution_4k")) {
                                if (activity.selectedOption == 0) {
                                    Logger2.i("purchase", "cn_purchase", "B版_4k_内购点击_周订阅");
                                } else if (activity.selectedOption == 1) {
                                    Logger2.i("purchase", "cn_purchase", "B版_4k_内购点击_年订阅");
                                } else if (activity.selectedOption == 2) {
                                    Logger2.i("purchase", "cn_purchase", "B版_4k_内购点击_买断");
                                }
                            } else {
                                BillingManager.getInstance();
                                if (activity.source.equals("resolution_2k")) {
                                    if (activity.selectedOption == 0) {
                                        Logger2.i("purchase", "cn_purchase", "B版_2k_内购点击_周订阅");
                                    } else if (activity.selectedOption == 1) {
                                        Logger2.i("purchase", "cn_purchase", "B版_2k_内购点击_年订阅");
                                    } else if (activity.selectedOption == 2) {
                                        Logger2.i("purchase", "cn_purchase", "B版_2k_内购点击_买断");
                                    }
                                } else {
                                    BillingManager.getInstance();
                                    // For the template source, templateType picks the label group:
                                    // highlight, musicvideo, or anything else. templateType must
                                    // be non-null on this path, because equals is called on it.
                                    if (activity.source.equals("template")) {
                                        // 模板购买：再按模板类型区分
                                        if (activity.templateType.equals("highlight")) {
                                            if (activity.selectedOption == 0) {
                                                Logger2.i("purchase", "cn_purchase", "B版_高光特效_内购点击_周订阅");
                                            } else if (activity.selectedOption == 1) {
                                                Logger2.i("purchase", "cn_purchase", "B版_高光特效_内购点击_年订阅");
                                            } else if (activity.selectedOption == 2) {
                                                Logger2.i("purchase", "cn_purchase", "B版_高光特效_内购点击_买断");
                                            }
                                        } else if (activity.templateType.equals("musicvideo")) {
                                            if (activity.selectedOption == 0) {
                                                Logger2.i("purchase", "cn_purchase", "B版_MN模板_内购点击_周订阅");
                                            } else if (activity.selectedOption == 1) {
                                                Logger2.i("purchase", "cn_purchase", "B版_MN模板_内购点击_年订阅");
                                            } else if (activity.selectedOption == 2) {
                                                Logger2.i("purchase", "cn_purchase", "B版_MN模板_内购点击_买断");
                                            }
                                        } else {
                                            // This group catches any template type other than
                                            // highlight or musicvideo. Unlike every other group,
                                            // its labels are written without the B版_ prefix.
                                            if (activity.selectedOption == 0) {
                                                Logger2.i("purchase", "cn_purchase", "其他模板_内购点击_周订阅");
                                            } else if (activity.selectedOption == 1) {
                                                Logger2.i("purchase", "cn_purchase", "其他模板_内购点击_年订阅");
                                            } else if (activity.selectedOption == 2) {
                                                Logger2.i("purchase", "cn_purchase", "其他模板_内购点击_买断");
                                            }
                                        }
                                    } else {
                                        BillingManager.getInstance();
                                        if (activity.source.equals("video_convert")) {
                                            if (activity.selectedOption == 0) {
                                                Logger2.i("purchase", "cn_purchase", "B版_格式转换_内购点击_周订阅");
                                            } else if (activity.selectedOption == 1) {
                                                Logger2.i("purchase", "cn_purchase", "B版_格式转换_内购点击_年订阅");
                                            } else if (activity.selectedOption == 2) {
                                                Logger2.i("purchase", "cn_purchase", "B版_格式转换_内购点击_买断");
                                            }
                                        } else {
                                            BillingManager.getInstance();
                                            if (activity.source.equals("time_remap")) {
                                                if (activity.selectedOption == 0) {
                                                    Logger2.i("purchase", "cn_purchase", "B版_重映射_内购点击_周订阅");
                                                } else if (activity.selectedOption == 1) {
                                                    Logger2.i("purchase", "cn_purchase", "B版_重映射_内购点击_年订阅");
                                                } else if (activity.selectedOption == 2) {
                                                    Logger2.i("purchase", "cn_purchase", "B版_重映射_内购点击_买断");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (viewId == activity.binding.restoreButton.getId()) {
            // 恢复购买：尝试恢复之前的购买记录
            activity.restorePurchase(true, true, true, 2);
        } else if (viewId == activity.binding.closeButton.getId()) {
            // 关闭按钮：关闭当前页面
            activity.finish();
        } else if (viewId == activity.binding.weeklyOption.getId()) {
            // 选择周订阅
            activity.selectOption(0);
        } else if (viewId == activity.binding.yearlyOption.getId()) {
            // 选择年订阅
            activity.selectOption(1);
        } else if (viewId == activity.binding.lifetimeOption.getId()) {
            // 选择买断
            activity.selectOption(2);
        } else if (viewId == activity.binding.ticketButton.getId()
                && ResourceTicketManager.getInstance().getTicketAmount() > 0) {
            // 券按钮：有可用的券时显示使用确认对话框
            if (activity.useTicketDialog == null) {
                // This branch is reached only for the ticket button while ResourceTicketManager
                // reports more than zero tickets. With zero tickets the click does nothing. The
                // dialog is built once and kept on the page, and useTicketListener is copied in
                // only at creation.
                activity.useTicketDialog = new UseTicketConfirmDialog(activity);
                activity.useTicketDialog.listener = activity.useTicketListener;
            }
            // Every later click reshows the same stored dialog instance.
            activity.useTicketDialog.show();
        }
    }
}
