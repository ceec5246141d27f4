package in.renvalio.Yuki.view.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import in.renvalio.Yuki.R;

/**
 * The row of entrances under the anime home page's banner, to the anime sections. It stays
 * hidden until the home page shows it, once the banner has come or failed.
 */
public class AnimeTabView extends LinearLayout {

    private final View innerView;
    private String pv;

    public AnimeTabView(Activity activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_anime_tab, this);
        innerView = findViewById(R.id.innerView);
        innerView.setVisibility(GONE);
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public void showInnerView() {
        innerView.setVisibility(VISIBLE);
    }
}
