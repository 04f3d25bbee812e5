/*
 * Turns an Applications response into featured and link items on the shared EYCResultBuilder, then
 * reports the outcome through the callback. Featured items come from buildFeaturedItems. Link
 * items come from buildAppItems, minus any item whose label matches a featured item and minus the
 * item labelled with the host package. A null or empty response leaves both lists untouched but
 * still reports success, so every onSuccess call reaches the callback.
 */
package com.yahoo.mobile.client.share.sidebar.eyc;

import com.yahoo.mobile.client.share.eyc.EYCListener;
import com.yahoo.mobile.client.share.eyc.model.AbstractEYCResponse;
import com.yahoo.mobile.client.share.eyc.model.Applications;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener for handling an {@link Applications} response from the EYC API
 */
class EYCApplicationsListener extends AbstractEYCListener implements EYCListener {

    public EYCApplicationsListener(EYCResultBuilder resultBuilder, EYCCallback callback,
            String partnerName) {
        super(resultBuilder, callback);
    }

    /*
     * (non-Javadoc)
     * @see com.yahoo.mobile.client.share.eyc.EYCListener#onResponse(com.yahoo.mobile.client.share.eyc.model.AbstractEYCResponse)
     */
    @Override
    public final void onSuccess(AbstractEYCResponse r) {
        Applications applications = (Applications) r;

        EYCResultBuilder resultBuilder = this.resultBuilder;

        if (applications != null && applications.applicationList != null
                && !applications.applicationList.isEmpty()) {
            // Both lists are cleared before they are refilled, so a later response replaces
            // earlier items instead of adding to them; with includeApps false, appItems ends up
            // empty.
            resultBuilder.appItems.clear();
            if (resultBuilder.includeApps) {
                resultBuilder.appItems.addAll(resultBuilder.buildFeaturedItems(applications));
            }
            resultBuilder.linkItems.clear();
            if (resultBuilder.includeLinks) {

                List<SidebarMenuItem> list = resultBuilder.buildAppItems(applications);
                // The featured items just built act as the exclusion set, matched by label through
                // containsItem, so a featured application is kept only in appItems.
                List<SidebarMenuItem> exclude = resultBuilder.appItems;
                if (exclude != null && list != null) {
                    List<SidebarMenuItem> itemsToIncludeList =
                            new ArrayList<SidebarMenuItem>();

                    for (SidebarMenuItem item : list) {
                        if (EYCResultBuilder.containsItem(exclude, item)) {
                            new StringBuilder()
                            .append("remove ")
                            .append(item.label)
                            .append(" as it's featured");
                        } else {
                            itemsToIncludeList.add(item);
                        }
                    }

                    list = itemsToIncludeList;
                }
                // Works in place on the filtered list, dropping the item whose label equals the
                // host app's package name.
                resultBuilder.removeOwnPackage(list);

                resultBuilder.linkItems.addAll(list);
            }
        }

        // Success is reported even when the response held no applications, and EYCTask then finds
        // the lists empty or unchanged.
        notifyCallback(true);
    }

    /*
     * (non-Javadoc)
     * @see com.yahoo.mobile.client.share.eyc.EYCListener#onError()
     */
    @Override
    public final void onError() {
        // Failure leaves the builder's lists as they were.
        notifyCallback(false);
    }

}
