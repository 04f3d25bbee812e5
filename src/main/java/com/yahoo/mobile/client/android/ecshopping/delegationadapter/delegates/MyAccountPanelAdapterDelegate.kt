/*
 * Shows a member panel row whose grid of box options is rebuilt from the model's items on every
 * bind. The delegate hands its OnBoxOptionClickListener to each holder it creates. bind empties
 * the grid container and adds one BoxOptionView per item, in item order. Each option's click zone
 * calls the listener with that option's ServicesItemUiModel.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.gridlayout.widget.GridLayout
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMyaccountMemberPanelBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.BoxOptionView
import com.yahoo.mobile.client.android.ecshopping.uimodels.MyAccountMemberPanelUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ServicesItemUiModel

class MyAccountPanelAdapterDelegate(
    private val listener: OnBoxOptionClickListener
) : AdapterDelegate<MyAccountMemberPanelUiModel, MyAccountPanelAdapterDelegate.MyAccountPanelViewHolder> {

    override fun onBindViewHolder(holder: MyAccountPanelViewHolder, item: MyAccountMemberPanelUiModel) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): MyAccountPanelViewHolder {
        return MyAccountPanelViewHolder(parent, listener)
    }

    class MyAccountPanelViewHolder(
        parent: ViewGroup,
        private val listener: OnBoxOptionClickListener
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_myaccount_member_panel,
            parent,
            false
        )
    ) {
        private val binding = ShpListitemMyaccountMemberPanelBinding.bind(itemView)

        fun bind(item: MyAccountMemberPanelUiModel) {
            val ctx = binding.root.context
            val items = item.items

            // Options from a previous bind are cleared, then rebuilt from the current items
            binding.accountMemberBoxOptionContainer.removeAllViews()
            // Right after removeAllViews, childCount is 0, so this test is true exactly when items
            // is non-empty. For example, 3 items gives 3 > 0 and three options are added, while an
            // empty list leaves the grid empty.
            if (items.size > binding.accountMemberBoxOptionContainer.childCount) {
                repeat(items.size) { i ->
                    val option = BoxOptionView(ctx).apply {
                        // Both specs use UNDEFINED, so GridLayout places each option in the next
                        // free cell. FILL with weight 1f, together with width 0 below, makes
                        // columns share the width by weight instead of by content width.
                        layoutParams = GridLayout.LayoutParams(
                            GridLayout.spec(
                                GridLayout.UNDEFINED,
                                GridLayout.FILL,
                                1f
                            ),
                            GridLayout.spec(
                                GridLayout.UNDEFINED,
                                GridLayout.FILL,
                                1f
                            )
                        ).apply {
                            width = 0
                        }

                        // Index i reads the matching item, so options keep the same order as
                        // items.
                        items[i].let { uiModel ->
                            setContent(
                                uiModel.title,
                                uiModel.img
                            )

                            // The option is attached inside its own apply block, so it is in the
                            // container before its click listener is set.
                            binding.accountMemberBoxOptionContainer.addView(this)

                            // The lambda captures this iteration's uiModel, so each option reports
                            // its own item and not the last one in the loop.
                            this.getClickZone().setOnClickListener { listener.onBoxOptionClicked(uiModel) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Callback supplied when the delegate is constructed. Every holder shares it, and it receives
     * the item behind the tapped option.
     */
    interface OnBoxOptionClickListener {
        fun onBoxOptionClicked(item: ServicesItemUiModel)
    }
}
