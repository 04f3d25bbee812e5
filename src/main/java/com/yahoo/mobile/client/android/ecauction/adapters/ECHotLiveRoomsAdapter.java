/*
 * Shows a capped list of live rooms in a RecyclerView, with a synthetic recruit item spliced in
 * near the front and, unless live-hall pull-in is enabled, a trailing view-all item.
 * setHotLiveRooms builds that list and records where the recruit item went. getItemViewType tells
 * rows apart by their marker subclasses, and onCreateViewHolder picks the power-pack or default
 * layout for each type. Only real rooms are bound with data, switching the card between a live
 * look and a replay look. mTargetIndexOfRecruitItem is shared state: binding tells each holder
 * whether its row lies after the recruit slot, so room clicks and getECLiveRoomPosition report
 * indexes as if the recruit item were not there.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLandingPageHotLiveroomsItemBinding;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLandingPagePowerPackHotLiveroomsItemBinding;
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageHotLiveRoomDelegate;
import com.yahoo.mobile.client.android.ecauction.factory.LiveTagAnimatorFactory;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ECHotLiveRoomsAdapter extends BaseRecyclerViewAdapter<RecyclerView.ViewHolder> {

    /**
     * Upper bound on real rooms kept; the recruit and view-all items are added on top, so the
     * displayed list can hold up to 22 entries.
     */
    private static final int MAX_DISPLAY_ITEM_COUNTS = 20;
    /**
     * Preferred slot for the recruit item; with fewer rooms than this it goes right after the last
     * room instead.
     */
    private static final int IDEAL_INDEX_POSITION_OF_RECRUIT = 4;

    /**
     * Handed to every holder created; it may be null, and each holder checks for that before
     * calling it.
     */
    private final LandingPageHotLiveRoomDelegate.OnHotLiveRoomClickListener mOnHotLiveRoomClickListener;

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int HOT_LIVEROOM = 0;
    private static final int SEE_ALL = 1;
    private static final int RECRUIT = 2;

    /**
     * Rooms plus synthetic items, in display order; null until setHotLiveRooms is first called.
     */
    private List<ECLiveRoom> mEcLiveRooms;
    /**
     * Index of the recruit item in mEcLiveRooms. setHotLiveRooms sets it, and bind time and
     * getECLiveRoomPosition read it; setting an empty list leaves it unchanged.
     */
    private int mTargetIndexOfRecruitItem = IDEAL_INDEX_POSITION_OF_RECRUIT;
    @IntDef({HOT_LIVEROOM, SEE_ALL, RECRUIT})
    @interface ViewType {

    }

    public ECHotLiveRoomsAdapter(final LandingPageHotLiveRoomDelegate.OnHotLiveRoomClickListener onHotLiveRoomClickListener) {
        mOnHotLiveRoomClickListener = onHotLiveRoomClickListener;
    }

    // Skips the recruit item inserted before this position
    public int getECLiveRoomPosition(final int position) {
        // Example: with the recruit item at 4, position 5 maps to 4, while positions up to 4 are
        // returned unchanged.
        if (position > mTargetIndexOfRecruitItem) {
            return position - 1;
        }
        return position;
    }

    /**
     * Indexes the display list directly, so the result may be a RecruitRoomItem or
     * ViewAllRoomsItem rather than a real room.
     */
    public ECLiveRoom getHotLiveRoom(final int position) {
        return mEcLiveRooms.get(position);
    }

    @Override
    public int getItemCount() {
        return ArrayUtils.getLengthSafe(mEcLiveRooms);
    }

    @Override
    public @ViewType
    int getItemViewType(final int position) {
        // Synthetic rows are recognised by their marker subclass, not by any field of the room.
        final ECLiveRoom liveRoom = mEcLiveRooms.get(position);

        if (liveRoom instanceof RecruitRoomItem) {
            return RECRUIT;
        } else if (liveRoom instanceof ViewAllRoomsItem) {
            return SEE_ALL;
        }

        return HOT_LIVEROOM;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final @ViewType int position) {
        // Recruit and view-all rows carry no per-item data, so only real rooms are bound here.
        if (getItemViewType(position) == HOT_LIVEROOM) {
            final HotLiveRoomViewHolder hotLiveRoomViewHolder = (HotLiveRoomViewHolder) holder;
            final ECLiveRoom liveRoom = mEcLiveRooms.get(position);
            if (liveRoom != null) {
                // Loads the crop00 variant of the cover, or passes null when the room has no
                // images.
                hotLiveRoomViewHolder.ivCover.load(liveRoom.getImages() == null ? null : liveRoom.getImages().getImageUrlByRule("crop00"));

                final int viewCount = liveRoom.getTotalPageViews();

                // Live rooms show the on-air indicator with a plain view count, start the
                // indicator's animator and show the like views.
                if ("live".equals(liveRoom.getStatus())) {
                    hotLiveRoomViewHolder.ivOnAirIndicator.setVisibility(View.VISIBLE);
                    hotLiveRoomViewHolder.tvViewCount.setVisibility(View.VISIBLE);
                    hotLiveRoomViewHolder.tvReplayWithViewCount.setVisibility(View.GONE);
                    hotLiveRoomViewHolder.tvReplay.setVisibility(View.GONE);

                    hotLiveRoomViewHolder.tvViewCount.setText(ECAuctionApplication.getContext().getString(R.string.auc_live_host_info_module_seen, viewCount));

                    hotLiveRoomViewHolder.objectAnimator.start();
                    hotLiveRoomViewHolder.setLikeRelatedViewsVisibility(true);
                } else if ("finished".equals(liveRoom.getStatus())) {
                    hotLiveRoomViewHolder.tvReplayWithViewCount.setText(ECAuctionApplication.getContext().getString(R.string.auc_live_host_info_module_seen, viewCount));

                    hotLiveRoomViewHolder.ivOnAirIndicator.setVisibility(View.INVISIBLE);
                    hotLiveRoomViewHolder.tvViewCount.setVisibility(View.GONE);
                    hotLiveRoomViewHolder.tvReplayWithViewCount.setVisibility(View.VISIBLE);
                    hotLiveRoomViewHolder.tvReplay.setVisibility(View.VISIBLE);

                    if (hotLiveRoomViewHolder.objectAnimator.isRunning()) {
                        hotLiveRoomViewHolder.objectAnimator.cancel();
                    }
                    hotLiveRoomViewHolder.setLikeRelatedViewsVisibility(false);
                }

                hotLiveRoomViewHolder.tvHost.setText(liveRoom.getHost().getName());
                hotLiveRoomViewHolder.tvLikeCount.setText(String.valueOf(liveRoom.getLikes()));
                hotLiveRoomViewHolder.tvDesc.setText(liveRoom.getName());
            }

            // Stored even when null, in which case the click handler does nothing for this row.
            hotLiveRoomViewHolder.setLiveRoom(liveRoom);

            // Lets the holder subtract the recruit slot from its click position without reaching
            // back into the adapter.
            hotLiveRoomViewHolder.setIndexBehindIndexOfRecruitItem(position > mTargetIndexOfRecruitItem);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final @ViewType int viewType) {

        // Each branch inflates the power-pack variant when that feature is enabled, so a holder's
        // layout is fixed at creation.
        switch (viewType) {
            case HOT_LIVEROOM:
                if (FeatureControlUtils.isEnablePowerPack()) {
                    AucLandingPagePowerPackHotLiveroomsItemBinding binding = AucLandingPagePowerPackHotLiveroomsItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                    return new HotLiveRoomViewHolder(binding, mOnHotLiveRoomClickListener);
                } else {
                    AucLandingPageHotLiveroomsItemBinding binding = AucLandingPageHotLiveroomsItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                    return new HotLiveRoomViewHolder(binding, mOnHotLiveRoomClickListener);
                }
            case SEE_ALL: {
                int layout = FeatureControlUtils.isEnablePowerPack() ? R.layout.auc_landing_page_power_pack_hot_liverooms_view_all : R.layout.auc_landing_page_hot_liverooms_view_all;
                return new ViewAllHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false), mOnHotLiveRoomClickListener);
            }
            case RECRUIT: {
                int layout = FeatureControlUtils.isEnablePowerPack() ? R.layout.auc_landing_page_power_pack_hot_liverooms_promotion_item : R.layout.auc_landing_page_hot_liverooms_recruit_item;
                return new CampaignHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false), mOnHotLiveRoomClickListener);
            }
            default:
                throw new IllegalArgumentException("unknown view type " + viewType);
        }
    }

    public void setHotLiveRooms(@Nullable List<ECLiveRoom> liveRooms) {
        List<ECLiveRoom> roomsNeedToShow;

        // Null and empty input both give an empty list with no recruit or view-all item.
        if (ArrayUtils.getLengthSafe(liveRooms) == 0) {
            roomsNeedToShow = Collections.emptyList();
        } else {
            // Copies at most the first 20 rooms into a new list, so the inserts below do not
            // change the caller's list.
            roomsNeedToShow = new ArrayList<>(liveRooms.subList(0, Math.min(ArrayUtils.getLengthSafe(liveRooms), MAX_DISPLAY_ITEM_COUNTS)));

            // Example: 2 rooms put the recruit item at 2, after both rooms. 30 rooms are cut to 20
            // and it goes at 4, giving rooms 0-3, the recruit item, then rooms 4-19.
            mTargetIndexOfRecruitItem = Math.min(ArrayUtils.getLengthSafe(liveRooms),
                    IDEAL_INDEX_POSITION_OF_RECRUIT);

            roomsNeedToShow.add(mTargetIndexOfRecruitItem, new RecruitRoomItem());

            // Appended after the recruit insert, so the view-all item is always last.
            if (!FeatureControlUtils.isPullInToLiveHall()) {
                roomsNeedToShow.add(new ViewAllRoomsItem());
            }
        }

        mEcLiveRooms = roomsNeedToShow;
        // A full refresh, since the whole list is replaced.
        notifyDataSetChanged();
    }

    /**
     * Holder shared by both room layouts; the constructor that matches the binding fills the
     * fields.
     */
    public static class HotLiveRoomViewHolder extends RecyclerView.ViewHolder {

        ECSuperImageView ivCover;
        TextView tvHost;
        TextView tvDesc;
        ImageView ivOnAirIndicator;
        TextView tvViewCount;

        TextView tvReplay;
        TextView tvReplayWithViewCount;

        /**
         * Animates the on-air indicator; it is created once in init, then started or cancelled on
         * each bind.
         */
        private ObjectAnimator objectAnimator;

        private ECLiveRoom liveRoom;
        /**
         * Set on every bind; true when the row comes after the recruit item.
         */
        private boolean isIndexBehindIndexOfRecruitItem = false;

        TextView tvLikeCount;
        LottieAnimationView avLike;

        /**
         * Only the default layout sets vgLikeContainer and only the power-pack layout sets
         * groupLikeViews; the other one stays null.
         */
        private ViewGroup vgLikeContainer;
        private Group groupLikeViews;

        HotLiveRoomViewHolder(@NonNull final AucLandingPageHotLiveroomsItemBinding viewBinding, @Nullable final LandingPageHotLiveRoomDelegate.OnHotLiveRoomClickListener onHotLiveRoomClickListener) {
            super(viewBinding.getRoot());
            this.ivCover = viewBinding.ivCover;
            this.tvHost = viewBinding.tvHost;
            this.tvDesc = viewBinding.tvDescription;
            this.ivOnAirIndicator = viewBinding.ivOnAirIndicator;
            this.tvViewCount = viewBinding.tvViewCount;
            this.tvReplay = viewBinding.tvReplay;
            this.tvReplayWithViewCount = viewBinding.tvReplayCount;
            this.tvLikeCount = viewBinding.tvLikeCount;
            this.avLike = viewBinding.avLike;
            this.vgLikeContainer = viewBinding.vgLikeContainer;
            init(onHotLiveRoomClickListener);
        }

        HotLiveRoomViewHolder(@NonNull final AucLandingPagePowerPackHotLiveroomsItemBinding viewBinding, @Nullable final LandingPageHotLiveRoomDelegate.OnHotLiveRoomClickListener onHotLiveRoomClickListener) {
            super(viewBinding.getRoot());
            this.ivCover = viewBinding.ivCover;
            this.tvHost = viewBinding.tvHost;
            this.tvDesc = viewBinding.tvDescription;
            this.ivOnAirIndicator = viewBinding.ivOnAirIndicator;
            this.tvViewCount = viewBinding.tvViewCount;
            this.tvReplay = viewBinding.tvReplay;
            this.tvReplayWithViewCount = viewBinding.tvReplayCount;
            this.tvLikeCount = viewBinding.tvLikeCount;
            this.avLike = viewBinding.avLike;
            this.groupLikeViews = viewBinding.groupLikeViews;
            init(onHotLiveRoomClickListener);
        }

        /**
         * Reports the room and its index among real rooms. Example: with the recruit item at 4, a
         * click at adapter position 6 reports 5. Nothing happens when there is no listener or no
         * bound room.
         */
        private void onRoomClicked(@Nullable final LandingPageHotLiveRoomDelegate.OnHotLiveRoomClickListener onHotLiveRoomClickListener, Object o) throws Exception {
            if (onHotLiveRoomClickListener != null && liveRoom != null) {
                final int position;

                if (isIndexBehindIndexOfRecruitItem) {
                    position = getAdapterPosition() - 1;
                } else {
                    position = getAdapterPosition();
                }

                onHotLiveRoomClickListener.onHotLiveRoomClicked(liveRoom, position);
            }
        }

        /**
         * Both constructors call this after assigning views, because the animator is built on
         * ivOnAirIndicator. Clicks on the whole row arrive through the stream from
         * FastClickUtils.fastClicks.
         */
        private void init(@Nullable final LandingPageHotLiveRoomDelegate.OnHotLiveRoomClickListener onHotLiveRoomClickListener) {
            if (objectAnimator == null) {
                objectAnimator = LiveTagAnimatorFactory.createLiveTagAnimator(ivOnAirIndicator);
            }
            FastClickUtils.fastClicks(itemView)
                    .subscribe(o -> onRoomClicked(onHotLiveRoomClickListener, o));
        }

        public void setIndexBehindIndexOfRecruitItem(boolean indexBehindIndexOfRecruitItem) {
            isIndexBehindIndexOfRecruitItem = indexBehindIndexOfRecruitItem;
        }

        /**
         * The null checks cover whichever layout-specific like container this holder's binding did
         * not provide.
         */
        public void setLikeRelatedViewsVisibility(boolean visible) {
            final int visibility = visible ? View.VISIBLE : View.GONE;

            if(vgLikeContainer != null) {
                vgLikeContainer.setVisibility(visibility);
            }

            if(groupLikeViews != null) {
                groupLikeViews.setVisibility(visibility);
            }
        }

        public void setLiveRoom(ECLiveRoom liveRoom) {
            this.liveRoom = liveRoom;
        }
    }

    /**
     * Recruit row: a static layout whose click is forwarded to onCampaignItemClicked.
     */
    static class CampaignHolder extends RecyclerView.ViewHolder {
        CampaignHolder(@NonNull final View itemView, @Nullable final LandingPageHotLiveRoomDelegate.OnHotLiveRoomClickListener onHotLiveRoomClickListener) {
            super(itemView);
            FastClickUtils.fastClicks(itemView)
                    .subscribe(o -> {
                        if (onHotLiveRoomClickListener != null) {
                            onHotLiveRoomClickListener.onCampaignItemClicked();
                        }
                    });
        }
    }

    /**
     * View-all row: a static layout whose click is forwarded to onViewAllHotLiveRoomClicked with
     * true.
     */
    static class ViewAllHolder extends RecyclerView.ViewHolder {
        ViewAllHolder(@NonNull final View itemView, @Nullable final LandingPageHotLiveRoomDelegate.OnHotLiveRoomClickListener onHotLiveRoomClickListener) {
            super(itemView);
            FastClickUtils.fastClicks(itemView)
                    .subscribe(o -> {
                        if (onHotLiveRoomClickListener != null) {
                            onHotLiveRoomClickListener.onViewAllHotLiveRoomClicked(true);
                        }
                    });
        }
    }

    /**
     * Empty marker subclasses placed in mEcLiveRooms so getItemViewType can tell synthetic rows
     * from rooms.
     */
    public static class ViewAllRoomsItem extends ECLiveRoom {
    }

    public static class RecruitRoomItem extends ECLiveRoom {

    }
}
