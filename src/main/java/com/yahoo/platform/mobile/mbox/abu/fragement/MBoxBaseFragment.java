/*
 * Base fragment that creates a message handler in onCreate, passing itself as the
 * MBoxHandler.MessageHandlerCallback, and clears that handler's pending messages and callbacks in
 * onDestroy.
 */
package com.yahoo.platform.mobile.mbox.abu.fragement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.yahoo.platform.mobile.mbox.abu.util.MBoxHandler;

public class MBoxBaseFragment extends Fragment implements MBoxHandler.MessageHandlerCallback{
    protected Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mHandler = new MBoxHandler(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Passing null removes every queued message and callback on this handler.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onHandleMessage(Message msg) {

    }

    /**
     * True only while the fragment is attached to an activity.
     */
    public boolean isFragmentValid() {
        return  getActivity() != null ? true : false;
    }
}
