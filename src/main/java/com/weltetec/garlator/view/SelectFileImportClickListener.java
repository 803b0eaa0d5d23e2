/*
 * Handles clicks on the import-method sheet. One button opens the app's media selector, another
 * opens the system content picker, and the cancel button or a tap on the root just closes the
 * sheet. Both import paths need a callback carrying the activity that receives the result; with no
 * callback the sheet only hides.
 */
package com.weltetec.garlator.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import app.clicks.AppUtils;
import app.teltador.ActivityRef;
import selector.SMediaSelectionPreparer;
import app.videoconvert.ImportMethodCallback;

import com.weltetec.garlator.activity.mediaselector.MediaSelectionConfig;
import com.weltetec.garlator.activity.videoconvert.FormatConversionActivity;

import java.util.Objects;

public final class SelectFileImportClickListener implements View.OnClickListener {
    public final SelectFileImportMethodView view;

    public SelectFileImportClickListener(SelectFileImportMethodView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View clickView) {
        if (AppUtils.isRepeatedClick()) {
            return;
        }
        // Buttons are matched by id, and the checks run in order, with the first match returning.
        int clickId = clickView.getId();

        // 扫描选项
        if (clickId == ((TextView) view.binding.thirdButton).getId()) {
            if (view.callback != null) {
                ImportMethodCallback callback = (ImportMethodCallback) view.callback;
                FormatConversionActivity activity = callback.activity;
                // A callback without an activity fails here with NullPointerException before
                // anything starts.
                Objects.requireNonNull(activity);
                // The builder is configured fully before forResult starts the selector.
                SMediaSelectionPreparer selectionModel = new SMediaSelectionPreparer(ActivityRef.of(activity));
                selectionModel.selectionMode(2);
                selectionModel.singleMode();
                selectionModel.allowMultiple(true);
                // Several videos with a done button, no preview and no compression. The whole
                // selection returns to the activity under request code 4020.
                selectionModel.maxResolution(3840);
                selectionModel.needTranscode(false);
                ((MediaSelectionConfig) selectionModel.config).maxSelectNum = 1;
                selectionModel.forResult(4020);
                // The event is reported only after the selector has been launched.
                AppUtils.reportEvent("cn_core data", "格式转换_导入路径_扫描");
            }
            // The sheet hides whether or not a callback was set.
            view.hide();
            return;
        }
        
        // 文件夹选项
        if (clickId == ((TextView) view.binding.secondButton).getId()) {
            if (view.callback != null) {
                ComponentActivity activity = (ComponentActivity) ((ImportMethodCallback) view.callback).activity;
                Objects.requireNonNull(activity);
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("*/*");
                intent.addCategory("android.intent.category.OPENABLE");
                activity.startActivityForResult(intent, 4021);
                AppUtils.reportEvent("cn_core data", "格式转换_导入路径_文件夹");
            }
            view.hide();
            return;
        }
        
        // 取消按钮
        if (clickId == ((TextView) view.binding.firstButton).getId()) {
            view.hide();
            return;
        }
        
        // 点击根布局关闭
        if (clickId == view.binding.getRoot().getId()) {
            view.hide();
        }
    }
}
