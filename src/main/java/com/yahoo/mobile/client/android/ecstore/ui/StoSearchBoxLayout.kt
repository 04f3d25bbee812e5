/*
 * Shows a search box that switches between a product search area and a chat search bar, with a
 * voice button that passes on the current hint text. The binding is inflated when the view is
 * built. Callers then pick the visible mode with setType and attach click handlers.
 * resetThemeStyle puts back the default icons and hint colour.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoSearchBoxBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnClickVoiceSearchListener
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.tripledots.ui.SearchBarView
import kotlin.jvm.JvmOverloads

/**
 * Search box layout component.
 * This area can switch between 'ProductSearch' and 'ChatSearch'.
 * ```xml
 * <com.yahoo.mobile.client.android.ecstore.ui.StoSearchBoxLayout
 *      android:id="@+id/search_view"
 *      android:layout_width="match_parent"
 *      android:layout_height="wrap_content"
 *      android:layout_gravity="center" />
 * ```
 */
class StoSearchBoxLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with this view as parent, so the box's children are added here during construction
     * and every method below can use them.
     */
    val binding = StoSearchBoxBinding.inflate(LayoutInflater.from(context), this)

    enum class Type {
        ProductSearch,
        ChatSearch
    }

    /**
     * Sets fixed drawables and a grey hint colour, overwriting any icon or colour applied to these
     * views earlier.
     */
    fun resetThemeStyle() {
        binding.searchIcon.setImageResource(R.drawable.sto_ic_search_gray)
        binding.voiceSearch.setImageResource(R.drawable.ymnc_icon_voice_search)
        binding.searchHint.setTextColor(color(R.color.sto_text_grey))
    }

    /**
     * Shows exactly one of the two boxes; GONE rather than INVISIBLE, so the hidden box takes no
     * layout space.
     */
    fun setType(type: Type) {
        when (type) {
            Type.ProductSearch -> {
                binding.productSearchBox.visibility = View.VISIBLE
                binding.chatSearchBox.visibility = View.GONE
            }
            Type.ChatSearch -> {
                binding.productSearchBox.visibility = View.GONE
                binding.chatSearchBox.visibility = View.VISIBLE
            }
        }
    }

    fun setOnClickChatSearchListener(listener: OnClickListener) {
        val chatSearchBox: SearchBarView = binding.chatSearchBox
        // The listener is set through the throttle extension on the chat bar rather than on the
        // view directly.
        chatSearchBox.throttle.setOnClickListener(listener)
    }

    fun setOnClickVoiceSearchListener(listener: OnClickVoiceSearchListener) {
        // The hint is read at tap time, so a hint changed after registration is what the listener
        // receives.
        binding.voiceSearch.setOnClickListener {
            listener.onClickVoiceSearch(binding.searchHint.text.toString())
        }
    }
}
