package com.yahoo.mobile.client.android.ecstore.listener;

import com.yahoo.mobile.client.android.ecstore.ui.FilterToggleButton;

import org.jetbrains.annotations.NotNull;

/**
 * 提供 client 一個 callback 讓 client 可以在操作 filter button 後,需要對後台完成相關設定.
 */
public interface OnFilterCheckedListener {

  /**
   * position is the index of the filter button that was toggled.
   */
  void onFilterChecked(@NotNull FilterToggleButton filterButton, int position);
}
