/*
 * Picks the value of an OS-version tag. Each key is a version, optionally prefixed by the operator
 * ~>, >=, <=, > or <, with no operator meaning equality, and it is compared with the OS version
 * string given at construction using SemanticVersion. The first entry in map iteration order whose
 * comparison holds is returned, else the "__def" entry, else null.
 */
package com.yahoo.android.yconfig.internal.featureconfig.metatags;

import com.yahoo.android.yconfig.internal.featureconfig.MetaTagType;

import java.util.Map;

public class VersionMetaTag implements MetaTag {

    private String osVersion;

    public VersionMetaTag(String osVersion) {
        this.osVersion = osVersion;
    }

    @Override
    public MetaTagType getMetaTagType() {
        return MetaTagType.MetaTagTypeTypeOSVersion;
    }

    @Override
    public Object resolve(Object object) {
        Object defObject = null;
        if (object instanceof Map) {
            Map map = (Map) object;
            for (Object mapEntryObject : map.entrySet()) {
                Map.Entry mapEntry = (Map.Entry) mapEntryObject;
                String mapKey = (String) mapEntry.getKey();
                Object mapObject = mapEntry.getValue();

                if (mapKey.equals("__def")) {
                    defObject = mapObject;
                    continue;
                }

                // Only the whole key is trimmed, not the text after an operator, so ">= 8.0" fails
                // the validity check below and is skipped.
                String acutalKey = mapKey.trim(); // removes spaces if any
                if (acutalKey.equals("")) {
                    continue;
                }

                // check for operators.
                boolean isEqualTo = true;
                // The patterns overlap: a ">=" key also sets isGreaterThan, and a "<=" key also
                // sets isLessThan. The two-character operators must therefore be tested first,
                // both when cropping and in the comparison chain.
                boolean isOptimisticallyGreaterThan = acutalKey.matches("^~>(.*)");
                boolean isGreaterThanOrEqualTo = acutalKey.matches("^>=(.*)");
                boolean isLessThanOrEqualTo = acutalKey.matches("^<=(.*)");
                boolean isGreaterThan = acutalKey.matches("^>(.*)");
                boolean isLessThan = acutalKey.matches("^<(.*)");

                // For equality we just proceed with no operator
                isEqualTo = !(isOptimisticallyGreaterThan
                        | isGreaterThanOrEqualTo
                        | isLessThanOrEqualTo
                        | isGreaterThan
                        | isLessThan);

                if (isOptimisticallyGreaterThan | isGreaterThanOrEqualTo | isLessThanOrEqualTo) {
                    // if string starts with two character operators, crop it by 2 characters
                    acutalKey = acutalKey.substring(2);
                } else if (isLessThan | isGreaterThan) {
                    // if string starts with single operators, crop it by 1 character
                    acutalKey = acutalKey.substring(1);
                }

                // Both sides need non-empty, non-negative integer major and minor parts and a
                // numeric patch before any "-" or "+"; "8.1.0" and "13" pass, "8.x" does not.
                // Missing parts parse as -1 and compare as 0, so OS "9" equals key "9.0.0".
                if (!SemanticVersion.isSemanticVersionValid(acutalKey)
                        || !SemanticVersion.isSemanticVersionValid(this.osVersion)) {
                    // Skip keys that are not valid semantic versions
                    continue;
                }

                SemanticVersion myVersion = SemanticVersion.getSemanticVersionFromOSVersionString(this.osVersion);
                SemanticVersion otherVersion = SemanticVersion.getSemanticVersionFromOSVersionString(acutalKey);
                boolean comparison = false;
                // For "~>", the key's precision sets the range. "~>8" accepts any major 8, and
                // "~>8.1" accepts OS "8.1.3" or "8.4" but not "9.0". "~>8.1.2" also needs minor 1
                // and a patch of at least 2.
                if (isEqualTo) {
                    comparison = myVersion.isEqualTo(otherVersion);
                } else if (isGreaterThanOrEqualTo) {
                    comparison = myVersion.isGreaterThanOrEqualTo(otherVersion);
                } else if (isGreaterThan) {
                    comparison = myVersion.isGreaterThan(otherVersion);
                } else if (isLessThanOrEqualTo) {
                    comparison = myVersion.isLessThanOrEqualTo(otherVersion);
                } else if (isLessThan) {
                    comparison = myVersion.isLessThan(otherVersion);
                } else if (isOptimisticallyGreaterThan) {
                    // optimistic comparison
                    comparison = myVersion.isOptimisticallyValid(otherVersion);
                } else {
                    continue;
                }

                if (comparison) {
                    return mapObject;
                }
            }
        }
        return defObject;
    }

}
