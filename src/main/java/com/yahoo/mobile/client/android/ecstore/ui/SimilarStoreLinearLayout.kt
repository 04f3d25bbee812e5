package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The container of the older similar-store row (sto_item_recommended_similar_store); the similar
 * stores themselves are shown by [StoSimilarStoreListLayout].
 */
class SimilarStoreLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
