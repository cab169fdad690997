/*
 * Builds the list of built-in menu entries for the current product type from Android resource
 * arrays. getLocalMenus reads the product type from the module info and sends product "8" to
 * addNewLocalMenus and product "4" to addHomeMenus, each appending MenuModule objects to one fresh
 * list. Any other type yields an empty list. The start dialog later reads the initvalue set here
 * to preselect a capacity.
 */
package com.lorvirex.kfive_new.utils;

import android.content.Context;
import android.content.res.Resources;

import com.lorvirex.bribenex.R;
import com.ixvatia.smart.MenuAttrList;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.Cons;

import java.util.ArrayList;
import java.util.List;

public class InitLocalMenu {

    /**
     * Lazily created shared instance; the constructor is public, so separate instances can still
     * be made directly.
     */
    public static InitLocalMenu instance = null;

    public InitLocalMenu() {
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized InitLocalMenu getInstance(){
        if(instance == null) instance = new InitLocalMenu();
        return instance;
    }


    public List<MenuModule> getLocalMenus(Context c) {
        List<MenuModule> list = new ArrayList<MenuModule>();
        list.clear();
        // A null product type would make the String switch throw NullPointerException.
        String productType=Cons.getModuleInfo().getProductType();
        switch (productType){
            case "8":addNewLocalMenus(list, c);break;
            case "4":addHomeMenus(list, c);break;
            default:break;
        }
        return list;
    }

    /**
     * Always builds exactly four entries, so each of the three resource arrays must have at least
     * four elements, otherwise indexing throws ArrayIndexOutOfBoundsException.
     */
    public void addHomeMenus(List<MenuModule> list, Context c) {
        Resources res = c.getResources();
        String[] str = res.getStringArray(R.array.home_mune_str_array_k5);
        String[] id_str = res.getStringArray(R.array.home_menu_id_str_array_k5);
        String[] param_str = res.getStringArray(R.array.k5_local_menu_param);

        // The first three entries share one drawable and the fourth uses a different one.
        int[] images = {R.drawable.home_content1, R.drawable.home_content1,R.drawable.home_content1,R.drawable.ic_easy_wash};

        for (int i = 0; i < 4; i++) {
            MenuModule module = new MenuModule();
            module.setId(id_str[i]);
            module.setName(str[i]);
            module.setImageId(images[i]);
            module.setParam(param_str[i]);
            module.setIsLocation(true);
            module.setMtype("0");
            module.setProductType("4");
            list.add(module);
            // Menu code is set after the add, which still works because the list holds the same
            // object. Indexes 0, 1 and 2 give codes "1", "2" and "3", while index 3 gives "5"
            // rather than "4".
            if (i == 3) {
                module.setMuneCode(""+(i+2));
            }else{
                module.setMuneCode(""+(i+1));
            }
        }
    }

    /**
     * Entry count comes from the name array, so every other resource array must be at least that
     * long or indexing throws ArrayIndexOutOfBoundsException.
     */
    public void addNewLocalMenus(List<MenuModule> list, Context c){
        Resources res = c.getResources();
        String[] str = res.getStringArray(R.array.k5_new_local_menu);
        String[] id_str = res.getStringArray(R.array.k5_new_local_menu_id);
        String[] muneCode_str = res.getStringArray(R.array.k5_new_local_menu_code);
        String[] param_str = res.getStringArray(R.array.k5_new_local_menu_param);
        int[] subscribe = res.getIntArray(R.array.k5_new_local_menu_subscribe);
        int[] pulpingCapacity = res.getIntArray(R.array.k5_new_local_pulping_capacity);
        String[] servicetips_str = res.getStringArray(R.array.k5_new_local_menu_servicetips);
        String[] targeturl_str = res.getStringArray(R.array.k5_new_local_menu_targeturl);

        for(int i=0; i<str.length; i++){
            MenuModule module = new MenuModule();
            module.setId(id_str[i]);
            module.setName(str[i]);
            module.setMuneCode(muneCode_str[i]);
            MenuAttrList attr = new MenuAttrList();
            // The same param string is stored twice, as param1 of a new MenuAttrList and as the
            // plain param.
            attr.setParam1(param_str[i]);
            module.setParams(attr);
            module.setParam(param_str[i]);
            module.setServicetips(servicetips_str[i]);
            module.setIsLocation(true);
            module.setMtype("0");
            module.setSubscribe(subscribe[i]);
            module.setTargeturl(targeturl_str[i]);
            module.setProductType("8");
            // The capacity value becomes initvalue, which the start dialog compares with 600, 800
            // and 1000 to choose the preselected button.
            module.setInitvalue(pulpingCapacity[i]);
            // Drink type is 0 only when the module's menu code equals "13", and 1 otherwise.
            if(module.getMenuCode().equals("13")){
                module.setDrinktype(0);
            }else{
                module.setDrinktype(1);
            }

            list.add(module);
        }
    }
}
