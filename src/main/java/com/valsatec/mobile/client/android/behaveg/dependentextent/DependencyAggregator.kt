package com.valsatec.mobile.client.android.behaveg.dependentextent

import com.valsatec.behaviorgraph.Extent

/*
 * Aggregates (combines) disparate pubs into PrereqGroups.
 */
class DependencyAggregator<SubclassType>(
    val pubs: Set<ExtentFactoryLifecyclePub>,
    val listener: DependencyAggregatorListener
): ExtentFactoryLifecycleSub, DependentExtentLifecycleListener<SubclassType> {

    // Data structures for fast find
    private val prereqGroups = mutableSetOf<PrereqGroup>()
    /**
     * Tracks one slot per pub extent class; a group needs an extent of every class.
     */
    private val tracker: PrereqTracker<SubclassType> = PrereqTracker<SubclassType>(this, collectExtentClasses())

    init {
        for (dependency: ExtentFactoryLifecyclePub in pubs) {
            // Registering here means the aggregator hears every extent any pub creates from
            // construction on.
            dependency.addSub(this)
        }
    }

    /*
     * Utility to aid in re-building everything.
     */
    fun reinitialize() {
        prereqGroups.clear()

        tracker.reinitialize()
    }

    private fun collectExtentClasses(): Set<Class<*>> {
        return pubs.map { it.extentClass }.toSet()
    }

    /*
     * Dependency. Added a extent. Tell interested listeners about it
     */
    override fun createdExtent(extent: Extent<*>, pub: ExtentFactoryLifecyclePub) {
        // The tracker must learn the extent before groups are computed, or the new extent cannot
        // join one.
        tracker.extentCreated(extent)
        onExtentCreated(extent, pub)
    }

    /*
     * Dependency. Aggregators MUST stay synchronized with removal.
     *
     * Any prereqGroups that contain the removed extent are cleaned out here.
     * Also, tell the listener, so that he can drop any extents he might have.
     */
    override fun removedFromGraph(extent: AbstractDependentExtent<SubclassType>) {
        // clean up from hash, if it exists
        val iterator = prereqGroups.iterator()
        // The iterator's remove() is used because removing from the set directly would break the
        // loop.
        while (iterator.hasNext()) {
            val prereqGroup = iterator.next()
            if (!prereqGroup.contains(extent)) {
                continue
            }
            // drop the prereqGroup and tell the listener
            iterator.remove()
            // Every group holding the removed extent is dropped, so one removal can delete several
            // groups.
            listener.deleted(prereqGroup)
        }

        // Groups are dropped before the tracker forgets the extent.
        tracker.extentRemoved(extent)
    }

    /*
     * An extent was created by one of our pubs (we listen to them).
     * See whether new prereq groups can be formed, remember them and tell the listener.
     */
    private fun onExtentCreated(extent: Extent<*>, pub: ExtentFactoryLifecyclePub) {
        // check to see if they can be combined now that something new has been added
        var prereq7s = tracker.prereqGroupsFor(prereqGroups)

        // note the new groups
        prereqGroups.addAll(prereq7s)

        // The listener hears only of the new groups, never again of old ones.
        for (prereqs in prereq7s) {
            listener.created(prereqs)
        }
    }

    override fun toString(): String {
        return super.toString() + " for factory " + listener
    }
}
