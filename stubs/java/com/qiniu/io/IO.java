/*
 * Stand-in for the Qiniu upload SDK, old 6.x API (Qiniu's cloud storage; the old API is served by no
 * registry). Uploads a file under a key. The stand-in posts the upload's fields (token, key, size,
 * CRC32 when asked for, the "x:" variables) to http://up.qiniu.example/ on a background thread,
 * without the file's bytes, and hands the server's JSON answer to the callback on the main thread;
 * a file that cannot be read, an answer other than 200 or no answer at all is a failure.
 */
package com.qiniu.io;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.auth.JSONObjectRet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

public class IO {
    private static final String UPLOAD_URL = "http://up.qiniu.example/";

    public static void putFile(final Context context, final String token, final String key, final Uri uri,
                               final PutExtra extra, final JSONObjectRet ret) {
        upload(new Source() {
            @Override
            public InputStream open() throws IOException {
                InputStream in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    throw new IOException("cannot read " + uri);
                }
                return in;
            }
        }, token, key, extra, ret);
    }

    public static void putFile(String token, String key, final File file, PutExtra extra, JSONObjectRet ret) {
        upload(new Source() {
            @Override
            public InputStream open() throws IOException {
                return new FileInputStream(file);
            }
        }, token, key, extra, ret);
    }

    private interface Source {
        InputStream open() throws IOException;
    }

    private static void upload(final Source source, final String token, final String key, final PutExtra extra,
                               final JSONObjectRet ret) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = read(source.open());
                    Map<String, String> fields = new LinkedHashMap<String, String>();
                    fields.put("token", token);
                    fields.put("key", key);
                    fields.put("size", String.valueOf(data.length));
                    if (extra != null) {
                        if (extra.checkCrc == 1) {
                            CRC32 crc = new CRC32();
                            crc.update(data);
                            fields.put("crc32", String.valueOf(crc.getValue()));
                        }
                        fields.putAll(extra.params);
                    }
                    final long total = data.length;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            ret.onProcess(total, total);
                        }
                    });
                    final JSONObject answer = post(fields);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            ret.onSuccess(answer);
                        }
                    });
                } catch (final IOException | JSONException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            ret.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static JSONObject post(Map<String, String> fields) throws IOException, JSONException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != 200) {
                throw new IOException("upload answered " + connection.getResponseCode());
            }
            return new JSONObject(new String(read(connection.getInputStream()), "UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
