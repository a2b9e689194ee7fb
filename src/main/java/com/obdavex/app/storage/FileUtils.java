/*
 * Reports the free space on the primary external storage and extracts the extension from a file
 * name.
 */
package com.obdavex.app.storage;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

public class FileUtils {
    /**
     * 获取SDCARD的剩余存储空间
     *
     * @return SDCARD的可用空间
     */
    public static long getAvailableStorageSize() {
        StatFs statfs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = statfs.getBlockSize();
        long availableBlocks = statfs.getAvailableBlocks();
        // Both factors are long, so the product is computed in long; for example, 4096-byte blocks
        // × 1000 free blocks = 4,096,000 bytes.
        return blockSize * availableBlocks;
    }

    /**
     * 获取文件.+后缀名.如:.apk
     */
    public static String getFileExtension(String filename) {
        if (TextUtils.isEmpty(filename)){
            return "";
        }
        String extension = "";
        if(filename.length() > 0) {
            // Requiring an index above 0 makes "app.apk" give ".apk" and "a.b.apk" give ".apk",
            // while a leading-dot name such as ".nomedia" gives "".
            if ((filename.lastIndexOf(".")) > 0) {
                extension = filename.substring(filename.lastIndexOf("."));
            }
        }
        return extension;
    }
}
