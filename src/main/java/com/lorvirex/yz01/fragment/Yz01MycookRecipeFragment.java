/*
 * Shows a grid of recipes whose source depends on the eventFlag argument: modes 0 to 2 show the
 * list passed in the arguments, while mode 3 reloads rows of mtype "4" from the local menu
 * database for the current product type. menuModules and selectedList are parallel lists with one
 * Boolean per row, and each fill, selection change and deletion hands both to the grid adapter
 * again. In edit mode a tap toggles a row's flag, and the delete button, after a confirm dialog,
 * removes the flagged rows. Mode 3 also deletes them from the database and mode 1 from the server.
 * Outside edit mode a tap opens a web page, a device menu or the recipe editor, depending on mode
 * and recipe type.
 */
package com.lorvirex.yz01.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.dialog.DialogUtils;
import com.lorvirex.y18.activity.Y18DiyEditeMenuAcrivity;
import com.lorvirex.y18.adapter.Y18GridviewAdapter;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.Cons;
import com.ixvatia.util.DevUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.JYUmRecStatistics;
import com.ixvatia.util.T;
import com.umeng.airec.RecAgent;

import java.util.ArrayList;
import java.util.List;

public class Yz01MycookRecipeFragment extends Fragment
        implements AdapterView.OnItemClickListener {

    public Y18GridviewAdapter adapter;
    public List<MenuModule> menuModules;
    public int eventFlag; // 页面类型，由参数 eventFlag 传入

    /**
     * Read by onItemClick and passed to the adapter on each setList call; setEditMode updates it
     * together with the bottom bar.
     */
    public boolean editMode = false;
    public RelativeLayout bottomBar;//底部的
    public TextView delete;//删除
    public LinearLayout linearNoData;//无数据
    /**
     * Created in onCreate only when eventFlag is 3 and an activity is attached; only the mode 3
     * paths in loadMenus, onHiddenChanged and deleteSelected use it.
     */
    public MenuDAO menuDao;

    /**
     * Scratch list that loadMenus fills in mode 3 before its rows are copied into menuModules.
     */
    public List<MenuModule> currentMenuModule = null;
    /**
     * One flag per entry of menuModules at the same index, where true marks a row chosen for
     * deletion; created in onViewCreated and given to the adapter.
     */
    public List<Boolean> selectedList;

    /**
     * Redraws only the tapped row after its selection flag changes, instead of resetting the whole
     * grid.
     */
    private void refreshItem(int i) {
        adapter.updateView(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments eventFlag stays 0, so the fragment then behaves as mode 0.
        if (getArguments() != null) {
            eventFlag = getArguments().getInt("eventFlag");
        }
        // The empty list is kept only when there are no arguments; otherwise the serialized
        // "menuModule" entry replaces it.
        menuModules = new ArrayList<>();

        if (getArguments() != null) {
            menuModules = (List<MenuModule>) getArguments().getSerializable("menuModule");
        } // 获取菜谱

        if (eventFlag == 3) {
            if (getActivity() != null) {
                menuDao = new MenuDAOImpl(getActivity());
            }
        }
        currentMenuModule = new ArrayList<>();

    }


    /**
     * Returns the delete button icon: "1" gives the active icon and "3" the inactive one, as used
     * by updateDeleteButton, and any other value gives null. Bounds are set to the minimum size
     * because setCompoundDrawables uses the drawable's bounds as they are.
     */
    private Drawable getDeleteDrawable(String mType) {
        Drawable drawable = null;
        if (mType.equals("1")) {
            drawable = getResources().getDrawable(R.drawable.icon_delete);
        } else if (mType.equals("3")) {
            drawable = getResources().getDrawable(R.drawable.recipesmanges_delete);
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        return drawable;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recipe, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bottomBar = (RelativeLayout) view.findViewById(R.id.brecipesmanger_rl_buttom);
        delete = (TextView) view.findViewById(R.id.recipesmanager_tv_delete);
        GridView gridView = (GridView) view.findViewById(R.id.gv_recipe);
        linearNoData = (LinearLayout) view.findViewById(R.id.linear_no_data);
        gridView.setOnItemClickListener(this);
        selectedList = new ArrayList<Boolean>();

        // The adapter and the first fill exist only if an activity is attached at this point;
        // otherwise adapter stays null.
        if (getActivity() != null) {
            adapter = new Y18GridviewAdapter(
                    getActivity(), gridView, menuModules, editMode, selectedList);
            gridView.setAdapter(adapter);
            initView();
        }
    }

    private void openWebUrl(String url) {
        Intent intent = new Intent(getActivity(), WebBarActivity.class);
        intent.putExtra("from", "CookerFragment");
        intent.putExtra("WebBarActivity.url.type", 1);
        intent.putExtra("WebBarActivity.url", url);
        startActivity(intent);
    }

    /**
     * Gives every recipe a false flag, toggles the no-data view and hands both lists to the
     * adapter. Modes 0 to 2 only append flags, so they expect selectedList to be empty, as it is
     * right after onViewCreated. Mode 3 clears both lists first and re-reads the database; if the
     * query throws, the lists stay cleared and the adapter is not updated.
     */
    private void loadMenus() {
        Boolean selected = false;
        switch (eventFlag) {
            case 0:
                for (int i = 0; i < menuModules.size(); i++) {
                    selectedList.add(selected);
                }
                if (menuModules.size() == 0) {
                    linearNoData.setVisibility(View.VISIBLE);
                } else {
                    linearNoData.setVisibility(View.GONE);
                }
                adapter.setList(menuModules, editMode, selectedList);
                break;
            case 1:
                for (int i = 0; i < menuModules.size(); i++) {
                    selectedList.add(selected);
                }
                if (menuModules.size() == 0) {
                    linearNoData.setVisibility(View.VISIBLE);
                } else {
                    linearNoData.setVisibility(View.GONE);
                }
                adapter.setList(menuModules, editMode, selectedList);
                break;
            case 2:
                if (menuModules.size() == 0) {
                    linearNoData.setVisibility(View.VISIBLE);
                } else {
                    linearNoData.setVisibility(View.GONE);
                }

                for (int i = 0; i < menuModules.size(); i++) {
                    selectedList.add(selected);
                }
                if (menuModules.size() == 0) {
                    linearNoData.setVisibility(View.VISIBLE);
                } else {
                    linearNoData.setVisibility(View.GONE);
                }
                adapter.setList(menuModules, editMode, selectedList);
                break;
            case 3:
                selectedList.clear();
                currentMenuModule.clear();

                try {
                    List<MenuModule> menus = menuDao.getByProductType(Cons.getModuleInfo().getProductType());
                    for (MenuModule m : menus) {
                        if (m.getMtype().equals("4")) {
                            currentMenuModule.add(m);
                            selectedList.add(selected);
                        }
                    }
                    // menuModules is refilled in place rather than replaced, so it stays the same
                    // list object that was passed to the adapter's constructor.
                    menuModules.clear();
                    menuModules.addAll(currentMenuModule);
                    if (menuModules.size() == 0) {
                        linearNoData.setVisibility(View.VISIBLE);
                    } else {
                        linearNoData.setVisibility(View.GONE);
                    }
                    adapter.setList(menuModules, editMode, selectedList);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }


    /**
     * 切换编辑模式，并清空已选中的状态
     */
    public void setEditMode(boolean editMode) {
        // Must run after onViewCreated, because it uses bottomBar, selectedList and adapter, which
        // are set there.
        this.editMode = editMode;

        // Entering edit mode shows the bottom bar in every mode, but only modes 1 and 3 clear the
        // flags and redraw the grid in selection style.
        if (editMode) {
            bottomBar.setVisibility(View.VISIBLE);
            Boolean selected = false;
            if (eventFlag == 1 || eventFlag == 3) {

                for (int i = 0; i < selectedList.size(); i++) {
                    if (selectedList.get(i)) {
                        selectedList.set(i, selected);
                    }
                }
                adapter.setList(menuModules, true, selectedList);
            }

        } else {
            // Leaving edit mode clears every flag, so a later return to edit mode starts with
            // nothing selected, and then redraws the grid in normal style.
            if (eventFlag == 1 || eventFlag == 3) {
                Boolean selected = false;
                for (int i = 0; i < selectedList.size(); i++) {
                    if (selectedList.get(i)) {
                        selectedList.set(i, selected);
                    }
                }
                if (menuModules.size() == 0) {
                    linearNoData.setVisibility(View.VISIBLE);
                } else {
                    linearNoData.setVisibility(View.GONE);
                }

                adapter.setList(menuModules, false, selectedList);
            }

            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again, modes 1 and 3 push the lists back to the adapter, and mode 3
        // first re-reads the database so that rows changed elsewhere appear.
        if (!hidden) {
            if (eventFlag == 1 || eventFlag == 3) {
                if (eventFlag == 3) {
                    // Mode 3 refills the same list object with the database rows of mtype "4" for
                    // the current product type, and rebuilds one flag per kept row.
                    menuModules.clear();
                    selectedList.clear();
                    try {
                        List<MenuModule> menus = menuDao.getByProductType(Cons.getModuleInfo().getProductType());
                        for (MenuModule m : menus) {
                            if (m.getMtype().equals("4")) {
                                menuModules.add(m);
                                selectedList.add(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // In mode 1 this only re-hands the current lists and the edit mode to the adapter.
                adapter.setList(menuModules, editMode, selectedList);
                // Delete becomes visible when rows exist; an empty list leaves its visibility as
                // it was.
                if (menuModules.size() > 0) {
                    delete.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (getActivity() == null) {
            return;
        }
        // Taps are ignored when the list is empty or the tapped recipe or its name is null, so the
        // analytics calls below can build the event name.
        if (menuModules == null || menuModules.size() <= 0 || menuModules.get(position) == null || menuModules.get(position).getName() == null) {
            return;
        }

        // 友盟在线参数统计接口
        JYUmOnlineStatistics.logEventWithParam(getActivity(),
                "YZ01", "Mine " , menuModules.get(position).getName() + "_Click");
        //埋点点击
        JYUmRecStatistics.Companion.reportRecEvent(getContext(),"Selfhold",
                null,menuModules.get(position).getId(),"recipe", null,
                RecAgent.BHV_EVT_TYPE.click,"1","103","1013");

        // In edit mode a tap only flips the row's flag, recounts the selection for the delete
        // button and redraws that row, with no navigation.
        if (editMode) {
            if (selectedList.get(position)) {
                selectedList.set(position, false);
                updateDeleteButton();
            } else {
                selectedList.set(position, true);
                updateDeleteButton();
            }
            refreshItem(position);
        } else if (eventFlag == 3) {
            Intent intent = new Intent(getActivity(), Y18DiyEditeMenuAcrivity.class);
            intent.putExtra("menuModule", menuModules.get(position));
            startActivity(intent);
            getActivity().finish();
        } else {
            if (eventFlag == 0) {
                // In mode 0 an mtype "1" recipe opens its target URL; any other type closes the
                // activity and launches the device menu for the recipe.
                if (menuModules.get(position).getMtype().equals("1")) {
                    openWebUrl(menuModules.get(position).getTargeturl());
                } else {
                    // finish() does not detach this fragment at once, so getActivity() below still
                    // returns the host for the launch.
                    getActivity().finish();
                    MenuModule moduleInfo = menuModules.get(position);
                    // Menu codes 8, 13, 14 and 15 get drink type 5 set on the recipe object held
                    // in the list itself before the launch.
                    if(moduleInfo.getMenucode().equals("8") ||  moduleInfo.getMenucode().equals("14")
                            || moduleInfo.getMenucode().equals("13") || moduleInfo.getMenucode().equals("15")){
                        moduleInfo.setDrinktype(5);
                    }
                    DevUtils.launchMenuModule(getActivity(), moduleInfo);
                }
            } else {

                // Any mode other than 0 and 3 opens the recipe's target URL in the web activity.
                openWebUrl(menuModules.get(position).getTargeturl());

            }
        }
    }


    /**
     * Runs once from onViewCreated after the adapter exists. It fills the grid and wires the
     * delete button to a confirm dialog whose yes branch calls deleteSelected, while the other two
     * choices do nothing.
     */
    private void initView() {
        loadMenus();
        delete.setOnClickListener( v -> {
            if (getActivity() != null) {
                DialogUtils.showConfirmDialog(getActivity(), "删除",
                        "您确定要删除选中的食谱吗？", "取消", "确定", new DialogUtils.SelectCallBack() {
                            @Override
                            public void selectYes() {
                                deleteSelected();
                            }

                            @Override
                            public void selectNo() {

                            }

                            @Override
                            public void selectNormal() {

                            }
                        });

            }
        });
    }


    public String joinIds(List<String> ids) {
        StringBuilder builder = new StringBuilder();
        // 用,号连接
        if (ids != null && ids.size() > 0) {
            for (int i = 0; i < ids.size(); i++) {
                // Joins with commas and no trailing separator, for example ["a","b","c"] gives
                // "a,b,c"; a null or empty list gives an empty string.
                if (  i < ids.size() - 1 ) {
                    builder.append(ids.get(i)).append(",");
                }else{
                    builder.append(ids.get(i));
                }
            }
        }
        return builder.toString();
    }

    /**
     * 删除选中的菜谱
     */
    public void deleteSelected() {

        List<String> ids = new ArrayList<>();

        // Walks both parallel lists together. Each flagged row is removed from both, and i steps
        // back so that the row sliding into index i is checked next. For flags [f,t,t], index 1 is
        // removed, i returns to 1 and the new index 1 is removed, which leaves one row.
        for (int i = 0; i < menuModules.size(); i++) {
            if (selectedList.get(i)) {
                try {
                    ids.add(menuModules.get(i).getId());
                    selectedList.remove(i);
                    // The database delete reads menuModules.get(i) before that row is removed
                    // below, so the id still belongs to the flagged row.
                    if (eventFlag == 3) {
                        // 从本地数据库删除
                        menuDao.deleteById(menuModules.get(i).getId());
                    }
                    menuModules.remove(i);
                    i--;
                } catch (Exception e) {
                }
            }
        }

        // After the loop, the delete button is recounted, the adapter is refreshed, and the button
        // is hidden once the list is empty.
        updateDeleteButton();
        adapter.setListreface(menuModules, editMode, selectedList);

        if (menuModules.size() == 0) {
            delete.setVisibility(View.GONE);
        }

        // Mode 1 sends all removed ids as one comma-joined string. The local list is already
        // updated whatever the result, and a toast with the server message appears only on code 0.
        if(eventFlag == 1){
            JYHttpDS1 jyHttpDS1 = new JYHttpDS1();
            jyHttpDS1.deleteCollect(joinIds(ids), new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
                @Override
                public void Success(BaseResult<Object> success) {
                    if (success != null && success.getCode() == 0) {
                        if(getContext() != null){
                            T.showToast(getContext(),success.getMsg());
                        }
                    }
                }

                @Override
                public void failed(String message) {

                }
            });
        }

    }

    /**
     * Counts the true flags. Any selection shows the bottom bar and enables delete with the active
     * icon; no selection disables delete with the inactive icon but leaves the bar visible.
     */
    public void updateDeleteButton() {

        int num = 0;

        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i)) {
                num++;
            }
        }
        if (num > 0) {
            bottomBar.setVisibility(View.VISIBLE);
            delete.setEnabled(true);
            delete.setCompoundDrawables(null, getDeleteDrawable("1"), null, null);
        } else {
            delete.setEnabled(false);
            delete.setCompoundDrawables(null, getDeleteDrawable("3"), null, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
