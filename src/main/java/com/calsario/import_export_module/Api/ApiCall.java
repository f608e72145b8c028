/*
 * Posts a file-upload body asynchronously through Retrofit and hands the result to a
 * CustomCallback. On success it passes the request code, output request, file name and path back
 * unchanged, so one listener can tell calls apart.
 */
package com.calsario.import_export_module.Api;

import com.calsario.import_export_module.Interfaces.ApiInterface;
import com.calsario.import_export_module.Interfaces.CustomCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCall {

    public void postDataWithBody(FileUploadRequest requestBody, final CustomCallback callback, final int REQUEST_CODE, final String outputRequest, final String fileName, final String filePath)
    {
        /*<----Retrofit Integration-----*/
        ApiClient apiClient=new ApiClient();
        // The base URL is the "cors.api.url" system property, or the fixed default when that
        // property is unset.
        ApiInterface apiService = apiClient.getClient(System.getProperty("cors.api.url", "203.0.113.10:8080/CORS/corsAPI")).create(ApiInterface.class);
        Call<FileUploadRespose> call = apiService.fileUpload(requestBody);

        call.enqueue(new Callback<FileUploadRespose>() {
            @Override
            public void onResponse(Call<FileUploadRespose> call, Response<FileUploadRespose> response) {
                callback.onResponse(call, response,REQUEST_CODE,outputRequest,fileName,filePath);
            }

            @Override
            public void onFailure(Call<FileUploadRespose> call, Throwable t) {
                // On failure only the request code is passed back, not the file details.
                callback.onFailure(call, t, REQUEST_CODE);
            }
        });
    }
}
