/*
 * Handles the outcome of transcoding one item in a list and drives the list forward. onResult
 * casts the value to ExportResult and picks an action: a null result or an unknown code goes to
 * failureAction, a cancelled result goes to finishAction, and a success runs successAction and
 * then asks the activity to transcode the next item. Every constructor value is handed back to
 * transcodeNext, so each step of the sequence shares the same items, callbacks, progress dialog
 * and task.
 */
package app.media;

import com.weltetec.garlator.compatibility.activity.mediaselector.CMMediaLoaderActivity;

import java.util.List;

import app.callbacks.TaskDispatcher;
import app.common.CallbackDispatcher;
import app.dialog.TranscodeDialog;
import app.media.transcode.ExportTaskHandler;
import app.videoexport.ExportResult;
import callback.ResultCallback;
import app.chain.TaskChain;

public final class ImportResultCallback implements ResultCallback {
    public final CMMediaLoaderActivity activity;
    public final Runnable failureAction;
    public final TranscodeDialog progressDialog;
    public final Runnable successAction;
    public final int retryCount;
    public final List items;
    public final Runnable finishAction;
    public final ExportTaskHandler task;

    /**
     * retryCount holds the position of the item whose result this callback receives; the other
     * arguments are kept unchanged for the next call to transcodeNext.
     */
    public ImportResultCallback(CMMediaLoaderActivity activity, Runnable failureAction, Runnable successAction, int retryCount, List items, Runnable finishAction, TranscodeDialog progressDialog, ExportTaskHandler task) {
        this.activity = activity;
        this.failureAction = failureAction;
        this.successAction = successAction;
        this.retryCount = retryCount;
        this.items = items;
        this.finishAction = finishAction;
        this.progressDialog = progressDialog;
        this.task = task;
    }

    @Override
    public final void onResult(Object value) {
        CMMediaLoaderActivity activity = this.activity;
        Runnable failureAction = this.failureAction;
        Runnable successAction = this.successAction;
        int retryCount = this.retryCount;
        List items = this.items;
        Runnable finishAction = this.finishAction;
        TranscodeDialog progressDialog = this.progressDialog;
        ExportTaskHandler task = this.task;
        // Any value that is not an ExportResult throws a ClassCastException here.
        ExportResult result = (ExportResult) value;
        // A null result is handled as a failure, but through a different dispatcher from the one
        // used for error codes.
        if (result == null) {
            TaskChain.of(failureAction).ifPresent(CallbackDispatcher.INSTANCE_TASK_RUNNABLE);
        } else {
            int code = result.code;
            // retryCount is passed to transcodeNext as the index of the item just done. Code 1000
            // advances it by one.
            if (code == ExportResult.SUCCESS) {
                // successAction runs for each finished item, before the next one starts; for
                // example, success at position 2 calls transcodeNext with 3.
                TaskChain.of(successAction).ifPresent(TaskDispatcher.KIND_7);
                // Continue with the next item
                activity.transcodeNext(retryCount + 1, items, finishAction, successAction, failureAction, progressDialog, task);
            } else if (code == ExportResult.CANCELLED) {
                // A cancel stops the chain: transcodeNext is not called, so the remaining items
                // are left untouched.
                TaskChain.of(finishAction).ifPresent(CallbackDispatcher.INSTANCE_TASK_POST);
            } else {
                TaskChain.of(failureAction).ifPresent(TaskDispatcher.KIND_8);
            }
        }
    }

}
