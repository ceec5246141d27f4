/*
 * Overlays scrolling comments on a playback surface, with the comments grouped by whole second of
 * playback. A caller drives update with the playback position in milliseconds. Each time the
 * second changes, every comment stored for that second gets a view placed at the right edge with a
 * random height, color and speed. Each update with a new position moves every visible child left
 * by the speed stored in its tag. Children that pass the left edge are hidden, detached and queued
 * so the next comment can reuse them.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.UserActivity;
import in.renvalio.Yuki.data.Danmaku;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.peterson.misc.DensityUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class DanmakuView extends FrameLayout
{
    private static final String TAG = DanmakuView.class.getSimpleName();
    /**
     * Base step in pixels per update; each child's speed is (1 + random) times this, so from 4 up
     * to just under 8 pixels.
     */
    private static final int DANMAKU_SPEED = 4;
    /**
     * Last millisecond position handled; a repeated position, such as from a paused player, moves
     * nothing.
     */
    private int previousPosition;
    /**
     * Starts at -1 so that second 0 counts as a change: with a first update at 500 ms, second 0's
     * comments are spawned.
     */
    private int previousSecond = -1;
    /**
     * Field initialisers run after the FrameLayout constructor, so getResources already works
     * here.
     */
    private int[] colors = {
        getResources().getColor(R.color.DanmakuBlue),
        getResources().getColor(R.color.DanmakuGreen),
        getResources().getColor(R.color.DanmakuYellow),
        getResources().getColor(R.color.DanmakuCyan)
    };
    /**
     * Views detached by moveChild wait here so createChild can reuse them instead of inflating
     * again.
     */
    private Queue<View> queue = new LinkedList<>();
    /**
     * Keyed by time point in seconds, matched against currentPosition / 1000; each entry holds
     * every comment for that second.
     */
    private SparseArray<ArrayList<Danmaku>> danmakus = new SparseArray<>();
    /**
     * The avatar view's tag carries the user id; a click on a view with no tag is ignored.
     */
    private View.OnClickListener onAvatarClickListener = new View.OnClickListener()
    {
        @Override public void onClick(View v)
        {
            if (getContext() == null || v.getTag() == null) {
                return;
            }

            Intent intent = new Intent(getContext(), UserActivity.class);
            intent.putExtra("userId", v.getTag().toString());
            getContext().startActivity(intent);
        }
    };
    private int screenWidth;

    public DanmakuView(Context context)
    {
        super(context);
        screenWidth = ScreenUtil.getWidth();
    }

    public DanmakuView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        screenWidth = ScreenUtil.getWidth();
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        screenWidth = ScreenUtil.getWidth();
    }

    /**
     * Every element must be non-null, because getTimePoint is called on each one; this overload
     * does not apply the isValid check.
     */
    public void addDanmakus(Danmaku[] danmakuList)
    {
        if (danmakuList == null) return;

        for (int i = 0; i < danmakuList.length; i++) {
            Danmaku danmaku = danmakuList[i];
            ArrayList<Danmaku> list = danmakus.get(danmaku.getTimePoint());
            if (list == null) {
                list = new ArrayList<>(1);
            }
            list.add(danmaku);
            list.trimToSize();
            Log.d(TAG, "add danmaku " + danmaku.getContent());
            // For an existing key the same list is stored again, so this write only matters when
            // the list was newly created.
            danmakus.append(danmaku.getTimePoint(), list);
        }
    }

    public void addDanmakus(Danmaku danmaku)
    {
        if (danmaku == null || !danmaku.isValid()) return;
        addDanmakus(new Danmaku[] { danmaku });
    }

    /**
     * Spawns comments for previousSecond, so update must set that field before calling this.
     */
    private void createChild()
    {
        ArrayList<Danmaku> list = danmakus.get(previousSecond);

        if (list == null || list.isEmpty()) return;

        for (Danmaku danmaku : list) {
            createChild(danmaku);
            Log.d(TAG, danmaku.getContent());
        }
    }

    private void createChild(final Danmaku danmaku)
    {
        View layout = queue.poll();

        // A view taken from the queue is still INVISIBLE from moveChild, so only that branch
        // resets its visibility.
        if (layout == null) {
            layout = inflate(getContext(), R.layout.element_danmaku, null);
            layout.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
            Log.d(TAG, "create view");
        } else {
            layout.setVisibility(View.VISIBLE);
            Log.d(TAG, "pop view");
        }

        addView(layout);

        // The left side starts at screenWidth so the comment scrolls in from the right.
        layout.setX(screenWidth);

        TextView contentView = (TextView) layout.findViewById(R.id.contentView);
        contentView.setTextColor(getRandomColor());
        contentView.setText(danmaku.getContent());

        ImageView avatarView = (ImageView) layout.findViewById(R.id.avatarView);
        AvatarLoader.getInstance().displayImage(danmaku.getUserAvatarUrl(50, 50), avatarView);
        avatarView.setTag(danmaku.getUserId());
        avatarView.setOnClickListener(onAvatarClickListener);

        // Random top offset from 0 up to the view height less 42 dp, so the lowest comment starts
        // 42 dp above the bottom.
        layout.setY((float) (Math.random() * (getHeight() - DensityUtil.dip2px(getContext(), 42))));
        // The speed is stored as a boxed Double, which moveChild casts back from the tag.
        layout.setTag((Math.random() + 1) * DANMAKU_SPEED);
    }

    private int getRandomColor()
    {
        // Example: a random value of 0.6237 becomes 623.7, then 623.7 % 4 = 3.7, which truncates
        // to index 3.
        int index = (int) (Math.random() * 1000 % colors.length);
        return colors[index];
    }

    /**
     * Positions inside one second only move children; crossing into a new second also spawns that
     * second's comments. Going from 2999 ms to 3001 ms spawns second 3 exactly once.
     */
    public void update(int duration, int currentPosition)
    {
        if (currentPosition != previousPosition) {
            previousPosition = currentPosition;
            int currentSecond = currentPosition / 1000;
            if (previousSecond != currentSecond) {
                previousSecond = currentSecond;
                createChild();
            }
            moveChild();
        }
    }

    /**
     * Last second processed, or 0 before any update has changed it.
     */
    public int getTime()
    {
        return Math.max(previousSecond, 0);
    }

    private void moveChild()
    {
        int childCount = getChildCount();
        // Counting down keeps the children not yet visited at the same indices when removeView
        // shifts the later ones.
        for (int i = childCount - 1; i >= 0; i--) {
            View child = getChildAt(i);

            if (child == null || child.getVisibility() != VISIBLE) continue;

            Double speed = (Double) child.getTag();

            if (speed == null) continue;

            child.setX(child.getX() - speed.floatValue());

            // Once x plus the measured width falls below 0 the view is fully off screen. It is
            // hidden and queued before it is removed, so it can be attached again later.
            if (child.getX() + child.getMeasuredWidth() < 0) {
                child.setVisibility(INVISIBLE);
                Log.d(TAG, "remove child from stage.");
                queue.add(child);
                removeView(child);
            }
        }
    }
}
