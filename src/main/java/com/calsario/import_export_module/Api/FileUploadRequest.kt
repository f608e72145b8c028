/*
 * Holds one upload's file name, EPSG code, data, and nullable file_input and file_output.
 */
package com.calsario.import_export_module.Api

class FileUploadRequest(
    var file_name:String,
    var epsg:String,
    var file_input:String?,
    var file_output:ArrayList<String>?,
    var file_data:String

) {

}
