/*
 * Requests one page of pictures, narrowed by whichever optional filters the caller set through the
 * setters beforehand. call always sends limit and offset and adds each filter only when it holds a
 * value. It parses the reply as a Picture array.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.data.PictureEvent;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

/**
 * 图片条目页
 */
public class PictureListApi extends AbsListApi<Picture> {
    public static final String URL = "http://api.example/api/v1/picture";

    @Deprecated
    private String animeId;

    /**
     * Zero means unset, and call leaves it out of the parameters.
     */
    private long lastCommentedTime;

    private String userId;

    /**
     * Sent unless setSort(null) is called. By default results are ordered by last comment time,
     * then insert time, both descending.
     */
    private String sort = "lastCommentedTime DESC, insertedTime DESC";

    private PictureEvent event;

    private String keyword;

    public PictureListApi() {
        super();
        this.limit = 40;
        this.offset = 0;
    }

    public void setLastCommentedTime(long lastCommentedTime) {
        this.lastCommentedTime = lastCommentedTime;
    }

    @Deprecated
    public void setAnimeId(String animeId) {
        this.animeId = animeId;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setEvent(PictureEvent event) {
        this.event = event;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public ApiCallResponse<Picture[]> call(Context context) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));

        if (lastCommentedTime != 0) {
            params.put("lastCommentedTime", String.valueOf(lastCommentedTime));
        }

        if (userId != null) {
            params.put("userId", userId);
        }

        if (sort != null) {
            params.put("sort", sort);
        }

        // An event is sent only when it has a tag. In that case both the event id and its tag id
        // go out, and a tagless event adds nothing here.
        if (event != null && event.getTag() != null) {
            params.put("eventId", event.get_id());
            params.put("tagIds", event.getTag().get_id());
        }

        if (animeId != null) {
            params.put("animeId", animeId);
        }

        // The keyword is dropped whenever any event is set, even a tagless one that sent nothing
        // above. For example, keyword "cat" with a null event is sent, but with any event it is
        // not.
        if (keyword != null && event == null) {
            params.put("keyword", keyword);
        }

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Picture[].class);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
