/*
 * Keeps a snapshot of app and device context in one fixed-layout byte buffer, which getBuffer
 * exposes and which the file constructor can read back from disk. The first constructor writes
 * start-up values into every slot. It then creates a YCrashContextHelper whose callbacks land in
 * the synchronized on* methods, and these rewrite single slots as lifecycle, configuration,
 * network, disk, memory and VM figures change. Callers set the release name, username and up to
 * ten tags through the update methods. The file constructor instead loads a saved block and keeps
 * it only if its size and leading marker match, leaving buffer null otherwise. String reads and
 * writes move the buffer's shared position, so after construction the buffer is read or written
 * only through methods synchronized on this object.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;
import android.content.res.Configuration;
import android.net.NetworkInfo;

import com.yahoo.mobile.client.crashmanager.collectors.GooglePlayServicesCollector;
import com.yahoo.mobile.client.crashmanager.collectors.PackageManagerCollector;
import com.yahoo.mobile.client.crashmanager.collectors.ProcFileCollector;
import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

class YCrashContext
{
    /**
     * Immutable decoded copy of every slot, with network state, network type and orientation codes
     * turned into names. It is built only by createContextInfo, so all fields come from a single
     * locked read.
     */
    public final static class ContextInfo {
        public final String appInstallerName;
        public final int appIsInstant;
        public final int appProcessId;
        public final String appReleaseName;
        public final long appStartTime;
        public final String appState;
        public final int appVersionCode;
        public final String devCarrierName;
        public final String devLocaleName;
        public final String devOrientation;
        public final long diskBytesFree;
        public final long diskBytesTotal;
        public final long memoryBytesTotal;
        public final long memoryBytesUsed;
        public final long memoryBytesVmPeak;
        public final long memoryBytesVmRSS;
        public final long memoryBytesVmSize;
        public final String netState;
        public final String netType;
        public final String username;
        // derived
        public final Map<String,String> tags;

        /**
         * Runs while createContextInfo holds the context's lock, so the copy cannot mix values
         * from before and after an update.
         */
        private ContextInfo(YCrashContext context) {
            // constant values
            appInstallerName = context.getInstallerName();
            appIsInstant = context.getAppIsInstant();
            appProcessId = context.getProcessId();
            appReleaseName = context.getReleaseName();
            appStartTime = context.getStartTime();
            // appState is null when the stored ordinal is UNKNOWN's, because that constant carries
            // a null value.
            appState = context.getAppState().value;
            appVersionCode = context.getVersionCode();
            // A string slot whose stored length is zero reads back as an empty string, not null.
            devCarrierName = context.getCarrierName();
            devLocaleName = context.getLocaleName();
            devOrientation = orientationName(context.getOrientation());
            // changing values
            diskBytesFree = context.getDiskBytesFree();
            diskBytesTotal = context.getDiskBytesTotal();
            memoryBytesTotal = context.getMemoryBytesTotal();
            memoryBytesUsed = context.getMemoryBytesUsed();
            memoryBytesVmPeak = context.getVmPeak();
            memoryBytesVmRSS = context.getVmRss();
            memoryBytesVmSize = context.getVmSize();
            netState = netStateName(context.getNetState());
            netType = netTypeName(context.getNetType());
            // optional value
            username = context.getUsername();
            // derived value
            tags = context.getTags();
        }
    }

    /**
     * Written as four UTF-16 chars (8 bytes) at offset 0; the file constructor rejects any block
     * that does not start with them.
     */
    private final static char[] magicChars = {'Y','C','T','X'};
    private final static String magic = new String(magicChars);
    /**
     * Limits count chars. Each char takes 2 bytes in the buffer, so a string slot is a 4-byte
     * length followed by 2*limit bytes.
     */
    private final static int MAX_TAG_KEY_LENGTH = 20;
    private final static int MAX_TAG_VALUE_LENGTH = 100;
    private final static int MAX_STRING_LENGTH = 100;

    // offsets to the constant values
    private final static int layoutBase = 2*magicChars.length;
    /**
     * A string slot is Integer.BYTES + 2*MAX_STRING_LENGTH = 204 bytes, so the installer name at
     * layoutBase (8) ends at 212, where the instant flag starts. Each later offset adds the size
     * of the slot before it. Inserting or resizing a slot therefore shifts every following offset
     * and changes bufferSize, and saved files of the old size then fail the length check in the
     * file constructor.
     */
    private final static int instantOffset = layoutBase + 204;
    private final static int processIdOffset = instantOffset + Integer.BYTES;
    private final static int releaseNameOffset = processIdOffset + Integer.BYTES;
    private final static int startTimeOffset = releaseNameOffset + Integer.BYTES + 2*MAX_STRING_LENGTH;
    private final static int appStateOffset = startTimeOffset + Long.BYTES;
    private final static int versionCodeOffset = appStateOffset + Integer.BYTES;
    private final static int carrierNameOffset = versionCodeOffset + Integer.BYTES;
    private final static int localeNameOffset = carrierNameOffset + Integer.BYTES + 2*MAX_STRING_LENGTH;
    private final static int orientationOffset = localeNameOffset + Integer.BYTES + 2*MAX_STRING_LENGTH;

    // offsets of the changing values
    private final static int diskBytesFreeOffset = orientationOffset + Integer.BYTES;
    private final static int diskBytesTotalOffset = diskBytesFreeOffset + Long.BYTES;
    private final static int memoryBytesTotalOffset = diskBytesTotalOffset + Long.BYTES;
    private final static int memoryBytesUsedOffset = memoryBytesTotalOffset + Long.BYTES;
    private final static int vmPeakOffset = memoryBytesUsedOffset + Long.BYTES;
    private final static int vmRssOffset = vmPeakOffset + Long.BYTES;
    private final static int vmSizeOffset = vmRssOffset + Long.BYTES;
    /**
     * After orientation at 848 come seven 8-byte longs from 852 to 900, then network state at 908
     * and network type at 912.
     */
    private final static int netStateOffset = vmSizeOffset + Long.BYTES;
    private final static int netTypeOffset = netStateOffset + Integer.BYTES;
    private final static int usernameOffset = netTypeOffset + Integer.BYTES;

    // offsets of the tags
    private static int nextOffset = usernameOffset + Integer.BYTES + 2*MAX_STRING_LENGTH;
    /**
     * Ten tag slots start after the username slot, at 1120. Each is a 44-byte key slot (4 + 2*20)
     * followed by a value slot sized with MAX_STRING_LENGTH. MAX_TAG_VALUE_LENGTH must therefore
     * not exceed MAX_STRING_LENGTH, or tag values would run into the next slot.
     */
    private final static int[] tagOffsets = new int[10];
    static {
        // Each step is 4 + 200 + 4 + 40 = 248 bytes, so slot i starts at 1120 + 248*i, the last at
        // 3352, and nextOffset ends at 3600.
        for (int i=0; i<tagOffsets.length; i++) {
            tagOffsets[i] = nextOffset;
            nextOffset += Integer.BYTES + 2*MAX_STRING_LENGTH + Integer.BYTES + 2*MAX_TAG_KEY_LENGTH;
        }
    };
    /**
     * Must stay declared after the static block, because static initializers run in textual order
     * and it would otherwise capture nextOffset before the tag slots are added. With the current
     * limits it is 3600.
     */
    private final static int bufferSize = nextOffset;

    // context is kept in memory in a direct nio buffer
    private final ByteBuffer buffer;

    // helper to assure context recording
    private final YCrashContextHelper helper;

    // control flags for collectors
    private int startedCount = 0;
    /**
     * Counts of activities currently started and resumed, used only to derive the app state in
     * onLifecycleEvent.
     */
    private int resumedCount = 0;
    /**
     * Copied from the config in the constructor. When a flag is false, the matching updates are
     * dropped and its slot keeps its initial empty value.
     */
    private boolean includeCarrierName = true;
    private boolean includeLocaleName = true;

    YCrashContext(Application application, YCrashManagerConfig.FrozenConfig config, long startTime, int releaseCode) {
        // Forwards each helper update to a synchronized on* method, because the helper reports
        // from several threads.
        final YCrashContextHelper.Callback callback = new YCrashContextHelper.Callback() {
            @Override
            public void activityLifecycleUpdated(YCrashContextHelper.LifecycleEvent event) {
                onLifecycleEvent(event);
            }

            @Override
            public void configurationUpdated(Configuration configuration) {
                onConfigurationUpdated(configuration);
            }

            @Override
            public void connectivityUpdated(NetworkInfo info) {
                onConnectivityUpdated(info);
            }

            @Override
            public void diskUsageUpdated(long bytesFree, long bytesTotal) {
                onDiskUsageUpdated(bytesFree, bytesTotal);
            }

            @Override
            public void memoryUsageUpdated(long bytesUsed, long bytesTotal) {
                onMemoryUsageUpdated(bytesUsed, bytesTotal);
            }

            @Override
            public void operatorNameUpdated(String operatorName) {
                onOperatorNameUpdated(operatorName);
            }

            @Override
            public void vmStatusUpdated(ProcFileCollector.VmStatus vmStatus) {
                onVmStatusUpdated(vmStatus);
            }
        };
        Log.debug("YCrashContext BUFFER_SIZE=%d", bufferSize);
        // The marker and every slot are written before the helper exists, so no callback can race
        // these initial writes.
        buffer = ByteBuffer.allocateDirect(bufferSize);
        // asCharBuffer starts at position 0 and keeps its own position, so the 8-byte marker is
        // written without moving buffer's position.
        buffer.asCharBuffer().put(magicChars);
        // write constant values
        setInstallerName(PackageManagerCollector.getInstallerPackageName(application));
        setAppIsInstant(GooglePlayServicesCollector.collectInstantAppStatus(application));
        setProcessId(android.os.Process.myPid());
        // Release name, carrier and locale start empty. Helper callbacks fill in carrier and
        // locale; only updateReleaseName sets the release name.
        setReleaseName(null);
        setStartTime(startTime);
        // No activity has been counted yet; onLifecycleEvent recomputes the state on every event.
        setAppState(AppState.BACKGROUND);
        setVersionCode(releaseCode);
        setCarrierName(null);
        setLocaleName(null);
        // 0 is Configuration.ORIENTATION_UNDEFINED, which orientationName shows as an empty string
        // until the first configuration update.
        setOrientation(0);
        // initialize changing values
        setDiskBytesFree(0L);
        setDiskBytesTotal(0L);
        setMemoryBytesTotal(0L);
        setMemoryBytesUsed(0L);
        setVmPeak(0L);
        setVmRss(0L);
        setVmSize(0L);
        // -2 marks the network state and type as unknown
        setNetState(-2);
        setNetType(-2);
        setUsername(null);
        // initialize tags
        for (int offset : tagOffsets) {
            // Clears all ten slots so that getTags returns an empty map until updateTags runs.
            setTag(offset, null, null);
        }
        // store control flags
        includeCarrierName = config.includeCarrierName;
        // The flags are stored before the helper is created, because the helper starts delivering
        // updates at once and those updates read them. includeCarrierName also decides whether the
        // helper listens for telephony changes at all.
        includeLocaleName = config.includeLocaleName;
        // start monitoring the context
        helper = new YCrashContextHelper(application, callback, includeCarrierName);
    }

    /*
     * update interface
     */

    public synchronized void updateReleaseName(String releaseName) {
        // buffer is null only when the file constructor rejected its input.
        if (buffer == null) {
            throw new IllegalStateException("setReleaseName called on read-only context");
        }
        setReleaseName(releaseName);
    }

    /**
     * Replaces all ten tag slots. Entries are written in the map's iteration order, skipping any
     * whose key or value Util.isEmpty reports as empty; the remaining slots are cleared, and a
     * null map clears them all. For example, a map of twelve usable entries fills slots 0 to 9 and
     * drops two entries, which two depending on the map's order.
     */
    public synchronized void updateTags(Map<String,String> tags) {
        if (buffer == null) {
            throw new IllegalStateException("setTags called on read-only context");
        }
        int t = 0;
        if (tags != null) {
            for (Map.Entry<String,String> entry : tags.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!Util.isEmpty(key) && !Util.isEmpty(value)) {
                    setTag(tagOffsets[t++], key, value);
                    // Stops once slot 9 is written, so t never indexes past tagOffsets.
                    if (t >= tagOffsets.length) {
                        break;
                    }
                }
            }
        }
        // reset remaining tags
        while (t < tagOffsets.length) {
            // Clears slots left over from an earlier, larger tag set.
            setTag(tagOffsets[t++], null, null);
        }
    }

    public synchronized void updateUsername(String username) {
        if (buffer == null) {
            throw new IllegalStateException("setUsername called on read-only context");
        }
        setUsername(username);
    }

    /*
     * accessors
     */

    Buffer getBuffer() {
        // Returns the live buffer without taking the lock; it is null for a rejected file.
        return buffer;
    }

    /**
     * Returns null when the file constructor rejected its input, otherwise a snapshot taken under
     * this object's lock.
     */
    synchronized ContextInfo createContextInfo() {
        if (buffer == null) {
            return null;
        }
        return new ContextInfo(this);
    }

    /*
     * getters
     */

    public synchronized Map<String,String> getTags() {
        // Rebuilds the map from the slots, skipping slots with an empty key or value. Two slots
        // with equal stored keys, such as keys cut to the same first 20 chars, collapse into one
        // entry that holds the later slot's value.
        HashMap<String,String> results = new HashMap<>(tagOffsets.length);
        for (int offset : tagOffsets) {
            Tag tag = readTag(offset);
            if (!Util.isEmpty(tag.key) && !Util.isEmpty(tag.value)) {
                results.put(tag.key, tag.value);
            }
        }

        return results;
    }

    public synchronized String getUsername() {
        return getStoredUsername();
    }

    private String getInstallerName() {
        return readString(layoutBase);
    }

    private int getAppIsInstant() {
        return buffer.getInt(instantOffset);
    }

    private int getProcessId() {
        return buffer.getInt(processIdOffset);
    }

    private String getReleaseName() {
        return readString(releaseNameOffset);
    }

    private long getStartTime() {
        return buffer.getLong(startTimeOffset);
    }

    private String getStoredUsername() {
        return readString(usernameOffset);
    }

    private AppState getAppState() {
        // Indexes values() by the ordinal written by setAppState, so reordering the enum changes
        // how saved blocks decode.
        return AppState.values()[buffer.getInt(appStateOffset)];
    }

    private int getVersionCode() {
        return buffer.getInt(versionCodeOffset);
    }

    private String getCarrierName() {
        return readString(carrierNameOffset);
    }

    private String getLocaleName() {
        return readString(localeNameOffset);
    }

    private int getOrientation() {
        return buffer.getInt(orientationOffset);
    }

    private long getDiskBytesFree() {
        return buffer.getLong(diskBytesFreeOffset);
    }

    private long getDiskBytesTotal() {
        return buffer.getLong(diskBytesTotalOffset);
    }

    private long getMemoryBytesTotal() {
        return buffer.getLong(memoryBytesTotalOffset);
    }

    private long getMemoryBytesUsed() {
        return buffer.getLong(memoryBytesUsedOffset);
    }

    private long getVmPeak() {
        return buffer.getLong(vmPeakOffset);
    }

    private long getVmRss() {
        return buffer.getLong(vmRssOffset);
    }

    private long getVmSize() {
        return buffer.getLong(vmSizeOffset);
    }

    private int getNetState() {
        return buffer.getInt(netStateOffset);
    }

    private int getNetType() {
        return buffer.getInt(netTypeOffset);
    }

    /*
     * helpers for updating static and dynamic values
     */

    private synchronized void onLifecycleEvent(YCrashContextHelper.LifecycleEvent event) {
        // Counts are clamped at zero, so an unmatched PAUSED or STOPPED is logged instead of
        // driving a count negative. The state is ACTIVE if any activity is resumed, else INACTIVE
        // if any is started, else BACKGROUND. For example, with two started and one resumed, a
        // PAUSED leaves resumedCount 0 and startedCount 2, giving INACTIVE.
        switch (event) {
            case STARTED: startedCount++; break;
            case RESUMED: resumedCount++; break;
            case PAUSED:
                if (resumedCount > 0) {
                    resumedCount--;
                } else {
                    Log.warn("YCrashContext.updateAppState PAUSED not expected");
                }
                break;
            case STOPPED:
                if (startedCount > 0) {
                    startedCount--;
                } else {
                    Log.warn("YCrashContext.updateAppState STOPPED not expected");
                }
                break;
        }
        setAppState(
                (resumedCount > 0) ? AppState.ACTIVE :
                        (startedCount > 0) ? AppState.INACTIVE :
                                AppState.BACKGROUND);
    }

    private synchronized void onOperatorNameUpdated(String operatorName) {
        if (includeCarrierName) {
            setCarrierName(operatorName);
        }
    }

    private synchronized void onConfigurationUpdated(Configuration configuration) {
        if (includeLocaleName) {
            setLocaleName(configuration.locale.toString());
        }
        // Orientation is stored even when locale names are excluded.
        setOrientation(configuration.orientation);
    }

    private synchronized void onDiskUsageUpdated(long bytesFree, long bytesTotal) {
        setDiskBytesFree(bytesFree);
        setDiskBytesTotal(bytesTotal);
    }

    private synchronized void onMemoryUsageUpdated(long bytesUsed, long bytesTotal) {
        setMemoryBytesUsed(bytesUsed);
        setMemoryBytesTotal(bytesTotal);
    }

    private synchronized void onConnectivityUpdated(NetworkInfo info) {
        // -1 records that there is no active network: a null NetworkInfo shows as offline for both
        // state and type, unlike the initial -2, which shows as unknown.
        int state = -1;
        int type = -1;
        if (info != null) {
            // Stores the NetworkInfo.State ordinal, which netStateName maps back through
            // State.values().
            state = info.getState().ordinal();
            type = info.getType();
        }
        setNetState(state);
        setNetType(type);
    }

    private synchronized void onVmStatusUpdated(ProcFileCollector.VmStatus vmStatus) {
        setVmPeak(vmStatus.bytesVmPeak);
        setVmRss(vmStatus.bytesVmRSS);
        setVmSize(vmStatus.bytesVmSize);
    }

    /*
     * Setters
     */

    private void setAppIsInstant(int value) {
        buffer.putInt(instantOffset, value);
    }

    private void setInstallerName(String value) {
        writeString(layoutBase, value);
    }

    private void setProcessId(int processId) {
        buffer.putInt(processIdOffset, processId);
    }

    private void setReleaseName(String releaseName) {
        writeString(releaseNameOffset, releaseName);
    }

    private void setStartTime(long startTime) {
        buffer.putLong(startTimeOffset, startTime);
    }

    private void setAppState(AppState value) {
        buffer.putInt(appStateOffset, value.ordinal());
    }

    private void setVersionCode(int value) {
        buffer.putInt(versionCodeOffset, value);
    }

    private void setCarrierName(String value) {
        writeString(carrierNameOffset, value);
    }

    private void setLocaleName(String value) {
        writeString(localeNameOffset, value);
    }

    private void setOrientation(int value) {
        buffer.putInt(orientationOffset, value);
    }

    private void setDiskBytesFree(long value) {
        buffer.putLong(diskBytesFreeOffset, value);
    }

    private void setDiskBytesTotal(long value) {
        buffer.putLong(diskBytesTotalOffset, value);
    }

    private void setMemoryBytesTotal(long value) {
        buffer.putLong(memoryBytesTotalOffset, value);
    }

    private void setMemoryBytesUsed(long value) {
        buffer.putLong(memoryBytesUsedOffset, value);
    }

    private void setVmPeak(long value) {
        buffer.putLong(vmPeakOffset, value);
    }

    private void setVmRss(long value) {
        buffer.putLong(vmRssOffset, value);
    }

    private void setVmSize(long value) {
        buffer.putLong(vmSizeOffset, value);
    }

    private void setNetState(int netState) {
        buffer.putInt(netStateOffset, netState);
    }

    private void setNetType(int netType) {
        buffer.putInt(netTypeOffset, netType);
    }

    private void setUsername(String value) {
        writeString(usernameOffset, value);
    }

    /**
     * The value slot starts right after the 44-byte key slot, at offset + 4 + 2*20, the same
     * offset readTag uses.
     */
    private void setTag(int offset, String key, String value) {
        writeStringLimited(offset, key, MAX_TAG_KEY_LENGTH);
        writeStringLimited(offset + Integer.BYTES + 2*MAX_TAG_KEY_LENGTH, value, MAX_TAG_VALUE_LENGTH);
    }

    /*
     * helpers for accessing the context
     */

    private static String netStateName(int netState) {
        // A non-negative code inside the State range gives the enum name; for example, 1 gives
        // CONNECTED. Any other code, including negatives other than -1 and -2, comes back as its
        // number.
        NetworkInfo.State[] states = NetworkInfo.State.values();
        switch (netState) {
            case -1: return "offline";
            case -2: return "unknown";
            default:
                if (netState >= 0 && netState < states.length) {
                    return states[netState].name();
                }
                return Integer.toString(netState);
        }
    }

    private static String netTypeName(int netType) {
        switch (netType) {
            case -1: return "offline";
            case -2: return "unknown";
            default:
                // Names come from the ConnectivityManager TYPE_ constants found by reflection; a
                // code with no such constant falls back to its number.
                String typeName = YCrashContextHelper.getNetworkTypeName(netType);
                return (typeName == null) ? Integer.toString(netType) : typeName;
        }
    }

    private static String orientationName(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: return "landscape";
            case Configuration.ORIENTATION_PORTRAIT: return "portrait";
            // Any code not matched here comes out as its decimal string.
            case 3: return "square";
            case Configuration.ORIENTATION_UNDEFINED: return "";
            default: return Integer.toString(orientation);
        }
    }

    /**
     * Moves buffer's position to the slot and reads the length int, which counts chars. The char
     * view then starts right after that int, so limit(bytes) takes exactly that many chars; a
     * stored 5, for example, reads the next 10 bytes.
     */
    private String readString(int offset) {
        ((Buffer) buffer).position(offset);
        int bytes = buffer.getInt();
        if (bytes == 0) {
            return "";
        }
        return ((Buffer) buffer.asCharBuffer()).limit(bytes).toString();
    }

    private Tag readTag(int offset) {
        String key = readString(offset);
        String value = readString(offset + Integer.BYTES + 2*MAX_TAG_KEY_LENGTH);

        return new Tag(key, value);
    }

    private void writeString(int offset, String value) {
        writeStringLimited(offset, value, MAX_STRING_LENGTH);
    }

    /**
     * Stores at most limit chars: a 30-char key with limit 20 stores a length of 20 and its first
     * 20 chars. When value is null after trimming, the length is 0. Old chars past the new length
     * stay in the slot, but reads stop at the stored length.
     */
    private void writeStringLimited(int offset, String value, int limit) {
        value = Util.trimString(value, limit);
        ((Buffer) buffer).position(offset);
        int length = Math.min((value == null) ? 0 : value.length(), limit);
        buffer.putInt(length);
        if (length > 0) {
            // The char view begins after the length int, so the chars occupy offset + 4 onward, 2
            // bytes each.
            buffer.asCharBuffer().put(value, 0, length);
        }
    }

    /*
     * additional constructor
     */

    YCrashContext(File file) throws FileNotFoundException {
        // Keeps the block only if the file is exactly bufferSize bytes, a single read fills it and
        // it starts with the marker. Otherwise buffer stays null, so createContextInfo returns
        // null and the update methods throw. No helper is created, so no monitoring runs.
        // FileNotFoundException comes from opening the stream.
        Log.debug("YCrashContext from %s", file);
        helper = null;
        ByteBuffer tempBuffer = ByteBuffer.allocate(bufferSize);
        if (file.length() != tempBuffer.capacity()) {
            Log.error("YCrashContext invalid file length %s != %s", file.length(), tempBuffer.capacity());
            buffer = null;
        } else {
            FileInputStream fileIS = new FileInputStream(file);
            int result = 0;
            FileChannel fileChannel = fileIS.getChannel();
            try {
                // A short read counts as failure below, as does an IOException, which sets result
                // to 0.
                result = fileChannel.read(tempBuffer);
            } catch (IOException e) {
                Log.exception(e, "while reading context");
                result = 0;
            }
            Util.safeClose(fileChannel);
            Util.safeClose(fileIS);
            if (result != tempBuffer.capacity()) {
                Log.error("YCrashContext unexpected read size %s != %s", result, tempBuffer.capacity());
                buffer = null;
            } else {
                ((Buffer) tempBuffer).position(0);
                String foundMagic = ((Buffer) tempBuffer.asCharBuffer()).limit(magicChars.length).toString();
                if (!foundMagic.equals(magic)) {
                    Log.error("YCrashContext invalid magic: '%s'", foundMagic);
                    buffer = null;
                } else {
                    buffer = tempBuffer;
                }
            }
        }
    }

    /*
     * helper classes
     */

    private static final class Tag {
        String key, value;

        Tag(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Only the ordinal is stored, so the constants must keep their order for saved blocks to
     * decode the same. This class never stores UNKNOWN.
     */
    private enum AppState {
        BACKGROUND("background"),
        INACTIVE("inactive"),
        ACTIVE("active"),
        UNKNOWN(null);

        private final String value;

        AppState(String value) {
            this.value = value;
        }
    }
}
