/*
 * Keeps a running count, sum, minimum and maximum of long values per name, where the name is the
 * class of the key object after unwrapping any Delegator chain. maybeInit loads the map from
 * SharedPreferences lazily, on the first accept or getTimeStartedStats call. accept writes it back
 * at most once per throttle interval. Storage holds one entry keyed by the start time as an
 * ISO-8601 string, whose value is a set of "name,count,sum,min,max" records.
 */
package com.yahoo.mobile.client.share.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.share.logging.Delegator;

import java.util.concurrent.ConcurrentHashMap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

public class NamedDurationSummaryStats {

    /**
     * An empty instance has min Long.MAX_VALUE and max Long.MIN_VALUE, so the first accepted value
     * replaces both.
     */
    public static class LongSummaryStatistics {

        private long count;
        private long sum;
        private long min = Long.MAX_VALUE;
        private long max = Long.MIN_VALUE;

        public LongSummaryStatistics() { }

        public LongSummaryStatistics(long count, long sum, long min, long max) {
            this.count = count;
            this.sum = sum;
            this.min = min;
            this.max = max;
        }

        @Override
        public String toString() {
            // The average is printed with no decimals; an empty instance shows 0.
            return String.format("{count=%d, sum=%d, min=%d, average=%.0f, max=%d}",
                    count,
                    sum,
                    min,
                    getAvg(),
                    max);
        }

        public synchronized void accept(long value) {
            ++count;
            sum += value;
            min = Math.min(min, value);
            max = Math.max(max, value);
        }

        /**
         * Returns 0.0 rather than NaN when nothing has been recorded.
         */
        public final double getAvg() {
            return count > 0 ? (double) sum / (double) count : 0.0d;
        }

        public final long getCount() {
            return count;
        }

        public final long getMax() {
            return max;
        }

        public final long getMin() {
            return min;
        }

        /**
         * Merging an empty instance leaves min and max unchanged, since its sentinels lose both
         * comparisons.
         */
        public synchronized void combine(LongSummaryStatistics other) {
            count += other.count;
            sum += other.sum;
            min = Math.min(min, other.min);
            max = Math.max(max, other.max);
        }

    }

    // Use a thread-local because SimpleDateFormat is not thread-safe.
    public static final ThreadLocal<SimpleDateFormat> ISO8601_FORMAT =
            new ThreadLocal<SimpleDateFormat>() {
                @Override
                protected SimpleDateFormat initialValue() {
                    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                }
            };

    /**
     * No storage is read here; loading waits for maybeInit.
     */
    public NamedDurationSummaryStats(Context context, String prefsName) {
        this.prefsName = prefsName;
        this.context = context;
    }

    private Context context;

    private volatile boolean inited;
    private long saveThrottleMillis = TimeUnit.MINUTES.toMillis(5);

    private Map<String, LongSummaryStatistics> stats =
            new ConcurrentHashMap<>();

    /**
     * Starts at construction time, so the first save needs a full interval after the object is
     * built.
     */
    private long lastSavedMillis = System.currentTimeMillis();

    private String prefsName;

    private String startTimeIso8601;

    /**
     * Follows getDelegate until the object is not a Delegator, then drops the digits after
     * "$$Lambda$" so all lambdas of a class share one name. For example, "Foo$$Lambda$12" becomes
     * "Foo$$Lambda".
     */
    private static String classNameForDelegator(Object o) {
        Object delegate = o;
        while (delegate instanceof Delegator) {
            delegate = ((Delegator) delegate).getDelegate();
        }
        String name = delegate.getClass().getName();
        return name.replaceFirst("\\$\\$Lambda\\$\\d+", "\\$\\$Lambda");
    }

    /**
     * Total sum divided by total count across all names, not an average of per-name averages.
     */
    public final double getAverage() {
        double average = 0;

        long count = getCount();
        if (count > 0) {
            average = (double) getSum() / (double) count;
        }

        return average;
    }

    /**
     * Reads only the in-memory map without calling maybeInit, so stored values count only after
     * accept or getTimeStartedStats has loaded them.
     */
    public final long getCount() {
        long count = 0;
        for (LongSummaryStatistics value: stats.values()) {
            count += value.count;
        }
        return count;
    }

    /**
     * Returns Long.MIN_VALUE when no names are recorded; getMin likewise returns Long.MAX_VALUE.
     */
    public final long getMax() {
        long max = Long.MIN_VALUE;
        for (LongSummaryStatistics value: stats.values()) {
            if (value.max > max) {
                max = value.max;
            }
        }
        return max;
    }

    public final long getMin() {
        long min = Long.MAX_VALUE;
        for (LongSummaryStatistics value: stats.values()) {
            if (value.min < min) {
                min = value.min;
            }
        }
        return min;
    }

    @NonNull
    public final Map<String, LongSummaryStatistics> getStats() {
        // Only the map is copied; its values are the same live LongSummaryStatistics objects.
        return new HashMap<>(stats);
    }

    public final long getSum() {
        long sum = 0;
        for (LongSummaryStatistics value: stats.values()) {
            sum += value.sum;
        }
        return sum;
    }

    public final long getTimeStartedStats() {
        try {
            maybeInit();
            SimpleDateFormat sdf = ISO8601_FORMAT.get();
            // If the stored start time cannot be parsed, the current time is returned instead.
            return sdf.parse(startTimeIso8601).getTime();
        } catch(ParseException e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * The volatile flag skips the lock once loading is done, and the lock is on the class, so all
     * instances share it. Each record is split on commas; for example, "com.x.Foo,3,45,10,20"
     * gives count 3, sum 45, min 10 and max 20.
     */
    private void maybeInit() {
        if (!inited) {
            synchronized(NamedDurationSummaryStats.class) {
                if (inited) { return; };
                SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                Map<String, ? > saved = preferences.getAll();

                Set<String> preferenceKeys = saved.keySet();
                if (preferenceKeys.size() != 0) {
                    // only the first key is read because only the first key is ever written
                    startTimeIso8601 = preferenceKeys.iterator().next();
                    Object stringSet = saved.get(startTimeIso8601);
                    // A stored value that is not a set yields no records, though its key is still
                    // kept as the start time.
                    Set<String> data = stringSet instanceof Set ? (Set<String>) stringSet : Collections.emptySet();
                    for (String value : data) {
                        String[] split = value.split(",");
                        String name = split[0];
                        long count = Long.parseLong(split[1]);
                        long sum = Long.parseLong(split[2]);
                        long min = Long.parseLong(split[3]);
                        long max = Long.parseLong(split[4]);
                        LongSummaryStatistics summaryStatistics = new LongSummaryStatistics(count, sum, min, max);
                        stats.put(name, summaryStatistics);
                    }
                } else {
                    startTimeIso8601 = ISO8601_FORMAT.get().format(new Date());
                }
                // The flag is set last, after the map and start time are filled, so a thread that
                // reads true sees both.
                inited = true;
            }
        }

    }

    /**
     * Produces the same record format that maybeInit parses.
     */
    private Set<String> serializeStats() {
        HashSet<String> serialized = new HashSet<>(stats.size());
        for (Map.Entry<String, LongSummaryStatistics> stat : stats.entrySet()) {
            String key = stat.getKey();
            LongSummaryStatistics rollup = stat.getValue();
            serialized.add(String.format("%s,%d,%d,%d,%d", key, rollup.count, rollup.sum, rollup.min, rollup.max));
        }
        return serialized;
    }

    private void saveStatsIfDue() {
        // Example: with the default 300000 ms, a call 301000 ms after the last save writes, and
        // later calls skip writing until another full interval passes.
        if (System.currentTimeMillis() - lastSavedMillis > saveThrottleMillis) {
            lastSavedMillis = System.currentTimeMillis();
            context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                    .edit()
                    //only the first key is read because only the first key is ever written
                    .putStringSet(startTimeIso8601, serializeStats()).apply();
        }
    }

    /**
     * Sets the minimum interval between writes of the accumulated values to persistent storage.
     * @param saveThrottleMillis The period defining how frequently we'll write
     *                           the accumulated values.
     */
    public void setSaveThrottling(long saveThrottleMillis) {
        this.saveThrottleMillis = saveThrottleMillis;
    }

    /**
     * Creates the record for the resolved name on first use, adds the value, then may trigger a
     * throttled save.
     */
    public void accept(@NonNull Object key, long value) {
        maybeInit();
        String keyName = classNameForDelegator(key);
        LongSummaryStatistics keyStats = stats.get(keyName);
        if (keyStats == null) {
            stats.put(keyName, keyStats = new LongSummaryStatistics());
        }
        keyStats.accept(value);
        saveStatsIfDue();
    }

    public void reset() {
        // apply keeps the UI thread from blocking on the write; elsewhere commit finishes the
        // write before the map is replaced.
        boolean calledFromUiThread = UiThreadUtils.checkUIThread();
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().clear();
        if (calledFromUiThread) {
            editor.apply();
        } else {
            editor.commit();
        }
        // inited stays true, so the cleared storage is not reloaded, and the next save writes
        // under the new start-time key.
        stats = new ConcurrentHashMap<>();
        startTimeIso8601 = ISO8601_FORMAT.get().format(new Date());
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Entries are sorted by name, and each line is the name followed directly by its braced
        // stats.
        TreeSet<Map.Entry<String, NamedDurationSummaryStats.LongSummaryStatistics>> set = new TreeSet<>(
                new Comparator<Map.Entry<String, NamedDurationSummaryStats.LongSummaryStatistics>>() {
                    @Override
                    public int compare(Map.Entry<String, NamedDurationSummaryStats.LongSummaryStatistics> set, Map.Entry<String, NamedDurationSummaryStats.LongSummaryStatistics> other) {
                        return set.getKey().compareTo(other.getKey());
                    }
                });
        set.addAll(stats.entrySet());
        for (Map.Entry<String, NamedDurationSummaryStats.LongSummaryStatistics> stat : set) {
            result.append(stat.getKey()).append(stat.getValue().toString()).append(System.lineSeparator());
        }
        return result.toString();
    }

    @NonNull
    public String getName() {
        return prefsName;
    }
}
