/*
 * Starts the platform speech recognizer from the given activity and hands a successful result to
 * the activity's search view controller. recognizeSpeech builds a free-form, Taiwan-locale
 * recognition intent and launches it through a launcher registered when this object is
 * constructed. The launcher's callback then turns the returned intent into a voice search.
 */
package com.yahoo.mobile.client.android.ecshopping.usecase.search

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.util.Locale

class ShpVoiceSearchUseCase(private val activity: FragmentActivity) {

    /**
     * Registration runs at construction, so the activity result library requires this object to be
     * created before the activity reaches STARTED.
     */
    private val recognizeSpeechLauncher: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            val searchViewController = activity.findSearchViewController() ?: return@registerForActivityResult
            val data = result?.data
            val resultCode = result.resultCode
            // Cancelled or empty results are ignored, and nothing happens if the activity has no
            // search view controller.
            if (resultCode == Activity.RESULT_OK && data != null) {
                searchViewController.setIsPerformingVoiceSearch(true)
                searchViewController.performVoiceSearch(data)
            }
        }

    /**
     * Shows UI for receiving voice based search. [textPrompt] is used as the prompt.
     *
     * @param textPrompt the prompt shown to the user
     */
    fun recognizeSpeech(textPrompt: String? = null) {
        // An invalid activity skips launching entirely.
        if (!activity.isValid()) return

        try {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, Locale.TAIWAN.toString())
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.TAIWAN.toString())
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, textPrompt)
            // Only the single top transcription is requested.
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)

            recognizeSpeechLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            YCrashManager.logHandledException(e)
        }
    }

    companion object {
        private const val TAG = "ShpVoiceSearchUseCase"
    }
}
