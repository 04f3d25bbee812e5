/*
 * Declares what a live host profile editor screen lets other code do. It fills in nickname, email,
 * Facebook and Instagram ids, personal site and self-introduction, and shows each counted field's
 * length and color. It also toggles tutorials and their arrow direction, gates the done button,
 * mask and photo upload state, and reports the saved host.
 */
package com.yahoo.mobile.client.android.ecauction.view

import androidx.annotation.ColorInt

import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost

interface LiveProfileEditorFragmentView {

    fun updateNicknameText(text: String)
    fun toastAlertMessage(resId: Int)
    fun setInstagramTutorialVisibility(visible: Boolean)
    fun setInstagramTutorialArrowIndicator(isUp: Boolean)
    fun setFacebookTutorialVisibility(visible: Boolean)
    fun setFacebookTutorialArrowIndicator(isUp: Boolean)
    fun dismissEditor()
    fun enableDoneButton(enable: Boolean)
    fun enableMask(show: Boolean)
    fun enableImageResendTextView(enable: Boolean)
    fun enableImageUploadingProgressBar(enable: Boolean)
    fun onProfileUpdated(host: ECLiveHost)
    fun showProfilePhotoPicker()
    fun showProfilePhotoEditor(profilePhotoPath: String)
    fun updateNicknameTextCount(count: Int)
    fun updateEmail(email: String)
    fun updateFacebookTextCount(count: Int)
    fun updateFacebookId(id: String)
    fun updateInstagramTextCount(count: Int)
    fun updateInstagramId(id: String)
    fun updatePersonalSite(site: String)
    fun updateSelfIntroText(text: String)
    fun updateSelfIntroTextCount(count: Int)
    fun updateNicknameTextCountColor(@ColorInt color: Int)
    fun updateInstagramTextCountColor(@ColorInt color: Int)
    fun updateFacebookTextCountColor(@ColorInt color: Int)
    fun updateSelfIntroTextCountColor(@ColorInt color: Int)
}
