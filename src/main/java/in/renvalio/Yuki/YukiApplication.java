package in.renvalio.Yuki;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.usepropeller.routable.Router;

import in.renvalio.Yuki.api.CartAPI;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.AnimeActivity;
import in.renvalio.Yuki.app.CommentReplyActivity;
import in.renvalio.Yuki.app.GroupNewActivity;
import in.renvalio.Yuki.app.TopicActivity;
import in.renvalio.Yuki.app.UserActivity;
import in.renvalio.Yuki.app.anime.AnimeSectionActivity;
import in.renvalio.Yuki.app.anime.OriginalEpAlbumListActivity;
import in.renvalio.Yuki.app.chat.RongPushMessageListener;
import in.renvalio.Yuki.app.ep.EpCategoryActivity;
import in.renvalio.Yuki.app.ep.UniversalEpActivity;
import in.renvalio.Yuki.app.picture.PictureActivity;
import in.renvalio.Yuki.app.picture.PictureListActivity;
import in.renvalio.Yuki.app.seckill.SeckillActivity;
import in.renvalio.Yuki.app.seckill.SeckillHelpActivity;
import in.renvalio.Yuki.app.seckill.SeckillRuleActivity;
import in.renvalio.Yuki.app.shop.CouponActivity;
import in.renvalio.Yuki.app.shop.OrderListActivity;
import in.renvalio.Yuki.data.Cart;
import in.renvalio.Yuki.data.CartTip;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.FarewellConfig;
import in.renvalio.Yuki.data.VoteCoinConfig;
import in.renvalio.Yuki.download.v2.VideoDownloadV2Service;
import in.renvalio.Yuki.event.CartUpdateEvent;
import in.renvalio.Yuki.misc.ADUtil;
import in.renvalio.Yuki.misc.CrashRecorder;
import in.renvalio.Yuki.misc.HotfixUtil;
import in.renvalio.Yuki.widget.ShareableWebActivity;

import io.rong.imlib.RongIMClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import de.greenrobot.event.EventBus;

/**
 * The application: sets up the image loader, the routes and the app-wide config, and holds
 * app-wide state.
 */
public class YukiApplication extends Application {
    private static final String SCHEME = "pudding://";
    private static final String OPEN_URL = "openurl/";

    private static YukiApplication instance;

    /**
     * The activity that finished last, for screens that wait for another to come back.
     */
    public static String previousFinishedActivityName;

    private final Map<String, Object> globalParams = new HashMap<String, Object>();
    private final int seed = new Random().nextInt(Integer.MAX_VALUE);
    private boolean voteCoinflag;
    private Cart[] cachedCart;
    private FarewellConfig.Farewell farewellConfig;

    public static YukiApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashRecorder.getInstance().init(this);

        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true).build())
                .build());

        Router router = Router.sharedRouter();
        router.setContext(this);
        router.map("order", OrderListActivity.class);
        router.map("coupon", CouponActivity.class);
        router.map("seckill", SeckillActivity.class);
        router.map("seckill/rule", SeckillRuleActivity.class);
        router.map("help/bao", SeckillHelpActivity.class);
        router.map("user/:userId", UserActivity.class);
        router.map("username/:nickname", UserActivity.class);
        router.map("anime_category", AnimeSectionActivity.class);
        router.map("album_original_ep", OriginalEpAlbumListActivity.class);
        router.map("picture/:pictureId", PictureActivity.class);
        router.map("hashtag/:hashtag/picture", PictureListActivity.class);
        router.map("comment/:commentId", CommentReplyActivity.class);
        router.map("ep_comment/:commentId", CommentReplyActivity.class);
        router.map("topic/:topicId", TopicActivity.class);
        router.map("group/:groupId", GroupNewActivity.class);
        router.map("anime/:animeId", AnimeActivity.class);
        router.map("channel/:cId", EpCategoryActivity.class);

        VideoDownloadV2Service.init(this);

        RongIMClient.init(this);
        RongIMClient.setOnReceivePushMessageListener(RongPushMessageListener.getInstance());

        in.renvalio.Yuki.benchmark.RetrofitAdapter.getInstance().create(ConfigAPI.class)
                .loadVoteCoinConfig(new SimpleApiListener<VoteCoinConfig>() {
                    @Override
                    protected void onApiSuccess(VoteCoinConfig config) {
                        voteCoinflag = config != null && config.isVote_coin_switch();
                    }
                });
        in.renvalio.Yuki.benchmark.RetrofitAdapter.getInstance().create(ConfigAPI.class)
                .loadFarewellConfig(new SimpleApiListener<FarewellConfig>() {
                    @Override
                    protected void onApiSuccess(FarewellConfig config) {
                        farewellConfig = config == null ? null : config.getFarewell();
                        // RootActivity shows the notice when it starts, or at once if it is already showing.
                        if (farewellConfig != null && farewellConfig.isFarewell()) {
                            EventBus.getDefault().postSticky(farewellConfig);
                        }
                    }
                });
        HotfixUtil.init(this);
        ADUtil.getInstance().initADConfig();

        // The cart belongs to the signed-in user; the shop's cart button shows what was read.
        if (DataReader.getInstance().getCurrentUser() != null) {
            syncCart();
        }
    }

    public String getChannel() {
        return getString(R.string.Channel);
    }

    /**
     * Whether a vote also feeds the voted item one coin.
     */
    public boolean isVoteCoinflag() {
        return voteCoinflag;
    }

    /**
     * A random number fixed for this run of the app, so that pages of a shuffled list fit
     * together.
     */
    public int getSeed() {
        return seed;
    }

    public void putGlobalParam(String key, Object value) {
        globalParams.put(key, value);
    }

    public Object getGlobalParam(String key) {
        return globalParams.get(key);
    }

    /**
     * Opens a link: "pudding://openurl/<encoded link>" opens the link, "pudding://route" goes to
     * the screen of that route, a web link to the in-app web page, anything else to the app that
     * handles it. The web page is ShareableWebActivity, named here by its class name until it is
     * in the build.
     */
    public void openUrl(String url) {
        if (url.startsWith(SCHEME + OPEN_URL)) {
            try {
                openUrl(URLDecoder.decode(url.substring((SCHEME + OPEN_URL).length()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        } else if (url.startsWith(SCHEME)) {
            Router.sharedRouter().open(url.substring(SCHEME.length()));
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            Intent intent = new Intent(this, ShareableWebActivity.class);
            intent.putExtra("url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app opens this kind of link; leave it unopened.
            }
        }
    }

    /**
     * The farewell notice of the app as the server last gave it, or null before it was read.
     */
    public FarewellConfig.Farewell getFarewellConfig() {
        return farewellConfig;
    }

    /**
     * Whether goods can be paid for in the app (the Alipay, WeChat Pay and QQ Wallet SDKs are
     * built in); when not, a shop that redirects sends the user to the goods' web page.
     */
    public boolean isSupportNativePay() {
        return true;
    }

    /**
     * Opens the page of a video that is not an anime episode (an original video), by its id.
     */
    public void openOriginalEp(Ep ep) {
        Intent intent = new Intent(this, UniversalEpActivity.class);
        intent.putExtra("epId", ep.getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The cart as last read from the server, or null before it was read.
     */
    public Cart[] getCachedCart() {
        return cachedCart;
    }

    /**
     * Reads the cart from the server again; a CartUpdateEvent tells when it has changed.
     */
    public void syncCart() {
        in.renvalio.Yuki.apiv2.RetrofitAdapter.getInstance().create(CartAPI.class)
                .cart(new SimpleApiListener<CartTip>() {
                    @Override
                    protected void onApiSuccess(CartTip cartTip) {
                        cachedCart = cartTip == null ? null : cartTip.getCarts();
                        EventBus.getDefault().post(new CartUpdateEvent());
                    }
                });
    }
}
