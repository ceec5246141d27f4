package in.renvalio.peterson.api;

/**
 * A call that reads one page of a list: limit items from offset on.
 */
public abstract class AbsListApi<T> extends AbsApi<T[]> {
    private static final long serialVersionUID = 1L;

    protected int offset;
    protected int limit;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * The page size; 0 for a list that comes whole in one answer.
     */
    public int getLimit() {
        return limit;
    }
}
