/*
 * Models a page of favorite recipes: a count plus a list of ListBean entries, each carrying recipe
 * details and a nested CountBean of counters. All data lives in public fields with accessors that
 * store and return values unchanged, so the whole shape is whatever the code that fills these
 * fields puts there. Nothing ties the count to the list, or any counter to another field.
 */
package com.ixvatia.data;

import java.util.List;

/**
 * 我的收藏菜谱bean
 */

public class FavoritesRecipesBean {

    /**
     * Separate from list; setting one never updates the other, so count need not equal
     * list.size().
     */
    public int count;
    /**
     * Null until set; getList returns the stored list itself, not a copy.
     */
    public List<ListBean> list;

    public int getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One favorite entry: string ids, numeric flags and codes, media urls and a nested counter
     * object, all public and unchecked.
     */
    public static class ListBean {

        public String id;
        public String old_menu_id;
        public String cook_time;
        public String create_user;
        public String update_time;
        /**
         * An int, not a boolean, so callers compare numbers; an unset value reads 0.
         */
        public int deleted;
        /**
         * Reached through isMore_detail and setMore_detail, so JavaBeans tools see a boolean
         * property named more_detail.
         */
        public boolean more_detail;
        public String target_type;
        public String linked_id;
        public int sort;
        public int linked_type;
        public String target_url;
        /**
         * An int here, unlike the String dcode in DeviceVersionBean, so comparing the two needs a
         * conversion.
         */
        public int dcode;
        public int type;
        public String name;
        public String image_url;
        public String introduction;
        public String video_url;
        public String favorites_id;
        public String mid;
        public int status;
        /**
         * Null until set, so a chained read such as getCount().getView() throws
         * NullPointerException when no counter object was stored.
         */
        public CountBean count;
        /**
         * Primitive boolean, so an unset value reads false.
         */
        public boolean intelligent;

        public String getId() {
            return id;
        }

        public String getOld_menu_id() {
            return old_menu_id;
        }

        /**
         * These two setters sit apart from the rest but behave the same way: plain assignment with
         * no checks.
         */
        public void setId(String id) {
            this.id = id;
        }

        public void setOld_menu_id(String old_menu_id) {
            this.old_menu_id = old_menu_id;
        }

        public String getCook_time() {
            return cook_time;
        }

        public String getCreate_user() {
            return create_user;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public int getDeleted() {
            return deleted;
        }

        public boolean isMore_detail() {
            return more_detail;
        }

        public String getTarget_type() {
            return target_type;
        }

        public String getLinked_id() {
            return linked_id;
        }

        public int getSort() {
            return sort;
        }

        public int getLinked_type() {
            return linked_type;
        }

        public String getTarget_url() {
            return target_url;
        }

        public int getDcode() {
            return dcode;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getVideo_url() {
            return video_url;
        }

        public String getFavorites_id() {
            return favorites_id;
        }

        public String getMid() {
            return mid;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Returns the nested CountBean by reference, so changing its counters through the result
         * changes this entry.
         */
        public CountBean getCount() {
            return count;
        }

        public boolean isIntelligent() {
            return intelligent;
        }

        public void setCook_time(String cook_time) {
            this.cook_time = cook_time;
        }

        public void setCreate_user(String create_user) {
            this.create_user = create_user;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public void setMore_detail(boolean more_detail) {
            this.more_detail = more_detail;
        }

        public void setTarget_type(String target_type) {
            this.target_type = target_type;
        }

        public void setLinked_id(String linked_id) {
            this.linked_id = linked_id;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setLinked_type(int linked_type) {
            this.linked_type = linked_type;
        }

        public void setTarget_url(String target_url) {
            this.target_url = target_url;
        }

        public void setDcode(int dcode) {
            this.dcode = dcode;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public void setFavorites_id(String favorites_id) {
            this.favorites_id = favorites_id;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setCount(CountBean count) {
            this.count = count;
        }

        public void setIntelligent(boolean intelligent) {
            this.intelligent = intelligent;
        }

        /**
         * Counters for one recipe; each is a primitive int that reads 0 when unset, and the class
         * has no logic that adds, compares or bounds them.
         */
        public static class CountBean {
            public String id;
            /**
             * Held independently of the enclosing entry's id and mid; nothing checks that they
             * match.
             */
            public String menu_id;
            public int cook;
            public int view;
            public int collect;
            public int praise;
            public int download;
            public int share;

            /**
             * The counter accessors all return or assign the field as it is, so negative values
             * pass through unchanged.
             */
            public int getCollect() {
                return collect;
            }

            public int getCook() {
                return cook;
            }

            public int getDownload() {
                return download;
            }

            public String getId() {
                return id;
            }

            public String getMenu_id() {
                return menu_id;
            }

            public int getPraise() {
                return praise;
            }

            public int getShare() {
                return share;
            }

            public int getView() {
                return view;
            }

            public void setCollect(int collect) {
                this.collect = collect;
            }

            public void setCook(int cook) {
                this.cook = cook;
            }

            public void setDownload(int download) {
                this.download = download;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setMenu_id(String menu_id) {
                this.menu_id = menu_id;
            }

            public void setPraise(int praise) {
                this.praise = praise;
            }

            public void setShare(int share) {
                this.share = share;
            }

            public void setView(int view) {
                this.view = view;
            }
        }
    }
}
