/*
 * Builds a drop-down menu with one text row per option and reports the tapped row's option code to
 * a listener. newInstance inflates the layout and adds the rows, then builds the window. The
 * constructor wires every row. newInstance then measures the content to fix the window height that
 * show relies on for placement. Tapping a row passes its Int tag to the listener and then closes
 * the window.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.core.view.children
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLiveMorePopupWindowBinding
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

/**
 * The constructor is private so that rows are added by newInstance before init wires their click
 * handlers.
 */
class ECLiveMorePopupWindow private constructor(binding: AucLiveMorePopupWindowBinding, width: Int, height: Int) :
    PopupWindow(binding.root, width, height) {

    interface LiveMoreOptionClickListener {
        fun onMoreOptionClicked(@LiveMoreOptions option: Int)
    }

    class LiveMoreOption(val desc: String, @LiveMoreOptions val option: Int)

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        ENABLE_BEAUTY,
        DISABLE_BEAUTY,
        CLEAN_MODE,
        BLACK_LIST,
        PIP,
        REPORT,
        SOCKET_DEBUG
    )
    annotation class LiveMoreOptions

    private var clickListener: LiveMoreOptionClickListener? = null

    /**
     * Only children present at construction get handlers, so every row must already be added. Each
     * child's tag must be an Int option code.
     */
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        for (button in binding.root.children) {
            button.setOnClickListener {
                // clickListener is read when the tap happens, so assigning it after construction
                // in newInstance still takes effect.
                clickListener?.onMoreOptionClicked(it.tag as Int)
                dismiss()
            }
        }
    }

    fun show(anchorView: View) {
        // With an anchor 40 px wide and a window 200 px high, the offsets are x = 20 and y = -20 -
        // 200 = -220. This shifts the window from below the anchor to above it. The height must be
        // set explicitly, as newInstance does.
        showAsDropDown(anchorView, anchorView.measuredWidth / 2, -anchorView.measuredWidth / 2 - height)
    }

    companion object {
        private fun createOptionButton(context: Context, option: LiveMoreOption): View {
            val typedArray = context.getStyledAttrs()
            // Row text uses the theme's aucTextPrimary color.
            val defaultTextColor = typedArray.getColor(R.attr.aucTextPrimary)
            return TextView(context).apply {
                setPadding(15.dpInt, 10.dpInt, 15.dpInt, 8.dpInt)
                gravity = Gravity.START
                setTextColor(defaultTextColor)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                text = option.desc
                // The option code stored as the tag is what the init click handler passes to the
                // listener.
                tag = option.option
            }
        }

        //region LiveMoreOptions
        const val ENABLE_BEAUTY = 0
        const val DISABLE_BEAUTY = 1
        const val CLEAN_MODE = 2
        const val BLACK_LIST = 3
        const val PIP = 4
        const val REPORT = 5
        const val SOCKET_DEBUG = 6
        //endregion

        fun newInstance(
            context: Context,
            options: List<LiveMoreOption>,
            listener: LiveMoreOptionClickListener?
        ): ECLiveMorePopupWindow {
            val binding = AucLiveMorePopupWindowBinding.inflate(LayoutInflater.from(context))
            for (option in options) {
                binding.root.addView(createOptionButton(context, option))
            }
            return ECLiveMorePopupWindow(binding, WRAP_CONTENT, WRAP_CONTENT).apply {
                isFocusable = true
                with(binding) {
                    // The content is measured without constraints so that height becomes a
                    // concrete pixel value. show needs that value for its vertical offset, and
                    // WRAP_CONTENT would not give one.
                    root.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
                    height = root.measuredHeight
                }
                clickListener = listener
            }
        }
    }
}
