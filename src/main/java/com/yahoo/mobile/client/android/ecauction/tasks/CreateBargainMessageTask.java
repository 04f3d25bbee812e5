/*
 * Posts one message into an existing bargain. The message is an accept, a reject, or a negotiate
 * entry carrying text and price, an image object or an image URL. The constructor used decides
 * which fields are set. doInBackground then picks the client call from the action and from which
 * of image, imageUrl and message are present. The response is wrapped together with the message,
 * price and stamp.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImage;
import com.yahoo.mobile.client.android.ecauction.models.ECRestApiPostResponse;

public class CreateBargainMessageTask extends YQLAsyncTask {
	
	public enum ACTION {
		ACCEPT,
		REJECT,
		NEGOTIATE
	}

	private int bargainId;
	private String message;
	private String price;
	private ECAuctionImage image;

	/**
	 * Only passed through to the result wrapper; the task does not read it otherwise.
	 */
	private long stamp;
	
	/**
	 * Defaults to NEGOTIATE, so the first three constructors always reach the default branch.
	 */
	private ACTION action = ACTION.NEGOTIATE;
	private String imageUrl;

	public CreateBargainMessageTask(Handler targetHandler, int msgId, int bargainId, String message, String price, long stamp) {
		super(targetHandler, msgId);
		this.bargainId = bargainId;
		this.message = message;
		this.price = price;
		this.stamp = stamp;

	}


    /**
     * The image URL form leaves message and price null.
     */
    public CreateBargainMessageTask(Handler targetHandler, int msgId, int bargainId, String imageUrl, long stamp) {
        super(targetHandler, msgId);
        this.bargainId = bargainId;
        this.imageUrl = imageUrl;
        this.stamp = stamp;

    }

	public CreateBargainMessageTask(Handler targetHandler, int msgId, int bargainId, ECAuctionImage image, long stamp) {
		super(targetHandler, msgId);
		this.bargainId = bargainId;
		this.image = image;
		this.stamp = stamp;
	}

	/**
	 * A null action falls back to NEGOTIATE.
	 */
	public CreateBargainMessageTask(Handler targetHandler, int msgId, int bargainId, ACTION action, String message, String price, long stamp) {
		super(targetHandler, msgId);
		this.bargainId = bargainId;
		this.action = action == null ? ACTION.NEGOTIATE : action ;
		this.message = message;
		this.price = price;
		this.stamp = stamp;

	}

	@Override
	protected Object doInBackground(Object[] params) {
		ECRestApiPostResponse result = null;


		switch (action) {
			case ACCEPT:
				// An accept is sent only with a non-empty price. Otherwise result stays null and
				// the wrapper holds null.
				if(!TextUtils.isEmpty(price)) {
					result = client.createBargainMessage(bargainId, "accept", message, price);
				}
				break;

			case REJECT:
				// A reject sends the price as given, even if it is null.
				result = client.createBargainMessage(bargainId, "reject", message, price);
				break;

			default:
				// The order of priority is the image object, then a non-empty image URL, then text
				// and price. For example, a task built with imageUrl "" falls through to the text
				// call with a null message and price.
				if(image != null) {
					result = client.createBargainMessage(bargainId,null,null,null,image,null);
				}else if(!TextUtils.isEmpty(imageUrl)){
                    result = client.createBargainMessage(bargainId,null,null,null,null,imageUrl);
                    
                }else {
					result = client.createBargainMessage(bargainId,null,message,price);
				}
				break;
		}

		// Built even when result is null, so key_message, key_price and key_stamp always carry the
		// inputs back.
		DataModelWrapper wrap = new DataModelWrapper<ECRestApiPostResponse>(result);
		wrap.addParameter("key_message", message);
		wrap.addParameter("key_price", price);
		wrap.addParameter("key_stamp", stamp);

		return wrap;
	}

}
