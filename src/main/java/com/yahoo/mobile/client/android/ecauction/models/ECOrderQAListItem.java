/*
 * Holds one order question-and-answer list row: order status, order id, price, store, title,
 * product image URIs, a timestamp in seconds, and whether the Q&A is new or seen. The no-argument
 * constructor keeps the field defaults, while the string constructor sets the title, an empty
 * image list and the current time.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.text.format.Time;

import java.util.ArrayList;

public class ECOrderQAListItem extends ECDataModel
{
  public static final String TAG = ECOrderQAListItem.class.getSimpleName();
  private ORDER_STATUS orderStatus = ORDER_STATUS.NORMAL;
  private String orderId = "1000000023456";
  private String price = "1990";
  /**
   * Null after the no-argument constructor; only the string constructor sets an empty list.
   */
  private ArrayList<String> productImgUris;
  private QA_STATUS qaStatus = QA_STATUS.SEEN;
  private String store = "LuLu’s";
  /**
   * Epoch seconds as a string; "0" until set.
   */
  private String timestamp = "0";
  private String title = "[OOOO]圖索創意設計圖TEE - 白雪公主童話主題TEE/T-Shirt/圓領短袖/純棉T恤/短T";

  public ECOrderQAListItem()
  {
  }

  public ECOrderQAListItem(String paramString)
  {
    setTitle(paramString);
    setProductImgUris(new ArrayList());
    // Time.toMillis gives milliseconds, so dividing by 1000 stores whole seconds, e.g. 12,345 ms
    // becomes "12".
    Time localTime = new Time();
    localTime.setToNow();
    setTimestamp(String.valueOf(localTime.toMillis(false) / 1000L));
  }

  public ArrayList<String> getProductImgUris()
  {
    // Returns the stored list itself, so changes made by the caller show in this item.
    return this.productImgUris;
  }

  public ORDER_STATUS getOrderStatus()
  {
    return this.orderStatus;
  }

  public String getOrderId()
  {
    return this.orderId;
  }

  public QA_STATUS getQaStatus()
  {
    return this.qaStatus;
  }

  public String getStore()
  {
    return this.store;
  }

  public String getTimestamp()
  {
    return this.timestamp;
  }

  public String getTitle()
  {
    return this.title;
  }

  public String getPrice() {
	return this.price;
  }
  
  public void setOrderStatus(ORDER_STATUS paramORDER_STATUS)
  {
    this.orderStatus = paramORDER_STATUS;
  }

  public void setOrderId(String paramString)
  {
    this.orderId = paramString;
  }

  public void setPrice(String price)
  {
	this.price = price;
  }

  public void setProductImgUris(ArrayList<String> paramArrayList)
  {
    this.productImgUris = paramArrayList;
  }

  public void setQaStatus(QA_STATUS paramQA_STATUS)
  {
    this.qaStatus = paramQA_STATUS;
  }

  public void setStore(String paramString)
  {
    this.store = paramString;
  }

  public void setTimestamp(String paramString)
  {
    this.timestamp = paramString;
  }

  public void setTitle(String paramString)
  {
    this.title = paramString;
  }

  /**
   * Order state of the row, NORMAL unless set.
   */
  public static enum ORDER_STATUS
  {
    NORMAL, BID_CANCELLED, ORDER_CANCELLED, EXPIRED;
  }

  /**
   * Whether the Q&A is NEW or SEEN; SEEN unless set.
   */
  public static enum QA_STATUS
  {
    NEW, SEEN;
  }
}
