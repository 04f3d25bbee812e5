package com.yahoo.mobile.client.android.ecauction.ui;

/**
 * Gives the header height and column count for a header view.
 */
public interface HeaderViewType {
    /**
     * 取得 header view 的高度
     */
    int getHeaderViewHeight();

    /**
     * 取得欄數
     */
    int getColumnNumber();
}
