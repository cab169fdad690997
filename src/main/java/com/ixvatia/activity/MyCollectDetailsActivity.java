/*
 * Shows the user's collected items from the server in a vertical list, opens a tapped item's
 * target URL in WebBarActivity, and deletes an item when its delete control is tapped. onCreate
 * builds the toolbar and list, then either starts loadCollects or, when the launching intent says
 * there is no data, shows the placeholder straight away. loadCollects appends server results to
 * the adapter, and onRestart clears the adapter before loading again so rows are not doubled.
 * After each load and each successful delete, the placeholder replaces the list when the adapter
 * holds zero items.
 */
package com.ixvatia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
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

public class MyCollectDetailsActivity extends JyActivity {

    /**
     * Shown in place of recyclerView when the adapter is empty; the two views are always toggled
     * as a pair.
     */
    public LinearLayout placeholderLayout;
    public RecyclerView recyclerView;
    public RecipeAndCollectAdapter adapter;
    /**
     * The adapter's list. A delete response removes its item from the row the item holds by then.
     */
    public List<RecipeAndCollectAdapter.Model> collects = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollectdetails);
        placeholderLayout = findViewById(R.id.layout_placeholder);
        initToolbar();
        // initRecyclerView assigns recyclerView and adapter. It must run before the branch below,
        // which hides recyclerView, and before any load reaches the adapter.
        initRecyclerView();
        // The extra defaults to true, so an intent without it still triggers a load; only an
        // explicit false skips the request and shows the placeholder.
        boolean hasDatas = getIntent().getBooleanExtra("HavaDatas",true);
        if(hasDatas) {
            // The dialog is dismissed inside the Success and failed callbacks of the load.
            LoadingDialog.showDialog(this);
            loadCollects();
        }else{
            placeholderLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * The left back image finishes the activity, and the toolbar and status bar colors are
     * resolved through getColor2.
     */
    private void initToolbar() {
        BaseToolbar toolbar = (BaseToolbar) findViewById(R.id.basetoolbar);
        toolbar.addLeftImage(R.drawable.back_icon, v -> {
            finish();
        });
        toolbar.setTitle("收藏");
        StatusBarUtil.setLightMode(this);
        toolbar.setBottomDivider(getColor2(R.color.White),16);
        toolbar.hideBottomDivider();
        toolbar.setTitleMode(0);
        toolbar.setSubTextColor(Color.BLACK);
        toolbar.setBackgroundColor(getColor2(R.color.White));
        toolbar.setStatusBarTransparent();
        toolbar.setStatusBarColor(getColor2(R.color.White));
        // Lays content out behind the status bar and asks for dark status bar icons, which suit
        // the white background set above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setActionBar(toolbar);

    }


    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_collect);
        adapter = new RecipeAndCollectAdapter(this,null, collects);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));
        adapter.setOnClickListener(new OnItemClickListener<RecipeAndCollectAdapter.Model>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, RecipeAndCollectAdapter.Model data, int position) {
                // Opens the item's target URL in WebBarActivity; this listener passes the type
                // extra as 1 for every item.
                Intent intent = new Intent(parent.getContext(), WebBarActivity.class);
                intent.putExtra("WebBarActivity.url", data.getTargetUrl());
                intent.putExtra("WebBarActivity.url.type", 1);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, RecipeAndCollectAdapter.Model data, int position) {
                // Long presses do nothing and are reported as not handled.
                return false;
            }
        });

        // Each request carries its tapped item. The row is removed only when the server reports
        // code 0.
        adapter.setOnDeleteClickListener((parent, view, data, position) -> {
            deleteCollect(data.getId(),data.getType(),data);
        });

    }


    /**
     * Each return after the activity was stopped clears the adapter and reloads, because
     * loadCollects only appends; no loading dialog is shown for this reload, though the callbacks
     * still call dismissLoading.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        adapter.clearAllData();
        loadCollects();


    }


    /**
     * Loads the collection list (type "1", no product type) and appends it
     * to the adapter.
     */
    private void loadCollects() {

        JYHttpDS1 jyHttpDS = new JYHttpDS1();

        jyHttpDS.getMyMenuList(null,"1",new JYHttpDS1.LorvirexCallBack<BaseResult<MyMenuListBean>>() {
            @Override
            public void Success(BaseResult<MyMenuListBean> myMenuListBeanBaseResult) {

                LoadingDialog.dismissLoading();
                // The capacity is only a sizing hint; when data is null it is 0, nothing is added
                // and the adapter is left as it was.
                int capacity = myMenuListBeanBaseResult.getData() != null
                        ? myMenuListBeanBaseResult.getData().toMenuModules().size() : 0;
                List<RecipeAndCollectAdapter.Model> menuModulesList = new ArrayList<>(capacity);
                if (myMenuListBeanBaseResult.getData() != null) {
                    List<MyMenuListBean.MenuListBean> menuList = myMenuListBeanBaseResult.getData().getMenu_list();
                    // Each server entry is converted to an adapter model with transToModel,
                    // keeping server order.
                    for (MyMenuListBean.MenuListBean menuList1 : menuList) {
                        menuModulesList.add(menuList1.transToModel());
                    }
                    adapter.addDatas(menuModulesList);
                }

                // The count covers everything in the adapter, not just this response, so an empty
                // response on top of existing rows still shows the list.
                if(adapter.getItemCount() ==0){
                    placeholderLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }else{
                    placeholderLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void failed(String msg) {
                LoadingDialog.dismissLoading();
                // A failed load hides the list only when it is already empty; rows from an earlier
                // load stay on screen.
                if(adapter.getItemCount() ==0){
                    placeholderLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });



    }

    private void deleteCollect(String collectionId,String productType,RecipeAndCollectAdapter.Model item){
        JYHttpDS1 jyHttpDS = new JYHttpDS1();
        jyHttpDS.delCollect(collectionId,productType,new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> objectBaseResult) {
                // A code of 0 marks success; any other code leaves the row in place and shows a
                // failure toast.
                if(objectBaseResult.getCode() == 0){
                    // The position is looked up again instead of using the tapped position, since
                    // earlier deletes may have shifted rows: an item tapped at index 2 sits at
                    // index 1 once the row at index 0 is removed, and indexOf returns 1. A result
                    // of -1 means the item is no longer in collects, so nothing is removed.
                    int position = collects.indexOf(item);
                    if (position != -1) {
                        adapter.removeData(position);
                    }
                    if(adapter.getItemCount() ==0){
                        placeholderLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }


                }else{
                    T.showToast(MyCollectDetailsActivity.this,"删除失败");
                }

            }

            @Override
            public void failed(String msg) {
                T.showToast(MyCollectDetailsActivity.this,"删除失败");
            }
        });


    }

    /**
     * Resolves a color resource to a color int through ContextCompat; the toolbar setup uses it
     * for its white colors.
     */
    @Override
    public int getColor2(@ColorRes int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }
}
