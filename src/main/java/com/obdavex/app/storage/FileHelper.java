package com.obdavex.app.storage;

import java.io.File;
import java.io.IOException;

public class FileHelper {

    /** The folder at path, made with its parents when missing; null when it can't be made. */
    public static File createFolder(String path) {
        File folder = new File(path);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        return folder;
    }

    /** The file name in dir, made empty when missing; null when it can't be made. */
    public static File createFile(File dir, String name) {
        File file = new File(dir, name);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }
}
