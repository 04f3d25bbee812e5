package com.yahoo.mobile.client.crashmanager.collectors;

import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.RangeMap;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class for collecting details from minidump/microdump
 * files.
 */
public final class DumpFileCollector {
    /**
     * Only the file name is kept, so the digest does not depend on the directory the library was
     * loaded from.
     */
    private static String getBaseName(String name) {
        File file = new File(name);
        return file.getName();
    }

    /**
     * Addresses can be up to 16 hex digits, which can exceed the signed long range, so base and
     * size are held as BigInteger.
     */
    private static class Module {
        final BigInteger base;
        final BigInteger size;
        final String name;

        Module(BigInteger base, BigInteger size, String name) {
            this.base = base;
            this.size = size;
            this.name = name;
        }

        @Override
        public String toString() {
            return "<Module base=0x" + base.toString(16) +
                    " size=0x" + size.toString(16) + " name=" + name + ">";
        }
    }

    /**
     * Regular expression used to parse a module declaration line.
     * Format: "M <base> <hex> <size> <33 hex digits> <path>"
     *            1: base address in hex
     *            2: size in hex
     *            3: module path
     */
    private static final Pattern MODULE_LINE_PATTERN =
            Pattern.compile("^M ([0-9A-F]{8,16}) [0-9A-F]{8,16} ([0-9A-F]{8,16})"
                    + " [0-9A-F]{33} (.*)$");


    /**
     * Regular expression used to parse a frame declaration line.
     * Examples:
     *
     * F 446BC010
     * F 446BC010 ABCDAEF0 ...
     */
    private static final Pattern FRAME_LINE_PATTERN =
            Pattern.compile("^F ([0-9A-F]{8,16})(?: .*|$)");

    /**
     * Parse a single microdump line corresponding to a loaded module / library.
     * Errors are logged through the Log facility.
     *
     * @param line Input line.
     * @return Parsed module info.
     */
    private static Module parseModuleLine(String line) {
        // matches() must cover the whole line; lines of any other shape give null and are skipped
        // by the caller.
        Matcher matcher = MODULE_LINE_PATTERN.matcher(line);
        if (!matcher.matches()) {
            return null;
        }
        Module currentModule = null;

        try {
            currentModule = new Module(new BigInteger(matcher.group(1), 16),
                    new BigInteger(matcher.group(2), 16),
                    getBaseName(matcher.group(3)));
        } catch (NumberFormatException e) {
            Log.exception(e, "in DumpFileCollector.parseModuleLine(%s)", line);
        }
        return currentModule;
    }

    /**
     * Parse a microdump frame line, looking for the program counter.
     *
     * @param line Input line.
     * @return the PC address. If it fails to parse the program address, null is
     *         returned.
     */
    private static BigInteger parseFrameAddress(String line) {
        Matcher matcher = FRAME_LINE_PATTERN.matcher(line);
        if (!matcher.matches()) {
            return null;
        }
        BigInteger pc;
        try {
            pc = new BigInteger(matcher.group(1), 16);
        } catch (NumberFormatException e) {
            Log.exception(e, "in DumpFileCollector.parseFrameLine(%s)", line);
            return null;
        }
        return pc;
    }

    /**
     * Builds one "name+0xoffset;" entry per frame that falls inside a declared module. For
     * example, a module at base 1000 and a frame at 1234 give "libfoo.so+0x234;". Offsets are
     * relative to the module base, so the same crash loaded at a different address gives the same
     * input. A module must appear before the frames that point into it; earlier frames are
     * dropped.
     */
    private static String readMicrodumpDigestInput(BufferedReader reader) throws IOException {
        StringBuilder buf = new StringBuilder();

        RangeMap map = new RangeMap();

        String line;
        while ((line = reader.readLine()) != null) {
            if (line.startsWith("M ")) {
                Module module = parseModuleLine(line);
                if (module != null) {
                    map.putRange(module.base, module.size, module.name);
                }
            } else if (line.startsWith("F ")) {
                BigInteger pc = parseFrameAddress(line);
                if (pc != null) {
                    // Null means no module covers pc; that frame adds nothing.
                    RangeMap.Range range = map.getRange(pc);
                    if (range != null) {
                        BigInteger offset = pc.subtract(range.base());
                        // BigInteger.toString(16) gives lowercase hex with no leading zeros.
                        buf.append(range.entry() + "+0x" + offset.toString(16) + ";");
                    }
                }
            }
        }
        return buf.toString();
    }

    /**
     * Type of a dump file.
     */
    public enum DumpFileType { MINIDUMP, MICRODUMP, UNKNOWN }

    private static final byte[] MINIDUMP_MAGIC_MDMP =
            new byte[] { 0x4d, 0x44, 0x4d, 0x50 }; // "MDMP"
    private static final byte[] MINIDUMP_MAGIC_PMDM =
            new byte[] { 0x50, 0x4d, 0x44, 0x4d }; // "PMDM"

    /**
     * Accepts the minidump signature in either byte order.
     */
    private static boolean isMinidumpMagic(byte[] magic) {
        return Arrays.equals(magic, MINIDUMP_MAGIC_MDMP) ||
                Arrays.equals(magic, MINIDUMP_MAGIC_PMDM);
    }

    // Microdump files start with "Micr" (0x4d 0x69 0x63 0x72) or "----" (0x2d...).
    private static final byte[] MICRODUMP_MAGIC =
            new byte[] { 0x4d, 0x69, 0x63, 0x72 }; // Micr.*
    private static final byte[] MICRODUMP_MAGIC_ALT =
            new byte[] { 0x2d, 0x2d, 0x2d, 0x2d }; // ----.*

    /**
     * Matches either of the two accepted microdump openings.
     */
    private static boolean isMicrodumpMagic(byte[] magic) {
        return Arrays.equals(magic, MICRODUMP_MAGIC_ALT) ||
                Arrays.equals(magic, MICRODUMP_MAGIC);
    }

    /**
     * Get the type of the dump file.
     * @return The type of the dump file.
     */
    public static DumpFileType getDumpFileType(File dumpFile) {
        FileInputStream reader = null;
        try {
            reader = new FileInputStream(dumpFile);
            final int bufSize = 4;
            byte[] buf = new byte[bufSize];
            // Empty files and files under 4 bytes are UNKNOWN.
            if (reader.read(buf, 0, bufSize) != bufSize) {
                return  DumpFileType.UNKNOWN;
            }
            if (isMinidumpMagic(buf)) {
                return DumpFileType.MINIDUMP;
            } else if (isMicrodumpMagic(buf)) {
                return DumpFileType.MICRODUMP;
            }
        } catch (IOException e) {
            // A missing or unreadable file is logged and falls through to UNKNOWN.
            Log.exception(e, "in DumpFileCollector.getDumpFileType");
        } finally {
            Util.safeClose(reader);
        }
        return DumpFileType.UNKNOWN;
    }

    /**
     * Dump file stack trace digest.
     * @param dumpFile File to process.
     * @return Dump file stack trace digest.
     */
    public static String collectStackTraceDigest(File dumpFile) {
        // Only microdumps are line-oriented text; minidumps and unknown files get no digest.
        if (getDumpFileType(dumpFile) != DumpFileType.MICRODUMP) {
            return null;
        }

        String digestInput = null;
        FileInputStream fin = null;
        BufferedReader reader = null;
        try {
            fin = new FileInputStream(dumpFile);
            reader = new BufferedReader(
                                      new InputStreamReader(fin, StandardCharsets.UTF_8));
            digestInput = readMicrodumpDigestInput(reader);
        } catch (IOException e) {
            Log.exception(e, "in DumpFileCollector.collectStackTraceDigest");
            return null;
        } finally {
            // Closing the reader also closes fin. fin is closed separately for the case where the
            // reader was never created.
            Util.safeClose(reader);
            Util.safeClose(fin);
        }

        // A dump with no frames resolved to a module gives null rather than a hash of empty input.
        if (digestInput == null || digestInput.length() == 0) {
            return null;
        }

        // SHA-1 of the UTF-8 input, as hex.
        return Util.toHexString(Util.getSha1Digest(Util.toUtf8(digestInput)));
    }
}
