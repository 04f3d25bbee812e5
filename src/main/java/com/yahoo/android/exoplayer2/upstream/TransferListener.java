package com.yahoo.android.exoplayer2.upstream;

/**
 * YOkHttpDataSource always passes isNetwork as true to these callbacks.
 */
public interface TransferListener {
    void onTransferInitializing(DataSource dataSource, DataSpec dataSpec, boolean isNetwork);

    void onTransferStart(DataSource dataSource, DataSpec dataSpec, boolean isNetwork);

    void onBytesTransferred(DataSource dataSource, DataSpec dataSpec, boolean isNetwork, int bytesTransferred);

    void onTransferEnd(DataSource dataSource, DataSpec dataSpec, boolean isNetwork);
}
