package in.renvalio.Yuki.app.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.ApplyGroupOwnerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ApplyGroupOwnerActivityTest extends GroupServerTest {

    /**
     * A group without an owner: the application needs both texts, then goes to the
     * server.
     */
    @Test
    public void applicationNeedsBothTextsAndIsSent() throws Exception {
        signIn("u2", "阿宅君");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyGroupOwnerActivity.class);
        intent.putExtra("groupId", "g3");
        final ApplyGroupOwnerActivity activity = Robolectric.buildActivity(ApplyGroupOwnerActivity.class, intent)
                .setup().get();
        ((EditText) activity.findViewById(R.id.principleEdit)).setText("每周整理一次声优活动日历");
        activity.findViewById(R.id.naviRightBtn).performClick();
        assertEquals("管理理念和自我介绍都要填写哦", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.selfIntroEdit)).setText("追声优八年，常去广播公录");
        activity.findViewById(R.id.naviRightBtn).performClick();
        idleUntil(activity::isFinishing);
        assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        JsonNode application = lastRecord("http://animeapi.example/api/v1/group/g3/apply_for_owner");
        assertEquals("每周整理一次声优活动日历", application.get("principle").asText());
        assertEquals("追声优八年，常去广播公录", application.get("selfIntro").asText());
    }
}
