/*
 * Runs one of four unrelated jobs chosen by taskType, casting target, payload1 and payload2 to
 * what that job needs. Type 0 reports whether the survey model and check response are both loaded
 * and, if they are, opens JalroDexActivity. Type 1 parses cached survey and check-response JSON
 * into a SurveyManager and re-announces a pending survey whose saved cid still matches. Type 2
 * waits for a GlVideoExporter's four futures, resets its state, logs timings and reports the
 * result. Any other type delivers an OkHttp response to a Callback.
 */
package app.jalrodex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.videoexport.ExportResult;
import app.videoexport.GlVideoExporter;

import callback.ResultCallback;

import com.prilaren.jalrodex.JalroDexActivity;
import com.prilaren.jalrodex.data.model.CheckSurveyNeededResponse;
import com.prilaren.jalrodex.data.model.SurveyContent;
import com.prilaren.jalrodex.data.model.SurveyModel;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.internal.connection.RealCall;

import json.JsonUtil;

public final class SurveyAsyncTask implements Runnable
{
	/**
	 * target and both payloads take a different type for each value, so a mismatched combination
	 * fails with ClassCastException in run().
	 */
	public final int taskType;
	public final Object target;
	public final Object payload1;
	public final Object payload2;

	@Override
	public final void run()
	{
		switch (taskType)
		{
			case 0:
				SurveyManager surveyManager = (SurveyManager) target;
				ResultCallback<Boolean> resultCallback = (ResultCallback<Boolean>) payload1;
				Activity startFrom = (Activity) payload2;

				// If either is missing the callback gets false and no activity is started.
				if (surveyManager.surveyModel == null || surveyManager.checkResponse == null)
				{
					if (resultCallback != null)
					{
						resultCallback.onResult(false);
					}
					return;
				}
				if (resultCallback != null)
				{
					resultCallback.onResult(true);
				}
				Intent intent = new Intent(startFrom, JalroDexActivity.class);
				startFrom.startActivity(intent);
				break;
			case 1:
				surveyManager = (SurveyManager) target;
				String SURVEY_JSON = (String) payload1;
				String RESPONSE_JSON = (String) payload2;

				// Both replace whatever the manager held, so a parse that yields null clears the
				// earlier value.
				surveyManager.surveyModel = JsonUtil.fromJson(SURVEY_JSON, SurveyModel.class);
				surveyManager.checkResponse = JsonUtil.fromJson(RESPONSE_JSON, CheckSurveyNeededResponse.class);

				if (surveyManager.surveyModel == null || surveyManager.checkResponse == null)
				{
					break;
				}

				for (SurveyContent content : surveyManager.surveyModel.svContents)
				{
					// The saved cid defaults to -1 when none is stored; only the first content
					// that matches is examined.
					if (surveyManager.prefs.getInt(SurveyManager.KEY_SURVEY_CID, -1) == content.contentId)
					{
						long now = System.currentTimeMillis();
						String sidStr = Integer.toString(surveyManager.surveyModel.sid);

						// 12 * 3600 * 1000 is 43,200,000 ms, or 12 hours. For startTime T the
						// survey is dropped while now is at most T minus 43,200,000, and for
						// endTime E once now is at least E plus 43,200,000. It is also dropped if
						// its sid is marked answered.
						if (surveyManager.prefs.getBoolean(sidStr, false) || (now <= surveyManager.surveyModel.startTime - 12 * 3600 * 1000L) || (now >= surveyManager.surveyModel.endTime + 12 * 3600 * 1000L))
						{
							surveyManager.saveSurveyCid(-1);
							break;
						}

						// Otherwise the survey is flagged as needed again and the listener is told
						// true.
						surveyManager.surveyNeeded = true;
						if (surveyManager.listener != null)
						{
							surveyManager.listener.onSurveyResult(true);
						}
						break;
					}
				}
				break;

			case 2: {
				GlVideoExporter instance = (GlVideoExporter) target;
				ExportResult result = (ExportResult) payload1;

				Log.e("GLVideoExporter", "notifyEndInEventThreadWithErr: 2222");

				try {
					// Each get() blocks until its stage ends, in the order render, video encode,
					// audio, mux. The first one that throws skips the rest, and their future
					// fields stay set.
					instance.renderFuture.get();
					instance.renderFuture = null;
					instance.videoEncodeFuture.get();
					instance.videoEncodeFuture = null;
					instance.audioFuture.get();
					instance.audioFuture = null;
					instance.muxFuture.get();
					instance.muxFuture = null;

				} catch (Exception e) {
					Log.e("GLVideoExporter", "notifyEndInEventThreadWithErr: ", e);
					// The incoming result is replaced by code 1006, which keeps the earlier
					// result's text in the message and the exception as the cause.
					result = new ExportResult(1006, "future.get()未知错误" + "  原notify信息：" + result, e);
				}

				// state goes back to 0 under stateLock whether or not the waits succeeded.
				synchronized (instance.stateLock) { instance.state = 0; }
				Log.e("GLVideoExporter", "notifyEndInEventThreadWithErr: 3333");

				Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: =========================================");
				Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: " + instance.config);
				// The one date object is reused to format each millisecond cost through
				// timeFormat.
				instance.date.setTime(instance.videoRenderCost);
				Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: vRender->" + instance.timeFormat.format(instance.date));
				instance.date.setTime(instance.videoSwapCost);
				Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: vSwap->" + instance.timeFormat.format(instance.date));
				instance.date.setTime(instance.videoMuxCost);
				Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: vMux->" + instance.timeFormat.format(instance.date));
				instance.date.setTime(instance.audioEncodeCost);
				Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: aEnc->" + instance.timeFormat.format(instance.date));
				instance.date.setTime(instance.audioMuxCost);
				Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: aMux->" + instance.timeFormat.format(instance.date));

				instance.date.setTime(System.currentTimeMillis() - instance.startTime);
				Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: total->" + instance.timeFormat.format(instance.date));

				Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: -----------------------------------------------");

				Log.e("GLVideoExporter", "notifyEndInEventThreadWithErr: 54444");
				// payload2 reaches the listener as the output Uri, together with the possibly
				// replaced result.
				instance.listener.onResult(instance.config, result, (Uri) payload2);

				break;
			}

			// Any other type forwards payload2 to payload1's onResponse(), or passes an IOException
			// "Canceled" to onFailure() when the call was canceled.
			default:
				RealCall.AsyncCall call = (RealCall.AsyncCall) target;
				Callback callback = (Callback) payload1;
				Response response = (Response) payload2;

				if (call.getCall().isCanceled())
				{
					callback.onFailure(call.getCall(), new IOException("Canceled"));
				}
				else
				{
					try
					{
						// Only an IOException from onResponse is turned into onFailure with the
						// same exception; other exceptions propagate.
						callback.onResponse(call.getCall(), response);
					}
					catch (IOException e)
					{
						callback.onFailure(call.getCall(), e);
					}
				}
				break;
		}

	}

	public SurveyAsyncTask(Object target, Object payload1, Object payload2, int taskType)
	{
		this.taskType = taskType;
		this.target = target;
		this.payload1 = payload1;
		this.payload2 = payload2;
	}
}
