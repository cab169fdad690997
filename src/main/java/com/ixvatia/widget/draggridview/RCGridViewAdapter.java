/*
 * Drag-grid adapter for MenuModule items. Items whose getIsLocation is true stay fixed and take
 * their icon from internal storage through ImageCache, while the others can be dragged and use a
 * drawable resource. Each cell shows the module's icon and name and carries the module as its tag.
 */
package com.ixvatia.widget.draggridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirex.bribenex.R;
import com.ixvatia.localcache.ImageCache;
import com.ixvatia.smart.MenuModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class RCGridViewAdapter extends DADGBaseAdapter<MenuModule> {

    public RCGridViewAdapter(Context ctx, List<MenuModule> dataset, LinkedList<Integer> datalink) {
        super(ctx, dataset, datalink);
    }

    @Override
    public boolean canMove(int position) {
        // Negative positions, such as the -1 the grid passes when the finger is over no cell, are
        // treated as movable.
        if (position < 0)
            return true;
        int id = datalink.get(position);
        return !dataset.get(id).getIsLocation();
    }

    @Override
    public View getGridView(int position, View convertView, ViewGroup parent) {

            // A new cell is inflated on every call; convertView is not reused.
            convertView=inflater.inflate(R.layout.layout_home_gv_item,null);
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_home_item);
            TextView tv = (TextView) convertView.findViewById(R.id.tv_home_item);
        // Resolves the item through datalink, so cells follow the dragged order.
        MenuModule module = dataset.get(datalink.get(position));

            if (module.getImgurl() == null) {
                // Replaces a null image url in the model itself before it is passed to
                // getQueryValue.
                module.setImgurl("");
            }
            if (module.getIsLocation()) {
                Bitmap bitmap;
                InputStream in = null;
                // Any failure leaves the ImageView as inflated, and the stream is closed in
                // finally either way.
                try {
                    in = ImageCache.openFromInternalStorage(ImageCache
                            .getQueryValue(module.getImgurl()), context);
                    bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        iv.setImageBitmap(bitmap);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } else {
                Drawable drawable = context.getResources().getDrawable(module.getImageId());
                if (drawable != null) {
                    iv.setImageDrawable(drawable);
                }
            }
        tv.setText(module.getName());
        convertView.setTag(module);
        return convertView;
    }
}
