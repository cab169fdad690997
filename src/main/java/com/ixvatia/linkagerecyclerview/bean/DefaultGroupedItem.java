/*
 * Concrete grouped item whose info also carries an optional content text, built either as a header
 * row or around an ItemInfo.
 */
package com.ixvatia.linkagerecyclerview.bean;

/** A grouped item with a title and a content text. */
public class DefaultGroupedItem extends BaseGroupedItem<DefaultGroupedItem.ItemInfo> {

    public DefaultGroupedItem(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public DefaultGroupedItem(ItemInfo item) {
        super(item);
    }

    /**
     * Shadows the base ItemInfo inside this class, so ItemInfo here means this subclass.
     */
    public static class ItemInfo extends BaseGroupedItem.ItemInfo {
        private String content;

        public ItemInfo(String title, String group) {
            super(title, group);
        }

        public ItemInfo(String title, String group, String content) {
            super(title, group);
            this.content = content;
        }

        /**
         * Null when the two-argument constructor built this info.
         */
        public String getContent() {
            return content;
        }
    }
}
