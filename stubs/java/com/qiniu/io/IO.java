/*
 * Stand-in for the Qiniu upload SDK, old 6.x API (Qiniu's cloud storage; the old API is served by no
 * registry). Uploads a file under a key, as Qiniu's form upload does: a multipart/form-data POST to
 * http://up.qiniu.example/ in the background, with the fields token, key, crc32 (when asked for)
 * and the "x:" variables, and the file's bytes as the part "file". As the library's AsyncTask does,
 * uploads run one at a time, in the order asked for. The stand-in server keeps the file (see
 * StubServer) and answers with its key; the answer goes to the callback on the main thread. A file
 * that cannot be read, an answer other than 200 or no answer at all is a failure.
 */
package com.qiniu.io;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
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
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = read(source.open());
                    Map<String, String> fields = new LinkedHashMap<String, String>();
                    fields.put("token", token);
                    fields.put("key", key);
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
                    final JSONObject answer = post(fields, key, data);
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
        });
    }

    private static JSONObject post(Map<String, String> fields, String key, byte[] file)
            throws IOException, JSONException {
        String boundary = "----qiniu" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                    + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + key
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        body.write(file);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            body.writeTo(out);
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
