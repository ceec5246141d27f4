/*
 * Tells whether the resource at a URL is a GIF by downloading its first bytes and checking whether
 * they start with "GIF89a". Any I/O failure yields false.
 */
package in.renvalio.Yuki.misc;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageTypeUtil {
    public static boolean isGIF(String urlString) {
        InputStream is = null;
        byte[] buffer = null;
        String signature = "";
        boolean result = false;
        try {
            is = new URL(urlString).openStream();
            buffer = new byte[10];
            // Reads up to ten bytes in one call; only the first six take part in the comparison.
            is.read(buffer);
            signature = new String(buffer);

            if(signature.startsWith("GIF89a")) {
                result = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static void main(String[] args) {
        isGIF("http://pictures.example/@/picture/546d9353e497faff548b46ab/1416467283781.jpg");
    }
}
