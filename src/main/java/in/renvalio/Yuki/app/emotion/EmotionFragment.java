package in.renvalio.Yuki.app.emotion;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import in.renvalio.Yuki.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the emotion picker: a grid of text emotions; tapping one hands its text to the
 * listener.
 */
public class EmotionFragment extends Fragment {

    public interface OnEmotionClickListener {
        void onClick(String emotion);
    }

    private static final String ARG_EMOTIONS = "emotions";

    private OnEmotionClickListener onEmotionClickListener;

    /**
     * The emotions go into the arguments, so a recreated page still shows them; the listener is
     * kept only in this instance.
     */
    public static EmotionFragment newInstance(List<String> emotions, OnEmotionClickListener onEmotionClickListener) {
        EmotionFragment fragment = new EmotionFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_EMOTIONS, new ArrayList<String>(emotions));
        fragment.setArguments(args);
        fragment.onEmotionClickListener = onEmotionClickListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emotion, container, false);
        final List<String> emotions = getArguments().getStringArrayList(ARG_EMOTIONS);
        GridView gridView = (GridView) view.findViewById(R.id.emotionGrid);
        gridView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_emotion, emotions));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onEmotionClickListener != null) {
                    onEmotionClickListener.onClick(emotions.get(position));
                }
            }
        });
        return view;
    }
}
