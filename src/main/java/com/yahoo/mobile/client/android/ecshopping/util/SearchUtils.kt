/*
 * Helpers that start a search: one pulls a keyword out of a category title, and the others open
 * image or voice search. The two openers first drop the request if the activity is null or
 * finishing, or is an ECShoppingActivity that fails isValid. They log ActivityNotFoundException as
 * a handled exception instead of letting it propagate.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.speech.RecognizerIntent
import com.yahoo.mobile.client.android.ecshopping.ui.ECSearchView
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.monocle.imagesearch.MNCImageSearch
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.util.Locale
import java.util.regex.Pattern

object SearchUtils {

    @JvmStatic
    fun getSearchKeywordFromCategoryTitle(title: String?): String = title?.let {
        // get category name
        val alphaNumFinder = Pattern.compile("^[a-zA-Z_0-9 &':\\.\\-]+").matcher(it)
        // This is used only when the title does not start with a Latin letter, digit or one of the
        // allowed symbols. If neither pattern matches, the whole title is kept.
        val alphaSymbolAndNum = Pattern.compile("[\\p{InCJKUnifiedIdeographs}]+").matcher(it)

        var searchTxt: String = it
        if (alphaNumFinder.find()) {
            searchTxt = alphaNumFinder.group()
        } else if (alphaSymbolAndNum.find()) {
            searchTxt = alphaSymbolAndNum.group()
        }
        // Strips whitespace, ampersands and apostrophes from whichever text was chosen above.
        searchTxt.replace("[\\s&']".toRegex(), "")
    } ?: ""

    @JvmStatic
    fun openImageSearch(activity: Activity?, view: ECSearchView?) {
        if (activity == null || activity.isFinishing) {
            return
        }
        (activity as? ECShoppingActivity)?.let {
            if (!it.isValid()) { return }
        }
        // Without a search view, image search opens through MNCImageSearch with the current theme.
        // With a view, the view performs the search with that theme.
        if (view == null) {
            MNCImageSearch.openFromSetting(activity, ShpThemeManager.themeResId)
        } else {
            try {
                view.performImageSearch(ShpThemeManager.themeResId)
            } catch (ex: ActivityNotFoundException) {
                YCrashManager.logHandledException(ex)
            }
        }
    }

    @JvmStatic
    fun openVoiceSearch(activity: Activity?, title: String?) {
        if (activity == null || activity.isFinishing) {
            return
        }
        (activity as? ECShoppingActivity)?.let {
            if (!it.isValid()) { return }
        }
        try {
            // The recogniser is asked for free-form speech in Locale.TAIWAN, both as the preferred
            // and the requested language. The title is shown as the prompt, and at most one result
            // is requested.
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, Locale.TAIWAN.toString())
                putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.TAIWAN.toString())
                putExtra(RecognizerIntent.EXTRA_PROMPT, title)
                putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
            }.also {
                // The result comes back through the activity's onActivityResult with request code
                // 9999, so the handler there must check that same code.
                activity.startActivityForResult(it, 9999)
            }
        } catch (ex: ActivityNotFoundException) {
            YCrashManager.logHandledException(ex)
        }

    }

}
