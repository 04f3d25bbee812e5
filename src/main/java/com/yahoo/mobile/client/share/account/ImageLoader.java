package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import b.ab;
import b.e_2;
import b.f;
import b.s;
import b.w;
import b.z;

import com.yahoo.mobile.client.share.util.Util;

import java.io.IOException;

/**
 * Loads remote images with the HTTP client held by AccountManager and always hands results to
 * listeners on the main thread.
 */
public class ImageLoader {
    private static String TAG = "ImageLoader";

    private w httpClient;

    public ImageLoader(Context ctx) {
        httpClient = ((AccountManager)AccountManager.getInstance(ctx)).getHttpClient();
    }

    public final void loadImage(String url, final IAccountImageLoaderListener listener) {
        // An empty url, or one that s.e returns null for, ends here without any callback to the
        // listener.
        if (Util.isEmpty(url) || s.e(url) == null) {
            return;
        }

        z request = new z.a_2()
                                .a(url)
                                .a();

        httpClient.a(request).a(new f() {
            @Override
            public void a(IOException e) {
                deliverBitmap(null, listener);
            }

            @Override
            public void a(e_2 call, ab resp) {
                Bitmap image = null;
                // Every failure path delivers null rather than skipping the listener.
                if (resp != null) {
                    if (resp.a()) {
                        try {
                            image = BitmapFactory.decodeStream(resp.g.byteStream());
                            deliverBitmap(image, listener);
                        } catch (Exception e) {
                            deliverBitmap(null, listener);
                            e.getMessage();
                        } finally {
                            // resp.g is closed in finally whether decoding succeeds or throws.
                            resp.g.close();
                        }
                    } else {
                        resp.g.close();
                        deliverBitmap(null, listener);
                    }
                } else {
                    deliverBitmap(null, listener);
                }
            }
        });
    }

    protected final void deliverBitmap(final Bitmap bitmap, final IAccountImageLoaderListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onImageLoaded(bitmap);
            }
        });
    }

    /**
     * A null view is rejected before any request is sent; a null bitmap leaves the view's current
     * image in place.
     */
    public final void loadImageInto(String url, final ImageView imageView) {
        if (imageView == null) {
            throw new NullPointerException("ImageView should not be null");
        }

        loadImage(url, new IAccountImageLoaderListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }
}
