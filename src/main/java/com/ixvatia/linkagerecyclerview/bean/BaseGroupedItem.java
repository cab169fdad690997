package com.ixvatia.linkagerecyclerview.bean;

import java.io.Serializable;

/**
 * A row of the linked lists: a group header (isHeader, header) or an item wrapping its info.
 */
public abstract class BaseGroupedItem<T extends BaseGroupedItem.ItemInfo> implements Serializable {
    public boolean isHeader;
    public T info;
    public String header;

    public BaseGroupedItem(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public BaseGroupedItem(T item) {
        this.info = item;
    }

    /** Title of the item and the group (header text) it belongs to. */
    public static class ItemInfo implements Serializable {
        public String title;
        public String group;

        public ItemInfo(String title, String group) {
            this.title = title;
            this.group = group;
        }

        public String getTitle() {
            return title;
        }

        public String getGroup() {
            return group;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setGroup(String group) {
            this.group = group;
        }
    }
}
