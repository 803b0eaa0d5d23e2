package upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.feedback.http.response.UploadResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import feedback.http.HttpHelper;
import feedback.refund.RefundManager;
import gammamath.AppContext;
import httpclient.HttpError;
import json.JsonUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the refund form's pictures to the support server, one request a picture. The server
 * answers with the picture's address; an answer that cannot be read counts as no answer.
 */
public final class UploadClient {
    /** The longest side that a picture is sent at; larger ones are scaled down first. */
    public static final int MAX_SIDE = 1280;

    private static final UploadClient INSTANCE = new UploadClient();

    public static UploadClient getInstance() {
        return INSTANCE;
    }

    /**
     * Writes a JPEG copy of the picture at path, scaled down to MAX_SIDE, into the cache, and
     * returns its path. A file that is no picture is sent as it is.
     */
    public static String prepareUploadFile(Context context, String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        File out = new File(context.getCacheDir(), "upload_" + new File(path).getName() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        } finally {
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }

    public void uploadImage(File file, final UploadCallback callback) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("appId", String.valueOf(RefundManager.getInstance().appId))
                .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("image/jpeg")))
                .build();
        String url = AppContext.context.getString(R.string.feedback_server_url) + "guest/upload/img";
        HttpHelper.instance.client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(HttpError.RequestError);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onError(HttpError.RequestError);
                    return;
                }
                UploadResponse uploadResponse = null;
                try {
                    uploadResponse = JsonUtil.fromJson(response.body().string(), UploadResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onSuccess(uploadResponse);
            }
        });
    }

    public interface UploadCallback {
        void onSuccess(UploadResponse response);

        void onError(HttpError error);
    }
}
