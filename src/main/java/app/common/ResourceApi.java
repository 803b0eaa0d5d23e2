/*
 * Retrofit service whose only GET call takes the full address per request instead of a fixed path.
 */
package app.common;

import okhttp3.ResponseBody;

import retrofit2.Call;

import retrofit2.http.GET;

import retrofit2.http.Url;

public interface ResourceApi {
    @GET
    Call<ResponseBody> fetchResource(@Url String url);
}
