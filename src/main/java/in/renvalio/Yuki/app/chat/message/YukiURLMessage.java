package in.renvalio.Yuki.app.chat.message;

import android.os.Parcel;
import android.util.Log;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shared link: a tip above the bubble, the link's title, text and image, and the user who shared
 * it. The payload is UTF-8 JSON with the keys tip, content, url, imageUrl, title, userName,
 * userImage, userId and systemMessage; a missing key decodes as null (false for systemMessage).
 */
@MessageTag(value = "RC:YukiURLMsg", flag = 3)
public class YukiURLMessage extends RongIMClient.MessageContent {
    private String tip;
    private String content;
    private String url;
    private String imageUrl;
    private String title;
    private String userName;
    private String userImage;
    private String userId;
    private boolean systemMessage;

    public YukiURLMessage(String tip, String content, String url) {
        this.tip = tip;
        this.content = content;
        this.url = url;
    }

    /**
     * On malformed JSON the error is only logged and the fields stay unset.
     */
    public YukiURLMessage(byte[] data, RongIMClient.Message message) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            tip = json.optString("tip", null);
            content = json.optString("content", null);
            url = json.optString("url", null);
            imageUrl = json.optString("imageUrl", null);
            title = json.optString("title", null);
            userName = json.optString("userName", null);
            userImage = json.optString("userImage", null);
            userId = json.optString("userId", null);
            systemMessage = json.optBoolean("systemMessage");
        } catch (UnsupportedEncodingException | JSONException e) {
            Log.e("JSONException", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Null fields are left out.
     */
    @Override
    public byte[] encode() {
        try {
            JSONObject json = new JSONObject();
            json.putOpt("tip", tip);
            json.putOpt("content", content);
            json.putOpt("url", url);
            json.putOpt("imageUrl", imageUrl);
            json.putOpt("title", title);
            json.putOpt("userName", userName);
            json.putOpt("userImage", userImage);
            json.putOpt("userId", userId);
            json.put("systemMessage", systemMessage);
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException | JSONException e) {
            Log.e("JSONException", String.valueOf(e.getMessage()));
            return null;
        }
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Set on links that the app's system account sends; those conversations open read-only.
     */
    public boolean isSystemMessage() {
        return systemMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
