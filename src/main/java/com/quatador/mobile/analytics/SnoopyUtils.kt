package com.quatador.mobile.analytics

import android.app.Activity
import android.net.Uri
import android.os.Build
import androidx.annotation.VisibleForTesting
import com.yahoo.uda.yi13n.ClickInfo
import com.yahoo.uda.yi13n.PageParams
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException

internal object SnoopyUtils {

    const val TAG = "\$NPYUtils"

    /**
     * Check if the SDK version of the build device is greater than or equal to 11.
     *
     * @return True if greater than or equal, false otherwise.
     */
    @JvmStatic
    val isVersionGreaterThanOrEqualTo11: Boolean
        get() {
            return sdkVersion >= 11
        }

    @JvmStatic
    val sdkVersion: Int
        get() {
            return Build.VERSION.SDK_INT
        }

    /**
     * Gets the current referrer if this was the referred by an external application
     * as [URI] https or app deep link.
     */
    @JvmStatic
    fun getReferrer(activity: Activity?): Uri? {
        // Returns null for a null activity or for one whose intent is null.
        return if (activity == null || activity.intent == null) {
            null
        } else {
            //Returns the referrer Uri of this activity.
            activity.referrer
        }
    }

    /**
     * Convert a string map to click info.
     *
     * @param clickInfo The string-to-object map of click info.
     * @return A [ClickInfo] object containing the input click info.
     */
    @JvmStatic
    fun getClickInfoFromMap(clickInfo: Map<String, *>?): ClickInfo? {
        // A null map gives null, and an empty map gives an empty ClickInfo.
        return clickInfo?.let { ciMap ->
            ClickInfo().also { ci ->
                for ((key, value) in ciMap) {
                    ci.addPair(key, value)
                }
            }
        }
    }

    /**
     * Convert a string map to page params.
     *
     * @param pageParams The string-to-object map of page params.
     * @return A [PageParams] object containing the input page params.
     */
    @JvmStatic
    fun getPageParamsFromMap(pageParams: Map<String, *>?): PageParams? {
        return pageParams?.let { pgParams ->
            PageParams().also { pp ->
                for ((key, value) in pgParams) {
                    pp.addPair(key, value)
                }
            }
        }
    }

    @JvmStatic
    fun getStringMapFromObjectMap(map: Map<String, *>?): Map<String, String?> {
        // Null input yields an empty map rather than null. Null values are kept as null entries.
        val map1 = map ?: return HashMap()
        val map2 = HashMap<String, String?>()
        for ((key, value) in map1.entries) {
            map2[key] = value?.toString()
        }
        return map2
    }

    @JvmStatic
    fun isNumber(value: String): Boolean {
        // Accepts only integers within Long range. For example, "-12" gives true, while "1.5", ""
        // and "9223372036854775808" give false.
        try {
            value.toLong()
        } catch (e: Exception) {
            return false
        }

        return true
    }

    @JvmStatic
    val processName: String?
        get() {
            // Stays null when the file cannot be opened. A read failure after opening returns
            // whatever was appended so far.
            var cmdlineBuilder: StringBuilder? = null
            try {
                getBufferedReader().use { reader ->
                    cmdlineBuilder = StringBuilder()
                    var i: Int
                    // Stops at the first NUL byte (read returns 0) or at end of stream (-1). The
                    // cmdline file holds NUL-separated arguments, so only the first one, the
                    // process name, is kept.
                    while (reader.read().also { i = it } > 0) {
                        cmdlineBuilder?.append(i.toChar())
                    }
                }
            } catch (e: IOException) {
                //Unable to read process name
            }
            return cmdlineBuilder?.toString()
        }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    @Throws(FileNotFoundException::class, UnsupportedEncodingException::class)
    fun getInputStreamReader(): InputStreamReader {
        // ISO-8859-1 maps each byte to exactly one char, so the char-by-char loop in processName
        // matches the file byte for byte.
        return InputStreamReader(getFileInputStream(), "iso-8859-1")
    }


    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    @Throws(FileNotFoundException::class)
    fun getFileInputStream(): FileInputStream {
        return FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline")
    }
    

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    @Throws(FileNotFoundException::class, UnsupportedEncodingException::class)
    fun getBufferedReader(): BufferedReader {
        return BufferedReader(getInputStreamReader())
    }

    @JvmStatic
    fun logException(e: RuntimeException, environment: YSNSnoopy.YSNEnvironment) {
        if (environment === YSNSnoopy.YSNEnvironment.DEVELOPMENT) {
            e.message
        } else {
            e.message
        }
    }
}
