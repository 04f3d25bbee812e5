package com.yahoo.mobile.client.crashmanager.collectors;

import android.content.Context;

import com.yahoo.mobile.client.crashmanager.utils.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class is for collecting the availability google play services.
 *
 * NOTE: We're going to use reflection on the google-play-service library since
 *       this is an optional library and its presence can't be assumed by the
 *       crash-manager library.
 */
public final class GooglePlayServicesCollector {

    private GooglePlayServicesCollector() {
    }

    /**
     * @param context Context used to check google play services availability.
     * @return The availability string of google play services in current user
     * phone or null in case of error.
     */
    private static String queryAvailabilityError(final Class<?> clazz, final Object instance, final Context context) {
        String errorString;
        try {
            // Both methods are looked up before either is invoked, so if getErrorString is missing
            // the availability check never runs and the result is null.
            final Method isAvailableMethod = clazz.getMethod("isGooglePlayServicesAvailable", Context.class);
            final Method errorMethod = clazz.getMethod("getErrorString", int.class);
            // The cast unboxes the result; a null return throws NullPointerException, which is
            // caught below as a RuntimeException and logged.
            final int errorCode = (Integer)isAvailableMethod.invoke(instance, context);
            errorString = (String)errorMethod.invoke(instance, errorCode);
        } catch (final IllegalAccessException e) {
            errorString = null;
        } catch (final InvocationTargetException e) {
            errorString = null;
        } catch (final NoSuchMethodException e) {
            errorString = null;
        } catch (final RuntimeException e) {
            // Only RuntimeException is logged. The reflective exceptions above are expected when
            // the library is absent or has a different API, so they just yield null.
            Log.exception(e, "while collecting google play services availability");
            errorString = null;
        }

        return errorString;
    }

    private static Object getGoogleApiInstance(final Class<?> clazz) {
        Object instance;
        if (clazz != null) {
            try {
                final Method getInstanceMethod = clazz.getMethod("getInstance");
                // getInstance is static, so it is invoked with a null receiver.
                instance = getInstanceMethod.invoke(null);
            } catch (final IllegalAccessException e) {
                instance = null;
            } catch (final InvocationTargetException e) {
                instance = null;
            } catch (final NoSuchMethodException e) {
                instance = null;
            } catch (final RuntimeException e) {
                Log.exception(e, "while collecting google play services availability");
                instance = null;
            }
        } else {
            instance = null;
        }

        return instance;
    }

    private static String collectGoogleApiAvailability(final Context context) {
        final Class<?> clazz = findClass("com.google.android.gms.common.GoogleApiAvailability");
        final Object instance = getGoogleApiInstance(clazz);
        // Methods are looked up on the runtime class of the instance rather than on clazz;
        // getMethod also finds public methods inherited from clazz.
        return instance == null ? null : queryAvailabilityError(instance.getClass(), instance, context);
    }

    /**
     * @param context Context used to check google play services availability.
     * @return The availability string of google play services in current user
     * phone or null in case of error.
     */
    public static String collectAvailability(final Context context) {
        // The GoogleApiAvailability API is tried first. GooglePlayServicesUtil is used only when
        // that path yields null.
        String errorString = collectGoogleApiAvailability(context);
        if (errorString == null) {
            errorString = collectLegacyAvailability(context);
        }
        // Never returns null. An empty string means neither API produced an answer.
        return errorString == null ? "" : errorString;
    }

    public static int collectInstantAppStatus(final Context context) {
        final Class<?> clazz = findClass("com.google.android.gms.instantapps.InstantApps");
        if (clazz == null) {
            // -1 means unknown (class absent or reflection failed), 1 means an instant app, 0
            // means not.
            return -1;
        }
        try {
            final Method method = clazz.getMethod("getPackageManagerCompat", Context.class);
            final Object packageManager = method.invoke(null, context);
            // Unboxing a null result throws NullPointerException, which is caught below and
            // logged, giving -1.
            return ((Boolean)packageManager.getClass().getMethod("isInstantApp").invoke(packageManager)) ? 1 : 0;
        } catch (final IllegalAccessException e) {
            return -1;
        } catch (final InvocationTargetException e) {
            return -1;
        } catch (final NoSuchMethodException e) {
            return -1;
        } catch (final RuntimeException e) {
            Log.exception(e, "while collecting isInstantApp");
            return -1;
        }
    }

    /**
     * @param context Context used to check google play services availability.
     * @return The availability string of google play services in current user
     * phone or null in case of error. The return value will be 'SUCCESS'
     * for google play services available.
     */
    private static String collectLegacyAvailability(final Context context) {
        final Class<?> clazz = findClass("com.google.android.gms.common.GooglePlayServicesUtil");
        // The legacy methods are static, so no instance is needed.
        return clazz != null ? queryAvailabilityError(clazz, null, context) : null;
    }

    private static Class<?> findClass(final String name) {
        Class<?> clazz;

        try {
            clazz = Class.forName(name);
        } catch (final ClassNotFoundException e) {
            clazz = null;
        } catch (final LinkageError e) {
            Log.exception(e, "while collecting google play services availability");
            clazz = null;
        }

        return clazz;
    }

}
