/*
 * One Retrofit call that fetches the shareText config, with the fields query fixed in the path.
 */
package in.renvalio.Yuki.apiv2;

import in.renvalio.Yuki.data.ShareConfig;

import retrofit.http.GET;

public interface ShareTextConfigAPI {
    @GET("/config?fields=shareText")
    void loadShareConfig(BaseApiListener<ShareConfig> listener);

}
