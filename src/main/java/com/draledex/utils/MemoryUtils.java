package com.draledex.utils;

import com.draledex.common.KunKunInfo;

import java.io.File;

/**
 * Where the app keeps its cache files: the application's cache folder.
 */
public class MemoryUtils {
    private static MemoryUtils instance;
    public File cacheRootPath;

    /**
     * This needs KunKunInfo to already hold the app context, which BaseActivity.onCreate sets. The
     * folder is read only once.
     */
    private MemoryUtils() {
        cacheRootPath = KunKunInfo.getInstance().getAppContext().getCacheDir();
    }

    public static MemoryUtils getInstance() {
        if (instance == null) {
            instance = new MemoryUtils();
        }
        return instance;
    }
}
