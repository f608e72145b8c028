/*
 * Checks ImportFileLibrary's reading of picked files: their raw lines, the name-and-extension
 * detail, and DXF parsing into one map per entity kind. DXF imports are checked for every entity
 * kind, for a second import on the same instance, for text with no entities, and for a name that
 * would put getDXFData's copy of the file outside the app's external folder.
 */
package com.calsario.import_export_module

import androidx.core.content.FileProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ImportFileLibraryTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun readFileAndGetFileDetail() {
        val file = sampleFile("site.dxf")
        assertEquals(file.readLines(), ImportFileLibrary(context).readFile(android.net.Uri.fromFile(file)))

        // A picked document comes with a display name; a plain file Uri falls back to its path.
        forgetFileProviderRoots()
        val picked = File(context.getExternalFilesDir(null), "site.dxf").apply { writeText("0") }
        val contentUri = FileProvider.getUriForFile(context, "com.calsario.surveydemo.fileprovider", picked)
        // Through FileProvider the detail uses the display name, giving name and extension joined
        // by a comma.
        assertEquals("site.dxf,dxf", ImportFileLibrary(context).getFileDetail(contentUri))
        assertEquals("${file.path},dxf", ImportFileLibrary(context).getFileDetail(android.net.Uri.fromFile(file)))
    }

    @Test
    fun getDXFDataReadsEveryEntityKind() {
        val data = ImportFileLibrary(context).getDXFData(sampleUri("site.dxf"), "site.dxf")!!

        assertEquals(mapOf("Pt_1" to listOf("100.0", "200.0", "10.5"), "Pt_2" to listOf("101.0", "201.0", "11.0")), data.pointMap)
        assertEquals(mapOf("Ln1" to listOf("0.0", "0.0", "0.0", "5.0", "5.0", "0.0")), data.lineMap)
        assertEquals(mapOf("1Cr1" to listOf("50.0", "50.0", "0.0", "2.5")), data.circleMap)
        assertEquals(mapOf("Ar1" to listOf("60.0", "60.0", "0.0", "3.0", "0.0", "90.0")), data.arcMap)
        assertEquals(mapOf("txt_1" to listOf("Survey note")), data.mTextMap)
        // lwPolylineMap flattens its vertices into one list, while polylineMap and polygonMap keep
        // one list per vertex; each map counts its own entries, so Pl1_ appears in both polyline
        // maps.
        assertEquals(mapOf("Pl1_" to listOf("0.0", "0.0", "10.0", "0.0", "10.0", "10.0")), data.lwPolylineMap)
        assertEquals(
            mapOf("Pg1_" to listOf(listOf("0.0", "0.0", "1.0"), listOf("20.0", "0.0", "2.0"), listOf("20.0", "20.0", "3.0"))),
            data.polygonMap
        )
        assertEquals(mapOf("Pl1_" to listOf(listOf("30.0", "30.0", "4.0"), listOf("40.0", "30.0", "5.0"))), data.polylineMap)
        // getDXFData also leaves a copy with the same text in the external files folder under the
        // given name.
        assertEquals(sampleFile("site.dxf").readText(), File(context.getExternalFilesDir(null), "site.dxf").readText())
    }

    /**
     * The timeout turns a parse that never finishes into a failure after a minute instead of a
     * stalled run.
     */
    @Test(timeout = 60_000)
    fun aSecondImportReadsOnlyItsOwnFileWithOldStyleEntities2dPolylinesAndClosedFlags() {
        val library = ImportFileLibrary(context)
        // The first import on the same instance must neither leak into the second result nor be
        // changed by it.
        val first = library.getDXFData(sampleUri("site.dxf"), "site.dxf")!!
        val second = pickedUri(
            "second.dxf", "  0", "SECTION", "  2", "ENTITIES",
            // An older file's POINT: no subclass markers at all.
            "  0", "POINT", "  8", "0", " 10", "7.0", " 20", "8.0", " 30", "9.0",
            // A 2D polyline has no AcDb3dPolyline marker; the 3D one after it is closed (1 + 8).
            "  0", "POLYLINE", "100", "AcDbEntity", "100", "AcDb2dPolyline", " 70", "     0",
            "  0", "VERTEX", "100", "AcDbVertex", "100", "AcDb2dVertex", " 10", "1.0", " 20", "2.0",
            "  0", "VERTEX", "100", "AcDbVertex", "100", "AcDb2dVertex", " 10", "3.0", " 20", "4.0",
            "  0", "SEQEND",
            "  0", "POLYLINE", "100", "AcDbEntity", "100", "AcDb3dPolyline", " 70", "     9",
            "  0", "VERTEX", "100", "AcDbVertex", " 10", "5.0", " 20", "6.0", " 30", "7.0",
            "  0", "VERTEX", "100", "AcDbVertex", " 10", "8.0", " 20", "9.0", " 30", "1.0",
            "  0", "SEQEND", "  0", "ENDSEC", "  0", "EOF"
        )
        val data = library.getDXFData(second, "second.dxf")!!

        // Numbering restarts at Pt_1, so no count carries over from the first import.
        assertEquals(mapOf("Pt_1" to listOf("7.0", "8.0", "9.0")), data.pointMap)
        // 2D vertices keep two coordinates each; the closed 3D polyline goes to polygonMap instead
        // of polylineMap.
        assertEquals(mapOf("Pl1_" to listOf(listOf("1.0", "2.0"), listOf("3.0", "4.0"))), data.polylineMap)
        assertEquals(mapOf("Pg1_" to listOf(listOf("5.0", "6.0", "7.0"), listOf("8.0", "9.0", "1.0"))), data.polygonMap)
        assertTrue(listOf(data.mTextMap, data.circleMap, data.lineMap, data.arcMap, data.lwPolylineMap).all { it.isEmpty() })
        // The first result still holds only its own two points after the second import.
        assertEquals(setOf("Pt_1", "Pt_2"), first.pointMap.keys)
    }

    @Test
    fun aFileWithoutEntitiesGivesNoEntities() {
        // Text with no ENTITIES section still gives a result, not null, with every map empty.
        val data = ImportFileLibrary(context).getDXFData(pickedUri("notes.dxf", "not a drawing"), "notes.dxf")!!
        assertTrue(
            listOf(data.pointMap, data.mTextMap, data.circleMap, data.lineMap, data.arcMap, data.lwPolylineMap, data.polylineMap, data.polygonMap)
                .all { it.isEmpty() }
        )
    }

    @Test
    fun getDXFDataRefusesANameOutsideTheAppFolder() {
        val appFolder = context.getExternalFilesDir(null)!!
        // The ../ name would place the copy in the external folder's parent; getDXFData returns
        // null and writes nothing there.
        assertNull(ImportFileLibrary(context).getDXFData(sampleUri("site.dxf"), "../x.dxf"))
        assertFalse(File(appFolder.parentFile, "x.dxf").exists())
    }
}
