/*
 * Retrofit GET to a full URL supplied per call, returning the raw response body.
 */
package app.api.remote;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;
import retrofit2.Call;

public interface RawApi {
    @GET
    Call<ResponseBody> fetchUrl(@Url String url);
}
