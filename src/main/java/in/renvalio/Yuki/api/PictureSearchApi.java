/*
 * Searches pictures by keyword, one page at a time. The constructor sets the keyword and a page of
 * 20 starting at offset 0. call sends the paging values, adds sort and keyword when they are
 * non-null, and parses the reply as a Picture array.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Picture;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

/**
 * 图片搜索页
 */
public class PictureSearchApi extends AbsListApi<Picture> {
    public static final String URL = "http://api.example/api/v1/picture";

    private String keyword;

    /**
     * This is the same default order as PictureListApi. setSort(null) drops the sort parameter.
     */
    private String sort = "lastCommentedTime DESC, insertedTime DESC";

    public PictureSearchApi(String keyword) {
        super();
        this.limit = 20;
        this.offset = 0;
        this.keyword = keyword;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public ApiCallResponse<Picture[]> call(Context context) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));

        if (sort != null) {
            params.put("sort", sort);
        }

        // A null keyword, whether from the constructor or from setKeyword, leaves the keyword
        // parameter out.
        if (keyword != null) {
            params.put("keyword", keyword);
        }

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Picture[].class);
    }

}
