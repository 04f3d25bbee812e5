/*
 * Stores the provider's context in ContextRegistry when the system creates the provider, and
 * refuses every data operation. Query, insert, update and delete first check the caller's package,
 * throwing SecurityException for another app. A caller from this app then gets an
 * IllegalStateException from error(), so none of them returns. getType answers null for any uri.
 */
package com.yahoo.mobile.client.android.monocle.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

import java.lang.ref.WeakReference

/**
 * Only onCreate is used in this Provider; it registers the application context.
 * Query, insert, delete and update are not available.
 */
class MonocleInitProvider : ContentProvider() {
    /**
     * A caller whose package differs from this app's is rejected here, before the generic error,
     * so other apps see a permission failure instead.
     */
    private fun checkPackageMatch(callingPackage: String?) {
        val packageName = context?.packageName
        if (packageName != callingPackage) {
            throw SecurityException(
                String.format(
                    "Permission denied : " +
                            "Package %s cannot perform this operation for %s.",
                    callingPackage,
                    packageName
                )
            )
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        checkPackageMatch(callingPackage)

        error("Not available operation. Do not call this operation")
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        checkPackageMatch(callingPackage)

        error("Not available operation. Do not call this operation")
    }

    /**
     * The reference is weak, so the registry does not keep the context alive. A null context stops
     * startup with an exception.
     */
    override fun onCreate(): Boolean {
        context?.let { context ->
            ContextRegistry.applicationContextRef = WeakReference(context)
        } ?: throw IllegalStateException("Can't get context from content provider")
        // True tells the system the provider loaded.
        return true
    }

    override fun query(
            uri: Uri,
            projection: Array<out String>?,
            selection: String?,
            selectionArgs: Array<out String>?,
            sortOrder: String?
    ): Cursor? {
        checkPackageMatch(callingPackage)

        error("Not available operation. Do not call this operation")
    }

    override fun update(
            uri: Uri,
            values: ContentValues?,
            selection: String?,
            selectionArgs: Array<out String>?
    ): Int {
        checkPackageMatch(callingPackage)

        error("Not available operation. Do not call this operation")
    }

}
