/*
 * Supplies a new DialogueFactory on every call, as a no-argument function object.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.factory.DialogueFactory

private object DialogueFactoryProvider : () -> DialogueFactory {
    override fun invoke(): DialogueFactory = DialogueFactory()
}
