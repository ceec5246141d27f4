package in.renvalio.Yuki.app.video;

import in.renvalio.Yuki.app.AnimeDownloadManagerActivity;

/**
 * The download manager for videos that are not anime episodes: those are kept under the animeId
 * "empty", which the opener passes.
 */
public class VideoDownloadManagerActivity extends AnimeDownloadManagerActivity {
}
