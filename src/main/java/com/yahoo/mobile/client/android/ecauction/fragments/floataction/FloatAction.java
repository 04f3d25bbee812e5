/*
 * Base for float actions: execute runs process only when isValid passes and returns null
 * otherwise; both subclasses shown override execute.
 */
package com.yahoo.mobile.client.android.ecauction.fragments.floataction;

import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment;

public abstract class FloatAction {

    public ECBaseFragment execute()  throws InterruptedException{
        return
                isValid()?process():null;
    }

    abstract boolean isValid();
    abstract ECBaseFragment process()  throws InterruptedException;
}
