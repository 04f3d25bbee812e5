/*
 * Filter for the auto-rotation stream that passes a value only when it is true.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import rx.functions.Func1;

class CmsRotationEnabledFilter implements Func1 {
    CmsRotationEnabledFilter(ECMainFeedContentFragment fragment) {
    }

    @Override
    public Object call(Object o) {
        return (Boolean)o;
    }
}
