package com.dratemex.mobile.client.android.player.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic builder for array list.
 * @param <T> type that array list holds
 */
public class ArrayListBuilder<T> {
  private ArrayList<T> items = new ArrayList<>();
  /**
   * Returns this so calls can be chained.
   */
  public ArrayListBuilder<T> add(T item){
    items.add(item);
    return this;
  }

  public List<T> build(){
    // Hands back the builder's own list, so later add calls also change the list returned here.
    return items;
  }
}
