/*
 * Holds a forwarder's public name and a private value, both set at construction.
 */
package com.yahoo.mobile.client.android.snoopy;

public class YSNForwarder {
  public String name;
  private String value;

  public YSNForwarder(String name, String value) {
    this.name = name;
    this.value = value;
  }
}
