/*
 * Mutable result of an add-to-cart attempt: only isOK is set by the constructor. The message,
 * duration, toast style, fragment and dialog builder fields stay null or zero until the caller
 * assigns them.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model;

import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment;
import com.yahoo.mobile.client.android.libs.mango.Dialogue;

public class ItemPageAddToCartResult {
    public boolean isOK;
    public ECSuperFragment targetFragment;
    public String originalResult;
    public String displayMessage;
    public int displayDuration;
    public int toastStyle;

    public ECSuperFragment dialoguePositiveFragment;
    public Dialogue.Builder dialogueBuilder;

    public ItemPageAddToCartResult(boolean isOK) {
        this.isOK = isOK;
    }
}
