package com.calsario.import_export_module

import android.content.ContentValues.TAG
import android.util.Log
import androidx.fragment.app.FragmentActivity
import java.io.FileOutputStream

/**
 *
 * **Developer Note:**
 * *When we export data in a file, especially in a customized format,
 * the header of the file should appear the same as the selected export
 * variables by the user. Therefore, we provide the library function which you
 * can utilize in your code.*
 *
 * **Example:**
 * Here, we have been given a library that generates an exported file.
 * To understand the functionality and use of this library,
 * I will provide an example of employee data entry.
 *
 * Let's assume we are entering the following employee data:
 *
 * * `Users :`
 * - `Name           : String`
 * - `Employee ID    : Int`
 * - `Joining Date   : String`
 * - `Department     : String`
 * - `Salary         : Double`
 *
 *
 * * `Default parameters_ids:`
 * - `ID(Index)   :      0`
 * - `Name        :      1`
 * - `Employee ID :      2`
 * - `Joining Date:      3`
 * - `Department  :      4`
 * - `Salary      :      5`
 *
 *
 * * `Employee parameter selected by user for export :`
 * - `ID(Index): 5`
 * - `Employee ID: 2`
 * - `Name: 1`
 * - `Department: 4`
 * - `Salary: 3`
 *
 *
 * @param context: Reference of the activity or fragment
 */
class ExportFileLibrary(private val context: FragmentActivity) {

    /**
     * This method generates the file header and the point rows in the order of the given header ids.
     * The entry at position 0 of the header list is skipped.
     *
     * **Parameters:**
     *
     * 1. [ArrayList <String>] `surveyDataList`  : Comma separated point data to be exported
     * 2. [ArrayList <Int>] `headerList`         : Default parameter ids in the order they are written to the file
     * 3. [String] `filename `    : provided name for created exported file
     * 4. [String] `filePath`     : Path of location where file is created
     */
    fun exportCSVForDefaultOperation(
        surveyDataList: ArrayList<String>,
        headerList: ArrayList<Int>,
        filename: String,
        filePath: String,
    ): String {
        // Output is the header line, then one line per row, each ending in a newline. When
        // surveyDataList is empty nothing is written, and "Points not available..." is returned.
        var fileDataBuilder = StringBuilder()
        var headerRowDataBuilder = StringBuilder()
        var sutVectorPointDataTempBuilder = StringBuilder()
        var zone: String = ""

        //Check if any data is provided for exporting file
        if (surveyDataList.size > 0) {
            //if file data is available then,

            /** Adding header data to file (position 0 is skipped)*/
            for (headerdata in 1 until headerList.size) {
                // Ids outside 1 to 25 match no branch and add no column. The same id listed twice
                // gives two identical columns. Example: [0,1,2,3] gives the header
                // Point_name,Easting,Northing.
                when (headerList[headerdata]) {
                    // The header name for an id and the row field for the same id are matched only
                    // by this shared number. A change to one of the two when blocks must be made
                    // in the other as well, or labels and values drift apart.
                    1 ->
                    {
                        //Adding Point name in file
                        headerRowDataBuilder.append("Point_name,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 0"
                        )

                    }
                    2 ->
                    {
                        //Adding Easting in file
                        headerRowDataBuilder.append("Easting,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 1"
                        )
                    }
                    3 ->
                    {
                        //Adding Northing in file
                        headerRowDataBuilder.append("Northing,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 2"
                        )
                    }
                    4 ->
                    {
                        //Adding Elevation in file
                        headerRowDataBuilder.append("Elevation,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 3"
                        )
                    }
                    5 ->
                    {
                        //Adding Point Code in file
                        headerRowDataBuilder.append("Point Code,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 4"
                        )
                    }
                    6 ->
                    {
                        //Adding Date in file
                        headerRowDataBuilder.append("Date,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 5"
                        )
                    }
                    7 ->
                    {
                        //Adding Time in file
                        headerRowDataBuilder.append("Time,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 6"
                        )
                    }
                    8 ->
                    {
                        //Adding Antenna Height in file
                        headerRowDataBuilder.append("Antenna Height,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 7"
                        )
                    }
                    9 ->
                    {
                        //Adding Record Type in file
                        headerRowDataBuilder.append("Record Type,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 8"
                        )
                    }
                    10 ->
                    {
                        //Adding Precision Type in file
                        headerRowDataBuilder.append("Precision Type,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 9"
                        )
                    }
                    11 ->
                    {
                        //Adding Latitude in file
                        headerRowDataBuilder.append("Latitude,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 10"
                        )
                    }
                    12 ->
                    {
                        //Adding Longitude in file
                        headerRowDataBuilder.append("Longitude,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 11"
                        )
                    }
                    13 ->
                    {
                        //Adding SigmaX in file
                        headerRowDataBuilder.append("SigmaX,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 12"
                        )
                    }
                    14 ->
                    {
                        //Adding SigmaY in file
                        headerRowDataBuilder.append("SigmaY,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 13"
                        )
                    }
                    15 ->
                    {
                        //Adding SigmaZ in file
                        headerRowDataBuilder.append("SigmaZ,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 14"
                        )
                    }
                    16 ->
                    {
                        //Adding PDOP in file
                        headerRowDataBuilder.append("PDOP,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 15"
                        )
                    }
                    17 ->
                    {
                        //Adding HDOP in file
                        headerRowDataBuilder.append("HDOP,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 16"
                        )
                    }
                    18 ->
                    {
                        //Adding VDOP in file
                        headerRowDataBuilder.append("VDOP,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 17"
                        )
                    }
                    19 ->
                    {
                        //Adding TDOP in file
                        headerRowDataBuilder.append("TDOP,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 18"
                        )
                    }
                    20 ->
                    {
                        //Adding GDOP in file
                        headerRowDataBuilder.append("GDOP,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 19"
                        )
                    }
                    21 ->
                    {
                        //Adding Zone in file
                        headerRowDataBuilder.append("Zone,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 20"
                        )
                    }
                    22 ->
                    {
                        //Adding Survey Type in file
                        headerRowDataBuilder.append("SurveyType,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 21"
                        )
                    }
                    23 ->
                    {
                        //Adding prefix in file
                        headerRowDataBuilder.append("Prefix,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 22"
                        )
                    }
                    24 ->
                    {
                        //Adding Misc 1 in file
                        headerRowDataBuilder.append("Misc1,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 23"
                        )
                    }
                    25 ->
                    {
                        //Adding Misc 2 in file
                        headerRowDataBuilder.append("Misc2,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 24"
                        )
                    }
                }
            }


            // If no id from position 1 on is in 1 to 25, the builder stays empty: there is no
            // column to write, so no file is made.
            if (headerRowDataBuilder.isEmpty()) return "Columns not selected..."
            //Removing comma after header data
            val newData: String =
                headerRowDataBuilder.substring(0, headerRowDataBuilder.lastIndexOf(","))
            // The trim above cuts only the comma after the last header name.
            Log.d(
                TAG,
                "newData:  $newData"
            )

            //Appending header data to new line
            fileDataBuilder.append(newData)
            //Adding new line to send next line data to file
            fileDataBuilder.append("\n")


            //Adding Point Data to file
            for (index in surveyDataList.indices) {
                // A fresh builder for each row keeps one row's values from running into the next.
                sutVectorPointDataTempBuilder = StringBuilder()
                // Fields are taken by splitting on every comma with no quoting. A value that
                // itself holds a comma shifts every later field by one position. Example: for the
                // row P1,100.5,200.25 id 2 writes 100.5 and id 3 writes 200.25.
                val sutVectorPointDataTemp = surveyDataList[index]
                for (pointPosition in 1 until headerList.size) {
                    // This read runs for every selected column, whether or not Zone is among them.
                    // So every row needs at least 23 comma separated fields, or split(",")[22]
                    // throws IndexOutOfBoundsException and no file is written.
                    zone = sutVectorPointDataTemp.split(",").toTypedArray()[22]

                    when (headerList[pointPosition]) {
                        // Ids 1 to 5 read fields 0 to 4 in order. Each branch splits the row
                        // again, so the number of splits per row grows with the number of selected
                        // columns.
                        1 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[0] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 0 ")
                        }
                        2 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[1] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 1 ")
                        }
                        3 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[2] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 2 ")
                        }
                        4 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[3] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 3 ")
                        }
                        5 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[4] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 4 ")
                        }
                        6 ->
                        {
                            // Id 6 (Date) reads field 8 and id 7 (Time) reads field 7, so these
                            // two do not follow the order of the ids around them. Fields 5 and 6
                            // of a row are never written by any branch.
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[8] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 7 ")
                        }
                        7 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[7] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 8 ")
                        }
                        8 ->
                        {
                            // From id 8 on, the field index is the id plus one, ending with id 25
                            // reading field 26. So a row must hold 27 fields whenever Misc2 is
                            // selected.
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[9] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 9 ")
                        }
                        9 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[10] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 10 ")
                        }
                        10 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[11] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 11 ")
                        }
                        11 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[12] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 12 ")
                        }
                        12 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[13] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 13 ")
                        }
                        13 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[14] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 14 ")
                        }
                        14 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[15] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 15 ")
                        }
                        15 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[16] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 16 ")
                        }
                        16 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[17] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 17 ")
                        }
                        17 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[18] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 18 ")
                        }
                        18 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[19] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 19 ")
                        }
                        19 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[20] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 20 ")
                        }
                        20 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[21] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 21 ")
                        }
                        21 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[22] + ","
                            )
                            zone = sutVectorPointDataTemp.split(",").toTypedArray()[22]

                            Log.d(TAG, "sendEmailWithAttachment: when 22 ")
                        }
                        22 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[23] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 23 ")
                        }
                        23 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[24] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 24 ")
                        }
                        24 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[25] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 25 ")
                        }
                        25 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[26] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 25 ")
                        }
                    }

                    // Once this loop ends, the trim below cuts the comma after the last value.
                    // Split values never hold a comma, so lastIndexOf always finds that final
                    // separator. The header's ids match here too, so the row is never empty.
                    zone = sutVectorPointDataTemp.split(",").toTypedArray()[22]
                }
                //Removing comma after data
                var newData = sutVectorPointDataTempBuilder.substring(
                    0,
                    sutVectorPointDataTempBuilder.lastIndexOf(",")
                )

                //Appending points data to new line
                fileDataBuilder.append(newData)
                //Adding new line to send next line data to file
                fileDataBuilder.append("\n")
            }


            // write the string to the file
            val pointOut: FileOutputStream =
                FileOutputStream(filePath + "/" + filename)
            // toByteArray() encodes the text as UTF-8. Opening FileOutputStream without the append
            // flag replaces any existing file of that name. The folder in filePath must already
            // exist, or the constructor throws FileNotFoundException.
            pointOut.write(fileDataBuilder.toString().toByteArray())
            pointOut.close()
        }
        else return "Points not available..."

        //Return message if file is generated successfully
        return "File generated Successfully..."
    }

    /**
     * This method generates the file header and the point rows in the order selected by the user.
     * The entry at position 0 of the resulting header list is skipped.
     *
     * **Parameters:**
     *
     * 1. [HashMap   <Int,Int> ]  is created by user's selection of individual parameter that is to be exported
     * * [key]  : Default parameter id
     * * [value]: Index of parameter selected by user
     *
     * 2. [ArrayList <String>] `surveyDataList`  : Comma separated point data to be exported
     * 3. [String] `filename `    : provided name for created exported file
     * 4. [String] `filePath`     : Path of location where file is created
     */
    fun exportCSVForCustomOperation(
        defaultAndDynamicList: HashMap<Int, Int> = hashMapOf<Int, Int>(),
        surveyDataList: ArrayList<String>,
        filename: String,
        filePath: String,
    ): String {
        // This method first builds a header id list from the map and then writes it the same way
        // as exportCSVForDefaultOperation. It also returns a separate message when there are no
        // points.
        var dynamicUserHeader: ArrayList<Int> = ArrayList<Int>()
        var headerList: ArrayList<Int> = ArrayList<Int>()
        var fileDataBuilder = StringBuilder()
        var headerRowDataBuilder = StringBuilder()
        var sutVectorPointDataTempBuilder = StringBuilder()
        var zone: String = ""

        //Check if any data is provided for exporting file
        if (surveyDataList.size > 0) {
            //if file data is available then,

            // The keys and values views of one HashMap iterate in the same entry order. That is
            // what lets index i of the two copies below belong to the same entry. Building either
            // list from another source would break that pairing. The views are copied into lists
            // so entries can be taken by index in the map's iteration order.
            var predefinedKeyList = ArrayList<Int>(defaultAndDynamicList.keys)
            var dynamicValueList = ArrayList<Int>(defaultAndDynamicList.values)
            Log.d(TAG, "sendEmailWithAttachment: dynamicValueList $dynamicValueList")
            Log.d(TAG, "sendEmailWithAttachment: predefinedKeyList $predefinedKeyList")

            /** Initializing dynamic user header*/
            dynamicUserHeader.clear()

            //Adding default empty headers in Header Index List
            for (index in dynamicValueList.indices) {
                // One placeholder 0 per map entry fixes the column count. Id 0 matches no branch,
                // so a slot left unassigned below produces no column.
                dynamicUserHeader.add(0)
            }

            //Placing each default header id at the position selected by the user
            for (index in predefinedKeyList.indices) {
                // Each map value is a column position from 0 up to the map size minus one. A value
                // outside that range throws IndexOutOfBoundsException here. Removing and then
                // inserting at the same index replaces the placeholder without shifting the other
                // slots, so the list size stays equal to the map size. Example: for {1=2, 3=1,
                // 5=0} the entries are taken as (1,2), (3,1), (5,0), and [0,0,0] becomes [0,0,1],
                // then [0,3,1], then [5,3,1].
                dynamicUserHeader.removeAt(dynamicValueList[index])
                // If two keys carry the same position, the key iterated later takes that slot and
                // the earlier id drops out of the export. A slot that no key points at keeps its
                // 0.
                dynamicUserHeader.add(dynamicValueList[index], predefinedKeyList[index])
            }


            // From here on, headerList plays the same role as the headerList parameter of the
            // default method and is read from position 1.
            headerList.addAll(dynamicUserHeader)

            Log.d(TAG, "sendEmailWithAttachment: headerList  $headerList")

            //Adding Dynamic Header Data to file

            for (headerdata in 1 until headerList.size)
            {

                // Slot 0 is never read, so whichever id the user placed at position 0 is left out
                // of both the header and the rows. With [5,3,1], the header line is
                // Northing,Point_name.
                when (headerList[headerdata]) {
                    // This block must stay in step with the one in exportCSVForDefaultOperation
                    // and with the row block below. The same id has to give the same header name
                    // in both methods.
                    1 ->
                    {
                        //Adding Point name in file
                        headerRowDataBuilder.append("Point_name,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 0"
                        )
                    }
                    2 ->
                    {
                        //Adding Easting in file
                        headerRowDataBuilder.append("Easting,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 1"
                        )
                    }
                    3 ->
                    {
                        //Adding Northing in file
                        headerRowDataBuilder.append("Northing,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 2"
                        )
                    }
                    4 ->
                    {
                        //Adding Elevation in file
                        headerRowDataBuilder.append("Elevation,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 3"
                        )
                    }
                    5 ->
                    {
                        //Adding Point Code in file
                        headerRowDataBuilder.append("Point Code,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 4"
                        )
                    }
                    6 ->
                    {
                        //Adding Date in file
                        headerRowDataBuilder.append("Date,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 5"
                        )
                    }
                    7 ->
                    {
                        //Adding Time in file
                        headerRowDataBuilder.append("Time,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 6"
                        )
                    }
                    8 ->
                    {
                        //Adding Antenna Height in file
                        headerRowDataBuilder.append("Antenna Height,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 7"
                        )
                    }
                    9 ->
                    {
                        //Adding Record Type in file
                        headerRowDataBuilder.append("Record Type,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 8"
                        )
                    }
                    10 ->
                    {
                        //Adding Precision Type in file
                        headerRowDataBuilder.append("Precision Type,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 9"
                        )
                    }
                    11 ->
                    {
                        //Adding Latitude in file
                        headerRowDataBuilder.append("Latitude,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 10"
                        )
                    }
                    12 ->
                    {
                        //Adding Longitude in file
                        headerRowDataBuilder.append("Longitude,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 11"
                        )
                    }
                    13 ->
                    {
                        //Adding SigmaX in file
                        headerRowDataBuilder.append("SigmaX,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 12"
                        )
                    }
                    14 ->
                    {
                        //Adding SigmaY in file
                        headerRowDataBuilder.append("SigmaY,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 13"
                        )
                    }
                    15 ->
                    {
                        //Adding SigmaZ in file
                        headerRowDataBuilder.append("SigmaZ,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 14"
                        )
                    }
                    16 ->
                    {
                        //Adding PDOP in file
                        headerRowDataBuilder.append("PDOP,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 15"
                        )
                    }
                    17 ->
                    {
                        //Adding HDOP in file
                        headerRowDataBuilder.append("HDOP,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 16"
                        )
                    }
                    18 ->
                    {
                        //Adding VDOP in file
                        headerRowDataBuilder.append("VDOP,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 17"
                        )
                    }
                    19 ->
                    {
                        //Adding TDOP in file
                        headerRowDataBuilder.append("TDOP,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 18"
                        )
                    }
                    20 ->
                    {
                        //Adding GDOP in file
                        headerRowDataBuilder.append("GDOP,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 19"
                        )
                    }
                    21 ->
                    {
                        //Adding Zone in file
                        headerRowDataBuilder.append("Zone,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 20"
                        )
                    }
                    22 ->
                    {
                        //Adding Survey Type in file
                        headerRowDataBuilder.append("SurveyType,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 21"
                        )
                    }
                    23 ->
                    {
                        //Adding prefix in file
                        headerRowDataBuilder.append("Prefix,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 22"
                        )
                    }
                    24 ->
                    {
                        //Adding Misc 1 in file
                        headerRowDataBuilder.append("Misc1,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 23"
                        )
                    }
                    25 ->
                    {
                        //Adding Misc 2 in file
                        headerRowDataBuilder.append("Misc2,")

                        Log.d(
                            TAG,
                            "sendEmailWithAttachment: Point_name 24"
                        )
                    }
                }
            }


            // With no column to write (the map left at its empty default, or only slot 0 filled)
            // there is no header to trim and no file is made.
            if (headerRowDataBuilder.isEmpty()) return "Columns not selected..."
            //Removing comma after header data
            val newData: String =
                headerRowDataBuilder.substring(0, headerRowDataBuilder.lastIndexOf(","))
            Log.d(
                TAG,
                "newData:  $newData"
            )

            //Appending header data to new line
            fileDataBuilder.append(newData)
            //Adding new line after header data
            fileDataBuilder.append("\n")


            //Adding Point Data to file
            for (index in surveyDataList.indices) {
                // As in the default method, each row is followed by a newline. Example: header H
                // with rows r1 and r2 gives H, r1, r2, each on its own line.
                sutVectorPointDataTempBuilder = StringBuilder()
                val sutVectorPointDataTemp = surveyDataList[index]
                for (pointPosition in 1 until headerList.size)
                {
                    // As in the default method, every row needs at least 23 comma separated
                    // fields, whatever columns are selected, or this read throws before anything
                    // is written.
                    zone = sutVectorPointDataTemp.split(",").toTypedArray()[22]

                    when (headerList[pointPosition]) {
                        1 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[0] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 0 ")
                        }
                        2 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[1] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 1 ")
                        }
                        3 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[2] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 2 ")
                        }
                        4 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[3] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 3 ")
                        }
                        5 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[4] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 4 ")
                        }
                        6 ->
                        {
                            // Id 6 reads field 8 and id 7 reads field 7, matching the default
                            // method. Fields 5 and 6 of a row never reach the file.
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[8] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 7 ")
                        }
                        7 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[7] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 8 ")
                        }
                        8 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[9] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 9 ")
                        }
                        9 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[10] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 10 ")
                        }
                        10 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[11] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 11 ")
                        }
                        11 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[12] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 12 ")
                        }
                        12 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[13] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 13 ")
                        }
                        13 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[14] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 14 ")
                        }
                        14 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[15] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 15 ")
                        }
                        15 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[16] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 16 ")
                        }
                        16 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[17] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 17 ")
                        }
                        17 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[18] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 18 ")
                        }
                        18 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[19] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 19 ")
                        }
                        19 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[20] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 20 ")
                        }
                        20 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[21] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 21 ")
                        }
                        // The Zone column reads field 22, the same field that was already read
                        // before this branch.
                        21 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[22] + ","
                            )
                            zone = sutVectorPointDataTemp.split(",").toTypedArray()[22]

                            Log.d(TAG, "sendEmailWithAttachment: when 22 ")
                        }
                        22 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[23] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 23 ")
                        }
                        23 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[24] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 24 ")
                        }
                        24 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[25] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 25 ")
                        }
                        25 ->
                        {
                            sutVectorPointDataTempBuilder.append(
                                sutVectorPointDataTemp.split(",").toTypedArray()[26] + ","
                            )

                            Log.d(TAG, "sendEmailWithAttachment: when 25 ")
                        }
                    }

                    zone = sutVectorPointDataTemp.split(",").toTypedArray()[22]
                }
                //Removing comma after data
                var newData = sutVectorPointDataTempBuilder.substring(
                    0,
                    sutVectorPointDataTempBuilder.lastIndexOf(",")
                )

                //Appending points data
                fileDataBuilder.append(newData)
                //Adding new line after each point row
                fileDataBuilder.append("\n")
            }


            // write the string to the file
            val pointOut: FileOutputStream =
                FileOutputStream(filePath + "/" + filename)
            // Same write as the default method: the text goes out UTF-8 encoded, an existing file
            // of the same name is overwritten, and a folder in filePath that does not exist makes
            // the open throw.
            pointOut.write(fileDataBuilder.toString().toByteArray())
            pointOut.close()
        }

        else
        {
            // With an empty surveyDataList this text comes back and any existing file at the path
            // is left untouched, as in exportCSVForDefaultOperation.
            return "Points not available..."
        }


        //Return message if file is generated successfully
        return "File generated Successfully..."
    }


}
