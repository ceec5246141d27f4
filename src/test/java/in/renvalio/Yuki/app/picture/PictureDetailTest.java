package in.renvalio.Yuki.app.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Picture;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A picture's page, opened by its route: votes, replies, hashtags, and deleting one's own.
 */
public class PictureDetailTest extends PictureServerTest {

    @Test
    public void pictureRouteShowsThePictureAndTakesVoteAndReply() throws Exception {
        signIn();
        YukiApplication.getInstance().openUrl("pudding://picture/p1");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final PictureActivity activity = Robolectric.buildActivity(PictureActivity.class, opened).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1 + 2;
            }
        });
        TextView content = (TextView) activity.findViewById(R.id.contentView);
        assertEquals("#夏日祭# 画了穿浴衣的她，烟花终于画完了～", content.getText().toString());
        assertEquals("2条回复", ((TextView) activity.findViewById(R.id.replyCountView)).getText().toString());
        shot(activity, "picture_detail");
        list.setSelectionFromTop(0, -360);
        shot(activity, "picture_detail_replies");

        click(activity.findViewById(R.id.voteContainer));
        assertEquals("129", ((TextView) activity.findViewById(R.id.voteCountView)).getText().toString());
        ((EditText) activity.findViewById(R.id.replyInput)).setText("烟花画得真好");
        click(activity.findViewById(R.id.replySendButton));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1 + 3;
            }
        });
        assertEquals("3条回复", ((TextView) activity.findViewById(R.id.replyCountView)).getText().toString());
        assertEquals(1, requests("PUT api.example/api/v1/picture/p1/vote?").size());
        assertTrue(requests("PUT api.example/api/v1/picture/p1/reply?").get(0).contains(
                "content=%E7%83%9F%E8%8A%B1%E7%94%BB%E5%BE%97%E7%9C%9F%E5%A5%BD"));

        // The caption's hashtag opens the pictures of that tag.
        URLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class);
        links[0].onClick(content);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals("pudding://hashtag/夏日祭/picture", link.getDataString());
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(PictureListActivity.class.getName(), target.activityInfo.name);
        PictureListActivity tagList = Robolectric.buildActivity(PictureListActivity.class, link).setup().get();
        assertEquals("#夏日祭#", ((TextView) tagList.findViewById(R.id.naviTextView)).getText().toString());
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !requests("GET api.example/api/v1/picture?").isEmpty();
            }
        });
        assertTrue(requests("GET api.example/api/v1/picture?").get(0).contains("keyword=%E5%A4%8F%E6%97%A5%E7%A5%AD"));

        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Picture picture = (Picture) shadowOf(activity).getResultIntent().getSerializableExtra("picture");
        assertEquals(129, picture.getVoteCount());
        assertEquals(3, picture.getReplyCount());
    }

    @Test
    public void deletingOwnPictureAnswersItsId() throws Exception {
        signIn();
        Intent intent = new Intent().setClassName("in.renvalio.Yuki", PictureActivity.class.getName());
        intent.putExtra("pictureId", "p3");
        final PictureActivity activity = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.nicknameView)).getText().length() > 0;
            }
        });
        click(activity.findViewById(R.id.naviRightBtn));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, menu.getListView().getAdapter().getCount());
        shadowOf(menu).clickOnItem(1);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(1, requests("DELETE api.example/api/v1/picture/p3?").size());
        assertEquals("p3", shadowOf(activity).getResultIntent().getStringExtra("removedPictureId"));
    }
}
