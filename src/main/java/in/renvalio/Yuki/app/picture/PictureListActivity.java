package in.renvalio.Yuki.app.picture;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.PictureTagApi;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.PictureEvent;
import in.renvalio.Yuki.data.Tag;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

/**
 * The pictures of an anime ("animeId"), of a hashtag ("hashtag", with the "event" it is the tag
 * of), of a tag ("pictureTagId", read for its name) or of a search ("keyword"); "naviTitle" names
 * the list. A hashtag link, pudding://hashtag/&lt;tag&gt;/picture, opens it too.
 */
public class PictureListActivity extends BaseActivity implements NetworkMgr.OnApiCallFinishedListener {
    private TextView titleView;
    private String naviTitle;
    private PictureTagApi pictureTagApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_list);
        titleView = (TextView) findViewById(R.id.naviTextView);
        findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        naviTitle = getIntent().getStringExtra("naviTitle");
        String hashtag = getIntent().getStringExtra("hashtag");
        Uri link = getIntent().getData();
        if (hashtag == null && link != null && !link.getPathSegments().isEmpty()) {
            hashtag = link.getPathSegments().get(0);
        }
        String pictureTagId = getIntent().getStringExtra("pictureTagId");

        if (hashtag == null && pictureTagId != null) {
            titleView.setText(naviTitle);
            NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
            pictureTagApi = new PictureTagApi(pictureTagId);
            NetworkMgr.getInstance().startSync(pictureTagApi);
        } else {
            showList(hashtag != null ? hashtag : getIntent().getStringExtra("keyword"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
    }

    /**
     * Shows the list, of the keyword (a hashtag or a search) when there is one.
     */
    private void showList(String keyword) {
        PictureEvent event = (PictureEvent) getIntent().getSerializableExtra("event");
        if (naviTitle != null) {
            titleView.setText(naviTitle);
        } else if (event != null) {
            titleView.setText(event.getName());
        } else if (keyword != null) {
            titleView.setText("#" + keyword + "#");
        }

        PictureListPagerAdapter pagerAdapter = new PictureListPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setAnimeId(getIntent().getStringExtra("animeId"));
        pagerAdapter.setEvent(event);
        pagerAdapter.setKeyword(keyword);
        pagerAdapter.setTrackPv("image.list");
        // Replaced even after recreation: the list a fragment manager restores has lost its filters.
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.fragment, pagerAdapter.getFragmentNewest()).commit();
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {
        if (response.getApi() != pictureTagApi) {
            return;
        }
        if (response.isSucceeded() && response.getData() != null) {
            showList(((Tag) response.getData()).getName());
        } else {
            showToast(getString(R.string.dataLoadError));
        }
    }
}
