/*
 * Reports a viewed screen to Firebase App Indexing. sendAppIndex updates the index entry and
 * starts a view action, and stopAppIndex ends that action. Only the most recent action is
 * remembered, so each send should be followed by its stop.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.content.Context

import com.google.firebase.appindexing.Action
import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.FirebaseUserActions
import com.google.firebase.appindexing.Indexable
import com.google.firebase.appindexing.builders.Actions

import java.lang.ref.WeakReference

object ECSuperAppIndexUtils {

    /**
     * Held weakly; if the action has been garbage-collected, stopAppIndex does nothing.
     */
    private var actionRef: WeakReference<Action>? = null

    /**
     * Every throwable is swallowed, so callers never see a failure; if it fails before the last
     * step, actionRef keeps its previous value.
     */
    fun sendAppIndex(context: Context, title: String, description: String?, appUri: String, sameAs: String? = null) {
        try {
            val indexable = Indexable.Builder()
                .setName(title)
                .setUrl(appUri)

            if (!sameAs.isNullOrEmpty()) {
                indexable.setSameAs(sameAs)
            }

            if (!description.isNullOrEmpty()) {
                indexable.setDescription(description)
            }

            FirebaseAppIndex.getInstance(context).update(indexable.build())

            val viewAction = Actions.newView(title, appUri)
            FirebaseUserActions.getInstance(context).start(viewAction)
            // A later send overwrites this reference without ending the earlier action.
            actionRef = WeakReference(viewAction)
        } catch (t: Throwable) {
            //no-op
        }
    }

    fun stopAppIndex(context: Context) {
        val viewAction = actionRef?.get()

        if (viewAction != null) {
            try {
                FirebaseUserActions.getInstance(context).end(viewAction)
            } catch (t: Throwable) {
                //no-op
            }
            // Cleared even when end threw, so a repeated stop call is a no-op.
            actionRef = null
        }
    }
}
