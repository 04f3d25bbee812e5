/*
 * A prereq group with no extents: it contains nothing, visits nothing and throws on any lookup by
 * class.
 */
package com.valsatec.mobile.client.android.behaveg.dependentextent

import com.valsatec.behaviorgraph.Extent
import com.valsatec.behaviorgraph.Graph
import com.valsatec.mobile.client.android.behaveg.Globals

/**
 * The default reads Globals.graph when the group is built, so after Globals.reinit an older
 * instance still refers to the replaced graph.
 */
class EmptyPrereqGroup(override val graph: Graph = Globals.graph): PrereqGroup {

    override fun contains(extent: Extent<*>): Boolean {
        return false
    }

    override fun forEachExtent(lambda: (Extent<*>) -> Unit) {
        // do nothing
    }

    override fun findExtentMustExist(clazz: Class<*>): Extent<*> {
        throw IllegalStateException("EmptyPrereqGroups have no extents")
    }

    override fun toString(): String {
        return "EmptyPrereqGroup(graph=$graph)"
    }
}
