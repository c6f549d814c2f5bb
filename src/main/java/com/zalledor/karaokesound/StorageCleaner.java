/*
 * Deletes one named file from the app's storage folder and does nothing if it is absent.
 */
package com.zalledor.karaokesound;

import java.io.File;

public class StorageCleaner {

    public static void deleteFile(String fileName){
        File file = new File(StoragePaths.getFilePath(fileName));
        if (file.exists())
            file.delete();
    }

}
