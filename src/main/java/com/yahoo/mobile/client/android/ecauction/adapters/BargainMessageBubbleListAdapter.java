/*
 * Binds a list of bargain chat messages to ListView rows. Each message gets one of six row
 * layouts, filled from the message itself and, for deal and end rows, from a weakly held map of
 * bargains keyed by bargain id. getItemViewType classifies each message, and getView inflates the
 * matching layout only when no recycled view is passed, then fills it by the same classification.
 * The viewType field (buyer or seller) picks the wording for prices and statuses. Profile, image,
 * retry and cancel views send clicks to this adapter's onClick, which forwards them to an optional
 * listener with the row position taken from the view's tag.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import androidx.core.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.BargainMessageBubble;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImage;
import com.yahoo.mobile.client.android.ecauction.models.ECBargain;
import com.yahoo.mobile.client.android.ecauction.ui.CircledImageView;
import com.yahoo.mobile.client.android.ecauction.ui.RoundedImageView;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.ui.ViewHolder;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECBargainHelper;
import com.yahoo.mobile.client.android.ecauction.util.ECLinkify;
import com.yahoo.mobile.client.android.ecauction.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.util.GifImageLoader;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.TimesUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class BargainMessageBubbleListAdapter extends BaseAdapter implements View.OnClickListener {
    public final static String TAG = BargainMessageBubbleListAdapter.class.getSimpleName();
    /**
     * The caller's list is stored as given, not copied, so later changes to it show up once the
     * ListView is told the data changed.
     */
    private List<BargainMessageBubble> bubbles = null;
    /**
     * Only BUYER selects buyer wording; every other value falls through to the seller strings in
     * getView.
     */
    private ECConstants.MY_AUCTION_VIEW_TYPE viewType = ECConstants.MY_AUCTION_VIEW_TYPE.BUYER;
    /**
     * Sent with every profile-image click, whichever row was tapped, so it must be set before
     * profile clicks are expected.
     */
    public String profileId;
    /**
     * May stay null; onClick then drops every click silently.
     */
    public OnBubbleListViewClickListener clickListener;
    /**
     * One animation instance is shared by the progress indicators of all image rows that are still
     * sending, so changing it affects every such row at once.
     */
    public final TranslateAnimation bubbleAnimation = new TranslateAnimation(0f, 0f, 0f, -183f);
    /**
     * Shared by all deal rows: each bind of a deal row with a known bargain cancels it, gives it
     * new animators and starts it again.
     */
    public final AnimatorSet animatorSet = new AnimatorSet();

    /**
     * Loaded into the profile view of rows from the other party on every bind; no per-user image
     * is used.
     */
    public String defaultProfileUrl = "https://static.example/sf/modern/images/default_user_profile_pic_192.png";

    /**
     * Held weakly so this adapter does not keep the bargain map alive; once the map is collected,
     * deal and end rows find no bargain and hide their texts.
     */
    private final WeakReference<Map> bargainMapRef;

    public BargainMessageBubbleListAdapter(List<BargainMessageBubble> bubbles,
                                        ECConstants.MY_AUCTION_VIEW_TYPE viewType,
                                        Map<Integer, ECBargain> bargainMap) {
        this.bubbles = bubbles;
        this.viewType = viewType;
        this.bargainMapRef = new WeakReference<Map>(bargainMap);

        //Sending progress animation
        bubbleAnimation.setRepeatCount(Animation.INFINITE);
        // With the infinite repeat set above, the linear interpolator and 1000 ms duration make
        // the indicator loop at constant speed, one pass per second, for as long as it stays
        // attached.
        bubbleAnimation.setInterpolator(new LinearInterpolator());
        bubbleAnimation.setDuration(1000);
    }

    @Override
    public int getCount() {
        // Delegates to ArrayUtils.sizeOf, so the row count follows the list passed to the
        // constructor.
        return ArrayUtils.sizeOf(bubbles);
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; ListView only asks for positions below getCount.
        return bubbles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Maps a message to a layout index from 0 to 5: text-like bubbles (PRICE, CONTENT,
     * SYSTEM_CONTENT) split by sender, 0 for self and 1 for the other party. IMAGE (2) and STICKER
     * (3) use one layout for both sides because getView flips their gravity. DEAL is 4, and END,
     * any other type or a null type all get 5. Example: a CONTENT bubble with isSelf true gives 0,
     * and an IMAGE bubble gives 2 whoever sent it.
     */
    @Override
    public int getItemViewType(int position) {
        int viewID;
        BargainMessageBubble.BUBBLE_TYPE type = ((BargainMessageBubble)getItem(position)).getBubbleType();

        if(type != null) {
            switch(type) {
                case PRICE:
                case CONTENT:
                case SYSTEM_CONTENT:
                    if(((BargainMessageBubble)getItem(position)).isSelf()) {
                        viewID = 0;
                    } else {
                        viewID = 1;
                    }
                    break;
                case IMAGE:
                    viewID = 2;
                    break;
                case STICKER:
                    viewID = 3;
                    break;
                case DEAL:
                    viewID = 4;
                    break;
                case END:
                    viewID = 5;
                    break;
                default:
                    viewID = 5;
                    break;
            }
        } else {
            viewID = 5;
        }
        return viewID;
    }

    @Override
    public int getViewTypeCount() {
        // Must be one more than the largest value getItemViewType returns (5); ListView keeps one
        // recycle pool per type, which is what lets getView trust that a passed convertView
        // already has the right layout.
        return 6;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        int itemViewType = getItemViewType(position);
        View v = convertView;

        // A recycled view keeps the state of its previous row, so each branch below has to set
        // every visibility, alpha, gravity and text it touches in both cases, or old values leak
        // into the new row.
        if (convertView == null) {
            int layoutID;
            switch (itemViewType) {
                case 0:
                    layoutID = R.layout.listitem_bargain_message_self;
                    break;
                case 1:
                    layoutID = R.layout.listitem_bargain_message_other;
                    break;
                case 2:
                    layoutID = R.layout.listitem_bargain_message_image;
                    break;
                case 3:
                    layoutID = R.layout.listitem_bargain_message_sticker;
                    break;
                case 4:
                    layoutID = R.layout.listitem_bargain_message_deal;
                    break;
                case 5:
                default:
                    layoutID = R.layout.listitem_bargain_message_end;
                    break;
            }
            // attachToRoot is false because the ListView attaches the returned row itself; the
            // parent is passed only so the layout's own layout params are applied.
            v = LayoutInflater.from(context).inflate(layoutID, parent, false);
        }
        final BargainMessageBubble bubble = (BargainMessageBubble) getItem(position);

        if (bubble != null) {
            // Strings are read from the application context's resources rather than the parent's
            // context.
            Resources res = ECAuctionApplication.getAppContext().getResources();
            if(itemViewType == 0) {
                //self bubble
                TextView tv_bargain_message = ViewHolder.get(v,R.id.tv_bargain_message);
                ImageView iv_bargain_message_read = ViewHolder.get(v, R.id.iv_bargain_message_read);
                TextView tv_bargain_message_timestamp = ViewHolder.get(v,R.id.tv_bargain_message_timestamp);

                switch (bubble.getBubbleType()) {
                    case PRICE:
                        // The message carries the offered amount; StringUtils.getPrice turns it
                        // into the display string that is then placed into the wording.
                        String price = StringUtils.getPrice(bubble.getMessage());
                        SpannableStringBuilder priceText;
                        if(ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                            priceText = new SpannableStringBuilder(res.getString(R.string.bargain_message_self_buy_price, price));
                        } else {
                            priceText = new SpannableStringBuilder(res.getString(R.string.bargain_message_self_sell_price, price));
                        }
                        // Colors the last price.length()+1 characters red, so the price has to end
                        // the formatted string. Example: text length 20 and price length 6 give a
                        // span from 13 to 20, covering the price and the one character before it.
                        priceText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.auc_red)), priceText.length()-price.length()-1, priceText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        tv_bargain_message.setTextColor(ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.text_dark));
                        tv_bargain_message.setText(priceText);
                        break;
                    case CONTENT:
                    case SYSTEM_CONTENT:
                        // Text and color are only applied when the bubble has a status; the status
                        // string is mapped by ECBargainHelper, and the three rejected states turn
                        // the text red while every other state gets the dark color.
                        if(!TextUtils.isEmpty(bubble.getStatus())) {
                            switch (ECBargainHelper.getBargainMessageStatus(bubble.getStatus())) {
                                case AUTO_REJECTED:
                                case SELLER_REJECTED:
                                case BUYER_REJECTED:
                                    tv_bargain_message.setTextColor(ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.auc_red));
                                    break;
                                default:
                                    tv_bargain_message.setTextColor(ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.text_dark));
                                    break;
                            }
                            // ECLinkify builds the displayed text from the message with links
                            // added and writes it into the view, replacing setText for this case.
                            ECLinkify.Companion.loadText(tv_bargain_message.getContext(), bubble.getMessage()).addMultiYahooLinks().into(tv_bargain_message);
                        }
                        break;
                }

                // A bubble still being sent is drawn at 30% opacity; any other state restores full
                // opacity, which is needed on recycled views.
                if (bubble.isSending()) {
                    tv_bargain_message.setAlpha(0.3f);
                } else {
                    tv_bargain_message.setAlpha(1f);
                }
                // The timestamp is hidden with INVISIBLE rather than GONE, so it keeps its space
                // and the bubble does not shift once sending finishes.
                if(bubble.isSending() || bubble.isFailed()) {
                    tv_bargain_message_timestamp.setVisibility(View.INVISIBLE);
                } else {
                    tv_bargain_message_timestamp.setVisibility(View.VISIBLE);
                }
                // The text is set even while hidden, so it is already correct when the bubble
                // becomes visible.
                tv_bargain_message_timestamp.setText(StringUtils.getTimeString(String.valueOf(TimesUtils.getTimeStampFromTzFormat(bubble.getTimeStamp()))));

                if (bubble.isSending() || bubble.isFailed()) {
                    iv_bargain_message_read.setVisibility(View.INVISIBLE);
                } else {
                    iv_bargain_message_read.setVisibility(View.VISIBLE);
                }
                // The activated state lets the icon's drawable show read versus unread without
                // swapping images.
                iv_bargain_message_read.setActivated(bubble.isRead());
            } else if(itemViewType == 1) {
                //other bubble
                CircledImageView iv_bargain_message_profile = ViewHolder.get(v,R.id.iv_bargain_message_profile);
                TextView tv_bargain_message = ViewHolder.get(v,R.id.tv_bargain_message);
                TextView tv_bargain_message_timestamp = ViewHolder.get(v,R.id.tv_bargain_message_timestamp);

                // Every bind reloads the default image and re-registers the click, since a
                // recycled row may come from another position.
                iv_bargain_message_profile.loadUri(defaultProfileUrl);
                iv_bargain_message_profile.setOnClickListener(this);

                switch (bubble.getBubbleType()) {
                    case PRICE:
                        String price = StringUtils.getPrice(bubble.getMessage());
                        SpannableStringBuilder priceText;
                        if(ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                            // The wording is mirrored from the self case: a buyer viewing the
                            // other party's price sees it as a selling price, and a seller sees it
                            // as a buying price.
                            priceText = new SpannableStringBuilder(res.getString(R.string.bargain_message_other_sell_price, price));
                        } else {
                            priceText = new SpannableStringBuilder(res.getString(R.string.bargain_message_other_buy_price, price));
                        }
                        priceText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.auc_red)), priceText.length()-price.length()-1, priceText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        tv_bargain_message.setTextColor(ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.text_dark));
                        tv_bargain_message.setText(priceText);
                        break;
                    case CONTENT:
                    case SYSTEM_CONTENT:
                        if(!TextUtils.isEmpty(bubble.getStatus())) {
                            switch (ECBargainHelper.getBargainMessageStatus(bubble.getStatus())) {
                                case AUTO_REJECTED:
                                case SELLER_REJECTED:
                                case BUYER_REJECTED:
                                    tv_bargain_message.setTextColor(ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.auc_red));
                                    break;
                                default:
                                    tv_bargain_message.setTextColor(ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.text_dark));
                                    break;
                            }
                            ECLinkify.Companion.loadText(tv_bargain_message.getContext(), bubble.getMessage()).addMultiYahooLinks().into(tv_bargain_message);
                        }
                        break;
                }
                // Unlike the self branch, this branch never changes the timestamp's visibility, so
                // it keeps whatever the layout declares.
                tv_bargain_message_timestamp.setText(StringUtils.getTimeString(String.valueOf(TimesUtils.getTimeStampFromTzFormat(bubble.getTimeStamp()))));
            } else if(itemViewType == 2) {
                CircledImageView iv_bargain_message_profile = ViewHolder.get(v,R.id.iv_bargain_message_profile);

                LinearLayout bargain_message_image = ViewHolder.get(v,R.id.bargain_message_image);
                RelativeLayout bargain_message_image_bubble = ViewHolder.get(v,R.id.bargain_message_image_bubble);
                RoundedImageView iv_bargain_message_image = ViewHolder.get(v, R.id.iv_bargain_message_image);
                FrameLayout bargain_message_image_progress_bar = ViewHolder.get(v, R.id.bargain_message_image_progress_bar);
                ImageView iv_bargain_message_image_progress_bar = ViewHolder.get(v, R.id.iv_bargain_message_image_progress_bar);
                ImageView iv_bargain_message_cancel = ViewHolder.get(v, R.id.iv_bargain_message_cancel);
                TextView tv_bargain_message_retry = ViewHolder.get(v, R.id.tv_bargain_message_retry);
                ImageView iv_bargain_message_read = ViewHolder.get(v, R.id.iv_bargain_message_read);
                TextView tv_bargain_message_timestamp = ViewHolder.get(v,R.id.tv_bargain_message_timestamp);

                // The profile click carries no tag; onClick uses the adapter-wide profileId
                // instead.
                iv_bargain_message_profile.setOnClickListener(this);

                // The row position is stored as a boxed Integer; onClick casts the tag back to
                // Integer, so it has to stay an Integer.
                iv_bargain_message_image.setTag(position);
                iv_bargain_message_image.setOnClickListener(this);

                tv_bargain_message_retry.setTag(position);
                tv_bargain_message_retry.setOnClickListener(this);
                iv_bargain_message_cancel.setTag(position);
                iv_bargain_message_cancel.setOnClickListener(this);

                // Self images sit on the right with no profile picture; read mark and timestamp
                // show only when the image is neither sending nor failed.
                if(bubble.isSelf()) {
                    iv_bargain_message_profile.setVisibility(View.INVISIBLE);
                    if(bubble.isSending() || bubble.isFailed()) {
                        iv_bargain_message_read.setVisibility(View.INVISIBLE);
                        tv_bargain_message_timestamp.setVisibility(View.INVISIBLE);
                    } else {
                        iv_bargain_message_read.setVisibility(View.VISIBLE);
                        tv_bargain_message_timestamp.setVisibility(View.VISIBLE);
                    }
                    ((LinearLayout)v).setGravity(Gravity.RIGHT);
                    // Both the row and the inner container are aligned, because the row view is
                    // cast to LinearLayout and its gravity alone does not move the bubble within
                    // the inner layout.
                    bargain_message_image.setGravity(Gravity.RIGHT);

                } else {
                    iv_bargain_message_profile.setVisibility(View.VISIBLE);
                    iv_bargain_message_profile.loadUri(defaultProfileUrl);
                    // Messages from the other party never show sending progress, retry or read
                    // state, so those views are removed from layout with GONE.
                    bargain_message_image_progress_bar.setVisibility(View.GONE);
                    tv_bargain_message_retry.setVisibility(View.GONE);
                    iv_bargain_message_read.setVisibility(View.GONE);
                    ((LinearLayout)v).setGravity(Gravity.LEFT);
                    bargain_message_image.setGravity(Gravity.LEFT);
                }

                // Fits the image within a square of maxSide by its aspect ratio. Example: maxSide
                // 600 and a 400x800 image give ratio 2.0, so width 300 and height 600; an 800x400
                // image gives ratio 0.5, so width 600 and height 300.
                if(bubble.getImage() != null) {
                    ECAuctionImage image = bubble.getImage();
                    float maxSide = ECAuctionApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.iv_bargain_message_image_max_side);
                    float aspectRatio = (float) image.getHeight()/image.getWidth();

                    if(aspectRatio >= 1) {
                        bargain_message_image_bubble.getLayoutParams().width = (int)((float)maxSide/aspectRatio);
                        bargain_message_image_bubble.getLayoutParams().height = (int)maxSide;
                    } else {
                        bargain_message_image_bubble.getLayoutParams().width = (int)maxSide;
                        bargain_message_image_bubble.getLayoutParams().height = (int)((float)maxSide * aspectRatio);
                    }

                    // Changing the layout params alone does not re-measure the view; requestLayout
                    // makes the new size take effect.
                    bargain_message_image_bubble.requestLayout();

                    // A local file path wins over the remote URL, so an image being uploaded shows
                    // from the device through a file Uri; if neither is set, no load is started.
                    if(!TextUtils.isEmpty(image.getLocalPath())) {
                        Uri localUri = Uri.fromFile(new File(image.getLocalPath()));
                        if(localUri != null) {
                            iv_bargain_message_image.loadUri(localUri.toString());
                        } else {
                            iv_bargain_message_image.loadUri("");
                        }
                    } else if(!TextUtils.isEmpty(image.getUrl())) {
                        iv_bargain_message_image.loadUri(image.getUrl());
                    }

                    // Starts the shared translate animation on this row's indicator while sending;
                    // otherwise the whole progress frame is hidden.
                    if(bubble.isSending()) {
                        bargain_message_image_progress_bar.setVisibility(View.VISIBLE);
                        iv_bargain_message_image_progress_bar.startAnimation(bubbleAnimation);
                    } else {
                        bargain_message_image_progress_bar.setVisibility(View.GONE);
                    }

                    // A failed send dims the image and shows retry and cancel, whose tags carry
                    // this position to the listener.
                    if(bubble.isFailed()) {
                        iv_bargain_message_image.setAlpha(0.3f);
                        tv_bargain_message_retry.setVisibility(View.VISIBLE);
                        iv_bargain_message_cancel.setVisibility(View.VISIBLE);
                    } else {
                        iv_bargain_message_image.setAlpha(1f);
                        tv_bargain_message_retry.setVisibility(View.GONE);
                        iv_bargain_message_cancel.setVisibility(View.GONE);
                    }
                }
                //set text
                tv_bargain_message_timestamp.setText(StringUtils.getTimeString(String.valueOf(TimesUtils.getTimeStampFromTzFormat(bubble.getTimeStamp()))));
                // Timestamp and read state are set even when no image is attached to the bubble.
                iv_bargain_message_read.setActivated(bubble.isRead());
            } else if(itemViewType == 3) {
                //sticker
                CircledImageView iv_bargain_message_profile = ViewHolder.get(v,R.id.iv_bargain_message_profile);
                // Sticker rows follow the same sender layout rules as image rows, without
                // progress, retry or cancel views.
                UriImageView iv_bargain_message_sticker = ViewHolder.get(v,R.id.iv_bargain_message_sticker);
                LinearLayout bargain_message_sticker = ViewHolder.get(v,R.id.bargain_message_sticker);
                ImageView iv_bargain_message_read = ViewHolder.get(v, R.id.iv_bargain_message_read);
                TextView tv_bargain_message_timestamp = ViewHolder.get(v,R.id.tv_bargain_message_timestamp);

                iv_bargain_message_profile.setOnClickListener(this);
                if(bubble.isSelf()) {
                    iv_bargain_message_profile.setVisibility(View.INVISIBLE);
                    if(bubble.isSending() || bubble.isFailed()) {
                        iv_bargain_message_read.setVisibility(View.INVISIBLE);
                        tv_bargain_message_timestamp.setVisibility(View.INVISIBLE);
                    } else {
                        iv_bargain_message_read.setVisibility(View.VISIBLE);
                        tv_bargain_message_timestamp.setVisibility(View.VISIBLE);
                    }

                    ((LinearLayout)v).setGravity(Gravity.RIGHT);
                    bargain_message_sticker.setGravity(Gravity.RIGHT);

                } else {
                    iv_bargain_message_profile.setVisibility(View.VISIBLE);
                    iv_bargain_message_profile.loadUri(defaultProfileUrl);
                    iv_bargain_message_read.setVisibility(View.GONE);
                    ((LinearLayout)v).setGravity(Gravity.LEFT);
                    bargain_message_sticker.setGravity(Gravity.LEFT);
                }

                if(bubble.getImage() != null) {
                    ECAuctionImage image = bubble.getImage();
                    // Same fitting rule as image rows, applied to the sticker view itself rather
                    // than to a surrounding bubble.
                    float maxSide = ECAuctionApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.iv_bargain_message_image_max_side);
                    float aspectRatio = (float) image.getHeight()/image.getWidth();
                    if(aspectRatio >= 1) {
                        iv_bargain_message_sticker.getLayoutParams().width = (int)(maxSide / aspectRatio);
                        iv_bargain_message_sticker.getLayoutParams().height = (int)maxSide;
                    } else {
                        iv_bargain_message_sticker.getLayoutParams().width = (int)maxSide;
                        iv_bargain_message_sticker.getLayoutParams().height = (int)((float)maxSide * aspectRatio);
                    }
                    iv_bargain_message_sticker.requestLayout();
                    // Picks a loader by source: a local path starting with localstickers/ and
                    // ending in gif goes to the local GIF loader, an http or https URL ending in
                    // gif goes to the remote GIF loader, and anything else is loaded by URL as a
                    // still image.
                    if(bubble.getImage().getLocalPath() != null && bubble.getImage().getLocalPath().matches("^(localstickers/).*gif$")) {
                        GifImageLoader.with().loadFromLocal(bubble.getImage().getLocalPath()).into(ECAuctionApplication.getAppContext(), iv_bargain_message_sticker, false);
                    } else if (bubble.getImage().getUrl() != null && bubble.getImage().getUrl().matches("^(http|https)://.*gif$")) {
                        GifImageLoader.with().load(bubble.getImage().getUrl()).into(iv_bargain_message_sticker, false);
                    } else {
                        iv_bargain_message_sticker.loadUri(bubble.getImage().getUrl());
                    }
                }

                tv_bargain_message_timestamp.setText(StringUtils.getTimeString(String.valueOf(TimesUtils.getTimeStampFromTzFormat(bubble.getTimeStamp()))));
                iv_bargain_message_read.setActivated(bubble.isRead());
            } else if(itemViewType == 4) {
                //message deal
                ImageView iv_bargain_message_deal_background = ViewHolder.get(v,R.id.iv_bargain_message_deal_background);
                ImageView iv_bargain_message_deal_front = ViewHolder.get(v,R.id.iv_bargain_message_deal_front);
                TextView tv_bargain_message_deal_title = ViewHolder.get(v,R.id.tv_bargain_message_deal_title);
                TextView tv_bargain_message_deal_subtitle = ViewHolder.get(v,R.id.tv_bargain_message_deal_subtitle);
                TextView tv_bargain_message_deal_timestamp = ViewHolder.get(v,R.id.tv_bargain_message_deal_timestamp);

                // The bargain is looked up by the bubble's bargain id in the weakly held map; a
                // collected map or a missing entry leaves ecOffer null and hides all deal texts.
                ECBargain ecOffer = null;
                if(bargainMapRef != null && bargainMapRef.get() != null) {
                    ecOffer = (ECBargain) bargainMapRef.get().get(bubble.getBargainId());
                }
                if(ecOffer != null) {
                    tv_bargain_message_deal_title.setVisibility(View.VISIBLE);
                    tv_bargain_message_deal_subtitle.setVisibility(View.VISIBLE);
                    tv_bargain_message_deal_timestamp.setVisibility(View.VISIBLE);

                    //front image shake animation
                    ObjectAnimator yObjectAnimator = ObjectAnimator.ofFloat(iv_bargain_message_deal_front, "rotation", 0f,-5f,5f,-5f,0f);
                    // The front image wobbles once between -5 and 5 degrees over one second,
                    // easing in and out.
                    yObjectAnimator.setDuration(1000);
                    yObjectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

                    //background rotate
                    ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(iv_bargain_message_deal_background, "rotation", 0f,180f).setDuration(2000);
                    // The background turns from 0 to 180 degrees every 2 seconds at constant speed
                    // and repeats without end.
                    rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                    rotateAnimator.setRepeatMode(ObjectAnimator.INFINITE);
                    rotateAnimator.setInterpolator(new LinearInterpolator());

                    // Stops whatever the shared set was running for a previously bound deal row
                    // before this row's animators are added and started.
                    animatorSet.cancel();
                    animatorSet.playTogether(yObjectAnimator, rotateAnimator);
                    animatorSet.start();

                    // The concluded price is located in the formatted title by indexOf so only
                    // that substring is colored. Example: a price string of length 4 found at
                    // index 8 gets a red span from 8 to 12. If it is absent or empty, the title is
                    // set as plain text.
                    String concludedPriceStr = StringUtils.getPrice(ecOffer.getConcludedPrice());
                    String messageStr = res.getString(R.string.bargain_message_deal_price, concludedPriceStr);
                    int indexOfConcludedPriceStr = messageStr.indexOf(concludedPriceStr);
                    if(indexOfConcludedPriceStr == -1 || TextUtils.isEmpty(concludedPriceStr)) {
                        tv_bargain_message_deal_title.setText(messageStr);
                    } else {
                        SpannableStringBuilder priceText = new SpannableStringBuilder(messageStr);
                        priceText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.auc_red)), indexOfConcludedPriceStr, indexOfConcludedPriceStr+concludedPriceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        tv_bargain_message_deal_title.setText(priceText);
                    }
                    if(ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                        // The buyer subtitle is colored powder blue from character 3 to the end;
                        // the seller version below starts at character 7, so the string resources
                        // must be at least that long.
                        SpannableStringBuilder text = new SpannableStringBuilder(res.getString(R.string.bargain_message_deal_buyer_message));
                        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.powder_blue)), 3, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        tv_bargain_message_deal_subtitle.setText(text);
                    } else {
                        SpannableStringBuilder text = new SpannableStringBuilder(res.getString(R.string.bargain_message_deal_seller_message));
                        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.powder_blue)), 7, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        tv_bargain_message_deal_subtitle.setText(text);
                    }

                    // The timestamp is set only when a bargain was found; otherwise it is hidden
                    // with the other deal texts.
                    tv_bargain_message_deal_timestamp.setText(StringUtils.getTimeString(String.valueOf(TimesUtils.getTimeStampFromTzFormat(bubble.getTimeStamp()))));
                } else {
                    tv_bargain_message_deal_title.setVisibility(View.GONE);
                    tv_bargain_message_deal_subtitle.setVisibility(View.GONE);
                    tv_bargain_message_deal_timestamp.setVisibility(View.GONE);
                }
            } else if(itemViewType == 5) {
                TextView tv_bargain_message_end_title = ViewHolder.get(v, R.id.tv_bargain_message_end_title);

                // As in the deal branch, the weakly held bargain map may be gone; then no bargain
                // is found and the end title is hidden.
                Map bargainMap = bargainMapRef.get();
                ECBargain bargain = bargainMap != null ? (ECBargain) bargainMap.get(bubble.getBargainId()) : null;
                // Starts empty, and statuses without a case below leave it empty, which hides the
                // title.
                String message = "";
                if (bargain != null) {
                    // Wording depends on both the bargain status and the viewer's side; all cases
                    // except COMPLETE, LISTING_OFF_SHELF and LISTING_ILLEGAL insert the buyer's
                    // offered price.
                    switch (ECBargainHelper.getBargainStatus(bargain.getStatus())) {
                        case COMPLETE:
                            if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                                message = res.getString(R.string.bargain_message_status_buyer_complete,
                                        StringUtils.getPrice(bargain.getConcludedPrice()));
                            } else {
                                message = res.getString(R.string.bargain_message_status_seller_complete);
                            }
                            break;

                        case LISTING_OFF_SHELF:
                            if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                                message = res.getString(R.string.bargain_message_status_buyer_listing_off_shelf);
                            } else {
                                message = res.getString(R.string.bargain_message_status_seller_listing_off_shelf);
                            }
                            break;

                        case LISTING_ILLEGAL:
                            if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                                message = res.getString(R.string.bargain_message_status_buyer_listing_illegal);
                            } else {
                                message = res.getString(R.string.bargain_message_status_seller_listing_illegal);
                            }
                            break;

                        case REJECT_BY_SELLER:
                            if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                                message = res.getString(R.string.bargain_message_status_buyer_reject,
                                        StringUtils.getPrice(bargain.getBuyerOfferedPrice()));
                            } else {
                                message = res.getString(R.string.bargain_message_status_seller_reject,
                                        StringUtils.getPrice(bargain.getBuyerOfferedPrice()));
                            }
                            break;

                        case AUTO_REJECT:
                            if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                                message = res.getString(R.string.bargain_message_status_buyer_auto_reject,
                                        StringUtils.getPrice(bargain.getBuyerOfferedPrice()));
                            } else {
                                // For a seller, an automatic rejection uses the same string as a
                                // rejection by the seller.
                                message = res.getString(R.string.bargain_message_status_seller_reject,
                                        StringUtils.getPrice(bargain.getBuyerOfferedPrice()));
                            }
                            break;

                        case PASS_CHECKOUT_DEADLINE:
                            if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                                message = res.getString(R.string.bargain_message_status_buyer_checkout_due,
                                        StringUtils.getPrice(bargain.getBuyerOfferedPrice()));
                            } else {
                                message = res.getString(R.string.bargain_message_status_seller_checkout_due,
                                        StringUtils.getPrice(bargain.getBuyerOfferedPrice()));
                            }
                            break;

                        case PASS_PAYMENT_DEADLINE:
                            if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                                message = res.getString(R.string.bargain_message_status_buyer_payment_due,
                                        StringUtils.getPrice(bargain.getBuyerOfferedPrice()));
                            } else {
                                message = res.getString(R.string.bargain_message_status_seller_payment_due,
                                        StringUtils.getPrice(bargain.getBuyerOfferedPrice()));
                            }
                            break;

                        case CANCEL_BY_BUYER:
                            if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                                message = res.getString(R.string.bargain_message_status_buyer_cancel,
                                        StringUtils.getPrice(bargain.getBuyerOfferedPrice()));
                            } else {
                                message = res.getString(R.string.bargain_message_status_seller_cancel,
                                        StringUtils.getPrice(bargain.getBuyerOfferedPrice()));
                            }
                            break;
                    }
                }
                // An empty message, from a missing bargain or an unhandled status, removes the
                // title with GONE instead of showing a blank line.
                if(TextUtils.isEmpty(message)) {
                    tv_bargain_message_end_title.setVisibility(View.GONE);
                } else {
                    tv_bargain_message_end_title.setVisibility(View.VISIBLE);
                    tv_bargain_message_end_title.setText(message);
                }
            }
        }
        return v;
    }

    @Override
    public void onClick(View view) {
        // A click that FastClickUtils reports as too fast is dropped entirely, so rapid repeated
        // taps reach the listener once.
        if(!FastClickUtils.isFastClick()) {
            switch(view.getId()) {
                case R.id.iv_bargain_message_profile:
                    if(clickListener != null) {
                        // Passes the adapter-wide profileId, not a value from the tapped row.
                        clickListener.onProfileClick(this.profileId);
                    }
                    break;
                case R.id.iv_bargain_message_image:
                    if(clickListener != null) {
                        // The tag is the position stored when the row was last bound, so the
                        // listener receives the row's current position.
                        clickListener.onBargainImageClick((Integer) view.getTag());
                    }
                    break;
                case R.id.tv_bargain_message_retry:
                    if(clickListener != null) {
                        clickListener.onBargainImageResendClick((Integer) view.getTag());
                    }
                    break;
                case R.id.iv_bargain_message_cancel:
                    if(clickListener != null) {
                        clickListener.onBargainMessageCancelClick((Integer) view.getTag());
                    }
                    break;
            }
        }
    }

    private static class BubbleType {
    }

    /**
     * Implemented by the screen hosting the list; position arguments index the adapter's bubble
     * list.
     */
    public interface OnBubbleListViewClickListener {
        void onProfileClick(String guid);
        void onBargainImageClick(int position);
        void onBargainImageResendClick(int position);
        void onBargainMessageCancelClick(int position);
    }
}
