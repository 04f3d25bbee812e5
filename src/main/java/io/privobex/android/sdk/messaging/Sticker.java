package io.privobex.android.sdk.messaging;

import java.util.Map;

/**
 * One sticker suite of a chatroom: its name, the image that stands for it and its stickers by key.
 */
public class Sticker {
    public String mName;
    public String mMainImage;
    public Map<String, String> mStickers;
}
