/*
 * Drives an editable spec form in a RecyclerView. Position 0 is the spec title row, bound from a
 * PostItemSpec. The last position is an empty spacer footer. Every position between them is an
 * option row, bound from a PostItemSpecOption. The row holders report edits back through
 * PostSpecListener: the title goes out through onSpecNormTitleSet, option edits are written
 * straight into the bound option object, and each accepted edit also calls onDataSetChange. Delete
 * clicks are throttled through FastClickUtils, and their subscriptions go into the
 * CompositeDisposable the caller passes in; the adapter never disposes them itself.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucMainpostSpecListNormBinding;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucMainpostSpecListOptionsBinding;
import com.yahoo.mobile.client.android.ecauction.listener.SimpleTextWatcher;
import com.yahoo.mobile.client.android.ecauction.models.PostItemSpec;
import com.yahoo.mobile.client.android.ecauction.models.PostItemSpecOption;
import com.yahoo.mobile.client.android.ecauction.util.InputFilterMinMax;
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.ResourceResolverKt;
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.StyledAttrsKt;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

public class PostSpecListAdapter extends AucBaseRecyclerListAdapter<Object, RecyclerView.ViewHolder> {

    /**
     * The list holds the title row, one option and the footer, so delete buttons appear only when
     * there are at least two options. For example, 4 items means 2 options, and delete is shown.
     */
    private static final int BASIC_ITEM_COUNT = 3;

    /**
     * View type ids, also the only values PostSpecViewType allows.
     */
    public static final int NORM = 0;
    public static final int OPTIONS = 1;
    public static final int FOOTER = 2;

    private final PostSpecListener mPostSpecListener;
    private final CompositeDisposable mCompositeDisposable;

    /**
     * Identity rules: any two Strings match, options match by optionId, and any PostItemSpec
     * matches any other PostItemSpec. areContentsTheSame is false unless both items are Strings,
     * so every spec and option row that DiffUtil matches is rebound on each submitted list.
     */
    private static class ItemCallback extends DiffUtil.ItemCallback<Object> {
        @Override
        public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            if (oldItem instanceof String && newItem instanceof String) {
                return true;
            }
            // True when newItem is of oldItem's class or a subclass; mixed types and other classes
            // fall through to false.
            if (oldItem.getClass().isInstance(newItem)) {
                if (oldItem instanceof PostItemSpecOption) {
                    return ((PostItemSpecOption) oldItem).getOptionId().equals(((PostItemSpecOption) newItem).getOptionId());
                }
                if (oldItem instanceof PostItemSpec) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            return oldItem instanceof String && newItem instanceof String;
        }
    }

    public PostSpecListAdapter(@NonNull PostSpecListener postSpecListener,
                               @NonNull CompositeDisposable compositeDisposable) {
        super(new ItemCallback());
        mPostSpecListener = postSpecListener;
        mCompositeDisposable = compositeDisposable;
    }

    /**
     * The type comes from position alone, not from the item's class, so the list must start with
     * the PostItemSpec and end with the footer item. The position 0 check runs first, so with a
     * single item that item is NORM; with two items the second is FOOTER and no option rows exist.
     */
    @PostSpecViewType
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return NORM;
        } else if (position == getItemCount() - 1) {
            return FOOTER;
        } else {
            return OPTIONS;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case NORM:
                // The cast throws if the item at this position is not a PostItemSpec, which the
                // position-based view type depends on.
                PostItemSpec postItemSpec = (PostItemSpec) getItem(holder.getAdapterPosition());
                ((PostSpecNormViewHolder) holder).bindData(postItemSpec);
                break;
            case OPTIONS:
                PostItemSpecOption itemSpecOption = (PostItemSpecOption) getItem(holder.getAdapterPosition());
                // For example, getItemCount() 3 gives false and 4 gives true, so the only option
                // hides its delete button.
                boolean showDelete = getItemCount() > BASIC_ITEM_COUNT;
                ((PostSpecOptionsViewHolder) holder).bindData(itemSpecOption, showDelete);
                break;
            case FOOTER:
                break;
            default:
                throw new IllegalArgumentException("Can not bind unknown view type");
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, @PostSpecViewType int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case NORM:
                holder = new PostSpecNormViewHolder(AucMainpostSpecListNormBinding.inflate(inflater, parent, false),
                        mPostSpecListener, mCompositeDisposable);
                break;
            case OPTIONS:
                holder = new PostSpecOptionsViewHolder(AucMainpostSpecListOptionsBinding.inflate(inflater, parent, false),
                        mPostSpecListener, mCompositeDisposable);
                break;
            case FOOTER:
                // The footer is a bare View whose height comes from a dimen resource, leaving
                // bottom space after the last option.
                View footerView = new View(parent.getContext());
                footerView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        parent.getResources().getDimensionPixelSize(R.dimen.auc_mainpost_spec_last_item_margin_bottom)));
                holder = new PostSpecFooterViewHolder(footerView);
                break;
            default:
                throw new IllegalArgumentException("Can not create view holder with view type id = [" + viewType + "]");
        }
        return holder;
    }

    /**
     * Source-only lint marker that limits view type ints to the three constants.
     */
    @IntDef({NORM, OPTIONS, FOOTER})
    @Retention(RetentionPolicy.SOURCE)
    private @interface PostSpecViewType {

    }

    static class PostSpecNormViewHolder extends RecyclerView.ViewHolder {

        int colorTextSecondary;
        int colorTextSecondaryAlt;
        int colorPalettePinkRed;
        /**
         * Copied from the bound spec in bindData; it gates both the title watcher and clear-all.
         */
        private boolean isModifyKeep;
        private final Context context;
        TextView nameTitleTv;
        EditText nameEt;
        TextView nameCountTv;
        TextView deleteAllTv;

        PostSpecNormViewHolder(@NonNull AucMainpostSpecListNormBinding binding,
                               @NonNull PostSpecListener postSpecListener,
                               @NonNull CompositeDisposable compositeDisposable) {
            super(binding.getRoot());

            this.nameTitleTv = binding.tvNormTitle;
            this.nameEt = binding.etNorm;
            this.nameCountTv = binding.tvNormCount;
            this.deleteAllTv = binding.tvDeleteAll;
            this.context = binding.getRoot().getContext();

            // Theme colours are resolved once per holder and reused on every bind.
            colorTextSecondary = StyledAttrsKt.getStyledAttrs(context).getColor(R.attr.aucTextSecondary);
            colorTextSecondaryAlt = StyledAttrsKt.getStyledAttrs(context).getColor(R.attr.aucTextSecondaryAlt);
            colorPalettePinkRed = ResourceResolverKt.color(R.color.auc_palette_pink_red);

            // Added once, when the holder is created, so a recycled holder keeps a single
            // subscription.
            compositeDisposable.add(
                    FastClickUtils.fastClicks(deleteAllTv).subscribe(obj -> onDeleteAllClicked(postSpecListener, obj))
            );

            // This also fires for the setText in bindData. For an editable spec, the bound title
            // is therefore echoed back to the listener, followed by onDataSetChange.
            nameEt.addTextChangedListener(new SimpleTextWatcher() {

                @Override
                public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
                    if (!isModifyKeep) {
                        setNameCount(s.length());
                        postSpecListener.onSpecNormTitleSet(s.toString());
                        postSpecListener.onDataSetChange();
                    }
                }
            });
        }

        /**
         * Ignored for kept specs; the click payload is unused.
         */
        private void onDeleteAllClicked(PostSpecListener postSpecListener, Object obj) throws Exception {
            if (!isModifyKeep) {
                postSpecListener.onClearAllSpecOption();
            }
        }

        void bindData(@NonNull PostItemSpec postItemSpec) {
            // The flag is set before setText so the watcher that setText triggers sees the new
            // value; for a kept spec no listener callbacks fire.
            isModifyKeep = postItemSpec.isModifyKeep();
            nameEt.setText(postItemSpec.getTitle());
            // A kept spec hides clear-all and the counter and locks the title field; the other
            // branch restores them, so a recycled holder is unlocked again.
            if (isModifyKeep) {
                deleteAllTv.setVisibility(View.GONE);
                nameEt.setEnabled(false);
                nameEt.setTextColor(colorTextSecondaryAlt);
                nameCountTv.setVisibility(View.GONE);
            } else {
                deleteAllTv.setVisibility(View.VISIBLE);
                nameEt.setEnabled(true);
                nameEt.setTextColor(StyledAttrsKt.getStyledAttrs(context).getColor(R.attr.aucTextPrimary));
                nameCountTv.setVisibility(View.VISIBLE);
                nameTitleTv.setTextColor(postItemSpec.isTitleError()
                        ? colorPalettePinkRed
                        : colorTextSecondary);
                // A null or empty title counts as 0; for example "Size" shows "4 / 4".
                setNameCount(TextUtils.isEmpty(postItemSpec.getTitle()) ? 0 : postItemSpec.getTitle().length());
            }
        }

        /**
         * Shows the length over a fixed 4 in the default locale, for example 3 becomes "3 / 4".
         */
        void setNameCount(int length) {
            String text = String.format(Locale.getDefault(), "%d / 4", length);
            nameCountTv.setText(text);
        }
    }

    /**
     * Holds one option row; its edits are written into the bound PostItemSpecOption object itself.
     */
    static class PostSpecOptionsViewHolder extends RecyclerView.ViewHolder {

        private final Context context;
        int colorTextPrimary;
        int colorTextSecondary;
        int colorTextSecondaryAlt;
        int colorTextError;

        TextView itemTitleTv;
        TextView itemNameTitleTv;
        EditText itemNameEt;
        TextView itemNameCountTv;
        TextView itemQuantityTitleTv;
        EditText itemQuantityEt;
        TextView deleteTv;

        /**
         * Set in bindData before any setText, because both watchers read it and would fail before
         * the first bind.
         */
        private PostItemSpecOption option;

        PostSpecOptionsViewHolder(@NonNull AucMainpostSpecListOptionsBinding binding,
                                  @NonNull PostSpecListener postSpecListener,
                                  @NonNull CompositeDisposable compositeDisposable) {
            super(binding.getRoot());

            this.context = binding.getRoot().getContext();
            this.itemTitleTv = binding.tvItemTitle;
            this.itemNameTitleTv = binding.tvItemNameTitle;
            this.itemNameEt = binding.etItemName;
            this.itemNameCountTv = binding.tvItemNameCount;
            this.itemQuantityTitleTv = binding.tvItemQuantityTitle;
            this.itemQuantityEt = binding.etItemQuantity;
            this.deleteTv = binding.tvDelete;

            colorTextPrimary = StyledAttrsKt.getStyledAttrs(context).getColor(R.attr.aucTextPrimary);
            colorTextSecondary = StyledAttrsKt.getStyledAttrs(context).getColor(R.attr.aucTextSecondary);
            colorTextSecondaryAlt = StyledAttrsKt.getStyledAttrs(context).getColor(R.attr.aucTextSecondaryAlt);
            colorTextError = ContextCompat.getColor(context, R.color.auc_palette_pink_red);

            // The title goes directly into the option object; only onDataSetChange is sent to the
            // listener.
            itemNameEt.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
                    if (!option.isModifyKeep()) {
                        setItemNameCount(s.length());
                        option.setTitle(s.toString());
                        postSpecListener.onDataSetChange();
                    }

                }
            });

            // Empty text maps to -1, which bindData turns back into an empty field. The listener
            // is called only when the value differs. For example, binding -1 sets "", the parse is
            // skipped, -1 equals -1, and there is no callback; typing "12" stores 12 and notifies.
            itemQuantityEt.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
                    int quantity = -1;
                    if (s.length() > 0) {
                        quantity = Integer.parseInt(s.toString());
                    }
                    if (quantity != option.getQuantity()) {
                        option.setQuantity(quantity);
                        postSpecListener.onDataSetChange();
                    }
                }
            });

            // Built with bounds 1 and 999.
            itemQuantityEt.setFilters(new InputFilter[]{new InputFilterMinMax(1, 999)});

            // Runs before any bind, so it reads the visibility from the inflated layout; if that
            // is not VISIBLE, no click subscription is registered for this holder.
            if (deleteTv.getVisibility() == View.VISIBLE) {
                compositeDisposable.add(
                        FastClickUtils.fastClicks(deleteTv).subscribe(obj -> onDeleteClicked(postSpecListener, obj))
                );
            }
        }

        /**
         * Sends the holder's current adapter position, which counts the title row, so the first
         * option is position 1.
         */
        private void onDeleteClicked(PostSpecListener postSpecListener, Object obj) throws Exception {
            postSpecListener.onRemoveSpecOption(getAdapterPosition());
        }

        private void setItemNameCount(int length) {
            String text = String.format(Locale.getDefault(), "%d / 15", length);
            itemNameCountTv.setText(text);
        }

        void bindData(@NonNull PostItemSpecOption option, boolean showDelete) {
            this.option = option;
            // The adapter position fills the title string, so the first option row is numbered 1
            // and the second 2.
            itemTitleTv.setText(itemTitleTv.getContext().getString(R.string.auc_mainpost_spec_norm_item_title,
                    getAdapterPosition()));
            itemNameEt.setText(option.getTitle());
            // A negative quantity, the unset value, is shown as an empty field.
            itemQuantityEt.setText(option.getQuantity() < 0 ? "" : String.valueOf(option.getQuantity()));

            deleteTv.setVisibility(showDelete ? View.VISIBLE : View.GONE);

            // A kept option locks only its name; the quantity field stays editable in both
            // branches.
            if (option.isModifyKeep()) {
                itemNameTitleTv.setTextColor(colorTextSecondary);
                itemNameEt.setEnabled(false);
                itemNameEt.setTextColor(colorTextSecondaryAlt);
                itemNameCountTv.setVisibility(View.GONE);
            } else {
                itemNameTitleTv.setTextColor(option.isTitleError() ? colorTextError : colorTextSecondary);
                itemNameEt.setEnabled(true);
                itemNameEt.setTextColor(colorTextPrimary);
                itemNameCountTv.setVisibility(View.VISIBLE);
                setItemNameCount(TextUtils.isEmpty(option.getTitle()) ? 0 : option.getTitle().length());
            }

            // The quantity error colour applies whether or not the option is kept.
            itemQuantityTitleTv.setTextColor(option.isQuantityError() ? colorTextError : colorTextSecondary);
        }
    }

    /**
     * The footer has nothing to bind.
     */
    private static class PostSpecFooterViewHolder extends RecyclerView.ViewHolder {

        PostSpecFooterViewHolder(View view) {
            super(view);
        }
    }

    public interface PostSpecListener {
        void onSpecNormTitleSet(@NonNull String title);

        /**
         * The position is an adapter position, which includes the title row at 0.
         */
        void onRemoveSpecOption(int position);

        void onClearAllSpecOption();

        void onDataSetChange();
    }
}
