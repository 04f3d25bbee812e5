/*
 * Combines an interval tick with the latest rotation flag by dropping the tick and keeping the
 * flag.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import rx.functions.Func2;

class CmsRotationFlagCombiner implements Func2 {
    CmsRotationFlagCombiner(ECMainFeedContentFragment fragment) {
    }

    @Override
    public Object call(Object o, Object o2) {
        return (Boolean)o2;
    }
}
