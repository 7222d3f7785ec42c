/*
 * Draws the printable target onto one A4 PDF page in the cache directory, with every coordinate in
 * millimetres, and returns the file. shareUri then turns such a file into a content Uri that other
 * apps can be granted.
 */
package com.lanvovel.app.domain.target

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * The printable target as a true-scale A4 PDF. The page is drawn in millimetres on a canvas scaled
 * to PDF points, so a print at 100 % matches the millimetre geometry ShotDetector assumes.
 */
object TargetRenderer {
    /**
     * 72 points per inch divided by 25.4 mm per inch gives about 2.835 points per millimetre.
     */
    private const val PT_PER_MM = 72f / 25.4f

    /**
     * Same layout as the on-screen preview (200 mm grid square at 5/35 mm, target centre at
     * 105/135 mm), except the fiducials: 10 mm solid squares centred on the frame corners, i.e. at
     * (±100, ±100) mm from the centre, where the homography maps the detected corners.
     */
    fun writeA4Pdf(context: Context): File {
        val doc = PdfDocument()
        // 595 × 842 points divided by 2.835 is about 210 × 297 mm, an A4 sheet.
        val page = doc.startPage(PdfDocument.PageInfo.Builder(595, 842, 1).create())
        val c = page.canvas
        c.scale(PT_PER_MM, PT_PER_MM)
        // 1 pt lines: thin enough that FiducialDetector's opening drops the frame where it meets
        // the squares.
        val ink = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
            // Under the canvas scale, a width of 1/2.835 mm comes out as a 1 pt line on the page.
            strokeWidth = 1f / PT_PER_MM
        }
        val grid = Paint(ink).apply { color = 0xFFD0D0D0.toInt() }
        // i runs from 0 to 20, giving 21 lines each way, 10 mm apart, from 5 to 205 mm across and
        // from 35 to 235 mm down. The grid is drawn before the frame, so the frame's ink lies on
        // top.
        for (i in 0..20) {
            val v = i * 10f
            c.drawLine(5f + v, 35f, 5f + v, 235f, grid)
            c.drawLine(5f, 35f + v, 205f, 35f + v, grid)
        }
        c.drawRect(5f, 35f, 205f, 235f, ink)
        for (r in listOf(25f, 50f, 75f)) c.drawCircle(105f, 135f, r, ink)
        val solid = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK }
        c.drawCircle(105f, 135f, 6f, solid)
        for (x in listOf(5f, 205f)) {
            // Each square spans 5 mm either side of a frame corner. At the top-left corner (5, 35)
            // it covers 0–10 mm by 30–40 mm.
            for (y in listOf(35f, 235f)) c.drawRect(x - 5f, y - 5f, x + 5f, y + 5f, solid)
        }
        doc.finishPage(page)
        // The file name is fixed, so each call overwrites the previous PDF.
        val file = File(context.cacheDir, "groupscope-target-a4.pdf")
        file.outputStream().use { doc.writeTo(it) }
        doc.close()
        return file
    }

    /** The authority matches the FileProvider declared in the manifest. */
    fun shareUri(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
}
