/*
 * Describes one recipe category by display name, type id, tag id and an mtype value, all strings
 * set together in the constructor and replaceable afterwards through setters.
 */
package com.lorvirex.cookingmachine.bean;

/**
 * <P>
 * 类描述:分类实体
 * </P>
 */
public class RecipeType {
    public String typeid;
    public String name;
    public String tagid;
    public String mtype;

    /**
     * The name comes first, then typeid, which is not the field order; swapping the first two
     * arguments still compiles but mixes up the name and the id.
     */
    public RecipeType(String name, String typeid, String tagid, String mtype){
        this.name = name;
        this.typeid = typeid;
        this.tagid = tagid;
        this.mtype = mtype;
    }

    public String getMtype() {
        return mtype;
    }

    public String getName() {
        return name;
    }

    public String getTagid() {
        return tagid;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    @Override
    public String toString() {
        // mtype is left out, so logged output cannot tell apart two instances that differ only in
        // mtype.
        return "RecipeType{" +
                "typeid='" + typeid + '\'' +
                ", name='" + name + '\'' +
                ",tagid='" + tagid + '\'' +
                '}';
    }
}
