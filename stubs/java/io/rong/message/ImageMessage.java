/*
 * Stand-in for RongCloud IMLib (the RongCloud instant-messaging client SDK, which no registry
 * serves). An image message: the picture's local file, its thumbnail and, once sent, its remote
 * URI. It is stored as JSON with the keys localUri, thumUri and remoteUri.
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.util.Log;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:ImgMsg", flag = 3)
public class ImageMessage extends RongIMClient.MessageContent {
    private Uri localUri;
    private Uri thumUri;
    private Uri remoteUri;
    private boolean upLoadExp;

    private ImageMessage(Uri localUri, Uri thumUri) {
        this.localUri = localUri;
        this.thumUri = thumUri;
    }

    public ImageMessage(byte[] data, RongIMClient.Message message) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            localUri = uri(json.optString("localUri", null));
            thumUri = uri(json.optString("thumUri", null));
            remoteUri = uri(json.optString("remoteUri", null));
        } catch (JSONException e) {
            Log.e("ImageMessage", "unreadable image message", e);
        }
    }

    public static ImageMessage obtain(Uri localUri, Uri thumUri) {
        return new ImageMessage(localUri, thumUri);
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    /**
     * Set by the client when the image is sent.
     */
    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    /**
     * Whether the upload of the image failed; the stand-in's uploads do not fail.
     */
    public boolean isUpLoadExp() {
        return upLoadExp;
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject json = new JSONObject();
            json.putOpt("localUri", localUri == null ? null : localUri.toString());
            json.putOpt("thumUri", thumUri == null ? null : thumUri.toString());
            json.putOpt("remoteUri", remoteUri == null ? null : remoteUri.toString());
            return json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Uri uri(String value) {
        return value == null ? null : Uri.parse(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(localUri, flags);
        dest.writeParcelable(thumUri, flags);
        dest.writeParcelable(remoteUri, flags);
    }
}
