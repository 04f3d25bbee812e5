/*
 * Shows a live host's profile card: a self-introduction plus Facebook, Instagram, email and
 * website fields, inside a description area that can be expanded to full height or collapsed to a
 * fixed minimum height. updateProfileDesc fills each field and turns recognised names and
 * addresses into link spans that take this card as their click listener. onClick then switches on
 * the view id, rebuilds full URLs and forwards them to the registered
 * LiveHostProfileCardEventListener. expandedState is shared by setExpandedStatus, adjustViewHeight
 * and adjustExpandedVisualEffect. The wrapper's first layout pass decides whether collapsing is
 * needed at all, and hides the drawer handle when it is not.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.util.PatternsCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLiveProfileHostInfoCardBinding
import com.yahoo.mobile.client.android.ecauction.models.ECLiveProfileDesc
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.ecauction.core.R as CoreR
import com.yahoo.mobile.client.android.ecauction.ui.ClickableString
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import java.util.regex.Pattern

class LiveHostProfileCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Callbacks for the drawer handle and the four contact fields; the string arguments are the
     * URLs or address assembled in onClick, not the raw profile values.
     */
    interface LiveHostProfileCardEventListener {
        fun onHandlerClick(itemView: View)
        fun onFacebookFieldClick(facebookId: String?)
        fun onInstagramClick(instagramId: String?)
        fun onEmailClick(email: String?)
        fun onWebsiteClick(website: String?)
    }

    companion object {
        private const val FACEBOOK_HOST = "www.facebook.com/"
        private const val INSTAGRAM_HOST = "www.instagram.com/"
        private const val HTTPS_PROTOCOL = "https://"
        private const val PROTOCOL = "(?i:http|https)://"
        val FACEBOOK_URL_PATTERN: Pattern = Pattern.compile(
            "^(?:https?://)?(?:www\\.)?(?:m\\.facebook|facebook|fb)?\\.?(?:com|me)?/?(?:pg/)?([\\p{L}.0-9-]{5,50})/?",
            Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE
        )
        /**
         * Same idea for Instagram, also accepting instagr.am and underscores:
         * "instagr.am/user_name1" yields "user_name1"; names must be 5 to 30 characters.
         */
        val INSTAGRAM_URL_PATTERN: Pattern = Pattern.compile(
            "^(?:https?://)?(?:www\\.)?(?:instagram\\.com|instagr\\.am)?/?([\\p{L}.0-9_]{5,30})/?",
            Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE
        )
    }

    private val binding = AucLiveProfileHostInfoCardBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Measured height of the drawer handle, read once after its first layout and 0 until then.
     */
    private var drawerHeight = 0
    /**
     * Last visible child of the description wrapper, whose bottom margin adjustViewHeight changes;
     * null when no child is visible, in which case no margin is touched.
     */
    private var lastVisibleView: View? = null

    // 1: description shown at full height, 2: description cut to the minimum height
    private var expandedState = 1
    /**
     * Height the description wrapper is clipped to while collapsed; the first layout compares the
     * wrapper's measured height against it.
     */
    var profileDescTvMinHeight = pixelOffset(CoreR.dimen.auc_live_profile_host_info_card_min_height)
    var padding = pixelOffset(CoreR.dimen.common_space_16)

    init {
        with(binding.ivDrawerHandler) {
            setOnClickListener(this@LiveHostProfileCard)

            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    drawerHeight = binding.ivDrawerHandler.measuredHeight
                    binding.ivDrawerHandler.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }

        // Runs once, on the first layout, using whatever content the wrapper holds then; later
        // updateProfileDesc calls do not repeat this check.
        binding.profileDescWrapper.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (binding.profileDescWrapper.measuredHeight > profileDescTvMinHeight) {
                    setExpandedStatus(2)
                } else {
                    // expandedState already starts at 1, so this call returns early without
                    // changing anything, which is why the handle and gradient mask are hidden here
                    // directly.
                    setExpandedStatus(1)
                    binding.ivDrawerHandler.isVisible = false
                    binding.gradientMask.isVisible = false
                }
                binding.profileDescWrapper.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Collapsed shows the gradient mask and a down arrow; expanded hides the mask and shows an up
     * arrow.
     */
    private fun adjustExpandedVisualEffect() {
        binding.gradientMask.isVisible = expandedState != 1
        binding.ivDrawerHandler.setImageResource(when (expandedState) {
            1 ->
                R.drawable.ecsuper_ic_expand_collapse_arrow_up
            else ->
                R.drawable.ecsuper_ic_expand_collapse_arrow_down
        })
    }

    /**
     * Expanded lets the wrapper wrap its content; collapsed fixes it at profileDescTvMinHeight.
     * Expanded also puts drawerHeight minus padding under the last visible child, e.g. a 48px
     * handle and 16px padding give 32px, and collapsing resets it to 0.
     */
    private fun adjustViewHeight() {
        binding.profileDescWrapper.updateLayoutParams<RelativeLayout.LayoutParams> {
            height = when (expandedState) {
                1 -> RelativeLayout.LayoutParams.WRAP_CONTENT
                else -> profileDescTvMinHeight
            }
        }
        // The cast requires the wrapper's children to carry LinearLayout.LayoutParams.
        lastVisibleView?.updateLayoutParams<LinearLayout.LayoutParams> {
            bottomMargin = if (expandedState == 1) drawerHeight - padding else 0
        }
        binding.profileDescWrapper.requestLayout()
    }

    /**
     * The fold keeps the latest visible child it meets, so it ends on the last visible one, or
     * null if none is visible.
     */
    private fun findLastVisibleView() {
        lastVisibleView = binding.profileDescWrapper.children.fold(null) { acc: View?, s ->
            if (s.isVisible) s else acc
        }
    }

    /**
     * Makes the whole text one ClickableString span in the theme's active-link colour at
     * text_size_13, with this card as its listener.
     */
    private fun setSpannableString(tv: TextView, address: String) {
        val linkActiveColor = tv.context.getStyledAttrs().getColor(CoreR.attr.aucLinkActive)
        val fontSize = tv.context.resources.getDimension(CoreR.dimen.text_size_13)
        val spannableString = SpannableStringBuilder.valueOf(address)

        val clickableString = ClickableString(
            listener = this,
            textColor = linkActiveColor,
            textSize = fontSize
        )

        spannableString.setSpan(
            clickableString,
            0,
            address.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        tv.text = spannableString
    }

    private fun updateFacebookId(facebookId: String?) {
        if (facebookId.isNullOrEmpty()) {
            binding.tvFacebook.isVisible = false
        } else {
            val matcher = FACEBOOK_URL_PATTERN.matcher(facebookId)
            if (matcher.find()) {
                // Both patterns have exactly one group, so groupCount() selects the captured name;
                // the TextView then holds only the name, which onClick turns back into a URL.
                val id: String = matcher.group(matcher.groupCount())!!
                setSpannableString(binding.tvFacebook, id)
                binding.tvFacebook.isClickable = true
            } else {
                binding.tvFacebook.text = facebookId
                binding.tvFacebook.isClickable = false
            }

            binding.tvFacebook.isVisible = true
            binding.tvFacebook.movementMethod = LinkMovementMethod()
        }
    }

    private fun updateInstagramId(instagramId: String?) {
        if (instagramId.isNullOrEmpty()) {
            binding.tvInstagram.isVisible = false
        } else {
            val matcher = INSTAGRAM_URL_PATTERN.matcher(instagramId)

            if (matcher.find()) {
                val id: String = matcher.group(matcher.groupCount())!!
                setSpannableString(binding.tvInstagram, id)
                binding.tvInstagram.isClickable = true
            } else {
                binding.tvInstagram.text = instagramId
                binding.tvInstagram.isClickable = false
            }

            binding.tvInstagram.isVisible = true
            binding.tvInstagram.movementMethod = LinkMovementMethod()
        }
    }

    private fun updateMailbox(mailbox: String?) {
        if (mailbox.isNullOrEmpty()) {
            binding.tvMailbox.isVisible = false
        } else {
            // The whole value must match an email address to become a link; otherwise it is shown
            // as plain text with no movement method.
            if (PatternsCompat.EMAIL_ADDRESS.matcher(mailbox).matches()) {
                setSpannableString(binding.tvMailbox, mailbox)
                binding.tvMailbox.movementMethod = LinkMovementMethod()
                binding.tvMailbox.isClickable = true
            } else {
                binding.tvMailbox.text = mailbox
                binding.tvMailbox.movementMethod = null
                binding.tvMailbox.isClickable = false
            }

            binding.tvMailbox.isVisible = true
        }
    }

    private fun updateSelfIntro(selfIntro: String?) = with(binding.tvAbout) {
        isVisible = !selfIntro.isNullOrEmpty()
        text = selfIntro.orEmpty()
    }

    private fun updateWebsite(website: String?) {
        if (website.isNullOrEmpty()) {
            binding.tvBlog.isVisible = false
        } else {
            // Same rule for websites, using a whole-string web URL match.
            if (PatternsCompat.WEB_URL.matcher(website).matches()) {
                setSpannableString(binding.tvBlog, website)
                binding.tvBlog.movementMethod = LinkMovementMethod()
                binding.tvBlog.isClickable = true
            } else {
                binding.tvBlog.text = website
                binding.tvBlog.movementMethod = null
                binding.tvBlog.isClickable = false
            }

            binding.tvBlog.isVisible = true
        }
    }

    /**
     * Does nothing until setListener has been given a listener. The handle reports the card
     * itself, not the handle view.
     */
    override fun onClick(v: View) {
        val listener = listener ?: return
        when (v.id) {
            CoreR.id.iv_drawer_handler -> listener.onHandlerClick(this)
            CoreR.id.tv_facebook -> {
                val id = binding.tvFacebook.text.toString()
                listener.onFacebookFieldClick(if (id.contains(Regex(PROTOCOL))) id else HTTPS_PROTOCOL + FACEBOOK_HOST + id)
            }
            CoreR.id.tv_instagram -> {
                val id = binding.tvInstagram.text.toString()
                listener.onInstagramClick(if (id.contains(Regex(PROTOCOL))) id else HTTPS_PROTOCOL + INSTAGRAM_HOST + id)
            }
            CoreR.id.tv_mailbox -> {
                listener.onEmailClick(binding.tvMailbox.text.toString())
            }
            CoreR.id.tv_blog -> {
                val id = binding.tvBlog.text.toString()
                listener.onWebsiteClick(if (id.contains(Regex(PROTOCOL))) id else HTTPS_PROTOCOL + id)
            }
        }
    }

    private var listener: LiveHostProfileCardEventListener? = null

    fun setListener(listener: LiveHostProfileCardEventListener?) {
        this.listener = listener
    }

    /** 1 while collapsed (the initial state), any other value while expanded. */
    fun getExpandedStatus(): Int = expandedState

    /**
     * Setting the current value again does nothing. The last visible child is found before heights
     * change because updateProfileDesc may have changed which fields are visible.
     */
    fun setExpandedStatus(expandState: Int) {
        if (expandedState == expandState) return

        expandedState = expandState
        findLastVisibleView()
        adjustViewHeight()
        adjustExpandedVisualEffect()
    }

    /**
     * A null description leaves all fields as they were; otherwise each field hides itself when
     * its value is null or empty.
     */
    fun updateProfileDesc(profileDesc: ECLiveProfileDesc?) {
        profileDesc ?: return
        updateSelfIntro(profileDesc.selfIntro)
        updateFacebookId(profileDesc.facebookId)
        updateInstagramId(profileDesc.instagramId)
        updateMailbox(profileDesc.mailbox)
        updateWebsite(profileDesc.personalSite)
    }

    /**
     * Only computes the opposite state without applying it; pass the result to setExpandedStatus.
     * Any value other than 1 maps to 1.
     */
    val toggleExpandedStatus: Int
        get() = if (expandedState == 1) {
            2
        } else {
            1
        }
}
