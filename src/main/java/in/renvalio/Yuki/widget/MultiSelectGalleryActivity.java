package in.renvalio.Yuki.widget;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.view.DynamicHeightImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to "limit" images of the device's gallery, newest first, and answers RESULT_OK with
 * their file paths, in the order picked, in "all_path".
 */
public class MultiSelectGalleryActivity extends BaseActivity {
    private final List<String> paths = new ArrayList<>();
    private final List<String> picked = new ArrayList<>();
    private int limit;
    private TextView doneButton;
    private GalleryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_select_gallery);
        limit = getIntent().getIntExtra("limit", 1);

        findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doneButton = (TextView) findViewById(R.id.naviRightBtn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        showPickedCount();

        readGallery();
        findViewById(R.id.emptyView).setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        GridView gridView = (GridView) findViewById(R.id.gridView);
        adapter = new GalleryAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(paths.get(position));
            }
        });
    }

    private void readGallery() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // The resolver gives no cursor when the gallery cannot be read.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
    }

    private void toggle(String path) {
        if (picked.contains(path)) {
            picked.remove(path);
        } else if (picked.size() < limit) {
            picked.add(path);
        } else {
            showToast(getString(R.string.galleryLimit, limit));
            return;
        }
        showPickedCount();
        adapter.notifyDataSetChanged();
    }

    private void showPickedCount() {
        doneButton.setText(getString(R.string.galleryDone, picked.size(), limit));
    }

    private void done() {
        Intent data = new Intent();
        data.putExtra("all_path", picked.toArray(new String[picked.size()]));
        setResult(RESULT_OK, data);
        finish();
    }

    private class GalleryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.element_gallery_image, parent, false);
                ((DynamicHeightImageView) convertView.findViewById(R.id.imageView)).setHeightRatio(1);
            }
            String path = paths.get(position);
            ImageLoader.getInstance().displayImage("file://" + path,
                    (DynamicHeightImageView) convertView.findViewById(R.id.imageView));
            convertView.findViewById(R.id.checkMark).setSelected(picked.contains(path));
            return convertView;
        }
    }
}
