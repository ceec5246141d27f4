package in.renvalio.Yuki.widget;

public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter
     */
    int getIconResId(int index);

    int getCount();
}
