package com.ixvatia.data;

/**
 * A content item of the menu2 api.
 */
public class ContentInfo {
    public String id;
    public String title;
    public String imgurl;
    public String url;
}
