/*
 * Stand-in for RongCloud IMLib (the RongCloud instant-messaging client SDK, which no registry
 * serves). A voice message; the stand-in keeps its encoded form as it came.
 */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;

@MessageTag(value = "RC:VcMsg", flag = 3)
public class VoiceMessage extends RongIMClient.MessageContent {
    private final byte[] data;

    public VoiceMessage(byte[] data, RongIMClient.Message message) {
        this.data = data;
    }

    @Override
    public byte[] encode() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
    }
}
