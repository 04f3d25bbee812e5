/*
 * Shows a channel rule in a dialog. newInstance stores the rule as a parcelable argument.
 * onViewCreated reads it back and unpacks it into a title, content lines and one link pair, which
 * PreventCheatAdapter renders as a single PreventCheatContent item. Colors from the rule's popup
 * settings tint the title, the card and a fade view. Confirming stores a SHA-256 hash of the rule
 * message in preferences and dismisses. setChannelDelegate must be called before a link in the
 * list is clicked, because link clicks go straight to the lateinit delegate.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.PreventCheatAdapter
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentPreventCheatBinding
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.model.PreventCheatContent
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.utils.HashUtils
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenCreated

internal class PreventCheatDialogFragment : BaseDialogFragment(R.layout.tds_fragment_prevent_cheat) {

    private val binding: TdsFragmentPreventCheatBinding by viewBinding(
        TdsFragmentPreventCheatBinding::bind
    )

    /**
     * Only linkClickedListener reads this, so a link click before setChannelDelegate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var channelDelegate: TDSChannelDelegate

    private lateinit var rule: TDSChannel.Rule
    private lateinit var contents: List<String>
    private lateinit var links: List<Pair<String, String>>
    private lateinit var title: String


    companion object {
        const val TAG = "PreventCheatDialogFragment"
        private const val KEY_RULE = "key_rule"

        fun newInstance(
            rule: TDSChannel.Rule
        ): PreventCheatDialogFragment {
            return PreventCheatDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_RULE, rule)
                }
            }
        }
    }

    /**
     * After each scroll, the scroll-down group and button are both shown or both hidden, based on
     * the list's canScrollVertically(0) check. The check and the view updates run inside
     * lifecycle.launchWhenCreated.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            lifecycle.launchWhenCreated {
                recyclerView.canScrollVertically(0).let { canScroll ->
                    // if true -> more to scroll down
                    binding.tdsGroupScrollDown.visibility = if (canScroll) View.VISIBLE else View.GONE
                    binding.tdsBtnScrollDown.visibility = if (canScroll) View.VISIBLE else View.GONE
                }
            }
        }
    }

    private val linkClickedListener = object : PreventCheatAdapter.LinkClickedListener {
        override fun onLinkClicked(link: String) {
            channelDelegate.onUrlClicked(link)
        }
    }

    /**
     * Returns null for a null string and for any string Color.parseColor rejects, such as an
     * unknown name. Callers then keep the layout's default colors.
     */
    private fun getColor(colorString: String?): Int? {
        if (colorString == null) return null
        return try {
            Color.parseColor(colorString)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Missing rawData fields become an empty list or empty strings. links always holds exactly one
     * (text, url) pair, even when both parts are empty.
     */
    private fun parseRule(rule: TDSChannel.Rule) {
        contents = rule.rawData?.contents ?: emptyList()
        links = listOf(
            Pair(
                rule.rawData?.moreText.orEmpty(),
                rule.rawData?.moreLink.orEmpty()
            )
        )
        title = rule.rawData?.title ?: ""
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // The inflater is cloned with the TDS-styled context, so theme attributes in this dialog's
        // layout resolve against that style.
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no rule argument the method returns here, before the window, the list and any click
        // listener are set up.
        rule = arguments?.getParcelable(KEY_RULE) ?: return
        parseRule(rule)
        // A transparent window background and full-width, wrap-height layout let the card define
        // the visible shape.
        requireDialog().window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        binding.rootLayout.setOnClickListener {
            dismissAllowingStateLoss()
        }

        val adapter = PreventCheatAdapter(linkClickedListener)

        binding.tdsRvRuleContent.apply {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            addOnScrollListener(scrollListener)
        }

        binding.tdsBtnConfirm.setOnClickListener {
            // A null message is hashed as an empty string. The preference is written only when the
            // hash is non-null.
            val sha256Message = HashUtils.sha256Encrypt(rule.message ?: "")
            if (sha256Message != null) PreferenceUtils.lastRuleMessage = sha256Message
            dismissAllowingStateLoss()
        }

        val popup = rule.colors?.popup
        // The title color is changed only when the popup supplies a parseable value.
        getColor(popup?.title).also { titleColor ->
            if (titleColor != null) binding.tdsTvRuleTitle.setTextColor(titleColor)
        }
        binding.tdsTvRuleTitle.text = title
        // The background color fills the card and builds a top-to-bottom gradient for
        // tdsVGradient: transparent at the top, the background color from the middle down. List
        // content passing under that view fades into the card.
        getColor(popup?.background)?.also { backgroundColor ->
            binding.tdsCardContainer.setCardBackgroundColor(backgroundColor)
            val gradient = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    color(R.color.tds_transparent),
                    backgroundColor,
                    backgroundColor
                )
            )
            binding.tdsVGradient.background = gradient
        }

        // The whole rule is rendered as one list item, so scrolling happens within that single
        // item.
        val contentList = PreventCheatContent(contents, links, popup)
        adapter.submitList(listOf(contentList))


        binding.tdsBtnScrollDown.setOnClickListener {
            binding.tdsRvRuleContent.apply {
                // Each click scrolls by the list height minus the fade view's height, so content
                // that was under the fade stays in view after the scroll. For example, 800 px
                // minus 120 px scrolls 680 px. A height that is not positive counts as 0.
                val recyclerViewHeight = measuredHeight.takeIf { it > 0 } ?: 0
                val gradientHeight =
                    binding.tdsVGradient.measuredHeight.takeIf { it > 0 } ?: 0
                smoothScrollBy(0, recyclerViewHeight - gradientHeight)
            }
        }
    }

    fun setChannelDelegate(delegate: TDSChannelDelegate) {
        this.channelDelegate = delegate
    }
}
