package in.renvalio.Yuki.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.OverScroller;

import in.renvalio.Yuki.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A waterfall: the adapter's items in columns of equal width (two unless the layout sets
 * waterfallColumns), each item placed under the column that ends highest, so items of different
 * heights stack without gaps. Header and footer views span all columns. It is used like a ListView (adapter, headers, footers, item clicks,
 * scroll listener) and positions count items one by one as in a ListView, headers included.
 * <p>
 * The list does its own layout, scrolling and view recycling; ListView's single-column layout is
 * never run.
 */
public class StaggeredGridView extends ListView {

    private static final int DEFAULT_COLUMN_COUNT = 2;
    private static final int FULL_WIDTH = -1;
    private static final int SMOOTH_SCROLL_MILLIS = 400;

    /*
     * Where each item laid out so far goes, in content coordinates (0 is the top of the first
     * item): positions 0 to recordCount - 1, always a prefix of the adapter's positions.
     */
    private int[] itemColumn = new int[64];
    private int[] itemTop = new int[64];
    private int[] itemBottom = new int[64];
    private int recordCount;
    /**
     * Bottom of each column after the recorded items.
     */
    private int[] columnBottoms;
    /**
     * Number of columns, from the layout's waterfallColumns attribute; 2 unless set.
     */
    private int columnCount;
    /**
     * Content width the records were measured for; another width measures them again.
     */
    private int recordWidth = -1;

    /**
     * Content coordinate shown at the top edge (inside the padding).
     */
    private int scrollOffset;
    /**
     * Position of getChildAt(0); the children are the positions from here on, in order.
     */
    private int firstPosition;
    private boolean dataChanged;

    /**
     * Views measured to place their item but not yet attached, by position.
     */
    private final SparseArray<View> pendingViews = new SparseArray<View>();
    /**
     * Views out of use, by view type, handed back to the adapter as convert views.
     */
    private final SparseArray<ArrayList<View>> scrapViews = new SparseArray<ArrayList<View>>();

    private ListAdapter observedAdapter;
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    private OnScrollListener onScrollListener;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    private OverScroller scroller;
    /**
     * Moves the content one animation frame along the scroller's fling or smooth scroll.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset() && scrollContentBy(scroller.getCurrY() - scrollOffset)) {
                postOnAnimation(this);
            } else {
                scroller.forceFinished(true);
                setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
    };
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private float downY;
    private float lastY;
    private boolean dragging;

    public StaggeredGridView(Context context) {
        super(context);
        init(context, null);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StaggeredGridView);
        columnCount = Math.max(1, a.getInt(R.styleable.StaggeredGridView_waterfallColumns, DEFAULT_COLUMN_COUNT));
        a.recycle();
        columnBottoms = new int[columnCount];
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setDivider(null);
    }

    // ---- adapter, headers and footers ----

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataObserver);
        }
        removeAllViewsInLayout();
        pendingViews.clear();
        scrapViews.clear();
        resetRecords();
        scrollOffset = 0;
        firstPosition = 0;
        dataChanged = false;
        stopScrollSteps();
        super.setAdapter(adapter);
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        requestLayout();
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        super.addHeaderView(v, data, isSelectable);
        onHeadersOrFootersChanged();
    }

    @Override
    public boolean removeHeaderView(View v) {
        boolean removed = super.removeHeaderView(v);
        onHeadersOrFootersChanged();
        return removed;
    }

    @Override
    public void addFooterView(View v, Object data, boolean isSelectable) {
        super.addFooterView(v, data, isSelectable);
        onHeadersOrFootersChanged();
    }

    @Override
    public boolean removeFooterView(View v) {
        boolean removed = super.removeFooterView(v);
        onHeadersOrFootersChanged();
        return removed;
    }

    /**
     * Positions after a header or footer move, so every item is placed again.
     */
    private void onHeadersOrFootersChanged() {
        dataChanged = true;
        resetRecords();
        requestLayout();
    }

    /**
     * Items above the screen keep their places, so the screen does not jump when a page is
     * appended; the rest are placed again. A list that became shorter than that starts over at
     * the top.
     */
    private void onDataChanged() {
        dataChanged = true;
        int keep = Math.min(firstPosition, recordCount);
        if (getAdapterCount() < keep) {
            resetRecords();
            scrollOffset = 0;
        } else {
            truncateRecords(keep);
        }
        requestLayout();
    }

    private int getAdapterCount() {
        ListAdapter adapter = getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    private boolean isFullWidth(int position) {
        return position < getHeaderViewsCount() || position >= getAdapterCount() - getFooterViewsCount();
    }

    // ---- records ----

    private void resetRecords() {
        truncateRecords(0);
    }

    /**
     * Forgets the places of the items from position on; the column bottoms go back to where they
     * were before it.
     */
    private void truncateRecords(int position) {
        recordCount = Math.min(recordCount, position);
        Arrays.fill(columnBottoms, 0);
        for (int i = 0; i < recordCount; i++) {
            if (itemColumn[i] == FULL_WIDTH) {
                Arrays.fill(columnBottoms, itemBottom[i]);
            } else {
                columnBottoms[itemColumn[i]] = itemBottom[i];
            }
        }
    }

    private int shortestColumn() {
        int shortest = 0;
        for (int c = 1; c < columnCount; c++) {
            if (columnBottoms[c] < columnBottoms[shortest]) {
                shortest = c;
            }
        }
        return shortest;
    }

    private int contentBottom() {
        int bottom = 0;
        for (int columnBottom : columnBottoms) {
            bottom = Math.max(bottom, columnBottom);
        }
        return bottom;
    }

    /**
     * Places further items until position is placed and every column reaches down to bottom, or
     * the items run out.
     */
    private void extendRecords(int position, int bottom) {
        int count = getAdapterCount();
        while (recordCount < count
                && (recordCount <= position || columnBottoms[shortestColumn()] < bottom)) {
            int p = recordCount;
            View view = getChildForPosition(p);
            if (view == null) {
                view = pendingViews.get(p);
            }
            if (view == null) {
                view = obtainView(p);
                measureItem(view, p);
                pendingViews.put(p, view);
            }
            addRecord(p, view.getMeasuredHeight());
        }
    }

    private void addRecord(int position, int height) {
        if (position >= itemTop.length) {
            int size = itemTop.length * 2;
            itemColumn = Arrays.copyOf(itemColumn, size);
            itemTop = Arrays.copyOf(itemTop, size);
            itemBottom = Arrays.copyOf(itemBottom, size);
        }
        int top;
        if (isFullWidth(position)) {
            top = contentBottom();
            itemColumn[position] = FULL_WIDTH;
            Arrays.fill(columnBottoms, top + height);
        } else {
            int column = shortestColumn();
            top = columnBottoms[column];
            itemColumn[position] = column;
            columnBottoms[column] = top + height;
        }
        itemTop[position] = top;
        itemBottom[position] = top + height;
        recordCount = position + 1;
    }

    // ---- views ----

    private View getChildForPosition(int position) {
        int index = position - firstPosition;
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    private int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getViewportHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getColumnWidth() {
        return getContentWidth() / columnCount;
    }

    private View obtainView(int position) {
        ListAdapter adapter = getAdapter();
        int type = adapter.getItemViewType(position);
        View convertView = null;
        ArrayList<View> scrap = type >= 0 ? scrapViews.get(type) : null;
        if (scrap != null && !scrap.isEmpty()) {
            convertView = scrap.remove(scrap.size() - 1);
        }
        View view = adapter.getView(position, convertView, this);
        if (convertView != null && view != convertView) {
            scrap.add(convertView);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        ItemLayoutParams itemParams;
        if (params instanceof ItemLayoutParams) {
            itemParams = (ItemLayoutParams) params;
        } else {
            itemParams = params == null
                    ? new ItemLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT))
                    : new ItemLayoutParams(params);
            view.setLayoutParams(itemParams);
        }
        itemParams.itemViewType = type;
        return view;
    }

    private void measureItem(View view, int position) {
        int width = isFullWidth(position) ? getContentWidth() : getColumnWidth();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
    }

    /**
     * Keeps a view that left the screen (or was never shown) for reuse; header and footer views
     * are not reused for other items.
     */
    private void scrapView(View view) {
        int type = ((ItemLayoutParams) view.getLayoutParams()).itemViewType;
        if (type >= 0) {
            ArrayList<View> scrap = scrapViews.get(type);
            if (scrap == null) {
                scrap = new ArrayList<View>();
                scrapViews.put(type, scrap);
            }
            scrap.add(view);
        }
    }

    private void scrapPendingViews() {
        for (int i = 0; i < pendingViews.size(); i++) {
            scrapView(pendingViews.valueAt(i));
        }
        pendingViews.clear();
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItems();
    }

    @Override
    protected void layoutChildren() {
        layoutItems();
    }

    /**
     * Attaches and places the views of the items on screen at the current scroll offset, and
     * tells the scroll listener.
     */
    private void layoutItems() {
        if (getWidth() == 0 || getAdapter() == null) {
            return;
        }

        // Views bound to old data are given back, to be bound again.
        if (dataChanged) {
            for (int i = 0; i < getChildCount(); i++) {
                scrapView(getChildAt(i));
            }
            removeAllViewsInLayout();
            scrapPendingViews();
            dataChanged = false;
        }

        int contentWidth = getContentWidth();
        boolean widthChanged = contentWidth != recordWidth;
        if (widthChanged) {
            recordWidth = contentWidth;
            resetRecords();
            scrapPendingViews();
        }

        // An item whose view asked for a new size is measured again, and the items from it on are
        // placed again.
        int changedFrom = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = firstPosition + i;
            if (widthChanged || child.isLayoutRequested()) {
                measureItem(child, position);
                if (position < recordCount && itemBottom[position] - itemTop[position] != child.getMeasuredHeight()) {
                    changedFrom = Math.min(changedFrom, position);
                }
            }
        }
        if (changedFrom < recordCount) {
            truncateRecords(changedFrom);
        }

        int viewportHeight = getViewportHeight();
        extendRecords(-1, scrollOffset + viewportHeight);
        if (recordCount == getAdapterCount()) {
            scrollOffset = Math.min(scrollOffset, Math.max(0, contentBottom() - viewportHeight));
        }
        scrollOffset = Math.max(0, scrollOffset);

        // The items on screen: first to last, with those in between that happen to be above or
        // below in the other column.
        int first = -1;
        int last = -1;
        for (int p = 0; p < recordCount; p++) {
            if (itemBottom[p] > scrollOffset && itemTop[p] < scrollOffset + viewportHeight) {
                if (first < 0) {
                    first = p;
                }
                last = p;
            }
        }

        int oldFirst = firstPosition;
        int oldCount = getChildCount();
        View[] oldChildren = new View[oldCount];
        for (int i = 0; i < oldCount; i++) {
            oldChildren[i] = getChildAt(i);
        }
        detachAllViewsFromParent();

        if (first >= 0) {
            int columnWidth = getColumnWidth();
            for (int p = first; p <= last; p++) {
                View child = null;
                int oldIndex = p - oldFirst;
                if (oldIndex >= 0 && oldIndex < oldCount) {
                    child = oldChildren[oldIndex];
                    oldChildren[oldIndex] = null;
                    attachViewToParent(child, -1, child.getLayoutParams());
                } else {
                    child = pendingViews.get(p);
                    if (child != null) {
                        pendingViews.remove(p);
                    } else {
                        child = obtainView(p);
                        measureItem(child, p);
                    }
                    addViewInLayout(child, -1, child.getLayoutParams(), true);
                }
                int left = getPaddingLeft() + (itemColumn[p] == FULL_WIDTH ? 0 : itemColumn[p] * columnWidth);
                int top = getPaddingTop() + itemTop[p] - scrollOffset;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            firstPosition = first;
        } else {
            firstPosition = 0;
        }

        for (View oldChild : oldChildren) {
            if (oldChild != null) {
                removeDetachedView(oldChild, false);
                scrapView(oldChild);
            }
        }
        scrapPendingViews();

        invalidate();
        reportScroll();
    }

    @Override
    public int getFirstVisiblePosition() {
        return firstPosition;
    }

    @Override
    public int getLastVisiblePosition() {
        return firstPosition + getChildCount() - 1;
    }

    // ---- scrolling ----

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        onScrollListener = l;
        reportScroll();
    }

    private void reportScroll() {
        if (onScrollListener != null) {
            onScrollListener.onScroll(this, firstPosition, getChildCount(), getAdapterCount());
        }
    }

    private void setScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    /**
     * Moves the content by dy (positive shows items further down) within its ends.
     *
     * @return whether the full distance could be moved
     */
    private boolean scrollContentBy(int dy) {
        int wanted = Math.max(0, scrollOffset + dy);
        scrollOffset = wanted;
        layoutItems();
        awakenScrollBars();
        return scrollOffset == wanted && wanted > 0 || dy == 0;
    }

    @Override
    public void smoothScrollToPosition(int position) {
        int count = getAdapterCount();
        if (count == 0 || getWidth() == 0) {
            return;
        }
        position = Math.max(0, Math.min(position, count - 1));
        extendRecords(position, 0);
        stopScrollSteps();
        scroller.startScroll(0, scrollOffset, 0, itemTop[position] - scrollOffset, SMOOTH_SCROLL_MILLIS);
        startScrollSteps();
    }

    private void startScrollSteps() {
        removeCallbacks(scrollStep);
        setScrollState(OnScrollListener.SCROLL_STATE_FLING);
        postOnAnimation(scrollStep);
    }

    private void stopScrollSteps() {
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScrollSteps();
        super.onDetachedFromWindow();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getViewportHeight();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return scrollOffset;
    }

    /**
     * The full height once every item is placed; before that, an estimate from the average
     * height of the items placed so far.
     */
    @Override
    protected int computeVerticalScrollRange() {
        int count = getAdapterCount();
        int range = contentBottom();
        if (recordCount > 0 && recordCount < count) {
            range = (int) ((long) range * count / recordCount);
        }
        return Math.max(range, getViewportHeight());
    }

    @Override
    public boolean canScrollList(int direction) {
        if (direction < 0) {
            return scrollOffset > 0;
        }
        return recordCount < getAdapterCount() || scrollOffset + getViewportHeight() < contentBottom();
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                addMovement(ev, true);
                // A touch during a fling stops it and takes over the scrolling.
                if (!scroller.isFinished()) {
                    stopScrollSteps();
                    startDragging(ev.getY());
                } else {
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                addMovement(ev, false);
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    startDragging(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleVelocityTracker();
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                addMovement(ev, true);
                if (!scroller.isFinished()) {
                    stopScrollSteps();
                    startDragging(ev.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                addMovement(ev, false);
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    startDragging(ev.getY());
                }
                if (dragging) {
                    int dy = (int) (lastY - ev.getY());
                    scrollContentBy(dy);
                    lastY -= dy;
                }
                break;
            case MotionEvent.ACTION_UP:
                addMovement(ev, false);
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        scroller.fling(0, scrollOffset, 0, (int) -velocity, 0, 0, 0, Integer.MAX_VALUE);
                        startScrollSteps();
                    } else {
                        setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                    }
                } else {
                    performTap(ev.getX(), ev.getY());
                }
                dragging = false;
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                }
                dragging = false;
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    private void startDragging(float y) {
        dragging = true;
        lastY = y;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
    }

    private void addMovement(MotionEvent ev, boolean restart) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else if (restart) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * A tap on an item that is enabled in the adapter (headers and footers added as not
     * selectable are not) goes to the OnItemClickListener.
     */
    private void performTap(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                int position = firstPosition + i;
                ListAdapter adapter = getAdapter();
                if (adapter.isEnabled(position)) {
                    performItemClick(child, position, adapter.getItemId(position));
                }
                return;
            }
        }
    }

    /**
     * Layout params of an item view, remembering the adapter view type it was made for.
     */
    private static class ItemLayoutParams extends LayoutParams {
        int itemViewType;

        ItemLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
