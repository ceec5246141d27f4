/*
 * A card that stays hidden until one of its two render methods runs. render fills a title, a
 * participant count and an owner line from a Gambling, while renderEmpty shows a styled invitation
 * instead. Each constructor inflates the layout and binds the fields through init, so the views
 * exist before either method is called. The header is a HyperlinkTextView, so the hashtag and
 * @owner text set here become tappable links there.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Gambling;

public class GamblingEntranceView extends RelativeLayout {
    @Bind(R.id.gambling_title)
    TextView title;

    @Bind(R.id.gambling_count)
    TextView count;

    @Bind(R.id.gambling_entrance_container)
    View container;

    @Bind(R.id.gambling_empty)
    TextView empty;

    @Bind(R.id.gambing_header_hyper)
    HyperlinkTextView hyperlinkTextView;

    public GamblingEntranceView(Context context) {
        super(context);
        init();
    }

    public GamblingEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GamblingEntranceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gambling_entrance, this);
        ButterKnife.bind(this, this);
        // Stays GONE, taking no space, until render or renderEmpty makes it visible.
        setVisibility(View.GONE);
        String emptyPart1 = "还没有人投稿呢,来做第一个出题人吧！";
        String emptyPart2 = "点击投稿";
        // Two-part prompt: the first part has 18 characters and is coloured LightGray over 0–18,
        // and the last four characters are coloured Blue and underlined over 18–22.
        SpannableString string = new SpannableString(emptyPart1 + emptyPart2);
        string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.LightGray)), 0,
                emptyPart1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.Blue)),
                emptyPart1.length(), emptyPart1.length() + emptyPart2.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        string.setSpan(new UnderlineSpan(), emptyPart1.length(), emptyPart1.length() +
                emptyPart2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        empty.setText(string);
    }

    public void render(Gambling gambling) {
        setVisibility(View.VISIBLE);
        title.setText(gambling.getName());
        // For example, a bet count of 5 yields "5 人参加".
        count.setText(gambling.getBetCount() + " 人参加");
        // The space after the owner's name ends the mention, which HyperlinkTextView's @ pattern
        // needs in order to link @name; the leading #...# pair becomes a hashtag link.
        hyperlinkTextView.setText("#猜剧情赌菓子# @" + gambling.getOwner().getName() + " 发布题目：");
        container.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden view's space, so switching between the
        // filled and empty states keeps the card's size.
        empty.setVisibility(View.INVISIBLE);
    }

    public void renderEmpty() {
        setVisibility(View.VISIBLE);
        container.setVisibility(View.INVISIBLE);
        empty.setVisibility(View.VISIBLE);
        hyperlinkTextView.setText("#猜剧情赌菓子#");
    }

}
