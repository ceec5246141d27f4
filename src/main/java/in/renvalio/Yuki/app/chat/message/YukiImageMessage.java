/*
 * Image message registered under tag "RC:YukiImageMsg" with flag 13; decoding is left to
 * ImageMessage's constructor.
 */
package in.renvalio.Yuki.app.chat.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;

@MessageTag(value = "RC:YukiImageMsg", flag = 13) public class YukiImageMessage
    extends ImageMessage {

  public YukiImageMessage(byte[] data, RongIMClient.Message message) {
    super(data, message);
  }
}
