/*
 * Shows the user's saved menus in a vertical RecyclerView, and a placeholder layout instead when
 * there are none. The "HavaDatas" intent extra, true when absent, decides between fetching through
 * JYHttpDS1.getMyMenuList behind a loading dialog and showing the placeholder at once. Tapping a
 * row opens WebBarActivity on the item's target URL. The delete button calls sendMenuAction; on
 * code 0 the row is removed, found by its index in menus, the list given to the adapter. Whenever
 * the adapter's count reaches zero, the placeholder replaces the list.
 */
package com.ixvatia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.ixvatia.data.jsondata.MyMenuListBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.model.RecipeAndCollectAdapter;
import com.ixvatia.util.LoadingDialog;
import com.ixvatia.util.T;
import com.ixvatia.widget.BaseToolbar;
import com.mirkowu.statusbarutil.StatusBarUtil;
import com.zhy.base.adapter.recyclerview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MenuMangerActivity extends JyActivity {

    public RecipeAndCollectAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayout placeholderLayout;
    /**
     * Passed to the adapter constructor; deleteMenu looks up item positions in this list.
     */
    public List<RecipeAndCollectAdapter.Model> menus = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_manger);
        placeholderLayout = findViewById(R.id.layout_placeholder);
        // Order matters: initRecyclerView creates recyclerView and adapter, which the else branch and
        // the fetch callback both use.
        initToolbar();
        initRecyclerView();
        boolean havaDatas = getIntent().getBooleanExtra("HavaDatas", true);
        if(havaDatas){
            // Both fetch callbacks dismiss this dialog.
            LoadingDialog.showSafely(this);
            loadMenus();
        } else {
            placeholderLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void loadMenus() {
        new JYHttpDS1().getMyMenuList(null, "4", new JYHttpDS1.LorvirexCallBack<BaseResult<MyMenuListBean>>() {
            @Override
            public void Success(BaseResult<MyMenuListBean> entity) {
                LoadingDialog.dismissLoading();
                // A null menu list adds nothing; the item-count check below still picks the
                // placeholder or the list.
                if(entity.getData().getMenu_list() != null){
                    // The size of toMenuModules() only sets the initial capacity; the rows come
                    // from getMenu_list().
                    List<RecipeAndCollectAdapter.Model> modelList = new ArrayList<>(entity.getData().toMenuModules().size());
                    for(MyMenuListBean.MenuListBean menu : entity.getData().getMenu_list()){
                        modelList.add(menu.transToModel());
                    }
                    adapter.addDatas(modelList);
                }
                if(adapter.getItemCount() == 0) {
                    placeholderLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    placeholderLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failed(String info) {
                LoadingDialog.dismissLoading();
                // On failure, rows already shown stay visible; the placeholder appears only if the
                // list is empty.
                if(adapter.getItemCount() == 0) {
                    placeholderLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_recipe);
        // Two drawables handed to the adapter alongside the rows.
        int[] images = {R.drawable.diy_recipe,R.drawable.cloud_recipe};
        adapter = new RecipeAndCollectAdapter(this,images, menus);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        adapter.setOnClickListener(new OnItemClickListener<RecipeAndCollectAdapter.Model>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, RecipeAndCollectAdapter.Model item, int position) {
                Intent intent = new Intent(MenuMangerActivity.this,WebBarActivity.class);
                // WebBarActivity reads the URL under the key "WebBarActivity.url".
                intent.putExtra("WebBarActivity.url",item.getTargetUrl());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, RecipeAndCollectAdapter.Model item, int position) {
                // Returning false leaves a long press unconsumed.
                return false;
            }
        });
        adapter.setOnDeleteClickListener((parent, view, item, position) -> {
            // Type "1" uses delUserMenu and any other type uses delUserDiyMenu. The success
            // handler removes the tapped item from the row it holds when the response is handled.
            deleteMenu(item.getType().equals("1") ? "delUserMenu":"delUserDiyMenu",item.getId(),item);
        });
    }

    private void initToolbar(){
        BaseToolbar toolbar = (BaseToolbar) findViewById(R.id.basetoolbar);
        toolbar.addLeftImage(R.drawable.back_icon, view -> finish());
        toolbar.setTitle("食谱");
        StatusBarUtil.setLightMode(this);
        // The divider is configured and then hidden straight away, so none shows.
        toolbar.setBottomDivider(getColor2(R.color.White), 16);
        toolbar.hideBottomDivider();
        toolbar.setTitleMode(0);
        toolbar.setSubTextColor(Color.BLACK);
        toolbar.setBackgroundColor(getColor2(R.color.White));
        toolbar.setStatusBarTransparent();
        toolbar.setStatusBarColor(getColor2(R.color.White));
        // 布局延伸到状态栏，状态栏文字深色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // setActionBar takes an android.widget.Toolbar, so BaseToolbar has to be one.
        setActionBar(toolbar);
    }

    /**
     * menuCode is the item's ID. method is one of the two action names chosen by the delete
     * listener.
     */
    private void deleteMenu(String method,String menuCode,RecipeAndCollectAdapter.Model item){
        new JYHttpDS1().sendMenuAction(method, menuCode, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> entity) {
                // Code 0 means success; any other code leaves the list as it is and shows a toast.
                if(entity.getCode() == 0){
                    // indexOf matches by equals and gives -1 when the item is no longer there. For
                    // example, if two delete taps on one row both succeed, the second finds -1 and
                    // removes nothing.
                    int position = menus.indexOf(item);
                    if (position != -1) {
                        adapter.removeData(position);
                    }
                    if (adapter.getItemCount() == 0){
                        placeholderLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }else {
                    T.showToast(MenuMangerActivity.this,"删除失败");
                }
            }

            @Override
            public void failed(String info) {
                // On a network failure the list is left untouched.
                T.showToast(MenuMangerActivity.this,"删除失败");
            }
        });
    }
}
