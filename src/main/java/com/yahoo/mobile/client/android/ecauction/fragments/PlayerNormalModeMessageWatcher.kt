/*
 * Watches the host player's normal-mode message input. The confirm button is enabled only while
 * the text is non-empty, and line separators are stripped from whatever is typed or pasted.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.text.Editable
import android.text.TextWatcher
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLiveHostPlayerNormalModeBinding
import com.yahoo.mobile.client.android.libs.ecmix.utils.removeLineSeparator

class PlayerNormalModeMessageWatcher internal constructor(private val binding: AucLiveHostPlayerNormalModeBinding) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // do nothing
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null or empty text disables the button; a single character enables it.
        binding.btnMsgConfirm.isEnabled = !s?.toString().isNullOrEmpty()
    }

    override fun afterTextChanged(s: Editable) {
        // Replacing the whole Editable re-enters this watcher. This check stops the re-entered
        // call from replacing again when no separator is present.
        if (s.toString().contains(System.lineSeparator())) {
            s.replace(0, s.length, s.toString().removeLineSeparator())
        }
    }
}
