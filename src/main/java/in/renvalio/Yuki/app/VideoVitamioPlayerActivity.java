package in.renvalio.Yuki.app;

/**
 * The app's player under the name the episode pages and downloads open it by; it is
 * VideoPlayerActivity.
 */
public class VideoVitamioPlayerActivity extends VideoPlayerActivity {
}
