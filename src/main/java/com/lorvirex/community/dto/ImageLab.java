/*
 * Scans the device's external image store once and keeps the file list in a process-wide singleton
 * that the picker screens share. The constructor loads every image path, newest first. getFolders
 * and getImagePaths group those files by the name of their parent directory, and toggleSelection
 * tracks which files the user has picked. The selection lives only in this instance, so
 * clearInstance discards it along with the scan, and the next getInstance rescans.
 */
package com.lorvirex.community.dto;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ImageLab {

    public static ImageLab instance;

    public Context context;

    public List<File> images;

    /**
     * A TreeSet orders the picked files by File's path comparison, so callers iterate them in path
     * order rather than in pick order.
     */
    public Set<File> selectedImages = new TreeSet<>();

    public ImageLab(Context context) {
        this.context = context;
        loadImages();
    }

    /**
     * Only the first call creates the instance, from the application context; later calls return
     * it and ignore their argument until clearInstance runs.
     */
    public static ImageLab getInstance(Context context) {
        if(instance == null) {
            if(context == null) {
                throw new RuntimeException("Context is null.");
            }
            instance = new ImageLab(context.getApplicationContext());
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }
    private void loadImages() {
        images = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // An empty result leaves images empty, so every folder and path query then returns an
        // empty list.
        if(cursor.moveToFirst()) {
            do{
                int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

                String path = cursor.getString(dataColumnIndex);

                images.add(new File(path));
            }while(cursor.moveToNext());
        }
        cursor.close();
    }

    public List<Folder> getFolders() {
        List<Folder> folders = new ArrayList<>();
        Map<String, Integer> imageCountByFolder = countImagesByFolder();
        for(Map.Entry<String, Integer> entry : imageCountByFolder.entrySet()) {
            folders.add(new Folder(entry.getKey(), entry.getValue()));
        }
        Collections.sort(folders);
        return folders;
    }

    private Map<String, Integer> countImagesByFolder() {
        Map<String, Integer> folders = new HashMap<>();
        for(File image : images) {
            // Counting is keyed by directory name alone: /a/Camera and /b/Camera become one entry
            // whose count is their sum, and getImagePaths matches both.
            String folderName = image.getParentFile().getName();
            Integer temp = 1;
            if(folders.get(folderName) != null) {
                temp = 1 + folders.get(folderName);
            }
            folders.put(folderName, temp);
        }
        return folders;
    }

    /**
     * Returns true when the file is now selected and false when this call removed it.
     */
    public boolean toggleSelection(String path) {
        File file = new File(path);
        if(selectedImages.contains(file)) {
            selectedImages.remove(file);
            return false;
        } else {
            selectedImages.add(file);
            return true;
        }
    }

    public Set<File> getSelectedImages() {
        return selectedImages;
    }

    public List<File> getImages() {
        return images;
    }

    public List<String> getImagePaths(String folder) {
        List<String> paths = new ArrayList<>();
        for(File image : images) {
            if(image.getParentFile().getName().equals(folder)) {
                paths.add(image.getAbsolutePath());
            }
        }
        return paths;
    }

}
