/*
 * Calls each import and export job once inside a Robolectric activity and prints what each
 * returns. The default CSV export writes points.csv into the activity's external files folder and
 * the upload then reads it from there, so the exports must run first. The upload's answer is
 * handled on another thread, so the run polls the log before copying the folder and the internal
 * config.obj out.
 */
package com.calsario.import_export_module

import android.content.ContentValues.TAG
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * The host app's part, with Robolectric as the Android host: calls each job of the module once on
 * the files named by the system properties dxf, cal, landxml, points (survey rows) and epsg, and
 * copies what it made into the folder named by out. Left out of the normal test run; the README
 * gives the command that runs it by name against the conversion server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    /**
     * Reads a path from a system property; an unset property stops the run with a message naming
     * the -D flag to pass.
     */
    private fun file(property: String) = File(System.getProperty(property) ?: error("set -D$property"))

    @Test
    fun run() {
        // Sends the module's log lines to the console so they appear beside the printed results.
        ShadowLog.stream = System.out
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val folder = activity.getExternalFilesDir(null)!!
        val dxf = file("dxf")
        val cal = file("cal")

        println("getFileDetail: " + ImportFileLibrary(activity).getFileDetail(Uri.fromFile(dxf)))
        ImportFileLibrary(activity).getDXFData(Uri.fromFile(dxf), dxf.name)?.run {
            println("getDXFData: points $pointMap, mtext $mTextMap, circles $circleMap, lines $lineMap, arcs $arcMap")
            println("getDXFData: lwpolylines $lwPolylineMap, polylines $polylineMap, polygons $polygonMap")
        } ?: println("getDXFData: null")
        println("getCalFileData: " + ReadCalFile(activity).getCalFileData(Uri.fromFile(cal), cal.name))
        println("convertLandXMLtoOBJ:\n" + LandXMLtoOBJConverter.convertLandXMLtoOBJ(activity, file("landxml").inputStream()))

        val rows = ArrayList(file("points").readLines().filter { it.isNotBlank() })
        val headerIds = arrayListOf(0, 1, 2, 3, 4, 5, 6, 7, 21)
        println("exportCSVForDefaultOperation: " +
            ExportFileLibrary(activity).exportCSVForDefaultOperation(rows, headerIds, "points.csv", folder.path))
        // Maps column id to output slot; as the custom export test shows, the pair at slot 0
        // writes no column, so ids 1, 4, 3 and 2 fill the columns in that order.
        val userOrder = hashMapOf(0 to 0, 1 to 1, 4 to 2, 3 to 3, 2 to 4)
        println("exportCSVForCustomOperation: " +
            ExportFileLibrary(activity).exportCSVForCustomOperation(userOrder, rows, "points_custom.csv", folder.path))

        println("fileUpload: " + OnlineExport(activity).fileUpload(
            arrayListOf("csv", "kml", "shp"), folder.path, "points.csv", "allFiles", System.getProperty("epsg"), activity))
        // onResponse logs the answer and, after writing its files, the answer's error (or an exception).
        val end = System.currentTimeMillis() + 60_000
        // Polls every 100 ms for up to a minute and stops early on either condition; on timeout
        // the copy below still runs with whatever was written.
        while (System.currentTimeMillis() < end &&
            ShadowLog.getLogsForTag(TAG).count { it.msg.startsWith("onResponse: ") } < 2 &&
            ShadowLog.getLogsForTag("catchException").isEmpty()) Thread.sleep(100)

        val out = file("out").apply { mkdirs() }
        (folder.listFiles()!!.toList() + File(activity.filesDir, "config.obj")).forEach {
            it.copyTo(File(out, it.name), overwrite = true)
            println("wrote ${File(out, it.name)}")
        }
    }
}
