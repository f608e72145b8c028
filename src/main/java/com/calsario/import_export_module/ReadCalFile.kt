package com.calsario.import_export_module

import android.content.ContentValues.TAG
import android.content.Context
import android.net.Uri
import android.util.Log
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

/**
 * A class for reading CAL (Calibration) files and extracting relevant data from them.
 *
 * @param context The application context.
 */
class ReadCalFile(private val context: Context) {

    /**
     * The identifier for the horizontal calibration (50 KI).
     */
    private var identifier_50KI: String? = null
    /**
     * The original northing value for the horizontal calibration (50 KI).
     */
    private var originNorthing_50KI: Double? = null
    /**
     * The original easting value for the horizontal calibration (50 KI).
     */
    private var originEasting_50KI: Double? = null
    /**
     * The y-axis translation value for the horizontal calibration (50 KI).
     */
    private var ty_50KI: Double? = null
    /**
     * The x-axis translation value for the horizontal calibration (50 KI).
     */
    private var tx_50KI: Double? = null
    /**
     * The angle value for the horizontal calibration (50 KI).
     */
    private var angleValue_50KI: Double? = null
    /**
     * The scale value for the horizontal calibration (50 KI).
     */
    private var scaleValue_50KI: Double? = null
    /**
     * The identifier for the lat/long (64 KI[3]) calibration.
     */
    private var identifier_64KI3: String? = null
    /**
     * The latitude for the lat/long (64 KI[3]) calibration.
     */
    private var lat_64KI3: String? = null
    /**
     * The longitude for the lat/long (64 KI[3]) calibration.
     */
    private var long_64KI3: String? = null
    /**
     * The false easting for the lat/long (64 KI[3]) calibration.
     */
    private var falseEasting_64KI3: String? = null
    /**
     * The false northing for the lat/long (64 KI[3]) calibration.
     */
    private var falseNorthing_64KI3: String? = null
    /**
     * The original northing value for the vertical calibration (81 KI[1]).
     */
    private var originNorthingVertical_81KI1: String? = null
    /**
     * The original easting value for the vertical calibration (81 KI[1]).
     */
    private var originEastingVertical_81KI1: String? = null
    /**
     * The vertical shift value for the vertical calibration (81 KI[1]).
     */
    private var verticalShift_81KI1: String? = null
    /**
     * The y-z slope average value for the vertical calibration (81 KI[1]).
     */
    private var yzSlopeAvg_81KI1: String? = null
    /**
     * The x-z slope average value for the vertical calibration (81 KI[1]).
     */
    private var xzSlopeAvg_81KI1: String? = null
    /**
     * The radius for the spheroidal parameter (49 KI[3]).
     */
    private var radius_49KI3: String? = null
    /**
     * The flattening for the spheroidal parameter (49 KI[3]).
     */
    private var flatings_49KI3: String? = null
    /**
     * The additional value for the spheroidal parameter (49 KI[3]).
     */
    private var value3_49KI3: String? = null
    /**
     * The point name for the 66TP record.
     */
    private var pointName_66TP: String? = null
    /**
     * The latitude for the 66TP record.
     */
    private var latitude_66TP: String? = null
    /**
     * The longitude for the 66TP record.
     */
    private var longitude_66TP: String? = null
    /**
     * The variable elevation for the 66TP record.
     */
    private var variableElevation_66TP: String? = null
    /**
     * The identifier for the 69KI record.
     */
    private var identifier_69KI: String? = null
    /**
     * The point name for the 69KI record.
     */
    private var pointName_69KI: String? = null
    /**
     * The identifier for the B1CB record.
     */
    private var identifier_B1CB: String? = null

    var line: String? = null

    private var filePath: String? = null

    /**
     * The lines of the file read last; each read starts it afresh.
     */
    var tempArrayList: ArrayList<String> = ArrayList()

    /**
     * Function to get the CAL data file from a given file URI.
     *
     * @param fileUri The URI of the CAL file.
     * @param fileName The name under which the file is copied to the app folder.
     * @return The CalEntityData object containing the parsed data.
     */
    fun getCalFileData(fileUri: Uri, fileName: String):  CalEntityData{
        var dataList: CalEntityData? = null
        try {
            // Read the input stream from the URI
            val inputStream: InputStream? = context.contentResolver.openInputStream(fileUri)

            // Create or get the app-specific folder
            val appFolder = context.getExternalFilesDir(null)

            // Create an output stream to write the file to the app folder
            val outputFile = File(appFolder, fileName)
            // An existing copy with the same fileName in the app folder is overwritten.
            val outputStream = FileOutputStream(outputFile)

            // Read data from the input stream and write it to the output stream
            val buffer = ByteArray(4 * 1024)
            var bytesRead: Int
            // If openInputStream returns null, the copy is empty and parsing returns data with
            // nothing new set.
            if (inputStream != null) {
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                }
            }

            // The copy is closed before fetchDataFromAppFolder reopens it for reading.
            outputStream.close()

            // Close the input stream
            inputStream?.close()

            dataList = fetchDataFromAppFolder(outputFile)

        } catch (e: IOException) {
            e.printStackTrace()
            // The caller gets the real cause, not a NullPointerException from dataList below.
            throw e
        }
        return dataList!!
    }

    /**
     * Function to fetch the data from a CAL file and extract the relevant information.
     *
     * @param calFile The CAL file in the app folder.
     * @return The CalEntityData object containing the parsed data.
     */
    private fun fetchDataFromAppFolder(calFile: File): CalEntityData {
        var dataList: CalEntityData? = null
        try {
            // Holds the path of the copy that is being parsed.
            filePath = calFile.toString()
            tempArrayList.clear()
            val inputStream: InputStream = FileInputStream(calFile)

            val bufferReader = BufferedReader(InputStreamReader(inputStream))
            val stringBuilder = StringBuilder()
            var line: String? = bufferReader.readLine()

            while (line != null) {
                tempArrayList.add(line)
                stringBuilder.append(line).append("\n")
                line = bufferReader.readLine()
            }

            bufferReader.close()
            // A fresh reader parses, so no record of a file read earlier on this instance
            // overwrites or fills in this file's data.
            dataList = ReadCalFile(context).readCALFile(tempArrayList)

        } catch (e: IOException) {
            e.printStackTrace()
            Log.d(TAG, "fetchDataFromAppFolder: ${e.message}")
            throw e
        }
        return dataList!!
    }

    /**
     * Function to read and parse the CAL file and extract the relevant data.
     *
     * @param tempArrayList The ArrayList of lines read from the CAL file.
     * @return The CalEntityData object containing the parsed data.
     */
    private fun readCALFile(tempArrayList : ArrayList<String>): CalEntityData {
        try {

            // Only the text before the first ", " in each line is used.
            val splitData = tempArrayList.map { it.split(", ") }

            splitData.forEach {
                Log.d(TAG, "readText:splitData ==" + it)

                val recordText = it[0]
                val regex = "\\s+".toRegex()
                // A line with leading whitespace splits into an empty first token, so values[0] is
                // "" and the later indices move up by one.
                val values = recordText.split(regex)

                // The tag can be any token on the line, not only the first. The first matching
                // branch wins, and a later line of the same kind overwrites an earlier one.
                if (values.isNotEmpty() && values.contains("50KI")) {
                    // Process 50KI line
                    identifier_50KI  = values[0]
                    // Fewer than seven tokens or a non-numeric value throws
                    // IndexOutOfBoundsException or NumberFormatException. The IOException handler
                    // below does not catch either, so they reach the caller.
                    originNorthing_50KI  = values[1].toDouble()
                    originEasting_50KI  = values[2].toDouble()
                    ty_50KI  = values[3].toDouble()
                    tx_50KI  = values[4].toDouble()
                    angleValue_50KI  = values[5].toDouble()
                    scaleValue_50KI  = values[6].toDouble()

                    Log.d(
                        TAG, "readCAL: HoritionalCal == " +
                                "Identifier:50KI:=${identifier_50KI }" +
                                "originNorthing:=${originNorthing_50KI }" +
                                "originEasting:=${originEasting_50KI }" +
                                "ty:=${ty_50KI }" +
                                "tx:=${tx_50KI }" +
                                "angleValue:=${angleValue_50KI }" +
                                "scaleValue:=${scaleValue_50KI }"
                    )

                } else if (values.isNotEmpty() && values.contains("64KI3")) {
                    // Process 64KI line
                    identifier_64KI3  = values[0]
                    // These values are kept as text, not converted to numbers like the 50KI
                    // values.
                    lat_64KI3  = values[1]
                    long_64KI3  = values[2]
                    falseEasting_64KI3  = values[3]
                    falseNorthing_64KI3  = values[4]

                } else if (values.isNotEmpty() && values.contains("81KI1")) {
                    // Process 81KI line
                    originNorthingVertical_81KI1  = values[1]
                    originEastingVertical_81KI1  = values[2]
                    verticalShift_81KI1  = values[3]
                    yzSlopeAvg_81KI1  = values[4]
                    xzSlopeAvg_81KI1  = values[5]

                } else if (values.isNotEmpty() && values.contains("49KI3")) {
                    // Process 49KI line
                    radius_49KI3  = values[1]
                    flatings_49KI3  = values[2]
                    value3_49KI3  = values[3]

                } else if (values.isNotEmpty() && values.contains("66TP")) {
                    // Process 66TP line
                    pointName_66TP  = values[1]
                    latitude_66TP  = values[2]
                    longitude_66TP  = values[3]
                    variableElevation_66TP  = values[4]

                } else if (values.isNotEmpty() && values.contains("69KI")) {
                    // Process 69KI line
                    identifier_69KI  = values[0]
                    pointName_69KI  = values[1]

                } else if (values.isNotEmpty() && values.contains("B1CB")) {
                    // Process B1CB line
                    identifier_B1CB  = values[0]
                }
            }
        } catch (e: IOException) {
            Log.d(TAG, "readCAL: ${e.message}")
        }
        // Any record type missing from the file leaves its fields null, as each parse runs on a
        // fresh reader.
        return CalEntityData(
            identifier_50KI , originNorthing_50KI , originEasting_50KI , ty_50KI , tx_50KI ,
            angleValue_50KI , scaleValue_50KI , identifier_64KI3 , lat_64KI3 , long_64KI3 ,
            falseEasting_64KI3 , falseNorthing_64KI3 , originNorthingVertical_81KI1 ,
            originEastingVertical_81KI1 , verticalShift_81KI1 , yzSlopeAvg_81KI1 ,
            xzSlopeAvg_81KI1 ,radius_49KI3 , flatings_49KI3 , value3_49KI3 , pointName_66TP ,
            latitude_66TP , longitude_66TP , variableElevation_66TP , identifier_69KI ,
            pointName_69KI , identifier_B1CB
        )
    }

}
