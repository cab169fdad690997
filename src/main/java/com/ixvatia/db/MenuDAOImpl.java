/*
 * Persists MenuModule rows for the current user in two tables of one SQLite database: the main
 * menu table and MenuDBHelper.localTableName. Every user-scoped call takes its user id from saved
 * preferences through getUserId. Many calls also read the product type and sn of the module held
 * by Cons.getModuleInfo(), so that module must be set before they run. Save methods stamp uid, sn
 * and sometimes productType onto the passed object, delete any row with the same key, then insert,
 * which leaves one row per key.
 */
package com.ixvatia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixvatia.model.JyUser;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.Cons;
import com.ixvatia.util.SPUtils;
import com.ixvatia.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuDAOImpl implements MenuDAO {
	public static final String TAG = "daoImpl";
	public static final String tableName = "menu_db";
    public static final int dbVersion = 29;
	public SQLiteDatabase database;
	public MenuDBHelper dbHelper;
	public Context context;

    /**
     * MenuDBHelper.getInstance returns the first helper ever built, so the name and version given
     * here only take effect on the first construction in the process. The opened handle is then
     * reused.
     */
    public MenuDAOImpl(Context context) {
        dbHelper = MenuDBHelper.getInstance(context,tableName,dbVersion);
        database = dbHelper.getDatabase();
        this.context = context;
    }

    /**
     * Reads the product type "11266" as "11264". For "16385", rows whose mtype is "4" are left
     * out. Returns an empty list when nothing matches.
     */
    @Override
    public List<MenuModule> getAll() {

        String uid = getUserId(context);
        // Cons.getModuleInfo() must be non-null here.
        String productType = Cons.getModuleInfo().getProductType();
        if ((productType != null) && (productType.equals("11266"))) {
            productType = "11264";
        }
        List<Map<String, Object>> mlist = null;
        // productType must also be non-null, because the null check above only guards the mapping
        // and equals is called on it here.
        boolean b =  productType.equals("16385");
        if (b) {
            mlist = DBHelper.init(database).queryRows(tableName, "productType=? and uid=? and mtype <> ?", new String[] { productType, uid, "4" });
        }
        else {
            mlist = DBHelper.init(database).queryRows(tableName, "productType=? and uid=?", new String[] { productType, uid });
        }
        List<MenuModule> mlist2 = new ArrayList<MenuModule>();
        if (mlist != null && mlist.size() > 0) {
            for(int i =0;i<mlist.size();i++){
                MenuModule mm = new MenuModule();
                Utils.populateFields(mm, mlist.get(i));
                mlist2.add(mm);
            }
        }
        return mlist2;

    }

    /**
     * Returns 0 without writing when no module is current. productType is set before
     * deleteByIdAndType, so the delete targets the same id, user and type the insert writes. For
     * example, saving id "7" under type "T" replaces only this user's earlier "7"/"T" row.
     */
    @Override
    public int save(MenuModule mm) {
        if(Cons.getModuleInfo()==null){
            return 0;
        }
        mm.setProductType(Cons.getModuleInfo().getProductType());
        deleteByIdAndType(mm.getId(),mm.getProductType());
        mm.setUid(getUserId(context));
        mm.setSn(Cons.getModuleInfo().getSn());
        Map<String,Object> map = Utils.toFieldMap((mm));
        DBHelper helper = DBHelper.init(database);
        boolean b= helper.insertRow(map, tableName);
        if(b){
            return 1;
        }
        else{
            return 0;
        }
    }

    /**
     * Uses the productType as passed, without the mapping getAll applies. Returns an empty list
     * when nothing matches.
     */
    @Override
    public List<MenuModule> getByOpType(String productType,String opType) {
        String uid = getUserId(context);
        List<Map<String, Object>> mlist = null;
        DBHelper helper = DBHelper.init(database);
        mlist = helper.queryRows(tableName, "productType=? and uid=? and optype=?", new String[] { productType, uid,opType });
        List<MenuModule> mlist2 = new ArrayList<MenuModule>();
        if (mlist != null && mlist.size() > 0) {
            for(int i =0;i<mlist.size();i++){
                MenuModule mm = new MenuModule();
                Utils.populateFields(mm, mlist.get(i));
                mlist2.add(mm);
            }
        }
        return mlist2;
    }

    /**
     * Matches id and user across every productType and returns the first row, or null.
     */
    @Override
    public MenuModule getById(String id) {

        String uid = getUserId(context);

        List<Map<String, Object>> mlist = null;
        DBHelper helper = DBHelper.init(database);
        mlist = helper.queryRows(tableName, "id=? and uid=?", new String[] { id, uid });

        if (mlist != null && mlist.size() > 0) {
            MenuModule mm = new MenuModule();
            Utils.populateFields(mm, mlist.get(0));
            return mm;
        }
        return null;
    }

    /**
     * Reads the local table by id alone, so a row of any user can match.
     */
    @Override
    public MenuModule getLocalById(String id) {

        List<Map<String, Object>> mlist = null;
        DBHelper helper =  DBHelper.init(database);
        mlist = helper.queryRows(MenuDBHelper.localTableName, "id=?", new String[] { id });
        if (mlist != null && mlist.size() > 0) {
            MenuModule mm = new MenuModule();
            Utils.populateFields(mm, mlist.get(0));
            return mm;
        }
        return null;
    }

    /**
     * Discards the DBHelper result. save, saveWithType and deleteList depend on this key of id,
     * user and productType.
     */
    @Override
    public void deleteByIdAndType(String id,String pt) {
        String uid = getUserId(context);
        DBHelper helper =  DBHelper.init(database);
        helper.deleteRows(tableName, "id=? and uid=? and productType=?", new String[] { id,uid,pt });

    }

    @Override
    public MenuModule getByIdAndType(String mid,String pt) {
        String uid = getUserId(context);
        List<Map<String, Object>> mlist = null;
        DBHelper helper =  DBHelper.init(database);
        mlist = helper.queryRows(tableName, "id=? and uid=? and productType=?", new String[] { mid, uid,pt });
        if (mlist != null && mlist.size() > 0) {
            MenuModule mm = new MenuModule();
            Utils.populateFields(mm, mlist.get(0));
            return mm;
        }
        return null;
    }

    /**
     * Builds one argument triple per module from its own id and productType plus the current user,
     * then deletes them all in one batch call. list must be non-null.
     */
    @Override
    public void deleteList(List<MenuModule> list) {
        List<String[]> llist=new ArrayList<>();
        String uid = getUserId(context);
        for(int i=0;i<list.size();i++){
            MenuModule mm = list.get(i);
            String[] adw = {mm.getId(),uid,mm.getProductType()};
            llist.add(adw);
        }
        DBHelper helper =  DBHelper.init(database);
        helper.deleteRowsBatch(tableName, "id=? and uid=? and productType=?", llist);

    }

    @Override
    public List<MenuModule> getBySn(String sn) {

        String uid = getUserId(context);
        List<Map<String, Object>> mlist = null;
        DBHelper helper =  DBHelper.init(database);
        mlist = helper.queryRows(tableName, "sn=? and uid=?", new String[] { sn, uid });
        List<MenuModule> mlist2 = new ArrayList<MenuModule>();
        if (mlist != null && mlist.size() > 0) {
            for(int i =0;i<mlist.size();i++){
                MenuModule mm = new MenuModule();
                Utils.populateFields(mm, mlist.get(i));
                mlist2.add(mm);
            }
        }
        return mlist2;

    }

    @Override
    public List<MenuModule> getByProductType(String productType) {
        String uid = getUserId(context);
        List<Map<String, Object>> mlist = null;
        DBHelper helper =  DBHelper.init(database);
        mlist = helper.queryRows(tableName, "productType=? and uid=?", new String[] { productType, uid });
        List<MenuModule> mlist2 = new ArrayList<MenuModule>();
        if (mlist != null && mlist.size() > 0) {
            for(int i =0;i<mlist.size();i++){
                MenuModule mm = new MenuModule();
                Utils.populateFields(mm, mlist.get(i));
                mlist2.add(mm);
            }
        }
        return mlist2;

    }

    /**
     * Returns 1 or 0 from updateRows. The sn stamp needs a non-null Cons.getModuleInfo().
     */
    @Override
    public int updateLocal(Object code, MenuModule mm) {
        String uid = getUserId(context);
        mm.setUid(uid);
        mm.setSn(Cons.getModuleInfo().getSn());
        Map<String,Object> map = Utils.toFieldMap((mm));
        // The where clause uses Cons.userInfo's id, which can differ from the uid written into mm.
        // Cons.userInfo must be non-null.
        boolean b=DBHelper.init(database).updateRows(MenuDBHelper.localTableName,map,"menuCode=? and uid=?" , new String[] { (String)code,Cons.userInfo.getId()});
        if(b) {
            return 1;
        }
        else {
            return 0;
        }
    }

    /**
     * Removes the user's rows with this id under every productType. id must be a String.
     */
    @Override
    public int deleteById(Object id) {
        String uid = getUserId(context);
        DBHelper helper =  DBHelper.init(database);
        boolean b = helper.deleteRows(tableName, "id=? and uid=?",  new String[] { (String)id,uid });
        if(b) {
            return 1;
        }
        else {
            return 0;
        }

    }

    /**
     * Clears only the current user's rows for the current module's productType, used unmapped,
     * unlike getAll.
     */
    @Override
    public int deleteAll() {
        String uid = getUserId(context);
        DBHelper helper =  DBHelper.init(database);
        boolean b = helper.deleteRows(tableName, "uid=? and productType=?", new String[]{uid,Cons.getModuleInfo().getProductType()});
        if(b) {
            return 1;
        }
        else {
            return 0;
        }

    }

    /**
     * Works like save, except that the caller's type replaces productType in both the delete and
     * the inserted row.
     */
    @Override
    public int saveWithType(MenuModule mm, String type) {
        if(Cons.getModuleInfo()==null){
            return 0;
        }
        deleteByIdAndType(mm.getId(),type);
        mm.setUid(getUserId(context));
        mm.setProductType(type);
        mm.setSn(Cons.getModuleInfo().getSn());
        Map<String,Object> map = Utils.toFieldMap((mm));
        DBHelper helper = DBHelper.init(database);
        boolean b = helper.insertRow(map, tableName);
        if(b){
            return 1;
        }
        else{
            return 0;
        }

    }
    /**
     * Applies the same "11266" mapping as getAll and also filters on mtype. Cons.getModuleInfo()
     * must be non-null.
     */
    @Override
    public List<MenuModule> getByMenuType(String menuType) {
        String uid = getUserId(context);
        String productType = Cons.getModuleInfo().getProductType();
        if ((productType != null) && (productType.equals("11266"))) {
            productType = "11264";
        }
        List<Map<String, Object>> mlist = null;
        DBHelper helper =  DBHelper.init(database);
        mlist = helper.queryRows(tableName, "productType=? and uid=? and mtype=?", new String[]{productType,uid,menuType});
        List<MenuModule> mlist2 = new ArrayList<MenuModule>();
        if (mlist != null && mlist.size() > 0) {
            for(int i =0;i<mlist.size();i++){
                MenuModule mm = new MenuModule();
                Utils.populateFields(mm, mlist.get(i));
                mlist2.add(mm);
            }
        }
        return mlist2;

    }


    /**
     * Deletes the listed rows first so that the insert replaces them. Each module keeps its own
     * productType, while uid and sn are overwritten. Returns the result of insertRows; the outcome
     * of the delete is not checked.
     */
    @Override
    public boolean saveAll(List<MenuModule> list) {
        deleteList(list);
        String uid = getUserId(context);
        List<Map<String,Object>> mlist= new ArrayList<Map<String, Object>>();
        for(int i=0;i<list.size();i++){
            MenuModule mm = list.get(i);
            mm.setUid(uid);
            mm.setSn(Cons.getModuleInfo().getSn());
            Map<String,Object> map = Utils.toFieldMap((mm));
            mlist.add(map);
        }
        return DBHelper.init(database).insertRows(mlist, tableName);
    }
    /**
     * Searches the local table by menuCode and productType for any user and returns the first
     * match, or null.
     */
    @Override
    public MenuModule getLocalByCode(String code, String pt) {

        List<Map<String, Object>> mlist = null;
        DBHelper helper =  DBHelper.init(database);
        mlist = helper.queryRows(MenuDBHelper.localTableName, "menuCode=? and productType=?", new String[] { code, pt });
        if (mlist != null && mlist.size() > 0) {
            MenuModule mm = new MenuModule();
            Utils.populateFields(mm, mlist.get(0));
            return mm;
        }
        return null;


    }

    /**
     * deleteLocal removes every local row with this id, whatever the user, before the insert.
     * Unlike save, there is no check for a missing current module, so Cons.getModuleInfo() must be
     * non-null.
     */
    @Override
    public int saveLocal(MenuModule module) {

        deleteLocal(module.getId());
        module.setUid(getUserId(context));
        module.setSn(Cons.getModuleInfo().getSn());

        Map<String,Object> map = Utils.toFieldMap((module));
        DBHelper helper = DBHelper.init(database);
        boolean b = helper.insertRow(map, MenuDBHelper.localTableName);
        if(b){
            return 1;
        }
        else{
            return 0;
        }
    }


    /**
     * Returns 1 or 0 from updateRows. code must be a String.
     */
    @Override
    public int updateByCode(Object code, MenuModule mm) {
        String uid = getUserId(context);
        mm.setUid(uid);
        mm.setSn(Cons.getModuleInfo().getSn());
        Map<String,Object> map = Utils.toFieldMap((mm));
        // Matches menuCode and the current uid. The row's columns are overwritten with mm's fields that are set.
        boolean b = DBHelper.init(database).updateRows(tableName,map,"menuCode=? and uid=?" , new String[] { (String)code, uid});
        if(b) {
            return 1;
        }
        else {
            return 0;
        }
    }

	/**
	 * Deletes from the local table by id alone, across all users.
	 */
	@Override
	public int deleteLocal(Object id) {
            DBHelper helper =  DBHelper.init(database);
            boolean b = helper.deleteRows(MenuDBHelper.localTableName,"id=?",new String[] {(String) id});
            if(b) {
                return 1;
            }
            else {
                return 0;
            }

	}


    /**
     * Has no user filter, so it returns the first row with this menuCode and productType from any
     * user.
     */
    @Override
    public MenuModule getByCode(String code, String pt) {
        List<Map<String, Object>> mlist = null;
        DBHelper helper = DBHelper.init(database);
        mlist = helper.queryRows(tableName, "menuCode=? and productType=?", new String[] { code,pt });
        if (mlist != null && mlist.size() > 0) {
            MenuModule mm = new MenuModule();
            Utils.populateFields(mm, mlist.get(0));
            return mm;
        }
        return null;
    }

    /**
     * Uses "lorvirex" when context is null or no "savelogin" object is stored. A stored user's id
     * is used as it is.
     */
    private String getUserId(Context context) {
        String uid = "lorvirex";
        if (context != null) {
            JyUser jyUser = (JyUser) SPUtils.getObject(context, "savelogin");
            if (jyUser != null) {
                uid = jyUser.getId();
            } else {
                uid = "lorvirex";
            }
        }
        return uid;
    }

}
