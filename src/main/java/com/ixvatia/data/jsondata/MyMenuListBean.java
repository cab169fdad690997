/*
 * Holds a recipe list as MenuListBean entries and converts it into MenuModule objects or adapter
 * models. toMenuModules fills the list field once from menu_list, using each entry's toMenuModule,
 * and then keeps returning that same list. MenuListBean copies text fields directly, parses
 * subscribe with a fallback of 0, and maps two known param fields. ParamBean is the field, name
 * and value triple that those params are read from.
 */
package com.ixvatia.data.jsondata;

import com.ixvatia.model.RecipeAndCollectAdapter;
import com.ixvatia.smart.MenuModule;

import java.util.ArrayList;
import java.util.List;

public class MyMenuListBean {
    /**菜谱列表*/
    public List<MenuListBean> menu_list;
    /**
     * Starts as an empty ArrayList; being empty is what tells toMenuModules that the conversion
     * has not run yet.
     */
    public List<MenuModule> list = new ArrayList<>();

    public List<MenuListBean> getMenu_list() {
        return menu_list;
    }

    public void setMenu_list(List<MenuListBean> menu_list) {
        this.menu_list = menu_list;
    }

    public List<MenuModule> toMenuModules(){
        // Conversion happens only while the list is empty. Once the list is filled, later changes
        // to menu_list are not reflected, and the same list object is returned. If menu_list has
        // no entries, the list stays empty and each call checks again. A list set to null is
        // returned as null.
        if(list != null && list.size() == 0){
            for(MenuListBean child : menu_list){
                list.add(child.toMenuModule());
            }
        }
        return list;
    }

    /**
     * One recipe entry as received: ids, codes, text, addresses, a tags string and a params list.
     */
    public static class MenuListBean {
        /**菜谱id*/
        public String menu_id;
        /**菜谱代码*/
        public String menu_code;
        public String type;
        public String cdtime;
        public String content;
        public String dz_number;
        public String img_url;
        public String mid;
        public String mname;
        public String models;
        public String mtype;
        public List<ParamBean> params;
        public String subscribe;
        public String tags;
        public String target_url;
        public String video_url;

        public String getCdtime() {
            return cdtime;
        }

        public String getContent() {
            return content;
        }

        public String getDz_number() {
            return dz_number;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getMenu_code() {
            return menu_code;
        }

        public String getMenu_id() {
            return menu_id;
        }

        public String getMid() {
            return mid;
        }

        public String getMname() {
            return mname;
        }

        public String getModels() {
            return models;
        }

        public String getMtype() {
            return mtype;
        }

        public List<ParamBean> getParams() {
            return params;
        }

        public String getSubscribe() {
            return subscribe;
        }

        public String getTags() {
            return tags;
        }

        public String getTarget_url() {
            return target_url;
        }

        public String getType() {
            return type;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setCdtime(String cdtime) {
            this.cdtime = cdtime;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDz_number(String dz_number) {
            this.dz_number = dz_number;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setMenu_code(String menu_code) {
            this.menu_code = menu_code;
        }

        public void setMenu_id(String menu_id) {
            this.menu_id = menu_id;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public void setMname(String mname) {
            this.mname = mname;
        }

        public void setModels(String models) {
            this.models = models;
        }

        public void setMtype(String mtype) {
            this.mtype = mtype;
        }

        public void setParams(List<ParamBean> params) {
            this.params = params;
        }

        public void setSubscribe(String subscribe) {
            this.subscribe = subscribe;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public void setTarget_url(String target_url) {
            this.target_url = target_url;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }
        /**
         * Builds a new MenuModule on every call, unlike MenuDetail.toMenuModule, which caches its
         * result.
         */
        public MenuModule toMenuModule() {
            MenuModule menuModule = new MenuModule();
            menuModule.setMname(mname);
            menuModule.setImg_url(img_url);
            menuModule.setTarget_url(target_url);
            menuModule.setContent(content);
            menuModule.setMenu_id(menu_id);
            menuModule.setMid(mid);
            menuModule.setMtype(mtype);
            menuModule.setType(type);
            menuModule.setCdtime(cdtime);
            menuModule.setDz_number(dz_number);
            menuModule.setVideo_url(video_url);
            menuModule.setTags(tags);
            menuModule.setMenucode(menu_code);
            // A subscribe value that is null or not decimal text makes parseInt throw; the stack
            // trace is printed and subscribe falls back to 0, so the conversion never fails on
            // this field.
            try {
                menuModule.setSubscribe(Integer.parseInt(subscribe));
            }catch (Exception e){
                e.printStackTrace();
                menuModule.setSubscribe(0);
            }

            // Only two p_field values matter: param1 goes to param, and drinktype goes to param3
            // and, when numeric, to the drink type. For example, drinktype with value 2 sets
            // param3 to "2" and the drink type to 2, while a value of "hot" sets param3 only.
            // Other fields are ignored, and a later matching entry overwrites an earlier one.
            if(params != null && params.size() > 0){
                for (ParamBean paramBean : params) {
                    if(paramBean.getP_field().equals("param1")){
                        menuModule.setParam(paramBean.getP_value());
                    }else if(paramBean.getP_field().equals("drinktype")){
                        menuModule.setParam3(paramBean.getP_value());
                        try{
                            menuModule.setDrinktype(Integer.parseInt(paramBean.getP_value()));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
            return menuModule;
        }
        /**转到Model*/
        public RecipeAndCollectAdapter.Model transToModel() {
            // tags is split on commas, so "a,b" becomes {"a","b"}, and null gives an empty array;
            // mname is passed in two argument positions.
            return new RecipeAndCollectAdapter.Model(
                    img_url , tags == null ? new String[]{} : tags.split(",") , mname ,
                    content , mname  ,
                    target_url , menu_id ,type , mtype );
        }
    }

    /**
     * One parameter triple; toMenuModule compares p_field and reads p_value, while p_name is not
     * used there.
     */
    public static class ParamBean {
        /**字段*/
        public String p_field;
        /**含义*/
        public String p_name;
        /**值*/
        public String p_value;

        public String getP_field() {
            return p_field;
        }

        public String getP_name() {
            return p_name;
        }

        public String getP_value() {
            return p_value;
        }

        public void setP_field(String p_field) {
            this.p_field = p_field;
        }

        public void setP_name(String p_name) {
            this.p_name = p_name;
        }

        public void setP_value(String p_value) {
            this.p_value = p_value;
        }

    }
}
