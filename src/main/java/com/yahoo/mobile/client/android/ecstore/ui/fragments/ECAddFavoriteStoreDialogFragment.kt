/*
 * Shows a confirmation dialog that offers to add a store to the user's favourites, add it to the
 * home screen as a shortcut, or do both. The choice depends on flags in the page URL, the login
 * state and what is already done. newInstance packs the store JSON, URL and source into the
 * arguments, and onCreate reads them back. getMessage and onCreateDialog then check the same
 * conditions. The positive button adds the shortcut and/or starts a background collection insert.
 * The neutral button records a never-remind preference. Showing the dialog and confirming it are
 * both logged with the source.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.fragment.ECDialogFragment
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ReminderType
import com.yahoo.mobile.client.android.ecstore.storage.ECStoreBoothStorage
import com.yahoo.mobile.client.android.ecstore.tasks.InsertStoreCollectionTask
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder as ECAlertDialogBuilder
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.util.fromJson
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat

class ECAddFavoriteStoreDialogFragment : ECDialogFragment() {

    private lateinit var store: ECStore
    private lateinit var storeUrl: String
    private lateinit var source: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requireArguments().run {
            val storeString = getString(ARG_STORE)

            // The store argument is required: a missing store string ends in
            // IllegalStateException, so the dialog is never built without a store.
            store = storeString?.let { ECStore::class.java.fromJson(it) } ?: throw IllegalStateException("missing store")
            // URL and source default to an empty string, so both flag checks below are false and
            // the message falls through to the shortcut text.
            storeUrl = getString(ARG_URL, "")
            source = getString(ARG_SOURCE, "")
        }
    }

    private fun getMessage(): String {
        val isLogin = ECAccountUtils.isLogin
        val storeBoothStorage = ECStoreBoothStorage.getInstance()

        // Flags are matched as plain substrings anywhere in the URL, e.g.
        // "...?addfav=1&addshortcut=1" sets both.
        val hasAddToFavorite = storeUrl.contains(ADD_FAVORITE)
        val hasAddToShortCut = storeUrl.contains(ADD_SHORTCUT)

        val message: String

        // Examples: logged in with both flags, not a favourite and no shortcut yet gives the
        // combined text. Logged in with only addfav=1 and not a favourite gives the favourite
        // text. Anything else, including logged out or already a favourite, gives the shortcut
        // text.
        if (isLogin && hasAddToFavorite && hasAddToShortCut
            && !store.isFavorite && !storeBoothStorage.isShortCutAdded(store.storeId)) {
            message = getString(R.string.sto_add_to_favorite_store_and_shortcut, store.storeName)
        } else if (isLogin && (!store.isFavorite && hasAddToFavorite)) {
            message = getString(R.string.sto_add_to_favorite_store, store.storeName)
        } else { // add to shortcut
            message = getString(R.string.sto_add_to_shortcut, store.storeName)
        }
        return message
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Login state is read once when the dialog is built, and the click handler uses that
        // value, not the state at click time.
        val isLogin = ECAccountUtils.isLogin
        val storeBoothStorage = ECStoreBoothStorage.getInstance()

        // Logged every time onCreateDialog runs.
        SplunkTracker.logFavoriteStoreShortCut(store, "show_dialog", source)

        return ECAlertDialogBuilder(requireActivity())
                .setTitle(R.string.sto_collect_store)
                .setMessage(getMessage())
                .setPositiveButton(R.string.sto_filterdlg_ok) { dialog, which ->
                    if (FastClickUtils.isFastClick()) return@setPositiveButton

                    // The shortcut is added only when the URL asks for it and storage has no
                    // record of it. It is then marked as added so later confirmations skip it.
                    if (!storeBoothStorage.isShortCutAdded(store.storeId) &&
                        storeUrl.contains(ADD_SHORTCUT)) {
                        ViewUtils.addStoreShortcut(store)
                        storeBoothStorage.setShortCutAdded(store.storeId)
                    }

                    // add store to collection
                    if (isLogin && !store.isFavorite && storeUrl.contains(ADD_FAVORITE)) {
                        InsertStoreCollectionTask().executeOnExecutor(
                            AsyncTaskCompat.THREAD_POOL_EXECUTOR,
                            store
                        )
                    }

                    // Logged after the actions, whichever of them ran.
                    SplunkTracker.logFavoriteStoreShortCut(store, "link_add", source)
                }
                .setNeutralButton(R.string.sto_never_remind) { dialog, which ->
                    if (FastClickUtils.isFastClick()) return@setNeutralButton
                    // Records the never-remind choice for this reminder type; nothing else happens
                    // on this button.
                    PreferenceUtils.setReminderAcknowledged(
                        ReminderType.NEVER_REMIND_ADD_TO_FAVORITE_STORE_AND_SHORTCUT,
                        true
                    )
                }
                .setNegativeButton(R.string.sto_not_this_store, null)
                .create()
    }

    companion object {

        private const val ARG_STORE = "argument_ecstore"
        private const val ARG_URL = "argument_url"
        private const val ARG_SOURCE = "argument_source"

        /**
         * Query flags looked for in the page URL.
         */
        private const val ADD_FAVORITE = "addfav=1"
        private const val ADD_SHORTCUT = "addshortcut=1"

        /**
         * storeString must be JSON that parses as an ECStore; otherwise onCreate throws when the
         * fragment is created.
         */
        fun newInstance(
            storeString: String,
            webUrl: String,
            source: String
            ) = ECAddFavoriteStoreDialogFragment().apply {
            val bundle = bundleOf(
                ARG_STORE to storeString,
                ARG_URL to webUrl,
                ARG_SOURCE to source
            )
            arguments = bundle
        }
    }
}

/** Whether the store is in the signed-in user's store collection. */
private val ECStore.isFavorite: Boolean
    get() = storeId?.let { StoCollectionManager.storeCollection.contains(it) } ?: false
