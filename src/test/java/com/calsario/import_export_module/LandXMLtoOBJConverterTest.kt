/*
 * Checks that convertLandXMLtoOBJ turns P elements into v lines and F elements into f lines,
 * returns that OBJ text and writes the same text to config.obj in the internal files folder.
 */
package com.calsario.import_export_module

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LandXMLtoOBJConverterTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun eachConversionGivesOnlyTheSurfaceItRead() {
        val obj = LandXMLtoOBJConverter.convertLandXMLtoOBJ(context, sampleFile("surface.xml").inputStream()).toString()
        assertEquals(
            "v 5000.0 1000.0 560.1\nv 5000.0 1010.0 560.4\nv 5010.0 1010.0 561.0\nv 5010.0 1000.0 560.7\n" +
                "f 1 2 3\nf 1 3 4\n",
            obj
        )
        assertEquals(obj, context.openFileInput("config.obj").reader().readText())

        // Bare P and F lines with no LandXML envelope still convert, and the result holds nothing
        // of the first surface, so nothing carries over between calls.
        val second = "<P id=\"1\">1 2 3</P>\n<P id=\"2\">4 5 6</P>\n<P id=\"3\">7 8 9</P>\n<F>1 2 3</F>\n"
        val obj2 = LandXMLtoOBJConverter.convertLandXMLtoOBJ(context, second.byteInputStream()).toString()
        assertEquals("v 1 2 3\nv 4 5 6\nv 7 8 9\nf 1 2 3\n", obj2)
        assertEquals(obj2, context.openFileInput("config.obj").reader().readText())
    }
}
