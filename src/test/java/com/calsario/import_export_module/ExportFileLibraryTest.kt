/*
 * Checks the two CSV exports of ExportFileLibrary against the rows of the points.txt sample, which
 * each export writes into the activity's external files folder, and the messages returned instead
 * of a file when rows or columns are missing.
 */
package com.calsario.import_export_module

import androidx.fragment.app.FragmentActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExportFileLibraryTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val folder = activity.getExternalFilesDir(null)!!
    private val rows = ArrayList(sampleFile("points.txt").readLines())

    @Test
    fun defaultOperationWritesColumnsInTheOrderOfTheIds() {
        // Seven ids give six columns, and 21 listed after 3 puts Zone between Northing and Date,
        // so columns follow the list's order rather than the ids' values.
        val message = ExportFileLibrary(activity)
            .exportCSVForDefaultOperation(rows, arrayListOf(0, 1, 2, 3, 21, 6, 7), "default.csv", folder.path)

        assertEquals("File generated Successfully...", message)
        assertEquals(
            "Point_name,Easting,Northing,Zone,Date,Time\n" +
                "P1,500000.000,2040000.000,43N,2026-12-01,10:15:00\n" +
                "P2,500120.500,2040085.250,43N,2026-12-01,10:17:30\n" +
                "P3,499870.250,2040210.750,43N,2026-12-01,10:20:05\n",
            File(folder, "default.csv").readText()
        )
    }

    @Test
    fun customOperationWritesColumnsInTheUsersOrderLeavingSlotZeroOut() {
        val message = ExportFileLibrary(activity)
            .exportCSVForCustomOperation(hashMapOf(5 to 0, 1 to 1, 3 to 2, 2 to 3), rows, "custom.csv", folder.path)

        assertEquals("File generated Successfully...", message)
        assertEquals(
            "Point_name,Northing,Easting\n" +
                "P1,2040000.000,500000.000\nP2,2040085.250,500120.500\nP3,2040210.750,499870.250\n",
            File(folder, "custom.csv").readText()
        )
    }

    @Test
    fun noRowsOrNoColumnsWritesNoFile() {
        val library = ExportFileLibrary(activity)
        assertEquals(
            "Points not available...",
            library.exportCSVForDefaultOperation(ArrayList(), arrayListOf(0, 1, 2), "none.csv", folder.path)
        )
        assertEquals(
            "Points not available...",
            library.exportCSVForCustomOperation(hashMapOf(1 to 0, 2 to 1), ArrayList(), "none.csv", folder.path)
        )
        // A list holding only id 0 counts as no columns selected.
        assertEquals(
            "Columns not selected...",
            library.exportCSVForDefaultOperation(rows, arrayListOf(0), "none.csv", folder.path)
        )
        // Leaving out the map uses the parameter's default, which also counts as no columns
        // selected.
        assertEquals(
            "Columns not selected...",
            library.exportCSVForCustomOperation(surveyDataList = rows, filename = "none.csv", filePath = folder.path)
        )
        // None of the four refused calls created the file.
        assertFalse(File(folder, "none.csv").exists())
    }
}
