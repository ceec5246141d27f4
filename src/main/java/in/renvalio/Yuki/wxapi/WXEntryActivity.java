package in.renvalio.Yuki.wxapi;

/**
 * The WeChat entry activity under the name WeChat's SDK opens (the package's wxapi.WXEntryActivity);
 * the work is app.share.WXEntryActivity's.
 */
public class WXEntryActivity extends in.renvalio.Yuki.app.share.WXEntryActivity {
}
