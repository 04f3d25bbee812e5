/*
 * Decodes an animated GIF in two stages. read() loads the whole stream into a byte array. parse()
 * then walks the blocks once, keeping each frame's rectangle, disposal, delay, color table and the
 * offset of its LZW data, without decoding any pixels. getNextFrame() decodes lazily: it replays
 * frames from the last one drawn up to currentFrameIndex onto one shared ARGB canvas, applying
 * each earlier frame's disposal, and copies the canvas into one reused bitmap. The calls must come
 * in order: read(), then advance() at least once, because the index starts at -1, and only then
 * getNextFrame().
 */
package com.yahoo.mobile.client.share.animatedview;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes an animated GIF for {@link AnimatedView}: {@link #read(InputStream, int)} parses the
 * whole file, {@link #advance()} moves to the next frame and {@link #getNextFrame()} renders the
 * current one.
 * <p>
 * In {@link ComposeMode#LUMINANCE} each pixel is drawn in the foreground color, with the pixel's
 * brightness as its alpha, so a grey-scale GIF acts as a mask.
 */
public class GifDecoder {

    /** How the decoded pixels are turned into the frame bitmap. */
    public enum ComposeMode {
        /** The GIF's own colors. */
        NORMAL,
        /** The foreground color, with the pixel's luminance as alpha. */
        LUMINANCE
    }

    /** Delay used for frames whose delay is missing or too short to be meant. */
    private static final int MIN_DELAY_MS = 20;
    /**
     * Replaces any delay below MIN_DELAY_MS. For example, a graphic control delay of 1 gives 10
     * ms, which is under 20, so the frame gets 100 ms.
     */
    private static final int DEFAULT_DELAY_MS = 100;
    /**
     * This is the size of the GIF LZW code table, since codes are at most 12 bits; the prefix and
     * suffix arrays have this size, and the table stops growing when it is full.
     */
    private static final int MAX_STACK_SIZE = 4096;

    /**
     * These are the disposal values from bits 2-4 of the graphic control extension. parse() turns
     * 0 into DISPOSAL_NONE, and renderFrame() acts only on BACKGROUND and PREVIOUS.
     */
    private static final int DISPOSAL_UNSPECIFIED = 0;
    private static final int DISPOSAL_NONE = 1;
    private static final int DISPOSAL_BACKGROUND = 2;
    private static final int DISPOSAL_PREVIOUS = 3;

    /** Width of the logical screen, 0 until a GIF has been read. */
    public int width;
    /** Height of the logical screen, 0 until a GIF has been read. */
    public int height;

    private ComposeMode compose = ComposeMode.NORMAL;
    /**
     * Only LUMINANCE mode uses this color, for its RGB and as a scale for the alpha.
     */
    private int foregroundColor = Color.BLACK;

    /**
     * The whole file; pos is the parse cursor shared by readByte, readShort, readColorTable and
     * skipBlocks, and formatError is set by them on an overrun instead of throwing.
     */
    private byte[] data;
    private int pos;
    private boolean formatError;

    /**
     * Stays null when the header has no global table; frames without a local table then draw
     * nothing.
     */
    private int[] globalColorTable;
    private int backgroundIndex;

    private final List<Frame> frames = new ArrayList<>();
    /**
     * -1 until the first advance(); getNextFrame() returns null until then.
     */
    private int currentFrameIndex = -1;

    /**
     * The canvas holds the composed screen; previousCanvas is the snapshot restored for
     * DISPOSAL_PREVIOUS; renderedFrameIndex is the last frame already drawn onto the canvas.
     */
    private int[] canvas;
    private int[] previousCanvas;
    private int renderedFrameIndex = -1;
    private Bitmap bitmap;

    /**
     * ix, iy, iw and ih give the frame's rectangle on the logical screen. dataStart points at the
     * LZW minimum code size byte, so decoding can wait until the frame is shown.
     */
    private static final class Frame {
        int ix, iy, iw, ih;
        boolean interlace;
        boolean transparency;
        int transIndex;
        int dispose;
        int delay;
        int[] colorTable;
        int dataStart;
    }

    public void setCompose(ComposeMode mode) {
        compose = mode == null ? ComposeMode.NORMAL : mode;
    }

    public void setForegroundColor(int color) {
        foregroundColor = color;
    }

    /**
     * Reads and parses a whole GIF. The stream is closed afterwards. On a read or format error the
     * decoder holds no frames and width and height stay 0.
     *
     * @param is            the GIF data
     * @param contentLength the expected length, or -1 if unknown
     */
    public void read(InputStream is, int contentLength) {
        // Reset first, so a failed read leaves none of the previous GIF's frames in place.
        frames.clear();
        currentFrameIndex = -1;
        renderedFrameIndex = -1;
        width = 0;
        height = 0;
        if (is == null) {
            return;
        }
        try {
            // contentLength only sizes the buffer; the loop reads to the end of the stream either
            // way.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(contentLength > 0 ? contentLength : 16 * 1024);
            byte[] chunk = new byte[16 * 1024];
            int n;
            while ((n = is.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            data = buffer.toByteArray();
        } catch (IOException e) {
            data = null;
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        if (data == null) {
            return;
        }
        // The cursor and error flag are reset, because a decoder can be reused for another GIF.
        pos = 0;
        formatError = false;
        parse();
        if (formatError || frames.isEmpty()) {
            frames.clear();
            width = 0;
            height = 0;
            return;
        }
        // Allocated only after a successful parse, one int per pixel of the logical screen.
        canvas = new int[width * height];
        previousCanvas = new int[width * height];
    }

    public int getFrameCount() {
        return frames.size();
    }

    public int getCurrentFrameIndex() {
        return currentFrameIndex;
    }

    /**
     * @return the delay of frame {@code n} in milliseconds, or -1 if there is no such frame
     */
    public int getDelay(int n) {
        if (n < 0 || n >= frames.size()) {
            return -1;
        }
        return frames.get(n).delay;
    }

    /**
     * Moves to the next frame, wrapping after the last one.
     */
    public void advance() {
        if (frames.isEmpty()) {
            return;
        }
        // With 3 frames, index 2 goes to 0, which makes getNextFrame() clear the canvas and replay
        // from frame 0.
        currentFrameIndex = (currentFrameIndex + 1) % frames.size();
    }

    /**
     * @return the current frame drawn over the frames before it, or null if there is none. The
     * same bitmap is reused for every frame.
     */
    public synchronized Bitmap getNextFrame() {
        if (frames.isEmpty() || currentFrameIndex < 0) {
            return null;
        }
        if (renderedFrameIndex > currentFrameIndex || renderedFrameIndex < 0) {
            // Start again from the first frame (after a wrap or on first use).
            java.util.Arrays.fill(canvas, 0);
            renderedFrameIndex = -1;
        }
        // Each step forward draws only the new frame (from 3 to 4 draws frame 4). A whole replay
        // happens only on the first use or after a wrap.
        while (renderedFrameIndex < currentFrameIndex) {
            renderFrame(renderedFrameIndex + 1);
            renderedFrameIndex++;
        }
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        if (compose == ComposeMode.LUMINANCE) {
            // The weights 299/587/114 per 1000 are the Rec. 601 luma weights. An opaque white
            // pixel gives lum 255 and alpha = fgAlpha. A cleared canvas pixel (0) gives alpha 0.
            int[] out = new int[canvas.length];
            int rgb = foregroundColor & 0x00ffffff;
            int fgAlpha = Color.alpha(foregroundColor);
            for (int i = 0; i < canvas.length; i++) {
                int c = canvas[i];
                int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                int alpha = lum * Color.alpha(c) / 255 * fgAlpha / 255;
                out[i] = (alpha << 24) | rgb;
            }
            bitmap.setPixels(out, 0, width, 0, 0, width, height);
        } else {
            // Canvas pixels that no frame has drawn are 0, so they appear fully transparent.
            bitmap.setPixels(canvas, 0, width, 0, 0, width, height);
        }
        return bitmap;
    }

    /**
     * Draws one frame, assuming every earlier frame is already on the canvas. The previous frame's
     * disposal is applied before drawing. BACKGROUND clears its rectangle to transparent 0.
     * PREVIOUS restores the snapshot taken just before that frame was drawn, so the restore must
     * come before the current frame's own snapshot.
     */
    private void renderFrame(int index) {
        Frame frame = frames.get(index);
        if (index > 0) {
            Frame previous = frames.get(index - 1);
            if (previous.dispose == DISPOSAL_BACKGROUND) {
                fillRect(previous, 0);
            } else if (previous.dispose == DISPOSAL_PREVIOUS) {
                System.arraycopy(previousCanvas, 0, canvas, 0, canvas.length);
            }
        }
        if (frame.dispose == DISPOSAL_PREVIOUS) {
            System.arraycopy(canvas, 0, previousCanvas, 0, canvas.length);
        }
        // If decoding gives null, the canvas is left as it was after disposal.
        byte[] pixels = decodePixels(frame);
        int[] act = frame.colorTable;
        if (act == null || pixels == null) {
            return;
        }
        // Interlaced rows are stored in four passes: rows 0,8,16…, then 4,12…, then 2,6,10…, then
        // 1,3,5…. With ih=10 that gives 0,8 | 4 | 2,6 | 1,3,5,7,9, which is 10 rows. i counts rows
        // in the order they are stored; line is the row on screen.
        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < frame.ih; i++) {
            int line = i;
            if (frame.interlace) {
                if (iline >= frame.ih) {
                    pass++;
                    switch (pass) {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;
                        case 4:
                            iline = 1;
                            inc = 2;
                            break;
                        default:
                            break;
                    }
                }
                line = iline;
                iline += inc;
            }
            // Rows and columns outside the screen are clipped. sx still steps by the full iw,
            // because source rows keep their whole width.
            line += frame.iy;
            if (line >= height) {
                continue;
            }
            int k = line * width;
            int dx = k + frame.ix;
            int dlim = Math.min(dx + frame.iw, k + width);
            int sx = i * frame.iw;
            while (dx < dlim) {
                int index2 = pixels[sx++] & 0xff;
                // A transparent index leaves the pixel underneath, and an index beyond a short
                // color table is ignored.
                if (!(frame.transparency && index2 == frame.transIndex) && index2 < act.length) {
                    canvas[dx] = act[index2];
                }
                dx++;
            }
        }
    }

    private void fillRect(Frame frame, int color) {
        for (int y = frame.iy; y < Math.min(frame.iy + frame.ih, height); y++) {
            int start = y * width + frame.ix;
            int end = Math.min(start + frame.iw, y * width + width);
            for (int i = start; i < end; i++) {
                canvas[i] = color;
            }
        }
    }

    // ---- parsing ----

    private int readByte() {
        // Returns 0 on an overrun; parse()'s loop then stops at its next check of formatError.
        if (pos >= data.length) {
            formatError = true;
            return 0;
        }
        return data[pos++] & 0xff;
    }

    /**
     * Little-endian: the bytes 0x40 0x01 give 320.
     */
    private int readShort() {
        int lo = readByte();
        return lo | (readByte() << 8);
    }

    /**
     * The bounds are checked once up front, so the loop can index data directly; each entry is
     * stored as opaque ARGB.
     */
    private int[] readColorTable(int entries) {
        if (pos + entries * 3 > data.length) {
            formatError = true;
            return null;
        }
        int[] table = new int[entries];
        for (int i = 0; i < entries; i++) {
            int r = data[pos++] & 0xff;
            int g = data[pos++] & 0xff;
            int b = data[pos++] & 0xff;
            table[i] = 0xff000000 | (r << 16) | (g << 8) | b;
        }
        return table;
    }

    /**
     * Skips a chain of sub-blocks, each led by its size byte, up to the zero terminator. pos may
     * end past the end of data, and the next readByte then flags the error.
     */
    private void skipBlocks() {
        int size;
        do {
            size = readByte();
            pos += size;
        } while (size > 0 && !formatError && pos < data.length);
    }

    private void parse() {
        // 13 bytes are the 6-byte signature and the 7-byte screen descriptor. Only "GIF" is
        // checked, and the version bytes are skipped by setting pos to 6.
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            formatError = true;
            return;
        }
        pos = 6;
        width = readShort();
        height = readShort();
        int packed = readByte();
        boolean gctFlag = (packed & 0x80) != 0;
        // The size field n gives 2 << n entries: 0 gives 2, 7 gives 256.
        int gctSize = 2 << (packed & 7);
        backgroundIndex = readByte();
        readByte(); // pixel aspect ratio
        if (gctFlag) {
            globalColorTable = readColorTable(gctSize);
        }

        // pending collects graphic control values until the image they belong to. A new Frame
        // after each image keeps them from carrying over, so a frame without an extension keeps
        // dispose 0 and a delay of 0, which becomes 100 ms.
        Frame pending = new Frame();
        boolean done = false;
        while (!done && !formatError) {
            int code = readByte();
            switch (code) {
                case 0x2C: // image descriptor
                    pending.ix = readShort();
                    pending.iy = readShort();
                    pending.iw = readShort();
                    pending.ih = readShort();
                    int flags = readByte();
                    boolean lctFlag = (flags & 0x80) != 0;
                    pending.interlace = (flags & 0x40) != 0;
                    int lctSize = 2 << (flags & 7);
                    // A local color table replaces the global one for this frame only.
                    pending.colorTable = lctFlag ? readColorTable(lctSize) : globalColorTable;
                    if (pending.delay < MIN_DELAY_MS) {
                        pending.delay = DEFAULT_DELAY_MS;
                    }
                    pending.dataStart = pos;
                    readByte(); // LZW minimum code size
                    skipBlocks();
                    // A frame whose data runs past the end of the file is dropped.
                    if (!formatError) {
                        frames.add(pending);
                    }
                    pending = new Frame();
                    break;
                case 0x21: // extension
                    int label = readByte();
                    if (label == 0xF9) { // graphic control extension
                        readByte(); // block size
                        int gce = readByte();
                        pending.dispose = (gce & 0x1c) >> 2;
                        if (pending.dispose == DISPOSAL_UNSPECIFIED) {
                            pending.dispose = DISPOSAL_NONE;
                        }
                        pending.transparency = (gce & 1) != 0;
                        // The delay is stored in hundredths of a second: 5 becomes 50 ms.
                        pending.delay = readShort() * 10;
                        pending.transIndex = readByte();
                        readByte(); // block terminator
                    } else {
                        skipBlocks();
                    }
                    break;
                case 0x3B: // trailer
                    done = true;
                    break;
                // Zero bytes between blocks are passed over.
                case 0x00:
                    break;
                default:
                    formatError = true;
                    break;
            }
        }
        if (formatError && !frames.isEmpty()) {
            // A truncated file keeps the frames read before the damage.
            formatError = false;
        }
    }

    /**
     * LZW-decodes the image data of a frame into color indexes.
     */
    private byte[] decodePixels(Frame frame) {
        int npix = frame.iw * frame.ih;
        // Pixels that stay undecoded remain 0 and are drawn with color index 0.
        byte[] pixels = new byte[npix];
        short[] prefix = new short[MAX_STACK_SIZE];
        byte[] suffix = new byte[MAX_STACK_SIZE];
        byte[] pixelStack = new byte[MAX_STACK_SIZE + 1];

        int p = frame.dataStart;
        if (p >= data.length) {
            return null;
        }
        int dataSize = data[p++] & 0xff;
        // A minimum size above 11 would need codes wider than 12 bits. For size 8: clear is 256,
        // end is 257, the first free code is 258 and codes start at 9 bits.
        if (dataSize > 11) {
            return null;
        }
        int clear = 1 << dataSize;
        int endOfInformation = clear + 1;
        int available = clear + 2;
        int oldCode = -1;
        int codeSize = dataSize + 1;
        int codeMask = (1 << codeSize) - 1;
        for (int code = 0; code < clear; code++) {
            prefix[code] = 0;
            suffix[code] = (byte) code;
        }

        int datum = 0;
        int bits = 0;
        int first = 0;
        int top = 0;
        int pi = 0;
        int blockRemaining = 0;

        // pixelStack holds one decoded string in reverse order, and top == 0 means the next code
        // is needed. Bytes are added to datum low bit first.
        while (pi < npix) {
            if (top == 0) {
                if (bits < codeSize) {
                    // Load the next byte of the sub-blocks.
                    if (blockRemaining == 0) {
                        // Running out of data or reaching the zero-length terminator ends decoding
                        // early.
                        if (p >= data.length) {
                            break;
                        }
                        blockRemaining = data[p++] & 0xff;
                        if (blockRemaining == 0) {
                            break;
                        }
                    }
                    if (p >= data.length) {
                        break;
                    }
                    datum += (data[p++] & 0xff) << bits;
                    bits += 8;
                    blockRemaining--;
                    continue;
                }
                int code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;

                // A code above the next free slot cannot be valid.
                if (code > available || code == endOfInformation) {
                    break;
                }
                if (code == clear) {
                    codeSize = dataSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    oldCode = -1;
                    continue;
                }
                // The first code after a clear is a plain literal and adds no table entry.
                if (oldCode == -1) {
                    pixelStack[top++] = suffix[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                int inCode = code;
                // The code is not yet in the table, so its string is the previous string followed
                // by that string's first pixel.
                if (code == available) {
                    pixelStack[top++] = (byte) first;
                    code = oldCode;
                }
                while (code > clear) {
                    pixelStack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xff;
                // When the table is full, decoding stops here instead of adding entries past 4096.
                if (available >= MAX_STACK_SIZE) {
                    break;
                }
                pixelStack[top++] = (byte) first;
                prefix[available] = (short) oldCode;
                suffix[available] = (byte) first;
                available++;
                // The code width grows when the next free code reaches a power of two. At 9 bits
                // with mask 511, available reaching 512 gives 10 bits with mask 1023; the width
                // stops at 12 bits.
                if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
                    codeSize++;
                    codeMask += available;
                }
                oldCode = inCode;
            }
            // One pixel is popped per pass of the loop, so a long string spreads over several
            // passes.
            top--;
            pixels[pi++] = pixelStack[top];
        }
        return pixels;
    }
}
