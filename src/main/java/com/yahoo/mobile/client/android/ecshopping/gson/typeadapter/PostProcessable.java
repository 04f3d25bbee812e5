package com.yahoo.mobile.client.android.ecshopping.gson.typeadapter;

/**
 * Denotes that a class has a post-processing method to run after instantiation.
 */
public interface PostProcessable {

    /**
     * Callback for the implementing class to run whatever post-processing needs to
     * occur following instantiation
     */
    void postProcess();

}
