/*
 * Shows the user's recipes in a grid. The source depends on the eventFlag argument: flags 0, 1 and
 * 2 fetch a list from the server by type, and flag 3 reads mtype "4" rows from a local MenuDAO.
 * menuModules and checkedStates are parallel lists handed to the adapter, with one selection flag
 * per recipe at the same index. onCreate builds the lists and, for flag 3, the DAO. onViewCreated
 * then builds checkedStates and the adapter and calls initDeleteButton, which loads the data.
 * setEditMode switches the grid into selection mode, where a click toggles a flag instead of
 * opening the recipe; the confirmed delete button removes the checked rows locally, from the
 * database for flag 3 and on the server for flag 1.
 */
package com.lorvirex.y18.fragment;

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
import com.ixvatia.data.jsondata.MyMenuListBean;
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

public class Y18MycookRecipeFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Read from the "eventFlag" argument and left at 0 when no arguments were given; it picks the
     * data source, the click action and whether deletion and refresh apply.
     */
    private int eventFlag;
    private List<MenuModule> menuModules;
    private List<MenuModule> filteredMenus;
    /**
     * Index i holds the selection of menuModules index i, so every add or remove on one list must
     * be matched on the other. It is created in onViewCreated, not in onCreate.
     */
    private List<Boolean> checkedStates;
    private Y18GridviewAdapter adapter;
    private TextView deleteButton;
    /**
     * Only created for flag 3 with an attached activity; it stays null for other flags, and only
     * the flag-3 branches use it.
     */
    private MenuDAO menuDao;
    private RelativeLayout bottomBar;
    private LinearLayout emptyView;
    private boolean editMode = false;

    public Y18MycookRecipeFragment() {
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            eventFlag = getArguments().getInt("eventFlag");
        }
        menuModules = new ArrayList<>();

        // Local storage is used only by flag 3; the other flags load over the network in
        // loadMenus.
        if (eventFlag == 3) {
            if (getActivity() != null) {
                menuDao = new MenuDAOImpl(getActivity());
            }
        }
        filteredMenus = new ArrayList<>();
    }
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recipe, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            if(eventFlag ==1||eventFlag==3) {
                //刷新
                if(eventFlag==3) {
                    menuModules.clear();
                    checkedStates.clear();
                    try {
                        List<MenuModule> menus = menuDao.getByProductType(Cons.getModuleInfo().getProductType());
                        for (MenuModule menu : menus) {
                            if (menu.getMtype().equals("4")) {
                                menuModules.add(menu);
                                checkedStates.add(false);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Flag 1 only re-binds the current list. Flag 3 first reloads its mtype "4" rows
                // from the database for the current product type, with one check flag each.
                adapter.setList(menuModules,editMode,checkedStates);
                // The delete button is shown here when recipes exist but is never hidden on this
                // path; deleteSelected hides it once the list empties.
                if (menuModules.size() > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getActivity() != null) {
            if (menuModules != null) {
                if (menuModules.size() > 0) {
                    JYUmOnlineStatistics.logEventWithParam(getActivity(), "Y18-NewUI", "Mine ", menuModules.get(position).getName() + "_Click");
                }
            }
        }
        // This recommendation click event is reported for every click, whereas the analytics event
        // above needs an attached activity and a non-empty list.
        JYUmRecStatistics.Companion.reportRecEvent(getContext(),"Selfhold",null,menuModules.get(position).getId(),"recipe",null, RecAgent.BHV_EVT_TYPE.click,"1","103","1013");
        // In edit mode a click only flips the flag at this position. updateDeleteButton recounts
        // all flags, and refreshItem redraws just this cell instead of re-binding the whole list.
        if(editMode) {
            if(checkedStates.get(position)) {
                checkedStates.set(position, false);
                updateDeleteButton();  // 更新删除按钮状态
            }else {
                checkedStates.set(position, true);
                updateDeleteButton();  // 更新删除按钮状态
            }
            refreshItem(position);
        }else {
            if(eventFlag==3) {
                if (getActivity() != null) {
                    // Flag 3 opens the editor with the chosen MenuModule as the "menuModule" extra
                    // and closes the host activity.
                    Intent intent = new Intent(getActivity(), Y18DiyEditeMenuAcrivity.class);
                    intent.putExtra("menuModule", menuModules.get(position));
                    startActivity(intent);
                    getActivity().finish();

                }

            }else if(eventFlag==0) {
                if (menuModules != null) {
                    // Flag 0: recipes with mtype "1" open their target URL; any other recipe
                    // closes the host and is launched as a device menu. Before launch, menucode
                    // "1" or "14" sets drinktype 5 and "12" or "13" sets drinktype 2. Any other
                    // code keeps its drinktype; e.g. "12" gives drinktype 2.
                    if(menuModules.get(position).getMtype().equals("1")) {
                        openWebPage(menuModules.get(position).getTargeturl());
                    }else {
                        // 制作
                        if (getActivity() != null) {
                            getActivity().finish();
                            MenuModule menuModule = menuModules.get(position);
                            if (menuModule.getMenucode().equals("1") || menuModule.getMenucode().equals("14")) {
                                menuModule.setDrinktype(5);
                            } else if (menuModule.getMenucode().equals("12") || menuModule.getMenucode().equals("13")) {
                                menuModule.setDrinktype(2);
                            }
                            DevUtils.launchMenuModule(getActivity(), menuModule);
                        }
                    }
                }
            }else {
                // Flags 1 and 2, and any other value, open the recipe's target URL in the web
                // page.
                if (menuModules != null)
                    openWebPage(menuModules.get(position).getTargeturl());
            }
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化其他视图组件或设置监听器
        bottomBar = view.findViewById(R.id.brecipesmanger_rl_buttom);
        deleteButton = view.findViewById(R.id.recipesmanager_tv_delete);
        GridView gridViewRecipe = view.findViewById(R.id.gv_recipe);
        emptyView = view.findViewById(R.id.linear_no_data);
        gridViewRecipe.setOnItemClickListener(this);
        // Created before the adapter and before initDeleteButton, because loadMenus fills this
        // list and the adapter is given the same instance.
        checkedStates = new ArrayList<>();
        if (getActivity() != null) {
            adapter = new Y18GridviewAdapter(getActivity(), gridViewRecipe,menuModules,editMode,checkedStates);
            gridViewRecipe.setAdapter(adapter);
        }
        initDeleteButton();
    }

    /**
     * Opens WebBarActivity with the URL, a URL type of 1 and the "from" tag; nothing happens if
     * the fragment is detached.
     */
    private void openWebPage(String url) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), WebBarActivity.class);
            intent.putExtra("from", "CookerFragment");
            intent.putExtra("WebBarActivity.url.type", 1);
            intent.putExtra("WebBarActivity.url", url);
            startActivity(intent);
        }

    }



    /**
     * Loads the recipes first and then wires the button. A click logs an analytics event for two
     * product types only and asks for confirmation; only the confirming choice (selectYes)
     * deletes, and the other two callbacks do nothing.
     */
    private void initDeleteButton() {
        loadMenus();

        deleteButton.setOnClickListener(v -> {
            if (Cons.getModuleInfo().getProductType().equals("15361") || Cons.getModuleInfo().getProductType().equals("15363")) {
                if (getActivity() != null) {
                    JYUmOnlineStatistics.logEventWithParam(getActivity(), "35i6-NewUI", "HomeCategory", "Mine_Delete");
                }
            }
            if (getActivity() != null) {
                DialogUtils.showConfirmDialog(getActivity(), "删除", "您确定要删除选中的食谱吗？", "取消", "确定", new DialogUtils.SelectCallBack() {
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

    /**
     * Walks both lists in step. When index i is checked it removes that entry from both and
     * decrements i, so the element that shifted into i is tested next. Example: flags [F,T,T] give
     * i=1 removed, i back to 1 on the next pass, then the former third item is removed, leaving
     * one recipe. Ids of removed rows are collected for the server call below. An exception on one
     * item is printed and the loop goes on.
     */
    public void deleteSelected() {
        List<String> collect_ids = new ArrayList<>();
        for (int i = 0; i < menuModules.size(); i++) {
            if (checkedStates.get(i)) {
                try {
                    collect_ids.add(menuModules.get(i).getId());
                    checkedStates.remove(i);
                    if (eventFlag == 3) {
                        // Flag 3 also deletes the row from the local database, by id, before the
                        // entry leaves menuModules.
                        menuDao.deleteById(menuModules.get(i).getId());
                    }
                    menuModules.remove(i);
                    i--;
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // With no flags left checked, this disables the button and shows the inactive icon.
        updateDeleteButton();
        adapter.setListreface(menuModules,editMode,checkedStates);
        if (menuModules.size() == 0) {
            deleteButton.setVisibility(View.GONE);
        }
        // Only flag 1 tells the server, sending all removed ids as one comma-joined string. The
        // server message is toasted on code 0, and a failure is ignored; the local removal has
        // already happened either way.
        if (eventFlag == 1) {
            JYHttpDS1 jyHttpDS = new JYHttpDS1();
            jyHttpDS.deleteCollect(joinIds(collect_ids), new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
                @Override
                public void Success(BaseResult<Object> objectResultImpl) {
                    if (objectResultImpl != null) {
                        if (objectResultImpl.getCode() == 0) {
                            if (getContext() != null) {
                                T.showToast(getContext(), objectResultImpl.getMsg());
                            }
                        }
                    }
                }

                @Override
                public void failed(String error) {

                }
            });
        }
    }

    /**
     * Counts the checked flags. With one or more the button is enabled with the "1" icon and the
     * bottom bar is shown. With none it is disabled with the "3" icon, while the bottom bar keeps
     * its visibility.
     */
    public void updateDeleteButton() {
        int checkedCount = 0;
        for (int i = 0; i < checkedStates.size(); i++) {
            if (checkedStates.get(i)) {
                checkedCount++;
            }
        }

        if (checkedCount > 0) {
            bottomBar.setVisibility(View.VISIBLE);
            deleteButton.setEnabled(true);
            deleteButton.setCompoundDrawables(null, getDeleteIcon("1"), null, null);
        } else {
            deleteButton.setEnabled(false);
            deleteButton.setCompoundDrawables(null, getDeleteIcon("3"), null, null);
        }
    }

    private void refreshItem(int position) {
        adapter.updateView(position);
    }

    /**
     * Only "1" and "3" map to icons; any other state returns null, which clears the top drawable.
     * setBounds is needed because setCompoundDrawables draws using the drawable's own bounds.
     */
    private Drawable getDeleteIcon(String state) {
        Drawable icon = null;
        if (state.equals("1")) {
            icon = getResources().getDrawable(R.drawable.icon_delete);
        } else if (state.equals("3")) {
            icon = getResources().getDrawable(R.drawable.recipesmanges_delete);
        }
        if (icon != null) {
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        }
        return icon;
    }

    /**
     * Joins with commas and no trailing comma: ["a","b","c"] gives "a,b,c". A null or empty list
     * gives an empty string.
     */
    public String joinIds(List<String> collect_ids) {
        StringBuilder idsBuilder = new StringBuilder();
        if (collect_ids != null) {
            if (collect_ids.size() > 0) {
                for (int i = 0; i < collect_ids.size(); i++) {
                    if (i < collect_ids.size() - 1) {
                        idsBuilder.append(collect_ids.get(i)).append(",");
                    } else {
                        idsBuilder.append(collect_ids.get(i));
                    }
                }
            }
        }

        return idsBuilder.toString();
    }

    /**
     * Flags 0, 1 and 2 request server types "3", "1" and "2 " (passed exactly as written)
     * asynchronously. Flag 3 reads the local database at once, and any other flag loads nothing.
     */
    private void loadMenus() {
        switch (eventFlag) {
            case 0:
                loadMyMenus(Cons.getModuleInfo().getProductType(), "3");
                break;
            case 1:
                loadMyMenus(Cons.getModuleInfo().getProductType(), "1");
                break;
            case 2:
                loadMyMenus(Cons.getModuleInfo().getProductType(), "2 ");
                break;
            case 3:
                // Cleared together with filteredMenus so that the rebuilt flags line up with the
                // rebuilt recipe list.
                checkedStates.clear();
                filteredMenus.clear();
                try {
                    List<MenuModule> menus = menuDao.getByProductType(Cons.getModuleInfo().getProductType());
                    for (MenuModule menu : menus) {
                        if (menu.getMtype().equals("4")) {
                            filteredMenus.add(menu);
                            checkedStates.add(false);
                        }
                    }
                    // Copying into the existing menuModules instance keeps the list reference the
                    // adapter already holds.
                    menuModules.clear();
                    menuModules.addAll(filteredMenus);

                    if (menuModules != null) {
                        if (menuModules.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                    adapter.setList(menuModules, editMode, checkedStates);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Requests the user's menu list of the given type. On code 0 it replaces menuModules, appends
     * one unchecked flag per recipe, toggles the empty view and re-binds the adapter. Any other
     * code is shown through T.showResultError; a null result or a network failure changes nothing.
     */
    private void loadMyMenus(String productType, String type) {
        JYHttpDS1 jyHttpDS = new JYHttpDS1();
        jyHttpDS.getMyMenuList(productType, type, new JYHttpDS1.LorvirexCallBack<BaseResult<MyMenuListBean>>() {
            @Override
            public void Success(BaseResult<MyMenuListBean> myMenuListBeanBaseResult) {
                if (myMenuListBeanBaseResult == null) {
                    return;
                }

                if (myMenuListBeanBaseResult.getCode() == 0) {
                    menuModules.clear();
                    menuModules.addAll(myMenuListBeanBaseResult.getData().toMenuModules());
                    for (int i = 0; i < menuModules.size(); i++) {
                        checkedStates.add(false);
                    }

                    if (menuModules != null) {
                        if (menuModules.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }

                    adapter.setList(menuModules, editMode, checkedStates);
                } else {
                    // 使用统一的错误处理函数
                    if (getActivity() != null) {
                        T.showResultError(getActivity(), myMenuListBeanBaseResult);
                    }
                }
            }

            @Override
            public void failed(String error) {
            }
        });
    }

    /**
     * Entering and leaving edit mode both clear every flag, but only for flags 1 and 3, which also
     * re-bind the adapter with the new mode. For other flags only the field and the bottom bar
     * change. The bar is shown on entry and hidden on exit.
     */
    public void setEditMode(boolean param) {
        editMode = param; // 切换编辑模式
        if (param) {
            bottomBar.setVisibility(View.VISIBLE);
            if (eventFlag == 1||eventFlag==3) {
                for (int i = 0; i < checkedStates.size(); i++) {
                    if (checkedStates.get(i)) {
                        checkedStates.set(i, false);
                    }
                }
                adapter.setList(menuModules, true, checkedStates);
            }
        } else {
            if (eventFlag == 1||eventFlag==3) {
                for (int i = 0; i < checkedStates.size(); i++) {
                    if (checkedStates.get(i)) {
                        checkedStates.set(i, false);
                    }
                }
                if (menuModules.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                adapter.setList(menuModules, false, checkedStates);
            }
            bottomBar.setVisibility(View.GONE);
        }
    }
}
