package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.BoothAboutMe
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo
import com.yahoo.mobile.client.android.ecauction.util.loadAssetTextAsString
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * ViewModel for the "About me" page.
 */
class AucAboutMeViewModel(bundle: Bundle) : ViewModel() {

    companion object {

        /**
         * Argument key of the booth ecid.
         */
        const val ARG_ECID = "arg_ecid"

        /**
         * Argument key of the booth about me information.
         *
         * @see BoothAboutMe
         */
        const val ARG_BOOTH_ABOUT_ME = "arg_booth_about_me"

        private const val ADDRESS_TEMPLATE = "<p class=\"storeDescription\"><span class=\"storeIcoMap\">店鋪地址: </span><a href=\"https://www.google.com/maps/search/?api=1&query={address}\"} target=\"gmap\">{address}</a>"
        private const val TELEPHONE_TEMPLATE = "<p class=\"storeDescription\"><span class=\"storeIcoPhone\">店鋪電話: </span><a href=\"tel:{telephone}\">{telephone}</a></p>"
    }

    // region property

    val ecid = bundle.getString(ARG_ECID) ?: error("can't get ecid")
    private val boothAboutMe = BundleCompat.getParcelable(bundle, ARG_BOOTH_ABOUT_ME, BoothAboutMe::class.java)

    // endregion

    // region livedata

    private val _htmlContentLiveData = MutableLiveData<Result>()
    val htmlContentLiveData: LiveData<Result> = _htmlContentLiveData

    // endregion

    init {
        viewModelScope.launch {
            try {
                // A BoothAboutMe passed in the bundle is used as is; the two API requests run only
                // when it is absent.
                val aboutMe = boothAboutMe ?: getBoothAboutMe(ecid)
                val htmlContent = createWebViewContentHtml(aboutMe.aboutme, aboutMe.address, aboutMe.telephone, aboutMe.description)
                _htmlContentLiveData.postValue(Result.Success(htmlContent))
            } catch (throwable: Throwable) {
                _htmlContentLiveData.postValue(Result.Error(throwable))
            }
        }
    }

    /**
     * The content of this page is downloaded from api and some parts of it are fetched from a HTML file in assets.
     * Therefore, an HTML string needs to be created for the WebView to show.
     *
     * @return The content for the WebView if the content is not empty. Otherwise, returns null.
     */
    private fun createWebViewContentHtml(aboutMeHtml: String?, boothAddress: String? = null, boothTelephone: String? = null, boothDescription: String? = null): String? {
        // Address and telephone alone don't count as content: with neither about-me HTML nor a
        // description, the result is Success(null).
        if (aboutMeHtml.isNullOrEmpty() && boothDescription.isNullOrEmpty()) {
            // nothing to show
            return null
        }

        // A missing asset also yields Success(null) rather than Error.
        val template = loadAssetTextAsString("about_me.html") ?: return null
        val description = TextUtils.htmlEncode(boothDescription ?: "")
        // The link's query part is replaced first, URI-encoded, so the later plain {address}
        // replace reaches only the link text, which is HTML-encoded. For example, "A & B" becomes
        // query=A%20%26%20B in the link and A &amp; B in the text.
        val addressHtml = if (boothAddress.isNullOrEmpty()) "" else ADDRESS_TEMPLATE
            .replace("query={address}", "query=" + Uri.encode(boothAddress))
            .replace("{address}", TextUtils.htmlEncode(boothAddress))
        val telephoneHtml = if (boothTelephone.isNullOrEmpty()) "" else TELEPHONE_TEMPLATE.replace("{telephone}", TextUtils.htmlEncode(boothTelephone))

        // aboutMeHtml is inserted unescaped and last, so its text is never searched for the other
        // placeholders; address, telephone and description are escaped.
        return template.replace("{address}", addressHtml)
            .replace("{telephone}", telephoneHtml)
            .replace("{description}", description)
            .replace("{aboutMe}", aboutMeHtml ?: "")
    }

    private suspend fun getBoothAboutMe(ecid: String): BoothAboutMe {
        return coroutineScope {
            // Both requests run concurrently. If either throws, the other is cancelled and the
            // exception reaches the catch in init as Result.Error.
            val results = awaitAll(
                async { ApiClient.getBoothAboutMe(ecid) },
                async { ApiClient.getBoothInfo(ecid) }
            )
            // The indexes follow the order of the async calls above.
            val boothAboutMe = results[0] as BoothAboutMe
            val boothInfo = results[1] as BoothInfo

            boothInfo.getBoothAboutMe(boothAboutMe.aboutme)
        }
    }

    /**
     * The results of loading the About Me html content and file.
     */
    sealed class Result {

        /**
         * The successful content.
         *
         * @param html The content for the WebView if the content is not empty. Otherwise, returns null.
         */
        data class Success(val html: String?) : Result()

        data class Error(val throwable: Throwable) : Result()
    }
}
