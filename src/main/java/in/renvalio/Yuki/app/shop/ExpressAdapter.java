/*
 * Adapter that turns tracking entries into ExpressItem rows, styling the first entry as current
 * (orange, no line above) and every later one gray.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import in.renvalio.Yuki.data.ExpressInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExpressAdapter extends BaseAdapter {
  private List<ExpressInfo> datas = new ArrayList<ExpressInfo>();

  @Override public int getCount() {
    return datas.size();
  }

  @Override public Object getItem(int position) {
    return null;
  }

  @Override public long getItemId(int position) {
    return 0;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    ExpressItem item;
    if (convertView == null) {
      item = new ExpressItem(parent.getContext());
    } else {
      item = (ExpressItem) convertView;
    }
    // With three entries, row 0 is orange without a top line, rows 1 and 2 are gray with a top
    // line, and only row 2 hides its divider; a single entry is both first and last.
    if (position == getCount() - 1) {
      item.hideDivider();
    } else {
      item.showDivider();
    }
    if(position==0){
      item.orange();
      item.hideTopLine();
    }else{
      item.gray();
      item.showTopLine();
    }
    item.render(datas.get(position));
    return item;
  }

  /**
   * Appends to the existing entries rather than replacing them, so two calls show both sets; a
   * null array throws from Arrays.asList.
   */
  public void setData(ExpressInfo[] array) {
    List<ExpressInfo> datas = Arrays.asList(array);
    this.datas.addAll(datas);
    notifyDataSetChanged();
  }
}
