/*
 * Logs a fixed message for each outcome of an OkHttp call, without using the call, the exception
 * or the response.
 */
package app.blur.handlers;

import android.util.Log;

import java.io.IOException;

import okhttp3.Response;

public final class LogCallback implements okhttp3.Callback {

   @Override
   public final void onFailure(okhttp3.Call call, IOException e) {
      Log.e("AdavncedBlurActivity", "onFailure: ");
   }

   @Override
   public final void onResponse(okhttp3.Call call, Response response) throws IOException {
      Log.e("AdavncedBlurActivity", "onResponse: ");
   }
}
