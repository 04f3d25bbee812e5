package com.yahoo.mobile.client.share.android.common.internal;

import com.yahoo.mobile.client.share.android.common.ISDK2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Registry entry for SDK with an entry which maintains reference count, the
 * proxy that allows replacement and the SDK itself.
 */
public class RegistryEntry {

	/**
	 * mPrevious gets the proxy value held before this entry's proxy is created, which in a new
	 * object is null.
	 */
	public RegistryEntry(final ISDK2 sdk) {
		this.mSdk = sdk;
		mPrevious = mProxy;
		// Every call on the proxy is forwarded through reflection to the SDK in mSdk. The
		// proxy implements the interface returned by the SDK's a().
		mProxy = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { mSdk.a() }, new InvocationHandler() {

					public Object invoke(Object proxy, Method method,
							Object[] args) throws Throwable {
						return method.invoke(mSdk, args);
					}

				});
	}

	private final ISDK2 mSdk;

	private Object mProxy;

	private Object mPrevious;

	/**
	 * The count starts at 1 for the SDK this entry is created with.
	 */
	private int mRefCount = 1;


}
