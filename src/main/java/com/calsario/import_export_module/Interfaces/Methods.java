/*
 * Retrofit endpoints whose target URL is given on each call through @Url; the body variant sends
 * the request with a JSON Content-Type header.
 */
package com.calsario.import_export_module.Interfaces;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface Methods {

    @POST
    Call<ResponseBody> postApiWithoutBody(@Url String url);

    @Headers("Content-Type: application/json")
    @POST
    Call<ResponseBody> postApiWithBody(@Body RequestBody request,@Url String url);
}
