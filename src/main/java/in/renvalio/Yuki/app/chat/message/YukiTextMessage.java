/*
 * Custom chat message content, registered under "RC:YukiTextMsg" and carried as a UTF-8 JSON
 * object. The byte constructor reads content, avatarImage, userName, userId and systemMessage, and
 * optString and optBoolean turn missing keys into an empty string or false. encode writes content,
 * avatarImage, userName and userId back into a new JSON object. isFail and isSpam are flags held
 * only in memory and are not written by encode.
 */
package in.renvalio.Yuki.app.chat.message;

import android.os.Parcel;
import android.util.Log;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:YukiTextMsg", flag = 3) public class YukiTextMessage
    extends RongIMClient.MessageContent {
  private String content;
  private String avatarImage;

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  private String userId;

  public String getAvatarImage() {
    return avatarImage;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  private String userName;

  /**
   * If the bytes are not valid JSON, the JSONException is logged and every field keeps its default
   * of null or false.
   */
  public YukiTextMessage(byte[] data, RongIMClient.Message message) {
    String jsonStr = null;
    try {
      jsonStr = new String(data, "UTF-8");
    } catch (UnsupportedEncodingException e) {
    }
    try {
      JSONObject jsonObj = new JSONObject(jsonStr);
      setAvatarImage(jsonObj.optString("avatarImage"));
      setContent(jsonObj.optString("content"));
      setUserName(jsonObj.optString("userName"));
      setUserId(jsonObj.optString("userId"));
      setSystemMessage(jsonObj.optBoolean("systemMessage"));
    } catch (JSONException e) {
      Log.e("JSONException", e.getMessage());
    }
  }

  /**
   * org.json's put removes the key when the value is null, so fields that are null are left out of
   * the output instead of being written as null.
   */
  @Override public byte[] encode() {
    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("avatarImage", this.avatarImage);
      jsonObj.put("content", this.content);
      jsonObj.put("userName", this.userName);
      jsonObj.put("userId", this.userId);
    } catch (JSONException e) {
      Log.e("JSONException", e.getMessage());
    }

    try {
      return jsonObj.toString().getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      Log.e("JSONException", e.getMessage());
      e.printStackTrace();
    }
    Log.e("JSONException", "error");
    // Reached only when UTF-8 encoding throws, which does not happen in practice because every
    // Java platform must support UTF-8.
    return null;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {

  }

  public void setAvatarImage(String avatarImage) {
    this.avatarImage = avatarImage;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getContent() {
    return content;
  }

  /**
   * Constructor for outgoing messages: userName and userId stay null until their setters are
   * called, and systemMessage stays false.
   */
  public YukiTextMessage(String content, String avatarImage) {
    this.avatarImage = avatarImage;
    this.content = content;
  }

  public boolean isSystemMessage() {
    return systemMessage;
  }

  public void setSystemMessage(boolean systemMessage) {
    this.systemMessage = systemMessage;
  }

  private boolean systemMessage;

  public void setSpam(boolean isSpam) {
    this.isSpam = isSpam;
  }

  public boolean isFail() {
    return isFail;
  }

  public void setFail(boolean isFail) {
    this.isFail = isFail;
  }

  /**
   * Delivery failure and spam state live only on this object; encode does not send them.
   */
  private boolean isFail;
  private boolean isSpam;

  public boolean isSpam() {
    return isSpam;
  }
}
