package com.yahoo.mobile.client.android.tripledots.manager.coreservice

/**
 * Prepares the service of a property that was just switched to, the way setup() prepares the
 * first one: it is initialised for connecting, which loads the profile of the last sign-in.
 */
fun TDSCoreService.configure() {
    init(isInitWithConnect = true)
}
