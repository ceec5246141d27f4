/*
 * Lists videos found on the device and lets the user pick one to edit. The adapter is attached to
 * the list before a scanner runs, and the scanner fills it once its scan completes. Choosing a row
 * opens the info-edit screen with that item's path and music flag, then closes this screen.
 */
package in.renvalio.Yuki.app.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.ScannedVideo;
import in.renvalio.Yuki.misc.VideoScanner;

import java.util.List;

public class LocalVideoListActivity extends BaseActivity {

    @Bind(R.id.listView)
    ListView listView;

    private LocalVideoListAdapter localVideoListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_local_video_list);
        ButterKnife.bind(this);

        localVideoListAdapter = new LocalVideoListAdapter(this);
        setUpLoadingView();
        listView.setAdapter(localVideoListAdapter);

        VideoScanner videoScanner = new VideoScanner(getApplicationContext());
        videoScanner.get(new VideoScanner.VideoScannerListener() {
            @Override
            public void onScanComplete(List<ScannedVideo> scannedVideos) {
                loadingIndicator.setVisibility(View.GONE);
                // toArray fills the presized array, so the whole scan result reaches the adapter
                // in one add call; an empty scan adds nothing but still hides the loading
                // indicator.
                ScannedVideo[] scannedVideoList = new ScannedVideo[scannedVideos.size()];
                localVideoListAdapter.add(scannedVideos.toArray(scannedVideoList));
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item back through the parent's adapter, so the tapped position maps
                // onto the scanned list that was added.
                ScannedVideo scannedVideo = (ScannedVideo) parent.getAdapter().getItem(position);
                Intent intent = new Intent(LocalVideoListActivity.this, VideoInfoEditActivity.class);
                intent.putExtra("fileUri", scannedVideo.getPath());
                intent.putExtra("source", 1);
                intent.putExtra("isMusic", scannedVideo.isMusic());

                startActivity(intent);
                finish();
            }
        });
    }
}
