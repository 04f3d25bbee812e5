/*
 * Pairs a GPP consent string with its section IDs, both nullable.
 */
package com.quatador.mobile.privacy

data class GppObject(val gppConsentString: String?, val gppSectionIds: String?)
