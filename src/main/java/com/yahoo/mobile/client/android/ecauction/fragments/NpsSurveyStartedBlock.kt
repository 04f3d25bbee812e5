/*
 * Empty block passed to withStarted, so that call only waits for STARTED.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

class NpsSurveyStartedBlock : () -> Unit {

    override fun invoke() {
    }
}
