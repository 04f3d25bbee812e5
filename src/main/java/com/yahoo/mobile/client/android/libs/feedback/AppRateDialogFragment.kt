package com.yahoo.mobile.client.android.libs.feedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.VisibleForTesting
import com.yahoo.android.storedetect.AppStore
import com.yahoo.android.storedetect.StoreDetect
import com.yahoo.widget.dialogs.GenericItemsPickerDialogFragment

/**
 * A pop up asks if the user wants to rate the app and if so it directs the user to
 * the app store.
 */
open class AppRateDialogFragment : GenericItemsPickerDialogFragment() {
    /**
     * The app context
     */
    private var appContext: Context? = null

    /**
     * Listener for onItemPicked() event
     */
    val listener: GenericItemsPickerDialogFragment.ItemsPickedListener =
        object : GenericItemsPickerDialogFragment.ItemsPickedListener {

        // start the 3rd party store to rate the app
        override fun onItemPicked(which: Int) {
            // Any other index, including 2, does nothing.
            when (which) {
                ARG_KEY_FEEDBACK_INDEX -> FeedbackManager.getInstance().startFeedback()
                ARG_KEY_RATE_INDEX -> {
                    // The toast shows when the let block yields null: no store found for the
                    // installer id, or no app context, so startActivity is never called.
                    if (appContext == null) appContext = context?.applicationContext
                    val intent = Intent()
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                    // find a store on the device.
                    if (AppStore.find(getInstallerId())?.let { appStore ->
                            // requires an app context
                            intent.data = appStore.getIntentUri(appContext?.packageName)
                            appContext?.startActivity(intent)
                        } == null
                    ) {
                        Toast.makeText(
                            appContext,
                            appContext?.getString(R.string.feedback_app_rate_no_store),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                // user pick "not now"
                else -> Unit
            }
        }

        override fun onCancel() {}
    }

    /**
     * The listener is registered in init, so every instance has it, even one the system recreates
     * without newInstance.
     */
    init {
        // add listener
        super.setListener(listener)
    }

    /**
     * Open and internal so tests can override which store is detected.
     */
    @VisibleForTesting
    internal open fun getInstallerId(): Int {
        return StoreDetect.detectInstallerOrAvailableAppStore(
            appContext
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setAppContext(appContext: Context) {
        this.appContext = appContext
    }

    companion object {
        /**
         * Index of when user rate the app
         */
        private const val ARG_KEY_RATE_INDEX = 0

        /**
         * Index of when user click "give feedback" instead
         */
        private const val ARG_KEY_FEEDBACK_INDEX = 1

        fun newInstance(appContext: Context, title: String?): AppRateDialogFragment {
            return AppRateDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("argsTitle", title)
                    putStringArray(
                        "argsChoiceItems",
                        arrayOf<String>(
                            appContext.getString(R.string.feedback_app_rate),
                            appContext.getString(R.string.feedback_app_rate_nothanks),
                            appContext.getString(R.string.feedback_app_rate_late)
                        )
                    )
                }

                // The context is kept in a field, not in arguments, so a fragment recreated from
                // its arguments has a null context until setAppContext is called again.
                setAppContext(appContext)
            }
        }
    }
}
