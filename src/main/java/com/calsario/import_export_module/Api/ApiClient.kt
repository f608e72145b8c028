/*
 * Builds and caches one Retrofit for API calls, turning a host string into an http base URL with
 * 240-second OkHttp timeouts.
 */
package com.calsario.import_export_module.Api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class ApiClient {
    var retrofit: Retrofit? = null
    var BASE_URL :String = "http://203.0.113.10:8080/meter_survey/api/"
    var okHttpClient: OkHttpClient = OkHttpClient()

     fun getClient(url:String): Retrofit {
         BASE_URL = if(url.isNotEmpty()){
                 "http://$url/"
             }else
                 "http://203.0.113.10:8080/meter_survey/api/"

        okHttpClient = OkHttpClient.Builder()
            .connectTimeout(240, TimeUnit.SECONDS)
            .writeTimeout(240, TimeUnit.SECONDS)
            .readTimeout(240, TimeUnit.SECONDS)
            .build()

        // Later calls return the first-built instance, which keeps its first base URL and client.
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        return retrofit!!
    }


}
