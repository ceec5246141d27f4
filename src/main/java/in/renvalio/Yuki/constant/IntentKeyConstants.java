/*
 * Collects int request and result codes and String key names as compile-time constants, so senders
 * and receivers compare against the same values.
 */
package in.renvalio.Yuki.constant;

public class IntentKeyConstants {
    /**
     * Each int here is distinct from the others, and a new code should pick an unused value so two
     * codes never compare equal. These are compile-time constants inlined into callers, so a
     * changed value takes effect only after callers are recompiled.
     */
    public static final int START_PLAYER_CODE = 100;
    /**
     * Every String key below is distinct; reusing one would make two values share a key.
     */
    public static final String ANIME_NAME = "animeName";

    public static final String VIDEO_PLAY_INFO = "videoPlayInfo";
    public static final String EPISODE_ID = "episodeId";
    public static final int USER_INFO_REQUEST = 200;
    public static final int USER_INFO_RESULT = 300;

    /**
     * The codes come in bands: 700s for choose requests, 800s for crop, 900s for camera and file
     * upload.
     */
    public static final int IMAGE_CHOOSE_REQUEST = 700;
    public static final int AUDIO_CHOOSE_REQUEST = 701;
    public static final int AUDIO_EDIT_REQUEST = 702;
    public static final int AVATAR_CHOOSE_REQUEST = 703;
    public static final int IMAGE_CROP_REQUEST = 800;
    public static final int AVATAR_CROP_REQUEST = 802;
    public static final int IMAGE_CAMERA_REQUEST = 900;
    public static final int AVATAR_CAMERA_REQUEST = 901;
    public static final int FILE_UPLOAD_REQUEST = 902;

    public static final int REPOST_ACTIVITY = 1900;

    /**
     * The value "key" is generic, so a new key should be checked against it to avoid a clash.
     */
    public static final String PUSH_KEY = "key";
    public static final String PLAY_LOCAL_FILE = "playLocalFile";

    public static final String TITLE = "title";
    public static final int EPISODE_COMMENT_REFRESH = 600;

    public static final int REQ_POST_TOPIC = 1100;
    public static final int RES_POST_DELETE = 1200;
    public static final int REQ_TOPIC = 1201;

    public static final int REQ_POST_PICTURE = 1300;
    public static final int VIEW_PICTURE = 1301;
    public static final int PICTURE_BOARD_PICK = 1400;
    public static final int USER_PICK = 1800;
    
    public static final int RES_PIC_DELETE = 2000;

    public static final int POST_REPLY = 1700;

    public static final int MODIFY_CHAT_GROUP = 2200;

    public static final int SUBJECT_PICK = 2100;
}
