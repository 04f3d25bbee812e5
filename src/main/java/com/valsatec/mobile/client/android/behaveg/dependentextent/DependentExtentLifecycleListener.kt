package com.valsatec.mobile.client.android.behaveg.dependentextent

/**
 * Dependent Extent interface
 */
interface DependentExtentLifecycleListener<SubclassType> {
    /*
     * A dependency has been removed from the graph. This indicates that we need to shut down.
     *
     * The parameter extent is the Extent that was removed from the graph.
     * The recipient can now remove from the Graph
     */
    fun removedFromGraph(extent: AbstractDependentExtent<SubclassType>)
}
