/*
 * Holds one Q&A message: its text, the side it is posted by, and a timestamp in epoch seconds
 * stored as a string. The string constructor sets the text and stamps the current time, while the
 * no-argument one keeps the defaults.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.text.format.Time;

public class ECOrderQAMessage extends ECDataModel
{
  public static final String TAG = ECOrderQAMessage.class.getSimpleName();
  private MSG_POST_BY postBy = MSG_POST_BY.LEFT;
  private String timestamp = "0";
  private String msg = "Default Message";

  public ECOrderQAMessage()
  {
  }

  public ECOrderQAMessage(String paramString)
  {
    setMsg(paramString);
    // Milliseconds divided by 1000 give whole seconds, the same unit ECOrderQAListItem uses.
    Time localTime = new Time();
    localTime.setToNow();
    setTimestamp(String.valueOf(localTime.toMillis(false) / 1000L));
  }

  public MSG_POST_BY getPostBy()
  {
    return this.postBy;
  }

  public String getMsg()
  {
    return this.msg;
  }

  public String getTimestamp()
  {
    return this.timestamp;
  }

  public void setPostBy(MSG_POST_BY paramMSG_POST_BY)
  {
    this.postBy = paramMSG_POST_BY;
  }

  public void setMsg(String paramString)
  {
    this.msg = paramString;
  }

  public void setTimestamp(String paramString)
  {
    this.timestamp = paramString;
  }

  /**
   * Side a message is posted by; LEFT unless set.
   */
  public static enum MSG_POST_BY
  {
    LEFT, RIGHT;
  }
}
