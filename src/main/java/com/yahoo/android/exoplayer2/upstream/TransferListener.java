/*
 * Extends the library's TransferListener with four transfer-lifecycle callbacks. Each receives the
 * DataSource, the DataSpec being transferred and whether the transfer goes over the network, and
 * onBytesTransferred also receives the byte count.
 */
package com.yahoo.android.exoplayer2.upstream;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

public interface TransferListener extends com.google.android.exoplayer2.upstream.TransferListener {
    void onTransferInitializing(DataSource dataSource, DataSpec dataSpec, boolean isNetwork);

    void onTransferStart(DataSource dataSource, DataSpec dataSpec, boolean isNetwork);

    void onBytesTransferred(DataSource dataSource, DataSpec dataSpec, boolean isNetwork, int bytesTransferred);

    void onTransferEnd(DataSource dataSource, DataSpec dataSpec, boolean isNetwork);
}
