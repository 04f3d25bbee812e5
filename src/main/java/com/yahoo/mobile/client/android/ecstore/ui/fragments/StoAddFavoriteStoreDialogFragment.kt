/*
 * Shows a dialog offering to save a store as a favorite, as a home-screen shortcut, or both,
 * depending on flags in the store's URL, the login state and whether the store is already saved.
 * newInstance packs the store JSON, URL and source into the arguments, and onCreate must parse
 * them before onCreateDialog runs, because the message and buttons read the store. Confirming adds
 * a shortcut and its record, and a collection entry, only where each is missing and asked for.
 * Another button stores a never-remind preference, and the source string is passed to each
 * tracking event.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Dialog
import android.os.Bundle
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.collection.StoStoreCollectionTaskHandler
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.hasAddFavorite
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.hasAddShortcut
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ReminderType
import com.yahoo.mobile.client.android.ecstore.models.StoBoothShortcutRecord
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperDialogFragment
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils

class StoAddFavoriteStoreDialogFragment : ECSuperDialogFragment() {

    private val storeCollection = StoCollectionManager.getStoreCollection()
    /**
     * Set in onCreate from the arguments, so reading these before onCreate throws.
     */
    private lateinit var store: ECStore
    private lateinit var storeUrl: String
    private lateinit var source: String

    companion object {
        private const val ARG_STORE = "argument_ecstore"
        private const val ARG_URL = "argument_url"
        private const val ARG_SOURCE = "argument_source"

        /**
         * storeString must be the Gson JSON of an ECStore, or onCreate fails.
         */
        fun newInstance(storeString: String, webUrl: String, source: String): StoAddFavoriteStoreDialogFragment {
            val dialog = StoAddFavoriteStoreDialogFragment()
            dialog.arguments = bundleOf(
                ARG_STORE to storeString,
                ARG_URL to webUrl,
                ARG_SOURCE to source
            )
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = requireArguments()
        val storeString = bundle.getString(ARG_STORE)
        // Null here means the store argument is missing or parsing gave no object; checkNotNull
        // then throws IllegalStateException with "missing store".
        val parcel: ECStore? = storeString?.let {
            GsonUtils.fromJson(it, object : TypeToken<ECStore>() {}, ECSuperGsonRegistry.gson)
        }
        checkNotNull(parcel) { "missing store" }
        this.store = parcel
        // A missing URL or source falls back to an empty string instead of failing.
        this.storeUrl = bundle.getString(ARG_URL, "")
        this.source = bundle.getString(ARG_SOURCE, "")
    }

    private fun getMessage(): String {
        val isLogin = StoAccountManager.instance.isLogin()

        val storeId = store.storeId ?: ""
        val db = ECStoreApplication.boothShortcutDatabase
        val dao = db.shortcutDao()
        val hasAddFavorite = storeUrl.toUri().hasAddFavorite()
        val hasAddShortcut = storeUrl.toUri().hasAddShortcut()
        val alreadyInStoreCollection = storeCollection.contains(storeId)
        val alreadyInStoreShortcuts = dao.findRecord(storeId) != null

        // Branches go from most to least specific: logged in, both URL flags and the store saved
        // nowhere gives the combined text; logged in, favorite flag and not yet collected gives
        // the favorite text, even when a shortcut already exists. Every other case, including any
        // logged-out user, gets the shortcut text.
        return if (isLogin && hasAddFavorite && hasAddShortcut && !alreadyInStoreCollection && !alreadyInStoreShortcuts) {
            getString(R.string.sto_add_to_favorite_store_and_shortcut, store.storeName)
        } else if (isLogin && !alreadyInStoreCollection && hasAddFavorite) {
            getString(R.string.sto_add_to_favorite_store, store.storeName)
        } else {
            getString(R.string.sto_add_to_shortcut, store.storeName)
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Login state is captured when the dialog is built and reused when the positive button is
        // clicked.
        val isLogin = StoAccountManager.instance.isLogin()
        val db = ECStoreApplication.boothShortcutDatabase
        val dao = db.shortcutDao()

        SplunkTracker.logFavoriteStoreShortCut(store, "show_dialog", source)

        return StoAlertDialogBuilder(requireContext())
            .setTitle(R.string.sto_collect_store)
            .setMessage(getMessage())
            .setPositiveButton(R.string.sto_filterdlg_ok) { _, _ ->
                if (FastClickUtils.isFastClick()) return@setPositiveButton
                // Without a storeId nothing can be saved, so the click does nothing and no add
                // event is logged.
                val storeId = store.storeId ?: return@setPositiveButton

                // The shortcut is created only when no record exists and the URL asks for one; the
                // timestamped record then makes later findRecord checks, including getMessage,
                // treat the store as already having a shortcut.
                if (dao.findRecord(storeId) == null && storeUrl.toUri().hasAddShortcut()) {
                    ViewUtils.addStoreShortcut(store)

                    val now = System.currentTimeMillis()
                    dao.addRecord(StoBoothShortcutRecord(storeId = storeId, timestamp = now))
                }

                // Collection membership is checked again at click time rather than reused from
                // getMessage.
                val alreadyInStoreCollection = storeCollection.contains(storeId)
                val hasAddFavorite = storeUrl.toUri().hasAddFavorite()
                if (isLogin && !alreadyInStoreCollection && hasAddFavorite) {
                    storeCollection.add(CollectionItem(storeId, store), StoStoreCollectionTaskHandler.AddStore())
                }

                // "link_add" is logged after every accepted click with a storeId, even when
                // neither the shortcut nor the favorite was added.
                SplunkTracker.logFavoriteStoreShortCut(store, "link_add", source)
            }
            .setNeutralButton(R.string.sto_never_remind) { _, _ ->
                if (FastClickUtils.isFastClick()) return@setNeutralButton
                // Stores a flag so this add-to-favorite-and-shortcut reminder can be skipped
                // later.
                PreferenceUtils.setReminderAcknowledged(ReminderType.NEVER_REMIND_ADD_TO_FAVORITE_STORE_AND_SHORTCUT, true)
            }
            .setNegativeButton(R.string.sto_not_this_store, null)
            .create()
    }

}
