package com.quatador.mobile.privacy

/**
 * Base of the listeners told about consent changes together with the account's consent record.
 */
interface AccountConsentListener {
    fun onConsentChanged(consentRecord: ConsentRecord?)
}

/**
 * Told about consent changes of the current account only.
 */
interface ICurrentAccountConsentListener : AccountConsentListener

/**
 * Told about consent changes of every account.
 */
interface IAnyAccountConsentListener : AccountConsentListener
