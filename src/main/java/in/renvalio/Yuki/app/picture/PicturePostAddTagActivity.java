/*
 * Hosts a PicturePostAddTagFragment and hands its chosen tag back to the caller when the activity
 * closes. finish reads the tag from the fragment. A non-null tag is returned with RESULT_OK under
 * the "tag" extra; otherwise no result is set.
 */
package in.renvalio.Yuki.app.picture;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;

public class PicturePostAddTagActivity extends BaseActivity {

    private PicturePostAddTagFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_post_add_content);

        FragmentManager fm = getSupportFragmentManager();
        // Reuses a fragment the manager already holds under this id, so a recreated activity does
        // not create a second instance.
        fragment = (PicturePostAddTagFragment) fm.findFragmentById(R.id.fragment);
        if (fragment == null) {
            fragment = PicturePostAddTagFragment.newInstance();
        }

        fm.beginTransaction().replace(R.id.fragment, fragment).commit();
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // The fragment must exist here, which onCreate ensures before finish can run.
        String selectedTag = fragment.getSelectedTag();
        intent.putExtra("tag", selectedTag);
        if (selectedTag != null) {
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }
}
