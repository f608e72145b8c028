/*
 * Pairs a name with a data string for each of the csv, kml, cpg, dbf, prj, shp and shx files,
 * alongside a result and an error string.
 */
package com.calsario.import_export_module.Api

class FileUploadRespose(
    var result:String,
    var fileName_csv:String,
    var fileData_csv:String,
    var fileName_kml:String,
    var fileData_kml:String,
    var fileName_cpg:String,
    var fileData_cpg:String,
    var fileName_dbf:String,
    var fileData_dbf:String,
    var fileName_prj:String,
    var fileData_prj:String,
    var fileName_shp:String,
    var fileData_shp:String,
    var fileName_shx:String,
    var fileData_shx:String,
    var error:String

) {

    /**
     * Includes every data string in full, so the text grows with the size of the file data it
     * carries.
     */
    override fun toString(): String {
        return "FileUploadRespose(result='$result', fileName_csv='$fileName_csv', fileData_csv='$fileData_csv', fileName_kml='$fileName_kml', fileData_kml='$fileData_kml', fileName_cpg='$fileName_cpg', fileData_cpg='$fileData_cpg', fileName_dbf='$fileName_dbf', fileData_dbf='$fileData_dbf', fileName_prj='$fileName_prj', fileData_prj='$fileData_prj', fileName_shp='$fileName_shp', fileData_shp='$fileData_shp', fileName_shx='$fileName_shx', fileData_shx='$fileData_shx', error='$error')"
    }
}
