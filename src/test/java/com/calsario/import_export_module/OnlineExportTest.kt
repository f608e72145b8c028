/*
 * Drives OnlineExport and the module's API client against a MockWebServer on the loopback address.
 * Each test queues the server's answer, makes the call, then reads the recorded request. The
 * answer is handled off the calling thread, so the tests poll with waitFor for the files or log
 * line the handler leaves before checking them.
 */
package com.calsario.import_export_module

import android.content.ContentValues.TAG
import com.calsario.import_export_module.Api.ApiClient
import com.calsario.import_export_module.Interfaces.Methods
import com.google.gson.Gson
import java.io.File
import java.net.InetAddress
import java.util.Base64
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class OnlineExportTest {
    private val context = RuntimeEnvironment.getApplication()
    private val folder = context.getExternalFilesDir(null)!!
    private val server = MockWebServer()
    /**
     * Extensions that the answer carries as fileData_ entries and that come back as
     * points.csv.<ext> files.
     */
    private val parts = listOf("kml", "cpg", "dbf", "prj", "shp", "shx")

    @Before
    fun startServer() {
        forgetFileProviderRoots()
        // Port 0 takes any free port; the property below hands it, with no scheme, to the module
        // as the base it posts to.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        System.setProperty("cors.api.url", "127.0.0.1:${server.port}/CORS/corsAPI")
    }

    @After
    fun stopServer() {
        server.shutdown()
        // Clearing the property keeps this server's address from reaching later tests in the same
        // JVM.
        System.clearProperty("cors.api.url")
    }

    /**
     * Polls every 20 ms and throws IllegalStateException after ten seconds, failing the test
     * rather than hanging it.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    @Test
    fun fileUploadSendsTheCsvAndWritesBackWhatTheServerReturns() {
        val csv = File(folder, "points.csv").apply { writeText("Point_name,Easting,Northing\nP1,500000.0,2040000.0\n") }
        val answer = parts.associate { "fileData_$it" to Base64.getEncoder().encodeToString("$it bytes".toByteArray()) }
        server.enqueue(MockResponse().setBody(Gson().toJson(answer + ("result" to "success"))))

        // The returned message only says the request was sent; the answer is handled later.
        val message = OnlineExport(context).fileUpload(arrayListOf("csv", "kml", "shp"), folder.path, "points.csv", "allFiles", "32643", context)

        assertEquals("You have sent the request Successfully", message)
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/CORS/corsAPI/saveCsvFiless", request.path)
        val body = Gson().fromJson(request.body.readUtf8(), Map::class.java)
        // Of the formats csv, kml and shp, the body sends csv as file_input and kml and shp as
        // file_output.
        assertEquals(listOf("points.csv", "32643", "csv", listOf("kml", "shp")), listOf("file_name", "epsg", "file_input", "file_output").map { body[it] })
        // The MIME decoder accepts any line breaks the encoding of file_data may contain.
        assertArrayEquals(csv.readBytes(), Base64.getMimeDecoder().decode(body["file_data"] as String))

        // Waiting for the full text, not just the file's existence, avoids reading a half-written
        // file.
        waitFor { File(folder, "points.csv.kml").let { it.exists() && it.readText() == "kml bytes" } }
        // cpg, dbf, prj and shx were not requested but are written too, because the answer carried
        // them.
        parts.forEach { assertEquals("$it bytes", File(folder, "points.csv.$it").readText()) }
    }

    @Test
    fun nothingIsWrittenOnFailureAndNothingSentWithoutAFilename() {
        File(folder, "points.csv").writeText("Point_name\nP1\n")
        server.enqueue(MockResponse().setBody("""{"result":"failure","error":"no Easting column"}"""))

        OnlineExport(context).fileUpload(arrayListOf("kml", "shp"), folder.path, "points.csv", "allFiles", "32643", context)

        // The error is logged only after any file writing, so once this line appears no file can
        // still turn up.
        waitFor { ShadowLog.getLogsForTag(TAG).any { it.msg == "onResponse: no Easting column" } }
        parts.forEach { assertFalse(File(folder, "points.csv.$it").exists()) }

        assertEquals(
            "filePath or filename is empty...",
            OnlineExport(context).fileUpload(arrayListOf("kml"), folder.path, "", "allFiles", "32643", context)
        )
        // Still one request: the empty filename was refused before anything was sent.
        assertEquals(1, server.requestCount)
    }

    @Test
    fun methodsPostToTheUrlItIsGiven() {
        server.enqueue(MockResponse().setBody("with"))
        server.enqueue(MockResponse().setBody("without"))
        val methods = ApiClient().getClient("127.0.0.1:${server.port}/CORS/corsAPI").create(Methods::class.java)

        // Although built as text/plain, the body reaches the server as application/json, as the
        // header check below expects.
        val json = RequestBody.create(MediaType.get("text/plain"), """{"epsg":"32643"}""")
        assertEquals("with", methods.postApiWithBody(json, "convert").execute().body()!!.string())
        assertEquals("without", methods.postApiWithoutBody("status").execute().body()!!.string())

        // The server hands back requests in arrival order, and the two calls ran one after the
        // other, so this is the convert call.
        val withBody = server.takeRequest()
        assertEquals("POST /CORS/corsAPI/convert", "${withBody.method} ${withBody.path}")
        assertEquals("application/json", withBody.getHeader("Content-Type"))
        assertEquals("""{"epsg":"32643"}""", withBody.body.readUtf8())
        val withoutBody = server.takeRequest()
        assertEquals("POST /CORS/corsAPI/status", "${withoutBody.method} ${withoutBody.path}")
    }
}
