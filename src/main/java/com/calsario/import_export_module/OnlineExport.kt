package com.calsario.import_export_module

import android.content.ContentResolver
import android.content.ContentValues.TAG
import android.content.Context
import android.net.Uri
import android.util.Base64
import android.util.Log
import androidx.core.content.FileProvider
import com.calsario.import_export_module.Api.ApiCall
import com.calsario.import_export_module.Api.FileUploadRequest
import com.calsario.import_export_module.Api.FileUploadRespose
import com.calsario.import_export_module.Interfaces.CustomCallback
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import retrofit2.Call
import retrofit2.Response

/**
 * The `OnlineExport` class is responsible for handling the process of uploading files to a server
 * and parsing the response. It implements the [CustomCallback] interface to handle asynchronous
 * responses.
 *
 * @param context The [Context] in which the application is running.
 */
class OnlineExport(context: Context) : CustomCallback {
    /**
     * Function to upload a file to a server with the given parameters.
     *
     * @param outputFileTypes The list of output file types to be generated.
     * @param filePath The file path.
     * @param filename The file name.
     * @param outputRequest The type of output request (e.g., "allFiles").
     * @param epsg The EPSG code.
     * @return A message indicating the request status.
     */
    fun fileUpload(outputFileTypes: ArrayList<String>, filePath: String?, filename: String?,
        outputRequest: String, epsg: String?, context: Context): String {

        // Both parts are required; the caller gets a message string back and no request is sent.
        if (filePath.isNullOrEmpty() || filename.isNullOrEmpty()) {
            return "filePath or filename is empty..."
        }
        if (epsg == null) {
            return "epsg is empty..."
        }
        // Define the inputFile based on the filePath and filename
        val inputFile = File(filePath, filename)

        // getUriForFile throws IllegalArgumentException if the file is not under a path configured
        // for this authority. Nothing here catches it, so it reaches the caller.
        val contentUri = FileProvider.getUriForFile(context, "com.calsario.surveydemo.fileprovider", inputFile)

        // If the file cannot be read, convertToString returns an empty string and the request is
        // still sent with that empty document.
        val document = convertToString(contentUri, context)

        /**
         * Remove the API dependency for "csv" and "dxf".
         * These formats will not be included in the output file types.
         */
        if (outputFileTypes.contains("csv")) {
            // This changes the caller's list in place, so the caller no longer sees "csv"
            // afterwards. remove() drops only the first match: ["csv", "csv", "kml"] becomes
            // ["csv", "kml"].
            outputFileTypes.remove("csv")
        }
        if (outputFileTypes.contains("dxf")) {
            outputFileTypes.remove("dxf")
        }
        // The input format is always sent as "csv".
        val requestBody = FileUploadRequest(filename, epsg, "csv", outputFileTypes, document)
        // The call is asynchronous. outputRequest, filename and filePath go with it so onResponse
        // can write results beside the input file.
        ApiCall().postDataWithBody(
            requestBody, this, 1, outputRequest, filename, filePath)

        // This only means the request was handed off. The server's result arrives later in
        // onResponse.
        return "You have sent the request Successfully"
    }

    /**
     * Converts the content of a file represented by a [Uri] to a string using Base64 encoding.
     *
     * @param uri The [Uri] representing the file.
     * @param context The [Context] in which the operation is performed.
     * @return The Base64-encoded string representing the file content.
     */
    private fun convertToString(uri: Uri, context: Context): String {
        var encodedBase64 = ""
        try {
            val resolver: ContentResolver = context.contentResolver
            // A null stream becomes a NullPointerException, which the catch below handles; the
            // method then returns "". The stream is closed once read.
            val dataFile: InputStream = resolver.openInputStream(uri)!!

            val bytes: ByteArray = dataFile.use { getBytes(it)!! }
            // DEFAULT breaks the output into lines, and every 3 input bytes become 4 characters,
            // so a 3000-byte file gives 4000 characters plus newlines.
            encodedBase64 = Base64.encodeToString(bytes, Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("error", "onActivityResult: $e")
        }
        return encodedBase64
    }

    /**
     * Converts the content of an [InputStream] to a byte array.
     *
     * @param inputStream The [InputStream] to be converted.
     * @return The byte array representing the content of the [InputStream].
     */
    @Throws(IOException::class)
    fun getBytes(inputStream: InputStream): ByteArray? {
        val byteBuffer = ByteArrayOutputStream()
        val bufferSize = 1024
        val buffer = ByteArray(bufferSize)
        var len = 0
        // len is the number of bytes actually read, so the last chunk is written only partly. A
        // 2500-byte stream is read as 1024 + 1024 + 452.
        while (inputStream.read(buffer).also { len = it } != -1) {
            byteBuffer.write(buffer, 0, len)
        }
        // Always returns a non-null array, which is empty when the stream is empty.
        return byteBuffer.toByteArray()
    }

    /**
     * Callback function that is called when a response is received for the file upload request.
     *
     * @param call The [Call] object representing the API request.
     * @param response The [Response] object representing the API response.
     * @param tag The tag associated with the request.
     * @param outputRequest The type of output request.
     * @param filename The file name.
     * @param filePath The file path.
     */
    override fun onResponse(
        call: Call<FileUploadRespose>?, response: Response<FileUploadRespose>?,
        tag: Int, outputRequest: String, filename: String, filePath: String) {
        try {
            // A null response throws here and is logged by the catch below. No files are written.
            val uploadResponse: FileUploadRespose? = response!!.body()
            Log.d(TAG, "onResponse: ${uploadResponse}")
            if (uploadResponse != null) {

                if (uploadResponse.result != null) {
                    // The comparison is exact and case-sensitive; any other result writes nothing.
                    if (uploadResponse.result.equals("success")) {
                        /** It may throw exception in case of bad quality of data*/
                        base64toFile(uploadResponse, outputRequest, filename, filePath)
                    }
                }
                // This runs on success too, so the error field is logged either way.
                Log.d(TAG, "onResponse: ${uploadResponse.error}")
            } else {
                Log.d(TAG, "onResponse: File not generate, try after some time.")
            }
        } catch (ex: Exception) {
            // An exception thrown while decoding or writing leaves any files already written in
            // place.
            Log.e("catchException", "" + ex)
        }
    }

    /**
     * Callback function that is called when a request fails.
     *
     * @param call The [Call] object representing the API request.
     * @param t The [Throwable] representing the error that occurred.
     * @param tag The tag associated with the request.
     */
    override fun onFailure(call: Call<*>?, t: Throwable?, tag: Int) {}

    /**
     * Converts the base64 encoded data received from the server to files.
     *
     * @param uploadResponse The [FileUploadRespose] object containing the file data.
     * @param outputRequest The type of output request.
     * @param filename The file name.
     * @param filePath The file path.
     */
    private fun base64toFile(uploadResponse: FileUploadRespose?, outputRequest: String, filename: String, filePath: String) {
        // contains() matches substrings, so one outputRequest can select several groups. If it has
        // both "shp" and "allFiles", the shapefile parts are written twice.
        if (outputRequest.contains("kml")) {
            // The extension is added to the full filename, so "pts.csv" becomes "pts.csv.kml" in
            // filePath. An existing file with that name is overwritten.
            FileOutputStream(File("$filePath/${filename}.kml")).use { fos ->
                fos.write(Base64.decode(uploadResponse?.fileData_kml, Base64.NO_WRAP))
            }
        }
        if (outputRequest.contains("shp")) {
            FileOutputStream(File("$filePath/${filename}.cpg")).use { fos ->
                fos.write(Base64.decode(uploadResponse?.fileData_cpg, Base64.NO_WRAP))
            }
            FileOutputStream(File("$filePath/${filename}.dbf")).use { fos ->
                fos.write(Base64.decode(uploadResponse?.fileData_dbf, Base64.NO_WRAP))
            }
            FileOutputStream(File("$filePath/${filename}.prj")).use { fos ->
                fos.write(Base64.decode(uploadResponse?.fileData_prj, Base64.NO_WRAP))
            }
            FileOutputStream(File("$filePath/${filename}.shp")).use { fos ->
                fos.write(Base64.decode(uploadResponse?.fileData_shp, Base64.NO_WRAP))
            }
            FileOutputStream(File("$filePath/${filename}.shx")).use { fos ->
                fos.write(Base64.decode(uploadResponse?.fileData_shx, Base64.NO_WRAP))
            }
        }
        if (outputRequest.contains("allFiles")) {
            FileOutputStream(File("$filePath/${filename}.cpg")).use { fos ->
                fos.write(Base64.decode(uploadResponse?.fileData_cpg, Base64.NO_WRAP))
            }
            FileOutputStream(File("$filePath/${filename}.dbf")).use { fos ->
                fos.write(Base64.decode(uploadResponse?.fileData_dbf, Base64.NO_WRAP))
            }
            FileOutputStream(File("$filePath/${filename}.prj")).use { fos ->
                fos.write(Base64.decode(uploadResponse?.fileData_prj, Base64.NO_WRAP))
            }
            FileOutputStream(File("$filePath/${filename}.shp")).use { fos ->
                fos.write(Base64.decode(uploadResponse?.fileData_shp, Base64.NO_WRAP))
            }
            FileOutputStream(File("$filePath/${filename}.shx")).use { fos ->
                fos.write(Base64.decode(uploadResponse?.fileData_shx, Base64.NO_WRAP))
            }
            FileOutputStream(File("$filePath/${filename}.kml")).use { fos ->
                fos.write(Base64.decode(uploadResponse?.fileData_kml, Base64.NO_WRAP))
            }
        }
    }
}
