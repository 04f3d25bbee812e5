package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException
import java.util.Locale

/**
 * Helpers for talking to the Juiker IM partner: user ids and request errors in the form the
 * partner uses.
 */
object JuikerUtils {

    private const val TAG = "Juiker"

    /**
     * The partner keeps user ids in lower case, while the register ids of this SDK are upper case.
     */
    fun convertIdForJuikerRequest(id: String?): String? = id?.lowercase(Locale.ENGLISH)

    fun convertIdFromJuikerResponse(id: String?): String? = id?.uppercase(Locale.ENGLISH)

    /**
     * A request exception for a failed partner call, carrying the partner's return code.
     */
    fun createRequestException(rtnCode: Int, message: String, methodName: String): TDSRequestException =
        TDSRequestException.Factory.createPartnerRequestException(
            tag = TAG,
            errorCode = rtnCode.toString(),
            description = message,
            methodName = methodName
        )
}
