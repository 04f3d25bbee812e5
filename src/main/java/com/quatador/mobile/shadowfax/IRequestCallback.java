/*
 * Declares result callbacks for backend requests: a plain success/error pair, plus variants whose
 * success delivers a list of associations or subscriptions. Every error reports a code and a
 * message.
 */
package com.quatador.mobile.shadowfax;

import java.util.List;

/**
 * Result callback of a Shadowfax backend request.
 */
public interface IRequestCallback {
    void onError(int requestErrorCode, String errorMsg);

    void onSuccess();

    interface GetAssociationCallback {
        void onError(int requestErrorCode, String errorMsg);

        void onSuccess(List<Association> result);
    }

    interface IGetSubscriptionCallback {
        void onError(int requestErrorCode, String errorMsg);

        void onSuccess(List<Subscription> result);
    }
}
