/*
 * Builds a profile list for a live-stream host: a header with the host's name, counts, follow
 * button and on-air state, then an optional profile card, a reminder row shown only on the
 * viewer's own profile, and either the host's past live rooms or an empty-content message. Row
 * counts and view types are derived on demand from three inputs: whether the host's intro parses
 * to a non-empty profile description, whether the room list is non-empty, and whether the profile
 * belongs to the signed-in account. The two flags are OR-ed into a mode from 0 to 3, which
 * getItemCount, getItemViewType and getCalibratedRoomPosition all read, so the three must stay in
 * step. Callers feed data through updateECLiveHost, refreshLiveRooms, appendLiveRooms and
 * setRoomsInitiating, and only updateECLiveHost notifies rows itself.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import com.google.gson.Gson;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.yahoo.mobile.client.android.ecauction.base.extension.StringUtils;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucEmptyLiveHostProfileContentBinding;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemHistoricalLiveItemBinding;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyLiveProfileHeaderBinding;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyLiveProfileReminderBinding;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager;
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.BoothFollowEventDelegate;
import com.yahoo.mobile.client.android.ecauction.factory.LiveTagAnimatorFactory;
import com.yahoo.mobile.client.android.ecauction.models.ECDataModel;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveProfileDesc;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom;
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton;
import com.yahoo.mobile.client.android.ecauction.ui.LiveHostProfileCard;
import com.yahoo.mobile.client.android.ecauction.viewHolder.ListItemHistoricalLiveItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Host Profile 的 RV Adapter
 */
public class LiveHostProfileAdapter extends BaseRecyclerViewAdapter<RecyclerView.ViewHolder> {

    /**
     * Bit flags: isWithProfileDesc and isWithLiveRooms each return one of them, and OR-ing the two
     * results gives one of the four modes below.
     */
    private static final int WITH_NO_TARGET = 0;
    private static final int WITH_LIVE_DESC = 1;
    private static final int WITH_LIVE_ROOMS = 2;

    /**
     * Mode values run from 0 (no description, no rooms) to 3 (both), and are matched in the
     * switches of getItemCount and getItemViewType.
     */
    private static final int MODE_WITHOUT_BOTH_DESC_AND_ROOMS =
            WITH_NO_TARGET;
    private static final int MODE_WITH_DESC_ONLY =
            WITH_LIVE_DESC;
    private static final int MODE_WITH_ROOMS_ONLY =
            WITH_LIVE_ROOMS;
    private static final int MODE_WITH_BOTH_DESC_AND_ROOMS =
            WITH_LIVE_DESC | WITH_LIVE_ROOMS;

    /**
     * View type ids returned by getItemViewType and built in onCreateViewHolder;
     * onCreateViewHolder throws for any other id.
     */
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_HOST_PROFILE_CARD = 1;
    public static final int VIEW_TYPE_HOST_PROFILE_REMINDER = 2;
    public static final int VIEW_TYPE_HISTORICAL_EVENT_ITEM = 3;
    public static final int VIEW_TYPE_EMPTY_LIVE_EVENT_CONTENT = 5;

    private static final int COUNT_WHEN_WITHOUT_BOTH_DESC_AND_ROOMS = 1;

    /**
     * The profile card plus the empty-content row, used when there is a description but no rooms.
     */
    private static final int COUNT_WHEN_WITH_DESC_ONLY = 2;

    private static final int COUNT_WHEN_WITH_BOTH_DESC_AND_ROOMS = 1;

    /**
     * The header is always row 0. Row 1 holds the card, the reminder, the empty content or the
     * first room, depending on the mode.
     */
    private static final int HEADER_ITEM_POSITION = 0;
    private static final int PROFILE_CARD_ITEM_POSITION = 1;
    /**
     * One row for the header, which is the base of every count.
     */
    private static final int ITEM_COUNT_BASIC = 1;
    /**
     * One extra row, used both for the owner's reminder and for the profile card while rooms are
     * loading.
     */
    private static final int COUNT_WITH_REMINDER_OF_LIVE_PROFILE_DESC = 1;

    /**
     * Null until updateECLiveHost is called. With no host there is no description, and the header
     * binding is skipped.
     */
    private ECLiveHost mLiveHost;

    /**
     * Account id of the profile owner. It is compared with the signed-in user to decide on the
     * reminder row and on the empty-content message.
     */
    private final String mEcId;
    private final FragmentActivity mActivity;
    private final LiveHostProfileAdapterEventListener mLiveHostProfileAdapterEventListener;
    private final AbstractFollowEventDelegate.OnFollowEventListener<ECLiveHost> mFollowEventListener;

    /**
     * Past live rooms in display order. Only the element at index 0 is checked for a live status.
     */
    private List<ECLiveRoom> mLiveRooms;
    /**
     * Follow delegate of the most recently created header holder, kept so clearLikeTask can clear
     * it.
     */
    private BoothFollowEventDelegate<ECLiveHost> mBoothFollowEventDelegate;
    /**
     * Cached on-air room, recomputed whenever the front of mLiveRooms may change. It decides
     * whether the header shows its indicator and animation.
     */
    private ECLiveRoom mNowOnAirLiveRoom;

    /**
     * Starts true, so until setRoomsInitiating(false) is called the list shows only the header,
     * plus the card when a description exists.
     */
    private boolean mIsRoomsInitiating = true;

    public LiveHostProfileAdapter(
            @NonNull String ecId,
            FragmentActivity activity,
            LiveHostProfileAdapterEventListener liveHostProfileAdapterEventListener,
            AbstractFollowEventDelegate.OnFollowEventListener followEventListener) {
        mEcId = ecId;
        mActivity = activity;
        mLiveHostProfileAdapterEventListener = liveHostProfileAdapterEventListener;
        mFollowEventListener = followEventListener;
        mLiveRooms = new ArrayList<>();
    }

    /**
     * Builds the card in code rather than inflating a layout, so the RecyclerView layout params
     * (full width, wrapped height) must be set here.
     */
    @NonNull
    private RecyclerView.ViewHolder createLiveHostProfileCardViewHolder(
            ViewGroup parent,
            LiveHostProfileCard.LiveHostProfileCardEventListener liveHostProfileCardEventListener) {

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        LiveHostProfileCard profileCard = new LiveHostProfileCard(parent.getContext());
        profileCard.setLayoutParams(params);
        LiveHostProfileCardViewHolder viewHolder = new LiveHostProfileCardViewHolder(profileCard, liveHostProfileCardEventListener);
        profileCard.setListener(liveHostProfileCardEventListener);
        return viewHolder;

    }

    private int appendCount(int from, int var) {
        return from + var;
    }

    /**
     * @param position of user since 0(header)
     * @return calibrate position -> Live LiveRooms' index
     */
    private int getCalibratedRoomPosition(int position) {
        // Subtracts the header row, then one more when row 1 is taken by the card or by the
        // owner's reminder. Example: with a description and rooms, row 2 maps to room 0; with
        // rooms only on another user's profile, row 1 maps to room 0; with rooms only on the
        // owner's profile, the reminder takes row 1, so row 2 maps to room 0.
        int position_clean_header = position - 1;
        if (isWithProfileDesc() == 1 || isMyProfile()) {
            position_clean_header -= 1;
        }

        return position_clean_header;
    }

    private ECLiveRoom getNowOnAirLiveRoom() {
        if (ArrayUtils.isEmpty(mLiveRooms)) {
            return null;
        }
        // Only the room at index 0 is considered. Any status other than "live" there yields null,
        // whatever the later rooms hold.
        return "live".equals(mLiveRooms.get(0).getStatus())
                ? mLiveRooms.get(0)
                : null;
    }

    /**
     * Check if the owner profile is the same as current user.
     *
     * @return If the owner profile is the same as current user.
     */
    private boolean isMyProfile() {
        // Re-evaluated on every call, so a change of signed-in account shows up on the next count
        // or view-type lookup.
        return ECAccountManager.getInstance().isCurrentUser(mEcId);
    }

    private int isWithLiveRooms() {
        // Returns WITH_LIVE_ROOMS when at least one room is held, otherwise WITH_NO_TARGET.
        return ArrayUtils.isEmpty(mLiveRooms) ? WITH_NO_TARGET : WITH_LIVE_ROOMS;
    }

    /**
     * The host's intro as a profile description; null when it is not such JSON.
     */
    private static ECLiveProfileDesc parseProfileDesc(String introDesc) {
        try {
            // Any RuntimeException from Gson, such as one for malformed JSON, becomes null, so
            // callers treat the intro as having no description.
            return new Gson().fromJson(introDesc, ECLiveProfileDesc.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Parses the intro again on every call. A description counts only when at least one of the
     * five fields (self intro, personal site, mailbox, Facebook id, Instagram id) is non-empty. A
     * missing host, an empty intro, or text Gson cannot parse all give WITH_NO_TARGET.
     */
    private int isWithProfileDesc() {
        if (mLiveHost == null || TextUtils.isEmpty(mLiveHost.getIntroDesc())) {
            return WITH_NO_TARGET;
        } else {
            ECLiveProfileDesc profile = parseProfileDesc(mLiveHost.getIntroDesc());
            if (profile == null) {
                return WITH_NO_TARGET;
            } else {
                if (TextUtils.isEmpty(profile.getSelfIntro())
                        && TextUtils.isEmpty(profile.getPersonalSite())
                        && TextUtils.isEmpty(profile.getMailbox())
                        && TextUtils.isEmpty(profile.getFacebookId())
                        && TextUtils.isEmpty(profile.getInstagramId())) {
                    return WITH_NO_TARGET;
                } else {
                    return WITH_LIVE_DESC;
                }
            }
        }
    }

    /**
     * Inserts rooms at startIndex without notifying the adapter. The on-air room is recomputed
     * only for an insert at index 0, the one position getNowOnAirLiveRoom reads.
     */
    public void appendLiveRooms(int startIndex, List<ECLiveRoom> rooms) {
        mLiveRooms.addAll(startIndex, rooms);
        if (startIndex == 0) {
            mNowOnAirLiveRoom = getNowOnAirLiveRoom();
        }
    }

    /**
     * Clears the follow delegate of the last created header, if a header was ever created.
     */
    public void clearLikeTask() {
        if (mBoothFollowEventDelegate != null) {
            mBoothFollowEventDelegate.clear();
        }
    }

    @Override
    public int getItemCount() {
        if (mIsRoomsInitiating) {
            // while live rooms are loading, show only the header, plus the profile card when a description exists
            return ITEM_COUNT_BASIC + (isWithProfileDesc() == 1 ? COUNT_WITH_REMINDER_OF_LIVE_PROFILE_DESC : 0);
        } else {
            // Header plus every room, used only in the mode with both a description and rooms.
            int roomIndex = appendCount(ITEM_COUNT_BASIC, ArrayUtils.getLengthSafe(mLiveRooms));
            int finalCount;
            int profileDec = isWithProfileDesc();
            int rooms = isWithLiveRooms();
            // Example: a description (1) and rooms (2) give mode 3.
            int totalCount = profileDec | rooms;

            switch (totalCount) {
                case MODE_WITHOUT_BOTH_DESC_AND_ROOMS:
                    // header and empty content, plus the reminder on the user's own profile
                default:
                    finalCount = appendCount(ITEM_COUNT_BASIC, ITEM_COUNT_BASIC);
                    if (isMyProfile()) {
                        finalCount = appendCount(finalCount, COUNT_WITH_REMINDER_OF_LIVE_PROFILE_DESC);
                    }
                    return finalCount;

                case MODE_WITH_DESC_ONLY:
                    // Header, card and empty content make 3 rows.
                    return appendCount(ITEM_COUNT_BASIC, COUNT_WHEN_WITH_DESC_ONLY);

                case MODE_WITH_ROOMS_ONLY:
                    // Header plus rooms. On the owner's profile the reminder takes row 1 and
                    // shifts the rooms down. Example: 4 rooms give 5 rows, or 6 for the owner.
                    finalCount = appendCount(ITEM_COUNT_BASIC, ArrayUtils.getLengthSafe(mLiveRooms));
                    if (isMyProfile()) {
                        finalCount = appendCount(finalCount, COUNT_WITH_REMINDER_OF_LIVE_PROFILE_DESC);
                    }
                    return finalCount;

                case MODE_WITH_BOTH_DESC_AND_ROOMS:
                    // Header, card and rooms: with 4 rooms, 1 + 5 = 6 rows. No reminder is added,
                    // even on the owner's profile.
                    return appendCount(ITEM_COUNT_BASIC, roomIndex);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Uses the same mode as getItemCount. Rows 1 and 2 depend on the mode, and rows from 3 on
        // can only be rooms.
        switch (position) {
            case HEADER_ITEM_POSITION:
                return VIEW_TYPE_HEADER;
            case PROFILE_CARD_ITEM_POSITION:
                int profileCheck = isWithProfileDesc();
                int roomCheck = isWithLiveRooms();
                int requestCheck = profileCheck | roomCheck;

                switch (requestCheck) {
                    case MODE_WITHOUT_BOTH_DESC_AND_ROOMS:
                        // With no description and no rooms, the owner sees the reminder here and
                        // other users see the empty-content row.
                        return isMyProfile()
                                ? VIEW_TYPE_HOST_PROFILE_REMINDER
                                : VIEW_TYPE_EMPTY_LIVE_EVENT_CONTENT;
                    case MODE_WITH_DESC_ONLY:
                        return VIEW_TYPE_HOST_PROFILE_CARD;
                    case MODE_WITH_ROOMS_ONLY:
                        return isMyProfile() // if isMyProfile -> is Reminder.
                                ? VIEW_TYPE_HOST_PROFILE_REMINDER
                                : VIEW_TYPE_HISTORICAL_EVENT_ITEM;
                    case MODE_WITH_BOTH_DESC_AND_ROOMS:
                        return VIEW_TYPE_HOST_PROFILE_CARD;
                }
            default:
                int profileCheckMulti = isWithProfileDesc();
                int roomCheckMulti = isWithLiveRooms();
                int requestCheckMulti = profileCheckMulti | roomCheckMulti;

                switch (position) {
                    // Row 2 follows the card, the reminder or the first room.
                    case (PROFILE_CARD_ITEM_POSITION + 1):
                        switch (requestCheckMulti) {
                            case MODE_WITHOUT_BOTH_DESC_AND_ROOMS:
                                if (isMyProfile()) {
                                    // the reminder sits at position 1, so the empty content follows it
                                    return VIEW_TYPE_EMPTY_LIVE_EVENT_CONTENT;
                                } else {
                                    // only header and empty content exist in this case
                                    throw new IllegalStateException();
                                }

                            // After the card, with no rooms, comes the empty-content row.
                            case MODE_WITH_DESC_ONLY:
                                return VIEW_TYPE_EMPTY_LIVE_EVENT_CONTENT;

                            case MODE_WITH_ROOMS_ONLY:
                            case MODE_WITH_BOTH_DESC_AND_ROOMS:
                                return VIEW_TYPE_HISTORICAL_EVENT_ITEM;
                        }
                    default:
                        // Rows from 3 on exist only when there are rooms. In the two modes without
                        // rooms, getItemCount never reaches them, so a request for one throws.
                        if (position >= (PROFILE_CARD_ITEM_POSITION + 2)
                                && (requestCheckMulti == MODE_WITHOUT_BOTH_DESC_AND_ROOMS
                                || requestCheckMulti == MODE_WITH_DESC_ONLY)) {
                            throw new IllegalStateException();
                        }
                        return VIEW_TYPE_HISTORICAL_EVENT_ITEM;
                }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The type is recomputed from the position rather than read from the holder, and the
        // instanceof checks below leave a holder of another class unbound.
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                if (holder instanceof HeaderViewHolder && mLiveHost != null) {
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;


                    // Stored for the header's click handler, which passes it to
                    // onNowOnAirButtonClick.
                    headerViewHolder.liveRoom = getNowOnAirLiveRoom();

                    headerViewHolder.hostNameTv.setText(mLiveHost.getName());
                    headerViewHolder.hostIdTv.setText(mLiveHost.getId());
                    // The follow state comes from FavoriteSellersManager's seller set, looked up
                    // by the host id.
                    headerViewHolder.updateFollowState(
                            FavoriteSellersManager.getInstance().hasSeller(mLiveHost.getId()));
                    headerViewHolder.appFollowerCounts.setText(String.valueOf(mLiveHost.getAppFollowerCount()));
                    headerViewHolder.likeCounts.setText(String.valueOf(mLiveHost.getLikeCount()));
                    // The indicator and the Lottie animation are shown only while a room at index
                    // 0 is live.
                    headerViewHolder.setOnAirIndicatorVisibility(mNowOnAirLiveRoom);
                    headerViewHolder.animationView.setVisibility(mNowOnAirLiveRoom != null ? View.VISIBLE : View.GONE);
                    // Uses the "resize00" image rule when an intro image exists, and passes a null
                    // URL otherwise.
                    headerViewHolder.backgroundIv.load(
                            mLiveHost.getIntroImage() != null
                                    ? mLiveHost.getIntroImage().getImageUrlByRule("resize00")
                                    : null);

                    // Gives the follow delegate the host and its id, so the follow button acts on
                    // this host.
                    headerViewHolder.boothFollowEventDelegate.setFollowTargetInfo(mLiveHost, mLiveHost.getId());
                }
                break;
            case VIEW_TYPE_HOST_PROFILE_CARD:
                // only go through binding if user desc existed.
                if (holder instanceof LiveHostProfileCardViewHolder && mLiveHost != null) {
                    ((LiveHostProfileCardViewHolder) holder).profileCard
                            .updateProfileDesc(parseProfileDesc(mLiveHost.getIntroDesc()));
                }
                break;
            // The reminder shows no data and its click is wired at creation, so nothing is bound
            // here.
            case VIEW_TYPE_HOST_PROFILE_REMINDER:
                break;
            case VIEW_TYPE_HISTORICAL_EVENT_ITEM:
                if (holder instanceof ListItemHistoricalLiveItemViewHolder) {
                    ListItemHistoricalLiveItemViewHolder historicalLiveItemViewHolder =
                            (ListItemHistoricalLiveItemViewHolder) holder;
                    // Turns the row into an index into mLiveRooms, skipping the header and any
                    // card or reminder row.
                    ECLiveRoom liveRoom = mLiveRooms.get(getCalibratedRoomPosition(position));
                    historicalLiveItemViewHolder.liveRoom = liveRoom;
                    historicalLiveItemViewHolder.coverImage.load(liveRoom.getImages() != null
                            ? liveRoom.getImages().getImageUrlByRule("crop00")
                            : null);
                    historicalLiveItemViewHolder.title.setText(liveRoom.getName());
                    // beginTs is an ISO instant, shown here as year/month/day hours:minutes.
                    historicalLiveItemViewHolder.dateTime.setText(
                            TimesUtils.getFormatDateTimeStringFromIsoInstant(
                                    liveRoom.getBeginTs(),
                                    "yyyy/MM/dd HH:mm"));
                    historicalLiveItemViewHolder.likesCounts.setText(
                            StringUtils.getThousandCountString(liveRoom.getLikes()));
                    historicalLiveItemViewHolder.viewCounts.setText(
                            StringUtils.getThousandCountString(liveRoom.getTotalPageViews()));
                    // The video indicator and the on-air icon are exclusive: a room on air shows
                    // the icon, and any other room shows the video indicator.
                    historicalLiveItemViewHolder.videoIndicator.setVisibility(
                            liveRoom.isOnAir() ? View.GONE : View.VISIBLE);
                    historicalLiveItemViewHolder.nowOnAirIcon.setVisibility(
                            liveRoom.isOnAir() ? View.VISIBLE : View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                HeaderViewHolder headerViewHolder =
                        new HeaderViewHolder(AucListitemMyLiveProfileHeaderBinding.inflate(inflater, parent, false),
                                mActivity,
                                mLiveHostProfileAdapterEventListener,
                                mFollowEventListener);
                // Keeps the newest header's follow delegate for clearLikeTask. A recreated header
                // replaces the earlier reference.
                mBoothFollowEventDelegate = headerViewHolder.boothFollowEventDelegate;
                return headerViewHolder;
            case VIEW_TYPE_HOST_PROFILE_CARD:
                return createLiveHostProfileCardViewHolder(parent, mLiveHostProfileAdapterEventListener);
            case VIEW_TYPE_HISTORICAL_EVENT_ITEM:
                return new ListItemHistoricalLiveItemViewHolder(
                        AucListitemHistoricalLiveItemBinding.inflate(inflater, parent, false),
                        mLiveHostProfileAdapterEventListener);
            case VIEW_TYPE_EMPTY_LIVE_EVENT_CONTENT:
                // The message resource is chosen once, at creation, by whether the profile is the
                // viewer's own. The text is not reset on bind.
                int content_message = isMyProfile()
                        ? R.string.auc_live_profile_host_never_live_before
                        : R.string.auc_live_profile_host_is_on_the_way_live;

                return new LiveHostProfileEmptyContentViewHolder(
                        AucEmptyLiveHostProfileContentBinding.inflate(inflater, parent, false), content_message);
            case VIEW_TYPE_HOST_PROFILE_REMINDER:
                return new LiveHostProfileReminderViewHolder(
                        AucListitemMyLiveProfileReminderBinding.inflate(inflater, parent, false),
                        mLiveHostProfileAdapterEventListener);
            default:
                throw new IllegalArgumentException("unsupported view type: " + viewType);
        }
    }

    /**
     * Replaces all rooms and recomputes the on-air room. As with appendLiveRooms, notifying the
     * adapter is left to the caller.
     */
    public void refreshLiveRooms(List<ECLiveRoom> rooms) {
        mLiveRooms.clear();
        mLiveRooms.addAll(rooms);
        mNowOnAirLiveRoom = getNowOnAirLiveRoom();
    }

    /**
     * Switches getItemCount between the loading shape and the full shape. The adapter is not
     * notified here.
     */
    public void setRoomsInitiating(boolean roomsInitiating) {
        mIsRoomsInitiating = roomsInitiating;
    }

    /**
     * Sets the host and refreshes the header. Row 1 is refreshed only when the new host has a
     * description, since only then is row 1 the profile card.
     */
    public void updateECLiveHost(ECLiveHost liveHost) {
        mLiveHost = liveHost;

        notifyItemChanged(HEADER_ITEM_POSITION);

        if (isWithProfileDesc() == 1) {
            notifyItemChanged(PROFILE_CARD_ITEM_POSITION);
        }
    }

    @Override
    public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A non-empty payload on the card is a partial update of its expanded status only. Every
        // other case falls back to the superclass's bind.
        if (holder instanceof LiveHostProfileCardViewHolder && !ArrayUtils.isEmpty(payloads)) {
            ((LiveHostProfileCardViewHolder) holder).bindPartialChange(payloads);
            return;
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Uses a LiveHostProfileCard built in code as its item view. The cast in the constructor
     * requires itemView to be of that class.
     */
    public static class LiveHostProfileCardViewHolder extends RecyclerView.ViewHolder {

        LiveHostProfileCard profileCard;

        LiveHostProfileCardViewHolder(
                View itemView,
                LiveHostProfileCard.LiveHostProfileCardEventListener liveHostProfileCardEventListener) {
            super(itemView);

            profileCard = ((LiveHostProfileCard) itemView);
            profileCard.setListener(liveHostProfileCardEventListener);
        }

        // payloads carry the card's expanded-status codes (1 or 2)
        void bindPartialChange(List<Object> payloads) {
            // Both codes may be present in one payload list. Code 2 is then applied last and wins.
            if (payloads.contains(1)) {
                profileCard.setExpandedStatus(1);
            }

            if (payloads.contains(2)) {
                profileCard.setExpandedStatus(2);
            }
        }

        /**
         * Returns the status to switch to: 2 when the card is at 1, and 1 for any other status.
         */
        public int getToggleExpandedStatus() {
            if (profileCard.getExpandedStatus() == 1)
                return 2;
            else
                return 1;
        }
    }

    /**
     * Header row. Host details are bound in onBindViewHolder, while click and follow handling are
     * wired once in the constructor.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final BoothFollowEventDelegate<ECLiveHost> boothFollowEventDelegate;
        LottieAnimationView animationView;
        ECSuperImageView backgroundIv;
        TextView hostNameTv;
        TextView hostIdTv;
        FollowCapsuleButton followFcb;
        TextView likeCounts;
        TextView appFollowerCounts;
        TextView hostBoothPageTv;
        ImageView onAirIndicatorIv;
        private ObjectAnimator objectAnimator;
        /**
         * Room passed to onNowOnAirButtonClick. It is set on every header bind, possibly to null.
         */
        private ECLiveRoom liveRoom;

        public interface HeaderViewClickEventListener {
            void onVisitHostsBoothButtonClick();

            void onNowOnAirButtonClick(@Nullable ECLiveRoom liveRoom);
        }

        HeaderViewHolder(
                AucListitemMyLiveProfileHeaderBinding viewBinding,
                FragmentActivity activity,
                HeaderViewClickEventListener headerViewClickEventListener,
                AbstractFollowEventDelegate.OnFollowEventListener<ECLiveHost> followEventListener) {
            super(viewBinding.getRoot());
            backgroundIv = viewBinding.ivHostProfileBackground;
            hostNameTv = viewBinding.tvLiveHostName;
            onAirIndicatorIv = viewBinding.ivOnAirIndicator;
            hostIdTv = viewBinding.tvLiveHostId;
            hostBoothPageTv = viewBinding.tvHostBoothPage;
            followFcb = viewBinding.fcbHostProfileFollow;
            appFollowerCounts = likeCounts = viewBinding.tvLikesCounts;
            animationView = viewBinding.lottieAnimationView;

            // Clicks on the booth link go to onVisitHostsBoothButtonClick. With a null listener
            // the click does nothing.
            FastClickUtils.fastClicks(hostBoothPageTv).subscribe(x -> {
                if (headerViewClickEventListener != null) {
                    headerViewClickEventListener.onVisitHostsBoothButtonClick();
                }
            });

            // Clicks on the background and on the on-air indicator share one handler. It reads
            // liveRoom at click time, so it reports the room from the latest bind.
            FastClickUtils.fastClicks(backgroundIv).mergeWith(FastClickUtils.fastClicks(onAirIndicatorIv))
                    .subscribe(x -> {
                        if (headerViewClickEventListener != null) {
                            headerViewClickEventListener.onNowOnAirButtonClick(liveRoom);
                        }
                    });

            backgroundIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Placeholder image shown until the bind loads the host's intro image.
            backgroundIv.setImageResource(R.drawable.auc_booth_image);

            // The follow delegate is built once per header and registered as the follow button's
            // event listener, with a toast message for a successful follow.
            BoothFollowEventDelegate.Builder<ECLiveHost> builder = new BoothFollowEventDelegate.Builder<>(
                    activity, followFcb, null, null);
            builder.setFollowEventListener(followEventListener);
            boothFollowEventDelegate = builder.build();
            boothFollowEventDelegate.setSuccessToastMsg(R.string.auc_live_follow_successful);
            followFcb.setEventListener(boothFollowEventDelegate);

            // Animator for the on-air indicator, started by setOnAirIndicatorVisibility.
            objectAnimator = LiveTagAnimatorFactory.createLiveTagAnimator(onAirIndicatorIv);
        }

        /**
         * Shows the indicator and starts its animation only for a non-null room. A null room
         * returns early and leaves the visibility and the animation as they were.
         */
        void setOnAirIndicatorVisibility(@Nullable ECLiveRoom liveRoom) {
            if (liveRoom == null) {
                return;
            }
            onAirIndicatorIv.setVisibility(View.VISIBLE);
            objectAnimator.start();
        }

        public void updateFollowState(boolean isFollowed) {
            followFcb.setFollowed(isFollowed);
        }
    }

    /**
     * Empty-content row. Its text is set once, from the resource chosen in onCreateViewHolder.
     */
    static class LiveHostProfileEmptyContentViewHolder extends RecyclerView.ViewHolder {

        TextView descTv;

        LiveHostProfileEmptyContentViewHolder(
                AucEmptyLiveHostProfileContentBinding viewBinding, @StringRes int contentHint) {
            super(viewBinding.getRoot());
            descTv = viewBinding.tvDescription;
            descTv.setText(contentHint);
        }
    }

    /**
     * Reminder row with no bound data. A click anywhere on the item calls onReminderClicked when a
     * listener exists.
     */
    static class LiveHostProfileReminderViewHolder extends RecyclerView.ViewHolder {

        LiveHostProfileReminderViewHolder(
                AucListitemMyLiveProfileReminderBinding viewBinding,
                LiveHostProfileReminderClickListener listener) {
            super(viewBinding.getRoot());

            FastClickUtils.fastClicks(itemView).subscribe(v -> {
                if (listener != null) {
                    listener.onReminderClicked();
                }
            });
        }

        interface LiveHostProfileReminderClickListener {
            void onReminderClicked();
        }
    }

    /**
     * One listener type covering header, card, reminder and room clicks, so the adapter can pass
     * the same object to every holder.
     */
    public interface LiveHostProfileAdapterEventListener extends
            HeaderViewHolder.HeaderViewClickEventListener,
            LiveHostProfileCard.LiveHostProfileCardEventListener,
            LiveHostProfileReminderViewHolder.LiveHostProfileReminderClickListener,
            ListItemHistoricalLiveItemViewHolder.OnHistoricalLiveItemClickListener {
    }
}
