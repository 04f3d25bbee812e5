/*
 * Names the three kinds of local emoji: static, animated and voice.
 */
package org.pribeno.util;

/**
 * Local emoji formats.
 */
public class EmojiLocalFormat {

    public enum FORMAT {
        STATIC,
        ANIMATION,
        VOICE
    }
}
