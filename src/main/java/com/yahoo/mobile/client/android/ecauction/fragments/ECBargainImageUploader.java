package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.models.ApiClient;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImage;
import com.yahoo.mobile.client.android.ecauction.models.ECBargainMessage;
import com.yahoo.mobile.client.android.ecauction.models.ECImageUploadResult;
import com.yahoo.mobile.client.android.ecauction.models.ECRestApiPostResponse;

import e.c.e_2;
import e.c.f;
import e.d.e.i;
import e.d_2;

/**
 * Runs after the image upload: puts the uploaded image into the message, then posts it to the
 * bargain.
 */
class ECBargainImageUploader implements e_2 {
    final ECBargainPanelDialogFragment fragment;
    final ECBargainMessage message;

    ECBargainImageUploader(ECBargainPanelDialogFragment f, ECBargainMessage msg){
        fragment = f;
        message = msg;
    }

    @Override
    public Object call(Object o) {
        ECImageUploadResult r = (ECImageUploadResult)o;

        ECAuctionImage img = new ECAuctionImage(r.getSrc().getUrl(), r.getSrc().getWidth(), r.getSrc().getHeight(), false);

        //Set the image.
        message.getImage().getImages().set(0, img);

        d_2<ECRestApiPostResponse> uploadObservable = ApiClient.getInstance().createBargainImageObservable(fragment.mBargain.getId(), img);

        // Combine the post response with the message stamp as its key
        return d_2.b(uploadObservable, i.c(Long.valueOf(message.getStamp())), new f() {
            @Override
            public Object call(Object o, Object o2) {
                ECRestApiPostResponse r = (ECRestApiPostResponse) o;
                r.setKey((Long) o2);
                return r;
            }
        });
    }

}
