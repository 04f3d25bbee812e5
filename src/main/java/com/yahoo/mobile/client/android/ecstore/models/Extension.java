/*
 * Plain holder of store extension data: id, status, image file, fields l1 to l6 and an adult flag.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class Extension {
    public String storeid;
    public int status;
    public String imagefile;
    public String l1;
    public String l2;
    public String l3;
    public String l4;
    public String l5;
    public String l6;
    public boolean adult;

    public Extension() {
        super();
    }

}
