/*
 * Shows paged orders in a RecyclerView for picking orders with checkboxes, adding one blank
 * bottom-space row after the orders whenever the paged list is non-empty. View types are layout
 * resource ids, so getItemViewType, onCreateViewHolder and onBindViewHolder all switch on the same
 * two layouts. Selection is kept as order ids in mSelectedOrderIds: setSelectedOrderIds replaces
 * them, invalidData clears them and reloads, and each bound row checks its box when its order id
 * is in the set. Row taps and checkbox changes go to the listener given at construction.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.base.extension.StringUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemChatOrdersPickerBottomSpaceItemBinding;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemChatOrdersPickerOrderItemBinding;
import com.yahoo.mobile.client.android.ecauction.models.AucOrder;
import com.yahoo.mobile.client.android.ecauction.ui.ThreeViewImage;
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper;

import java.util.HashSet;
import java.util.Set;

public class OrdersPagedListAdapter extends PagingDataAdapter<AucOrder, RecyclerView.ViewHolder> {

    /**
     * BUYER rows name the seller; any other view type names the buyer.
     */
    private final ECConstants.OrderViewType mViewType;
    private final OrderListItemViewHolder.OrderListItemEventListener mListener;
    /**
     * Ids of checked orders; read only when a row is bound.
     */
    private final Set<String> mSelectedOrderIds = new HashSet<>();

    public OrdersPagedListAdapter(@NonNull ECConstants.OrderViewType viewType,
                                  @NonNull OrderListItemViewHolder.OrderListItemEventListener listener) {
        super(new OrdersListDiffCallback());
        mViewType = viewType;
        mListener = listener;
    }

    /**
     * Uses super.getItemCount, the number of paged orders, because the overridden getItemCount
     * calls this method and would otherwise recurse.
     */
    private boolean hasBottomSpaceItem() {
        return (super.getItemCount() > 0);
    }

    @Override
    public int getItemCount() {
        // e.g. 5 orders give 6 rows with the spacer at position 5; no orders give 0 rows, so no
        // lone spacer.
        return super.getItemCount() + (hasBottomSpaceItem() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is the spacer only while orders exist; every other position is an order.
        if (hasBottomSpaceItem() && (position == getItemCount() - 1)) {
            return R.layout.auc_listitem_chat_orders_picker_bottom_space_item;
        }
        return R.layout.auc_listitem_chat_orders_picker_order_item;
    }

    /**
     * Selection is cleared before refresh so the reloaded rows start unchecked.
     */
    public void invalidData() {
        mSelectedOrderIds.clear();
        refresh();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The spacer row has nothing to bind.
        if (getItemViewType(position) == R.layout.auc_listitem_chat_orders_picker_order_item) {
            // getItem can return null for a placeholder not yet loaded; such a row keeps whatever
            // it showed before.
            final AucOrder item = getItem(position);
            if (item != null) {
                ((OrderListItemViewHolder) holder).onBindData(mSelectedOrderIds, item, holder.itemView.getContext());
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == R.layout.auc_listitem_chat_orders_picker_order_item) {
            AucListitemChatOrdersPickerOrderItemBinding viewBinding =
                    AucListitemChatOrdersPickerOrderItemBinding.inflate(inflater, parent, false);
            return new OrderListItemViewHolder(viewBinding, mViewType, mListener);
        } else if (viewType == R.layout.auc_listitem_chat_orders_picker_bottom_space_item) {
            AucListitemChatOrdersPickerBottomSpaceItemBinding viewBinding =
                    AucListitemChatOrdersPickerBottomSpaceItemBinding.inflate(inflater, parent, false);
            return new BottomSpaceViewHolder(viewBinding);
        } else {
            // Only reached for a view type other than the two layouts getItemViewType returns.
            throw new IllegalArgumentException("Can not handle unknown view type: [" + viewType + "]");
        }
    }

    /**
     * Copies the ids without notifying the adapter, so rows already on screen show the new
     * selection only when next bound.
     */
    public void setSelectedOrderIds(@NonNull Set<String> orderIds) {
        mSelectedOrderIds.clear();
        mSelectedOrderIds.addAll(orderIds);
    }

    private static class OrdersListDiffCallback extends DiffUtil.ItemCallback<AucOrder> {
        @Override
        public boolean areItemsTheSame(@NonNull AucOrder oldItem, @NonNull AucOrder newItem) {
            // Identity is the order id, so a reloaded order with the same id is treated as the
            // same item.
            return oldItem.getOrderId().equals(newItem.getOrderId());
        }

        @Override
        public boolean areContentsTheSame(AucOrder oldItem, AucOrder newItem) {
            return (oldItem.getStatus() == newItem.getStatus());
        }
    }

    /**
     * Empty row that only adds space below the last order.
     */
    private static class BottomSpaceViewHolder extends RecyclerView.ViewHolder {

        BottomSpaceViewHolder(AucListitemChatOrdersPickerBottomSpaceItemBinding viewBinding) {
            super(viewBinding.getRoot());
        }

    }

    /**
     * Order row; ecOrder is replaced on each bind, so the listeners wired once in the constructor
     * report the order currently shown.
     */
    public static class OrderListItemViewHolder extends RecyclerView.ViewHolder {

        private final ECConstants.OrderViewType viewType;
        private AucOrder ecOrder;

        ThreeViewImage threeViewImage;
        TextView orderStatusTv;
        TextView orderTargetTv;
        TextView orderPriceTv;
        TextView orderTimestampTv;
        ImageView orderCvsIv;
        CheckBox orderCheckBox;

        OrderListItemViewHolder(@NonNull AucListitemChatOrdersPickerOrderItemBinding viewBinding,
                                @NonNull ECConstants.OrderViewType viewType,
                                @NonNull OrderListItemEventListener listener) {
            super(viewBinding.getRoot());

            this.viewType = viewType;
            threeViewImage = viewBinding.threeViewImage;
            orderStatusTv = viewBinding.tvOrderStatus;
            orderTargetTv = viewBinding.tvOrderTarget;
            orderPriceTv = viewBinding.tvOrderPrice;
            orderTimestampTv = viewBinding.tvOrderTimestamp;
            orderCvsIv = viewBinding.ivOrderCvs;
            orderCheckBox = viewBinding.checkboxOrdersPicker;
            // The checkbox is always shown in this picker.
            orderCheckBox.setVisibility(View.VISIBLE);
            orderCheckBox.setOnCheckedChangeListener((button, checked) ->
                    dispatchOrderChecked(listener, button, checked));
            itemView.setOnClickListener(view -> dispatchOrderItemClick(listener, view));
        }

        private void dispatchOrderChecked(OrderListItemEventListener listener, CompoundButton button, boolean checked) {
            listener.onOrderCheckedChanged(button, checked, ecOrder);
        }

        /**
         * A missing seller gives empty text, so a recycled row does not keep the previous name.
         */
        private void bindDataAsBuyer(@NonNull AucOrder order) {
            String targetName = (order.getSeller() == null)
                    ? ""
                    : StringUtils.decodeHtmlText(order.getSeller().getStoreName());
            orderTargetTv.setText(targetName);
        }

        /**
         * Same rule as the buyer case, naming the buyer by nickname instead of the seller's store
         * name.
         */
        private void bindDataAsSeller(@NonNull AucOrder order) {
            String targetName = (order.getBuyer() == null)
                    ? ""
                    : StringUtils.decodeHtmlText(order.getBuyer().getNickname());
            orderTargetTv.setText(targetName);
        }

        private void dispatchOrderItemClick(OrderListItemEventListener listener, View view) {
            listener.onOrderItemClicked(ecOrder);
        }

        public interface OrderListItemEventListener {

            void onOrderItemClicked(@NonNull AucOrder ecOrder);

            void onOrderCheckedChanged(@NonNull CompoundButton button, boolean checked, @NonNull AucOrder ecOrder);

        }

        /**
         * Fills every view from the order; the context supplies the string and drawable resources.
         */
        void onBindData(@NonNull Set<String> selectedOrders, @NonNull AucOrder ecOrder, @NonNull Context context) {
            this.ecOrder = ecOrder;
            threeViewImage.setOrderImages(ecOrder);

            orderStatusTv.setText(ECOrderHelper.getOrderStatusText(ecOrder, viewType));
            orderPriceTv.setText(StringUtils.getPrice(ecOrder.getPrice().getOrderAmount()));
            // The order's ISO create time is reformatted to the given pattern before it is put
            // into the timestamp string.
            orderTimestampTv.setText(context.getString(R.string.auc_my_order_timestamp,
                    TimesUtils.INSTANCE.getFormatDateTimeStringFromIsoDateTime(ecOrder.getCreateDateTime(),
                            "yyyy/MM/dd HH:mm")));

            // The checks run in order and the first match picks the icon; if none match, the icon
            // is hidden but keeps its space.
            if (ECOrderHelper.isFamiOrder(ecOrder)) {
                orderCvsIv.setVisibility(View.VISIBLE);
                orderCvsIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.auc_icon_fami));
            } else if (ECOrderHelper.isHilifeOrder(ecOrder)) {
                orderCvsIv.setVisibility(View.VISIBLE);
                orderCvsIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.auc_icon_hilife));
            } else if (ECOrderHelper.isSevenOrder(ecOrder)) {
                orderCvsIv.setVisibility(View.VISIBLE);
                orderCvsIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.auc_icon_seven));
            } else if (ECOrderHelper.isPostCodOrder(ecOrder)) {
                orderCvsIv.setVisibility(View.VISIBLE);
                orderCvsIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.auc_icon_post));
            } else {
                orderCvsIv.setVisibility(View.INVISIBLE);
            }

            // decide & show order target for different view type
            if (viewType == ECConstants.OrderViewType.BUYER) {
                bindDataAsBuyer(ecOrder);
            } else {
                bindDataAsSeller(ecOrder);
            }

            // CheckBox.setChecked calls the change listener set in the constructor when the state
            // actually changes, so binding a recycled row with a different state also reports
            // onOrderCheckedChanged for this order.
            boolean orderChecked = selectedOrders.contains(ecOrder.getOrderId());
            orderCheckBox.setChecked(orderChecked);
        }

    }

}
