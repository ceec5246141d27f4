/*
 * Lists related subjects as tappable rows, showing the first three until the see-all button is
 * pressed. setUp keeps the array and listener so seeAll can rebuild the list with no limit, and
 * every call rebuilds the rows from scratch. Tapping a subject's name passes that subject's index
 * in the array to the listener.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Subject;

public class RelatedSubjectView extends RelativeLayout {

    @Bind(R.id.subjectContainer)
    LinearLayout subjectContainer;
    @Bind(R.id.seperateLineBottom)
    View seeAllSeperateLine;
    @Bind(R.id.seeAllSubjectButton)
    View seeAllSubjectButton;

    private Subject[] subjects;
    static final int INIT_DISPLAY_COUNT = 3;
    /**
     * Never reset once raised by seeAll, so later setUp calls keep showing every subject.
     */
    private int displayCount = INIT_DISPLAY_COUNT;
    private OnItemClickListener onSubjectClick;

    public RelatedSubjectView(Context context) {
        super(context);
        init(context);
    }

    public RelatedSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RelatedSubjectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * With the limit at Integer.MAX_VALUE no array is longer than it, so the rebuild also hides
     * the button and its separator line.
     */
    @OnClick(R.id.seeAllSubjectButton)
    void seeAll() {
        displayCount = Integer.MAX_VALUE;
        setUp(subjects, onSubjectClick);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_related_subject, this);
        setBackgroundResource(R.drawable.bg_card_white_gray_board_normal);
        ButterKnife.bind(this, this);
    }

    /**
     * Example: 5 subjects show 3 rows with the see-all button visible; after seeAll, 5 rows and no
     * button. A null array empties the list but leaves the button and line as they were.
     */
    public void setUp(Subject[] subjects, final OnItemClickListener onSubjectClick) {
        this.subjects = subjects;
        this.onSubjectClick = onSubjectClick;
        subjectContainer.removeAllViews();

        if (subjects != null) {
            seeAllSubjectButton.setVisibility(subjects.length > displayCount ? View.VISIBLE : View.GONE);
            seeAllSeperateLine.setVisibility(subjects.length > displayCount ? View.VISIBLE : View.GONE);

            // Stops at whichever is smaller, the display limit or the array length.
            for (int i = 0; i < displayCount; i++) {
                if (i >= subjects.length) {
                    break;
                }

                View subjectView = LayoutInflater.from(getContext()).inflate(R.layout.view_related_subject_item, subjectContainer, false);
                TextView subjectNameView = (TextView) subjectView.findViewById(R.id.subjectName);
                TextView subjectSubtitleView = (TextView) subjectView.findViewById(R.id.subtitle);

                subjectNameView.setText(subjects[i].getName());

                // Copied into a final local so each row's listener keeps its own position.
                final int index = i;
                subjectView.findViewById(R.id.subjectName).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onSubjectClick != null) {
                            onSubjectClick.onItemClick(v, index);
                        }
                    }
                });

                // Zero or negative counts give an empty subtitle instead of a count.
                if (subjects[i].getPostCount() > 0) {
                    subjectSubtitleView.setText(subjects[i].getPostCount() + " 条动态");
                } else {
                    subjectSubtitleView.setText("");
                }
                subjectContainer.addView(subjectView);
            }
        }
    }
}
