package com.base.util.io;

import java.io.File;

public class FileUtils {

    /**
     * Creates the folder and its parents; true when the folder exists afterwards.
     */
    public static boolean makeDirs(String path) {
        File dir = new File(path);
        return dir.mkdirs() || dir.isDirectory();
    }
}
