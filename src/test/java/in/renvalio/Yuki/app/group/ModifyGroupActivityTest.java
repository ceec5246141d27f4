package in.renvalio.Yuki.app.group;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.ModifyGroupActivity;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.data.deserializer.DeserializerUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ModifyGroupActivityTest extends GroupServerTest {
    private static final Uri ICON = Uri.parse("content://media/external/images/media/31");
    private static final byte[] ICON_BYTES = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xFF};

    /**
     * The owner's page as the group page's menu opens it, with the group as it was loaded.
     */
    private static ModifyGroupActivity open() throws Exception {
        signIn("u1", "小雪");
        Group group = DeserializerUtils.DEFAULT_OBJECT_MAPPER.readValue(
                new File("stubs/data/api.service.example/api/v1/group/g1.json"), Group.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyGroupActivity.class);
        intent.putExtra("group", group);
        return Robolectric.buildActivity(ModifyGroupActivity.class, intent).setup().get();
    }

    /**
     * The owner's page: a new icon is uploaded (and kept by the upload stand-in) and
     * saved with the intro.
     */
    @Test
    public void newIconAndIntroAreSaved() throws Exception {
        final ModifyGroupActivity activity = open();
        EditText intro = (EditText) activity.findViewById(R.id.introEdit);
        assertEquals("聊聊本季新番的地方，剧透请注明。每周五晚上有新番连载讨论帖。", intro.getText().toString());

        activity.findViewById(R.id.groupIcon).performClick();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(ICON,
                () -> new ByteArrayInputStream(ICON_BYTES));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(ICON));
        intro.setText("本季新番讨论，剧透请注明。");
        activity.findViewById(R.id.naviRightBtn).performClick();
        idleUntil(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        JsonNode update = lastRecord("http://api.service.example/api/v1/group/g1/update");
        assertEquals("本季新番讨论，剧透请注明。", update.get("intro").asText());
        String iconUrl = update.get("iconUrl").asText();
        assertTrue(iconUrl, iconUrl.startsWith("http://yuki-avatar.qiniu.example/"));
        assertArrayEquals(ICON_BYTES, read(iconUrl));
    }

    /**
     * The owner's page: giving up the ownership, once confirmed.
     */
    @Test
    public void ownerResigns() throws Exception {
        final ModifyGroupActivity activity = open();
        activity.findViewById(R.id.resignBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要辞去小组[新番讨论组]的组长吗?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(activity::isFinishing);
        assertEquals("已辞去组长", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getRequests().stream()
                .anyMatch(r -> r.startsWith("POST app.example/api/v1/group/g1/resign_owner")));
    }

    private static byte[] read(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
