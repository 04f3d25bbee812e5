// Part of the outside-servers stand-in (see LocalOutsideServices): starts it before the first test of a JVM.

package com.yahoo.mobile.client.android.ecauction

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Starts the local stand-in of the outside services before the first test of the JVM (surefire's
 * "listener" property in app/pom.xml). Every Robolectric test creates the manifest's application,
 * whose start reaches the API, remote-config, analytics and sign-in hosts; with the JVM's proxy and
 * trust-store settings pointed at the stand-in from the start, no test reaches a real host. Tests
 * that need answers register routes on their own LocalOutsideServices.shared() (Robolectric loads
 * test classes anew in its sandbox, and the sandbox's stand-in then takes the settings over).
 */
class OutsideServicesListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        LocalOutsideServices.shared()
    }
}
