/*
 * Serves as an RxJava mapping step for a bargain image message. It takes an upload result and
 * stores the uploaded image as the message's first image. It then returns an observable that posts
 * that image to the bargain and emits the post response tagged with the message's stamp.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.models.ApiClient;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImage;
import com.yahoo.mobile.client.android.ecauction.models.ECBargainMessage;
import com.yahoo.mobile.client.android.ecauction.models.ECImageUploadResult;
import com.yahoo.mobile.client.android.ecauction.models.ECRestApiPostResponse;

import rx.functions.Func1;
import rx.functions.Func2;
import rx.internal.util.ScalarSynchronousObservable;
import rx.Observable;

class ECBargainImageUploader implements Func1 {
    final ECBargainPanelDialogFragment fragment;
    final ECBargainMessage message;

    ECBargainImageUploader(ECBargainPanelDialogFragment f, ECBargainMessage msg){
        fragment = f;
        message = msg;
    }

    @Override
    public Object call(Object o) {
        ECImageUploadResult r = (ECImageUploadResult)o;

        // Only the src variant of the upload result supplies the URL, width and height.
        ECAuctionImage img = new ECAuctionImage(r.getSrc().getUrl(), r.getSrc().getWidth(), r.getSrc().getHeight(), false);

        //Set the image.
        message.getImage().getImages().set(0, img);

        // The bargain id comes from the fragment's mBargain field, so that field must be set
        // before this step runs.
        Observable<ECRestApiPostResponse> uploadObservable = ApiClient.getInstance().createBargainImageObservable(fragment.mBargain.getId(), img);

        // Combine the post response with the message stamp as its key
        return Observable.zip(uploadObservable, ScalarSynchronousObservable.create(Long.valueOf(message.getStamp())), new Func2() {
            @Override
            public Object call(Object o, Object o2) {
                ECRestApiPostResponse r = (ECRestApiPostResponse) o;
                r.setKey((Long) o2);
                return r;
            }
        });
    }

}
