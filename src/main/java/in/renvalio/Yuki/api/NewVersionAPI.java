package in.renvalio.Yuki.api;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.NewVersion;

import retrofit.http.GET;

public interface NewVersionAPI {

    /**
     * Latest release. The running version goes out with every request as the version query
     * parameter; the caller compares the result against it.
     */
    @GET("/new_version")
    void checkNewVersion(BaseApiListener<NewVersion> listener);
}
