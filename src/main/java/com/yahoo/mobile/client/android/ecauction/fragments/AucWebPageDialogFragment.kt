/*
 * Shows a titled modal dialog whose body hosts a child web page fragment that loads the URL given
 * in the arguments. newInstance packs the title and URL into arguments, and onCreate reads them
 * back. onViewCreated fills the title, wires the close button and adds the child fragment once.
 * The dialog's back handling walks the child's WebView history before dismissing, and window
 * insets pad the action bar top and the content bottom.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentWebPageDialogBinding
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

/**
 * 在 Dialog 中顯示網頁
 */
open class AucWebPageDialogFragment : AucModalDialogFragment() {

    private var _binding: AucFragmentWebPageDialogBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private lateinit var title: String
    private lateinit var url: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both arguments are required; the non-null assertions throw if the fragment was built
        // without newInstance or a key is missing.
        title = requireArguments().getString(ARG_TITLE)!!
        url = requireArguments().getString(ARG_URL)!!
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                // When FastClickUtils reports a fast click, the press is dropped, so a burst of
                // back presses is not all handled.
                if (FastClickUtils.isFastClick()) {
                    return
                }

                // Only the first child fragment is checked; if it is absent or not an
                // AucWebPageFragment, back does nothing and the dialog stays open.
                childFragmentManager.fragments
                    .firstOrNull()
                    ?.let { it as? AucWebPageFragment }
                    ?.let {
                        // 先判斷有舊頁面就回上個頁面
                        if (!it.webView.isDestroyed() && it.webView.canGoBack()) {
                            it.webView.goBack()
                        } else {
                            // 否則，關閉自身
                            dismiss()
                        }
                    }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentWebPageDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            tvWebPageDialogTitle.text = title
            ivWebPageDialogCancel.throttle.setOnClickListener { dismiss() }

            containerWebPageDialogContent.setBackgroundColor(color(R.color.auc_white))

            // The fragment manager restores children when the view is recreated, so this guard
            // keeps a second web page fragment from being stacked on top.
            if (childFragmentManager.fragments.isEmpty()) {
                childFragmentManager.beginTransaction()?.let {
                    val fragment = createWebPageFragment()
                    it.replace(R.id.container_web_page_dialog_content, fragment, fragment.hashCode().toString())
                    it.commit()
                }
            }
        }
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Adding the IME type makes the bottom inset grow while the keyboard is shown, so the
        // content padding lifts the page above it.
        val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())
        binding.apply {
            vgWebPageDialogActionBar.run {
                setPadding(paddingLeft, systemBarInsets.top, paddingRight, paddingBottom)
                updateLayoutParams<ConstraintLayout.LayoutParams> {
                    // For example, a 24 px status bar plus a 56 px action bar gives an 80 px tall
                    // bar, with the title area kept below the padding.
                    height = systemBarInsets.top + ECSuperViewUtils.actionBarHeight
                }
            }
            containerWebPageDialogContent.run {
                setPadding(paddingLeft, paddingTop, paddingRight, systemBarInsets.bottom)
            }
        }
        // Returning CONSUMED stops these insets from being passed on to child views.
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Subclasses override this to host a different page; the default hides the tab bar and passes
     * null as the second argument.
     */
    protected open fun createWebPageFragment(): AucWebPageFragment {
        return AucPromotionWebPageFragment.newInstance(
            url,
            null,
            showTabBar = false
        )
    }

    companion object {
        const val ARG_TITLE = "arg_title"
        const val ARG_URL = "arg_url"

        /**
         * @param title Dialog 標題
         * @param url 網頁網址
         */
        fun newInstance(title: String, url: String): AucWebPageDialogFragment {
            // This always builds the base class, so a subclass needs its own factory for its
            // override to take effect.
            return AucWebPageDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_URL, url)
                }
            }
        }
    }
}
