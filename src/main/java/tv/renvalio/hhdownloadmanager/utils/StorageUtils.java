package tv.renvalio.hhdownloadmanager.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Checks on the external storage (SD card) that downloads are written to.
 */
public class StorageUtils {

    public static boolean isSDCardPresent() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdCardWrittenable() {
        return Environment.getExternalStorageDirectory().canWrite();
    }

    /**
     * Creates the directory and any missing parents; an existing directory is left as it is.
     *
     * @throws IOException when the directory does not exist and cannot be created
     */
    public static void mkdir(String path) throws IOException {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create directory " + path);
        }
    }
}
