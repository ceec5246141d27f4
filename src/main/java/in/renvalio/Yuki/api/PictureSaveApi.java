/*
 * Publishes a new picture. The caller fills in the image URL, size, text, tags, board, optional
 * event and timeline flag through setters. call then packs them into one parameter map, sends a
 * PUT and parses the reply as a Picture.
 */
package in.renvalio.Yuki.api;

import android.content.Context;
import android.util.Log;

import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.data.TagRelation;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.List;
import java.util.TreeMap;

/**
 * 发绘板
 */
public class PictureSaveApi extends AbsApi<Picture> {
    private static final long serialVersionUID = 1L;

    private static final String URL = "http://api.example/api/v1/picture";

    /**
     * This is the only syncTo value the class can set. syncTo stays null unless setSyncToTimeline
     * is called.
     */
    public static final String SYNC_TO_TIMELINE = "timeline";

    private List<TagRelation> tags;
    private String content;
    private String imageUrl;
    private int width;
    private int height;
    private String boardId;
    private String eventId;
    private String syncTo;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSyncToTimeline() {
        this.syncTo = SYNC_TO_TIMELINE;
    }

    public List<TagRelation> getTags() {
        return tags;
    }

    public void setTags(List<TagRelation> tags) {
        this.tags = tags;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getContent() {
        return content;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public ApiCallResponse<Picture> call(Context context) {
        // boardId is expected to be set before call. The assert checks this only when the runtime
        // has assertions enabled.
        assert (boardId != null);

        TreeMap<String, String> params = new TreeMap<>();
        // JSONUtil.toJSON turns the tag list into a single JSON string so it fits the
        // string-valued map.
        params.put("tags", JSONUtil.toJSON(tags));
        params.put("content", getContent());
        params.put("imageUrl", imageUrl);
        // Width and height default to 0 when their setters are not called, and they are always
        // sent.
        params.put("width", String.valueOf(width));
        params.put("height", String.valueOf(height));
        params.put("syncTo", syncTo);
        params.put("boardId", boardId);
        params.put("pictureEventId", eventId);
        Log.d("PictureSaveApi params", params.toString());

        // Unlike the other calls here, the parameters go to HttpRequest as a third argument and
        // getApiUrl gets an empty map, so the fields are not built into the URL.
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, new TreeMap<String, String>()),
                "PUT", params);
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Picture.class);
    }

}
