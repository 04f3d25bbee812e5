package com.valsatec.mobile.client.android.behaveg.dependentextent

import com.valsatec.behaviorgraph.Extent

/*
 * Keeps the live extents of each prerequisite class, and forms the groups that hold one extent of
 * every class.
 */
internal class PrereqTracker<SubclassType>(
    private val listener: DependentExtentLifecycleListener<SubclassType>,
    private val extentClasses: Set<Class<*>>
) {
    // One slot per class, in the order the classes were given
    private val extentsByClass: MutableMap<Class<*>, MutableSet<Extent<*>>> = linkedMapOf()

    init {
        reinitialize()
    }

    fun reinitialize() {
        extentsByClass.clear()
        for (clazz in extentClasses) {
            extentsByClass[clazz] = linkedSetOf()
        }
    }

    /*
     * Remembers an extent of a tracked class; the listener hears when it leaves the graph.
     */
    fun extentCreated(extent: Extent<*>) {
        val slot = extentsByClass[extent.javaClass] ?: return
        if (slot.add(extent)) {
            @Suppress("UNCHECKED_CAST")
            (extent as? DependentExtent<SubclassType>)?.addSub(listener)
        }
    }

    fun extentRemoved(extent: Extent<*>) {
        extentsByClass[extent.javaClass]?.remove(extent)
    }

    /*
     * Every group of one extent per class that is not among the known groups.
     */
    fun prereqGroupsFor(knownGroups: Set<PrereqGroup>): List<PrereqGroup> {
        if (extentsByClass.isEmpty() || extentsByClass.values.any { it.isEmpty() }) {
            return emptyList()
        }
        var combinations: List<List<Extent<*>>> = listOf(emptyList())
        for (slot in extentsByClass.values) {
            combinations = combinations.flatMap { partial -> slot.map { partial + it } }
        }
        return combinations
            .map { PrereqGroupImpl.create(it.toSet()) }
            .filter { !knownGroups.contains(it) }
    }
}
