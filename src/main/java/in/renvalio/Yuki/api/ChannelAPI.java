package in.renvalio.Yuki.api;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.Channel;

import retrofit.http.GET;
import retrofit.http.Query;

public interface ChannelAPI {

    /**
     * All recommended channels in one response, without paging. epLimit caps the episodes
     * returned inside each channel.
     */
    @GET("/channel/recommended")
    void findAllRecommendedChannels(@Query("epLimit") int epLimit, BaseApiListener<Channel[]> listener);
}
