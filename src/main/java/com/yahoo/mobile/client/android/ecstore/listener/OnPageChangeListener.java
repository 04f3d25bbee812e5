/*
 * Reports the selected page index together with a data model.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import com.yahoo.mobile.client.android.ecstore.models.ECDataModel;

public interface OnPageChangeListener {
    void onPageSelected(ECDataModel model, int page);
}
