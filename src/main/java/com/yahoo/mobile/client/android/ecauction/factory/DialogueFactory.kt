/*
 * Builds Dialogue.Builder instances that cannot be cancelled and have preset title, subtitle and
 * group action button text colors. The overload that takes a context reads these colors from that
 * context's theme attributes. The deprecated overload with no arguments uses fixed color resources
 * and so ignores the current theme.
 */
package com.yahoo.mobile.client.android.ecauction.factory

import android.content.Context
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

object DialogueFactory {

    /**
     * Deprecated as we need context to support theming attributes
     * Use [DialogueFactory.newDialogueBuilderInstance(context: Context)] to get the correct attrs
     */
    @Deprecated(
        "use newDialogueBuilderInstance(context) to support theming attributes",
        ReplaceWith("DialogueFactory.newDialogueBuilderInstance(context)")
    )
    fun newDialogueBuilderInstance(): Dialogue.Builder {
        return Dialogue.Builder(0).setCancellable(false)
            .setTitleTextColorRes(R.color.text_main)
            .setSubtitleTextColorRes(R.color.text_main)
            .setGroupActionButtonTextColorRes(R.color.auc_powder_blue)
    }

    /**
     * The result depends on the theme applied to the context passed in, because both colors come
     * from its styled attributes.
     */
    fun newDialogueBuilderInstance(context: Context): Dialogue.Builder {
        val titleTextColorRes =
            context.getStyledAttrs().getColorRes(R.attr.aucTextPrimary)
        // The subtitle reuses the color resolved for the title, so both follow aucTextPrimary.
        val subtitlesTextColorRes = titleTextColorRes
        val groupActionButtonTextColorRes =
            context.getStyledAttrs().getColorRes(R.attr.aucLinkActive)
        return Dialogue.Builder(0).setCancellable(false)
            .setTitleTextColorRes(titleTextColorRes)
            .setSubtitleTextColorRes(subtitlesTextColorRes)
            .setGroupActionButtonTextColorRes(groupActionButtonTextColorRes)
    }
}
