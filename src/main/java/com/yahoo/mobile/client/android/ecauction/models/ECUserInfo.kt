/*
 * Holds a user's profile, with names, contact numbers, addresses, company and tax details,
 * terms-of-service info and any returned errors, as a mutable Android Parcelable. Every property
 * has a default, so an empty instance can be built and filled in later.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel code from the constructor properties, and Keep stops code
 * shrinking from removing or renaming them. Age defaults to -1 and mode to 0 when no value is
 * given.
 */
@Keep
@Parcelize
data class ECUserInfo(
    var mode: Int = 0,
    var lastName: String? = null,
    var birthday: String? = null,
    var age: Int = -1,
    var nationalId: String? = null,
    var zipcode: String? = null,
    var termsOfServiceInfo: ECTermsOfServiceInfo? = null,
    var city: String? = null,
    var country: String? = null,
    var id: String? = null,
    var phoneNumber: String? = null,
    var address: String? = null,
    var mobileNumbers: ArrayList<ECMobileNumbers?>? = null,
    var firstName: String? = null,
    var companyInfo: ECCompanyInfo? = null,
    var nickname: String? = null,
    var ecid: String? = null,
    var taxId: String? = null,
    var companyName: String? = null,
    var primaryMobileNumber: String? = null,
    var error: List<ECError>? = null,
    /** The primary e-mail address, sent with a full profile update by the older client. */
    var primaryEMailString: String? = null
) : Parcelable
