/*
 * Builds a customer-service call dialogue: the subtitle shows the phone number as a tappable span,
 * and the positive button also dials it. Both paths go through startDialIntent, which opens a
 * chooser for the dial app. Only getDialogue is public, and both paths read the phone number from
 * the same string resource, so the shown and dialed numbers change together.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telephony.PhoneNumberUtils
import android.text.Spannable
import android.text.SpannableString

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.factory.DialogueFactory
import com.yahoo.mobile.client.android.ecauction.ui.ClickableString
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

import java.util.Locale

class ConsumerServiceDialogueUtil {

    private fun getSubtitleOfDialCustomerServiceDialogue(context: Context): CharSequence {
        val phoneNumber = context.getString(R.string.auc_settings_item_dial_customer_service_dialogue_phone_number)
        val subTitle = context.getString(R.string.auc_settings_item_dial_customer_service_dialogue_text_body)
        // A fixed locale keeps any locale-sensitive conversions in the body template from
        // following the device setting.
        val subtitleText = String.format(Locale.TAIWAN, subTitle, phoneNumber)
        // The span covers the first occurrence of the number in the formatted text; for example, a
        // body of "Call 02-1234 now" with the number "02-1234" gives start 5 and end 12.
        val start: Int = subtitleText.indexOf(phoneNumber)
        val end: Int = start + phoneNumber.length
        val string = ClickableString(
            listener = { startDialIntent(context, phoneNumber) },
            textColor = context.getStyledAttrs().getColor(R.attr.aucLinkActive),
            textSize = context.resources.getDimension(R.dimen.text_size_14)
        )
        return SpannableString(subtitleText).apply {
            setSpan(string, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun startDialIntent(context: Context, srcPhoneNumber: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        // normalizeNumber drops formatting characters such as spaces and dashes before the number
        // goes into the tel: URI; ACTION_DIAL only prefills the dialer and does not place the
        // call.
        intent.data = Uri.parse("tel:" + PhoneNumberUtils.normalizeNumber(srcPhoneNumber))
        context.startActivity(
            Intent.createChooser(
                intent,
                context.getString(R.string.auc_select_the_tool_to_open)
            )
        )
    }

    fun getDialogue(context: Context): Dialogue {
        return DialogueFactory.newDialogueBuilderInstance(context)
            .setPositiveButtonText(context.getString(R.string.auc_settings_item_dial_customer_service_dialogue_dial_button))
            .setNegativeButtonText(context.getString(R.string.auc_cancel))
            .setSubtitle(getSubtitleOfDialCustomerServiceDialogue(context))
            .setGroupActionButtonClickListener(object : Dialogue.GroupActionButtonClickListener {
                override fun onPositiveButtonClicked(dialog: Dialog) {
                    val phoneNumber = context.getString(R.string.auc_settings_item_dial_customer_service_dialogue_phone_number)
                    startDialIntent(context, phoneNumber)
                    dialog.dismiss()
                }

                override fun onNegativeButtonClicked(dialog: Dialog) {
                    dialog.dismiss()
                }

                // No neutral button text is set, so this handler has nothing to do.
                override fun onNeutralButtonClicked(dialog: Dialog) = Unit
            })
            .build()
    }
}
