/*
 * Float action for link promos: it checks the promo link and its URL params, gates on login when
 * the params demand it, and turns the link plus params into a promotion web page fragment. The
 * built URL is kept in a field between parseLink and process, so process only yields a fragment
 * after execute has parsed the link. When login is needed and the user is signed out, the optional
 * extra action runs instead and the result is null.
 */
package com.yahoo.mobile.client.android.ecauction.fragments.floataction;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECPromotionWebPageFragment;
import com.yahoo.mobile.client.android.ecauction.models.ECThemePromo;
import com.yahoo.mobile.client.android.ecauction.util.PromotionUtils;

import java.util.Collections;
import java.util.List;

public class LinkFloatAction extends FloatAction {

    private final ECThemePromo mThemePromo;
    private ExtraFloatAction mExtraFloatAction;
    /**
     * Holds the URL built by parseLink. It stays null until execute parses, and process returns
     * null while it is null or empty.
     */
    private StringBuilder builder;

    public LinkFloatAction(@NonNull ECThemePromo promo) {
        this.mThemePromo = promo;
    }

    public void setExtraFloatAction(@NonNull ExtraFloatAction extraFloatAction) {
        mExtraFloatAction = extraFloatAction;
    }

    private void doExtraAction(ExtraFloatAction floatAction) {
        if(floatAction != null) {
            floatAction.execute();
        }
    }

    // A promo without link params counts as having none, as in the current AucLinkFloatAction.
    private List<ECThemePromo.UrlParam> linkParams() {
        List<ECThemePromo.UrlParam> params = mThemePromo.getLinkParam();
        return params == null ? Collections.<ECThemePromo.UrlParam>emptyList() : params;
    }

    private void parseLink() {
        builder = PromotionUtils.INSTANCE.setLinkParams(mThemePromo.getLink(), linkParams());

    }

    @Override
    public ECBaseFragment execute() {
        if(isValid()) {
            // Links that need no login are built at once; otherwise the account must be logged in
            // before the same build runs.
            if(!PromotionUtils.INSTANCE.isNeedLogin(linkParams())) {
                parseLink();
                return process();
            }
            else if(ECAccountManager.getInstance().isLogin()) {
                parseLink();
                return process();
            }else{
                // If no extra action was set, this branch just returns null.
                doExtraAction(mExtraFloatAction);
                return null;
            }

        }
        return null;
    }

    @Override
    protected boolean isValid() {
        // Valid requires a non-empty link and params that PromotionUtils accepts; a missing param
        // list is checked as an empty one.
        if(!TextUtils.isEmpty(mThemePromo.getLink()) && PromotionUtils.INSTANCE.isValidParams(linkParams())) {
            return true;
        }
        return false;
    }

    @Override
    protected ECBaseFragment process(){
        if(builder != null && builder.length() > 0)
            return ECPromotionWebPageFragment.newInstance(builder.toString());
        else
            return null;
    }
}
