/*
 * Shows two server-backed recipe lists on switchable tabs, the user's own cook book and recently
 * used recipes, in one ListView backed by the shared menuModules list. Each load clears and
 * refills that list in place and then notifies the adapter, which onStart builds over the same
 * list. Pull-to-refresh and load-more both rerun the current tab's load. In edit mode, taps toggle
 * check states held in the adapter, and the adapter's selected modules drive the current tab's
 * delete request or a save into the local MenuDAO. Static accessors taking the activity expose its
 * fields and loaders to the anonymous callbacks.
 */
package com.ixvatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.ixvatia.adapter.ToasterMyCookBookAdapter;
import com.ixvatia.data.jsondata.MyMenuListBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.Cons;
import com.ixvatia.util.T;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class MyCookBookActivity extends JyActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /*
     * The state flag.if true, it is my cook book mode.
     */
    public boolean myCookBookMode = true;

    /**
     * True while rows show check boxes; item taps then toggle selection instead of opening the
     * recipe page.
     */
    public boolean editMode;

    /**
     * Local database of saved recipes; addMenus writes into it and deleteMenusFromDb removes from
     * it by id.
     */
    public MenuDAO menuDao;

    /**
     * The single list the adapter shows. Loads and tab switches clear and refill it in place, so
     * each change must be followed by notifyDataSetChanged to reach the view.
     */
    public List<MenuModule> menuModules;

    public ImageView leftStateImg;

    public ImageView rightStateImg;

    public ImageView editButton;

    public TextView cancelButton;

    public SmartRefreshLayout refreshLayout;

    public ListView listView;

    public ToasterMyCookBookAdapter cookBookAdapter;

    public ImageView addButton;

    public LinearLayout editLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycookbook);
        menuDao = new MenuDAOImpl(this);
        // loadCookBooks only creates menuModules and starts the first load. The list must exist
        // before onStart hands it to the adapter.
        loadCookBooks();
        initViews();
    }

    private void loadCookBooks() {
        if (menuModules == null) {
            menuModules = new ArrayList<>();
        }
        // At creation myCookBookMode still holds its initial true, so the first load is the my
        // cook book list.
        if (myCookBookMode) {
            loadMyCookBook();
        } else {
            loadLatelyCookBook();
        }

    }

    private void initViews() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.title_menu_radio_group);
        leftStateImg = (ImageView) findViewById(R.id.left_state_img);
        rightStateImg = (ImageView) findViewById(R.id.right_state_img);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_mycookbook);
        listView = (ListView) findViewById(R.id.lv_mycookbook);

        TextView titleTxt = (TextView) findViewById(androidx.media.R.id.title);
        ImageView backBtn = (ImageView) findViewById(R.id.ic_back);
        editButton = (ImageView) findViewById(R.id.rightbtn);
        cancelButton = (TextView) findViewById(R.id.rightbtn2);
        editLayout = findViewById(R.id.edt_linerLL);
        ImageView deleteButton = (ImageView) findViewById(R.id.delete_menu);
        addButton = (ImageView) findViewById(R.id.add_menu);

        deleteButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        radioGroup.setOnCheckedChangeListener(this);
        titleTxt.setText(getResources().getString(R.string.my_cookbook));
        backBtn.setOnClickListener(this);
        // Starting state outside edit mode: edit button shown, cancel button hidden.
        cancelButton.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        editButton.setImageResource(R.drawable.toaster_edit_icon);
        editButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The screen opens on the my cook book tab, which matches the list loadCookBooks already
        // requested.
        myCookBookMode = true;
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            // Load-more reruns the same full load, which replaces the list on success rather than
            // appending a page.
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (isMyCookBookMode(MyCookBookActivity.this)) {
                    loadMyCookBook(MyCookBookActivity.this);
                } else {
                    loadLatelyCookBook(MyCookBookActivity.this);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (isMyCookBookMode(MyCookBookActivity.this)) {
                    // The list is emptied and the view notified before the request, so the old
                    // rows vanish at once; a successful response refills it, while a failure
                    // leaves it empty.
                    menuModules.clear();
                    cookBookAdapter.notifyDataSetChanged();
                    loadMyCookBook(MyCookBookActivity.this);
                } else {
                    menuModules.clear();
                    cookBookAdapter.notifyDataSetChanged();
                    loadLatelyCookBook(MyCookBookActivity.this);
                }
            }
        });

        listView.setOnItemClickListener((parent, view, position, id) -> {
            MenuModule module = menuModules.get(position);
            if (editMode) {
                // Flips the tapped position's check state and adds or removes the module from the
                // adapter's selected list in the same step, so delete and add act on the rows
                // shown as checked.
                boolean check = cookBookAdapter.getCheckStates().get(position);
                if (check) {
                    cookBookAdapter.getCheckStates().put(position, false);
                    cookBookAdapter.getSelectedModules().remove(module);
                } else {
                    cookBookAdapter.getCheckStates().put(position, true);
                    cookBookAdapter.getSelectedModules().add(module);
                }
                cookBookAdapter.notifyDataSetChanged();
            } else {
                // Outside edit mode a tap opens the module's target URL in WebBarActivity.
                Intent intent = new Intent();
                intent.setClass(MyCookBookActivity.this, WebBarActivity.class);
                intent.putExtra("WebBarActivity.url", module.getTargeturl());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh adapter is built on every start over the same menuModules list; check states and
        // selections held by the previous adapter are no longer used.
        cookBookAdapter = new ToasterMyCookBookAdapter(this, menuModules);
        listView.setAdapter(cookBookAdapter);
    }


    /**
     * Switching tabs empties the list, turns off check mode, resets the buttons and starts the new
     * tab's load; the view is notified as soon as the request is started, so it shows empty until
     * the response arrives.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        switch (id) {
            case R.id.my_cook_book_radion:
                menuModules.clear();
                myCookBookMode = true;
                cookBookAdapter.setCheckMode(false);
                leftStateImg.setVisibility(View.VISIBLE);
                rightStateImg.setVisibility(View.INVISIBLE);
                editButton.setVisibility(View.VISIBLE);
                // The add button stays hidden after either switch; entering edit mode shows it
                // again only on the my cook book tab.
                addButton.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                loadMyCookBook();
                cookBookAdapter.notifyDataSetChanged();
                break;

            case R.id.lately_cook_book_radion:
                menuModules.clear();
                myCookBookMode = false;
                cookBookAdapter.setCheckMode(false);
                leftStateImg.setVisibility(View.INVISIBLE);
                rightStateImg.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                loadLatelyCookBook();
                cookBookAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    private void deleteLatelyMenus(List<MenuModule> list) {
        String batchid = "";
        // Joins the ids into one comma-separated string: ids a, b and c first give a,b,c, with a
        // trailing comma, and the substring drops that last character to leave a,b,c. An empty
        // list leaves batchid empty, and the request is still sent.
        if (list.size() > 0) {
            String[] idArr = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                String cbId = list.get(i).getId();
                idArr[i] = cbId;
            }
            // comma-separated ids, trailing comma removed
            for (int i = 0; i < idArr.length; i++) {
                batchid += idArr[i] + ",";
            }
            batchid = batchid.substring(0, batchid.length() - 1);
        }

        JYHttpDS1 jyHttpDS = new JYHttpDS1();
        jyHttpDS.deleteRecentMenu(batchid, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> baseResult) {
                // Any response that reaches Success ends edit mode and restores the buttons,
                // whatever its code; only code 0 below removes rows.
                editMode = false;
                getAddButton(MyCookBookActivity.this).setVisibility(View.VISIBLE);
                getEditButton(MyCookBookActivity.this).setVisibility(View.VISIBLE);
                getEditLayout(MyCookBookActivity.this).setVisibility(View.GONE);
                getCancelButton(MyCookBookActivity.this).setVisibility(View.GONE);
                getCookBookAdapter(MyCookBookActivity.this).setCheckMode(false);
                getCookBookAdapter(MyCookBookActivity.this).notifyDataSetChanged();
                if (baseResult != null && baseResult.getCode() == 0) {
                    // Removes the checked modules from the shown list by equality, then deletes
                    // the same modules from the local database by id.
                    menuModules.removeAll(getCookBookAdapter(MyCookBookActivity.this).getSelectedModules());
                    callDeleteMenus(MyCookBookActivity.this, getCookBookAdapter(MyCookBookActivity.this).getSelectedModules());
                    menuModules.removeAll(getCookBookAdapter(MyCookBookActivity.this).getSelectedModules());
                    getCookBookAdapter(MyCookBookActivity.this).notifyDataSetChanged();
                    T.showToast(MyCookBookActivity.this, "删除成功");
                }
            }

            // A failed request changes nothing here: edit mode, check marks and selection stay as
            // they were.
            @Override
            public void failed(String msg) {

            }
        });

    }

    private void deleteMyMenus(List<MenuModule> list) {
        String batchid = "";
        // Same id joining as deleteLatelyMenus, so ids x and y are sent as x,y.
        if (list.size() > 0) {
            String[] idArr = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                String cbId = list.get(i).getId();
                idArr[i] = cbId;
            }
            // comma-separated ids, trailing comma removed
            for (int i = 0; i < idArr.length; i++) {
                batchid += idArr[i] + ",";
            }
            batchid = batchid.substring(0, batchid.length() - 1);
        }

        JYHttpDS1 jyHttpDS = new JYHttpDS1();
        // The action name delUserMenu selects the server operation, and batchid carries the ids.
        jyHttpDS.sendMenuAction("delUserMenu", batchid, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> baseResult) {
                editMode = false;
                getAddButton(MyCookBookActivity.this).setVisibility(View.VISIBLE);
                getEditButton(MyCookBookActivity.this).setVisibility(View.VISIBLE);
                getEditLayout(MyCookBookActivity.this).setVisibility(View.GONE);
                getCancelButton(MyCookBookActivity.this).setVisibility(View.GONE);
                getCookBookAdapter(MyCookBookActivity.this).setCheckMode(false);
                getCookBookAdapter(MyCookBookActivity.this).notifyDataSetChanged();
                // On code 0 the checked modules leave the shown list; unlike the lately tab, the
                // local database is not touched.
                if (baseResult != null && baseResult.getCode() == 0) {
                    menuModules.removeAll(getCookBookAdapter(MyCookBookActivity.this).getSelectedModules());
                    getCookBookAdapter(MyCookBookActivity.this).notifyDataSetChanged();
                }
            }

            @Override
            public void failed(String msg) {

            }
        });

    }


    /**
     * Each id is deleted on its own; an exception on one module is printed and the loop moves on,
     * so the rest are still deleted.
     */
    private void deleteMenusFromDb(List<MenuModule> list) {
        for (MenuModule module : list) {
            try {
                menuDao.deleteById(module.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Enters edit mode: check boxes appear, cancel replaces the edit button, and the add
            // button is offered only on the my cook book tab.
            case R.id.rightbtn:
                editMode = true;
                if (!myCookBookMode) {
                    addButton.setVisibility(View.GONE);
                } else {
                    addButton.setVisibility(View.VISIBLE);
                }
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(getResources().getString(R.string.cancel));
                editButton.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                cookBookAdapter.setCheckMode(true);
                cookBookAdapter.notifyDataSetChanged();
                break;

            // Leaves edit mode without sending any request.
            case R.id.rightbtn2:
                editMode = false;
                addButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                cookBookAdapter.setCheckMode(false);
                cookBookAdapter.notifyDataSetChanged();
                break;

            case R.id.ic_back:
                finish();
                break;

            // Saves the checked modules into the local database through addMenus.
            case R.id.add_menu:
                addMenus(cookBookAdapter.getSelectedModules());
                break;

            case R.id.delete_menu:
                // The "lately" tab sends the lately delete request, which also removes rows from
                // the local database. The "my cook book" tab uses deleteMyMenus.
                if (!myCookBookMode) {
                    deleteLatelyMenus(cookBookAdapter.getSelectedModules());
                } else {
                    deleteMyMenus(cookBookAdapter.getSelectedModules());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Add the menu into db as local cook book.
     */
    private void addMenus(List<MenuModule> list) {
        // With a null or empty selection nothing is saved, no toast is shown and edit mode stays
        // on.
        if (list != null && list.size() > 0) {
            // One failing save marks the whole add as failed, but the loop still tries the rest:
            // with three modules where the second throws, the first and third are saved and the
            // failure toast is shown.
            boolean saved = true;
            for (MenuModule module : list) {
                try {
                    menuDao.save(module);
                } catch (Exception e) {
                    e.printStackTrace();
                    saved = false;
                }
            }
            T.showToast(MyCookBookActivity.this, saved ? "添加成功" : "添加失败");
            // Edit mode ends after the attempt whether or not every save worked.
            editMode = false;
            addButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            cookBookAdapter.setCheckMode(false);
            cookBookAdapter.notifyDataSetChanged();

        }
    }

    private void loadMyCookBook() {
        JYHttpDS1 jyHttpDS = new JYHttpDS1();
        // List type 4 is requested for the current module's product type; the lately tab requests
        // type 3 with the same product type.
        jyHttpDS.getMyMenuList(Cons.getModuleInfo().getProductType(), "4", new JYHttpDS1.LorvirexCallBack<BaseResult<MyMenuListBean>>() {
            @Override
            public void Success(BaseResult<MyMenuListBean> baseResult) {
                // Ends whichever indicator started the load; a load started by a tab switch or
                // onCreate has neither active, so nothing is finished.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                } else if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
                // Only code 0 replaces the list; other codes keep the current rows, yet the
                // adapter is notified in both cases.
                if (baseResult != null && baseResult.getCode() == 0) {
                    menuModules.clear();
                    menuModules.addAll(baseResult.getData().toMenuModules());
                }
                cookBookAdapter.notifyDataSetChanged();

            }

            @Override
            public void failed(String msg) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                } else if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
            }
        });

    }

    private void loadLatelyCookBook() {
        JYHttpDS1 jyHttpDS = new JYHttpDS1();
        // Same request as loadMyCookBook but with list type 3, and the adapter is notified only on
        // code 0.
        jyHttpDS.getMyMenuList(Cons.getModuleInfo().getProductType(), "3", new JYHttpDS1.LorvirexCallBack<BaseResult<MyMenuListBean>>() {
            @Override
            public void Success(BaseResult<MyMenuListBean> baseResult) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                } else if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
                // Refills menuModules, the adapter's own list.
                if (baseResult != null && baseResult.getCode() == 0) {
                    menuModules.clear();
                    menuModules.addAll(baseResult.getData().toMenuModules());
                    cookBookAdapter.notifyDataSetChanged();
                }
            }

            // A failure only ends the indicator; the list keeps what it held, which after a
            // refresh is nothing.
            @Override
            public void failed(String msg) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                } else if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * Static accessors and wrappers taking the activity; the refresh listener and the delete
     * callbacks reach fields and private methods through them.
     */
    public static SmartRefreshLayout getRefreshLayout(MyCookBookActivity myCookBookActivity) {
        return myCookBookActivity.refreshLayout;
    }

    /**
     * Replaces the field reference and returns the same list it was given.
     */
    public static List setMenuModules(MyCookBookActivity activity,List list){
        activity.menuModules = list;
        return list;
    }

    public static List getMenuModules(MyCookBookActivity activity){
        return activity.menuModules;
    }

    public static TextView getCancelButton(MyCookBookActivity activity){
        return activity.cancelButton;
    }

    /**
     * Forwards to deleteMenusFromDb, which deletes each module from the local database by id.
     */
    public static void callDeleteMenus(MyCookBookActivity myCookBookActivity,List list){
        myCookBookActivity.deleteMenusFromDb(list);
    }

    public static ToasterMyCookBookAdapter getCookBookAdapter(MyCookBookActivity activity){
        return activity.cookBookAdapter;
    }

    public static boolean isMyCookBookMode(MyCookBookActivity activity) {
        return activity.myCookBookMode;
    }

    /**
     * Sets the flag and returns the value given.
     */
    public static boolean setEditMode(MyCookBookActivity activity,boolean editMode){
        activity.editMode = editMode;
        return editMode;
    }

    public static void loadMyCookBook(MyCookBookActivity myCookBookActivity){
        myCookBookActivity.loadMyCookBook();
    }
    public static void loadLatelyCookBook(MyCookBookActivity myCookBookActivity){
        myCookBookActivity.loadLatelyCookBook();
    }

    public static ImageView getAddButton(MyCookBookActivity activity){
        return activity.addButton;
    }

    public static ImageView getEditButton(MyCookBookActivity activity){
        return activity.editButton;
    }

    public static LinearLayout getEditLayout(MyCookBookActivity activity){
        return activity.editLayout;
    }

}
