package com.yahoo.mobile.client.android.libs.ecmix.utils.extension

import android.content.Intent
import android.os.Parcelable
import androidx.core.content.IntentCompat
import com.quatador.mobile.analytics.SessionTrigger

/**
 * Adds the session type and name extras marking a widget launch, then returns the same intent for
 * chaining.
 */
fun Intent.appendWidgetSessionTrigger(name: String): Intent {
    return apply {
        putExtra("com.quatador.mobile.analytics.session_type", SessionTrigger.Type.WIDGET.toString())
        putExtra("com.quatador.mobile.analytics.session_name", name)
    }
}

/**
 * Helper extension function to get a parcelable extra from Intent with Android T+ overload that
 * doesn't depend on deprecated android versions
 */
inline fun <reified T : Parcelable> Intent.getParcelableExtraCompat(name: String): T? {
    // The reified T supplies the class token that the typed lookup needs.
    return IntentCompat.getParcelableExtra(this, name, T::class.java)
}

/**
 * Helper extension function to get a parcelable array list extra from Intent with Android T+ overload that
 * doesn't depend on deprecated android versions
 */
inline fun <reified T : Parcelable> Intent.getParcelableArrayListExtraCompat(name: String): ArrayList<T>? {
    return IntentCompat.getParcelableArrayListExtra(this, name, T::class.java)
}

/**
 * Checks if an intent is deep link.
 */
fun Intent.isDeepLink(): Boolean {
    // Any ACTION_VIEW intent counts, whatever its data.
    return Intent.ACTION_VIEW == action
}

/**
 * @return true if an intent is deep link but not from internal link
 */
fun Intent.isFromExternalLink(): Boolean {
    // A missing flag counts as external.
    return isDeepLink() && !getBooleanExtra("is_from_internal_link", false)
}

/**
 * @return true if an intent is deep link and from internal link
 */
fun Intent.isFromInternalLink(): Boolean {
    return isDeepLink() && getBooleanExtra("is_from_internal_link", false)
}

/**
 * Check if the intent carries closing signal upon back pressed.
 *
 * If this returns `true`, the container activity should be finished if the current fragment is
 * the root fragment of the stack.
 */
fun Intent.shouldFinishActivityOnBackPressed(): Boolean {
    // When the extra is absent this is false, so the activity stays open.
    return getBooleanExtra("finish_activity_on_back_pressed", false)
}
