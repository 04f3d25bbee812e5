package com.yahoo.mobile.client.android.libs.ecmix.init

import android.app.Application

/**
 * Interface for initializing components in the EC Super application.
 * 
 * Implementations of this interface are responsible for initializing specific components
 * or services needed by the application. The initialization should handle any platform-specific
 * setup required.
 */
interface ECSuperInitializer {
    
    /**
     * Initializes the component with the provided application context.
     * 
     * @param application The application context needed for initialization
     */
    fun init(application: Application)
}
