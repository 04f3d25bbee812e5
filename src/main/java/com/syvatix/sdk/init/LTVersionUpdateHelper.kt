/*
 * Runs one-time migrations when the version stored in LTSetting differs from the built-in 5.3.103,
 * then stores 5.3.103 so later calls do nothing. The only migration moves the CA folder from JKSDK
 * to LTSDK under the app's files directory, for stored versions below 5.1.5.5.
 */
package com.syvatix.sdk.init

import android.content.Context
import com.syvatix.sdk.setting.LTSetting
import com.syvatix.sdk.utils.ComparableVersion
import com.syvatix.sdk.utils.FileUtils
import com.syvatix.sdk.utils.LTLog
import java.io.File
import java.io.IOException

object LTVersionUpdateHelper: LTVersionUpdateHelperCallback {

    private val TAG: String? = LTVersionUpdateHelper::class.simpleName

    override fun update(context: Context) {

        val beforeVersion = ComparableVersion(LTSetting.getInstance().version)
        val newVersion = ComparableVersion("5.3.103")
        // Any difference counts, including a stored version newer than 5.3.103.
        if (versionUpdateCheck(beforeVersion, newVersion)) {
            doUpdate(context, beforeVersion, newVersion)
        }
    }

    private fun doUpdate(context: Context, beforeVersion: ComparableVersion, newVersion: ComparableVersion) {

        LTLog.i(TAG, "doUpdate")
        // 5.1.5.5以前 使用JKSDK存放證照夾 統一改為使用LTSDK作為證照夾名稱
        if (beforeVersion.compareTo(ComparableVersion("5.1.5.5")) == -1) {
            updateLTSDKFolder(context)
        }
        // Saved even when the folder move failed, because updateLTSDKFolder catches its
        // IOException.
        LTSetting.getInstance().version = newVersion.toString()
    }

    private fun versionUpdateCheck(beforeVersion: ComparableVersion, newVersion: ComparableVersion): Boolean {
        LTLog.i(TAG, "versionUpdateCheck beforeVersion : $beforeVersion newVersion= $newVersion")
        return beforeVersion != newVersion
    }

    private fun updateLTSDKFolder(context: Context) {

        LTLog.i(TAG, "updateLTSDKFolder")

        val filesDir = context.filesDir

        val oldSdkFolder = File(filesDir, "${File.separator}JKSDK/CA")
        val newSdkFolder = File(filesDir, "${File.separator}LTSDK/CA")

        // There is nothing to move for installs that never had the old folder.
        if (!oldSdkFolder.exists())
            return

        try {
            FileUtils.copyFolderAndFile(context, oldSdkFolder, newSdkFolder)

            val oldFolder = File(filesDir, "${File.separator}JKSDK/CA")

            // Reached only after the copy returns without throwing, so a failed copy leaves the
            // old files in place.
            FileUtils.forceDelete(oldFolder)
            FileUtils.deleteDirectory(oldFolder)
            oldFolder.delete()
            // File.delete removes the JKSDK parent only if it is now empty.
            File(filesDir, "${File.separator}JKSDK").delete()

        } catch (e: IOException) {
            e.printStackTrace()

            LTLog.e(TAG, e.message)
        }
    }

}
