/*
 * Renders a questionnaire row in a RecyclerView. The constructor registers the row and its close
 * button with eventHub as clickable views, and bindTo copies the title and subtitle from an
 * MNCQuestionnaireConfig into the text views.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCQuestionnaireConfig

class QuestionnaireViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.ymnc_item_srp_questionnaire)) {
    private val closeButton: ImageView by lazy { itemView.findViewById(R.id.ymnc_questionnaire_close) }
    private val titleView: TextView by lazy { itemView.findViewById(R.id.ymnc_questionnaire_title) }
    private val subTitleView: TextView by lazy { itemView.findViewById(R.id.ymnc_questionnaire_subtitle) }

    init {
        eventHub(this) {
            // Reading closeButton here resolves its lazy lookup while the holder is being built,
            // rather than at the first bind.
            setClickableViews(itemView, closeButton)
        }
    }

    fun bindTo(config: MNCQuestionnaireConfig?) {
        // A null config returns early, so a recycled holder keeps the texts from its previous
        // bind.
        if (config == null) {
            return
        }

        titleView.text = config.title
        subTitleView.text = config.subTitle
    }
}
