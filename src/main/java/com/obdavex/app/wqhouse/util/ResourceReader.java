/*
 * Reads a raw resource into memory and decodes it as UTF-8.
 */
package com.obdavex.app.wqhouse.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceReader {

    /**
     * The raw resource as UTF-8 text, or null when it cannot be read.
     */
    public static String readRaw(Context context, int rawResId) {
        try (InputStream in = context.getResources().openRawResource(rawResId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding only once all bytes are in keeps a multi-byte character that is split
            // across two 4096-byte reads intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // An I/O failure while reading gives null instead of text.
            return null;
        }
    }
}
