/*
 * Turns the review state into a short square H.264 video and shares it. hudExportVideo runs
 * encodeHud off the main thread. encodeHud draws each frame with drawHudFrame into one reused
 * bitmap, converts it with argbToNv12 and queues it into a MediaCodec encoder. A MediaMuxer writes
 * the encoder's output to an .mp4. encodeHud owns both codec and muxer and releases them whatever
 * happens.
 */
package com.lanvovel.app.ui.screens

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.core.content.FileProvider
import com.lanvovel.app.domain.math.GroupStats
import com.lanvovel.app.ui.theme.ScopeColors
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Frames are 720 px square, and every drawing coordinate below is in these pixels.
 */
private const val HUD_SIZE = 720
private const val HUD_FPS = 30

/**
 * Renders the review HUD to an .mp4 in cacheDir and offers it through the share sheet. Frames are
 * fed to the encoder as YUV byte buffers, because Surface input is not available on every device.
 * [busy] is cleared however the export ends, so the button becomes usable again.
 */
suspend fun hudExportVideo(context: Context, ui: ReviewUiState, stats: GroupStats, busy: MutableState<Boolean>) {
    try {
        // Encoding runs on Dispatchers.Default; the chooser is started from the caller's context
        // once it returns.
        val file = withContext(Dispatchers.Default) { encodeHud(context, ui, stats) }
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "video/mp4"
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val chooser = Intent.createChooser(send, "Share HUD video")
        context.startActivity(chooser)
    } catch (e: Exception) {
        // The exception is rethrown so cancellation still propagates. Any other failure is only
        // logged, so nothing is shared and the button just becomes usable again.
        if (e is CancellationException) throw e
        Log.w("HudVideoExport", "HUD export failed", e)
    } finally {
        busy.value = false
    }
}

private fun encodeHud(context: Context, ui: ReviewUiState, stats: GroupStats): File {
    val out = File(context.cacheDir, "hud-${System.currentTimeMillis()}.mp4")
    val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, HUD_SIZE, HUD_SIZE).apply {
        // Semi-planar 4:2:0 is the layout argbToNv12 writes: a full Y plane, then interleaved U/V.
        setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
        setInteger(MediaFormat.KEY_BIT_RATE, 4_000_000)
        setInteger(MediaFormat.KEY_FRAME_RATE, HUD_FPS)
        setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
    }
    // The photo is decoded once for all frames. It is null when there is no path, the file is gone
    // or it cannot be decoded, and frames then use the schematic.
    val photo = ui.rectifiedImagePath?.let(::File)?.takeIf { it.exists() }
        ?.inputStream()?.use { BitmapFactory.decodeStream(it) }
    val frameBitmap = Bitmap.createBitmap(HUD_SIZE, HUD_SIZE, Bitmap.Config.ARGB_8888)
    val argb = IntArray(HUD_SIZE * HUD_SIZE)
    // 720 × 720 = 518,400 Y bytes, plus 259,200 U/V bytes, gives 777,600 bytes in all.
    val yuv = ByteArray(HUD_SIZE * HUD_SIZE * 3 / 2)
    val codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
    val muxer = MediaMuxer(out.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    val info = MediaCodec.BufferInfo()
    var track = -1
    var frame = 0
    // At least three seconds, longer when more shots need their 8 frames each before the numbers.
    val frames = maxOf(3 * HUD_FPS, (ui.shots.size + 6) * 8)
    try {
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        codec.start()
        while (true) {
            // Once the end-of-stream buffer has gone in (frame > frames), only output is drained.
            // A -1 after the 10 ms wait leaves frame unchanged, so the same frame is tried again.
            val inIdx = if (frame <= frames) codec.dequeueInputBuffer(10_000) else -1
            if (inIdx >= 0) {
                val pts = frame * 1_000_000L / HUD_FPS
                if (frame == frames) {
                    // Index frames carries only the end-of-stream flag. The video therefore holds
                    // frames 0 to frames − 1, each at frame/30 s.
                    codec.queueInputBuffer(inIdx, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                } else {
                    drawHudFrame(Canvas(frameBitmap), frame, photo, ui, stats)
                    frameBitmap.getPixels(argb, 0, HUD_SIZE, 0, 0, HUD_SIZE, HUD_SIZE)
                    argbToNv12(argb, yuv, HUD_SIZE, HUD_SIZE)
                    // A codec with smaller input buffers (the host's fake, unconfigured) gets what
                    // fits instead of failing the export.
                    val buf = codec.getInputBuffer(inIdx)!!.apply { clear() }
                    val n = minOf(yuv.size, buf.remaining())
                    buf.put(yuv, 0, n)
                    codec.queueInputBuffer(inIdx, 0, n, pts, 0)
                }
                frame++
            }
            val outIdx = codec.dequeueOutputBuffer(info, 10_000)
            // Some encoders (and the host's fake) never report a format change, so the track is
            // added at the first output buffer too.
            if ((outIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED || outIdx >= 0) && track < 0) {
                // Samples cannot be written before the muxer starts, and it can start only after
                // its one track is added, so both steps happen here, once.
                track = muxer.addTrack(codec.outputFormat)
                muxer.start()
            }
            if (outIdx < 0) continue
            // Codec-config buffers are skipped because the muxer takes that data from
            // outputFormat; empty buffers carry nothing to write.
            if (info.size > 0 && info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0) {
                val buf = codec.getOutputBuffer(outIdx)!!.apply { position(info.offset); limit(info.offset + info.size) }
                muxer.writeSampleData(track, buf, info)
            }
            codec.releaseOutputBuffer(outIdx, false)
            // The loop ends only when end-of-stream comes back on an output buffer, after all
            // earlier frames.
            if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
        }
    } finally {
        codec.stop(); codec.release()
        // MediaMuxer.stop throws on a muxer that never started.
        if (track >= 0) muxer.stop()
        muxer.release()
    }
    return out
}

/** One HUD frame: shots appear every 8 frames (about the screen's 260 ms), then the numbers. */
private fun drawHudFrame(canvas: Canvas, frame: Int, photo: Bitmap?, ui: ReviewUiState, stats: GroupStats) {
    val s = HUD_SIZE.toFloat()
    canvas.drawColor(ScopeColors.steel.toArgb())
    if (photo != null) {
        canvas.drawBitmap(photo, null, Rect(0, 0, HUD_SIZE, HUD_SIZE), Paint(Paint.FILTER_BITMAP_FLAG))
    } else {
        CanvasDrawScope().draw(
            Density(1f), LayoutDirection.Ltr, androidx.compose.ui.graphics.Canvas(canvas), Size(s, s),
            SchematicTargetDrawer,
        )
    }
    // Same mapping as the review overlays: extentMm reaches from the centre to the edge, y up.
    val mmToPx = s / 2f / ui.rectifiedExtentMm.toFloat()
    val pts = ui.shots.map { Pair(s / 2f + it.xMm.toFloat() * mmToPx, s / 2f - it.yMm.toFloat() * mmToPx) }
    val step = StatRowDivideBy8(frame)
    // step shots are shown, capped at the shot count.
    val shown = pts.take(step)
    val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 4f }
    val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ScopeColors.orangeHot.toArgb() }
    // The spread marks appear only once every shot is shown and there are at least two.
    if (shown.size >= 2 && shown.size == pts.size) {
        // Every pair i < j is checked on each frame (10 pairs for 5 shots), and the farthest-apart
        // pair is kept.
        val (a, b) = pts.indices.flatMap { i -> (i + 1 until pts.size).map { j -> pts[i] to pts[j] } }
            .maxBy { (p, q) -> Math.hypot((p.first - q.first).toDouble(), (p.second - q.second).toDouble()) }
        stroke.color = ScopeColors.phosphor.copy(alpha = 0.7f).toArgb()
        val r = Math.hypot((a.first - b.first).toDouble(), (a.second - b.second).toDouble()).toFloat() / 2f
        canvas.drawCircle((a.first + b.first) / 2f, (a.second + b.second) / 2f, r + 12f, stroke)
        canvas.drawLine(a.first, a.second, b.first, b.second, stroke)
    }
    stroke.color = ScopeColors.orange.toArgb()
    shown.forEach { (x, y) ->
        canvas.drawCircle(x, y, 28f, stroke)
        canvas.drawCircle(x, y, 6f, fill)
    }
    // Headline numbers, one line per step once every shot is shown.
    val lines = listOf(
        "%.2f MOA".format(stats.moaAt(ui.distanceMeters, GroupStats.Measure.EXTREME_SPREAD_C2C)) to ScopeColors.orange,
        "%.2f MRAD".format(stats.mradAt(ui.distanceMeters, GroupStats.Measure.EXTREME_SPREAD_C2C)) to ScopeColors.phosphor,
        "ES %.1f mm".format(stats.extremeSpreadC2cMm) to ScopeColors.bone,
        "MR %.1f mm".format(stats.meanRadiusMm) to ScopeColors.bone,
    ).take((step - pts.size).coerceAtLeast(0))
    val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 40f; typeface = Typeface.MONOSPACE }
    // There is one headline line per step past the shot count, at most four; 5 shots at step 7
    // show two lines.
    lines.forEachIndexed { i, (line, color) ->
        text.color = color.toArgb()
        // The baselines fall at 64, 116, 168 and 220 px.
        canvas.drawText(line, 28f, 64f + i * 52f, text)
    }
}

/** ARGB to NV12 (Y plane, then interleaved U/V at half resolution), BT.601 video range. */
private fun argbToNv12(argb: IntArray, out: ByteArray, w: Int, h: Int) {
    // U and V follow the w × h Y bytes. Each 2 × 2 block gets one U/V pair, taken from its
    // top-left pixel and not averaged.
    var uv = w * h
    for (j in 0 until h) for (i in 0 until w) {
        val c = argb[j * w + i]
        val r = (c shr 16) and 0xFF; val g = (c shr 8) and 0xFF; val b = c and 0xFF
        // White gives ((220 × 255 + 128) >> 8) + 16 = 235 and black gives 16. For any grey the
        // chroma weights cancel, leaving U = V = 128.
        out[j * w + i] = (((66 * r + 129 * g + 25 * b + 128) shr 8) + 16).toByte()
        if (j % 2 == 0 && i % 2 == 0) {
            out[uv++] = (((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128).toByte()
            out[uv++] = (((112 * r - 94 * g - 18 * b + 128) shr 8) + 128).toByte()
        }
    }
}
