package in.renvalio.Yuki.app;

import static in.renvalio.Yuki.UserTestSupport.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.UserTestSupport;
import in.renvalio.Yuki.data.DataReader;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UserInfoActivityTest extends ServerTest {

    private static void idleUntilToast(final int stringId) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return RuntimeEnvironment.getApplication().getString(stringId).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void menuOpensTheProfileWhereQZoneIsBoundAndWeiboUnbound() throws Exception {
        UserTestSupport.signIn();
        UserTestSupport.showMenu().findViewById(R.id.menuUser).performClick();
        Intent opened = UserTestSupport.nextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), opened.getComponent().getClassName());

        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, opened).setup().get();
        assertEquals("小雪", text(activity, R.id.userName));
        assertEquals("小雪的微博", text(activity, R.id.sinaText));
        assertEquals("点击绑定", text(activity, R.id.qzoneText));

        activity.findViewById(R.id.qzoneView).performClick();
        idleUntilToast(R.string.bindSuccess);
        String bind = lastRequest(server.getRequests(), "POST animeapi.example/api/v1/user/bind_third_party_account");
        assertTrue(bind, bind.contains("type=102") && bind.contains("key=QZone-local"));
        assertEquals("QZone-local", text(activity, R.id.qzoneText));
        assertTrue(activity.findViewById(R.id.qzoneText).isSelected());

        // Both are bound now, so Weibo may go.
        activity.findViewById(R.id.sinaView).performClick();
        idleUntilToast(R.string.unbindSuccess);
        String unbind = lastRequest(server.getRequests(), "POST api.example/api/v1/user/unbind_third_party_account");
        assertTrue(unbind, unbind.contains("type=101"));
        assertEquals("点击绑定", text(activity, R.id.sinaText));
        assertFalse(activity.findViewById(R.id.sinaText).isSelected());
    }

    @Test
    public void theOnlyBoundAccountCannotBeUnbound() throws Exception {
        UserTestSupport.signIn();
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        int requests = server.getRequests().size();

        activity.findViewById(R.id.sinaView).performClick();
        assertEquals(activity.getString(R.string.onlySocialNetworkPrompt), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.getRequests().size());
        assertTrue(activity.findViewById(R.id.sinaText).isSelected());
    }

    @Test
    public void anAlbumPictureIsCroppedUploadedAndSavedAsTheAvatar() throws Exception {
        UserTestSupport.signIn();
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        activity.findViewById(R.id.userImageConfig).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("content://media/external/images/media/7", crop.getData().toString());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);

        idleUntilToast(R.string.avatarUploadSuccess);
        String upload = lastRequest(server.getRequests(), "POST up.qiniu.example");
        assertTrue(upload, upload != null);
        String saved = UserTestSupport.serverDocument("http://api.example/api/v1/user");
        assertTrue(saved, saved.contains("\"avatarUrl\":\"http://yuki-avatar.qiniu.example/"));
    }

    /**
     * A picture picked from the downloads goes to the crop as it is.
     */
    @Test
    public void anAlbumPictureFromTheDownloadsGoesToTheCrop() throws Exception {
        UserTestSupport.signIn();
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        activity.findViewById(R.id.userImageConfig).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/5")));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("content://com.android.providers.downloads.documents/document/5", crop.getData().toString());
    }

    @Test
    public void aNewNicknameIsSavedAndShownInTheProfile() throws Exception {
        UserTestSupport.signIn();
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        profile.findViewById(R.id.userNameConfig).performClick();
        Intent opened = shadowOf(profile).getNextStartedActivity();
        UsernameEditActivity edit = Robolectric.buildActivity(UsernameEditActivity.class, opened).setup().get();
        EditText name = (EditText) edit.findViewById(R.id.nameEdit);

        name.setText("   ");
        edit.findViewById(R.id.naviRightBtn).performClick();
        assertEquals(edit.getString(R.string.nameNullInvalid), ShadowToast.getTextOfLatestToast());

        name.setText(" 雪酱 ");
        edit.findViewById(R.id.naviRightBtn).performClick();
        idleUntilToast(R.string.saveSuccess);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("雪酱", DataReader.getInstance().getCurrentUser().getNickname());

        shadowOf(profile).receiveResult(opened, Activity.RESULT_OK, null);
        assertEquals("雪酱", text(profile, R.id.userName));
    }

    @Test
    public void theIntroIsCappedAtFiftyCharactersAndSaved() throws Exception {
        UserTestSupport.signIn();
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        profile.findViewById(R.id.userIntroConfig).performClick();
        Intent opened = shadowOf(profile).getNextStartedActivity();
        UserIntroEditActivity edit = Robolectric.buildActivity(UserIntroEditActivity.class, opened).setup().get();
        assertEquals(edit.getString(R.string.modifyIntro), text(edit, R.id.naviTextView));
        EditText intro = (EditText) edit.findViewById(R.id.nameEdit);

        StringBuilder longIntro = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            longIntro.append("每一季的新番都要追完。");
        }
        intro.setText(longIntro);
        assertEquals(50, intro.getText().length());
        assertEquals("个人简介不能超过50字哦", ShadowToast.getTextOfLatestToast());

        intro.setText("周末补番");
        edit.findViewById(R.id.naviRightBtn).performClick();
        idleUntilToast(R.string.saveSuccess);
        assertEquals("周末补番", DataReader.getInstance().getCurrentUser().getIntro());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        UsernameEditActivity other = Robolectric.buildActivity(UsernameEditActivity.class).setup().get();
        other.findViewById(R.id.naviBackBtn).performClick();
        assertTrue(other.isFinishing());
    }
}
