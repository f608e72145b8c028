/*
 * Listener for upload results: success gets the typed call, the response and the caller's context
 * echoed back, while failure gets only the request code.
 */
package com.calsario.import_export_module.Interfaces;

import com.calsario.import_export_module.Api.FileUploadRespose;

import retrofit2.Call;
import retrofit2.Response;

public interface CustomCallback {
    void onResponse(Call<FileUploadRespose> call, Response<FileUploadRespose> response,int request_code, String outputRequest, String fileName, String filePath);
    void onFailure(Call<?> call, Throwable t,int request_code);

}
