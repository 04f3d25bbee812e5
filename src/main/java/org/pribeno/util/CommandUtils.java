/*
 * Packs a sticker reference (an integer gid, an emoji id and a format) into a comma-joined string
 * and parses such strings back. decode expects three fields and decodeWithoutFormat two; both
 * return one shared EMPTY_COMMAND sentinel instead of throwing on bad input. The Format enum maps
 * its integer codes to and from EmojiLocalFormat.FORMAT, and it falls back to STATIC wherever a
 * value has no match.
 */
package org.pribeno.util;

import org.pribeno.juiker.response.Guava;

public class CommandUtils {

    private final static String CONNECTOR = ",";
    private static final String STATIC_STICKER = "0";
    private static final String ANIMATION_STICKER = "2";

    /**
     * Shared sentinel with gid -1 returned for every unparseable input, so callers can compare it
     * by gid or by reference.
     */
    private final static DecodedCommand EMPTY_COMMAND = new DecodedCommand(-1, "empty", Format.STATIC);
    private final static int DECODED_LENGTH = 3;

    public static DecodedCommand decode(String command) {
        if (Guava.Strings.isNullOrEmpty(command)) return EMPTY_COMMAND;
        try {
            // String.split drops trailing empty fields, so "12,abc," yields two parts and is
            // rejected here, while an emoji id that contains a comma also breaks the field count.
            String[] result = command.split(CONNECTOR);
            if (result.length != DECODED_LENGTH) return EMPTY_COMMAND;

            // A non-numeric or blank field such as " 12" throws NumberFormatException, which the
            // catch turns into EMPTY_COMMAND.
            int gid = Integer.valueOf(result[0]);
            String emojiId = result[1];
            // An unknown code falls back to STATIC: "12,abc,7" decodes to gid 12, emoji "abc",
            // STATIC.
            Format format = Format.fromValue(Integer.valueOf(result[2]));

            return new DecodedCommand(gid, emojiId, format);
        } catch (NumberFormatException e) {
            return EMPTY_COMMAND;
        }
    }

    /**
     * Decodes a command of the form (gid,emojiId) that carries no format field.
     */
    public static DecodedCommand decodeWithoutFormat(String command) {
        if (Guava.Strings.isNullOrEmpty(command)) return EMPTY_COMMAND;
        try {
            String[] result = command.split(CONNECTOR);
            // Because trailing empties are dropped, "12,abc," passes this check as two fields.
            if (result.length != 2) return EMPTY_COMMAND;

            int gid = Integer.valueOf(result[0]);
            String emojiId = result[1];

            // The format stays null, so callers of this variant must not rely on getFormat.
            return new DecodedCommand(gid, emojiId, null);
        } catch (NumberFormatException e) {
            return EMPTY_COMMAND;
        }
    }

    /**
     * @deprecated use {@link #encode(int gid, String emojiId, Format format)}
     */
    @Deprecated
    public static String encode(int gid, String emojiId, boolean isAnimation) {
        if (emojiId == null) {
            throw new IllegalArgumentException("EmojiId shound not be null");
        }

        // This writes "2" for animation, matching Format's mapping of 2 to ANIMATION, so decode
        // reads these strings back as ANIMATION.
        String format = isAnimation ? ANIMATION_STICKER : STATIC_STICKER;

        return Guava.Joiner.on(",").join(gid, emojiId, format);
    }

    public static String encode(int gid, String emojiId, Format format) {
        if (emojiId == null) {
            throw new IllegalArgumentException("EmojiId shound not be null");
        }

        // The format must be non-null; gid 5, "abc" and VOICE give "5,abc,1", which decode reads
        // back unchanged.
        String formatStr = String.valueOf(format.getValue());

        return Guava.Joiner.on(",").join(gid, emojiId, formatStr);
    }

    public static class DecodedCommand {
        private int gid;
        private String emojiId;
        private Format format;

        public DecodedCommand(int gid, String emojiId, Format format) {
            this.gid = gid;
            this.emojiId = emojiId;
            this.format = format;
        }

        public String getEmojiId() {
            return emojiId;
        }

        public Format getFormat() {
            return format;
        }

        public int getGid() {
            return gid;
        }
    }

    /**
     * Each constant's value is the digit written into the third field of an encoded command.
     */
    public enum Format {
        STATIC(0),
        VOICE(1),
        ANIMATION(2);

        private final int value;

        Format(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * A null argument or any unmatched value maps to STATIC.
         */
        public static Format fromEmojiFormat(EmojiLocalFormat.FORMAT format) {
            if (format == EmojiLocalFormat.FORMAT.STATIC) {
                return STATIC;
            } else if (format == EmojiLocalFormat.FORMAT.VOICE) {
                return VOICE;
            } else if (format == EmojiLocalFormat.FORMAT.ANIMATION) {
                return ANIMATION;
            } else {
                return STATIC;
            }
        }

        /**
         * Linear search over the constants: 1 returns VOICE, and any code without a constant, such
         * as 7, returns STATIC.
         */
        public static Format fromValue(int value) {
            for (Format format : Format.values()) {
                if (value == format.getValue()) {
                    return format;
                }
            }
            return STATIC;
        }

        /**
         * A null argument falls through to STATIC.
         */
        public static EmojiLocalFormat.FORMAT toEmojiFormat(Format format) {
            if (format == STATIC) {
                return EmojiLocalFormat.FORMAT.STATIC;
            } else if (format == VOICE) {
                return EmojiLocalFormat.FORMAT.VOICE;
            } else if (format == ANIMATION) {
                return EmojiLocalFormat.FORMAT.ANIMATION;
            } else {
                return EmojiLocalFormat.FORMAT.STATIC;
            }
        }
    }
}
