/*
 * Captures a view's current drawing as an ARGB bitmap, then writes a bitmap as a quality-95 JPEG
 * into the image cache directory under a time-stamped name and returns the file.
 */
package net.calbevex.shinchven.sharemoments.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.File
import java.io.FileOutputStream

/**
 * Draws a view into a bitmap and saves it as a JPEG in the image cache, where the FileProvider
 * can share it.
 */
object ViewSnapshotter {

    fun snapshot(view: View): Bitmap {
        // The view needs a size: createBitmap throws for a width or height of 0, such as before
        // layout.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    fun saveToFile(bitmap: Bitmap?): File {
        val dir = File(ShareFileUtil.getImageCacheDirectory()).apply { mkdirs() }
        val file = File(dir, "poster_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap!!.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file
    }
}
