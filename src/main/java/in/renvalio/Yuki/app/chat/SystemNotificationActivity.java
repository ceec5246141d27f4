/*
 * Activity with only a list view and a target id field, and no methods.
 */
package in.renvalio.Yuki.app.chat;

import android.widget.ListView;

import in.renvalio.Yuki.app.BaseActivity;

public class SystemNotificationActivity extends BaseActivity {
  private ListView listView;
  private String targetId;
}
