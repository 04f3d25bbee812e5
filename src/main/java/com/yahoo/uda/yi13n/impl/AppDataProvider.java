/*
 * Gathers facts about the running app and publishes them as an AppData snapshot each time
 * updateData runs. The name and type come from the given properties with fixed defaults. The
 * version comes from properties or else the package manager, the build number from the package
 * manager only, and a partner flag from a device system property read by reflection. The lookups
 * that can fail catch their own errors and fall back to an empty string, null or false, so one
 * missing value does not stop the refresh.
 */
package com.yahoo.uda.yi13n.impl;

import android.content.Context;

import com.yahoo.actorkit.QueueBase;
import com.yahoo.uda.yi13n.internal.AppData;
import com.yahoo.uda.yi13n.internal.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Provide app related data in this device
 */

public class AppDataProvider extends ProviderBase {
    public AppDataProvider(final String providerName,
            final QueueBase dataQueue,
            final Properties properties,
            final Context context) {
        super(providerName, dataQueue, properties, context);
    }

    private String getVersionCode() {
        try {
            // Returns the integer versionCode as text, e.g. 42 becomes "42"; any failure, such as
            // a package lookup error, yields an empty string.
            return ((Integer)mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode).toString();
        } catch (Exception e) {
          return "";
        } 
    }

    private String getAppName() {
        return mProperties.getProperty("appname", 
                                       "not set");
    }
    /**
     * App type (e.g. production/debug)
     */

    private String getAppType() {
        return mProperties.getProperty("apptype",
                "prod");
    }

    private String getAppVersion() {
        // A set "appvers" property wins even if empty; only when it is absent is the package
        // manager's versionName used, and the result stays "" if that lookup throws.
        String versionName = mProperties.getProperty("appvers");
        
        if (versionName == null) {
            versionName = "";
            try {
                versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            } catch (Exception e) {
            }
        }

        return versionName;
    }

    private String getPartnerId() {
    	String GET_METHOD = "get", 
        		PROP_NAME = "ro.csc.oath.partnerid";
    	
    	String partnerId = null;
    	
    	// android.os.SystemProperties is reached by reflection, and its static get(String) is
    	// invoked with a null receiver; any failure prints a stack trace and leaves the result
    	// null.
    	try {
        	@SuppressWarnings("rawtypes")
        	Class sysProp = Class.forName("android.os.SystemProperties");
        	@SuppressWarnings("unchecked")
            Method getValue = sysProp.getMethod(GET_METHOD, String.class);
        	if (getValue != null) {
            	partnerId = (String) getValue.invoke(null, PROP_NAME);
        	}
    	} catch (Exception e) {
    		e.printStackTrace();
            
        }
    	return partnerId;
    }
    
    private String getPackageName() {
        final String PACKAGE_NAME;
        String packageName = "";
        // Throwable is caught, so even an error from the context leaves the empty default; a null
        // name is also turned into "".
        try {
            packageName = mContext.getPackageName();
        } catch (Throwable ignore) {}
        if (packageName != null) {
            PACKAGE_NAME = packageName;
        } else {
            PACKAGE_NAME = "";
        }
        return PACKAGE_NAME;
    }
    
    /**
     * Only four fixed package names match, each compared ignoring case and paired with one
     * lower-case category: finance, news, sports or weather; any other package returns false.
     */
    private boolean matchesAppCategory(String packageName, List<String> categoryList) {
        // Match packageName with category
        
        if (packageName.equalsIgnoreCase("com.yahoo.mobile.client.android.finance") &&
                categoryList.contains("finance")) {
            return true;
        } else if (packageName.equalsIgnoreCase("com.yahoo.mobile.client.android.yahoo") &&
                categoryList.contains("news")) {
            return true;
        } else if (packageName.equalsIgnoreCase("com.yahoo.mobile.client.android.sportacular") &&
                categoryList.contains("sports")) {
            return true;
        } else if (packageName.equalsIgnoreCase("com.yahoo.mobile.client.android.weather") &&
                categoryList.contains("weather")) {
            return true;
        }
        
        return false;
    }
    
    private boolean hasPartnerCategory() {
        boolean apkInCategory = false;
        String debugStringPartnerId = getPartnerId();
        
        // A missing, empty or "none" value (any case) means no partner. Otherwise the value is a
        // ";"-separated category list, e.g. "Finance;News" becomes [finance, news], and the app
        // counts as a partner if its package maps to one of them.
        if (!Utils.isEmpty(debugStringPartnerId) && !debugStringPartnerId.equalsIgnoreCase("none")) {
            String[] debugCategoryArray = debugStringPartnerId.split(";");
            List<String> debugCategoryList = new ArrayList<String>();
            for (int i=0; i<debugCategoryArray.length; i++) {
                debugCategoryList.add(debugCategoryArray[i].toLowerCase());
            }
            apkInCategory = matchesAppCategory(getPackageName(), debugCategoryList);
        }

        return apkInCategory;
    }
    /**
     * Refreshes the data and publishes it to observers
     */
    @Override
    protected void updateData() {
        // The parent's updateData runs first; a fresh AppData then replaces mData before
        // notifyObservers, so observers see the values read in this call.
        super.updateData();
        String appVersion = getAppVersion();
        String internalAppVersion = getVersionCode();
        String appName = getAppName();
        String appType = getAppType();
        boolean isPartner = hasPartnerCategory();
        String packageName = getPackageName();
        mData = new AppData(appName, appVersion, internalAppVersion, appType, isPartner, packageName);
        // To publish the data
        notifyObservers();
    }

    protected static void wipe() {
    }
}
