package com.valsatec.mobile.client.android.behaveg.dependentextent

import com.valsatec.behaviorgraph.Extent
import com.valsatec.behaviorgraph.Graph

interface PrereqGroup {
    val graph: Graph

    /*
     * Returns if any extent within the group is equal to the provided extent.
     */
    fun contains(extent: Extent<*>): Boolean
    /*
     * Go through all Extents in your collections, and unfurl them
     * Your lambda/closure/block/function will be called for each element
     */
    fun forEachExtent(lambda: (Extent<*>) -> Unit)

    /**
     * boom-style find. Only for when the call must be successful, i.e. when you know
     * that an extent of the given class is in the group.
     */
    fun findExtentMustExist(clazz: Class<*>): Extent<*>
}
