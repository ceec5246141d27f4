package in.renvalio.Yuki.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.Timetable;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The timetable, a row per day: the day's name over the animes that air on it, each with its
 * latest episode. A tap on an anime opens it.
 */
public class TimetableListAdapter extends BaseAdapter implements IHHListAdapter<Timetable> {
    private List<Timetable> timetables;

    @Override
    public int getCount() {
        return timetables == null ? 0 : timetables.size();
    }

    @Override
    public Object getItem(int position) {
        return timetables.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(YukiApplication.getInstance());
        if (view == null) {
            view = inflater.inflate(R.layout.element_timetable, parent, false);
        }
        Timetable timetable = timetables.get(position);
        ((TextView) view.findViewById(R.id.dayTextView)).setText(timetable.getName());
        LinearLayout animeContainer = (LinearLayout) view.findViewById(R.id.animeContainer);
        animeContainer.removeAllViews();
        if (timetable.getAnimes() != null) {
            for (final Anime anime : timetable.getAnimes()) {
                View row = inflater.inflate(R.layout.element_timetable_anime, animeContainer, false);
                ((TextView) row.findViewById(R.id.titleTextView)).setText(anime.getName());
                ((TextView) row.findViewById(R.id.onairTextView)).setText("更新至第 " + anime.getOnairEpNumber() + " 话");
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackUtil.trackEvent("onair.timetable", "anime.click");
                        Router.sharedRouter().open("anime/" + anime.get_id());
                    }
                });
                animeContainer.addView(row);
            }
        }
        return view;
    }

    @Override
    public List<Timetable> getListData() {
        return timetables == null ? new ArrayList<Timetable>() : timetables;
    }

    @Override
    public boolean setListData(List<Timetable> data) {
        timetables = data;
        notifyDataSetChanged();
        return false;
    }
}
