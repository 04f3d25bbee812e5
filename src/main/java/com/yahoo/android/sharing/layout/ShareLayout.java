package com.yahoo.android.sharing.layout;

import com.yahoo.android.sharing.provider.AppServiceProvider;
import com.yahoo.android.sharing.provider.ServiceProvider;

import java.util.List;

/**
 * A share sheet: lists the apps that take the share and a row of extra service providers.
 */
public interface ShareLayout {

    interface ServiceProviderClickListener {
        void onServiceProviderClicked(ServiceProvider target);
    }

    void setShareItems(List<AppServiceProvider> serviceProviders, ServiceProviderClickListener listener);

    void setTitle(String title);

    void setServiceProviders(List<ServiceProvider> serviceProviders, ServiceProviderClickListener listener);

    boolean isShowing();
}
