/*
 * Search item decorator that adds a live-candidate button to the top-right of each product image.
 * The button appears only when the page's ecid belongs to the signed-in user and that user is a
 * logged-in, active live host. On bind, the button learns whether a live room is on air or whether
 * the workspace room applies. It also learns whether the product already has a live listing in
 * that room's map. It then shows a state built from those two flags. The constructor asks
 * LiveAccountManager to refresh on-air listings for valid hosts.
 */
package com.yahoo.mobile.client.android.ecauction.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager;
import com.yahoo.mobile.client.android.ecauction.ui.ECLiveCandidateImageButton;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCExtraViewFactory;
import com.yahoo.mobile.client.android.monocle.model.MNCProduct;

public class BoothSearchItemDecorator extends SearchItemDecorator {

    private static final String TAG = BoothSearchItemDecorator.class.getSimpleName();
    private final Context mContext;
    private final String mEcid;
    private ECLiveCandidateImageButton.OnClickEventListener mLiveCandidateButtonClickListener;

    /**
     * This field initializer runs before the constructor body, but mContext and the click listener
     * are read only later, when createView is called.
     */
    private final IMNCExtraViewFactory mCustomButton = new IMNCExtraViewFactory() {
        @Override
        public void bindView(@NonNull View view, @NonNull MNCProduct product) {
            if (isMyBoothPage() && isValidLiveHost()) {
                if (view instanceof ECLiveCandidateImageButton) {
                    ECLiveCandidateImageButton button = (ECLiveCandidateImageButton) view;
                    button.setAppListingId(product.getId());
                    boolean isOnAir = isOnAir(button);
                    boolean isInList = isProductAddedToListings(product, button, isOnAir);
                    String msg = "bindCustomButton: isOnAir = [" + isOnAir + "], " +
                            "isInList = [" + isInList + "]";
                    // Two-bit state with on-air as bit 1 and in-list as bit 0: on air and listed
                    // gives 3, on air only gives 2, listed in the workspace gives 1, and neither
                    // gives 0.
                    button.updateAddToListButtonState((isOnAir ? 1 : 0) << 1 | (isInList ? 1 : 0));
                }
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        @Override
        public View createView(@NonNull ViewGroup parent) {
            ECLiveCandidateImageButton button = new ECLiveCandidateImageButton(mContext);
            button.setImageResource(R.drawable.auc_icon_add_to_candidates_listing);
            button.setBackgroundResource(R.drawable.auc_empty_drawable);
            button.setPadding(0, 0, 0, 0);
            // The listener is copied into each button when it is created, so
            // setOnLiveCandidateButtonClickListener must run before views are created for them to
            // receive it.
            button.setOnClickEventListener(mLiveCandidateButtonClickListener);
            return button;
        }
    };

    public BoothSearchItemDecorator(@NonNull Context context, @NonNull String ecid) {
        super(context);
        mContext = context;
        mEcid = ecid;
        if (isValidLiveHost()) {
            LiveAccountManager.INSTANCE.updateOnAirListings();
        }
    }

    private boolean isMyBoothPage() {
        return ECAccountManager.getInstance().isCurrentUser(mEcid);
    }

    private boolean isOnAir(ECLiveCandidateImageButton button) {
        // An empty on-air room id means no live session, so the workspace room is used instead;
        // the chosen room id is stored on the button as a side effect.
        boolean isOnAir = !TextUtils.isEmpty(LiveAccountManager.INSTANCE.getOnAirLiveRoomId());
        if (isOnAir) {
            button.setNowLiveRoomId(LiveAccountManager.INSTANCE.getOnAirLiveRoomId());
        } else {
            button.setWorkspaceRoomId(LiveAccountManager.INSTANCE.getWorkspaceRoomId());
        }
        return isOnAir;
    }

    /**
     * Looks up the product id in the on-air or workspace map, whichever matches isOnAir, and
     * copies the mapped live listing id onto the button when the id is found.
     */
    private boolean isProductAddedToListings(MNCProduct product, ECLiveCandidateImageButton button, boolean isOnAir) {
        if (isOnAir) {
            boolean isProductOnList = LiveAccountManager.INSTANCE.getOnAirAppToLiveListingIdMap()
                    .containsKey(product.getId());
            if(isProductOnList) {
                button.setLiveListingId(LiveAccountManager.INSTANCE.getOnAirAppToLiveListingIdMap().get(product.getId()));
            }
            return isProductOnList;
        } else {
            boolean isProductOnList = LiveAccountManager.INSTANCE.getWorkspaceAppToLiveListingIdMap()
                    .containsKey(product.getId());
            if(isProductOnList) {
                button.setLiveListingId(LiveAccountManager.INSTANCE.getWorkspaceAppToLiveListingIdMap().get(product.getId()));
            }
            return isProductOnList;
        }
    }

    private boolean isValidLiveHost() {
        return ECAccountManager.getInstance().isLogin() && PreferenceUtils.isHostActive();
    }

    @Nullable
    @Override
    public IMNCExtraViewFactory getImageTopRightViewFactory() {
        return mCustomButton;
    }

    public void setOnLiveCandidateButtonClickListener(ECLiveCandidateImageButton.OnClickEventListener listener) {
        mLiveCandidateButtonClickListener = listener;
    }
}
