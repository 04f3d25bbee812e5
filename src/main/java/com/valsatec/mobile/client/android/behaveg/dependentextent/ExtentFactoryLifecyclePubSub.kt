package com.valsatec.mobile.client.android.behaveg.dependentextent

/**
 * A thing that is both a pub of ExtentFactoryLifecycles while also being a sub to other
 * ExtentFactoryLifecycle pubs
 */
interface ExtentFactoryLifecyclePubSub<SubclassType>: ExtentFactoryLifecyclePub, ExtentFactoryLifecycleSub
