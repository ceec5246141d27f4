package in.renvalio.Yuki.view.timeline;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Episode;

/**
 * The video a comment is about: its cover and name; it opens the anime when it belongs to one.
 */
public class RelatedVideoView extends LinearLayout {
    private ImageView coverView;
    private TextView titleView;

    public RelatedVideoView(Context context) {
        super(context);
        init(context);
    }

    public RelatedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.include_activity_media, this);
        coverView = (ImageView) findViewById(R.id.coverImageView);
        titleView = (TextView) findViewById(R.id.titleTextView);
    }

    public void setUp(final Episode ep) {
        setVisibility(VISIBLE);
        titleView.setText(ep.getNumber() > 0 ? ep.getAnimeName() + " EP" + ep.getNumber() : ep.getAnimeName());
        coverView.setImageDrawable(null);
        if (!TextUtils.isEmpty(ep.getAnimeImageUrl())) {
            ImageLoader.getInstance().displayImage(ep.getAnimeImageUrl(), coverView);
        }
        setOnClickListener(TextUtils.isEmpty(ep.getAnimeId()) ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.sharedRouter().open("anime/" + ep.getAnimeId());
            }
        });
    }
}
