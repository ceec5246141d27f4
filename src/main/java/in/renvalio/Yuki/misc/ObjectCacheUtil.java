package in.renvalio.Yuki.misc;

import in.renvalio.Yuki.YukiApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps objects across launches, one file per key in the app's files, written with Java
 * serialization.
 */
public class ObjectCacheUtil {

    private static File file(String key) {
        File dir = new File(YukiApplication.getInstance().getFilesDir(), "object_cache");
        dir.mkdirs();
        return new File(dir, key);
    }

    /**
     * The object last saved under the key, or null when none was.
     */
    public static Object readObject(String key) throws IOException, ClassNotFoundException {
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream fileIn = new FileInputStream(file);
        try {
            ObjectInputStream in = new ObjectInputStream(fileIn);
            return in.readObject();
        } finally {
            fileIn.close();
        }
    }

    public static void saveObject(String key, Serializable object) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
        try {
            out.writeObject(object);
        } finally {
            out.close();
        }
    }
}
