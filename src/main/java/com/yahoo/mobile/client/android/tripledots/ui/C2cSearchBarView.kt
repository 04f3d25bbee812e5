/*
 * Provides a search input with a clear button and forwards its events to one optional listener. On
 * each text change, the clear button is hidden for blank text and shown otherwise, and non-null
 * text is passed on. The clear button empties the field, drops focus, hides the keyboard and then
 * notifies the listener. Key events are handed to the listener, which decides whether they are
 * consumed.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewC2cSearchBarBinding
import com.yahoo.mobile.client.android.tripledots.utils.KeyboardUtils

class C2cSearchBarView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: TdsViewC2cSearchBarBinding
    /**
     * Null until setListener is called. Until then, only the clear button visibility reacts to
     * input.
     */
    private var listener: C2cSearchBarViewListener? = null

    init {
        val layoutInflater = LayoutInflater.from(context)

        binding = TdsViewC2cSearchBarBinding.inflate(layoutInflater, this)

        val onTextChangedListener = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Blank includes whitespace only, so "  " hides the clear button. INVISIBLE keeps
                // its space in the layout.
                val isEmpty = s == null || s.isBlank()
                binding.tdsSearchClear.visibility = if (isEmpty) INVISIBLE else VISIBLE
                if (s == null) return
                listener?.onTextChanged(s)
            }

        }

        binding.tdsSearchInput.addTextChangedListener(onTextChangedListener)

        binding.tdsSearchClear.throttle.setOnClickListener {
            // Clearing the text fires onTextChanged with empty text first, so the listener sees
            // that before onCleatTextClicked.
            binding.tdsSearchInput.text.clear()
            binding.tdsSearchInput.clearFocus()
            KeyboardUtils.hideSoftInput(it)
            listener?.onCleatTextClicked()
        }

        // With no listener this returns false, leaving the key to default handling.
        binding.tdsSearchInput.setOnKeyListener { v, keyCode, event ->
            listener?.onKeyClicked(keyCode, event) ?: false
        }
    }

    fun getText(): String {
        return binding.tdsSearchInput.text.toString()
    }

    fun setListener(listener: C2cSearchBarViewListener) {
        this.listener = listener
    }
}
