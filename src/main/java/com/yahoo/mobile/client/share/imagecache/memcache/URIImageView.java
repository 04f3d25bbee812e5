package com.yahoo.mobile.client.share.imagecache.memcache;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class URIImageView extends ImageView {
	/**
	 * Read and written under the view's lock, so loader threads see the latest value.
	 */
	private Uri uri = null;
	
	public URIImageView(Context context) {
		super(context);
	}
	public URIImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public URIImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Set the URI for the image view.
	 * 
	 * Load listeners compare the loaded uri against this one before setting
	 * the drawable.
	 * 
	 */
	public synchronized void setURI(Uri uri) {
		this.uri = uri;
	}
	
	public final synchronized Uri getUri() {
		return uri;
	}
}
