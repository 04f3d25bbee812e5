/*
 * Supplies the account info screen's section list from a flat list of AccountInfo entries.
 * getItemViewType picks group or item per position, onCreateViewHolder inflates the matching
 * layout, and bind fills it. On a tap, an item holder passes its entry's auth level, href and
 * open-in-browser flag to the Callback. setItems keeps the caller's list as is, and the activity
 * calls notifyDataSetChanged after setting it.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.VisibleForTesting;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a flat list of AccountInfo entries. An entry with a null item is a group header; any other
 * entry is a clickable item.
 */
class AccountInfoAdapter extends RecyclerView.Adapter<AccountInfoAdapter.AccountInfoViewHolder> {
    private final Callback callback;
    @VisibleForTesting
    List<AccountInfo> items;

    /**
     * getItemViewType returns only these two values, so the IllegalArgumentException in
     * onCreateViewHolder fires only for some other view type.
     */
    private static final int VIEW_TYPE_GROUP = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    AccountInfoAdapter(Callback callback) {
        this.callback = callback;
        items = new ArrayList<>();
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    public void onBindViewHolder(AccountInfoViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public AccountInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_GROUP:
                return new GroupViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.phoenix_account_info_group, parent, false));
            case VIEW_TYPE_ITEM:
                return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.phoenix_account_info_item, parent, false), this.callback);
            default:
                throw new IllegalArgumentException("Invalid View Type");
        }
    }

    public void setItems(List<AccountInfo> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null item marks the entry as a group header; every other entry is a clickable item.
        return items.get(position).item == null ? VIEW_TYPE_GROUP : VIEW_TYPE_ITEM;
    }

    public interface Callback {
        /**
         * type is the item's auth level; the activity treats "ENHANCED" as needing an extra
         * authentication step.
         */
        void onAccountInfoItemClick(String type, String uri, boolean openInBrowser);
    }

    static class GroupViewHolder extends AccountInfoViewHolder {
        TextView headerView;
        View groupView;
        View dividerView;
        /**
         * Captured from the freshly inflated layout params in the constructor, before any bind
         * changes the height, so it can be restored on recycling.
         */
        private final int defaultGroupHeight;

        GroupViewHolder(View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.phoenix_account_info_header);
            groupView = itemView.findViewById(R.id.account_info_group);
            dividerView = itemView.findViewById(R.id.group_bottom_divider);
            defaultGroupHeight = groupView.getLayoutParams().height;
        }

        @Override
        void bind(Object item) {
            if (item instanceof AccountInfo) {
                AccountInfo accountGroup = (AccountInfo) item;
                headerView.setText(accountGroup.group.getTitle());
                headerView.setContentDescription(headerView.getContext().getString(R.string.phoenix_accessibility_heading) + " "
                        + accountGroup.group.getTitle());
                // An empty header gets a fixed height from dimens. The inflated height is restored
                // when the holder is later bound to a header with text.
                if (Util.isEmpty(accountGroup.group.getTitle())) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) groupView.getLayoutParams();
                    params.height = groupView.getResources().getDimensionPixelSize(R.dimen.phoenix_account_info_header_height);
                    groupView.setLayoutParams(params);
                } else if (groupView.getLayoutParams().height != defaultGroupHeight) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) groupView.getLayoutParams();
                    params.height = defaultGroupHeight;
                    groupView.setLayoutParams(params);
                }
            }
        }
    }

    static class ItemViewHolder extends AccountInfoViewHolder {
        final TextView titleView;
        private final TextView subtitleView;
        private final Callback callback;
        /**
         * The entry last bound; the click listener reads it, so a recycled holder reports the
         * entry it currently shows.
         */
        private AccountInfo item;
        View dividerView;

        ItemViewHolder(View itemView, Callback callback) {
            super(itemView);
            titleView = itemView.findViewById(R.id.account_info_item_title);
            subtitleView = itemView.findViewById(R.id.account_info_item_subtitle);
            this.callback = callback;
            itemView.setOnClickListener(this::onItemClicked);
            dividerView = itemView.findViewById(R.id.item_bottom_divider);
        }

        @Override
        void bind(Object item) {
            if (item instanceof AccountInfo) {
                AccountInfo accountItem = (AccountInfo) item;
                titleView.setText(accountItem.item.getTitle());
                // Adds a localized "button" label after the title for accessibility.
                titleView.setContentDescription(accountItem.item.getTitle() + " " + titleView.getContext().getString(R.string.phoenix_accessibility_button));
                subtitleView.setText(accountItem.item.getDescription());
                this.item = accountItem;
            }
        }

        private void onItemClicked(View view) {
            callback.onAccountInfoItemClick(this.item.item.getAuthLevel(),
                    this.item.item.getHref(), this.item.item.isOpenInBrowser());
        }
    }

    /**
     * Base holder that both holder kinds share; each bind ignores any object that is not an
     * AccountInfo.
     */
    abstract static class AccountInfoViewHolder extends RecyclerView.ViewHolder {
        AccountInfoViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(Object item);
    }
}
