package in.renvalio.peterson.view;

import java.util.List;

/**
 * A list adapter whose rows HHApiListLoader fills page by page.
 */
public interface IHHListAdapter<T> {
    List<T> getListData();

    boolean setListData(List<T> data);
}
