package app.blur.handlers;

import android.util.Log;

import java.io.IOException;

import mj.b0_2;

/**
 * Both outcomes only write an error-level log. The response is never read.
 */
public final class LogCallback implements mj.e_2 {

   @Override
   public final void onFailure(mj.d_2 call, IOException e) {
      Log.e("AdavncedBlurActivity", "onFailure: ");
   }

   @Override
   public final void onResponse(mj.d_2 call, b0_2 response) throws IOException {
      Log.e("AdavncedBlurActivity", "onResponse: ");
   }
}
