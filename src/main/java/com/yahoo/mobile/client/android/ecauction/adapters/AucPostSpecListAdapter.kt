/*
 * Drives a RecyclerView for editing a spec: position 0 is the single norm row bound from a
 * PostItemSpec, the last position is a blank footer, and every position in between is an option
 * row bound from a PostItemSpecOption. Edits typed into option rows are written straight into the
 * bound option objects, and edits and delete clicks are reported through PostSpecListener. Each
 * row reads an isModifyKeep flag from its data; when it is set, the row's fields are disabled and
 * its text watchers stop forwarding edits. The DiffUtil callback matches options by optionId and
 * matches the spec by type alone.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntDef
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucMainpostSpecListNormBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucMainpostSpecListOptionsBinding
import com.yahoo.mobile.client.android.ecauction.models.PostItemSpec
import com.yahoo.mobile.client.android.ecauction.models.PostItemSpecOption
import com.yahoo.mobile.client.android.ecauction.util.InputFilterMinMax
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.util.Locale
import kotlin.annotation.AnnotationRetention

class AucPostSpecListAdapter(private val isInEditMode: Boolean, private val postSpecListener: PostSpecListener) :
    AucBaseRecyclerListAdapter<Any, RecyclerView.ViewHolder>(ItemCallback()) {

    companion object {
        /**
         * The norm row and the footer take two of these three items, so onBindViewHolder shows
         * delete buttons only when there are at least two option rows. For example, 3 items means
         * one option and no delete button, and 4 items means two options with delete buttons
         * shown.
         */
        private const val BASIC_ITEM_COUNT = 3

        const val NORM = 0

        const val OPTIONS = 1

        const val FOOTER = 2
    }

    /**
     * Position 0 is tested first, so a one-item list yields only NORM and no footer. With 5 items
     * the types are 0 NORM, 1 to 3 OPTIONS and 4 FOOTER.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> NORM
            itemCount - 1 -> FOOTER
            else -> OPTIONS
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, @PostSpecViewType viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            NORM -> PostSpecNormViewHolder(
                parent,
                postSpecListener
            )
            OPTIONS -> PostSpecOptionsViewHolder(parent, postSpecListener, isInEditMode)
            FOOTER -> {
                // The footer is a bare View whose height comes from a dimension resource, so it
                // only adds bottom spacing.
                val view = View(parent.context)
                view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    pixelSize(R.dimen.auc_mainpost_spec_last_item_margin_bottom)
                )
                PostSpecFooterViewHolder(view)
            }
            else -> throw IllegalStateException("Can not create view holder with view type id = [$viewType]")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item is looked up by the holder's bindingAdapterPosition rather than by the position
        // argument. A null item skips binding entirely.
        val item = getItem(holder.bindingAdapterPosition) ?: return
        if (holder is PostSpecNormViewHolder) {
            // The cast assumes position 0 holds a PostItemSpec. Any other type there throws
            // ClassCastException.
            holder.bindData(item as PostItemSpec)
        } else if (holder is PostSpecOptionsViewHolder) {
            holder.bindData(item as PostItemSpecOption, itemCount > BASIC_ITEM_COUNT)
        }
    }

    interface PostSpecListener {

        /**
         * 用戶刪除掉所有商品選項後通知用
         */
        fun onClearAllSpecOption()

        fun onSpecNormTitleSet(title: String)

        /**
         * Called after each forwarded edit, both title changes and quantity changes.
         */
        fun onDataSetChange()

        fun onRemoveSpecOption(position: Int)
    }

    // =================================================
    // RecyclerView.Adapter nested class
    // =================================================

    private class PostSpecFooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class PostSpecNormViewHolder(
        private val binding: AucMainpostSpecListNormBinding,
        postSpecListener: PostSpecListener
    ) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Copied from the bound spec. It gates both the delete-all click and the title watcher.
         */
        private var isModifyKeep: Boolean = false

        constructor(parent: ViewGroup, postSpecListener: PostSpecListener) : this(
            AucMainpostSpecListNormBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            postSpecListener
        )

        init {
            binding.tvDeleteAll.getThrottle().setOnClickListener {
                if (!isModifyKeep) {
                    postSpecListener.onClearAllSpecOption()
                }
            }
            binding.etNorm.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // bindData sets isModifyKeep before calling setText. Because of that order, a
                    // non-keep spec echoes its own title back through onSpecNormTitleSet and
                    // onDataSetChange during binding, while a keep spec stays silent.
                    if (!isModifyKeep) {
                        setNameCount(s?.length ?: 0)
                        postSpecListener.onSpecNormTitleSet(s.toString())
                        postSpecListener.onDataSetChange()
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        }

        fun setNameCount(length: Int) {
            // The text shows the current length against a fixed 4, for example "3 / 4". Nothing
            // here limits the input.
            binding.tvNormCount.text = String.format(Locale.getDefault(), "%d / 4", length)
        }

        fun bindData(spec: PostItemSpec) {
            isModifyKeep = spec.isModifyKeep ?: false

            binding.etNorm.setText(spec.title)
            val context = itemView.context
            // A keep spec hides delete-all and the counter and locks the field. The else branch
            // does not undo these changes.
            if (isModifyKeep) {
                binding.tvDeleteAll.visibility = View.GONE
                binding.etNorm.isEnabled = false
                binding.etNorm.setTextColor(
                    context.getStyledAttrs().getColor(R.attr.aucTextSecondaryAlt)
                )
                binding.tvNormCount.visibility = View.GONE
            } else {
                // isTitleError is matched against true only, so both false and null give the
                // normal label colour.
                val titleError = spec.isTitleError
                binding.tvNormTitle.setTextColor(
                    when (titleError) {
                        true -> color(R.color.auc_palette_pink_red)
                        else -> context.getStyledAttrs().getColor(R.attr.aucTextSecondary)
                    }
                )
                setNameCount(spec.title?.length ?: 0)
            }
        }
    }

    class PostSpecOptionsViewHolder(
        private val binding: AucMainpostSpecListOptionsBinding,
        postSpecListener: PostSpecListener,
        isInEditMode: Boolean
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * This stays null until the first bindData, and the watchers ignore input until then. It
         * is the live object from the list, so edits change the data in place.
         */
        private var option: PostItemSpecOption? = null

        constructor(parent: ViewGroup, postSpecListener: PostSpecListener, isInEditMode: Boolean) : this(
            AucMainpostSpecListOptionsBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            postSpecListener,
            isInEditMode
        )

        init {
            binding.etItemName.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // bindData assigns option before calling setText. Because of that order,
                    // binding a non-keep option writes its own title back and calls
                    // onDataSetChange.
                    option?.let { option ->
                        if (!option.isModifyKeep) {
                            setItemNameCount(s?.length ?: 0)
                            option.title = s.toString()
                            postSpecListener.onDataSetChange()
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
            binding.etItemQuantity.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    option?.let { option ->
                        val qty = (if (s.isNullOrEmpty()) -1 else s.toString().toInt())
                        if (qty != option.quantity) {
                            option.quantity = qty
                            postSpecListener.onDataSetChange()
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
            // The lower bound is 1 normally and 0 in edit mode, with 999 as the upper bound in
            // both cases.
            binding.etItemQuantity.filters =
                arrayOf(InputFilterMinMax(if (!isInEditMode) {
                    1
                } else {
                    0
                }, 999))

            // This check runs once per holder, against the visibility the layout was inflated
            // with. Later visibility changes made in bindData neither attach nor remove the click
            // listener.
            if (binding.tvDelete.isVisible) {
                binding.tvDelete.getThrottle().setOnClickListener {
                    // The adapter position is read at click time, so the callback gets the row's
                    // current index.
                    postSpecListener.onRemoveSpecOption(bindingAdapterPosition)
                }
            }
        }

        fun bindData(option: PostItemSpecOption, isShowDeleteButton: Boolean) {
            this.option = option
            binding.tvItemTitle.text =
                string(R.string.auc_mainpost_spec_norm_item_title, bindingAdapterPosition)
            binding.etItemName.setText(option.title)
            binding.etItemQuantity.setText(
                when (option.quantity < 0) {
                    true -> ""
                    false -> option.quantity.toString()
                }
            )
            binding.tvDelete.visibility = if (isShowDeleteButton) {
                View.VISIBLE
            } else {
                View.GONE
            }

            val context = itemView.context
            // Holders are recycled across options, so each branch sets the enabled state, colours
            // and counter visibility explicitly. This keeps a previously bound keep option from
            // leaking its state into another row.
            if (option.isModifyKeep) {
                binding.tvItemNameTitle.setTextColor(
                    context.getStyledAttrs().getColor(R.attr.aucTextSecondary)
                )
                binding.etItemName.isEnabled = false
                binding.etItemName.setTextColor(
                    context.getStyledAttrs().getColor(R.attr.aucTextSecondaryAlt)
                )
                binding.tvItemNameCount.visibility = View.GONE
            } else {
                val titleError = option.isTitleError
                binding.tvItemNameTitle.setTextColor(
                    when (titleError) {
                        true -> color(R.color.auc_palette_pink_red)
                        false -> context.getStyledAttrs().getColor(R.attr.aucTextSecondary)
                    }
                )
                binding.etItemName.isEnabled = true
                binding.etItemName.setTextColor(context.getStyledAttrs().getColor(R.attr.aucTextPrimary))
                binding.tvItemNameCount.visibility = View.VISIBLE
                setItemNameCount(option.title?.length ?: 0)
            }

            // Quantity errors are shown on the label independently of the keep state.
            binding.tvItemQuantityTitle.setTextColor(
                when (option.isQuantityError) {
                    true -> color(R.color.auc_palette_pink_red)
                    false -> context.getStyledAttrs().getColor(R.attr.aucTextSecondary)
                }
            )
        }

        private fun setItemNameCount(length: Int) {
            // The text shows the current length against a fixed 15, for example "4 / 15".
            binding.tvItemNameCount.text = String.format(Locale.getDefault(), "%d / 15", length)
        }
    }

    private class ItemCallback : DiffUtil.ItemCallback<Any>() {

        /**
         * Any two Strings match each other. Otherwise both items must share a class: two options
         * match only on equal optionId, two specs always match, and any other class never matches.
         */
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            return when {
                (oldItem is String && newItem is String) -> true
                (oldItem::class.java.isInstance(newItem)) -> {
                    when (oldItem) {
                        is PostItemSpecOption -> {
                            oldItem.optionId == (newItem as PostItemSpecOption).optionId
                        }
                        is PostItemSpec -> {
                            // 主檔只會有一個, 因此僅需要檢查類型即可
                            true
                        }
                        else -> false
                    }
                }
                else -> false
            }
        }

        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
            // Only String pairs count as unchanged. Every spec or option pair is reported as
            // changed, so DiffUtil rebinds those rows on each submitted list.
            return oldItem is String && newItem is String
        }
    }

    /**
     * Restricts the viewType values accepted by onCreateViewHolder to the three constants. This
     * check applies only at compile time.
     */
    @IntDef(NORM, OPTIONS, FOOTER)
    @Retention(AnnotationRetention.SOURCE)
    private annotation class PostSpecViewType
}
