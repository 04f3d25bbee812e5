/*
 * Presenter for the spec option editing screen: it keeps all page state in a PostSpecStore built
 * from the PostDataModel and pushes the store's adapter data to the view. It also acts as the list
 * adapter's listener, so row edits come back here and are applied to the store. After changes that
 * alter the options it resubmits the list and refreshes the footer, where adding stays enabled
 * under 25 options and confirm follows the store's validity. stopPresenting releases the store,
 * after which most handlers return early and getPostDataModel throws.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.adapters.AucPostSpecListAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel
import com.yahoo.mobile.client.android.ecauction.models.PostSpecStore
import com.yahoo.mobile.client.android.ecauction.view.PostSpecView

class AucPostSpecPresenter(postDataModel: PostDataModel) :
    AucPresenter<PostSpecView>, AucPostSpecListAdapter.PostSpecListener {

    companion object {
        private const val MAX_OPTIONS = 25
    }

    private var view: PostSpecView? = null

    /**
     * A model used to store the status of the post spec page.
     */
    private var store: PostSpecStore? = PostSpecStore(postDataModel)

    override fun attachView(view: PostSpecView) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }

    override fun startPresenting() {
        val view = this.view ?: return
        val store = this.store ?: return

        view.submitList(store.getAdapterData())
        updateFooterButtonStatus()
    }

    override fun stopPresenting() {
        this.store = null
    }

    private fun updateFooterButtonStatus() {
        val view = this.view ?: return
        val store = this.store ?: return

        // A null spec counts as 0 options, so 24 options enables the add button and 25 disables
        // it.
        view.setAddSpecOptionButtonStatus(store.spec?.options?.size ?: 0 < MAX_OPTIONS)
        view.setConfirmButtonStatus(store.isSpecDataValid())
    }

    fun onAddSpecOptionButtonClicked() {
        if (isImageEditMode()) {
            view?.showEditModeDialog()
            return
        }
        val store = this.store ?: return
        // Adding is refused at exactly MAX_OPTIONS, and the view gets a toast instead.
        if ((store.spec?.options?.size ?: 0) == MAX_OPTIONS) {
            view?.showToast(R.string.auc_mainpost_spec_toast_max_options)
            return
        }

        store.addSpecOption()
        updateFooterButtonStatus()

        view?.run {
            store.getAdapterData().also { data ->
                submitList(data)
                // Scrolls to the last row of the freshly submitted list.
                scrollToPosition(data.size - 1)
            }
        }
    }

    fun onBackPressed() {
        val view = this.view ?: return
        val store = this.store ?: return
        if (store.isEmptyData()) view.dismiss() else view.showBackDialog()
    }

    fun onClearAllSpecOptionConfirmed() {
        store?.clearAll()
        view?.clearAllSpec()
    }

    fun onConfirmButtonClicked() {
        val view = this.view ?: return
        val store = this.store ?: return

        // When the check fails, the list is resubmitted so the view shows the store's current
        // data, with an extra toast if the total quantity is over the maximum.
        if (store.listDataErrorAndCheckValid()) {
            view.onSpecConfirmed()
        } else {
            view.submitList(store.getAdapterData())

            if (store.isOverMaxTotalQuantity()) {
                view.showToast(R.string.auc_mainpost_spec_toast_max_quantity)
            }
        }
    }

    //region AucPostSpecListAdapter.PostSpecListener

    override fun onDataSetChange() {
        val view = view ?: return
        val store = store ?: return

        // The list is rebuilt only when the store reports updated error options, but the confirm
        // button is refreshed on every change.
        if (store.isAnyErrorOptionsUpdated()) {
            view.submitList(store.getAdapterData())
        }
        view.setConfirmButtonStatus(store.isSpecDataValid())
    }

    override fun onRemoveSpecOption(position: Int) {
        if (isImageEditMode()) {
            view?.showEditModeDialog()
            return
        }
        val store = this.store ?: return
        // Adapter positions are one ahead of the store's option indices, so position 1 removes
        // option 0.
        store.removeOption(position - 1)
        view?.submitList(store.getAdapterData())
        updateFooterButtonStatus()
    }

    override fun onClearAllSpecOption() {
        view?.showClearAllDialog()
    }

    override fun onSpecNormTitleSet(title: String) {
        val store = this.store ?: return

        store.setNormTitle(title)

        // A title error is cleared only by a non-empty title, and the list is then resubmitted to
        // show it.
        if (store.isSpecTitleError()) {
            if (title.isNotEmpty()) {
                store.setSpecTitleError(false)
                view?.submitList(store.getAdapterData())
            }
        }
    }

    //endregion

    private fun isImageEditMode(): Boolean {
        // Without a store this counts as not in image edit mode, so add and remove are not blocked
        // here.
        return store?.isSpecContainedImage() ?: false
    }

    /**
     * Throws once stopPresenting has released the store.
     */
    fun getPostDataModel(): PostDataModel = store?.postDataModel
        ?: throw IllegalStateException("Can't get postDataModel")
}
