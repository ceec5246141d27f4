/*
 * Sends a user report as form fields: the target's id, what kind of object it is, the report
 * category and a free-text reason.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import java.io.Serializable;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.PUT;

public interface UserReportAPI {

    /**
     * Target codes are not contiguous and include -1, so never derive one from a position in a
     * list.
     */
    int TARGET_TYPE_PICTURE = 1;//图贴
    int TARGET_TYPE_COMMENT = 2;//视频评论
    int TARGET_TYPE_DANMUKU = 3;//弹幕
    int TARGET_TYPE_REPLY = 6;//内容评论
    int TARGET_TYPE_AUDIO = 7;//音频
    int TARGET_TYPE_TOPIC = 10;//话题
    int TARGET_TYPE_UNKNOWN = -1;//未知
    int TARGET_TYPE_EP = 12;//视频
    int TARGET_TYPE_POST = 13;//帖子
    int TARGET_TYPE_ACTIVITY=14;//活动
    /**
     * Report categories reuse 1 to 9, overlapping the target codes. Since report takes both as
     * ints, swapping the two arguments still compiles and is sent without error.
     */
    int REPORT_TYPE_PORN = 1;//色情低俗
    int REPORT_TYPE_BLOODY = 2;//血腥暴力
    int REPORT_TYPE_DIRTY = 3;//肮脏
    int REPORT_TYPE_AD = 4;//广告营销
    int REPORT_TYPE_OTHER = 5;//其他
    int REPORT_TYPE_INSULT = 6;//侵犯人格权
    int REPORT_TYPE_SPOILER = 7;//剧透
    int REPORT_TYPE_BORING = 8;//无聊
    int REPORT_TYPE_COPYCAT = 9;//盗图

    @FormUrlEncoded
    @PUT("/user_report")
    void report(@Field("targetId") String id, @Field("targetType") int object_type,
                @Field("type") int report_type, @Field("reason") String reason,
                BaseApiListener<Serializable> callback);
}
