/*
 * Models a group channel's verification rule as a question, a password, or none; exactly one
 * applies.
 */
package com.yahoo.mobile.client.android.tripledots.model

sealed class GroupChannelVerificationRule {
    data class Question(val question: String) : GroupChannelVerificationRule()
    data class Password(val password: String) : GroupChannelVerificationRule()
    object None : GroupChannelVerificationRule()
}
