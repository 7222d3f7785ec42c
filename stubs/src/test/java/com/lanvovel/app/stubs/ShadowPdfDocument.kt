// Stand-in for the host's PDF backend, used only under Robolectric (which has none; the app keeps
// android.graphics.pdf.PdfDocument). Each page draws into a Bitmap of the page size (needs
// graphicsMode=NATIVE), and writeTo() writes a one-page PDF holding the last finished page as one
// embedded JPEG, so the output can be opened and looked at.
package com.lanvovel.app.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfDocument
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(PdfDocument::class)
class ShadowPdfDocument {
    private var bitmap: Bitmap? = null
    private var finished: PdfDocument.PageInfo? = null

    /**
     * The platform class throws IllegalStateException on a closed document or an unfinished page;
     * this one checks neither.
     */
    @Implementation
    fun startPage(pageInfo: PdfDocument.PageInfo): PdfDocument.Page {
        val bmp = Bitmap.createBitmap(pageInfo.pageWidth, pageInfo.pageHeight, Bitmap.Config.ARGB_8888)
        // Paper is white; an untouched transparent pixel would turn black in the JPEG.
        bmp.eraseColor(Color.WHITE)
        bitmap = bmp
        // Page's constructor is private; the platform class is otherwise used as is.
        val ctor = PdfDocument.Page::class.java
            .getDeclaredConstructor(Canvas::class.java, PdfDocument.PageInfo::class.java)
        ctor.isAccessible = true
        return ctor.newInstance(Canvas(bmp), pageInfo)
    }

    /**
     * Only records the info; the platform class also rejects a page that is not the current one.
     */
    @Implementation
    fun finishPage(page: PdfDocument.Page) {
        finished = page.info
    }

    /**
     * Writes even while a page is still open, where the platform class throws.
     */
    @Implementation
    fun writeTo(out: OutputStream) {
        val info = checkNotNull(finished) { "no finished page" }
        val bmp = checkNotNull(bitmap)
        val jpeg = ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        val w = info.pageWidth
        val h = info.pageHeight
        val content = "q $w 0 0 $h 0 0 cm /Im0 Do Q".toByteArray(Charsets.ISO_8859_1)
        val pdf = ByteArrayOutputStream()
        val offsets = ArrayList<Int>()
        fun put(s: String) = pdf.write(s.toByteArray(Charsets.ISO_8859_1))
        // Objects are numbered 1.. in the order written; the offset of each goes to the xref.
        fun obj(dict: String, stream: ByteArray? = null) {
            offsets += pdf.size()
            put("${offsets.size} 0 obj\n$dict\n")
            if (stream != null) {
                put("stream\n")
                pdf.write(stream)
                put("\nendstream\n")
            }
            put("endobj\n")
        }
        put("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n")
        obj("<< /Type /Catalog /Pages 2 0 R >>")
        obj("<< /Type /Pages /Kids [3 0 R] /Count 1 >>")
        obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $w $h] /Resources << /XObject << /Im0 4 0 R >> >> /Contents 5 0 R >>")
        obj(
            "<< /Type /XObject /Subtype /Image /Width ${bmp.width} /Height ${bmp.height} /ColorSpace /DeviceRGB" +
                " /BitsPerComponent 8 /Filter /DCTDecode /Length ${jpeg.size} >>",
            jpeg,
        )
        obj("<< /Length ${content.size} >>", content)
        val xref = pdf.size()
        put("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { put("${it.toString().padStart(10, '0')} 00000 n \n") }
        put("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        pdf.writeTo(out)
    }

    @Implementation
    fun close() {
        bitmap?.recycle()
        bitmap = null
    }
}
