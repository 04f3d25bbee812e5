/*
 * Compound view that shows a seller offer and a buyer offer. Each has an action icon, a title, a
 * price and a FujiRoundRecView bar whose width is a percentage of the layout. Every price and
 * view-type setter, setEnabled and init calls refreshUi. refreshUi rebuilds texts and icons,
 * restarts or stops the halo loop, and animates the bar widths. The halo loop uses an Rx interval
 * on the computation scheduler that ticks every 700 ms on the main thread; BargainBarHaloCallback
 * then starts one of three halo animations. Taps route to OnBargainActionClickListener according
 * to viewType. Detaching drops the listener and stops the halo loop.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscription;

import java.util.concurrent.TimeUnit;

public class BargainBar extends RelativeLayout implements View.OnClickListener {

    
    private static final String tag = BargainBar.class.getSimpleName();
    
    private View haloView1;
    private View haloView2;
    private View haloView3;
    
    private ImageView sellerActionView;
    private TextView sellerTitleView;
    private TextView sellerPriceView;
    private FujiRoundRecView sellerBar;

    private ImageView buyerActionView;
    private TextView buyerTitleView;
    private TextView buyerPriceView;
    private FujiRoundRecView buyerBar;
    
    private ECConstants.MY_AUCTION_VIEW_TYPE viewType = ECConstants.MY_AUCTION_VIEW_TYPE.BUYER;
    /**
     * Integer.MIN_VALUE marks a price that is not set, for both prices.
     */
    private int sellerPrice  = Integer.MIN_VALUE;
    private int buyerPrice = Integer.MIN_VALUE;
    
    private OnBargainActionClickListener actionClickListener;
    
    /**
     * Package-private so that BargainBarHaloCallback can start them on each tick.
     */
    Animation haloAnimation1;
    Animation haloAnimation2;
    Animation haloAnimation3;
    /**
     * Non-null while a halo loop may be running. cancelHaloAnimations unsubscribes it and sets it
     * back to null.
     */
    private Subscription haloSubscription;
    
    public interface OnBargainActionClickListener {
        public void onBargainAcceptClick();
        public void onBargainPostClick();
    }
    
    public BargainBar(Context context) {
        super(context);
        init(context);
    }

    public BargainBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BargainBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    private void init(Context context){
        // Attaching to this view as root lets the later findViewById calls search this view's own
        // children.
        LayoutInflater.from(context).inflate(R.layout.bargainbar, this, true);
        haloView1 = ViewUtils.findViewById(this, R.id.halo_animation_01);
        haloView2 = ViewUtils.findViewById(this, R.id.halo_animation_02);
        haloView3 = ViewUtils.findViewById(this, R.id.halo_animation_03);
        sellerActionView = (ImageView) ViewUtils.findViewById(this, R.id.iv_seller_action);
        sellerActionView.setOnClickListener(this);
        sellerTitleView = (TextView) ViewUtils.findViewById(this, R.id.tv_seller_bargain_title);
        sellerPriceView = (TextView) ViewUtils.findViewById(this, R.id.tv_seller_bargain_price);
        sellerBar= (FujiRoundRecView) ViewUtils.findViewById(this, R.id.fuji_rect_seller_bar);
        sellerBar.setOnClickListener(this);
        buyerActionView = (ImageView) ViewUtils.findViewById(this, R.id.iv_buyer_action);
        buyerActionView.setOnClickListener(this);
        buyerTitleView = (TextView) ViewUtils.findViewById(this, R.id.tv_buyer_bargain_title);
        buyerPriceView = (TextView) ViewUtils.findViewById(this, R.id.tv_buyer_bargain_price);
        buyerBar = (FujiRoundRecView) ViewUtils.findViewById(this, R.id.fuji_rect_buyer_bar);
        buyerBar.setOnClickListener(this);
        // Both prices are still Integer.MIN_VALUE here, so refreshUi returns at its guard.
        refreshUi();
    }

    public OnBargainActionClickListener getOnBargainActionClickListener() {
        return actionClickListener;
    }
    
    public void setOnBargainActionClickListener(
            OnBargainActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }
    
    public ECConstants.MY_AUCTION_VIEW_TYPE getViewType() {
        return viewType;
    }
    
    public void setViewType(ECConstants.MY_AUCTION_VIEW_TYPE viewType) {
        this.viewType = viewType;
        refreshUi();
    }
    
    public int getSellerPrice() {
        return sellerPrice;
    }

    public void setSellerPrice(int sellerPrice) {
        this.sellerPrice = sellerPrice;
        refreshUi();
    }

    public int getBuyerPrice() {
        return buyerPrice;
    }

    public void setBuyerPrice(int buyerPrice) {
        this.buyerPrice = buyerPrice;
        refreshUi();
    }
    
    public void setPriceAndViewType(String sellerPrice, String buyerPrice, ECConstants.MY_AUCTION_VIEW_TYPE viewType) {
        // Parses as a double and truncates, so "1299.9" becomes 1299. Null or empty becomes
        // Integer.MIN_VALUE. Text that is not a number throws NumberFormatException.
        this.sellerPrice  = TextUtils.isEmpty(sellerPrice) ? Integer.MIN_VALUE : Double.valueOf(sellerPrice).intValue();
        this.buyerPrice = TextUtils.isEmpty(buyerPrice) ? Integer.MIN_VALUE : Double.valueOf(buyerPrice).intValue();
        this.viewType = viewType;
        refreshUi();
    }

    private void refreshUi() {
        // Nothing is redrawn while the buyer price is unset, or when the seller price is set but
        // zero or negative. Example: buyer 500 with seller unset passes; seller 0 returns.
        if (buyerPrice <= Integer.MIN_VALUE || (sellerPrice <= 0 && sellerPrice != Integer.MIN_VALUE)) {
            return;
        }

        Resources res = getResources();

        // When the seller price is unset its text is still set, but the branch below hides the
        // view.
        sellerPriceView.setText(StringUtils.getPrice(sellerPrice));
        buyerPriceView.setText(StringUtils.getPrice(buyerPrice));

        // Stops any running halo loop before each rebuild, so repeated refreshes never stack
        // interval subscriptions. The loop restarts below only if its conditions still hold.
        cancelHaloAnimations();

        // With no seller price, a buyer sees a pending-seller icon. A seller sees a reply icon
        // and, while enabled, the halo loop.
        if (sellerPrice == Integer.MIN_VALUE) {
            if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                sellerActionView.setImageDrawable(res
                        .getDrawable(R.drawable.icon_bargain_pending_seller));
                sellerTitleView.setText(res.getString(R.string.bargain_bar_buyer_pending_seller));

            } else {
                sellerActionView.setImageDrawable(isEnabled() ?
                        res.getDrawable(R.drawable.icon_bargain_replay_price) : 
                            res.getDrawable(R.drawable.icon_bargain_replay_price_disable));
                sellerTitleView.setText(res.getString(R.string.bargain_bar_seller_not_respond));
                if (isEnabled()) {
                    haloAnimation1 = AnimationUtils.loadAnimation(getContext(),
                            R.anim.bargain_halo_animation);
                    // Ticks 0, 1 and 2 start the three halos 700 ms apart. Each halo is restarted
                    // every 3 × 700 = 2100 ms, which matches this duration.
                    haloAnimation1.setDuration(2100);
                    haloAnimation2 = AnimationUtils.loadAnimation(getContext(),
                            R.anim.bargain_halo_animation);
                    haloAnimation2.setDuration(2100);

                    haloAnimation3 = AnimationUtils.loadAnimation(getContext(),
                            R.anim.bargain_halo_animation);
                    haloAnimation3.setDuration(2100);

                    haloView1.setAnimation(haloAnimation1);
                    haloView2.setAnimation(haloAnimation2);
                    haloView3.setAnimation(haloAnimation3);
                    // An initial delay of 0 makes the first tick immediate. observeOn moves
                    // Animation.start onto the main thread.
                    haloSubscription = Observable.interval(0, 700, TimeUnit.MILLISECONDS, rx.schedulers.Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BargainBarHaloCallback(this));
                }
            }

            sellerTitleView.setTextColor(res.getColor(R.color.text_dark_alt));
            sellerPriceView.setVisibility(GONE);
            sellerBar.setVisibility(GONE);
        } else {
            if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                sellerActionView.setImageDrawable(isEnabled() ? 
                        res.getDrawable(R.drawable.icon_bargain_accept) :
                            res.getDrawable(R.drawable.icon_bargain_accept_disabled));
                sellerTitleView.setText(res.getString(R.string.bargain_bar_seller_price));
            } else {
                sellerActionView.setImageDrawable(isEnabled() ? 
                        res.getDrawable(R.drawable.icon_bargain_replay_price) :
                            res.getDrawable(R.drawable.icon_bargain_replay_price_disable));
                sellerTitleView.setText(res.getString(R.string.bargain_bar_want_seller_price));
            }

            sellerTitleView.setTextColor(res.getColor(R.color.white));
            sellerPriceView.setVisibility(VISIBLE);
            sellerBar.setVisibility(VISIBLE);
            // The seller bar's enabled state follows this view's, as the buyer bar's does below.
            sellerBar.setEnabled(isEnabled());
        }

        // In the buyer row, a buyer posts an offer (reply icon) and a seller accepts (accept
        // icon), the reverse of the seller row.
        if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
            buyerActionView.setImageDrawable(
                    isEnabled() ? res.getDrawable(R.drawable.icon_bargain_replay_price) :
            res.getDrawable(R.drawable.icon_bargain_replay_price_disable)
                    );
            buyerTitleView.setText(res.getString(R.string.bargain_bar_want_buy_price));

        } else {
            buyerActionView.setImageDrawable(isEnabled() ? 
                    res.getDrawable(R.drawable.icon_bargain_accept) :
                        res.getDrawable(R.drawable.icon_bargain_accept_disabled));
            buyerTitleView.setText(res.getString(R.string.bargain_bar_buyer_price));
        }
        buyerBar.setEnabled(isEnabled());

        // Reads the current width percentage, so the animation can start from where the bar is
        // now.
        float oldBuyerBarPercent = ((PercentRelativeLayout.LayoutParams) buyerBar
                .getLayoutParams()).getPercentLayoutInfo().widthPercent;
        float newBuyerBarPercent;
        // Examples: buyer 800 and seller 1000 give ratio 0.8 and 0.4. Buyer 500 gives ratio 0.5,
        // raised to 0.65, so 0.325. Buyer 3000 gives 1.5, capped at 1.0.
        if (sellerPrice == Integer.MIN_VALUE || buyerPrice == Integer.MIN_VALUE) {
            newBuyerBarPercent = 0.5f;
        } else if (sellerPrice <= 0) {
            newBuyerBarPercent = oldBuyerBarPercent;
        } else {
            float ratio = (float) buyerPrice / sellerPrice;
            float min_ratio = 0.65f;
            ratio = Math.max(ratio, min_ratio);
            newBuyerBarPercent = Math.min(0.5f * ratio, 1.0f);
        }
        
        float oldSellerBarPercent = ((PercentRelativeLayout.LayoutParams) sellerBar
                .getLayoutParams()).getPercentLayoutInfo().widthPercent;
        // The seller bar is half width when its price is set and empty when it is not, before the
        // remapping below.
        float newSellerBarPercent = (sellerPrice == Integer.MIN_VALUE ? 0.0f : 0.5f);
        
        // Maps 0 to 1 onto 0.1 to 0.9, so 0.4 becomes 0.42 and the seller's 0.5 stays 0.5.
        newBuyerBarPercent = 0.8f * newBuyerBarPercent + 0.1f;
        newSellerBarPercent = 0.8f * newSellerBarPercent + 0.1f; 
        
        // If the seller bar's width changes, both bars animate from their current widths.
        // Otherwise only the buyer bar animates, regrowing from 0.
        if (oldSellerBarPercent != newSellerBarPercent) {
            animateBar(buyerBar, oldBuyerBarPercent, newBuyerBarPercent);
            animateBar(sellerBar, oldSellerBarPercent, newSellerBarPercent);
        } else if (newBuyerBarPercent != oldBuyerBarPercent) {
            animateBar(buyerBar, 0.0f, newBuyerBarPercent);
        }
    }

    private void animateBar(final FujiRoundRecView bar, float startPercent,
            float endPercent) {
        final PercentRelativeLayout.LayoutParams lp = (PercentRelativeLayout.LayoutParams) bar
                .getLayoutParams();

        // Both ends are capped at 1.0. Each frame writes the value into the shared layout params
        // and sets them again, which requests a new layout.
        ValueAnimator va = ValueAnimator.ofFloat(Math.min(startPercent, 1.0f),
                Math.min(endPercent, 1.0f));
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                lp.getPercentLayoutInfo().widthPercent = (Float) valueAnimator.getAnimatedValue();
                bar.setLayoutParams(lp);
            }
        });
        va.start();
    }
    
    private void cancelHaloAnimations() {
        // Nothing to stop if no loop was started or it has already ended.
        if (haloSubscription == null || haloSubscription.isUnsubscribed()) {
            return;
        }
        
        haloAnimation1.cancel();
        haloAnimation2.cancel();
        haloAnimation3.cancel();
        haloView1.clearAnimation();
        haloView2.clearAnimation();
        haloView3.clearAnimation();
        haloSubscription.unsubscribe();
        haloSubscription = null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Icons, bar states and the halo loop all depend on isEnabled, so the UI is rebuilt.
        refreshUi();
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.fuji_rect_buyer_bar:
            case R.id.iv_buyer_action:
                // Buyer bar and icon: in the buyer view they post an offer, in the seller view
                // they accept. When disabled or without a listener, taps do nothing.
                if (isEnabled() && actionClickListener != null) {
                    if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                        actionClickListener.onBargainPostClick();
                    } else if (ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(viewType)) {
                        actionClickListener.onBargainAcceptClick();
                    }
                }
                break;
            case R.id.fuji_rect_seller_bar:
            case R.id.iv_seller_action:
                if (isEnabled() && actionClickListener != null) {
                    // In the buyer view, accepting the seller's row needs a seller price. Without
                    // one, the tap does nothing.
                    if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType) && sellerPrice != Integer.MIN_VALUE) {
                        actionClickListener.onBargainAcceptClick();
                    } else if (ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(viewType)) {
                        actionClickListener.onBargainPostClick();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The interval's callback holds a reference to this view, so unsubscribing here ends that
        // reference along with the ticking.
        actionClickListener = null;
        cancelHaloAnimations();
    }
}
