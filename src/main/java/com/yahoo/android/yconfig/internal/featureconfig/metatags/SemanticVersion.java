package com.yahoo.android.yconfig.internal.featureconfig.metatags;

/**
 * A major.minor.patch triple in which -1 marks a missing or unparsable component.
 */
public class SemanticVersion {

    private final int major;
    private final int minor;
    private final int patch;

    public SemanticVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    /**
     * Comparisons treat a missing component as 0, so "8" equals "8.0.0" and is less than "8.0.1".
     */
    private int defaultToZero(int value) {
        return value == -1 ? 0 : value;
    }

    public boolean isEqualTo(SemanticVersion version) {
        int major = defaultToZero(this.major);
        int minor = defaultToZero(this.minor);
        int patch = defaultToZero(this.patch);

        int major2 = defaultToZero(version.major);
        int minor2 = defaultToZero(version.minor);
        int patch2 = defaultToZero(version.patch);

        return major == major2 && minor == minor2 && patch == patch2;
    }

    public boolean isGreaterThan(SemanticVersion version) {
        int major = defaultToZero(this.major);
        int minor = defaultToZero(this.minor);
        int patch = defaultToZero(this.patch);

        int major2 = defaultToZero(version.major);
        int minor2 = defaultToZero(version.minor);
        int patch2 = defaultToZero(version.patch);

        if (major > major2) {
            return true;
        }
        if (major < major2) {
            return false;
        }
        if (minor > minor2) {
            return true;
        }
        if (minor < minor2) {
            return false;
        }
        if (patch > patch2) {
            return true;
        }
        return false;
    }

    /**
     * Defined as the negation of isLessThan, so the two can never disagree.
     */
    public boolean isGreaterThanOrEqualTo(SemanticVersion version) {
        return !isLessThan(version);
    }

    public boolean isLessThan(SemanticVersion version) {
        int major = defaultToZero(this.major);
        int minor = defaultToZero(this.minor);
        int patch = defaultToZero(this.patch);

        int major2 = defaultToZero(version.major);
        int minor2 = defaultToZero(version.minor);
        int patch2 = defaultToZero(version.patch);

        if (major < major2) {
            return true;
        }
        if (major > major2) {
            return false;
        }
        if (minor < minor2) {
            return true;
        }
        if (minor > minor2) {
            return false;
        }
        if (patch < patch2) {
            return true;
        }
        return false;
    }

    public boolean isLessThanOrEqualTo(SemanticVersion version) {
        return !isGreaterThan(version);
    }

    /**
     * Pessimistic match for "~>". The other version's most specific given component is a floor,
     * and every component above it must be equal. "~>4.4" accepts 4.4 and 4.9 but not 5.0;
     * "~>4.4.2" accepts 4.4.7 but not 4.5.0. Major and minor are compared raw here, so -1 does not
     * equal 0.
     */
    public boolean isOptimisticallyValid(SemanticVersion version) {
        int second = version.patch;

        if (second >= 0) {
            int _myDot = this.patch;
            _myDot = (_myDot == -1 ? 0 : _myDot);

            if (_myDot >= second && this.minor == version.minor && this.major == version.major) {
                return true;
            }

        } else if (version.minor >= 0) {
            int _myDot = this.minor;
            _myDot = (_myDot == -1 ? 0 : _myDot);

            if (_myDot >= version.minor && this.major == version.major) {
                return true;
            }

        } else if (this.major == version.major) {
            return true;
        }

        return false;
    }

    /**
     * Splits on dots and parses the first three parts; later parts are ignored. Only the patch has
     * a "-name" or "+arch" suffix stripped. "7.1.2-beta" gives (7,1,2), "8" gives (8,-1,-1) and
     * "8.1-rc" gives (8,-1,-1). Null input returns null.
     */
    public static SemanticVersion getSemanticVersionFromOSVersionString(String osVersionString) {
        if (osVersionString != null) {
            String[] versionComponents = osVersionString.split("\\.");
            int major = -1;
            int minor = -1;
            int patch = -1;

            // Each component is parsed on its own; an unparsable one keeps its default of -1
            if (versionComponents.length > 0) {
                try {
                    major = Integer.parseInt(versionComponents[0]);
                } catch (NumberFormatException exception) {
                    major = -1;
                }
            }
            if (versionComponents.length > 1) {
                try {
                    minor = Integer.parseInt(versionComponents[1]);
                } catch (NumberFormatException exception) {
                    minor = -1;
                }
            }
            if (versionComponents.length > 2) {
                try {
                    // patch version may contain "-name" or "+arch", so get first part before "-" or "+"sign
                    patch = Integer.parseInt(versionComponents[2].split("-|\\+")[0]);
                } catch (NumberFormatException exception) {
                    // Let patch value default
                }
            }

            return new SemanticVersion(major, minor, patch);
        }
        return null;
    }

    /**
     * Conforms roughly to major.minor.patch-shortversion+metadata notation
     * @param semanticVersion SemanticVersion object to be converted to string
     * @return semantic version string in the form "major.minor.patch"
     */
    public static String convertShortVersionString(SemanticVersion semanticVersion) {
        // Missing components print as 0, so (8,-1,-1) becomes "8.0.0".
        int major = semanticVersion.major == -1 ? 0 : semanticVersion.major;
        int minor = semanticVersion.minor == -1 ? 0 : semanticVersion.minor;
        int patch = semanticVersion.patch == -1 ? 0 : semanticVersion.patch;
        String shortVersionString = major + "." + minor + "." + patch;

        return shortVersionString;
    }

    /**
     * Checks that the version integer components are valid integers. Extracts the patch version
     * from "-name" or "+arch" patterns.
     * @param semanticVersion a string representation of a semantic version.
     * @return true if the components of the semantic version are valid.
     */
    public static boolean isSemanticVersionValid(String semanticVersion) {
        // Only the first three components are checked. "7" and "1.2.3.x" pass, while "7.", "",
        // "7.x" and "-1" fail. Integer.parseInt accepts a leading '+', so "+7" passes.
        boolean isValid = true;

        // Bail if the input is null;
        if (semanticVersion == null) {
            return false;
        }

        /*
         * Since split will drop all trailing empty strings, we can make sure the input is long
         * enough by using a limit of a negative number.
         */
        String[] versionComponents = semanticVersion.split("\\.", -1);

        // We are only really interested in major, minor and patch (the first three components).
        int len = Math.min(versionComponents.length, 3);

        try {
            for (int i = 0; i < len; i++) {
                String componentStr = versionComponents[i];

                if (i == 0 || i == 1) {
                    if (componentStr.isEmpty() || Integer.parseInt(componentStr) < 0) {
                        isValid = false;
                        break;
                    }
                } else if (i == 2) {
                    // A patch of "-beta" leaves an empty first part and is rejected; "2+arm"
                    // checks only "2".
                    String[] patchComponents = componentStr.split("-|\\+");
                    if (patchComponents[0].isEmpty() || Integer.parseInt(patchComponents[0]) < 0) {
                        isValid = false;
                        break;
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            isValid = false;
        }

        return isValid;
    }

}
