/*
 * Copies a DXF file chosen by a content Uri into the app's external files folder, reads it back as
 * lines and collects the values of points, multiline text, circles, lines, arcs and polylines from
 * its ENTITIES section. getDXFData copies the data, fetchDataFromAppFolder reads the copy into a
 * line list, and importDxf scans that list and returns a DXFEntityData holding one map per entity
 * type. The line list, the entity names and the maps are fields that each read or import resets,
 * so calls on one instance share them. Group codes are matched as exact strings, so their leading
 * spaces matter.
 */
package com.calsario.import_export_module

import android.content.ContentValues.TAG
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

/**
 * Uses the context for its content resolver and its external files folder.
 */
class ImportFileLibrary(private val context: Context) {
    private var newDataList = HashMap<String, ArrayList<String>>()
    private var filePath : String? = null
    /**
     * Full text of the last file parsed, set only after importDxf has returned.
     */
    private var fileData = ""

    /**
     * Returns every line of the Uri's content without line terminators. use closes the reader, and
     * the stream under it, even when reading throws, while an IOException from opening or reading
     * goes to the caller.
     */
    @Throws(IOException::class)
    fun readFile(uri: Uri): List<String> {
        val newFile = context.contentResolver.openInputStream(uri)
        val streamReader = InputStreamReader(newFile)
        return BufferedReader(streamReader).use { it.readLines() }
    }

    /**
     * Takes the display name from the provider's first row, or the Uri path when the query gives
     * no cursor, and appends the text after the last dot as the extension. "plan.v2.dxf" gives
     * "plan.v2.dxf,dxf". A name with no dot gives lastIndexOf -1, so the extension is the whole
     * name and "plan" gives "plan,plan".
     */
    fun getFileDetail(uri: Uri): String {
        val cursor = context.contentResolver.query(uri, null, null, null, null)
        val fileName: String = if (cursor == null) {
            uri.path.toString()
        } else {
            cursor.moveToFirst()
            val idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val name: String = cursor.getString(idx)
            cursor.close()
            name
        }
        val fileExt = fileName.substring(fileName.lastIndexOf(".")+1)
        return "$fileName,$fileExt"
    }

    /**
     * Returns null when an IOException occurs while opening, naming or copying. The copy is
     * written under fileName in the external files folder, replacing any file of that name, and is
     * parsed from there.
     */
    fun getDXFData(fileUri: Uri, fileName: String):DXFEntityData? {
        var dataList:DXFEntityData? = null
        try {
            val inputStream: InputStream? = context.contentResolver.openInputStream(fileUri)

            // Get a reference to the app's external files directory
            val appFolder: File? = context.getExternalFilesDir(null)
            // Create a file within the app's folder to save the data
            val outputFile = resolveInFolder(appFolder, fileName)

            // Copy data from the content resolver's InputStream to the file's OutputStream
            val outputStream = FileOutputStream(outputFile)
            // Copies in 4096-byte chunks. read returns -1 at the end and stores each count in
            // bytesRead, so only the bytes just read are written.
            val buffer = ByteArray(4096)
            var bytesRead: Int = 0
            // When the provider gives no stream, the output file is still created empty. Parsing
            // it finds no ENTITIES line, so the result holds empty maps.
            inputStream?.let {
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                }
            }
            outputStream.close()
            inputStream?.close()
            // Parsing runs on the saved copy only after both streams are closed, so the copy is
            // complete when it is read.
            dataList = fetchDataFromAppFolder(outputFile)
            Log.d(TAG, "saveFileToAppFolder:data ${newDataList.size}")
        } catch (e: IOException) {
            e.printStackTrace()
            Log.d(TAG, "saveFileToAppFolder:data ${newDataList.size}")
        }
        return dataList
    }

    /**
     * Returns folder/name only when its canonical path lies strictly inside the folder's canonical
     * path. The separator is appended so that a sibling such as "files2", or the folder itself,
     * fails. With folder /x/files, "a.dxf" gives /x/files/a.dxf and passes, while "../a.dxf" gives
     * /x/a.dxf and throws. A null folder is checked against the current directory's path.
     */
    @Throws(IOException::class)
    private fun resolveInFolder(folder: File?, name: String): File {
        val basePath = (folder ?: File("")).canonicalPath
        val target = File(folder, name)
        if (!target.canonicalPath.startsWith(basePath + File.separator)) {
            throw IOException("Invalid file name: $name")
        }
        return target
    }

    /**
     * Lines of the most recent file read. fetchDataFromAppFolder clears and refills it and hands
     * it to importDxf.
     */
    private var dxfDataList = ArrayList<String>()
    /**
     * Records the path, reads the copied file line by line into dxfDataList and parses it with
     * importDxf.
     */
    fun fetchDataFromAppFolder(file: File): DXFEntityData {
        var dataList:DXFEntityData? = null
        try {
            filePath = file.toString()
            // Each file is read afresh, so an earlier file's lines are not scanned again.
            dxfDataList.clear()

            // Create a FileInputStream to read the file from the app's folder
            val inputStream = FileInputStream(file)

            // Create a BufferedReader to read the file content line by line
            val reader = BufferedReader(InputStreamReader(inputStream))

            // Read the file content and store it in a StringBuilder
            val stringBuilder = StringBuilder()
            var line: String? = null
            // readLine returns null at the end of the file. It strips the line terminator but not
            // leading spaces, which the group-code matching in importDxf relies on.
            while (reader.readLine().also { line = it } != null) {
                line?.let {
                    dxfDataList.add(it)
                    // The kept text ends every line with "\n", the last line included, whatever
                    // terminator the file used.
                    stringBuilder.append(it).append("\n")
                }
            }

            Log.d(TAG, "temp_String: $dxfDataList")
            reader.close()

            // return a class => dataList
            dataList = importDxf(dxfDataList)
            Log.d(TAG, "fetchDataFromAppFolder: ${dataList.lwPolylineMap}")
            // Keep the fetched file content
            fileData = stringBuilder.toString()
            Log.d(TAG, "fetchDataFromAppFolder: ${fileData.length}")
        } catch (e: IOException) {
            e.printStackTrace()
            Log.d(TAG, "fetchDataFromAppFolder: ${e.message}")
        }
        return dataList!!
    }
    /**
     * Entity and section names that end a per-entity scan in importDxf; it is refilled on each
     * import.
     */
    private val entitiesList = ArrayList<String>()

    /**
     * One map per entity type, keyed by a type prefix and a running count. Each value holds the
     * collected value lines in file order, except polylines and polygons, which hold one list per
     * vertex.
     */
    private var pointMap = HashMap<String, ArrayList<String>>()
    private var mTextMap = HashMap<String, ArrayList<String>>()
    private var circleMap = HashMap<String, ArrayList<String>>()
    private var lineMap = HashMap<String, ArrayList<String>>()
    private var arcMap = HashMap<String, ArrayList<String>>()
    private var lwPolylineMap = HashMap<String, ArrayList<String>>()
    private var polylineMap = HashMap<String, ArrayList<ArrayList<String>>>()
    private var polygonMap = HashMap<String, ArrayList<ArrayList<String>>>()

    fun importDxf(dxfDataList: ArrayList<String>): DXFEntityData {
        // Each import starts afresh: the names once, and new maps, so an earlier result keeps its
        // own entities and none of them come back in this one.
        entitiesList.clear()
        pointMap = HashMap()
        mTextMap = HashMap()
        circleMap = HashMap()
        lineMap = HashMap()
        arcMap = HashMap()
        lwPolylineMap = HashMap()
        polylineMap = HashMap()
        polygonMap = HashMap()
        // ENDSEC is listed so that the last entity's scan stops at the section end, and VERTEX so
        // that another entity's scan stops at a vertex. TEXT, ENDSEC and VERTEX have no handler
        // below, so they only end scans.
        entitiesList.addAll(
            listOf("POINT", "TEXT", "MTEXT", "LINE", "ARC", "CIRCLE", "POLYLINE", "LWPOLYLINE", "ENDSEC", "VERTEX")
        )

        // Scanning starts at the first "ENTITIES" line; a file without one gives no entities.
        var index_counter = dxfDataList.indexOf("ENTITIES")
        // The end is the first ENDSEC at or after ENTITIES, searched without the list's last line.
        // ENTITIES at 120 and ENDSEC at 400 give sublist index 280, so the end is 400. With no
        // ENDSEC there, indexOf gives -1 and the end is one below the start, so nothing is
        // scanned.
        val end_counter = if (index_counter < 0) index_counter else dxfDataList.subList(index_counter, dxfDataList.size - 1).indexOf("ENDSEC") + index_counter
        while (index_counter < end_counter) {
            val currentWord = dxfDataList[index_counter]
            if (currentWord in entitiesList) {
                if (currentWord == "POINT") {
                    var pointLoopFlag = true
                    // The scan starts at the entity's subclass marker, or at its name when it
                    // has none (see subclassMarkerIndex).
                    var pointLoopCounter = subclassMarkerIndex(dxfDataList, index_counter, "AcDbPoint")
                    val tempPointList = ArrayList<String>()
                    val pointMatchList = arrayListOf(" 10", " 20", " 30")

                    // Each step looks one line ahead. A code line in the match list adds the value
                    // line after it, and the scan stops when the next line is a listed name. For
                    // "AcDbPoint", " 10", "1.5", " 20", "2.0", " 30", "0.0", "  0", "LINE" the
                    // list becomes [1.5, 2.0, 0.0] and the scan stops on "  0".
                    while (pointLoopFlag) {
                        if (dxfDataList[pointLoopCounter + 1] in entitiesList) {
                            // Keys count up from the map's current size, so the first point is
                            // "Pt_1" and the second "Pt_2". The stored list is the one just
                            // filled.
                            val pointPrefix = "Pt_" + (pointMap.size + 1)
                            pointMap[pointPrefix] = tempPointList
                            pointLoopFlag = false
                            index_counter = pointLoopCounter
                        } else {
                            val currentWordInLoop = dxfDataList[pointLoopCounter]
                            if (currentWordInLoop in pointMatchList) {
                                tempPointList.add(dxfDataList[pointLoopCounter + 1])
                                pointLoopCounter++
                            } else {
                                pointLoopCounter++
                            }
                        }
                    }
                }

                // MTEXT keeps only the values after a " 1" or "  1" code, so text under any other
                // code is not collected.
                if (currentWord == "MTEXT") {
                    var mTextLoopFlag = true
                    var mTextLoopCounter = subclassMarkerIndex(dxfDataList, index_counter, "AcDbMText")
                    val tempMTextList = ArrayList<String>()
                    val mTextMatchList =
                        arrayListOf(" 1", "  1")
                    while (mTextLoopFlag) {
                        if (dxfDataList[mTextLoopCounter + 1] in entitiesList) {
                            val mTextPrefix = "txt_" + (mTextMap.size + 1)
                            mTextMap[mTextPrefix] = tempMTextList
                            mTextLoopFlag = false
                            index_counter = mTextLoopCounter
                        } else {
                            val currentWordInLoop = dxfDataList[mTextLoopCounter]
                            if (currentWordInLoop in mTextMatchList) {
                                tempMTextList.add(dxfDataList[mTextLoopCounter + 1])
                                mTextLoopCounter++
                            } else {
                                mTextLoopCounter++
                            }
                        }
                    }
                }

                // Collects the center's x, y and z and the radius, codes 10, 20, 30 and 40 with
                // either padding, in the order the file gives them. Keys read "1Cr1", "1Cr2" and
                // so on.
                if (currentWord == "CIRCLE") {
                    var circleLoopFlag = true
                    var circleLoopCounter = subclassMarkerIndex(dxfDataList, index_counter, "AcDbCircle")
                    val tempCircleList = ArrayList<String>()
                    val circleMatchList =
                        arrayListOf(" 10", " 20", " 30", " 40", "  10", "  20", "  30", "  40")
                    while (circleLoopFlag) {
                        if (dxfDataList[circleLoopCounter + 1] in entitiesList) {
                            val circlePrefix = "1Cr" + (circleMap.size + 1)
                            circleMap[circlePrefix] = tempCircleList
                            circleLoopFlag = false
                            index_counter = circleLoopCounter
                        } else {
                            val currentWordInLoop = dxfDataList[circleLoopCounter]
                            if (currentWordInLoop in circleMatchList) {
                                tempCircleList.add(dxfDataList[circleLoopCounter + 1])
                                circleLoopCounter++
                            } else {
                                circleLoopCounter++
                            }
                        }
                    }
                }

                // Collects start-point codes 10, 20 and 30 and end-point codes 11, 21 and 31, so a
                // full line gives six values in file order under keys "Ln1", "Ln2" and so on.
                if (currentWord == "LINE") {
                    var lineLoopFlag = true
                    var lineLoopCounter = subclassMarkerIndex(dxfDataList, index_counter, "AcDbLine")
                    val tempLineList = ArrayList<String>()
                    val lineMatchList = arrayListOf(
                        " 10",
                        " 20",
                        " 30",
                        "  10",
                        "  20",
                        "  30",
                        " 11",
                        " 21",
                        " 31",
                        "  11",
                        "  21",
                        "  31"
                    )
                    while (lineLoopFlag) {
                        if (dxfDataList[lineLoopCounter + 1] in entitiesList) {
                            val linePrefix = "Ln" + (lineMap.size + 1)
                            lineMap[linePrefix] = tempLineList
                            lineLoopFlag = false
                            index_counter = lineLoopCounter
                        } else {
                            val currentWordInLoop = dxfDataList[lineLoopCounter]
                            if (currentWordInLoop in lineMatchList) {
                                tempLineList.add(dxfDataList[lineLoopCounter + 1])
                                lineLoopCounter++
                            } else {
                                lineLoopCounter++
                            }
                        }
                    }
                }

                // The scan starts at the AcDbCircle marker and runs to the next entity name. It
                // therefore also picks up the 50 and 51 angles that follow the center and radius.
                // Keys read "Ar1" onward.
                if (currentWord == "ARC") {
                    var arcLoopFlag = true
                    var arcLoopCounter = subclassMarkerIndex(dxfDataList, index_counter, "AcDbCircle")
                    val tempArcList = ArrayList<String>()
                    val arcMatchedList = arrayListOf(
                        " 10",
                        " 20",
                        " 30",
                        " 40",
                        " 50",
                        " 51",
                        "  10",
                        "  20",
                        "  30",
                        "  40",
                        "  50",
                        "  51"
                    )
                    while (arcLoopFlag) {
                        if (dxfDataList[arcLoopCounter + 1] in entitiesList) {
                            val arcPrefix = "Ar" + (arcMap.size + 1)
                            arcMap[arcPrefix] = tempArcList
                            arcLoopFlag = false
                            index_counter = arcLoopCounter
                        } else {
                            val currentWordInLoop = dxfDataList[arcLoopCounter]
                            if (currentWordInLoop in arcMatchedList) {
                                tempArcList.add(dxfDataList[arcLoopCounter + 1])
                                arcLoopCounter++
                            } else {
                                arcLoopCounter++
                            }
                        }
                    }
                }

                // Collects only the 10 and 20 codes, so the list alternates x and y for each
                // vertex: two vertices give [x1, y1, x2, y2]. Keys read "Pl1_" onward, the same
                // form polylineMap uses, but in a separate map.
                if (currentWord == "LWPOLYLINE") {
                    var lwPolylineLoopFlag = true
                    var lwPolylineLoopCounter = subclassMarkerIndex(dxfDataList, index_counter, "AcDbPolyline")
                    val tempLwPolylineList = ArrayList<String>()
                    val lwPolylineMatchList =
                        arrayListOf(" 10", " 20", "  10", "  20")
                    while (lwPolylineLoopFlag) {
                        if (dxfDataList[lwPolylineLoopCounter + 1] in entitiesList) {
                            val lwPolylinePrefix = "Pl" + (lwPolylineMap.size + 1) + '_'
                            lwPolylineMap[lwPolylinePrefix] = tempLwPolylineList
                            lwPolylineLoopFlag = false
                            index_counter = lwPolylineLoopCounter
                        } else {
                            val currentWordInLoop = dxfDataList[lwPolylineLoopCounter]
                            if (currentWordInLoop in lwPolylineMatchList) {
                                tempLwPolylineList.add(dxfDataList[lwPolylineLoopCounter + 1])
                                lwPolylineLoopCounter++
                            } else {
                                lwPolylineLoopCounter++
                            }
                        }
                    }
                }

                // Each polyline becomes a list of vertex lists. It is filed as a polygon when its
                // flag marks it closed and as a polyline otherwise.
                if (currentWord == "POLYLINE") {
                    var isPolygonFlag = false
                    var polylineLoopFlag = true
                    // Vertices are found after the AcDb3dPolyline marker, or after the name of a
                    // polyline without one, such as a 2D polyline.
                    var polylineLoopCounter = subclassMarkerIndex(dxfDataList, index_counter, "AcDb3dPolyline")
                    val tempPolylineList = ArrayList<ArrayList<String>>()

                    // Bit 1 of the group 70 flag marks the polyline as closed (closed and 3D gives
                    // 9), so it is stored as a polygon
                    val is_polygon_flag_index = dxfDataList.subList(index_counter, dxfDataList.size - 1).indexOfFirst { it == "  70" || it == " 70" } + index_counter + 1
                    // The infix and binds tighter than ==, so this reads (flag and 1) == 1. "9"
                    // gives 1 and a polygon, "8" gives 0, and a value that is not a number counts
                    // as 0.
                    if ((dxfDataList[is_polygon_flag_index].trim().toIntOrNull() ?: 0) and 1 == 1) {
                        Log.d(TAG, "importDxf:  POLYGON "+dxfDataList[is_polygon_flag_index])
                        isPolygonFlag = true
                    }

                    Log.d(TAG, "importDxf: is_polygon_flag $is_polygon_flag_index ")

                    // VERTEX, the last name, is left out of the stop list so that the "  0" code
                    // before each vertex does not end the polyline. SEQEND is not listed either,
                    // so the scan stops at the next other name, such as the entity after SEQEND,
                    // or ENDSEC.
                    while (polylineLoopFlag) {
                        if (dxfDataList[polylineLoopCounter + 1] in entitiesList.subList(
                                0,
                                entitiesList.size - 1
                            )
                        ) {
                            if (isPolygonFlag) {
                                val polygonPrefix = "Pg" + (polygonMap.size + 1) + '_'
                                polygonMap[polygonPrefix] = tempPolylineList
                            } else {
                                val polylinePrefix = "Pl" + (polylineMap.size + 1) + '_'
                                polylineMap[polylinePrefix] = tempPolylineList
                            }
                            polylineLoopFlag = false
                            index_counter = polylineLoopCounter
                        } else {
                            // Each VERTEX line starts a vertex list of its 10, 20 and 30 values,
                            // so a vertex holds as many values as the file writes codes for.
                            if (dxfDataList[polylineLoopCounter] == "VERTEX") {
                                var vertexLoopFlag = true
                                // Each vertex scan starts at its own AcDbVertex marker, searched
                                // within the current VERTEX.
                                var vertexLoopCounter = subclassMarkerIndex(dxfDataList, polylineLoopCounter, "AcDbVertex")
                                val tempVertexList = ArrayList<String>()
                                val vertexMatchList =
                                    arrayListOf(" 10", " 20", " 30", "  10", "  20", "  30")
                                while (vertexLoopFlag) {
                                    // A vertex ends when the next line is SEQEND or VERTEX. Its
                                    // list is then added, and polylineLoopCounter moves to the
                                    // line before that name, so the increment below lands on it
                                    // and the next VERTEX is read the same way.
                                    if (dxfDataList[vertexLoopCounter + 1] != "SEQEND" && dxfDataList[vertexLoopCounter + 1] != "VERTEX") {
                                        val currentWordInInnerLoop = dxfDataList[vertexLoopCounter]
                                        if (currentWordInInnerLoop in vertexMatchList) {
                                            tempVertexList.add(dxfDataList[vertexLoopCounter + 1])
                                            vertexLoopCounter++
                                        } else {
                                            vertexLoopCounter++
                                        }
                                    } else {
                                        tempPolylineList.add(tempVertexList)
                                        vertexLoopFlag = false
                                        polylineLoopCounter = vertexLoopCounter
                                    }
                                }
                            }
                            polylineLoopCounter++
                        }
                    }
                }
                // A handler leaves index_counter on the line before the next entity name, usually
                // its "  0" code, so this step lands on the name and the next pass dispatches it.
                index_counter++
            } else {
                index_counter++
            }
        }
        Log.d(TAG, "point_map: ${pointMap.entries}")
        Log.d(TAG, "mText_map: ${mTextMap.entries}")
        Log.d(TAG, "circle_map: ${circleMap.entries}")
        Log.d(TAG, "line_map: ${lineMap.entries}")
        Log.d(TAG, "arc_map: ${arcMap.entries}")
        Log.d(TAG, "lwPolyline_map: ${lwPolylineMap.entries}")
        Log.d(TAG, "polyline_map: ${polylineMap.entries}")
        Log.d(TAG, "polygon_map: ${polygonMap.entries}")

        val dataList = HashMap<String, ArrayList<String>>().apply {
            set("point_map", ArrayList(pointMap.entries.map { it.toString() }))
            set("mText_map", ArrayList(mTextMap.entries.map { it.toString() }))
            set("circle_map", ArrayList(circleMap.entries.map { it.toString() }))
            set("line_map", ArrayList(lineMap.entries.map { it.toString() }))
            set("arc_map", ArrayList(arcMap.entries.map { it.toString() }))
            set("lwPolyline_map", ArrayList(lwPolylineMap.entries.map { it.toString() }))
            set("polyline_map", ArrayList(polylineMap.entries.map { it.toString() }))
            set("polygon_map", ArrayList(polygonMap.entries.map { it.toString() }))
        }
        Log.d(TAG, "importDxf: size"+ dataList["polyline_map"])

        // The maps are HashMaps, so their iteration order need not follow the file; the count in
        // each key gives file order.
        return DXFEntityData(pointMap, mTextMap, circleMap, lineMap, arcMap, lwPolylineMap, polylineMap, polygonMap)
    }

    /**
     * The index of the entity's subclass marker, looked for among the entity's own group pairs
     * only, or the entity's name line when it has none (a 2D polyline, or any entity in an older
     * file), so that a scan never starts before its entity or in a later one.
     */
    private fun subclassMarkerIndex(dxfDataList: ArrayList<String>, entityIndex: Int, marker: String): Int {
        var codeIndex = entityIndex + 1
        // Code lines sit at entityIndex + 1, entityIndex + 3 and so on, and the loop ends at the
        // next "0" code, where another entity starts. For "LINE", "  5", "2B", "100",
        // "AcDbEntity", "  8", "0", "100", "AcDbLine" it returns the index of "AcDbLine". The
        // layer value "0" is never taken as an entity start, because only code lines are trimmed
        // and tested.
        while (codeIndex < dxfDataList.size - 1 && dxfDataList[codeIndex].trim() != "0") {
            if (dxfDataList[codeIndex + 1] == marker) return codeIndex + 1
            codeIndex += 2
        }
        return entityIndex
    }

}
