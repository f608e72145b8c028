/*
 * Helpers that place test input as picked files: each call makes its own temporary folder outside
 * the app's folders, so names never clash between calls.
 */
package com.calsario.import_export_module

import android.net.Uri
import java.io.File
import java.nio.file.Files

/** Copies a sample under test resources into a new folder outside the app folder, as a picked file. */
fun sampleFile(name: String): File = File(Files.createTempDirectory("picked").toFile(), name).apply {
    writeBytes(Samples::class.java.getResourceAsStream("/samples/$name")!!.readBytes())
}

fun sampleUri(name: String): Uri = Uri.fromFile(sampleFile(name))

/** A picked file with the given lines. */
fun pickedUri(name: String, vararg lines: String): Uri =
    Uri.fromFile(File(Files.createTempDirectory("picked").toFile(), name).apply { writeText(lines.joinToString("\n", postfix = "\n")) })

/**
 * Only anchors getResourceAsStream, which resolves the leading-slash path from the classpath root.
 */
private object Samples

/**
 * Robolectric gives each test a new external files folder, while FileProvider keeps the roots of
 * the first test that used it in a static cache: forget them, as a new app process would.
 */
fun forgetFileProviderRoots() = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").run {
    // sCache is a private static field, so reflection opens it; its HashMap is cleared in place.
    isAccessible = true
    (get(null) as HashMap<*, *>).clear()
}
