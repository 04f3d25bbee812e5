package com.yahoo.mobile.client.share.android.common.impl;

import com.yahoo.mobile.client.share.android.common.ILogger;

/**
 * This is a singleton: the private constructor plus LazyHolder defer creation until INSTANCE is
 * first read. The class-loading rules make that creation thread-safe.
 */
public class DefaultLogger implements   ILogger {
    
    /**
    * One implementation of lazy-loading singleton:
    * the JVM only creates the instance when LazyHolder is first used.
    */
   private static final class LazyHolder {
       
       public static final DefaultLogger INSTANCE = new DefaultLogger();
       
   }
   
    /**
     * enforce making DefaultLogger a singleton
     */    
    private DefaultLogger() { 
        
    }
    
    private int mLevel = 5;
}
