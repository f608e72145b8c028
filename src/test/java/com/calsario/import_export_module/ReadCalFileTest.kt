/*
 * Checks that ReadCalFile fills CalEntityData from each record of a calibration file, starts
 * afresh for each file, and lets a number that fails to parse escape as NumberFormatException.
 */
package com.calsario.import_export_module

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReadCalFileTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun getCalFileDataReadsEveryRecordType() {
        // The 50KI values are compared as doubles and every other record's values as the strings
        // read from the file.
        val expected = CalEntityData(
            identifier_50KI = "50KI", originNorthing_50KI = 5000.0, originEasting_50KI = 1000.0,
            ty_50KI = 12.5, tx_50KI = -7.25, angleValue_50KI = 0.0015, scaleValue_50KI = 0.99995,
            identifier_64KI3 = "64KI3", lat_64KI3 = "18.5", long_64KI3 = "73.8",
            falseEasting_64KI3 = "500000.0", falseNorthing_64KI3 = "0.0",
            originNorthingVertical_81KI1 = "5000.0", originEastingVertical_81KI1 = "1000.0",
            verticalShift_81KI1 = "0.35", yzSlopeAvg_81KI1 = "0.0001", xzSlopeAvg_81KI1 = "-0.0002",
            radius_49KI3 = "6378137.0", flatings_49KI3 = "298.257223563", value3_49KI3 = "0.0",
            pointName_66TP = "BM1", latitude_66TP = "18.52", longitude_66TP = "73.85", variableElevation_66TP = "560.2",
            identifier_69KI = "69KI", pointName_69KI = "BM1", identifier_B1CB = "B1CB"
        )
        assertEquals(expected, ReadCalFile(context).getCalFileData(sampleUri("site.cal"), "site.cal"))
    }

    @Test
    fun aSecondFileOnTheSameReaderGivesOnlyItsOwnRecords() {
        val reader = ReadCalFile(context)
        reader.getCalFileData(sampleUri("site.cal"), "site.cal")
        assertEquals(
            CalEntityData(identifier_69KI = "69KI", pointName_69KI = "BM2"),
            reader.getCalFileData(pickedUri("second.cal", "69KI BM2"), "second.cal")
        )
    }

    @Test
    fun aWordWhereANumberStandsThrows() {
        assertThrows(NumberFormatException::class.java) {
            // A word stands where the 50KI record's second number belongs, and the reader does not
            // catch the parse failure.
            ReadCalFile(context).getCalFileData(pickedUri("bad.cal", "50KI 5000.0 north 12.5 -7.25 0.0015 0.99995"), "bad.cal")
        }
    }
}
