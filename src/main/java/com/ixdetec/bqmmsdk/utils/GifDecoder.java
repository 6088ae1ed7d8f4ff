/*
 * Decodes a GIF stream into full-screen ARGB_4444 bitmaps with per-frame delays in milliseconds.
 * read resets state, reads the header, screen descriptor and global colour table, then loops over
 * blocks in readContents. Each image goes through readImage, which picks the active colour table,
 * expands the LZW data with decodeLzw, composes the frame onto its predecessor in renderFrame and
 * stores a GifFrame. resetFrame then copies the drawn frame's geometry and disposal into the prev
 * fields that the next renderFrame reads. Any failure sets a nonzero status, and every parsing
 * loop stops once hasError is true.
 */
package com.ixdetec.bqmmsdk.utils;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

public class GifDecoder {
    /**
     * status is 0 while decoding succeeds, 1 after a format or read error, and 2 when read gets no
     * stream.
     */
    protected int status, width, height;
    protected boolean gctFlag;
    protected int gctSize, loopCount = 1;
    /**
     * act is the table for the frame being decoded: the local table when the image has one,
     * otherwise the global table.
     */
    protected int[] gct, lct, act;
    protected int bgIndex, bgColor, previousBgColor, aspectRatio;
    protected boolean lctFlag, interlaced;
    protected int lctSize;
    protected int frameX, frameY, frameWidth, frameHeight;
    protected int prevFrameX, prevFrameY, prevFrameWidth, prevFrameHeight;
    protected Bitmap currentImage, previousImage;
    protected InputStream input;
    protected int blockCount = 0;
    /**
     * A sub-block's length is a single byte, at most 255, so this buffer holds any block that
     * readBlock reads.
     */
    protected byte[] block = new byte[256];
    protected int blockSize = 0;
    protected int disposal = 0, prevDisposal = 0;
    protected boolean transparentFlag = false;
    protected int delay = 0, transparentIndex;
    /**
     * LZW tables sized for the 4096 codes that 12-bit GIF codes allow. They are allocated once and
     * reused by every frame.
     */
    protected short[] prefix;
    protected byte[] suffix, pixelStack, indexPixels;
    protected Vector<GifFrame> frames;
    protected int frameCount;

    /**
     * Works through the shared delay field that parsing also writes. Returns -1 when index is
     * outside 0 to frameCount - 1.
     */
    public int getDelay(int index) {
        delay = -1;
        if ((index >= 0) && (index < frameCount)) {
            delay = frames.elementAt(index).delay;
        }
        return delay;
    }

    public int getFrameCount() {
        return frameCount;
    }

    protected void renderFrame() {
        // The canvas always covers the whole logical screen, so every stored frame is a complete
        // picture rather than only its changed rectangle.
        int pixelSize = width * height;
        int[] destImage = new int[pixelSize];
        if (prevDisposal > 0) {
            // Disposal 3 restores what was shown before the previous frame. frameCount already
            // includes the current frame, so for the fifth frame n is 3 and getFrame(2) is used.
            // For the second frame n is 0 and the canvas starts fully transparent.
            if (prevDisposal == 3) {
                int n = frameCount - 2;
                if (n > 0) {
                    previousImage = getFrame(n - 1);
                } else {
                    previousImage = null;
                }
            }
            if (previousImage != null) {
                previousImage.getPixels(destImage, 0, width, 0, 0, width,
                        height);
                // Disposal 2 clears the previous frame's rectangle to the background colour saved
                // with it, or to transparent 0 when the current frame has a transparent index. The
                // loop stops at the bottom edge, and each row is cut at the right edge.
                if (prevDisposal == 2) {
                    int c = 0;
                    if (!transparentFlag) {
                        c = previousBgColor;
                    }
                    for (int i = 0; i < prevFrameHeight; i++) {
                        int row = prevFrameY + i;
                        if (row >= height) {
                            break;
                        }
                        int lineStart = row * width;
                        int n1 = lineStart + prevFrameX;
                        int n2 = n1 + prevFrameWidth;
                        if (n2 > lineStart + width) {
                            n2 = lineStart + width;
                        }
                        for (int k = n1; k < n2; k++) {
                            destImage[k] = c;
                        }
                    }
                }
            }
        }
        int srcY = 0;
        // Interlaced frames store rows in four passes: every 8th row from 0, every 8th from 4,
        // every 4th from 2, and every 2nd from 1. verticalCount walks the stored order, while
        // destY is the screen row. With frameHeight 10, the stored rows land on 0, 8, 4, 2, 6, 1,
        // 3, 5, 7, 9.
        int verticalDelta = 8;
        int pass = 1;
        for (int verticalCount = 0; verticalCount < frameHeight; verticalCount++) {
            int destY = verticalCount;
            if (interlaced) {
                if (srcY >= frameHeight) {
                    pass++;
                    switch (pass) {
                        case 2:
                            srcY = 4;
                            break;
                        case 3:
                            srcY = 2;
                            verticalDelta = 4;
                            break;
                        case 4:
                            srcY = 1;
                            verticalDelta = 2;
                            break;
                    }
                }
                destY = srcY;
                srcY += verticalDelta;
            }
            int row = destY + frameY;
            // Rows and columns beyond the logical screen are dropped. srcX is recomputed from
            // verticalCount on each row, so cut pixels never shift the following rows.
            if (row < height) {
                int rowStart = row * width;
                int destX = rowStart + frameX;
                int destXEnd = destX + frameWidth;
                if (rowStart + width < destXEnd) {
                    destXEnd = rowStart + width;
                }
                int srcX = verticalCount * frameWidth;
                while (destX < destXEnd) {
                    int color = (0xff & (int) indexPixels[srcX++]);
                    int opaque = act[color];
                    // A table value of 0 means transparent. readImage zeroes the transparent
                    // index, and unused table entries stay 0, while real colours always carry full
                    // alpha. The pixel underneath is therefore kept.
                    if (opaque != 0) {
                        destImage[destX] = opaque;
                    }
                    destX++;
                }
            }
        }
        // Replaces currentImage with the composed pixels. readImage stores whatever is here once
        // this returns.
        currentImage = Bitmap.createBitmap(destImage, width, height,
                Bitmap.Config.ARGB_4444);
    }

    public Bitmap getFrame(int n) {
        Bitmap im = null;
        if ((n >= 0) && (n < frameCount)) {
            im = frames.elementAt(n).image;
        }
        return im;
    }

    /**
     * Returns the final status: 0 on success, 1 on a format or read error, 2 for a null stream.
     * The stream is closed in every case, so the caller must not read from it afterwards.
     */
    public int read(InputStream stream) {
        reset();
        if (stream != null) {
            input = stream;
            readHeader();
            if (!hasError()) {
                readContents();
                if (frameCount < 0) {
                    status = 1;
                }
            }
        } else {
            status = 2;
        }
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    protected void decodeLzw() {
        int nullCode = -1;
        int npix = frameWidth * frameHeight;
        int datum, bits, code, oldCode, inCode, i, count;
        // indexPixels only grows. A later, smaller frame reuses the larger buffer, and only its
        // first npix entries are meaningful.
        if ((indexPixels == null) || (indexPixels.length < npix)) {
            indexPixels = new byte[npix];
        }
        if (prefix == null)
            prefix = new short[4096];
        if (suffix == null)
            suffix = new byte[4096];
        if (pixelStack == null)
            pixelStack = new byte[4097];

        int dataSize = readByte();
        // readByte gives -1 at end of stream. The clear code plus two must fit the 4096-entry
        // tables, so minimum code sizes above 11 are rejected (11 gives 2048 + 2).
        if (dataSize < 0 || (1 << dataSize) + 2 > prefix.length) {
            status = 1;
            return;
        }
        // For dataSize 8: clear is 256, end is 257, and the first new code is 258. Codes start at
        // 9 bits with mask 0x1FF.
        int clear = 1 << dataSize;
        int endOfInformation = clear + 1;
        int available = clear + 2;
        oldCode = nullCode;
        int codeSize = dataSize + 1;
        int codeMask = (1 << codeSize) - 1;
        for (code = 0; code < clear; code++) {
            prefix[code] = 0;
            suffix[code] = (byte) code;
        }
        int bi = 0;
        int pixi = 0;
        int top = 0;
        int first = 0;
        count = 0;
        datum = 0;
        bits = 0;
        i = 0;
        while (i < npix) {
            // A code's pixels come out of the prefix chain last-first. They are pushed onto
            // pixelStack and popped one per outer iteration, and a new code is read only when the
            // stack is empty.
            if (top == 0) {
                if (bits < codeSize) {
                    if (count == 0) {
                        count = readBlock();
                        // A zero-length block ends the image data, and a failed or short read also
                        // ends it here.
                        if (count <= 0) {
                            break;
                        }
                        bi = 0;
                    }
                    // Each new byte goes above the bits already held, which matches GIF's
                    // least-significant-bit-first packing of codes.
                    datum += (0xff & (int) block[bi]) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                } else {
                    code = datum & codeMask;
                    datum >>= codeSize;
                    bits -= codeSize;
                    if ((code > available) || (code == endOfInformation)) {
                        break;
                    }
                    if (code == clear) {
                        codeSize = dataSize + 1;
                        codeMask = (1 << codeSize) - 1;
                        available = clear + 2;
                        oldCode = nullCode;
                        continue;
                    } else {
                        if (oldCode == nullCode) {
                            pixelStack[top++] = suffix[code];
                            oldCode = code;
                            first = code;
                            continue;
                        } else {
                            inCode = code;
                            // A code equal to the next free code is not in the table yet. Its
                            // string is the previous string followed by that string's first pixel.
                            if (code == available) {
                                pixelStack[top++] = (byte) first;
                                code = oldCode;
                            }
                            while (code > clear) {
                                pixelStack[top++] = suffix[code];
                                code = prefix[code];
                            }
                            first = (0xff & (int) suffix[code]);
                            // Once all 4096 codes are used, decoding of this frame stops instead
                            // of writing past the tables.
                            if (available >= 4096) {
                                break;
                            }
                            pixelStack[top++] = (byte) first;
                            prefix[available] = (short) oldCode;
                            suffix[available] = (byte) first;
                            available++;
                            // When the next free code reaches a power of two, the code width grows
                            // by one bit. With 9-bit mask 0x1FF, available 512 gives 0, so
                            // codeSize becomes 10 and the mask becomes 0x1FF + 512 = 0x3FF.
                            if (((available & codeMask) == 0)
                                    && (available < 4096)) {
                                codeSize++;
                                codeMask += available;
                            }
                            oldCode = inCode;
                        }
                    }
                }
            }
            top--;
            indexPixels[pixi++] = pixelStack[top];
            i++;
        }
        // If the data ends early, the rest of the frame is filled with index 0 rather than pixels
        // left from an earlier frame.
        for (i = pixi; i < npix; i++) {
            indexPixels[i] = 0;
        }
    }

    protected int[] readColorTable(int ncolors) {
        // Each entry is three bytes. They are read in a loop because InputStream.read may return
        // fewer bytes than requested.
        int nbytes = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[nbytes];
        int n = 0;
        try {
            int count = 0;
            while (n < nbytes && (count = input.read(c, n, nbytes - n)) != -1) {
                n += count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A short table sets the error status and returns null; readImage then also reports that
        // no colour table is defined.
        if (n < nbytes) {
            status = 1;
        } else {
            // The table always has 256 entries, so any index byte can be looked up. Entries beyond
            // ncolors stay 0, and real colours get alpha 0xff.
            tab = new int[256];
            int i = 0;
            int j = 0;
            while (i < ncolors) {
                int r = ((int) c[j++]) & 0xff;
                int g = ((int) c[j++]) & 0xff;
                int b = ((int) c[j++]) & 0xff;
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }

    protected void readContents() {
        boolean done = false;

        // Runs until the trailer byte or an error. End of stream reads as -1, falls to the default
        // case and so ends the loop with status 1.
        while (!(done || hasError())) {
            int code = readByte();
            switch (code) {

                case 0x3b: // gif trailer
                    done = true;
                    break;

                case 0x00: // uninitialized block
                    break;

                case 0x21: // extension
                    code = readByte();
                    switch (code) {
                        case 0xf9: // graphics control extension
                            readGraphicControlExt();
                            break;

                        case 0xff: // application extension
                            readBlock();
                            // readBlock has just filled block with the 11-byte application
                            // identifier, which is compared as text.
                            String app = "";
                            for (int i = 0; i < 11; i++) {
                                app += (char) block[i];
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                readNetscapeExt();
                            } else
                                skip(); // don't care
                            break;

                        default: // uninteresting extension
                            skip();
                    }
                    break;

                case 0x2c: // image separator
                    readImage();
                    break;

                default:
                    status = 1;
            }
        }
    }

    protected void readGraphicControlExt() {
        readByte(); // block size
        int packed = readByte(); // packed fields
        // Bits 2 to 4 hold the disposal method. 0 is stored as 1, so the next frame is drawn over
        // a copy of this one rather than over an empty canvas.
        disposal = (packed & 0x1c) >> 2; // disposal method
        if (disposal == 0) {
            disposal = 1; // elect to keep old image if discretionary
        }
        transparentFlag = (packed & 1) != 0;
        // The field counts hundredths of a second, so a value of 5 gives 50 ms.
        delay = readShort() * 10; // delay in milliseconds
        // These values apply to the next image only; resetFrame clears them after that image is
        // stored.
        transparentIndex = readByte(); // transparent color index
        readByte(); // block terminator
    }

    protected void readHeader() {
        String id = "";
        for (int i = 0; i < 6; i++) {
            id += (char) readByte();
        }
        // The six bytes are signature and version, and only the signature is checked.
        if (!id.startsWith("GIF")) {
            status = 1;
            return;
        }

        readLogicalScreenDescriptor();

        // width times height sizes the int array in renderFrame, so products beyond int range are
        // rejected before any frame is decoded.
        if (width <= 0 || height <= 0
                || (long) width * height > Integer.MAX_VALUE) {
            status = 1;
            return;
        }

        if (gctFlag && !hasError()) {
            gct = readColorTable(gctSize);
            if (gct != null) {
                bgColor = gct[bgIndex];
            }
        }
    }

    protected void readImage() {
        frameX = readShort(); // (sub)image position & size
        frameY = readShort();
        frameWidth = readShort();
        frameHeight = readShort();

        int packed = readByte();
        lctFlag = (packed & 0x80) != 0; // 1 - local color table flag
        interlaced = (packed & 0x40) != 0; // 2 - interlace flag
        // 3 - sort flag
        // 4-5 - reserved
        lctSize = 2 << (packed & 7); // 6-8 - local color table size

        // lctSize is 2 << (packed & 7), so a low field of 0 gives 2 colours and 7 gives 256.
        if (lctFlag) {
            lct = readColorTable(lctSize); // read table
            act = lct; // make local table active
        } else {
            act = gct; // make global table active
            // Without a local table, a background index equal to the transparent index makes
            // bgColor 0, so a later disposal 2 clears to transparent.
            if (bgIndex == transparentIndex) {
                bgColor = 0;
            }
        }
        int save = 0;
        // The transparent entry is zeroed for this frame only and restored after rendering,
        // because act may be the global table that later frames use.
        if (transparentFlag && act != null) {
            save = act[transparentIndex];
            act[transparentIndex] = 0; // set transparent color if specified
        }

        if (act == null) {
            status = 1; // no color table defined
        }

        if (frameX < 0 || frameY < 0 || frameWidth < 0 || frameHeight < 0
                || (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
            status = 1; // invalid frame geometry
        }

        if (hasError()) {
            return;
        }

        decodeLzw(); // decode pixel data

        // Consumes any sub-blocks left after the pixel data, up to the block terminator.
        skip();

        if (hasError()) {
            return;
        }

        // Counted before renderFrame, because its disposal-3 lookup expects the current frame to
        // be included already.
        frameCount++;

        // create new image to receive frame data
        currentImage = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_4444);

        renderFrame();

        frames.addElement(new GifFrame(this, currentImage, delay));
        if (transparentFlag) {
            act[transparentIndex] = save;
        }

        resetFrame();

    }

    protected void readLogicalScreenDescriptor() {
        width = readShort(); // logical screen size
        height = readShort();
        int packed = readByte();
        gctFlag = (packed & 0x80) != 0; // 1 : global color table flag
        // 2-4 : color resolution
        // 5 : gct sort flag
        gctSize = 2 << (packed & 7); // 6-8 : gct size
        // gctSize above follows the same 2 << (packed & 7) rule as local tables.
        bgIndex = readByte(); // background color index
        aspectRatio = readByte(); // pixel aspect ratio
    }

    protected void readNetscapeExt() {
        do {
            readBlock();
            // Sub-block id 1 carries a 16-bit little-endian loop count. The loop keeps reading
            // until the zero-length terminator.
            if (block[0] == 1) {
                // loop count sub-block
                int b1 = ((int) block[1]) & 0xff;
                int b2 = ((int) block[2]) & 0xff;
                loopCount = (b2 << 8) | b1;
            }
        } while ((blockSize > 0) && !hasError());
    }

    /**
     * Example: bytes 0x40 then 0x01 give 0x0140, which is 320.
     */
    protected int readShort() {
        // read 16-bit value, LSB first
        return readByte() | (readByte() << 8);
    }

    protected void resetFrame() {
        // Saves the frame just drawn for the next renderFrame. It then clears the
        // control-extension values, so an image without its own extension has no delay, no
        // transparency and disposal 0, and the frame after it starts from an empty canvas.
        prevDisposal = disposal;
        prevFrameX = frameX;
        prevFrameY = frameY;
        prevFrameWidth = frameWidth;
        prevFrameHeight = frameHeight;
        previousImage = currentImage;
        previousBgColor = bgColor;

        disposal = 0;
        transparentFlag = false;
        delay = 0;
        lct = null;
    }

    /**
     * Reads sub-blocks until the zero-length terminator, end of stream or an error.
     */
    protected void skip() {
        do {
            readBlock();
        } while ((blockSize > 0) && !hasError());
    }

    protected boolean hasError() {
        return status != 0;
    }

    /**
     * Runs at the start of read. The new frames list means frames from an earlier decode are no
     * longer returned.
     */
    public void reset() {
        status = 0;
        frameCount = 0;
        frames = new Vector<GifFrame>();
        gct = null;
        lct = null;
    }

    /**
     * End of stream comes back from InputStream.read as -1 and is passed on. Only a thrown
     * exception sets the error status, and in that case 0 is returned.
     */
    protected int readByte() {
        int curByte = 0;
        try {
            curByte = input.read();
        } catch (Exception e) {
            status = 1;
        }
        return curByte;
    }

    /**
     * At end of stream blockSize is -1 and nothing is read, so loops that test blockSize > 0 stop.
     * Returns the number of bytes actually read; a short block sets status 1.
     */
    protected int readBlock() {
        blockSize = readByte();
        int n = 0;
        if (blockSize > 0) {
            try {
                int count = 0;
                while (n < blockSize) {
                    count = input.read(block, n, blockSize - n);
                    if (count == -1) {
                        break;
                    }
                    n += count;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (n < blockSize) {
                status = 1;
            }
        }
        return n;
    }
}
