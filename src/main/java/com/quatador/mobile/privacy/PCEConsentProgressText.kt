/*
 * Immutable value holding the title, description and footer strings of consent progress text.
 */
package com.quatador.mobile.privacy

data class PCEConsentProgressText(val title:String, val description:String, val footer:String)
