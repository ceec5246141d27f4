/*
 * Requests tag name suggestions for a keyword and parses them as a Tag array. The keyword comes
 * from the constructor. The object type defaults to 0 and can be changed with setRelatedObjectType
 * before call.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Tag;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

/**
 * 发绘板页面标签搜索接口
 */
public class PictureTagSearchSuggestionApi extends AbsListApi<Tag> {

    private static final long serialVersionUID = 1L;

    private static final String URL = "http://api.example/api/v1/tag_name/search_suggestion";

    /**
     * Always sent, so an unset value goes out as "0" instead of being left out.
     */
    private int relatedObjectType = 0;

    private String keyword;

    public void setRelatedObjectType(int relatedObjectType) {
        this.relatedObjectType = relatedObjectType;
    }

    public PictureTagSearchSuggestionApi(String keyword) {
        super();
        this.keyword = keyword;
    }

    @Override
    public ApiCallResponse<Tag[]> call(Context context) {
        TreeMap<String, String> params = new TreeMap<>();
        // The keyword is put without a null check, unlike the keyword handling in the search and
        // list calls.
        params.put("keyword", keyword);
        params.put("relatedObjectType", String.valueOf(relatedObjectType));
        HttpRequest request =
                new HttpRequest(ApiUtils.getApiUrl(context, URL, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Tag[].class);
    }

}
