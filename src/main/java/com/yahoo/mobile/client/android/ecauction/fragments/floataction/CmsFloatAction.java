/*
 * Float action for CMS-type promos: it checks that the promo has module ids and a data key, then
 * picks a module-specific task through CmsFloatActionTaskManager. It returns the fragment that
 * task builds, or null when the promo is invalid or no task fits.
 */
package com.yahoo.mobile.client.android.ecauction.fragments.floataction;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment;
import com.yahoo.mobile.client.android.ecauction.models.ECThemePromo;

public class CmsFloatAction extends FloatAction {
    private final ECThemePromo mThemePromo;
    public CmsFloatAction(@NonNull ECThemePromo promo) {
        this.mThemePromo = promo;
    }

    @Override
    public ECBaseFragment execute() throws InterruptedException {
        return isValid()? process():null;
    }

    @Override
    protected boolean isValid() {
        // Valid only when both the module id list and the data key are non-empty; either one empty
        // makes it invalid.
        if(!(ArrayUtils.isEmpty(mThemePromo.getModuleIds()) || TextUtils.isEmpty(mThemePromo.getDataKey()))) {
            return true;
        }
        return false;
    }

    @Override
    protected ECBaseFragment process() throws InterruptedException {
        CmsFloatActionTaskManager taskManager =
                new CmsFloatActionTaskManager(mThemePromo);
        return
                taskManager.getTask() == null?null:taskManager.getTask().execute();
    }
}
