/*
 * Lays out a chat balloon for a URL message: an optional round image beside a title stacked over
 * content text. update fills or hides the three views from the message and picks the side.
 * onMeasure sizes the balloon from what is visible, and onLayout places the image before the text
 * on the self side and after it otherwise. Both passes honour child margins, which relies on every
 * child carrying MarginLayoutParams.
 */
package in.renvalio.Yuki.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.chat.message.YukiURLMessage;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.peterson.misc.DensityUtil;

public class ChatBalloonLayout extends ViewGroup {

    // views
    private CircleImageView urlImage;
    private TextView contentView;
    private TextView titleView;
    private View backgroundView;

    // layout stuffs
    private boolean isSelf = true;

    public ChatBalloonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * init runs inside the delegated constructor before isSelf is assigned, which works because
     * init never reads it.
     */
    public ChatBalloonLayout(Context context, AttributeSet attrs, int defStyleAttr, boolean isSelf) {
        this(context, attrs, defStyleAttr);
        this.isSelf = isSelf;
    }

    public ChatBalloonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // Inflating with this layout as root attaches the balloon's children directly to it, so
        // their params come from generateLayoutParams.
        View balloonView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chat_balloon_view, this);
        urlImage = (CircleImageView) balloonView.findViewById(R.id.urlimage);
        contentView = (TextView) balloonView.findViewById(R.id.contentView);
        titleView = (TextView) balloonView.findViewById(R.id.titleView);
        backgroundView = balloonView.findViewById(R.id.backgroundImageView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // lNow and tNow act as a cursor starting at the top-left padding corner; each placed view
        // moves it on by its size plus margins.
        int lNow, tNow;
        lNow = getPaddingLeft();
        tNow = getPaddingTop();
        if (isSelf) {
            if (urlImage.getVisibility() == VISIBLE) {
                layoutView(urlImage, lNow, tNow, urlImage.getMeasuredWidth(), urlImage.getMeasuredHeight());
                lNow = lNow + getMeasuredWidthWithMargin(urlImage);
            } else {
                // With no image the text starts 10dp in, matching the 10dp that onMeasure adds to
                // the width.
                lNow = lNow + DensityUtil.dip2px(getContext(), 10);
            }
            if (contentView.getVisibility() == VISIBLE &&
                    titleView.getVisibility() == VISIBLE) {
                // Title above content, both at the same left edge, starting at the top padding.
                layoutView(titleView, lNow, tNow,
                        titleView.getMeasuredWidth(), titleView.getMeasuredHeight());
                tNow = tNow + getMeasuredHeightWithMargin(titleView);
                layoutView(contentView, lNow, tNow,
                        contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
                tNow = tNow + getMeasuredHeightWithMargin(contentView);
            } else if (contentView.getVisibility() == VISIBLE) {
                // Centres the content. For example, with b - t = 100 and content of height 40 with
                // margins: tNow = 50 - 20 = 30.
                tNow = ((b - t) / 2 - getMeasuredHeightWithMargin(contentView) / 2);
                layoutView(contentView, lNow, tNow,
                        contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
            } else if (titleView.getVisibility() == VISIBLE) {
                tNow = ((b - t) / 2 - getMeasuredHeightWithMargin(titleView) / 2);
                layoutView(titleView, lNow, tNow,
                        titleView.getMeasuredWidth(), titleView.getMeasuredHeight());
            }
        } else {
            tNow = getPaddingTop();
            if (contentView.getVisibility() == VISIBLE &&
                    titleView.getVisibility() == VISIBLE) {
                layoutView(titleView, lNow, tNow, titleView.getMeasuredWidth(), titleView.getMeasuredHeight());
                tNow = tNow + getMeasuredHeightWithMargin(titleView);
                layoutView(contentView, lNow, tNow, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
                tNow = tNow + getMeasuredHeightWithMargin(contentView);

                // The image goes to the right of the wider of title and content. For example, a
                // title 150 wide and content 120 wide, margins included, put the image at left
                // padding + 150.
                if (getMeasuredWidthWithMargin(titleView) > getMeasuredWidthWithMargin(contentView)) {
                    lNow = lNow + getMeasuredWidthWithMargin(titleView);
                } else {
                    lNow = lNow + getMeasuredWidthWithMargin(contentView);
                }
            } else if (contentView.getVisibility() == VISIBLE) {
                tNow = ((b - t) / 2 - getMeasuredHeightWithMargin(contentView) / 2);
                layoutView(contentView, lNow, tNow, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
                lNow = lNow + getMeasuredWidthWithMargin(contentView);
            } else if (titleView.getVisibility() == VISIBLE) {
                tNow = ((b - t) / 2 - getMeasuredHeightWithMargin(titleView) / 2);
                layoutView(titleView, lNow, tNow, titleView.getMeasuredWidth(), titleView.getMeasuredHeight());
                lNow = lNow + getMeasuredWidthWithMargin(titleView);
            }
            // The image is top-aligned whatever height the text reached.
            tNow = getPaddingTop();
            if (urlImage.getVisibility() == VISIBLE) {
                layoutView(urlImage, lNow, tNow, urlImage.getMeasuredWidth(), urlImage.getMeasuredHeight());
            }
        }
    }

    /**
     * The casts assume MarginLayoutParams, which generateLayoutParams and
     * generateDefaultLayoutParams supply.
     */
    private int getMeasuredWidthWithMargin(View child) {
        return (child.getMeasuredWidth() +
                ((MarginLayoutParams) child.getLayoutParams()).leftMargin +
                ((MarginLayoutParams) child.getLayoutParams()).rightMargin);
    }

    private int getMeasuredHeightWithMargin(View child) {
        return (child.getMeasuredHeight() +
                ((MarginLayoutParams) child.getLayoutParams()).bottomMargin +
                ((MarginLayoutParams) child.getLayoutParams()).topMargin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthContnet, widthTitle;
        widthContnet = widthTitle = 0;
        int max = MeasureSpec.getSize(widthMeasureSpec);
        int widthUsed, heightUsed, heightLeft;
        widthUsed = heightUsed = heightLeft = 0;
        // The image is measured first, and its width with margins is charged against the space
        // title and content may take.
        if (urlImage.getVisibility() == VISIBLE) {
            measureChildWithMargins(urlImage, widthMeasureSpec, widthUsed, heightMeasureSpec, 0);
            widthUsed += getMeasuredWidthWithMargin(urlImage);
            heightLeft += getMeasuredHeightWithMargin(urlImage);
        } else {
            // With no image the balloon keeps a minimum height of 36dp and a 10dp left gap.
            heightLeft += DensityUtil.dip2px(getContext(), 36);
            widthUsed += DensityUtil.dip2px(getContext(), 10);
        }
        if (contentView.getVisibility() == VISIBLE) {
            // Content and title each get the whole width left after the image rather than sharing
            // it. Their heights stack, and the title is measured with the content's height already
            // counted as used.
            measureChildWithMargins(contentView, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
            widthContnet = getMeasuredWidthWithMargin(contentView);
            heightUsed += getMeasuredHeightWithMargin(contentView);
        }
        if (titleView.getVisibility() == VISIBLE) {
            measureChildWithMargins(titleView, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
            widthTitle = getMeasuredWidthWithMargin(titleView);
            heightUsed += getMeasuredHeightWithMargin(titleView);
        }
        // The text column is as wide as the wider of the two. Example: an image 48 wide with
        // margins, content 120 and title 150 give 48 + 150 = 198, plus padding.
        if (widthContnet > widthTitle) {
            widthUsed += widthContnet;
        } else {
            widthUsed += widthTitle;
        }
        // Height is the taller of the stacked text and the image, or of the text and the 36dp
        // minimum.
        if (heightUsed < heightLeft) {
            heightUsed = heightLeft;
        }
        setMeasuredDimension(getPaddingLeft() + widthUsed + getPaddingRight(), getPaddingTop() + heightUsed + getPaddingBottom());
    }

    /**
     * Places a child at the cursor shifted by its left and top margins, using the measured width
     * and height passed in.
     */
    private void layoutView(View view, int left, int top, int width, int height) {
        final MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        left += lp.leftMargin;
        top += lp.topMargin;
        view.layout(left, top, left + width, top + height);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * The side flag is read only in onLayout, so a change takes effect on the next layout pass.
     */
    public void update(YukiURLMessage msg, boolean isSelf) {
        this.isSelf = isSelf;
        // A null field hides its view, while an empty non-null string still shows it.
        if (msg.getContent() != null) {
            contentView.setVisibility(VISIBLE);
            contentView.setText(msg.getContent());
        } else {
            contentView.setVisibility(GONE);
        }
        if (msg.getTitle() != null) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(msg.getTitle());
        } else {
            titleView.setVisibility(GONE);
        }
        // The image is shown only for a non-empty URL; ImageLoader fills it in as the picture
        // loads.
        if ((msg.getImageUrl() != null) && (!TextUtils.isEmpty(msg.getImageUrl()))) {
            ImageLoader.getInstance().displayImage(msg.getImageUrl(), this.urlImage);
            urlImage.setVisibility(VISIBLE);
        } else {
            urlImage.setVisibility(GONE);
        }
    }
}
