package com.valsatec.mobile.client.android.opss.util

import java.util.Locale
import kotlin.math.ln
import kotlin.math.pow

internal object BitrateHelper {

    /**
     * @param bytes Raw byte count.
     * @param si    true for 1024-based units, false for 1000-based units with an "i" suffix
     * @param isBits    true for a bits suffix ("b"), false for a bytes suffix ("B")
     * @return String - Human friendly byte sizing associated with raw byte data
     */
    fun humanReadableByteCount(bytes: Long, si: Boolean, isBits: Boolean): String {
        val unit = if (si) 1024 else 1000
        // Counts below one unit are returned as the raw number, without scaling.
        if (bytes < unit) {
            return bytes.toString() + " KB"
        }
        // exp is the largest power of unit that is not above bytes. For example, 1536 with si =
        // true gives exp 1, so the result is "1.5 kB". For any Long, exp stays between 1 and 6,
        // which keeps the index below within the six prefix letters.
        val exp = (ln(bytes.toDouble()) / ln(unit.toDouble())).toInt()
        // Index exp - 1 because exp 1 maps to the first prefix. The "i" suffix is added only when
        // si is false.
        val pre = ((if (si) "kMGTPE" else "KMGTPE")[exp - 1]).toString() + if (si) "" else "i"

        return if (isBits) {
            String.format(Locale.US, "%.1f %sb", bytes / unit.toDouble().pow(exp.toDouble()), pre)
        } else {
            String.format(Locale.US, "%.1f %sB", bytes / unit.toDouble().pow(exp.toDouble()), pre)
        }
    }
}
