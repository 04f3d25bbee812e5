/*
 * Defines five crash severities, each with a numeric level and a lowercase name. Report filenames
 * store the level, fromLevel maps it back and throws IllegalArgumentException for any other
 * number.
 */
package com.yahoo.mobile.client.share.crashmanager;

public enum YCrashSeverity {
    DEBUG(10, "debug"),
    INFO(20, "info"),
    WARNING(30, "warning"),
    ERROR(40, "error"),
    FATAL(50, "fatal");

    private final int level;
    private final String levelName;

    YCrashSeverity(int level, String levelName) {
        this.level = level;
        this.levelName = levelName;
    }

    public static YCrashSeverity fromLevel(int level) {
        switch (level) {
            case 10: return DEBUG;
            case 20: return INFO;
            case 30: return WARNING;
            case 40: return ERROR;
            case 50: return FATAL;
        }

        throw new IllegalArgumentException("Invalid level: " + level);
    }

    /**
     * FATAL has the highest level, so only FATAL returns true.
     */
    public boolean isFatal() {
        return level >= FATAL.level;
    }

    public int level() {
        return level;
    }

    public String levelName() {
        return levelName;
    }
}
