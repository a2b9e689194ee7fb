/*
 * Saves and loads objects with Java serialization, one file per name, in an app-specific external
 * files folder. The folder is resolved when the class loads, so AppManager must already hold its
 * context before first use. Reads return null on any failure. Write failures are only printed
 * until chat is initialized; after that they are rethrown.
 */
package com.obdavex.app.wqhouse.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import com.obdavex.app.wqhouse.model.AppManager;

public class FileObjectStore {

    private static final File cacheDir = AppManager.getInstance().getContext().getExternalFilesDir("acmeFile");

    public static File getCacheDir() {
        return cacheDir;
    }

    public static void writeObject(String filename, Object object) {
        FileOutputStream fos = null;

        try {
            File cachePath = new File(cacheDir, filename);
            // Opening the stream truncates any existing file of the same name, so a write replaces
            // the previous object.
            fos = new FileOutputStream(cachePath.getPath());//建立一个新的文件

            ObjectOutputStream objOut = new ObjectOutputStream(fos);//将对象写入到文件中
            objOut.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
            // Write errors surface as an unchecked exception only when AppManager reports chat
            // initialized.
            if (AppManager.getInstance().isChatInitialized())  {
                throw new RuntimeException(e);
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {

                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T readObject(String filename) {
        FileInputStream fis = null;
        try {
            File cachePath = new File(cacheDir, filename);
            fis = new FileInputStream(cachePath.getPath());//建立一个文件输入流
            ObjectInputStream objIn = new ObjectInputStream(fis);
            Object obj = objIn.readObject();
            // The cast is unchecked, so asking for the wrong type fails later with a
            // ClassCastException where the caller assigns the result.
            return (T) obj;
        } catch (Exception e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {

                }
            }
        }
        // A missing file, a corrupt file or a class mismatch all end here as null.
        return null;
    }
}
