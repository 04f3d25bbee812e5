/*
 * Extends the viewer live player with the tools of a host helper. When the presenter reports the
 * user as an authorized host, it uses a host-role product list, an editable carousel, a
 * close-bidding prompt and the host's info header; otherwise most of these hooks fall back to the
 * parent's viewer behaviour. The presenter is built from the live room stored in the arguments by
 * newInstance, and it calls back into this fragment through the LivePlayerForHelperView methods. A
 * fast post runs from takeScreenshot through ScreenshotDelegate to onScreenshotReady, which opens
 * the fast-post sheet with the captured image.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecauction.adapters.AucLiveAllProductAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucCarouselEditTextDialogBinding
import com.yahoo.mobile.client.android.ecauction.delegate.ScreenshotDelegate
import com.yahoo.mobile.client.android.ecauction.error.AucShelveItemException
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.LiveMessage
import com.yahoo.mobile.client.android.ecauction.presenter.AucLivePlayerForHelperPresenter
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.ui.LiveCarouselTextView
import com.yahoo.mobile.client.android.ecauction.ui.LiveHostInfoView
import com.yahoo.mobile.client.android.ecauction.ui.specchooser.AucSpecChooserView
import com.yahoo.mobile.client.android.ecauction.util.AucAddToCartHelper
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.view.LivePlayerForHelperView
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperKeyboardUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.live.LiveStreamManager
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class AucLivePlayerForHelperFragment : AucLivePlayerForViewerFragment<LivePlayerForHelperView, AucLivePlayerForHelperPresenter>(), LivePlayerForHelperView {
    /**
     * The delegate is created with the fragment and reports each captured image path to
     * onScreenshotReady.
     */
    private val screenshotDelegate = ScreenshotDelegate(this, this::onScreenshotReady)
    /**
     * Built on first use, so the helper exists only once a buy-now click needs it.
     */
    private val addToCartHelper by lazy {
        AucAddToCartHelper(this)
    }

    override fun generatePresenter(): AucLivePlayerForHelperPresenter {
        // The room must be in the arguments under ARG_LIVE_ROOM; a fragment built without
        // arguments, or through newInstance with a null room, fails here with
        // IllegalStateException.
        val ecLiveRoom = BundleCompat.getParcelable(requireArguments(), "ARG_LIVE_ROOM", ECLiveRoom::class.java)
            ?: throw IllegalStateException("")
        return AucLivePlayerForHelperPresenter(viewModel, ecLiveRoom)
    }

    override fun generateProductModuleAdapter(): AucLiveAllProductAdapter {
        // Authorized hosts get an adapter in the HOST role, starting with no items and sharing the
        // presenter's bidding-closing ids; it is chosen once, when the adapter is generated.
        return if (presenter.isHostAuthorized()) {
            AucLiveAllProductAdapter(
                LiveStreamManager.ViewerRole.HOST,
                emptyList(),
                presenter.biddingClosingIds,
                presenter
            )
        } else {
            super.generateProductModuleAdapter()
        }
    }

    override fun shouldShowCarousel(): Boolean {
        // A host helper sees the carousel even when the parent's own rule would hide it.
        return super.shouldShowCarousel() || presenter.isHostHelper()
    }

    override fun initCarouselVg(liveCarouselTextView: LiveCarouselTextView) {
        if (presenter.isHostAuthorized()) {
            liveCarouselTextView.viewType = 0
            liveCarouselTextView.visibility = View.VISIBLE
            // The presenter receives carousel events; onDestroyView clears this listener again.
            liveCarouselTextView.setCarouselEventListener(presenter)
        }
    }

    override fun initMsgContentEt(editText: EditText) {
        if (presenter.isHostAuthorized()) {
            editText.setHint(R.string.auc_live_input_host_msg_placeholder)
        }
    }

    override fun takeScreenshot() {
        screenshotDelegate.takeScreenshot()
    }

    override fun getPlayerView(): LivePlayerForHelperView = this

    private fun onScreenshotReady(imagePath: String?) {
        val basicListingItem = presenter.fastPostBasicListingItem
        val liveRoomId = presenter.getLiveRoomId()
        // All three inputs are needed: a null or empty image path, an empty room id or no basic
        // listing item means no sheet is opened.
        if (basicListingItem != null && liveRoomId.isNotEmpty() && !imagePath.isNullOrEmpty()) {
            val fastPostFragment = AucFastPostFragment.newInstance(liveRoomId, basicListingItem, imagePath)
            fastPostFragment.successListener = {
                //success toast
                fastPostFragment.getHandler().postDelayed({
                    string(R.string.auc_fast_post_success).showToast(
                        bottomMargin = ToastBottomMargin.AboveBottomBar()
                    )
                }, 500)
            }
            // The tag comes from the instance's hash code, so each sheet shown gets its own tag.
            fastPostFragment.show(childFragmentManager, fastPostFragment.hashCode().toString())
        }
    }

    override fun onFastPostClicked() {
        presenter.onFastPostClicked()
    }

    override fun showCloseBiddingPanel(liveListing: ECLiveListing) {
        // Only authorized hosts are asked to confirm; on OK the presenter closes bidding for this
        // listing.
        if (!presenter.isHostAuthorized()) return
        val ctx = requireContext()
        ECDialogBuilder(ctx)
            .setMessage(R.string.auc_live_host_close_bidding_text)
            .setPositiveButton(R.string.auc_btn_ok) { _, _ ->
                presenter.onCloseBidConfirm(liveListing)
            }
            .setNegativeButton(R.string.auc_btn_cancel, null)
            .show()
    }

    override fun showCloseBiddingSuccess() {
        if (!presenter.isHostAuthorized()) return
        string(R.string.auc_live_host_close_bidding_success).showToast(
            bottomMargin = ToastBottomMargin.AboveBottomBar()
        )
    }

    override fun showCloseBiddingError(throwable: Throwable) {
        // Shelve errors carry their own string resource; any other error is mapped to a user
        // message by ErrorHandleUtils, with TAG passed along.
        val msg = if (throwable is AucShelveItemException) {
            getString(throwable.error.message)
        } else {
            ErrorHandleUtils.getErrorMsgToUser(throwable, TAG)
        }
        msg!!.showToast(
            style = ToastStyle.Attention,
            bottomMargin = ToastBottomMargin.AboveBottomBar()
        )
    }

    override fun updateProductStatus(productId: String) {
        liveAllProductAdapter?.updateProductStatus(productId)
    }

    override fun updateLivedProductStatus(livedProductIdSet: Set<String>) {
        // Unlike updateProductStatus, this update is skipped for users who are not authorized
        // hosts.
        if (!presenter.isHostAuthorized()) return
        liveAllProductAdapter?.updateLivedProductStatus(livedProductIdSet)
    }

    override fun showToast(text: String) {
        text.showToast(
            bottomMargin = ToastBottomMargin.AboveBottomBar()
        )
    }

    override fun updateOnlineUserCount(count: Int) {
        liveHostInfoView?.updateOnLineCount(count)
    }

    override fun showCarouselEditingDialog() {
        // Nothing opens unless the user is an authorized host, the fragment is valid, and both the
        // activity and the carousel view exist.
        if (!presenter.isHostAuthorized() || !isValid()) return
        val context = activity ?: return
        val carouselTextView = liveCarouselTextView ?: return
        val dialog = ECDialogBuilder(context)
        val carouselDialogBinding = AucCarouselEditTextDialogBinding.inflate(LayoutInflater.from(context), null, false)
        carouselDialogBinding.carouselEditorEt.setText(carouselTextView.getText())
        // Puts the cursor after the current carousel text so the user can append to it.
        carouselDialogBinding.carouselEditorEt.setSelection(carouselDialogBinding.carouselEditorEt.length())
        // Caps input at the carousel view's own maximum length, so the text sent to the presenter
        // never exceeds what the view accepts.
        carouselDialogBinding.carouselEditorEt.filters = arrayOf(InputFilter.LengthFilter(carouselTextView.maxTextLength))
        val alertDialog = dialog.setView(carouselDialogBinding.root)
            .setPositiveButton(R.string.auc_btn_ok) { _, _ ->
                liveCarouselTextView?.setText(carouselDialogBinding.carouselEditorEt.text.toString())
                // The carousel shows the new text at once and the presenter is then told about the
                // same string.
                presenter.onConfirmChangeCarousel(carouselDialogBinding.carouselEditorEt.text.toString())
            }
            .setNegativeButton(R.string.auc_btn_cancel) { iDialog: DialogInterface, _: Int ->
                iDialog.dismiss()
            }.show()
        // The keyboard is requested 300 ms after showing, and only if the dialog has not been
        // closed in the meantime.
        handler.postDelayed({
            if (alertDialog.isShowing) {
                ECSuperKeyboardUtils.showSoftInput(carouselDialogBinding.carouselEditorEt)
            }
        }, 300)
    }

    override fun launchDeeplink(url: String) {
        startActivity(
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
                // Limits the VIEW intent to the host app's own package, so the link is not
                // resolved by other apps.
                setPackage(ECSuperEnvironment.hostProperty.getPackageName())
            }
        )
    }

    override fun onBuyNowButtonClicked(listingItem: AucListingItem, sellerScreenName: String?) {
        addToCartHelper.showSpecChooserPanelOrAddToCartDirectly(listingItem, sellerScreenName, AucSpecChooserView.ActionType.BUY_NOW)
    }

    override fun onDestroyView() {
        // The listener is detached before the parent tears down the view, so the carousel keeps no
        // reference to the presenter.
        liveCarouselTextView?.setCarouselEventListener(null)
        super.onDestroyView()
    }

    override fun showLiveHost(host: ECLiveHost, isLike: Boolean) {
        if (presenter.isHostAuthorized()) {
            // Authorized hosts get the info header in helper mode; others get the parent's viewer
            // header.
            liveHostInfoView?.initialize(host, requireActivity(), isLike, isHelper = true)
        } else {
            super.showLiveHost(host, isLike)
        }
    }

    override fun showBlockUserConfirmDialog(liveMessage: LiveMessage) {
        val ctx = requireContext()
        val linkColor = ctx.getStyledAttrs().getColorRes(R.attr.aucLinkActive)
        Dialogue
            .Builder(0)
            .setPositiveButtonText(string(R.string.auc_live_block_user_confirm_dialog_button))
            .setNegativeButtonText(string(R.string.auc_btn_cancel))
            .setTitle(getString(R.string.auc_live_block_user_confirm_dialog_title, liveMessage.nickname))
            .setTitleTextColorRes(R.color.text_main)
            .setGroupActionButtonTextColorRes(linkColor)
            .setGroupActionButtonClickListener(object : Dialogue.GroupActionButtonClickListener {
                override fun onPositiveButtonClicked(iDialog: Dialog) {
                    // The presenter blocks the sender of this message, then the dialog closes.
                    presenter.onConfirmBlockUser(liveMessage)
                    iDialog.dismiss()
                }

                override fun onNegativeButtonClicked(iDialog: Dialog) {
                    iDialog.dismiss()
                }

                override fun onNeutralButtonClicked(iDialog: Dialog) = Unit
            })
            .build()
            .show(childFragmentManager, "BlockUserConfirmDialog")
    }

    override fun onLogScreen(triggerFrom: String) {
        // Only the presenter's screen log runs; triggerFrom is not passed on.
        presenter.onLogScreen()
    }

    companion object {
        /**
         * Wraps a bare id in an ECLiveRoom that has only its id set.
         */
        fun newInstance(liveId: String) = newInstance(
            ECLiveRoom(id = liveId)
        )

        fun newInstance(liveRoom: ECLiveRoom?) = AucLivePlayerForHelperFragment().apply {
            arguments = bundleOf(
                "ARG_LIVE_ROOM" to liveRoom
            )
        }

        /**
         * Passed to ErrorHandleUtils when a close-bidding error is turned into a message.
         */
        private const val TAG = "LivePlayerForHelperFragment"
    }
}
