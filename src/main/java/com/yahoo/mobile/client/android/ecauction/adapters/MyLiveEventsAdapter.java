/*
 * Shows the user's live rooms in a RecyclerView as one count header followed by one row per room.
 * Adapter position 0 is the header and position p maps to rooms index p - 1, so getItemCount,
 * getItemViewType and onBindViewHolder must agree on that offset. Item rows report row taps and
 * delete-button taps through the one click listener given to the constructor, with the room or the
 * adapter position set as the clicked view's tag.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MyLiveEventsAdapter extends RecyclerView.Adapter {
    /**
     * Read on every bind and count; this class makes no change notification when it is replaced.
     */
    public ArrayList<ECLiveRoom> rooms;
    private View.OnClickListener itemClickListener = null;

    public MyLiveEventsAdapter(View.OnClickListener onClickListener) {
        this.itemClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_live_video_item_header, parent, false);
            return new LiveEventHeaderViewHolder(headerView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_live_video_item, parent, false);
            return new LiveEventItemViewHolder(view, itemClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and 1 an item row; onCreateViewHolder and onBindViewHolder branch
        // on the same values.
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0 && holder instanceof LiveEventHeaderViewHolder) {
            LiveEventHeaderViewHolder headerHolder = (LiveEventHeaderViewHolder) holder;
            int size = ArrayUtils.sizeOf(rooms);
            String description = headerHolder.tvLiveEventCounts.getResources().getString(R.string.live_video_items_live_vdo_counts, size);
            headerHolder.tvLiveEventCounts.setText(description);
            headerHolder.tvLiveEventCounts.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        } else {
            // Example: with three rooms, positions 1, 2 and 3 bind rooms 0, 1 and 2.
            ECLiveRoom room = rooms.get(position - 1);
            LiveEventItemViewHolder itemViewHolder = (LiveEventItemViewHolder) holder;
            itemViewHolder.room = room;
            // A room without images passes null to loadUri.
            itemViewHolder.ivLiveEventImage.loadUri(room.getImages() != null ? room.getImages().getFirstImageUrl() : null);
            itemViewHolder.tvItemTitle.setText(room.getName());
            itemViewHolder.tvLiveEventDatatime.setText(room.getBeginTs());
            itemViewHolder.tvLikesCounts.setText(StringUtils.getThousandCountString(room.getLikes()));
            itemViewHolder.tvViewCounts.setText(StringUtils.getThousandCountString(room.getTotalPageViews()));
        }
    }

    @Override
    public int getItemCount() {
        // A room list of size 0 yields no items, header included; three rooms yield four.
        return ArrayUtils.sizeOf(rooms) > 0 ? ArrayUtils.sizeOf(rooms) + 1 : 0;
    }

    static class LiveEventItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_live_image)
        UriImageView ivLiveEventImage;
        @BindView(R.id.iv_video_indicator)
        ImageView ivVideoIndicator;
        @BindView(R.id.tv_live_event_datetime)
        TextView tvLiveEventDatatime;
        @BindView(R.id.tv_live_event_title)
        TextView tvItemTitle;
        @BindView(R.id.tv_live_event_view_counts)
        TextView tvViewCounts;
        @BindView(R.id.tv_live_event_like_counts)
        TextView tvLikesCounts;
        @BindView(R.id.btn_delete)
        ImageButton btnDelete;
        /**
         * Set on every bind, so a tap sends the room currently shown, not the one the holder first
         * displayed.
         */
        private ECLiveRoom room;

        LiveEventItemViewHolder(View itemView, final View.OnClickListener itemClickListener) {
            super(itemView);
            // Must run before the subscriptions below, which use btnDelete.
            ButterKnife.bind(this, itemView);
            // throttleFirst passes the first click and drops further clicks for the next 500 ms,
            // so a double tap fires once.
            RxView.clicks(itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe((Action1<Object>) new Action1<Object>() {
                @Override
                public void call(Object o) {
                    itemView.setTag(room);
                    itemClickListener.onClick(itemView);
                }
            });
            RxView.clicks(btnDelete).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe((Action1<Object>) new Action1<Object>() {
                @Override
                public void call(Object o) {
                    // The tag is the adapter position, which counts the header, so the room index
                    // is one less.
                    btnDelete.setTag(getAdapterPosition());
                    itemClickListener.onClick(btnDelete);
                }
            });
        }
    }

    static class LiveEventHeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.description_tv)
        TextView tvLiveEventCounts;

        LiveEventHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
