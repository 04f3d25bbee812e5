package com.valsatec.mobile.client.android.behaveg.dependentextent

import com.valsatec.behaviorgraph.Extent

/*
 * Abstract factory that stitches together a collection (Set) of
 * other factories, matches their extents into prereq groups, and then asks the subclass implementation to
 * construct an extent for each group and adds it to the graph. When a group goes away,
 * the extent for it is forgotten.
 */
abstract class AbstractDependentExtentFactory<ExtentSubclassType: Extent<ExtentSubclassType>>(
    val pubs: Set<ExtentFactoryLifecyclePub>
): ExtentFactoryLifecyclePub, DependencyAggregatorListener {

    // matches the extents created by the pubs into prereq groups
    private val dependencyAggregator = DependencyAggregator<ExtentSubclassType>(
        pubs,
        this
    )

    private val lifecycleSubs: MutableSet<ExtentFactoryLifecycleSub> = mutableSetOf()
    private val extentsByGroup: MutableMap<PrereqGroup, ExtentSubclassType> = mutableMapOf()

    abstract override val extentClass: Class<*>

    /**
     * Only constructs; createExtent adds to the graph and notifies subs.
     */
    abstract fun justCreateExtent(prereqGroup: PrereqGroup): ExtentSubclassType

    fun createExtent(prereqGroup: PrereqGroup): ExtentSubclassType {
        val extent = justCreateExtent(prereqGroup)
        // Added before subs hear of it, so subs always receive an extent already in the graph.
        extent.addToGraph()

        for (sub in lifecycleSubs) {
            sub.createdExtent(extent, this)
        }

        return extent
    }

    /*
     * A prereq group was created. Create an extent for it via our implementation,
     * add it to the graph, tell our subs and remember it
     */
    override fun created(prereqGroup: PrereqGroup) {
        val extent = extentsByGroup[prereqGroup]
        if (extent != null) {
            // One extent per group; a repeated created() for the same group is an error, not a
            // no-op.
            throw IllegalStateException("already created extent for prereqGroup:$prereqGroup. Found $extent")
        }

        val newExtent = createExtent(prereqGroup)
        // Recorded after createExtent returns, so subs notified inside it cannot yet find this
        // extent by group.
        extentsByGroup[prereqGroup] = newExtent
    }

    /*
     * Forget the extent of ours that belongs to a prereqGroup that is going down.
     */
    override fun deleted(prereqGroup: PrereqGroup) {
        val extent = extentsByGroup.remove(prereqGroup)
        if (extent == null) {
            // deleted() for an unknown or already-deleted group throws rather than passing
            // silently.
            throw NoSuchElementException("could not find extent that corresponded to $prereqGroup")
        }
    }

    override val pubClasses: Set<Class<*>>
        get() = pubs.map { it.extentClass }.toSet()

    // reinitialize everything, including the pubs, so they rematch with each other
    override fun reinitialize() {
        // The aggregator is reset before the pubs, so groups rebuilt by the pubs start from an
        // empty state.
        dependencyAggregator.reinitialize()
        extentsByGroup.clear()
        for (pub in pubs) {
            pub.reinitialize()
        }
    }

    override fun addSub(extentFactoryLifecycleSub: ExtentFactoryLifecycleSub) {
        lifecycleSubs.add(extentFactoryLifecycleSub)
    }

    override fun removeSub(extentFactoryLifecycleSub: ExtentFactoryLifecycleSub) {
        lifecycleSubs.remove(extentFactoryLifecycleSub)
    }
}
