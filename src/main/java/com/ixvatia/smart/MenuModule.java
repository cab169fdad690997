/*
 * Holds one menu item record as a serializable bean that carries two parallel sets of fields:
 * camelCase fields such as menucode, id and imgurl, and snake_case fields such as menu_code,
 * menu_id and img_url. Most getters for a paired value check the snake_case field first and, when
 * it is non-null, copy it into the camelCase field before returning, so a read can overwrite
 * whatever a camelCase setter stored. The snake_case fields have setters but no getters of their
 * own, so they are read only through these getters. Getters that turn a string into an int use
 * Integer.parseInt and throw NumberFormatException on non-numeric text.
 */
package com.ixvatia.smart;

import java.io.Serializable;

public class MenuModule implements Serializable {

    /**
     * Fixed so that instances serialized earlier still deserialize; changing it makes those
     * streams fail with InvalidClassException.
     */
    public static final long serialVersionUID = 5647420797861447763L;

    public String ccid;
    public String cdtime;
    public int cflag;
    public String commend;
    public String content;
    public String cook_count;
    public int cookcount;
    public String createtime;
    public String diyCreateData;
    public String extattr;
    public int drinktype;
    public int isLocation;
    public String menucode;
    public String menuname;
    public String mid;
    public String mdcode;
    public String mdtime;
    public int initvalue;
    public String name;
    public String iconurl;
    public String img1url;
    public String img2url;
    /**
     * Starts as "" rather than null, so by default getImgurl takes its empty-string branch and
     * falls back to img1url or img2url.
     */
    public String imgurl = "";
    /**
     * Stays -1 when the no-argument constructor is used; only the six-argument constructor or
     * setImageId replaces it.
     */
    public int imageId = -1;
    public String pcount;
    public int pflag;
    public int subscribe;
    public int work_time = 20;
    /**
     * Non-null default that getUid returns until setUid is called.
     */
    public String uid = "lorvirex";
    public String pid;
    public String pname;
    public String sn;
    public String sort;
    public String tags;
    public String targeturl;
    public String type;
    public String videourl;
    public String id;
    public int iscloud;
    public String nutrition;
    public String iconpath;
    public String lookcount;
    public String is_new;
    public String isnew;
    public int ishot;
    public String mtype;
    public int isWarm_UP;
    public int option_type;
    public String param;
    public String param2;
    public String param3;
    public String param4;
    public String tagid;

    public boolean isLookedInfo() {
        return isLookedInfo;
    }

    public void setLookedInfo(boolean lookedInfo) {
        isLookedInfo = lookedInfo;
    }

    public boolean isLookedInfo;
    public String is_cloud;

    public MenuAttrList params;
    public String optype;

    public MenuModule() {
    }

    /**
     * When is_cloud is non-null it is parsed and cached into iscloud, so a value from setIscloud
     * is replaced on read: with is_cloud "1", setIscloud(0) followed by getIscloud returns 1.
     */
    public int getIscloud() {
        if (is_cloud != null) {
            iscloud = Integer.parseInt(is_cloud);
        }
        return iscloud;
    }

    public void setIscloud(int iscloud) {
        this.iscloud = iscloud;
    }

    /**
     * Never returns null; a missing value comes back as "".
     */
    public String getNutrition() {
        return nutrition == null ? "" : nutrition;
    }

    public void setNutrition(String nutrition) {
        this.nutrition = nutrition;
    }

    /**
     * A non-null img_url first replaces iconpath. If the result is null or "", the raw iconurl
     * field is returned, not getIconurl, so img_url "" with iconurl "a.png" yields "a.png".
     */
    public String getIconpath() {
        if (img_url != null) {
            iconpath = img_url;
        }
        if (iconpath == null) {
            return iconurl;
        } else if (iconpath.equals("")) {
            return iconurl;
        }
        return iconpath;
    }

    public void setIconpath(String iconpath) {
        this.iconpath = iconpath;
    }

    public void setIs_cloud(String is_cloud) {
        this.is_cloud = is_cloud;
    }


    public String getOptype() {
        return optype;
    }

    public void setOptype(String optype) {
        this.optype = optype;
    }

    public String servicetips = "";
    public String menu_code;// 菜谱的唯一识别码


    /**
     * A non-null menu_code wins and is cached into menucode, so setMenuCode has no visible effect
     * while menu_code is set; getMuneCode and getMenucode use the same rule.
     */
    public String getMenuCode() {
        if (menu_code != null)
            menucode = menu_code;

        return menucode;
    }

    public void setMenuCode(String menucode) {
        this.menucode = menucode;
    }


    /**
     * Only 1 maps to true; 0 and any other stored value, such as 2 or -1, read as false.
     */
    public boolean getIsLocation() {
        return isLocation == 0 ? false : isLocation == 1 ? true : false;
    }

    public void setIsLocation(int islocation) {
        this.isLocation = islocation;
    }

    /**
     * Stores 1 or 0, which round-trips through getIsLocation.
     */
    public void setIsLocation(boolean islocation) {
        if (islocation) {
            this.isLocation = 1;
        } else {
            this.isLocation = 0;
        }
    }


    public int getDrinktype() {
        return drinktype;
    }

    public void setDrinktype(int drinktype) {
        this.drinktype = drinktype;
    }

    /**
     * Writes the same menucode field as setMenuCode and setMenucode.
     */
    public void setMuneCode(String mune_code) {
        this.menucode = mune_code;
    }

    /**
     * A non-null menu_id overrides id and is cached into it.
     */
    public String getId() {
        if (menu_id != null) {
            id = menu_id;
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * A non-null video_url overrides and caches into videourl.
     */
    public String getVideourl() {
        if (video_url != null) {
            videourl = video_url;
        }
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    /**
     * A non-null target_url overrides and caches into targeturl.
     */
    public String getTargeturl() {
        if (target_url != null) {
            targeturl = target_url;
        }
        return targeturl;
    }

    public void setTargeturl(String targeturl) {
        this.targeturl = targeturl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getWork_time() {
        return work_time;
    }

    public void setWork_time(int work_time) {
        this.work_time = work_time;
    }

    public int getPflag() {
        return pflag;
    }

    public void setPflag(int pflag) {
        this.pflag = pflag;
    }

    /**
     * A non-null dz_number overrides and caches into pcount.
     */
    public String getPcount() {
        if (dz_number != null) {
            pcount = dz_number;
        }

        return pcount;
    }

    public void setPcount(String pcount) {
        this.pcount = pcount;
    }

    public String simple_info;

    public String getSimple_info() {
        return simple_info;
    }

    public void setSimple_info(String simple_info) {
        this.simple_info = simple_info;
    }

    /**
     * These snake_case values are set through setDz_number, setTag_id and setBrowse_count and are
     * read back only through getPcount, getTagid and getLookcount.
     */
    public String dz_number;
    public String tag_id;
    public String browse_count;
    public String mname;

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public void setDz_number(String dz_number) {
        this.dz_number = dz_number;
    }

    /**
     * A non-null tag_id overrides and caches into tagid.
     */
    public String getTagid() {
        if (tag_id != null) {
            tagid = tag_id;
        }
        return tagid;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public void setBrowse_count(String browse_count) {
        this.browse_count = browse_count;
    }


    public String getMuneCode() {
        if (menu_code != null)
            menucode = menu_code;

        return menucode;
    }

    /**
     * A non-null img_url overrides and caches into iconurl; getIconpath reads the field directly,
     * so it sees that change only after this getter has run.
     */
    public String getIconurl() {
        if (img_url != null) {
            iconurl = img_url;
        }
        return iconurl;
    }

    /**
     * Writes iconpath as well, so getIconpath returns the new url unless img_url is non-null.
     */
    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
        this.iconpath = iconurl;
    }

    /**
     * Each of these takes priority in its camelCase getter whenever it is non-null; is_hot must
     * hold an integer string, because getIshot parses it.
     */
    public String is_hot;
    public String target_url;
    public String video_url;
    public String img_url;
    public String menu_id;
    public int rank;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }


    public String getMenucode() {
        if (menu_code != null)
            menucode = menu_code;

        return menucode;
    }

    public void setMenucode(String menucode) {
        this.menucode = menucode;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }


    /**
     * img_url also overrides img1url, so a non-null img_url makes getImgurl, getImg1url,
     * getImg2url and getIconurl all return the same value.
     */
    public String getImg1url() {
        if (img_url != null) {
            img1url = img_url;
        }
        return img1url;
    }

    public void setImg1url(String img1url) {
        this.img1url = img1url;
    }

    /**
     * Same override as getImg1url, applied to img2url.
     */
    public String getImg2url() {
        if (img_url != null) {
            img2url = img_url;
        }
        return img2url;
    }

    public void setImg2url(String img2url) {
        this.img2url = img2url;
    }

    /**
     * img_url, if non-null, replaces imgurl first. A null imgurl returns img1url, or img2url when
     * img1url is null. An empty imgurl returns img1url unless it is null or "", in which case
     * img2url is returned. For example, imgurl "", img1url "" and img2url "b.jpg" give "b.jpg".
     * When imgurl is null, an empty img1url is returned as is.
     */
    public String getImgurl() {
        if (img_url != null) {
            imgurl = img_url;
        }
        if (imgurl == null) {
            if (img1url == null) {
                return img2url;
            } else {
                return img1url;
            }
        } else {
            if (imgurl.equals("")) {
                if (img1url == null) {
                    return img2url;
                } else {
                    if (img1url.equals("")) {
                        return img2url;
                    }
                    return img1url;
                }
            }
            return imgurl;
        }
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }


    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }


    public String getMdcode() {
        return mdcode;
    }

    public void setMdcode(String mdcode) {
        this.mdcode = mdcode;
    }

    public String getMdtime() {
        return mdtime;
    }

    public void setMdtime(String mdtime) {
        this.mdtime = mdtime;
    }

    public int getInitvalue() {
        return initvalue;
    }

    public void setInitvalue(int initvalue) {
        this.initvalue = initvalue;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    /**
     * A non-null mname replaces name. If name is then null or "", the raw menuname field is
     * returned, not getMenuname, so the result can be null.
     */
    public String getName() {
        if (mname != null) {
            name = mname;
        }
        if (name == null) {
            return menuname;
        } else if (name.equals("")) {
            return menuname;
        }

        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public int getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }

    /**
     * mtype is stored as its decimal string, so 3 becomes "3". Fields not set here keep their
     * defaults, for example work_time 20 and imgurl "".
     */
    public MenuModule(int drinktype, int islocation, String name, int imageid, int subscribe, int mtype) {
        this.drinktype = drinktype;
        this.isLocation = islocation;
        this.name = name;
        this.imageId = imageid;
        this.subscribe = subscribe;
        this.mtype = String.valueOf(mtype);
        this.servicetips = "";
    }

    /**
     * Fills menuname lazily, first from name and then, if still null, from mname, and caches the
     * result. With name and menuname both null and mname "x", it returns "x" and leaves menuname
     * as "x".
     */
    public String getMenuname() {
        if (menuname == null) {
            menuname = name;
        }
        if (menuname == null) {
            if (mname != null) {
                menuname = mname;
            }
        }
        return menuname;
    }

    /**
     * Writes name as well, so getName returns the same text unless mname is non-null.
     */
    public void setMenuname(String menuname) {
        this.menuname = menuname;
        this.name = menuname;
    }

    public String getServicetips() {
        return servicetips;
    }

    public void setServicetips(String servicetips) {
        this.servicetips = servicetips;
    }


    public int getOption_type() {
        return option_type;
    }

    public void setOption_type(int option_type) {
        this.option_type = option_type;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public String getParam3() {
        return param3;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public String getParam4() {
        return param4;
    }

    public void setParam4(String param4) {
        this.param4 = param4;
    }

    public MenuAttrList getParams() {
        return params;
    }

    public void setParams(MenuAttrList params) {
        this.params = params;
    }

    public String getCommend() {
        return commend;
    }

    public void setCommend(String commend) {
        this.commend = commend;
    }

    /**
     * A non-null cook_count is parsed and cached into cookcount, so setCookcount is replaced on
     * read while cook_count is set.
     */
    public int getCookcount() {
        if (cook_count != null) {
            cookcount = Integer.parseInt(cook_count);
        }
        return cookcount;
    }

    public void setCookcount(int cookcount) {
        this.cookcount = cookcount;
    }

    public int getCflag() {
        return cflag;
    }

    public void setCflag(int cflag) {
        this.cflag = cflag;
    }

    public String getCcid() {
        return ccid;
    }

    public void setCcid(String ccid) {
        this.ccid = ccid;
    }

    public String getExtattr() {
        return extattr;
    }

    public void setExtattr(String extattr) {
        this.extattr = extattr;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isRunningAppointment() {
        return isRunningAppointment;
    }

    public void setRunningAppointment(boolean runningAppointment) {
        isRunningAppointment = runningAppointment;
    }

    public boolean isRunningAppointment = false;

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    /**
     * A non-null browse_count overrides and caches into lookcount.
     */
    public String getLookcount() {
        if (browse_count != null) {
            lookcount = browse_count;
        }
        return lookcount;
    }

    public void setLookcount(String lookcount) {
        this.lookcount = lookcount;
    }

    /**
     * A non-null is_new overrides and caches into isnew.
     */
    public String getIsnew() {
        if (is_new != null) {
            isnew = is_new;
        }
        return isnew;
    }

    public void setIsnew(String isnew) {
        this.isnew = isnew;
    }

    /**
     * A non-null is_hot is parsed and cached into ishot; a non-numeric string throws
     * NumberFormatException.
     */
    public int getIshot() {
        if (is_hot != null) {
            ishot = Integer.parseInt(is_hot);
        }
        return ishot;
    }

    public void setIshot(int ishot) {
        this.ishot = ishot;
    }

    /**
     * Like getIsLocation, only 1 reads as true.
     */
    public boolean getIsWarm_UP() {
        return isWarm_UP == 0 ? false : isWarm_UP == 1 ? true : false;
    }

    public void setIsWarm_UP(int isIsWarm_UP) {
        this.isWarm_UP = isIsWarm_UP;
    }

    public String getCdtime() {
        return cdtime;
    }

    public void setCdtime(String cdtime) {
        this.cdtime = cdtime;
    }

    public String getDiyCreateData() {
        return diyCreateData;
    }

    public void setDiyCreateData(String diyCreateData) {
        this.diyCreateData = diyCreateData;
    }

    public void setCook_count(String cook_count) {
        this.cook_count = cook_count;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    /**
     * Defaults to "0" rather than null, so getProductType returns a value even when nothing sets
     * it.
     */
    public String productType = "0";

    /**
     * Static accessor that returns the fixed stream version declared above.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
