/*
 * Feeds a RecyclerView with a product's question-and-answer threads: an optional product header
 * row, an optional load-more row, then a flat list of question, reply and seller-action items kept
 * in the caller's list. Header rows are not stored in that list, so positions passed in or out are
 * shifted by getHeaderCount(), and getItem, getItemViewType and the thread-search methods all rely
 * on that offset. A thread is a question item followed by its reply items and, optionally, a
 * seller-action item, and the search and delete methods find a thread's bounds by scanning
 * forward. Rows whose stamp is in the shared sending-id set are drawn half transparent. The
 * seller-action row after the replying question shows a replying status instead of its reply
 * button.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.base.extension.StringUtils;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemListingQnaDetailListingBinding;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemListingQnaDetailLoadmoreBinding;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemListingQnaQuestionBinding;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemListingQnaReplyActionBinding;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemListingQnaReplyBinding;
import com.yahoo.mobile.client.android.ecauction.models.ECAnswer;
import com.yahoo.mobile.client.android.ecauction.models.ECBuyer;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.ECQuestion;
import com.yahoo.mobile.client.android.ecauction.models.ECSeller;
import com.yahoo.mobile.client.android.ecauction.util.ECLinkify;
import com.yahoo.mobile.client.android.libs.mango.Loader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListingQAAdapter extends BaseRecyclerViewAdapter<RecyclerView.ViewHolder> {

    /**
     * Prefixed to the relative creation time shown in question and reply rows.
     */
    private static final String CREATED_TIME_FORMAT = "・%s";

    /**
     * View type codes. Items' getViewType and the header logic must return one of these, since
     * onCreateViewHolder throws on any other value.
     */
    public static final int VIEW_TYPE_LISTING = 0;
    public static final int VIEW_TYPE_LOAD_MORE = 1;
    public static final int VIEW_TYPE_QUESTION = 2;
    public static final int VIEW_TYPE_REPLY = 3;
    public static final int VIEW_TYPE_SELLER_ACTION = 4;

    /**
     * Source-only IntDef that lets lint check getViewType return values against the five
     * constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VIEW_TYPE_LISTING, VIEW_TYPE_LOAD_MORE, VIEW_TYPE_QUESTION, VIEW_TYPE_REPLY, VIEW_TYPE_SELLER_ACTION})
    private @interface ViewType {
    }

    /**
     * Controls whether position 0 is the product header. The two-argument constructor turns it
     * off.
     */
    private boolean mShowProductDetail = true;

    @Nullable
    private ECProductDetail mProductDetail;

    @NonNull
    private final List<ListingQnaAdapterItem> mDataList;

    /**
     * Question whose thread currently shows the replying status. It is compared by reference, not
     * by equals.
     */
    private ListingQnaQuestionItem mReplyingQuestion = null;

    @NonNull
    private final EventListener mEventListener;

    /**
     * When true, a load-more row sits after the product header, or at 0 without it, and counts
     * toward getHeaderCount.
     */
    private boolean mShowLoadMoreButton = false;

    /**
     * Last value set through setIsLoading. It is bound to the load-more row, which then shows a
     * loader and ignores clicks.
     */
    private boolean mIsLoading = false;


    /**
     * Stamps of items still being sent. The set passed in is stored as given, so the caller and
     * the adapter share one instance.
     */
    @NonNull
    private final Set<Long> mSendingRequestIds;



    /**
     * Form for lists without a product header. It builds its own empty sending set and turns the
     * header off after delegating.
     */
    public ListingQAAdapter(@NonNull List<ListingQnaAdapterItem> dataList, @NonNull EventListener eventListener) {
        this(null, dataList, new HashSet<>(), eventListener);
        mShowProductDetail = false;
    }

    /**
     * Keeps references to the given data list and sending set, so the caller's later edits to
     * either show up after a notify call. The product header is shown.
     */
    public ListingQAAdapter(@Nullable ECProductDetail productDetail, @NonNull List<ListingQnaAdapterItem> dataList,
                             Set<Long> sendingRequestIds, @NonNull EventListener eventListener) {
        mDataList = dataList;
        mProductDetail = productDetail;
        mEventListener = eventListener;
        mSendingRequestIds = sendingRequestIds;
    }

    /**
     * Maps an adapter position to a data index by subtracting the header rows. With both headers
     * shown, position 2 reads data index 0. Passing a header position gives a negative index.
     */
    private ListingQnaAdapterItem getItem(int position) {
        return mDataList.get(position - getHeaderCount());
    }

    @Override
    public int getItemCount() {
        // The item count is the header rows plus the data items, with the data size taken through
        // ArrayUtils.getLengthSafe.
        return getHeaderCount() + ArrayUtils.getLengthSafe(mDataList);
    }

    @Nullable
    public ListingQnaQuestionItem getReplyingQuestion() {
        return mReplyingQuestion;
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows are resolved first. Position 0 is the product header if shown, else the
        // load-more row if shown, else the first data item. Position 1 is the load-more row only
        // when both headers are shown. Otherwise it is a data item; for example, with only the
        // product header, position 1 maps to data index 0.
        if (position == 0) {
            if (mShowProductDetail) {
                return VIEW_TYPE_LISTING;
            } else if (mShowLoadMoreButton) {
                return VIEW_TYPE_LOAD_MORE;
            } else {
                return getItem(position).getViewType();
            }
        } else if (position == 1) {
            return (mShowProductDetail && mShowLoadMoreButton) ? VIEW_TYPE_LOAD_MORE : getItem(position).getViewType();
        } else {
            return getItem(position).getViewType();
        }
    }

    /**
     * Shows a message's thumbnail only when it has one and is not older than half a year. An older
     * message hides the image and shows the out-of-date text instead. A message with no image
     * hides both views.
     */
    private static void presentMessageImg(String imgUri, String createTime, ECSuperImageView imageIv, TextView outDateTv) {
        if (!TextUtils.isEmpty(imgUri)) {
            // A non-empty createTime must be a decimal number string, because Long.parseLong
            // throws otherwise. An empty one is treated as recent.
            if (!TextUtils.isEmpty(createTime) && (Long.parseLong(createTime) < TimesUtils.getHalfYearAgoTimestampFromNow(false))) {
                outDateTv.setVisibility(View.VISIBLE);
                imageIv.setVisibility(View.GONE);
            } else {
                outDateTv.setVisibility(View.GONE);
                imageIv.load(imgUri);
                imageIv.setVisibility(View.VISIBLE);
            }
        } else {
            outDateTv.setVisibility(View.GONE);
            imageIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the same view type that created the holder, so each cast below matches the
        // holder built in onCreateViewHolder.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case VIEW_TYPE_LISTING:
                ((ListingViewHolder) holder).bind(mProductDetail);
                break;
            case VIEW_TYPE_LOAD_MORE:
                ((LoadMoreViewHolder) holder).bind(mIsLoading);
                break;
            case VIEW_TYPE_QUESTION:
                ((QuestionViewHolder) holder).bind(((ListingQnaQuestionItem) getItem(position)),
                        mSendingRequestIds.contains(((ListingQnaQuestionItem) getItem(position)).getStamp()));
                break;
            case VIEW_TYPE_REPLY:
                ((ReplyViewHolder) holder).bind(((ListingQnaReplyItem) getItem(position)),
                        mSendingRequestIds.contains(((ListingQnaReplyItem) getItem(position)).getStamp()));
                break;
            case VIEW_TYPE_SELLER_ACTION:
                SellerActionItem actionItem = (SellerActionItem) getItem(position);
                SellerActionViewHolder sellerActionViewHolder = (SellerActionViewHolder) holder;
                // The replying status is shown only when this action row's question is the same
                // object as the replying question.
                sellerActionViewHolder.bind(actionItem,
                        (mReplyingQuestion != null && mReplyingQuestion == actionItem.question));
            default:
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each case inflates its binding without attaching it to the parent, since RecyclerView
        // attaches the row itself. Each holder receives the shared listener, typed as the narrower
        // interface it needs.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_LISTING: {
                AucListitemListingQnaDetailListingBinding binding =
                        AucListitemListingQnaDetailListingBinding.inflate(inflater, parent, false);
                return new ListingViewHolder(binding, mEventListener);
            }

            case VIEW_TYPE_LOAD_MORE: {
                AucListitemListingQnaDetailLoadmoreBinding binding =
                        AucListitemListingQnaDetailLoadmoreBinding.inflate(inflater, parent, false);
                return new LoadMoreViewHolder(binding, mEventListener);
            }

            case VIEW_TYPE_QUESTION: {
                AucListitemListingQnaQuestionBinding binding =
                        AucListitemListingQnaQuestionBinding.inflate(inflater, parent, false);
                return new QuestionViewHolder(binding, mEventListener);
            }

            case VIEW_TYPE_REPLY: {
                AucListitemListingQnaReplyBinding binding =
                        AucListitemListingQnaReplyBinding.inflate(inflater, parent, false);
                return new ReplyViewHolder(binding, mEventListener);
            }

            case VIEW_TYPE_SELLER_ACTION: {
                AucListitemListingQnaReplyActionBinding binding =
                        AucListitemListingQnaReplyActionBinding.inflate(inflater, parent, false);
                return new SellerActionViewHolder(binding, mEventListener);
            }

            default:
                // Only the five view types have holders. Any other value from an item's
                // getViewType ends here.
                throw new IllegalArgumentException("the view type is not supported");
        }
    }

    /**
     * Counts the rows placed before the data list: 0, 1 or 2.
     */
    public int getHeaderCount() {
        int result = 0;
        if (mShowProductDetail) {
            ++result;
        }
        if (mShowLoadMoreButton) {
            ++result;
        }
        return result;
    }

    public int findPositionOf(ListingQnaQuestionItem question) {
        // Adapter position of the question. If the question is not in the list, indexOf gives -1,
        // so the result is getHeaderCount() - 1.
        return mDataList.indexOf(question) + getHeaderCount();
    }

    /**
     * Returns the adapter position of the last reply in the question's thread, or of the question
     * itself when it has no replies. Returns -1 if the question is null or absent. The walk stops
     * before the next question or seller-action item, or at the list end. For example, data [Q, R,
     * R, S, Q2] with one header stops at data index 2 and returns position 3, so position 4 is S.
     */
    public int findTheEndPositionOfQuestionThread(ListingQnaQuestionItem question) {
        if (question == null) {
            return -1;
        }
        int questionPosition = mDataList.indexOf(question);
        if (questionPosition < 0) {
            return -1;
        }
        int questionCount = ArrayUtils.getLengthSafe(mDataList);
        while (true) {
            if (questionPosition < 0 || questionPosition >= questionCount) {
                break;
            }
            int endPosition = questionPosition + 1;
            if (endPosition == questionCount) {
                break;
            }
            if (mDataList.get(endPosition).getViewType() == VIEW_TYPE_QUESTION ||
                    mDataList.get(endPosition).getViewType() == VIEW_TYPE_SELLER_ACTION) {
                break;
            }
            questionPosition = endPosition;
        }
        return questionPosition + getHeaderCount();
    }

    /**
     * Moves the replying status to a new question, or clears it when given null. Only the
     * seller-action rows after the old and new threads are refreshed. Setting the same question
     * again does nothing.
     */
    public void setReplyingQuestion(ListingQnaQuestionItem listingQnaQuestionItem) {
        if (mReplyingQuestion == listingQnaQuestionItem) {
            return;
        }

        ListingQnaQuestionItem mPreviousReplyingQuestion = mReplyingQuestion;
        // The field is updated before the notifications so that the rebound rows read the new
        // replying question.
        mReplyingQuestion = listingQnaQuestionItem;

        if (mPreviousReplyingQuestion != null) {
            // The seller-action row, if the thread has one, sits one past the thread end. The
            // bounds and type checks skip threads that have none.
            int position = findTheEndPositionOfQuestionThread(mPreviousReplyingQuestion) + 1;
            if (position >= 0 && position < getItemCount()) {
                if (getItemViewType(position) == VIEW_TYPE_SELLER_ACTION) {
                    notifyItemChanged(position);
                }
            }
        }

        if (mReplyingQuestion != null) {
            int position = findTheEndPositionOfQuestionThread(mReplyingQuestion) + 1;
            if (position >= 0 && position < getItemCount()) {
                if (getItemViewType(position) == VIEW_TYPE_SELLER_ACTION) {
                    notifyItemChanged(position);
                }
            }
        }


    }

    /**
     * Removes a question and everything after it up to, but not including, the next question, so
     * its replies and seller-action item go too. For example, data [Q, R, S, Q2] removes three
     * items starting at index 0. A question not in the list is ignored.
     */
    public void deleteQuestionThread(ListingQnaQuestionItem question) {
        int questionPosition = mDataList.indexOf(question);
        if (questionPosition < 0) {
            return;
        }

        int endPosition = questionPosition + 1;

        while (true) {
            if (endPosition >= ArrayUtils.getLengthSafe(mDataList)) {
                break;
            }

            if (mDataList.get(endPosition).getViewType() == VIEW_TYPE_QUESTION) {
                break;
            }
            endPosition++;
        }

        int count = endPosition - questionPosition;
        for (int i = 0; i < count; ++i) {
            // Removing at the same index each time works because later items shift down after each
            // removal.
            mDataList.remove(questionPosition);
        }
        // Notified in adapter positions, so the header offset is added to the data index.
        notifyItemRangeRemoved(questionPosition + getHeaderCount(), count);

    }

    /**
     * Marks an item's stamp as sending and rebinds every row, so the matching row turns
     * translucent.
     */
    public void addSendingId(long stamp) {
        mSendingRequestIds.add(stamp);
        notifyDataSetChanged();
    }

    /**
     * Clearing the stamp rebinds every row, so the item returns to full opacity.
     */
    public void removeSendingId(long stamp) {
        mSendingRequestIds.remove(stamp);
        notifyDataSetChanged();
    }

    /**
     * The load-more row is at position 1 while the product detail header is shown, else at 0.
     * Calls are ignored while the button is hidden.
     */
    public void setIsLoading(boolean isLoading) {
        // Only the load-more row is rebound. While the row is hidden, the flag keeps its earlier
        // value, so a later show uses that value.
        if (mShowLoadMoreButton) {
            mIsLoading = isLoading;
            notifyItemChanged(mShowProductDetail ? 1 : 0);
        }
    }

    /**
     * Inserts or removes the row at position 1 when the product detail is shown, else at 0,
     * matching the header order; data positions shift by one.
     */
    public void setShowMoreButton(boolean showMoreButton) {
        if (mShowLoadMoreButton != showMoreButton) {
            mShowLoadMoreButton = showMoreButton;
            if (mShowLoadMoreButton) {
                // The flag is changed before notifying, so getItemCount and getItemViewType
                // already include or exclude the row when RecyclerView queries them.
                notifyItemInserted(mShowProductDetail ? 1 : 0);
            } else {
                notifyItemRemoved(mShowProductDetail ? 1 : 0);
            }
        }
    }

    public void updateProductDetail(ECProductDetail productDetail) {
        this.mProductDetail = productDetail;
        // Rebinds position 0, where the product header is placed when shown.
        notifyItemChanged(0);
    }

    /**
     * Product header row. Clicks anywhere on the row are forwarded through FastClickUtils to
     * onListingClicked.
     */
    public static class ListingViewHolder extends RecyclerView.ViewHolder {

        ECSuperImageView imageIv;
        TextView titleTv;
        TextView priceTv;

        ListingViewHolder(AucListitemListingQnaDetailListingBinding binding,
                          @NonNull ListingEventListener listingEventListener) {
            super(binding.getRoot());
            imageIv = binding.ivListingQnaDetailListingImage;
            titleTv = binding.tvListingQnaDetailListingTitle;
            priceTv = binding.tvListingQnaDetailListingPrice;
            FastClickUtils.fastClicks(itemView)
                    .subscribe(o -> listingEventListener.onListingClicked());
        }

        /**
         * A null detail leaves the views as they are. The price is formatted from the current
         * price through StringUtils.getPrice.
         */
        private void bind(@Nullable ECProductDetail productDetail) {
            if (productDetail != null) {
                imageIv.load(productDetail.getFirstImageCrop02Url());
                titleTv.setText(productDetail.getTitle());
                priceTv.setText(StringUtils.getPrice(String.valueOf(productDetail.getCurrentPrice())));
            }
        }

        public interface ListingEventListener {
            void onListingClicked();
        }
    }

    /**
     * Immutable question row built through its Builder. Its stamp is the key checked against the
     * sending set, and its sequence is never null.
     */
    public static class ListingQnaQuestionItem implements ListingQnaAdapterItem {

        private final long mStamp;
        private final String content;
        private final String name;
        private final String rating;
        private final String questionId;
        private final String sequence;
        private final String createTime;
        private final String ecid;
        private final String thumbnailImage;
        private final String originalImage;

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getEcid() {
            return ecid;
        }

        public String getName() {
            return name;
        }

        public String getQuestionId() {
            return questionId;
        }

        public String getRating() {
            return rating;
        }

        public long getStamp() {
            return mStamp;
        }

        @Override
        public int getViewType() {
            return VIEW_TYPE_QUESTION;
        }

        private ListingQnaQuestionItem(Builder builder) {
            content = builder.content;
            name = builder.name;
            createTime = builder.createTime;
            ecid = builder.ecid;
            mStamp = builder.stamp;
            rating = builder.rating;
            thumbnailImage = builder.thumbnailImage;
            originalImage = builder.originalImage;
            questionId = builder.questionId;
            // A null sequence is stored as an empty string, so the question-id label always
            // receives a non-null value.
            sequence = (builder.sequence == null) ? "" : builder.sequence;
        }

        public static class Builder {
            private String content;
            private String name;
            /**
             * An empty default rating makes QuestionViewHolder hide the rating view.
             */
            private String rating = "";
            private String questionId;
            private String createTime;
            private String ecid;
            /**
             * Unless set explicitly, the stamp is the time the builder was created.
             */
            private long stamp = TimesUtils.getCurrentTime(false);
            private String thumbnailImage;
            private String originalImage;
            private String sequence = "";

            public ListingQnaQuestionItem build() {
                return new ListingQnaQuestionItem(this);
            }

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public Builder setName(String name) {
                this.name = name;
                return this;
            }

            public Builder setRating(String rating) {
                this.rating = rating;
                return this;
            }

            public Builder setQuestionId(String questionId) {
                this.questionId = questionId;
                return this;
            }

            public Builder setCreateTime(String createTime) {
                this.createTime = createTime;
                return this;
            }

            public Builder setEcid(String ecid) {
                this.ecid = ecid;
                return this;
            }

            public Builder setStamp(long stamp) {
                this.stamp = stamp;
                return this;
            }

            public Builder setImage(String thumbnailImage, String originalImage) {
                this.thumbnailImage = thumbnailImage;
                this.originalImage = originalImage;
                return this;
            }

            public Builder setSequence(String sequence) {
                this.sequence = sequence;
                return this;
            }

            /**
             * Fills name, id and rating from a buyer. The rating is converted with String.valueOf
             * and is later parsed as an int by QuestionViewHolder.
             */
            public Builder setBuyer(ECBuyer buyer) {
                return setName(buyer.getNickname())
                        .setEcid(buyer.getId())
                        .setRating(String.valueOf(buyer.getRating()));
            }

            /**
             * Copies the question's text, creation time as a string, id, sequence and both image
             * URIs. The time string later feeds the relative-time display and the half-year image
             * check.
             */
            public Builder setQuestion(ECQuestion question) {
                return setContent(question.getContent())
                        .setCreateTime(String.valueOf(question.getCreateTime()))
                        .setQuestionId(question.getId())
                        .setSequence(question.getSeq())
                        .setContent(question.getContent())
                        .setImage(question.getThumbnailUri(), question.getOriginalUri());
            }
        }
    }

    /**
     * Immutable reply row with the question's fields minus id and sequence. Its stamp also keys
     * the sending set.
     */
    public static class ListingQnaReplyItem implements ListingQnaAdapterItem {

        private final String content;
        private final String name;
        private final String rating;
        private final String createTime;
        private final String ecid;
        private final long mStamp;
        private final String thumbnailImage;
        private final String originalImage;

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getEcid() {
            return ecid;
        }

        public String getName() {
            return name;
        }

        public String getRating() {
            return rating;
        }

        public long getStamp() {
            return mStamp;
        }

        @Override
        public int getViewType() {
            return VIEW_TYPE_REPLY;
        }

        private ListingQnaReplyItem(Builder builder) {
            content = builder.content;
            name = builder.name;
            createTime = builder.createTime;
            ecid = builder.ecid;
            mStamp = builder.stamp;
            rating = builder.rating;
            thumbnailImage = builder.thumbnailImage;
            originalImage = builder.originalImage;
        }

        public static class Builder {
            private String content;
            private String name;
            private String rating = "";
            /**
             * Unless set explicitly, the stamp is the time the builder was created.
             */
            private long stamp = TimesUtils.getCurrentTime(false);
            private String createTime;
            private String ecid;
            private String thumbnailImage;
            private String originalImage;

            public ListingQnaReplyItem build() {
                return new ListingQnaReplyItem(this);
            }

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public Builder setName(String name) {
                this.name = name;
                return this;
            }

            public Builder setRating(String rating) {
                this.rating = rating;
                return this;
            }

            public Builder setCreateTime(String createTime) {
                this.createTime = createTime;
                return this;
            }

            public Builder setEcid(String ecid) {
                this.ecid = ecid;
                return this;
            }

            public Builder setStamp(long stamp) {
                this.stamp = stamp;
                return this;
            }

            public Builder setImage(String thumbnailImage, String originalImage) {
                this.thumbnailImage = thumbnailImage;
                this.originalImage = originalImage;
                return this;
            }

            /**
             * The reply author comes from the seller: store name, id and a stringified rating.
             */
            public Builder setSeller(ECSeller ecSeller) {
                return setName(ecSeller.getStoreName())
                        .setEcid(ecSeller.getId())
                        .setRating(String.valueOf(ecSeller.getRating()));
            }

            /**
             * Copies the answer's text, creation time as a string and both image URIs.
             */
            public Builder setAnswer(ECAnswer ecAnswer) {
                return setContent(ecAnswer.getContent())
                        .setCreateTime(String.valueOf(ecAnswer.getCreateTime()))
                        .setImage(ecAnswer.getThumbnailUri(), ecAnswer.getOriginalUri());
            }
        }
    }

    /**
     * Closes a thread with seller controls. It keeps the question object so the action row can be
     * matched to the replying question by reference and can pass that question back on clicks.
     */
    public static class SellerActionItem implements ListingQnaAdapterItem {

        private final ListingQnaQuestionItem question;
        private final boolean showReplyButton;

        public SellerActionItem(ListingQnaQuestionItem question, boolean showReplyButton) {
            this.question = question;
            this.showReplyButton = showReplyButton;
        }

        @Override
        public int getViewType() {
            return VIEW_TYPE_SELLER_ACTION;
        }
    }

    /**
     * Load-more row that swaps its icon for a loader while loading.
     */
    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        Loader loader;
        ImageView iconIv;
        /**
         * Copy of the adapter's loading flag from the last bind, read by the click handler.
         */
        private boolean isLoading = false;

        LoadMoreViewHolder(AucListitemListingQnaDetailLoadmoreBinding binding,
                           @NonNull LoadMoreEventListener listener) {
            super(binding.getRoot());
            loader = binding.loaderListingQnaDetailLoadMore;
            iconIv = binding.ivListingQnaDetailLoadMore;
            FastClickUtils.fastClicks(itemView)
                    .subscribe(o -> {
                               // Clicks are dropped while loading, so a second load is not
                               // requested.
                               if (!isLoading) {
                                   listener.onLoadMoreClicked();
                               }
                           }
                    );
        }

        private void bind(boolean isLoading) {
            this.isLoading = isLoading;
            loader.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            iconIv.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        }

        public interface LoadMoreEventListener {
            void onLoadMoreClicked();
        }
    }

    /**
     * Seller controls at a thread's end: a reply button or replying status, and a delete icon.
     */
    public static class SellerActionViewHolder extends RecyclerView.ViewHolder {

        View replyBtn;
        View replyStatusTv;
        View deleteActionIv;
        private SellerActionItem actionItem;

        private SellerActionViewHolder(AucListitemListingQnaReplyActionBinding binding,
                                       EventListener listener) {
            super(binding.getRoot());
            replyBtn = binding.btnListingQnaReplyAction;
            replyStatusTv = binding.tvListingQnaReplying;
            deleteActionIv = binding.ivListingQnaDetailDelete;

            // Both handlers read actionItem when clicked, so a recycled holder acts on the item
            // bound most recently.
            FastClickUtils.fastClicks(replyBtn)
                    .subscribe(o -> {
                        if (listener != null) {
                            listener.onReplyBtnClicked(actionItem.question);
                        }
                    });

            FastClickUtils.fastClicks(deleteActionIv)
                    .subscribe(o -> {
                        if (listener != null) {
                            listener.onDeleteQuestionBtnClicked(actionItem.question);
                        }
                    });
        }

        /**
         * When the item allows replies, replying hides the button and shows the status. Otherwise
         * both are hidden. The delete icon's visibility is not changed here.
         */
        private void bind(SellerActionItem actionItem, boolean isReplying) {
            this.actionItem = actionItem;
            if (actionItem.showReplyButton) {
                if (isReplying) {
                    replyBtn.setVisibility(View.GONE);
                    replyStatusTv.setVisibility(View.VISIBLE);
                } else {
                    replyBtn.setVisibility(View.VISIBLE);
                    replyStatusTv.setVisibility(View.GONE);
                }
            } else {
                replyBtn.setVisibility(View.GONE);
                replyStatusTv.setVisibility(View.GONE);
            }
        }

        public interface SellerActionEventListener {
            void onReplyBtnClicked(ListingQnaQuestionItem question);

            void onDeleteQuestionBtnClicked(ListingQnaQuestionItem question);
        }
    }

    /**
     * Question row showing the sequence label, linkified content, relative time, rating, author
     * name and optional image.
     */
    public static class QuestionViewHolder extends RecyclerView.ViewHolder {

        TextView questionIdTv;
        TextView contentTv;
        TextView timeTv;
        TextView questionerTv;
        TextView ratingTv;
        ECSuperImageView imageIv;
        TextView outOfDateTv;
        private ListingQnaQuestionItem question;

        private QuestionViewHolder(AucListitemListingQnaQuestionBinding binding,
                                   @NonNull QuestionEventListener listener) {
            super(binding.getRoot());
            questionIdTv = binding.tvListingQnaDetailQuestionId;
            contentTv = binding.tvListingQnaDetailContent;
            timeTv = binding.tvListingQnaDetailTime;
            questionerTv = binding.tvListingQnaDetailQuestioner;
            ratingTv = binding.tvListingQnaDetailRating;
            imageIv = binding.ivListingQnaDetailImage;
            outOfDateTv = binding.tvListingQnaDetailOutDate;

            // Image clicks pass the original image, not the thumbnail that is displayed.
            FastClickUtils.fastClicks(imageIv)
                    .subscribe(o -> listener.onMessageImageClick(question.originalImage));

            FastClickUtils.fastClicks(questionerTv)
                    .subscribe(o -> {
                        // Author clicks are forwarded only when the item has an ecid.
                        if (!TextUtils.isEmpty(question.getEcid())) {
                            listener.onBoothNameClicked(question.getEcid());
                        }
                    });
        }

        private void bind(ListingQnaQuestionItem question, boolean sending) {
            this.question = question;
            questionIdTv.setText(questionIdTv.getResources().getString(R.string.auc_qna_question_id, question.sequence));
            // Null content is shown as empty text, and ECLinkify adds links before the text is
            // set.
            ECLinkify.Companion.loadText(
                    contentTv.getContext(),
                    question.getContent() == null ? "" : question.getContent())
                    .addMultiYahooLinks()
                    .into(contentTv);
            timeTv.setText(String.format(CREATED_TIME_FORMAT,
                    TimesUtils.getRelativeTimeString(timeTv.getContext(), question.getCreateTime())));
            if (TextUtils.isEmpty(question.getRating())) {
                ratingTv.setVisibility(View.GONE);
            } else {
                ratingTv.setVisibility(View.VISIBLE);
                // A non-empty rating must parse as an int, because Integer.parseInt throws
                // otherwise.
                ratingTv.setText(ratingTv.getContext().getString(R.string.auc_myauction_rating_number, Integer.parseInt(question.getRating())));
            }
            // Falls back to the ecid when the name is empty.
            String nameOrEcid = !TextUtils.isEmpty(question.getName()) ? question.getName() : question.getEcid();
            questionerTv.setText(nameOrEcid);
            // The sending state dims the row's children, then presentMessageImg chooses between
            // the image and the out-of-date view.
            setAlpha((ViewGroup) itemView, sending);
            presentMessageImg(question.thumbnailImage, question.createTime, imageIv, outOfDateTv);
        }

        public interface QuestionEventListener {
            void onBoothNameClicked(String boothECID);

            void onMessageImageClick(String imageUrl);
        }
    }


    /**
     * Reply row with the question row's content, time and image handling, but no id, rating or
     * author.
     */
    static class ReplyViewHolder extends RecyclerView.ViewHolder {

        TextView contentTv;
        TextView timeTv;
        ECSuperImageView imageIv;
        TextView outDateTv;
        private ListingQnaReplyItem reply;

        private ReplyViewHolder(AucListitemListingQnaReplyBinding binding,
                                @NonNull QuestionViewHolder.QuestionEventListener listener) {
            super(binding.getRoot());
            contentTv = binding.tvListingQnaDetailContent;
            timeTv = binding.tvListingQnaDetailTime;
            imageIv = binding.ivListingQnaDetailImage;
            outDateTv = binding.tvListingQnaDetailOutDate;

            // Image clicks pass the reply's original image, read from the reply bound most
            // recently.
            FastClickUtils.fastClicks(imageIv)
                    .subscribe(o -> listener.onMessageImageClick(reply.originalImage));
        }

        private void bind(ListingQnaReplyItem reply, boolean sending) {
            this.reply = reply;
            ECLinkify.Companion.loadText(
                    contentTv.getContext(),
                    reply.getContent() == null ? "" : reply.getContent())
                    .addMultiYahooLinks()
                    .into(contentTv);
            timeTv.setText(String.format(CREATED_TIME_FORMAT,
                    TimesUtils.getRelativeTimeString(timeTv.getContext(), reply.getCreateTime())));
            setAlpha((ViewGroup) itemView, sending);
            presentMessageImg(reply.thumbnailImage, reply.createTime, imageIv, outDateTv);
        }
    }

    /**
     * Sets alpha to 0.5 on each direct child of the row while sending, and to 1 otherwise. The row
     * view's own alpha is left unchanged.
     */
    private static void setAlpha(ViewGroup parent, boolean sending) {
        float alpha = sending ? 0.5f : 1f;
        for (int i = 0; i < parent.getChildCount(); i++) {
            parent.getChildAt(i).setAlpha(alpha);
        }
    }

    /**
     * Common type of the data list entries. The view type decides which row and holder each entry
     * gets.
     */
    public interface ListingQnaAdapterItem {
        @ViewType
        int getViewType();
    }

    /**
     * Single listener type handed to every holder, combining the callbacks of all four row kinds.
     */
    public interface EventListener extends SellerActionViewHolder.SellerActionEventListener,
            QuestionViewHolder.QuestionEventListener,
            LoadMoreViewHolder.LoadMoreEventListener,
            ListingViewHolder.ListingEventListener {
    }
}
