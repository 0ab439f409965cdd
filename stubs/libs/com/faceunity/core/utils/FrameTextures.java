// Stand-in for the FaceUnity core SDK (com.faceunity.core), which no registry here serves: keeps what it is given and calls back.
package com.faceunity.core.utils;

import java.util.Arrays;

/**
 * The "GPU memory" of the renderer stand-in: the last rendered frame (a plain picture of one
 * colour) under the texture id the renderer handed out, for the recorders to read back.
 */
public final class FrameTextures {
    private static int lastId;
    private static int lastColor;
    private static int lastWidth, lastHeight;

    private FrameTextures() {
    }

    /** Stores a frame of one ARGB colour and returns its texture id (ids start at 1). */
    public static synchronized int put(int color, int width, int height) {
        lastId++;
        lastColor = color;
        lastWidth = width;
        lastHeight = height;
        return lastId;
    }

    /** The pixels (ARGB) of texture texId, or null when that frame is gone or has another size. */
    public static synchronized int[] pixels(int texId, int width, int height) {
        if (texId != lastId || width != lastWidth || height != lastHeight) return null;
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, lastColor);
        return pixels;
    }

    /** Width and height of texture texId, or null when that frame is gone. */
    public static synchronized int[] size(int texId) {
        return texId == lastId ? new int[]{lastWidth, lastHeight} : null;
    }
}
