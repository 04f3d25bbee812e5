/*
 * Wraps a non-empty, insertion-ordered set of extents for lookup by exact runtime class,
 * membership tests and iteration. Instances come only from create, which copies the given set.
 */
package com.valsatec.mobile.client.android.behaveg.dependentextent

import com.valsatec.behaviorgraph.Extent
import com.valsatec.behaviorgraph.Graph

internal data class PrereqGroupImpl private constructor(private val extents: Set<Extent<*>>) : PrereqGroup {
    init {
        if (extents.isEmpty()) {
            throw IllegalArgumentException("Cannot have an empty Prereq extents")
        }
    }

    /**
     * This is the first extent's graph, which always exists because the init block rejects an
     * empty set.
     */
    override val graph: Graph
        get() = extents.first().graph

    /**
     * Compares the exact runtime class, so a subclass of clazz does not match; the first match in
     * insertion order wins.
     */
    override fun findExtentMustExist(clazz: Class<*>): Extent<*> {
        return extents.firstOrNull { it.javaClass == clazz }
            ?: throw NoSuchElementException("Could not find $clazz in $extents")
    }

    override fun forEachExtent(lambda: (Extent<*>) -> Unit) {
        extents.forEach(lambda)
    }

    override fun contains(extent: Extent<*>): Boolean {
        return extents.contains(extent)
    }

    companion object {
        fun create(extents: Set<Extent<*>>): PrereqGroupImpl {
            return PrereqGroupImpl(LinkedHashSet(extents))
        }
    }
}
