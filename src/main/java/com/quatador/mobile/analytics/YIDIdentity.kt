package com.quatador.mobile.analytics

import kotlin.jvm.JvmStatic

object YIDIdentity {
    /**
     * Call this method to notify MapTracker about an upcoming user change.
     *
     *
     * A "tracker.flush" call will be made internally.
     *
     *
     * In case of a shared device, MapTracker should be notified:
     *
     *  * When a new user logs in without logging out the previous user
     *  * Before an anonymous user logs in
     *  * On log out, after the log out process
     */
    @JvmStatic
    fun currentUserWillChange() {
        // Call this before the user switch takes effect. It only performs the flush described
        // above on the shared instance.
        YSNYI13NUtil.getYI13NInstance().flush()
    }
}
