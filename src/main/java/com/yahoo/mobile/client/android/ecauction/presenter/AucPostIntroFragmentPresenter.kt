/*
 * Presenter for the post intro screen: it copies the view's input callbacks into a PostDataModel
 * and decides when the confirm button is enabled. attachView must come before startPresenting.
 * startPresenting pushes the model's values into the view and locks an HTML description unless the
 * post is new. It then starts a coroutine that combines two state flows, so every description or
 * condition change re-checks the button. detachView cancels that coroutine and drops the view, and
 * backButtonClicks compares the live model with values captured at construction.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel
import com.yahoo.mobile.client.android.ecauction.view.PostIntroFragmentView
import com.yahoo.mobile.client.android.libs.ecmix.utils.isHtml
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class AucPostIntroFragmentPresenter(
    private val viewModelScope: CoroutineScope,
    private val postDataModel: PostDataModel
) : AucPresenter<PostIntroFragmentView> {

    companion object {
        private const val MAX_DESCRIPTION_LENGTH = 10000
        const val MAX_TITLE_LENGTH = 80
    }

    private var view: PostIntroFragmentView? = null

    private var confirmStateJob: Job? = null

    /**
     * Snapshot taken at construction for backButtonClicks to compare against; a null description
     * is stored as an empty string.
     */
    private val oriProductDesc: String = postDataModel.productDesc.orEmpty()
    private val oriCondition: Int = postDataModel.condition

    /**
     * Both flows are seeded with the model's values, so combine emits once as soon as collection
     * starts and sets the initial button state.
     */
    private val descriptionStateFlow = MutableStateFlow(postDataModel.productDesc)
    private val conditionCheckedStateFlow = MutableStateFlow(postDataModel.condition)

    /**
     * Reused buffer for the counter text, emptied with setLength(0) before each change.
     */
    private val stringBuilder = StringBuilder()

    override fun attachView(view: PostIntroFragmentView) {
        this.view = view
    }

    override fun detachView() {
        confirmStateJob?.cancel()
        confirmStateJob = null
        this.view = null
    }

    override fun startPresenting() {
        val view = this.view ?: return

        view.setDescription(postDataModel.productDesc)

        // edit type 1 is a new post
        if (postDataModel.editType != 1) {
            with(postDataModel) {
                if (productDesc?.isHtml() == true) {
                    view.lockHeightOfDescriptionTextView()
                    view.showDescriptionLock()
                }
            }
        }

        view.setHashtags(postDataModel.hashTags.orEmpty())
        view.setVideo(postDataModel.videoPath)
        view.setCondition(postDataModel.condition)

        // Cancelling an earlier job keeps a repeated startPresenting from leaving two collectors
        // writing to the same view.
        confirmStateJob?.cancel()
        confirmStateJob = viewModelScope.launch {
            // Any exception thrown while combining or collecting ends the collection here instead
            // of propagating out of the coroutine.
            runCatching {
                // Combine re-runs on each change of either flow; for example "abc" with condition
                // 2 gives true, while 10001 characters or condition 0 gives false.
                descriptionStateFlow.combine(conditionCheckedStateFlow) { description, condition ->
                    view.clearAllErrorHints()
                    // description must be non-empty and no longer than MAX_DESCRIPTION_LENGTH;
                    // condition 1 is new, 2 is second hand
                    description.orEmpty().length in 1..MAX_DESCRIPTION_LENGTH &&
                        (condition == 1 || condition == 2)
                }.collect { isActivated ->
                    view.setConfirmButtonState(isActivated)
                }
            }
        }
    }

    override fun stopPresenting() {
    }

    fun backButtonClicks() {
        val view = view ?: return
        if (oriProductDesc != postDataModel.productDesc ||
            oriCondition != postDataModel.condition
        ) {
            view.showConfirmToDismissDialog()
        } else {
            view.dismissFragment()
        }
    }

    fun nonActivatedConfirmButtonClicks() {
        val view = view ?: return
        // Only the first failing check shows a hint, and an empty description is only flagged for
        // a new post (editType 1).
        if (postDataModel.productDesc.isNullOrEmpty() &&
            postDataModel.editType == 1
        ) {
            view.showDescriptionNotFilledErrorHint()
        } else if (postDataModel.productDesc?.length ?: 0 > MAX_DESCRIPTION_LENGTH) {
            view.showDescriptionLengthExceedErrorHint()
        } else if (postDataModel.condition != 1 &&
            postDataModel.condition != 2
        ) {
            view.showConditionErrorHint()
        }
    }

    fun descriptionTextChanges(text: CharSequence) {
        postDataModel.productDesc = text.toString()
        stringBuilder.run {
            setLength(0)
            // For 12 typed characters the counter reads "12 / 10000".
            view?.setDescriptionCounter(stringBuilder.append(text.length).append(" / ").append(MAX_DESCRIPTION_LENGTH))
            // The counter turns red only above the limit, so exactly 10000 characters stays gray.
            view?.setDescriptionCounterTextColor(if (text.length > MAX_DESCRIPTION_LENGTH) color(R.color.auc_red) else color(R.color.auc_text_gray))
        }
        // The model is updated first, and this assignment then triggers the button re-check in the
        // combine.
        descriptionStateFlow.value = text.toString()
    }

    fun hashtagChanges(hashtags: MutableList<String>) {
        // remove '#' in values
        hashtags.forEachIndexed { index, tag -> hashtags[index] = tag.substring(1) }
        postDataModel.hashTags = hashtags
    }

    fun conditionCheckChanges(checkedId: Int) {
        val condition = when (checkedId) {
            R.id.rb_post_intro_condition_new -> 1
            R.id.rb_post_intro_condition_second_hand -> 2
            else -> return
        }
        postDataModel.condition = condition
        conditionCheckedStateFlow.value = condition
    }

    fun videoChanges(video: CharSequence?) {
        postDataModel.videoPath = video.toString()
    }
}
