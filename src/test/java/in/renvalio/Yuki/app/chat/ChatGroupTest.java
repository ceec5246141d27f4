package in.renvalio.Yuki.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ChatGroupTest extends ChatServerTest {
    private static final Uri COVER = Uri.parse("content://media/external/images/media/7");

    /**
     * Quota, agreement, then the application with its uploaded cover.
     */
    @Test
    public void applicationGoesThroughQuotaAgreementAndCoverUpload() throws Exception {
        signIn("u1.rk7f");
        final CreateChatGroupQualificationActivity qualification =
                Robolectric.buildActivity(CreateChatGroupQualificationActivity.class).setup().get();
        final TextView quotaButton = (TextView) qualification.findViewById(R.id.createButton);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return quotaButton.isEnabled();
            }
        });
        assertEquals("当前可创建 2 个群组", quotaButton.getText().toString());
        quotaButton.performClick();

        CreateChatGroupAggrementActivity agreement = Robolectric.buildActivity(CreateChatGroupAggrementActivity.class,
                shadowOf(qualification).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) agreement.findViewById(R.id.webView);
        assertEquals("http://app-host.example/chat_group/manual", shadowOf(webView).getLastLoadedUrl());
        assertFalse(agreement.findViewById(R.id.checkBox).isEnabled());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://app-host.example/chat_group/manual");
        assertFalse(agreement.findViewById(R.id.createButton).isEnabled());
        click(agreement.findViewById(R.id.checkBoxRight));
        agreement.findViewById(R.id.createButton).performClick();

        CreateChatGroupActivity form = Robolectric.buildActivity(CreateChatGroupActivity.class,
                shadowOf(agreement).getNextStartedActivity()).setup().get();
        apply(form, "周末补番会", "每周末一起补完一部老番");
        JsonNode application = lastRecord("http://api.service.example/api/v1/chat_group/application");
        assertEquals("周末补番会", application.get("name").asText());
        assertEquals("每周末一起补完一部老番", application.get("intro").asText());
        JsonNode upload = lastRecord("http://up.qiniu.example/");
        assertEquals("http://yuki-avatar.qiniu.example/" + upload.get("key").asText(), application.get("thumb").asText());
        assertEquals("创建申请成功 ~", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The form checks the cover, then the name, then the introduction before it uploads.
     */
    @Test
    public void formWantsCoverNameAndIntroduction() throws Exception {
        signIn("u1.rk7f");
        CreateChatGroupActivity form = Robolectric.buildActivity(CreateChatGroupActivity.class).setup().get();
        click(form.findViewById(R.id.createButton));
        assertEquals("还没选择封面", ShadowToast.getTextOfLatestToast());
        pickCover(form);
        ((EditText) form.findViewById(R.id.introEdit)).setText("简介");
        ((EditText) form.findViewById(R.id.nameEdit)).setText("  ");
        click(form.findViewById(R.id.createButton));
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.nameEdit)).setText("群名");
        ((EditText) form.findViewById(R.id.introEdit)).setText("");
        click(form.findViewById(R.id.createButton));
        assertEquals("简介不能为空", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A cover picked from the downloads is taken: the form then asks for the name.
     */
    @Test
    public void coverFromTheDownloadsIsTaken() throws Exception {
        signIn("u1.rk7f");
        CreateChatGroupActivity form = Robolectric.buildActivity(CreateChatGroupActivity.class).setup().get();
        pickCover(form, Uri.parse("content://com.android.providers.downloads.documents/document/12"));
        click(form.findViewById(R.id.createButton));
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
    }

    /**
     * An anime found by the search is linked to the chat group.
     */
    @Test
    public void searchedAnimeIsLinkedToTheGroup() throws Exception {
        signIn("u1.rk7f");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateChatGroupAddAnimeActivity.class);
        intent.putExtra("chatGroupId", "cg1");
        final CreateChatGroupAddAnimeActivity activity = pickAnime(intent);
        click(activity.findViewById(R.id.nextButton));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        JsonNode related = lastRecord("http://api.service.example/api/v1/chat_group/cg1/related_object");
        assertEquals("a1", related.get("relatedObjectId").asText());
        assertEquals("1", related.get("relatedObjectType").asText());
    }

    /**
     * For a new group the chosen anime goes along with the application.
     */
    @Test
    public void animeChosenForANewGroupGoesWithTheApplication() throws Exception {
        signIn("u1.rk7f");
        CreateChatGroupAddAnimeActivity activity = pickAnime(
                new Intent(RuntimeEnvironment.getApplication(), CreateChatGroupAddAnimeActivity.class));
        click(activity.findViewById(R.id.nextButton));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("a1", next.getStringExtra("relatedAnimeId"));

        apply(Robolectric.buildActivity(CreateChatGroupActivity.class, next).setup().get(), "星之旅人同好会", "聊聊星之旅人");
        assertEquals("a1", lastRecord("http://api.service.example/api/v1/chat_group/application").get("relatedAnimeId").asText());
    }

    private CreateChatGroupAddAnimeActivity pickAnime(Intent intent) throws Exception {
        CreateChatGroupAddAnimeActivity activity = Robolectric.buildActivity(CreateChatGroupAddAnimeActivity.class, intent)
                .setup().get();
        assertFalse(activity.findViewById(R.id.nextButton).isEnabled());
        ((EditText) activity.findViewById(R.id.searchInputView).findViewById(R.id.searchInput)).setText("星");
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 1;
            }
        });
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(activity.findViewById(R.id.nextButton).isEnabled());
        return activity;
    }

    private void apply(final CreateChatGroupActivity form, String name, String intro) throws Exception {
        pickCover(form);
        ((EditText) form.findViewById(R.id.nameEdit)).setText(name);
        ((EditText) form.findViewById(R.id.introEdit)).setText(intro);
        final int before = server.getRequests().size();
        click(form.findViewById(R.id.createButton));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (String request : server.getRequests().subList(before, server.getRequests().size())) {
                    if (request.startsWith("PUT api.service.example/api/v1/chat_group/application")) {
                        return true;
                    }
                }
                return false;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void pickCover(Activity form) {
        pickCover(form, COVER);
    }

    private static void pickCover(Activity form, Uri cover) {
        click(form.findViewById(R.id.iconView));
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(cover,
                new Supplier<InputStream>() {
                    public InputStream get() {
                        return new ByteArrayInputStream(new byte[]{1, 2, 3, 4});
                    }
                });
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(cover));
    }

    /**
     * A tap on a button bound by Butter Knife, which takes one tap per frame (the frame must pass
     * before the test ends, or Butter Knife takes no more taps).
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The newest record that the stand-in server keeps for writes to the URL.
     */
    private static JsonNode lastRecord(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            return new ObjectMapper().readTree(in).get(0);
        } finally {
            in.close();
        }
    }
}
