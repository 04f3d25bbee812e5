/*
 * Looks up a store by the id in the first argument, then opens the add-favorite-store dialog with
 * that store and the URL from the second argument. The URL is kept in a field between the two
 * steps, and the activity is held weakly so the task does not keep it alive.
 */
package com.yahoo.mobile.client.android.ecstore.tasks

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECAddFavoriteStoreDialogFragment
import java.lang.ref.WeakReference

class AddStoreShortcutTask(activity: FragmentActivity) : ECAsyncTask<String?, Void, ECStore>() {
    private var url: String? = null
    private val activityRef: WeakReference<FragmentActivity> = WeakReference(activity)

    override fun doInBackground(vararg params: String?): ECStore? {
        // With fewer than two arguments the result is null, so no dialog appears.
        if (params.size < 2) {
            return null
        }

        val storeId = params[0] ?: ""
        url = params[1]
        return client.getStore(storeId)
    }

    override fun onPostExecute(result: ECStore?) {
        super.onPostExecute(result)
        val activity = activityRef.get()
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }

        val url = url
        @Suppress("SENSELESS_COMPARISON")
        if (result == null || (url == null) || url.isEmpty()) {
            return
        }

        val dialog = ECAddFavoriteStoreDialogFragment.newInstance(result.toString(), url, "from_smarturl")
        dialog.show(activity.supportFragmentManager, "ECAddFavoriteStoreDialogFragment")
    }
}
