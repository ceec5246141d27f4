/*
 * Fetches image metadata for a remote file by requesting its URL with an "?imageInfo" query and
 * parsing the JSON reply into a QiniuMetaInfo. checkUpload runs getMetaInfo on a new thread and
 * reports through CheckUploadCallback: onSuccess only when a reply was parsed and its error field
 * is empty, onFail otherwise with the exception message, the reply's error text or "unknown
 * error". The callbacks run on that worker thread, not on the caller's thread.
 */
package in.renvalio.Yuki.api.third;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class QiniuAdapter {

    /**
     * Holds the fields read from the metadata JSON; the field names must match the reply's keys,
     * because Gson fills them by name.
     */
    public class QiniuMetaInfo {

        private String format;

        private float width;

        private float height;

        private String colorModel;

        private String error;

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public String getColorModel() {
            return colorModel;
        }


        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public void setColorModel(String colorModel) {
            this.colorModel = colorModel;
        }
    }

    /**
     * Blocking network call, so it must not run on the UI thread; checkUpload is its only caller
     * here.
     */
    private static QiniuMetaInfo getMetaInfo(String path) throws Exception {
        // A path that already carries a query string gets no request and yields null, which
        // checkUpload reports as "unknown error".
        if (!path.contains("?")) {
            String imageInfoUrl = path + "?imageInfo";
            URL url = new URL(imageInfoUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");
            InputStream inStream = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
            try {
                String line = null;
                String result = "";
                while ((line = reader.readLine()) != null) {
                    // Each line is prefixed with a newline, so the text starts with "\n"; the JSON
                    // parser skips that leading whitespace.
                    result += "\n" + line;
                }
                return new Gson().<QiniuMetaInfo>getAdapter(new TypeToken<QiniuMetaInfo>() {
                }).fromJson(result);
            } finally {
                // Runs whether parsing succeeds or throws, so the connection is released on both
                // paths.
                conn.disconnect();
                inStream.close();
                reader.close();
            }
        } else {
            return null;
        }
    }

    /**
     * Returns at once; for each call, exactly one of onSuccess or onFail runs once on the new
     * thread.
     */
    public static void checkUpload(final String path, final CheckUploadCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                QiniuMetaInfo metaInfo;
                try {
                    metaInfo = getMetaInfo(path);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFail(e.getLocalizedMessage());
                    return;
                }
                if (metaInfo != null) {
                    // A null or empty error string counts as success.
                    if (TextUtils.isEmpty(metaInfo.getError())) {
                        callback.onSuccess(metaInfo);
                    } else {
                        callback.onFail(metaInfo.getError());
                    }
                } else {
                    callback.onFail("unknown error");
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    public interface CheckUploadCallback {
        void onSuccess(QiniuMetaInfo metaInfo);
        void onFail(String error);
    }
}
