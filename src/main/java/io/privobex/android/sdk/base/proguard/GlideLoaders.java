/*
 * Plugs CustomGlideUrl into Glide. The Factory builds a UrlLoader, which wraps each model in
 * LoadData keyed by the model itself, so the query-less cache key of CustomGlideUrl decides
 * caching. UrlFetcher then downloads the url asynchronously and hands Glide the response body's
 * stream. Glide calls loadData first and cleanup after it has read the stream, and it may call
 * cancel at any point.
 */
package io.privobex.android.sdk.base.proguard;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.jalderio.android.httptask.jaldeRioHttpUtils;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Glide model loaders of the SDK: CustomGlideUrl images are downloaded with the SDK's shared
 * HTTP client, so they carry its common headers.
 */
public final class GlideLoaders {

    private GlideLoaders() {
    }

    public static class Factory implements ModelLoaderFactory<CustomGlideUrl, InputStream> {
        @NonNull
        @Override
        public ModelLoader<CustomGlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // The loader keeps no state and delegates to no other loader, so multiFactory is not
            // used and teardown has nothing to release.
            return new UrlLoader();
        }

        @Override
        public void teardown() {
        }
    }

    static class UrlLoader implements ModelLoader<CustomGlideUrl, InputStream> {
        @Override
        public LoadData<InputStream> buildLoadData(@NonNull CustomGlideUrl model, int width, int height,
                                                   @NonNull Options options) {
            return new LoadData<>(model, new UrlFetcher(model));
        }

        @Override
        public boolean handles(@NonNull CustomGlideUrl model) {
            // Models whose url is null are declined, so only a model with a url ever reaches
            // UrlFetcher.
            return model.toStringUrl() != null;
        }
    }

    static class UrlFetcher implements DataFetcher<InputStream> {
        private final CustomGlideUrl url;
        /**
         * The field is volatile because cancel may run on a different thread from the one that set
         * the call in loadData.
         */
        private volatile Call call;
        private ResponseBody body;

        UrlFetcher(CustomGlideUrl url) {
            this.url = url;
        }

        @Override
        public void loadData(@NonNull Priority priority,
                             @NonNull final DataCallback<? super InputStream> callback) {
            // Uses the client returned by jaldeRioHttpUtils, or a new default OkHttpClient when
            // that returns null.
            OkHttpClient client = jaldeRioHttpUtils.getOkHttpClient();
            if (client == null) {
                client = new OkHttpClient();
            }
            Request request = new Request.Builder().url(url.toStringUrl()).build();
            call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    callback.onLoadFailed(e);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    // The body is kept in a field so that cleanup can close it after Glide has
                    // read the stream. A non-2xx response, such as 404, is reported as an
                    // IOException that carries that code.
                    body = response.body();
                    if (response.isSuccessful() && body != null) {
                        callback.onDataReady(body.byteStream());
                    } else {
                        callback.onLoadFailed(new IOException("Request failed with code: " + response.code()));
                    }
                }
            });
        }

        @Override
        public void cleanup() {
            if (body != null) {
                body.close();
            }
        }

        @Override
        public void cancel() {
            Call current = call;
            if (current != null) {
                current.cancel();
            }
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // REMOTE tells Glide the bytes came from the network, which its disk cache strategy
            // takes into account.
            return DataSource.REMOTE;
        }
    }
}
