package com.calsario.import_export_module

import android.net.Uri
import java.io.File
import java.nio.file.Files

/** Copies a sample under test resources into a new folder outside the app folder, as a picked file. */
fun sampleFile(name: String): File = File(Files.createTempDirectory("picked").toFile(), name).apply {
    writeBytes(Samples::class.java.getResourceAsStream("/samples/$name")!!.readBytes())
}

fun sampleUri(name: String): Uri = Uri.fromFile(sampleFile(name))

private object Samples
