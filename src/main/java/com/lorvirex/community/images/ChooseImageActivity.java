/*
 * Shows a grid of the images in one directory, named by the folder extra, and lets the user tick
 * them on or off in the shared ImageLab selection, with at most nine picks across all folders. A
 * tap updates the tick icon and the "n/9" counter directly, and cells re-read the selection each
 * time they are bound. The OK button returns RESULT_OK with only a boolean flag, so the caller
 * reads the chosen files from ImageLab itself. The back image finishes without setting a result.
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualania.ImageLoader;
import com.lorvirex.community.dto.ImageLab;
import com.lorvirex.bribenex.R;
import com.ixvatia.activity.JyActivity;

import java.io.File;
import java.util.List;

public class ChooseImageActivity extends JyActivity
        implements View.OnClickListener,
        AdapterView.OnItemClickListener{

    /**
     * These are the keys for the folder name passed in by createIntent and for the flag returned
     * to the caller.
     */
    public static String EXTRA_FOLDER_NAME = "folderName.extra";
    public static String EXTRA_SELECTED_RESULT = "selected.result";

    public ImageView backImage;
    public TextView countText;
    public GridView imageGrid;

    public List<String> imagePaths;

    public Button okButton;

    public void bindViews() {
        backImage = (ImageView) findViewById(R.id.image_back);
        countText = (TextView) findViewById(R.id.text_count);
        imageGrid = (GridView) findViewById(R.id.grid_image);
        okButton = (Button) findViewById(R.id.btnGalleryOk);
    }

    public void init() {
        // With no folder extra the name is null, no directory name equals it, and the grid is
        // empty.
        String folder = getIntent().getStringExtra(EXTRA_FOLDER_NAME);
        imagePaths = ImageLab.getInstance(this).getImagePaths(folder);
        imageGrid.setAdapter(new ImageAdapter());
        imageGrid.setOnItemClickListener(this);

        countText.setText(ImageLab.getInstance(this).getSelectedImages().size() + "/9");
        backImage.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // No result is set here, so the caller sees the default RESULT_CANCELED.
        if(v == backImage) {
            finish();
        } else if(v == okButton) {
            Intent data = new Intent();
            data.putExtra(EXTRA_SELECTED_RESULT, true);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // bindViews must run before init, which sets adapters and listeners on the views it found.
        bindViews();
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // At nine selections a tap on an unselected image returns before toggling, so the count
        // cannot pass 9.
        String filePath = (String) parent.getAdapter().getItem(position);
        if(ImageLab.getInstance(this).getSelectedImages().size() == 9
                && !ImageLab.getInstance(this).getSelectedImages().contains(new File(filePath))){
            return;
        }
        // The tapped cell is a view built by ImageAdapter, so its tag holds the ViewHolder set
        // there.
        ViewHolder holder = (ViewHolder) view.getTag();
        if(ImageLab.getInstance(this).toggleSelection(filePath)) {
            holder.chooseImage.setImageResource(R.drawable.umeng_socialize_oauth_check_on);
        } else {
            holder.chooseImage.setImageResource(R.drawable.umeng_socialize_oauth_check_off);
        }
        countText.setText(ImageLab.getInstance(this).getSelectedImages().size() + "/9");
    }

    /**
     * Builds the launch intent carrying the directory name that init reads back.
     */
    public static Intent createIntent(Context context, String folderName) {
        Intent intent = new Intent(context, ChooseImageActivity.class);
        intent.putExtra(EXTRA_FOLDER_NAME, folderName);
        return intent;
    }

    public class ImageAdapter extends ArrayAdapter<String> {

        public ImageAdapter() {
            super(ChooseImageActivity.this, R.layout.item_gallery, imagePaths);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells reuse the holder stored in their tag instead of looking up child
            // views again.
            if(convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_gallery, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

        // Loads the image at this position from a file URI built by prefixing its absolute path.
        ImageLoader.getInstance().loadImageWithSize(ChooseImageActivity.this,"file:/" + imagePaths.get(position),holder.imageData, R.drawable.home_content1, 0);
            // The tick is reset on every bind because a recycled cell still shows the state of the
            // image it held before.
            if(ImageLab.getInstance(parent.getContext()).getSelectedImages()
                    .contains(new File(imagePaths.get(position)))) {
                holder.chooseImage.setImageResource(R.drawable.umeng_socialize_oauth_check_on);
            } else {
                holder.chooseImage.setImageResource(R.drawable.umeng_socialize_oauth_check_off);
            }
            return convertView;
        }
    }

    public static class ViewHolder{

        public ImageView imageData;
        public ImageView chooseImage;

        public ViewHolder(View rootView) {
            imageData = (ImageView) rootView.findViewById(R.id.image_data);
            chooseImage = (ImageView) rootView.findViewById(R.id.image_choose);
        }
    }

}
