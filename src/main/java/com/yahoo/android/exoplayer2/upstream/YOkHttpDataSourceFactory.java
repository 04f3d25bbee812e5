/*
 * Creates YOkHttpDataSource instances that all share the call factory, user agent, transfer
 * listener, cache control, local responses, listener and Lightray params given to its constructor.
 * The requestProperties map is passed to each source as its keyHeaders, so every source reads and
 * updates the same skt value. No content type predicate is passed, so the created sources accept
 * any type. The default-request-property methods store nothing, and getDefaultRequestProperties
 * returns null.
 */
package com.yahoo.android.exoplayer2.upstream;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.yahoo.mobile.client.android.lightraysdk.LightrayParams;

import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;

public final class YOkHttpDataSourceFactory implements HttpDataSource.Factory {
   private final Call.Factory callFactory;
   private final TransferListener transferListener;
   private final String userAgent;
   private final CacheControl cacheControl;
   private final Map<String, String> localResponses;
   private final YDataSourceListener dataSourceListener;
   private final LightrayParams lightrayParams;
   /**
    * The same map instance is handed to every created source, so an skt update made by one source
    * is seen by the sources created after it.
    */
   private Map<String, String> requestProperties;

   public YOkHttpDataSourceFactory(Call.Factory callFactory, String userAgent, TransferListener listener) {
      this(callFactory, userAgent, listener, null);
   }

   public YOkHttpDataSourceFactory(Call.Factory callFactory, String userAgent, TransferListener listener, CacheControl cacheControl) {
      this(callFactory, userAgent, listener, cacheControl, null);
   }

   public YOkHttpDataSourceFactory(Call.Factory callFactory, String userAgent, TransferListener listener,
                                   CacheControl cacheControl, Map<String, String> localResponses) {
      // The shorter constructors pass null for the data source listener, the Lightray params and
      // requestProperties.
      this(callFactory, userAgent, listener, cacheControl, localResponses, null, null, null);

   }

   public YOkHttpDataSourceFactory(Call.Factory callFactory, String userAgent, TransferListener listener,
         CacheControl cacheControl, Map<String, String> localResponses, YDataSourceListener dataSourceListener, LightrayParams lightrayParams, Map<String, String> requestProperties) {
      // No checks happen here. YOkHttpDataSource checks callFactory and userAgent, so invalid
      // values fail when createDataSource runs.
      this.callFactory = callFactory;
      this.userAgent = userAgent;
      this.transferListener = listener;
      this.cacheControl = cacheControl;
      this.localResponses = localResponses;
      this.lightrayParams = lightrayParams;
      this.dataSourceListener = dataSourceListener;
      this.requestProperties = requestProperties;
   }

   @Override
   public HttpDataSource.RequestProperties getDefaultRequestProperties() {
      // Returns null rather than an empty RequestProperties.
      return null;
   }

   public void clearAllDefaultRequestProperties() {
   }

   public void clearDefaultRequestProperty(String name) {
   }

   public void setDefaultRequestProperty(String name, String value) {
   }

   /**
    * Like the single-property setters, this sets nothing: the sources get requestProperties.
    */
   @Override
   public YOkHttpDataSourceFactory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
      return this;
   }

   @Override
   public YOkHttpDataSource createDataSource() {
      // The null argument is the content type predicate, which makes the source skip its content
      // type check.
      return new YOkHttpDataSource(this.callFactory, this.userAgent, null, this.transferListener, this.cacheControl,
              this.localResponses, this.dataSourceListener, this.lightrayParams, this.requestProperties);
   }
}
