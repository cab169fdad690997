/*
 * Holds the full detail of one recipe: materials, steps, recommended tools, addresses, counters
 * kept as strings, flags, and a list of per-device module settings. toMenuModule turns it into a
 * MenuModule by first copying the common fields. It then reads the current product type from
 * Cons.getModuleInfo() and applies the code and params of each ModelList whose dcode equals that
 * type. The result is cached in the menuModule field, so the conversion runs once per instance,
 * and later edits to this object are not seen.
 */
package com.ixvatia.data.jsondata;

import com.lorvirex.toaster_35i6.javabean.Bytools;
import com.lorvirex.toaster_35i6.javabean.Byways;
import com.lorvirex.toaster_35i6.javabean.Materials;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.Cons;

import java.util.List;

/**菜谱内容详情
 * @PackageName :com.ixvatia.data.jsondata
 */
public class MenuDetail {
    /**参考量*/
    public List<Materials> materials;
    /**制作方法*/
    public List<Byways> byways;
    /**推荐厨具*/
    public List<Bytools> tools;
    /**菜谱图片*/
    public String img_url;
    /**菜谱id*/
    public String menu_id;
    /**是否订阅*/
    public String subscribe;
    /**菜谱转换得到的菜谱*/
    public MenuModule menuModule;
    /**菜名*/
    public String mname;
    /**菜谱详情地址*/
    public String target_url;
    /**菜谱描述*/
    public String content;
    /**点赞数量*/
    public String dz_number;
    /**收藏数量*/
    public String sc_number;
    /**分享数量*/
    public String fx_number;
    /**菜谱视频地址*/
    public String video_url;
    /**管理状态*/
    public String pflag;
    /**1代表电子菜谱,2代表普通菜谱*/
    public String cflag;
    /**注意事项*/
    public String servicetips;
    /**菜谱类型*/
    public String mtype;
    /**创建时间*/
    public String cdtime;
    /**多模组代码集合*/
    public List<ModelList> model_list;

    public List<Byways> getByways() {
        return byways;
    }

    public String getCdtime() {
        return cdtime;
    }

    public String getCflag() {
        return cflag;
    }

    public String getContent() {
        return content;
    }

    public String getDz_number() {
        return dz_number;
    }

    public String getFx_number() {
        return fx_number;
    }

    public String getImg_url() {
        return img_url;
    }

    public List<Materials> getMaterials() {
        return materials;
    }

    public String getMenu_id() {
        return menu_id;
    }

    public String getMname() {
        return mname;
    }

    public List<ModelList> getModel_list() {
        return model_list;
    }

    public String getMtype() {
        return mtype;
    }

    public String getPflag() {
        return pflag;
    }

    public String getSc_number() {
        return sc_number;
    }

    public String getServicetips() {
        return servicetips;
    }

    public String getSubscribe() {
        return subscribe;
    }

    public String getTarget_url() {
        return target_url;
    }

    public List<Bytools> getTools() {
        return tools;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setByways(List<Byways> byways) {
        this.byways = byways;
    }

    public void setCdtime(String cdtime) {
        this.cdtime = cdtime;
    }

    public void setCflag(String cflag) {
        this.cflag = cflag;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDz_number(String dz_number) {
        this.dz_number = dz_number;
    }

    public void setFx_number(String fx_number) {
        this.fx_number = fx_number;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setMaterials(List<Materials> materials) {
        this.materials = materials;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public void setModel_list(List<ModelList> model_list) {
        this.model_list = model_list;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public void setPflag(String pflag) {
        this.pflag = pflag;
    }

    public void setSc_number(String sc_number) {
        this.sc_number = sc_number;
    }

    public void setServicetips(String servicetips) {
        this.servicetips = servicetips;
    }

    public void setSubscribe(String subscribe) {
        this.subscribe = subscribe;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }

    public void setTools(List<Bytools> tools) {
        this.tools = tools;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    /**
     * 转换为MenuModule
     */
    public MenuModule toMenuModule(){
        // The cached object is returned as it is, so a module built while no device was selected
        // still lacks module parameters after a device is chosen.
        if(menuModule != null){
            return menuModule;
        }
        //设置内容到菜谱实体
        menuModule = new MenuModule();
        menuModule.setMname(mname);
        menuModule.setImg_url(img_url);
        menuModule.setTarget_url(target_url);
        menuModule.setMenu_id(menu_id);
        menuModule.setContent(content);
        // pflag, subscribe and cflag must be decimal integer text. A null or any other text makes
        // parseInt throw NumberFormatException, which leaves the menuModule field holding a partly
        // filled object that the next call returns.
        menuModule.setPflag(Integer.parseInt(pflag));
        menuModule.setSubscribe(Integer.parseInt(subscribe));
        //设置视频地址
        menuModule.setVideo_url(video_url);
        //设置菜谱标志
        menuModule.setCflag(Integer.parseInt(cflag));
        //设置注意事项
        menuModule.setServicetips(servicetips);
        //设置菜谱类型
        menuModule.setMtype(mtype);
        //设置创建时间
        menuModule.setCdtime(cdtime);
        //设置视频地址
        menuModule.setVideo_url(video_url);
        //设置菜谱模组参数
        if(Cons.getModuleInfo().getProductType() == null){
            //没有选择设备
            return menuModule;
        }
        // Every entry is checked, so if several entries share the matching dcode, later ones
        // overwrite the values set by earlier ones; with no match, the module keeps only the
        // common fields.
        for(ModelList modelList : model_list){
            // The comparison uses equals, so the match is exact and case-sensitive.
            if(modelList.getDcode().equals(Cons.getModuleInfo().getProductType())){
                try{
                    // type is tried as the drink type first; a non-numeric type is ignored and
                    // leaves the drink type unchanged.
                    menuModule.setDrinktype(Integer.parseInt(modelList.getType()));
                }catch(Exception e){}
                menuModule.setMenucode(modelList.getMenucode());
                // Each p_field selects one setter, and fields not listed in the switch are
                // ignored. For example, with params param1=180 and drinktype=5 on a matching entry
                // whose type is 3, param ends as "180" and the drink type ends as 5, because the
                // param overrides the value taken from type.
                for(ParamsBean paramsBean : modelList.getParams()){
                    switch(paramsBean.getP_field()){
                        case "param1":
                            // Values for param1 to param4 are copied as text, with no conversion.
                            menuModule.setParam(paramsBean.getP_value());
                            break;
                        case "param2":
                            menuModule.setParam2(paramsBean.getP_value());
                            break;
                        case "param3":
                            menuModule.setParam3(paramsBean.getP_value());
                            break;
                        case "param4":
                            menuModule.setParam4(paramsBean.getP_value());
                            break;
                        case "drinktype":
                            try{
                                // A non-numeric drinktype value is skipped, which keeps whatever
                                // type set earlier.
                                menuModule.setDrinktype(Integer.parseInt(paramsBean.getP_value()));
                            }catch(Exception e){}
                            break;
                    }
                }
            }
        }
        // This is the same object that every later call receives.
        return menuModule;
    }

}
