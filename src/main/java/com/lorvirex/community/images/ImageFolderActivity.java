/*
 * Lists the scanned directories from ImageLab, highest image count first, and opens
 * ChooseImageActivity for the tapped one with request code 0. When that screen returns OK with its
 * selected flag, the absolute paths of every selected file are packed into a String array result
 * and this screen finishes. Because selections live in the ImageLab singleton, picks made in
 * several folders add up until this screen clears the singleton on finish, cancel or destroy.
 */
package com.lorvirex.community.images;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvirex.community.dto.Folder;
import com.lorvirex.community.dto.ImageLab;
import com.lorvirex.bribenex.R;
import com.ixvatia.activity.JyActivity;

import java.io.File;
import java.util.List;
import java.util.Set;

public class ImageFolderActivity extends JyActivity

        implements AdapterView.OnItemClickListener,
        View.OnClickListener{

    /**
     * Key of the String[] of absolute paths returned to the caller.
     */
    public static String EXTRA_IMAGES_RESULT = "images.result";
    public ListView folderList;

    public List<Folder> folders;

    public TextView cancelText;

    public void bindViews() {
        folderList = (ListView) findViewById(R.id.folder_list);
        cancelText = (TextView) findViewById(R.id.cancel_text);
        cancelText.setOnClickListener(this);
    }

    public void init() {
        folders = ImageLab.getInstance(this).getFolders();
        folderList.setAdapter(new ImageFolderAdapter());
        folderList.setOnItemClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the grid returns without a result, so the user stays on the folder list
        // and earlier picks are kept.
        if(resultCode != RESULT_OK) {
            return;
        }
        // Code 0 matches the request started in onItemClick.
        if(requestCode == 0) {
            if(data.getBooleanExtra(ChooseImageActivity.EXTRA_SELECTED_RESULT, false)) {
                Intent intent = new Intent();
                Set<File> files = ImageLab.getInstance(this).getSelectedImages();
                // The array is filled in the selected set's iteration order, which is sorted by
                // path.
                String[] images = new String[files.size()];
                int i = 0;
                for(File image : files) {
                    images[i++] = image.getAbsolutePath();
                }
                intent.putExtra(EXTRA_IMAGES_RESULT, images);
                setResult(RESULT_OK, intent);
                // Clearing before finishing means the next picker launch rescans storage and
                // starts with no selection.
                ImageLab.clearInstance();
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v == cancelText) {
            // This goes through an instance but calls the static clearInstance, so leaving by
            // cancel drops the scan and the picks with no result set.
            ImageLab.getInstance(this).clearInstance();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_folder);
        bindViews();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing here as well covers exits that skip the cancel and result paths, such as the
        // back key.
        ImageLab.clearInstance();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Folder folder = (Folder) parent.getAdapter().getItem(position);
        Intent intent = ChooseImageActivity.createIntent(this, folder.getName());
        startActivityForResult(intent, 0);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ImageFolderActivity.class);
    }

    public class ImageFolderAdapter extends ArrayAdapter<Folder>{

        public ImageFolderAdapter() {
            super(ImageFolderActivity.this, R.layout.item_image_folder, folders);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_image_folder, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Folder folder = folders.get(position);
            // A row reads as the name followed by the count in parentheses, for example
            // Camera(12).
            holder.folderNameText.setText(folder.getName()+"("+folder.getCount()+")");

            return convertView;
        }
    }

    public static class ViewHolder{

        public TextView folderNameText;

        public ViewHolder(View rootView) {
            folderNameText = (TextView) rootView.findViewById(R.id.folder_name_text);
        }
    }
}
