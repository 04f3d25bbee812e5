package com.valsatec.mobile.client.android.behaveg.dependentextent

/**
 * A prereq extent that tells its dependents when it leaves the graph.
 */
interface DependentExtent<SubclassType> {
    // add a sub is required; pubs must know subs
    fun addSub(sub: DependentExtentLifecycleListener<SubclassType>)

    /**
     * Stops notifications to that sub.
     */
    fun removeSub(sub: DependentExtentLifecycleListener<SubclassType>)
}
