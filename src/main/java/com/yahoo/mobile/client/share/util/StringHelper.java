package com.yahoo.mobile.client.share.util;

import android.net.ParseException;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * StringHelper is a utility class for handling string-related tasks.
 * This contains a collection of String methods.
 */
public final class StringHelper {
    /**
     * Indexed by a 4-bit value from 0 to 15. These lower-case digits set the case of all hex
     * output in this class.
     */
    static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * Maps each exact numeric reference, such as "&#65;", to one char. decodeHTMLCodes relies on
     * every key being "&#", at most four digits and ";".
     */
    public static final Map<String, Character> htmlCodesMap =
            new HashMap<String, Character>();

    static { // create HTML lookup
        htmlCodesMap.put("&#32;", (char) 32);
        htmlCodesMap.put("&#33;", (char) 33);
        htmlCodesMap.put("&#34;", (char) 34);
        htmlCodesMap.put("&#35;", (char) 35);
        htmlCodesMap.put("&#36;", (char) 36);
        htmlCodesMap.put("&#37;", (char) 37);
        htmlCodesMap.put("&#38;", (char) 38);
        htmlCodesMap.put("&#39;", (char) 39);
        htmlCodesMap.put("&#40;", (char) 40);
        htmlCodesMap.put("&#41;", (char) 41);
        htmlCodesMap.put("&#42;", (char) 42);
        htmlCodesMap.put("&#43;", (char) 43);
        htmlCodesMap.put("&#44;", (char) 44);
        htmlCodesMap.put("&#45;", (char) 45);
        htmlCodesMap.put("&#46;", (char) 46);
        htmlCodesMap.put("&#47;", (char) 47);
        htmlCodesMap.put("&#48;", (char) 48);
        htmlCodesMap.put("&#49;", (char) 49);
        htmlCodesMap.put("&#50;", (char) 50);
        htmlCodesMap.put("&#51;", (char) 51);
        htmlCodesMap.put("&#52;", (char) 52);
        htmlCodesMap.put("&#53;", (char) 53);
        htmlCodesMap.put("&#54;", (char) 54);
        htmlCodesMap.put("&#55;", (char) 55);
        htmlCodesMap.put("&#56;", (char) 56);
        htmlCodesMap.put("&#57;", (char) 57);
        htmlCodesMap.put("&#58;", (char) 58);
        htmlCodesMap.put("&#59;", (char) 59);
        htmlCodesMap.put("&#60;", (char) 60);
        htmlCodesMap.put("&#61;", (char) 61);
        htmlCodesMap.put("&#62;", (char) 62);
        htmlCodesMap.put("&#63;", (char) 63);
        htmlCodesMap.put("&#64;", (char) 64);
        htmlCodesMap.put("&#65;", (char) 65);
        htmlCodesMap.put("&#66;", (char) 66);
        htmlCodesMap.put("&#67;", (char) 67);
        htmlCodesMap.put("&#68;", (char) 68);
        htmlCodesMap.put("&#69;", (char) 69);
        htmlCodesMap.put("&#70;", (char) 70);
        htmlCodesMap.put("&#71;", (char) 71);
        htmlCodesMap.put("&#72;", (char) 72);
        htmlCodesMap.put("&#73;", (char) 73);
        htmlCodesMap.put("&#74;", (char) 74);
        htmlCodesMap.put("&#75;", (char) 75);
        htmlCodesMap.put("&#76;", (char) 76);
        htmlCodesMap.put("&#77;", (char) 77);
        htmlCodesMap.put("&#78;", (char) 78);
        htmlCodesMap.put("&#79;", (char) 79);
        htmlCodesMap.put("&#80;", (char) 80);
        htmlCodesMap.put("&#81;", (char) 81);
        htmlCodesMap.put("&#82;", (char) 82);
        htmlCodesMap.put("&#83;", (char) 83);
        htmlCodesMap.put("&#84;", (char) 84);
        htmlCodesMap.put("&#85;", (char) 85);
        htmlCodesMap.put("&#86;", (char) 86);
        htmlCodesMap.put("&#87;", (char) 87);
        htmlCodesMap.put("&#88;", (char) 88);
        htmlCodesMap.put("&#89;", (char) 89);
        htmlCodesMap.put("&#90;", (char) 90);
        htmlCodesMap.put("&#91;", (char) 91);
        htmlCodesMap.put("&#92;", (char) 92);
        htmlCodesMap.put("&#93;", (char) 93);
        htmlCodesMap.put("&#94;", (char) 94);
        htmlCodesMap.put("&#95;", (char) 95);
        htmlCodesMap.put("&#96;", (char) 96);
        htmlCodesMap.put("&#97;", (char) 97);
        htmlCodesMap.put("&#98;", (char) 98);
        htmlCodesMap.put("&#99;", (char) 99);
        htmlCodesMap.put("&#100;", (char) 100);
        htmlCodesMap.put("&#101;", (char) 101);
        htmlCodesMap.put("&#102;", (char) 102);
        htmlCodesMap.put("&#103;", (char) 103);
        htmlCodesMap.put("&#104;", (char) 104);
        htmlCodesMap.put("&#105;", (char) 105);
        htmlCodesMap.put("&#106;", (char) 106);
        htmlCodesMap.put("&#107;", (char) 107);
        htmlCodesMap.put("&#108;", (char) 108);
        htmlCodesMap.put("&#109;", (char) 109);
        htmlCodesMap.put("&#110;", (char) 110);
        htmlCodesMap.put("&#111;", (char) 111);
        htmlCodesMap.put("&#112;", (char) 112);
        htmlCodesMap.put("&#113;", (char) 113);
        htmlCodesMap.put("&#114;", (char) 114);
        htmlCodesMap.put("&#115;", (char) 115);
        htmlCodesMap.put("&#116;", (char) 116);
        htmlCodesMap.put("&#117;", (char) 117);
        htmlCodesMap.put("&#118;", (char) 118);
        htmlCodesMap.put("&#119;", (char) 119);
        htmlCodesMap.put("&#120;", (char) 120);
        htmlCodesMap.put("&#121;", (char) 121);
        htmlCodesMap.put("&#122;", (char) 122);
        htmlCodesMap.put("&#123;", (char) 123);
        htmlCodesMap.put("&#124;", (char) 124);
        htmlCodesMap.put("&#125;", (char) 125);
        htmlCodesMap.put("&#126;", (char) 126);
        htmlCodesMap.put("&#160;", (char) 160);
        htmlCodesMap.put("&#161;", (char) 161);
        htmlCodesMap.put("&#162;", (char) 162);
        htmlCodesMap.put("&#163;", (char) 163);
        htmlCodesMap.put("&#164;", (char) 164);
        htmlCodesMap.put("&#165;", (char) 165);
        htmlCodesMap.put("&#166;", (char) 166);
        htmlCodesMap.put("&#167;", (char) 167);
        htmlCodesMap.put("&#168;", (char) 168);
        htmlCodesMap.put("&#169;", (char) 169);
        htmlCodesMap.put("&#170;", (char) 170);
        htmlCodesMap.put("&#171;", (char) 171);
        htmlCodesMap.put("&#172;", (char) 172);
        htmlCodesMap.put("&#173;", (char) 34);
        htmlCodesMap.put("&#174;", (char) 174);
        htmlCodesMap.put("&#175;", (char) 175);
        htmlCodesMap.put("&#176;", (char) 176);
        htmlCodesMap.put("&#177;", (char) 177);
        htmlCodesMap.put("&#178;", (char) 178);
        htmlCodesMap.put("&#179;", (char) 179);
        htmlCodesMap.put("&#180;", (char) 180);
        htmlCodesMap.put("&#181;", (char) 181);
        htmlCodesMap.put("&#182;", (char) 182);
        htmlCodesMap.put("&#183;", (char) 183);
        htmlCodesMap.put("&#184;", (char) 184);
        htmlCodesMap.put("&#185;", (char) 185);
        htmlCodesMap.put("&#186;", (char) 186);
        htmlCodesMap.put("&#187;", (char) 187);
        htmlCodesMap.put("&#188;", (char) 188);
        htmlCodesMap.put("&#189;", (char) 189);
        htmlCodesMap.put("&#190;", (char) 190);
        htmlCodesMap.put("&#191;", (char) 191);
        htmlCodesMap.put("&#192;", (char) 192);
        htmlCodesMap.put("&#193;", (char) 193);
        htmlCodesMap.put("&#194;", (char) 194);
        htmlCodesMap.put("&#195;", (char) 195);
        htmlCodesMap.put("&#196;", (char) 196);
        htmlCodesMap.put("&#197;", (char) 197);
        htmlCodesMap.put("&#198;", (char) 198);
        htmlCodesMap.put("&#199;", (char) 199);
        htmlCodesMap.put("&#200;", (char) 200);
        htmlCodesMap.put("&#201;", (char) 201);
        htmlCodesMap.put("&#202;", (char) 202);
        htmlCodesMap.put("&#203;", (char) 203);
        htmlCodesMap.put("&#204;", (char) 204);
        htmlCodesMap.put("&#205;", (char) 205);
        htmlCodesMap.put("&#206;", (char) 206);
        htmlCodesMap.put("&#207;", (char) 207);
        htmlCodesMap.put("&#208;", (char) 208);
        htmlCodesMap.put("&#209;", (char) 209);
        htmlCodesMap.put("&#210;", (char) 210);
        htmlCodesMap.put("&#211;", (char) 211);
        htmlCodesMap.put("&#212;", (char) 212);
        htmlCodesMap.put("&#213;", (char) 213);
        htmlCodesMap.put("&#214;", (char) 214);
        htmlCodesMap.put("&#215;", (char) 215);
        htmlCodesMap.put("&#216;", (char) 216);
        htmlCodesMap.put("&#217;", (char) 217);
        htmlCodesMap.put("&#218;", (char) 218);
        htmlCodesMap.put("&#219;", (char) 219);
        htmlCodesMap.put("&#220;", (char) 220);
        htmlCodesMap.put("&#221;", (char) 221);
        htmlCodesMap.put("&#222;", (char) 222);
        htmlCodesMap.put("&#223;", (char) 223);
        htmlCodesMap.put("&#224;", (char) 224);
        htmlCodesMap.put("&#225;", (char) 225);
        htmlCodesMap.put("&#226;", (char) 226);
        htmlCodesMap.put("&#227;", (char) 227);
        htmlCodesMap.put("&#228;", (char) 228);
        htmlCodesMap.put("&#229;", (char) 229);
        htmlCodesMap.put("&#230;", (char) 230);
        htmlCodesMap.put("&#231;", (char) 231);
        htmlCodesMap.put("&#232;", (char) 232);
        htmlCodesMap.put("&#233;", (char) 233);
        htmlCodesMap.put("&#234;", (char) 234);
        htmlCodesMap.put("&#235;", (char) 235);
        htmlCodesMap.put("&#236;", (char) 236);
        htmlCodesMap.put("&#237;", (char) 237);
        htmlCodesMap.put("&#238;", (char) 238);
        htmlCodesMap.put("&#239;", (char) 239);
        htmlCodesMap.put("&#240;", (char) 240);
        htmlCodesMap.put("&#241;", (char) 241);
        htmlCodesMap.put("&#242;", (char) 242);
        htmlCodesMap.put("&#243;", (char) 243);
        htmlCodesMap.put("&#244;", (char) 244);
        htmlCodesMap.put("&#245;", (char) 245);
        htmlCodesMap.put("&#246;", (char) 246);
        htmlCodesMap.put("&#247;", (char) 247);
        htmlCodesMap.put("&#248;", (char) 248);
        htmlCodesMap.put("&#249;", (char) 249);
        htmlCodesMap.put("&#250;", (char) 250);
        htmlCodesMap.put("&#251;", (char) 251);
        htmlCodesMap.put("&#252;", (char) 252);
        htmlCodesMap.put("&#253;", (char) 253);
        htmlCodesMap.put("&#254;", (char) 254);
        htmlCodesMap.put("&#255;", (char) 255);
        htmlCodesMap.put("&#338;", (char) 338);
        htmlCodesMap.put("&#339;", (char) 339);
        htmlCodesMap.put("&#352;", (char) 352);
        htmlCodesMap.put("&#353;", (char) 353);
        htmlCodesMap.put("&#376;", (char) 376);
        htmlCodesMap.put("&#402;", (char) 402);
        htmlCodesMap.put("&#913;", (char) 913);
        htmlCodesMap.put("&#914;", (char) 914);
        htmlCodesMap.put("&#915;", (char) 915);
        htmlCodesMap.put("&#916;", (char) 916);
        htmlCodesMap.put("&#917;", (char) 917);
        htmlCodesMap.put("&#918;", (char) 918);
        htmlCodesMap.put("&#919;", (char) 919);
        htmlCodesMap.put("&#920;", (char) 920);
        htmlCodesMap.put("&#921;", (char) 921);
        htmlCodesMap.put("&#922;", (char) 922);
        htmlCodesMap.put("&#923;", (char) 923);
        htmlCodesMap.put("&#924;", (char) 924);
        htmlCodesMap.put("&#925;", (char) 925);
        htmlCodesMap.put("&#926;", (char) 926);
        htmlCodesMap.put("&#927;", (char) 927);
        htmlCodesMap.put("&#928;", (char) 928);
        htmlCodesMap.put("&#929;", (char) 929);
        htmlCodesMap.put("&#931;", (char) 931);
        htmlCodesMap.put("&#932;", (char) 932);
        htmlCodesMap.put("&#933;", (char) 933);
        htmlCodesMap.put("&#934;", (char) 934);
        htmlCodesMap.put("&#935;", (char) 935);
        htmlCodesMap.put("&#936;", (char) 936);
        htmlCodesMap.put("&#937;", (char) 937);
        htmlCodesMap.put("&#940;", (char) 940);
        htmlCodesMap.put("&#945;", (char) 945);
        htmlCodesMap.put("&#946;", (char) 946);
        htmlCodesMap.put("&#947;", (char) 947);
        htmlCodesMap.put("&#948;", (char) 948);
        htmlCodesMap.put("&#949;", (char) 949);
        htmlCodesMap.put("&#950;", (char) 950);
        htmlCodesMap.put("&#951;", (char) 951);
        htmlCodesMap.put("&#952;", (char) 952);
        htmlCodesMap.put("&#953;", (char) 953);
        htmlCodesMap.put("&#954;", (char) 954);
        htmlCodesMap.put("&#955;", (char) 955);
        htmlCodesMap.put("&#956;", (char) 956);
        htmlCodesMap.put("&#957;", (char) 957);
        htmlCodesMap.put("&#958;", (char) 958);
        htmlCodesMap.put("&#959;", (char) 959);
        htmlCodesMap.put("&#960;", (char) 960);
        htmlCodesMap.put("&#961;", (char) 961);
        htmlCodesMap.put("&#962;", (char) 962);
        htmlCodesMap.put("&#963;", (char) 963);
        htmlCodesMap.put("&#964;", (char) 964);
        htmlCodesMap.put("&#965;", (char) 965);
        htmlCodesMap.put("&#966;", (char) 966);
        htmlCodesMap.put("&#967;", (char) 967);
        htmlCodesMap.put("&#968;", (char) 968);
        htmlCodesMap.put("&#969;", (char) 969);
        htmlCodesMap.put("&#972;", (char) 972);
        htmlCodesMap.put("&#8211;", (char) 8211);
        htmlCodesMap.put("&#8212;", (char) 8212);
        htmlCodesMap.put("&#8216;", (char) 8216);
        htmlCodesMap.put("&#8217;", (char) 8217);
        htmlCodesMap.put("&#8218;", (char) 8218);
        htmlCodesMap.put("&#8220;", (char) 8220);
        htmlCodesMap.put("&#8221;", (char) 8221);
        htmlCodesMap.put("&#8222;", (char) 8222);
        htmlCodesMap.put("&#8224;", (char) 8224);
        htmlCodesMap.put("&#8225;", (char) 8225);
        htmlCodesMap.put("&#8226;", (char) 8226);
        htmlCodesMap.put("&#8230;", (char) 8230);
        htmlCodesMap.put("&#8240;", (char) 8240);
        htmlCodesMap.put("&#8364;", (char) 8364);
        htmlCodesMap.put("&#8482;", (char) 8482);
    }

    /**
     * Helper method to append two hex digits for the given byte value to the
     * provided StringBuilder.
     * 
     * @param sb The StringBuilder.
     * @param value The byte value.
     */
    public static final void appendHexByte(StringBuilder sb, int value) {
        // Only the low 8 bits of value are used, and always as two lower-case digits. For example,
        // -1 gives "ff" and 0x1AB gives "ab".
        sb.append(HEX_DIGITS[(value >> 4) & 0xF]).append(
                HEX_DIGITS[value & 0xF]);
    }

    /**
     * Helper method to append a string so that it is URL-encoded, while replacing
     * spaces with a plus (+) symbol.
     * 
     * @param sb The StringBuilder.
     * @param text The string to be URL-encoded and appended.
     */
    public static final void appendURLEncode(StringBuilder sb, String text) {
        appendURLEncode(sb, text, true);
    }

    /**
     * Returns -1 for any non-hex char, which callers check to reject an escape.
     */
    private static final int hexDigitValue(int ch) {
        if (ch >= '0' && ch <= '9') {
            return (ch - '0');
        }
        if (ch >= 'a' && ch <= 'f') {
            return (ch - 'a' + 10);
        }
        if (ch >= 'A' && ch <= 'F') {
            return (ch - 'A' + 10);
        }
        return (-1);
    }

    /**
     * Replaces %s, %1, %2, ..., %9 in a format string with a string.
     */
    public static final String buildString(String format, Object[] args) {
        if (format == null) {
            return "";
        }

        if (args == null) {
            return format;
        }

        int len = format.length();
        // The capacity is only an estimate of about ten chars per argument, and the builder grows
        // if needed.
        StringBuilder s = new StringBuilder(len + args.length * 10);
        int start = 0;
        int copyStart = 0;
        int argIndex = 0;
        int index;

        // %1..%9 pick args[0]..args[8] directly. %s takes args in order with its own counter,
        // unaffected by %N. For example, "%s is %1%%" with {"a"} gives "a is a%".
        while ((index = format.indexOf('%', start)) != -1) {
            // Make sure this format str isn't at the very end of the string
            // NOTE: indexOf ensures that (index < len)
            if ((index + 1) == len) {
                // A lone trailing "%" is kept, because the final append copies from copyStart to
                // the end.
                break;
            }

            int ch = format.charAt(index + 1);

            // check for %1, %2, %3, etc.
            if (ch >= '1' && ch <= '9') {
                // copy the string up to the %
                s.append(format.substring(copyStart, index));
                int argIndexToUse = (ch - ('0' + 1));
                start = index + 2;
                copyStart = start;

                // if this argIndexToUse is invalid, just ignore it.
                if (argIndexToUse >= args.length) {
                    // An out-of-range %N is dropped from the output, not kept as text.
                    continue;
                }

                if (args[argIndexToUse] == null) {
                    s.append("<null>");
                } else {
                    s.append(args[argIndexToUse]);
                }
            } else if (ch == 's') {
                // copy the string up to the %
                s.append(format.substring(copyStart, index));
                // if we reach the end of the arguments, just ignore the
                // non-existing argument
                start = index + 2;
                copyStart = start;
                if (argIndex >= args.length) {
                    // Once the args are used up, each further %s is dropped from the output.
                    continue;
                }

                if (args[argIndex] == null) {
                    s.append("<null>");
                } else {
                    s.append(args[argIndex]);
                }

                ++argIndex;
            } else if (ch == '%') {
                // %% requires a copy of one of the % chars
                s.append(format.substring(copyStart, index + 1));
                start = index + 2;
                copyStart = start;
            } else {
                // search for more instances of % since this is an invalid
                // format arg; the text is kept as is
                start = index + 1;
            }
        }

        s.append(format.substring(copyStart));

        return s.toString();
    }

    /**
     * Builds the result by recursion: each level finds one separator, the deepest level allocates
     * the array at the exact piece count, and each level stores its own piece on the way back.
     * argCount is the index this level's piece goes to. For example, "a,,b" gives {"a", "", "b"},
     * "a," gives {"a", ""}, and "" gives {""}.
     */
    private static final String[] splitInto(String str,
            char ch,
            int start,
            int argCount) {
        int next = str.indexOf(ch, start);
        String []args;

        if (next < 0) {
            args = new String[argCount + 1];
            next = str.length();
        } else if (argCount > 16) { // an arbitrary definition of a large
                                    // string.
            args = splitIntoLarge(str, ch, next + 1, argCount + 1);
        } else {
            args = splitInto(str, ch, next + 1, argCount + 1);
        }

        args[argCount] = str.substring(start, next);
        return args;
    }

    /**
     * This method searches for substring in a string, ignoring case
     * 
     * @param srcString The string to search
     * @param pattern The string of search on the original one
     * @return true if found, false otherwise
     */
    public static final boolean containsCaseInsensitive(String srcString,
            String pattern) {
        // An empty pattern counts as not found, unlike String.contains.
        if (Util.isEmpty(srcString) || Util.isEmpty(pattern)) {
            return false;
        }

        final int srcLength = srcString.length();
        final int patternLength = pattern.length();

        if (srcLength < patternLength) {
            return false;
        }

        // lower-case the pattern once instead of on every comparison
        final String low_pattern = pattern.toLowerCase(Locale.US);

        for (int i = 0; i < srcLength; ++i) {
            int j = 0;
            char ch = Character.toLowerCase(srcString.charAt(i));
            char ch1 = low_pattern.charAt(0);
            while (ch == ch1) {
                if (++j == patternLength) {
                    return true;
                }
                // Giving up here is correct: if the pattern runs past the end from start i, it
                // cannot fit from any later start either.
                if (i + j >= srcLength) {
                    return false;
                }
                ch = Character.toLowerCase(srcString.charAt(i + j));
                ch1 = low_pattern.charAt(j);
            }
        }

        return false;
    }

    
    /**
     * argCount is the index of the first piece found here. The pieces before it are stored by the
     * splitInto frames on the way back, so the array allocated here must be big enough for all of
     * them.
     */
    private static final String[] splitIntoLarge(String str, char ch,
            int start, int argCount) {
        // Each level buffers more pieces than the last, so the nesting grows slowly. For example,
        // argCount 18 gives 2*18+256 = 292 slots.
        int maxSize = (argCount << 1) + 256;
        String[] temp = new String[maxSize];
        int i = 0;
        
        while (true) {
            int next = str.indexOf(ch, start);

            if (next < 0) {
                // This is the only allocation of the result. Each level copies its temp buffer
                // into it at offset argCount, so no piece is copied more than once per level.
                String[] args = new String[argCount + i + 1];
                args[argCount + i] = str.substring(start);
                System.arraycopy(temp, 0, args, argCount, i);
                return args;
            }

            temp[i++] = str.substring(start, next);
            start = next + 1;
            
            if (i >= maxSize) {
                // When the buffer is full, the rest is split one level deeper, and this level's
                // pieces are then copied in at their final positions.
                String[] args = splitIntoLarge(str, ch, start, argCount + i);
                System.arraycopy(temp, 0, args, argCount, i);

                return args;
            }
        }
    }

    public static final String decodeHTMLCodes(String str) {
        // Null and empty input both return null, not "".
        if (Util.isEmpty(str)) {
            return null;
        }

        // The output is never longer than the input, so an array of the input length is enough.
        char[] chars = new char[str.length()];

        int charsLen = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // The test needs at least four chars after '&', the fewest a table key can end with
            // ("&#32;"). The length check allows at most four digits, enough for keys like
            // "&#8211;".
            if ((c == '&') && (i + 4 < str.length())
                    && ('#' == str.charAt(i + 1))) {
                int nextIndex = str.indexOf(';', i + 2);
                if (nextIndex != -1 && nextIndex - (i + 2) <= 4) {
                    // The lookup is an exact string match, so only plain decimal forms in the
                    // table are decoded. Hex forms like "&#x41;", leading zeros and unknown codes
                    // stay as written.
                    Character x = htmlCodesMap.get(str.substring(i, nextIndex
                            + 1));
                    if (x != null) {
                        chars[charsLen] = x;
                        i = nextIndex;
                    } else {
                        chars[charsLen] = c;
                    }
                } else {
                    chars[charsLen] = c;
                }
            } else {
                chars[charsLen] = c;
            }
            charsLen++;
        }

        return new String(chars, 0, charsLen);
    }

    /**
     * Decode a URL segment and return the decoded string. %-encoded sequences
     * are converted into the characters they refer to, and '+' characters are
     * converted into ' ' (space) characters. Invalid character sequences are
     * ignored and passed on as is.
     * 
     * @param str the original URL encoded String.
     * @return the decoded URL string.
     */
    public static final String decodeURL(String str) {
        int length = str.length();
        for (int i = 0; i < length; ++i) {
            char ch = str.charAt(i);
            if (ch == '+' || ch == '%') {
                str = decodeUrlRange(i, length, str);
                break;
            }
        }

        return str;
    }

    /**
     * Helper function to append '%xx' to to the given string where 'xx' is the
     * two-digit hexadecimal representation of the value.
     * 
     * @param sb The StringBuilder.
     * @param value The value.
     */
    public static final void encodeHex(StringBuilder sb, int value) {
        sb.append('%');
        appendHexByte(sb, value);
    }

    /**
     * A handle to do a null safe string equality test
     * 
     * @param str1 string to compare
     * @param str2 string to compare
     * @return true if both strings are equal, false otherwise
     */
    @SuppressFBWarnings(value = "ES_COMPARING_PARAMETER_STRING_WITH_EQ", justification = "This is intended to do a object comparison here")
    public static final boolean equals(String str1, String str2) {
        // The null check is explicitly done to catch special cases like ("",
        // null) etc.
        // Just using the .equals check will throw a null exception
        if (str1 == str2) { // this handles both null string and the same object
                            // case
            return true;
        }

        if ((str1 == null) || (str2 == null)) {
            return false;
        }
        return str1.equals(str2);
    }

    /**
     * Compares two strings, ignoring case considerations for ASCII letters
     * only. Two strings are considered equal ignoring case if they are of the
     * same length and corresponding characters are equal after mapping
     * 'A'-'Z' to 'a'-'z'. Two null strings are equal.
     * 
     * @param str1 string to compare
     * @param str2 string to compare
     * @return {@code true} if the strings are equal ignoring ASCII case,
     * {@code false} otherwise.
     */
    @SuppressFBWarnings(value = "ES_COMPARING_PARAMETER_STRING_WITH_EQ", justification = "This is intended to do a object comparison here")
    public static final boolean equalsIgnoreCaseAscii(String str1, String str2) {
        // The null check is explicitly done to catch special cases like ("",
        // null) etc.
        // Just using the .equals check will throw a null exception
        if (str1 == str2) { // this handles both null string and the same object
                            // case
            return true;
        }

        if (str1 == null) {
            return false;
        }

        if (str2 == null) {
            return false;
        }

        // Comparing lengths first lets the loop index both strings safely.
        if (str1.length() != str2.length()) {
            return false;
        }

        for (int i = 0, len = str1.length(); i < len; i++) {
            char ch1 = str1.charAt(i);
            char ch2 = str2.charAt(i);
            if (ch1 != ch2) {
                // Only 'A'-'Z' are folded, so non-ASCII letters such as 'É' and 'é' compare
                // unequal.
                if (ch1 >= 'A' && ch1 <= 'Z') {
                    ch1 += ('a' - 'A');
                }

                if (ch2 >= 'A' && ch2 <= 'Z') {
                    ch2 += ('a' - 'A');
                }

                if (ch1 != ch2) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns the equivalent <code>byte[]</code> that represents the
     * <code>String</code> object, if possible. Each character of the bytes
     * will be extracted by truncating its Unicode value to an 8-bit value.
     * 
     * @param str String
     * @return byte[]
     */
    public static final byte[] getBytesFromString(String str) {
        if (str == null) {
            return null;
        }

        int len = str.length();
        byte[] buffer = new byte[len];

        for (int i = 0; i < len; ++i) {
            // The cast keeps only the low 8 bits. For example, 'é' (0xE9) becomes -23, and chars
            // above 0xFF lose their high bits, so only text up to 0xFF round-trips.
            buffer[i] = (byte) str.charAt(i);
        }

        return buffer;
    }
    
    /**
     * Get a String representation of the Date. <br/>
     * Format used is: [Tue Jun 09 02:48:13]
     * <P>
     * 
     * @param time The time we are interested in, should be in ms from Epoch
     * @return the formatted date, or null if it could not be formatted
     */
    public static String getSimpleDateFormat(long time) {
        // A new formatter is built per call because SimpleDateFormat instances are not
        // thread-safe. The default locale and time zone apply.
        DateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss");
        String dateStr = null;
        try {
            dateStr = df.format(new Date(time));
        } catch (ParseException e) {
            dateStr = null;
        }
        return dateStr;
    }

    /**
     * Returns the equivalent <code>String</code> object that represents the
     * <code>byte[]</code>. Each byte is taken as an unsigned value (ISO
     * Latin-1) and becomes one char of the resulting string.
     * 
     * @param bytes the bytes to convert
     * @return the corresponding string
     */
    public static final String getStringFromBytes(byte[] bytes) {
        char[] buffer = new char[bytes.length];
        for (int i = 0, len = bytes.length; i < len; ++i) {
            // Masking with 0xFF undoes sign extension, so -23 becomes 0xE9 ('é'), not a negative
            // value. bytes must not be null.
            buffer[i] = (char) (bytes[i] & 0xFF);
        }

        return new String(buffer);
    }
    /**
     * Returns the equivalent <code>byte[]</code> that contain UTF-8
     * encoding for the <code>String</code> object passed in, or
     * <code>null</code> if the string is <code>null</code>.
     * 
     * <P>
     * 
     * The approach to build the utf-8 byte stream is as follows:
     * 
     * 1) If the character is <code><= 0x7F</code>, just assign that one
     * byte.
     * 
     * 2) If the character is <code>> 0x7F && <= 0x7FF</code>, assign
     * two bytes as follows:
     * 
     * <OL TYPE="a">
     * <LI> <code>0xC0 | ucs2>>6 & 0x1F</code>
     * <LI> <code>0x80 | ucs2 & 0x3F</code>
     * </OL>
     * 
     * 
     * 3) Else assign 3 bytes as follows:
     * 
     * <OL TYPE="a">
     * <LI> <code>0xE0 | ucs2>>12 & 0x0F</code>
     * <LI> <code>0x80 | ucs2>> 6 & 0x3F</code>
     * <LI> <code>0x80 | ucs2 & 0x3F</code>
     * </OL>
     * 
     * @param inString the string to convert.
     * @return the corresponding bytes
     */
    public static final byte[] getUTF8Bytes(String inString) {
        if (inString == null) {
            return null;
        }

        byte[] bytes = new byte[inString.length()];

        boolean done = false;
        int destLen = bytes.length;

        int i = 0;
        int j = 0;

        int len = bytes.length;

        // Each char, including each half of a surrogate pair, is encoded on its own in at most
        // three bytes.
        while (i < len) {
            char c = inString.charAt(i++);

            if (c <= 0x07F) {
                bytes[j++] = (byte) c;
            } else {
                // The buffer starts at one byte per char, which is the all-ASCII case. On the
                // first non-ASCII char it is grown once to the worst case. i has already passed
                // the current char, hence the +1. For example, "aé" gives 1 + (0 + 1) * 3 = 4
                // bytes, and then 3 are kept.
                if (!done) {
                    // room for the bytes written so far plus up to 3 bytes
                    // for this and every remaining character
                    destLen = j + (len - i + 1) * 3;
                    byte[] extendedBuffer = new byte[destLen];
                    System.arraycopy(bytes, 0, extendedBuffer, 0, j);
                    bytes = extendedBuffer;
                    done = true;
                }

                if (c <= 0x7FF) {
                    // 2 bytes
                    bytes[j++] = (byte) (0x0C0 | ((c >> 6) & 0x01F));
                    bytes[j++] = (byte) (0x080 | (c & 0x03F));
                } else {
                    // 3 bytes
                    bytes[j++] = (byte) (0x0E0 | ((c >> 12) & 0x0F));
                    bytes[j++] = (byte) (0x080 | ((c >> 6) & 0x03F));
                    bytes[j++] = (byte) (0x080 | (c & 0x03F));
                }

            }
        }

        // The buffer is trimmed when chars took fewer than three bytes, so the result length is
        // always the exact encoded size.
        if (j < bytes.length) {
            byte[] copy = new byte[j];
            System.arraycopy(bytes, 0, copy, 0, j);
            bytes = copy;
        }

        return bytes;
    }

    /**
     * Converts a string of base 16 chars into a byte array.
     * 
     * @param s A string containing an even number of characters in the range
     * '0'..'9', 'a'..'f', 'A'..'F'.
     * @return a byte array where each element is the *signed* byte value (-128..127). 
     */
    public static final byte[] hexStringToByteArray(String s) {
        // An odd final char is ignored, so "0aF" gives {0x0a}. Digits may be in either case.
        int byteCount = s.length() >> 1;
        byte[] bytes = new byte[byteCount];
        for (int i = 0, j = 0; i < byteCount; i++) {
            int ch1 = hexDigitValue(s.charAt(j++));
            int ch2 = hexDigitValue(s.charAt(j++));
            int byteValue = (ch1 << 4) | ch2;
            // The cast wraps values above 127, so "ff" is stored as -1.
            bytes[i] = (byte)byteValue; // 0..255
        }
        return bytes;
    }

    /**
     * Determines if a string contains only alphanumeric (A-Z, a-z, 0-9) 
     * ASCII characters. If the string is empty, <code>true</code> will be
     * returned.
     * 
     * @param s a string to check
     * 
     * @return <code>true</code> if all characters are alphanumeric.
     */
    public static final boolean isAlphaNumericAscii(String s) {
        boolean ok = true;
        // An empty string passes, and a null string throws.
        for (int i = 0, len = s.length(); i < len; i++) {
            char ch = s.charAt(i);

            if (!((ch >= 'a' && ch <= 'z') ||
                  (ch >= 'A' && ch <= 'Z') ||
                  (ch >= '0' && ch <= '9'))) {
                ok = false;
                break;
            }
        }

        return ok;
    }
    
    /**
     * Check if string contains Integer and can be directly converted
     * 
     * @param str the string to check
     * @return true if int, false otherwise
     */
    public static boolean isInteger(String str) {
        if (Util.isEmpty(str)) {
            return false;
        }
        try {
            // parseInt accepts a leading '+' or '-', but rejects surrounding spaces and values
            // outside the int range, such as "2147483648".
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }
    /**
     * Iterates the string and removes all occurrences of chToRemove
     *
     * @param str the input string
     * @param chToRemove the character to be removed from the input str
     * @return the string without chToRemove, null if input was null
     */
    public static final String removeAll(String str, char chToRemove) {
        if (str != null) {
            int index = str.indexOf(chToRemove, 0);
            while (index >= 0) {
                // Each removal rebuilds the string, so the cost grows with the number of
                // occurrences.
                int strLen = str.length() - 1;
                StringBuilder sb = new StringBuilder(strLen);

                int i = 0;
                if (index > i) {
                    sb.append(str.substring(i, index));
                }
                i = index + 1;
                if (index < strLen) {
                    sb.append(str.substring(i));
                }
                str = sb.toString();
                // The search resumes at index, because the char after the removed one now sits
                // there. This way adjacent occurrences such as "aa" are both removed.
                index = str.indexOf(chToRemove, index);
            }
        }
        return str;
    }

    /**
     * Replaces the first found 'original' in the string with the 'replacement'.
     * 
     * @param str the input string.
     * @param original the string to replace.
     * @param replacement the string that will replace original.
     * @return the input string or a new String with the 'replacement' replacing
     * original should it exist in the input string.
     */
    public static final String replace(String str, String original,
            String replacement) {
        if (str != null) {
            // Only the first match is replaced. A null str is returned as null.
            int index = str.indexOf(original, 0);
            if (index >= 0) {
                int origLen = original.length();
                int strLen = str.length();
                StringBuilder sb = new StringBuilder(
                        strLen - origLen
                                + replacement.length());

                int i = 0;
                if (index > i) {
                    sb.append(str.substring(i, index));
                }

                sb.append(replacement);

                i = index + origLen;
                if (i < strLen) {
                    sb.append(str.substring(i));
                }

                str = sb.toString();
            }
        }

        return str;
    }

    /**
     * Replaces ALL instances of 'original' in the string with the
     * 'replacement'.
     * 
     * @param str the input string.
     * @param original the string to replace.
     * @param replacement the string that will replace original.
     * @return the input string or a new String with the 'replacement' replacing
     * original should it exist in the input string.
     */
    public static final String replaceAll(String str, String original,
            String replacement) {
        if (str != null) {
            int index = str.indexOf(original, 0);
            if (index >= 0) {
                int origLen = original.length();
                int i = 0;
                int strLen = str.length();
                // The capacity fits one replacement, and the builder grows for more.
                StringBuilder sb = new StringBuilder(
                        strLen - origLen
                                + replacement.length());

                do {
                    if (index > i) {
                        sb.append(str.substring(i, index));
                    }

                    sb.append(replacement);

                    i = index + origLen;
                    // The search resumes after the replaced text, so matches do not overlap and
                    // replacement text is never rescanned. For example, "aaa" with "aa" replaced
                    // by "b" gives "ba".
                    index = str.indexOf(original, i);
                } while (index != -1);

                if (i < strLen) {
                    sb.append(str.substring(i));
                }

                str = sb.toString();
            }
        }

        return str;
    }

    /**
     * Splits a string by a specified character. Note that this implementation
     * treats two adjacent separators as if there's an empty string between
     * them.
     */
    public static final String[] split(String s, char c) {
        if (s == null) {
            return null;
        }

        return splitInto(s, c, 0, 0);
    }

    

    /**
     * Converts a sequence of bytes into a Hex String
     * 
     * @param buf the bytes to convert
     * @param off the index of the first byte
     * @param len the number of bytes
     * @return two lower-case hex digits per byte
     */
    public static final String toHexString(byte[] buf, int off, int len) {
        char[] charbuf = new char[len * 2];
        // off and off + len must lie within buf.
        for (int pos = off, end = off + len, j = 0; pos < end; ++pos) {
            int ch = buf[pos] & 0xFF;
            charbuf[j++] = HEX_DIGITS[(ch >> 4) & 0xF];
            charbuf[j++] = HEX_DIGITS[ch & 0xF];
        }

        return new String(charbuf);
    }

    /**
     * Converts all bytes of the array into a Hex String
     * 
     * @param buf the bytes to convert
     * @return two lower-case hex digits per byte
     */
    public static final String toHexString(byte[] buf) {
        return toHexString(buf, 0, buf.length);
    }
    
    /**
     * Converts a string to all lower-case ASCII characters. Characters outside
     * the ASCII range are unaffected.
     * 
     * @param input the string to convert to lower case characters.
     * @return the resulting string in lower case.
     */
    public static final String toLowerCaseAscii(String input) {
        StringBuilder output = null;
        int len = input.length();
        for (int i = 0; i < len; i++) {
            int ch1 = input.charAt(i);

            if (ch1 >= 'A' && ch1 <= 'Z') {
                // The copy is made only at the first upper-case letter, so input with nothing to
                // change returns the same instance.
                if (output == null) {
                    output = new StringBuilder(len);
                    output.append(input);
                }

                ch1 += ('a' - 'A');
                output.setCharAt(i, (char)ch1);
            }
        }

        return output != null ? output.toString() : input;
    }

    /**
     * Converts a string to all upper-case ASCII characters. Characters outside
     * the ASCII range are unaffected.
     * 
     * @param input the string to convert to upper case characters.
     * @return the resulting string in upper case.
     */
    public static final String toUpperCaseAscii(String input) {
        StringBuilder output = null;
        int len = input.length();
        for (int i = 0; i < len; i++) {
            int ch1 = input.charAt(i);

            if (ch1 >= 'a' && ch1 <= 'z') {
                // The copy is made only at the first lower-case letter, so input with nothing to
                // change returns the same instance.
                if (output == null) {
                    output = new StringBuilder(len);
                    output.append(input);
                }

                ch1 -= ('a' - 'A');
                output.setCharAt(i, (char)ch1);
            }
        }

        return output != null ? output.toString() : input;
    }

    /**
     * Converts a string to its HTTP safe URL representation. 'A'-'Z',
     * 'a'-'z' and '0'-'9' are left as is. '-', '_', '.', and '~' are also left
     * as is, and ' ' are replaced with '+' depending on an argument specified
     * by the caller. All others are escaped with a preceding % followed by two
     * hex digits.
     * 
     * @param sb The StringBuilder.
     * @param str The string to make HTTP safe.
     * @param replaceSpacesWithPlus If true, spaces are replaced with + symbols.
     */
    public static final void appendURLEncode(StringBuilder sb,
                                             String str,
                                             boolean replaceSpacesWithPlus) {
        if (str == null) {
            return;
        }

        // Output hex digits come from HEX_DIGITS, so escapes are always lower case. A null str
        // appends nothing.
        for (int i = 0, len = str.length(); i < len;) {
            char ch = str.charAt(i++);
            if ((ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9')
                    || (ch >= 'A' && ch <= 'Z')
                    || ch == '-' || ch == '_' || ch == '.' || ch == '~') {
                sb.append(ch);
            } else if (ch == ' ') {
                if (replaceSpacesWithPlus) {
                    sb.append('+');
                } else {
                    sb.append("%20");
                }
            } else if (ch <= 0x07F) {
                // 1-byte sequence
                encodeHex(sb, ch);
            } else if (ch <= 0x7FF) {
                // 2-byte sequence
                encodeHex(sb, 0x0C0 | (ch >> 6));
                encodeHex(sb, 0x080 | (ch & 0x03F));
            } else {
                // 3-byte sequence
                encodeHex(sb, 0x0E0 | (ch >> 12));
                encodeHex(sb, 0x080 | ((ch >> 6) & 0x03F));
                encodeHex(sb, 0x080 | (ch & 0x03F));
            }
        }
    }

    /***
     * 
     * Decode a URL percent-encoded string into a new string. When dangling or
     * mis-formatted % escape codes are encountered, these are simply left
     * without un-escaping. regarding mis-formatted %-escapes : <rfc2396> % must be followed by at
     * least two hex digits: An escaped octet is encoded as a character triplet,
     * consisting of the percent character "%" followed by the two hexadecimal
     * digits representing the octet code. <p/> However, what we expect and get
     * in real life varies. In favor of robustness, we use the leniant
     * interpretation.
     * 
     * @param begin The index of the first character that needs decoding.
     * @param len The length of the encoded string.
     * @param encoded The original percent-encoded string.
     * @return The decoded string.
     */
    private static final String decodeUrlRange(int begin,
                                               int len,
                                               String encoded) {
        // Decoding never makes the text longer, because "+" stays one char and "%xx" shrinks to at
        // most one. So an array of the encoded length is enough, and "to" never passes "from".
        char[] str = new char[len];
        int to = begin;

        // Everything before begin is known to hold no "+" or "%" and is copied unchanged.
        encoded.getChars(0, begin, str, 0);

        for (int from = begin; from < len;) {
            char ch = encoded.charAt(from++);
            if (ch == '+') {
                str[to++] = ' ';
            } else if (ch == '%' && from + 2 <= len) {
                // handle the first char after the % for MBC
                // format is: 110x xxxx 10xx xxxx
                int c1 = hexDigitValue(encoded.charAt(from++));
                int c2 = hexDigitValue(encoded.charAt(from++));
                if (c1 >= 0 && c2 >= 0) {
                    int newChar = (c1 << 4) + c2;
                    // Values below 0x80 are single octets, so "%41" yields 'A'. A higher value is
                    // treated as a UTF-8 lead byte, and its high bits decide how many continuation
                    // octets to expect.
                    if (newChar >= 0x80) {
                        // c stays 0 for a value that matches no lead pattern, such as a stray 10xx
                        // xxxx octet. Such a value is emitted as the char with that number.
                        int c = 0;
                        if ((newChar & 0xE0) == 0xC0) {
                            // binary 110x xxxx, this is only two octets
                            // in this case
                            newChar = newChar & 0x1F;
                            c = 1;
                        } else if ((newChar & 0xF0) == 0xE0) {
                            // binary 1110 xxxx, this is up to three octets
                            newChar = newChar & 0xF;
                            c = 2;
                        } else if ((newChar & 0xF8) == 0xF0) {
                            // binary 1111 0xxx, this is up to four octets
                            newChar = newChar & 0x7;
                            c = 3;
                        } else if ((newChar & 0xFC) == 0xF8) {
                            // binary 1111 10xx, this is up to five octets
                            newChar = newChar & 0x3;
                            c = 4;
                        } else if ((newChar & 0xFE) == 0xFC) {
                            // binary 1111 110x, this is up to six octets
                            newChar = newChar & 0x1;
                            c = 5;
                        }

                        // consume the following %xx continuation octets;
                        // an invalid one is left in place
                        while (c > 0 && from + 3 <= len) {
                            if (encoded.charAt(from) != '%') {
                                break; // exit the loop here
                            }

                            c1 = hexDigitValue(encoded.charAt(from + 1));
                            c2 = hexDigitValue(encoded.charAt(from + 2));

                            if (c1 < 0 || c2 < 0) {
                                break;
                            }

                            // binary should be 10xx xxxx
                            int v1v2 = (c1 << 4) + c2;
                            if ((v1v2 & 0xC0) != 0x80) {
                                break; // exit the while loop here
                            }

                            newChar = (newChar << 6) |
                                    (v1v2 & 0x3F);
                            from += 3;

                            c--;
                        }
                    }
                    // The cast keeps only the low 16 bits of the accumulated value.
                    str[to++] = (char)newChar;
                } else {
                    // Go back to the char after the %.
                    str[to++] = ch;
                    // Moves back so the two non-hex chars are processed again as normal text. For
                    // example, "%zz" decodes to "%zz", and "%4%41" decodes to "%4A".
                    from -= 2;
                }
            } else {
                str[to++] = ch;
            }
        }

        return new String(str, 0, to);
    }

    /**
     * Whether the string has at least one character.
     */
    public static final boolean isNotEmpty(String str) {
        return !Util.isEmpty(str);
    }
}
