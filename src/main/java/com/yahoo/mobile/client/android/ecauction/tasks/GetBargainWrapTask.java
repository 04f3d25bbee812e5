/*
 * Fetches a bargain by id and wraps it with that id, so the receiver can match the reply to its
 * request even when the bargain comes back null.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECBargain;
import com.yahoo.mobile.client.android.ecauction.models.ECDataModel;

public class GetBargainWrapTask extends YQLAsyncTask {
    private int bargainId;

    @Override
    protected Object doInBackground(Object... params) {
        ECBargain bargain = client.getBargain(bargainId);
        final DataModelWrapper<ECDataModel> wrap = new DataModelWrapper<ECDataModel>(bargain);
        // The id is stored boxed as an Integer under this key, so readers must take it back as a
        // number, not a string.
        wrap.addParameter("arg_bargain_id", bargainId);
        return wrap;
    }

    public GetBargainWrapTask(Handler handler, int requestCode, int bargainId) {
        super(handler, requestCode);
        this.bargainId = bargainId;
    }

}
