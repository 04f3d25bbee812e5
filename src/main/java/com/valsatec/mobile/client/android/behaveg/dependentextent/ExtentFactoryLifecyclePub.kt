package com.valsatec.mobile.client.android.behaveg.dependentextent

/*
 * Pub for any ExtentFactory. You can sub to this.
 */
interface ExtentFactoryLifecyclePub {
    /**
     * Subs are told of each extent the pub creates.
     */
    fun addSub(extentFactoryLifecycleSub: ExtentFactoryLifecycleSub)
    fun removeSub(extentFactoryLifecycleSub: ExtentFactoryLifecycleSub)
    /**
     * Rebuilds pub state.
     */
    fun reinitialize()
    val extentClass: Class<*>
    /**
     * Extent classes of the pubs this pub draws from.
     */
    val pubClasses: Set<Class<*>>
}
