/*
 * Reports app content to Firebase App Indexing. sendAppIndex publishes an Indexable for a title
 * and URI and starts a matching view action, keeping a weak reference to it. stopAppIndex ends
 * only the action from the most recent send.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.google.firebase.appindexing.Action
import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.FirebaseUserActions
import com.google.firebase.appindexing.Indexable
import com.google.firebase.appindexing.builders.Actions
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import java.lang.ref.WeakReference

object AppIndexUtils {
    private var weakReferenceAction: WeakReference<Action>? = null

    @JvmStatic
    fun sendAppIndex(title: String, desc: String?, appUri: String) {
        // Create a custom Indexable
        val indexable = Indexable.Builder()
            .setName(title)
            .setUrl(appUri)
        // A null or empty description is left out of the Indexable.
        if (desc != null && desc.isNotEmpty()) {
            indexable.setDescription(desc)
        }
        FirebaseAppIndex.getInstance(ECSuperEnvironment.context).update(indexable.build())

        // Start an AppIndex Action for an Activity.
        val action = Actions.newView(title, appUri)
        FirebaseUserActions.getInstance(ECSuperEnvironment.context).start(action)

        // This replaces any earlier reference, so an action from an earlier send that was never
        // stopped can't be ended here.
        weakReferenceAction = WeakReference(action)
    }

    @JvmStatic
    fun stopAppIndex() {
        // Stop an AppIndex Action for an Activity.
        val action = weakReferenceAction
        if (action != null) {
            val currentAction = action.get()
            // The action may already have been garbage-collected, and then end is skipped.
            if (currentAction != null) {
                FirebaseUserActions.getInstance(ECSuperEnvironment.context).end(currentAction)
            }
            // After clearing, a second stopAppIndex call finds nothing to end.
            action.clear()
        }
    }
}
