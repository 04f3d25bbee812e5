/*
 * Wraps a JSON string as a typed payload value.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

class JuikerPayload(val jsonString: String)
