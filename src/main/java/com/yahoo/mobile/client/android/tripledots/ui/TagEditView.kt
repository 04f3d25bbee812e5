package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewTagEditBinding
import com.yahoo.mobile.client.android.tripledots.model.TDSUserAttributes
import com.yahoo.mobile.client.android.tripledots.utils.KeyboardUtils
import java.lang.ref.WeakReference

/**
 * One colour tag of the channel attributes: its icon, its default name and a field for the
 * subject the user gives it.
 */
class TagEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Receives every change of the subject field, as [TextWatcher.onTextChanged] does.
     */
    interface InputTextChangedListener {
        fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int)
    }

    private val binding = TdsViewTagEditBinding.inflate(LayoutInflater.from(context), this)

    private var listener: InputTextChangedListener? = null

    /**
     * The screen the field belongs to; the done key of the keyboard clears the focus of its views.
     */
    private var keyEditorListener: WeakReference<out Fragment>? = null

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            listener?.onTextChanged(s ?: "", start, before, count)
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    init {
        orientation = HORIZONTAL
        binding.tdsEtTagSubject.addTextChangedListener(textWatcher)
        binding.tdsEtTagSubject.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtils.hideSoftInput(view)
                keyEditorListener?.get()?.view?.clearFocus() ?: view.clearFocus()
                true
            } else {
                false
            }
        }
    }

    fun setup(
        @DrawableRes icon: Int,
        tagName: String,
        listener: InputTextChangedListener,
        keyEditorListener: WeakReference<out Fragment>? = null
    ) {
        binding.tdsIvTagIcon.setImageResource(icon)
        binding.tdsTvTagName.text = tagName
        binding.tdsEtTagSubject.hint = tagName
        this.listener = listener
        this.keyEditorListener = keyEditorListener
    }

    /**
     * Shows the subject the tag has on the server. This is no edit, so the listener does not hear
     * it.
     */
    fun updateUI(userAttributes: TDSUserAttributes) {
        val currentListener = listener
        listener = null
        binding.tdsEtTagSubject.setText(userAttributes.subject)
        binding.tdsEtTagSubject.setSelection(userAttributes.subject.length)
        listener = currentListener
    }
}
