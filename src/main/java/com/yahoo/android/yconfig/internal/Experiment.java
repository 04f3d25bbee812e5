/*
 * An experiment maps variant names to Variants and may hold an assigned name and an overriding
 * name. The active variant is chosen from the override first, and the special "none" override
 * means no variant is active. Equality and ordering compare only the active variant names, not the
 * experiment names, with null ordered first. The copy constructor shares the variants map with the
 * experiment it copies.
 */
package com.yahoo.android.yconfig.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * An Experiment is a set of allocations of your user base to Variants.
 * A user is assigned a single Variant per Experiment.
 */
public class Experiment implements Comparable<Experiment> {

    public static final String EXPERIMENT_NAME_DEFAULT = "default";
    /**
     * When set as the override, this name makes getActiveVariant return null even if a variant is
     * assigned.
     */
    public static final String VARIANT_NAME_NONE = "___none___";

    public String name;
    /**
     * Keyed by Variant.name, so adding a variant with an existing name replaces the old one.
     */
    private Map<String, Variant> variants = new HashMap<>();
    private String assignedVariantName;
    private String overriddenVariantName;

    public Experiment() { }

    /**
     * For example, (null, "a") gives -1, ("a", null) gives 1, and two nulls give 0. Otherwise
     * String.compareTo decides.
     */
    private static int compareVariantNames(String variant1, String variant2) {
        // null sorts before non-null.
        if (variant1 == null ^ variant2 == null) {
            return (variant1 == null) ? -1 : 1;
        }

        // both null
        if (variant1 == null && variant2 == null) {
            return 0;
        }

        return variant1.compareTo(variant2);
    }

    public void add(Variant variant) {
        variants.put(variant.name, variant);
    }

    /**
     * Two experiments with different names count as equal when their active variant names match,
     * including when both have none.
     */
    @SuppressWarnings("nls")
    @Override
    public boolean equals(Object obj) {
        final boolean ret = false;

        if (obj == null)
            return ret;

        if (obj == this)
            return true;

        if (getClass() != obj.getClass())
            return ret;

        final Experiment rhs = (Experiment) obj;

        return (compareTo(rhs) == 0);
    }

    /**
     * @return the active {@link Variant}
     */
    public Variant getActiveVariant() {
        // An override takes precedence. If it names a variant missing from the map, the result is
        // null and there is no fallback to the assigned variant.
        if (getOverriddenVariantName() != null) {
            if (getOverriddenVariantName().equals(VARIANT_NAME_NONE)) {
                return null;
            } else {
                return variants.get(getOverriddenVariantName());
            }
        } else if (getAssignedVariantName() != null) {
            return variants.get(getAssignedVariantName());
        } else {
            // No assigned or overridden variant
            return null;
        }
    }

    /**
     * @return the name of the currently overridden or assigned variant;
     * otherwise null.
     */
    public String getActiveVariantName() {
        final Variant v = getActiveVariant();
        return (v != null) ? v.name : null;
    }

    public String getAssignedVariantName() {
        return assignedVariantName;
    }

    public String getName() {
        return name;
    }

    public String getOverriddenVariantName() {
        return overriddenVariantName;
    }

    public Variant getVariantByName(String variantName) {
        return variants.get(variantName);
    }

    public Map<String, Variant> getVariants() {
        return variants;
    }

    public void setAssignedVariantName(String value) {
        assignedVariantName = value;
    }

    public void setName(String value) {
        name = value;
    }

    public void setOverriddenVariantName(String value) {
        overriddenVariantName = value;
    }

    public void setVariantList(Map<String, Variant> variants) {
        this.variants = variants;
    }

    @Override
    public String toString() {
        return "{name=" + name + ", variants=" + variants.toString() + ", assigned=" + assignedVariantName + ", overridden="
                + overriddenVariantName + "}";
    }

    /**
     * Compares the active variant names, so an experiment with no active variant sorts before any
     * experiment that has one.
     */
    @Override
    public int compareTo(Experiment rhs) {
        final String thisVariantName = getActiveVariantName();
        final String rhsVariantName = rhs.getActiveVariantName();

        return compareVariantNames(thisVariantName, rhsVariantName);
    }

    /**
     * The variants map is shared, not copied, so changes made through either experiment's map show
     * up in both.
     */
    public Experiment(Experiment other) {
        name = other.name;
        variants = other.variants;
        assignedVariantName = other.assignedVariantName;
        overriddenVariantName = other.overriddenVariantName;
    }
}
