/*
 * Declares a Retrofit endpoint that posts a FileUploadRequest body and yields a call for the
 * upload response.
 */
package com.calsario.import_export_module.Interfaces

import com.calsario.import_export_module.Api.FileUploadRequest
import com.calsario.import_export_module.Api.FileUploadRespose
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiInterface {

  /**
   * The relative path resolves against the Retrofit base URL, and nothing is sent until the Call
   * is executed or enqueued.
   */
  @POST("saveCsvFiless")
  fun fileUpload(@Body body: FileUploadRequest): Call<FileUploadRespose>
}
