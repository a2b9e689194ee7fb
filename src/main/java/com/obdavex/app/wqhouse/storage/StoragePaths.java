/*
 * Fixed paths for screenshots, camera shots, crops and PDFs, all under one folder in external
 * storage. They are built once, when the class is first loaded.
 */
package com.obdavex.app.wqhouse.storage;

import android.os.Environment;

public class StoragePaths {

    public static final String rootDir = Environment.getExternalStorageDirectory() + "/AcmeHome";

    public static final String screenshotsDir = rootDir + "/images/screenshots";
    public static final String cameraDir = rootDir + "/images/camera";
    public static final String cropsDir = rootDir + "/images/crops";
    public static final String pdfDir = rootDir + "/pdf";

}
