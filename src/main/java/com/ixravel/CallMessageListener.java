/*
 * Callback that receives a call message as an IM20JsonMapping.
 */
package com.ixravel;

import org.pribeno.im.IM20JsonMapping;

public interface CallMessageListener {
    void CallMessageCallback(IM20JsonMapping call_message);
}
