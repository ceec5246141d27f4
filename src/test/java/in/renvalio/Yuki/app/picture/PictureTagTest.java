package in.renvalio.Yuki.app.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Tag;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Picking a tag for a picture post.
 */
public class PictureTagTest extends PictureServerTest {

    @Test
    public void typedTagComesFirstAndThePickedOneJoinsThePost() throws Exception {
        signIn();
        PicturePostActivity post = Robolectric.buildActivity(PicturePostActivity.class, postIntent("a1", "星之海")).setup().get();
        TextView tagsView = (TextView) post.findViewById(R.id.tagsView);
        assertEquals("#星之海#", tagsView.getText().toString());

        click(post.findViewById(R.id.addTagButton));
        ShadowActivity.IntentForResult next = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(PicturePostAddTagActivity.class.getName(), next.intent.getComponent().getClassName());

        PicturePostAddTagActivity addTag = Robolectric.buildActivity(PicturePostAddTagActivity.class, next.intent).setup().get();
        ((EditText) addTag.findViewById(R.id.tagInput)).setText("夏");
        final ListView suggestions = (ListView) addTag.findViewById(R.id.tagListView);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return suggestions.getAdapter().getCount() == 3;
            }
        });
        String request = requests("GET api.example/api/v1/tag_name/search_suggestion?").get(0);
        assertTrue(request, request.contains("keyword=%E5%A4%8F") && request.contains("relatedObjectType=0"));
        assertEquals("夏", ((Tag) suggestions.getAdapter().getItem(0)).getName());
        assertEquals("夏日祭", ((Tag) suggestions.getAdapter().getItem(1)).getName());
        shot(addTag, "picture_add_tag");

        suggestions.performItemClick(suggestions.getChildAt(1), 1, 1);
        assertTrue(addTag.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(addTag).getResultCode());
        Intent result = shadowOf(addTag).getResultIntent();
        assertEquals("夏日祭", result.getStringExtra("tag"));

        shadowOf(post).receiveResult(next.intent, Activity.RESULT_OK, result);
        assertEquals("#星之海# #夏日祭#", tagsView.getText().toString());
    }
}
