package com.ixvatia.data.jsondata;

import com.google.gson.Gson;

import java.util.List;

/**
 * Reply of the bbs file upload; toString gives the JSON that is handed to the page's callback.
 */
public class FilesData {
    public List<String> files;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
