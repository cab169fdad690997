/*
 * Lists the user's stored recipes for one device type and lets the user open, select, delete or
 * push a recipe to the device. loadMenus reads the device type from the launching intent, sends
 * the type's query commands through controller and fills menuList from the database. selectedList
 * runs alongside menuList, one flag per recipe, and the adapter redraws from both whenever either
 * changes. Device replies come through onCmdCallBack, go to a per-type resolver and reach
 * myHandler. When the device reports a recipe code, the matching recipe gets mtype "3"; a save
 * sends a recipe's hex param as a command payload.
 */
package com.lorvirex.p3.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.adapter.RecipesManageAdapter;
import com.lorvirex.p3.dialog.DialogUtils;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.ssm.G3CMDResolve;
import com.ixvatia.ssm.P3CMDResolve;
import com.ixvatia.util.CommUtils;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;
import com.ixvatia.widget.BaseToolbar;

import java.util.ArrayList;
import java.util.List;

public class RecipesManageActivity extends JyActivity implements OnCmdCallBack {

    public TextView titleText;//标题
    public TextView rightText;
    public ImageView leftImage;//返回键
    public ImageView rightImage;//隐藏
    public TextView textSum;//食谱总数
    public GridView gridView;//食谱显示
    public RelativeLayout botton;//隐藏层
    public TextView deleteText;//删除
    public TextView saveText;//保存到面板
    public RecipesManageAdapter adapter;//适配器
    public MenuDAOImpl menuDao;//数据库dao
    /**
     * Filled by loadMenus; deleteSelected removes entries and markMenuSynced changes their mtype
     * in place.
     */
    public List<MenuModule> menuList;//食谱值
    /**
     * Must stay the same size as menuList and in the same order, index for index; loadMenus builds
     * it with one false per recipe, and deleteSelected removes from both lists together to keep
     * them aligned.
     */
    public List<Boolean> selectedList;//选中状态集合
    /**
     * Passed to the adapter on every updateData call; item clicks toggle a selection while it is
     * true and open the recipe while it is false.
     */
    public boolean isEdit = false;//是否编辑状态
    public static final String NETWORK_MENU_ERROR = "网络食谱错误，请删除后重新下载";
    /**
     * Used only as the analytics label for device code "9".
     */
    public static final String deviceQ101Code = "Q1_01";
    public TextView endText;

    /**
     * Receives the results that P3CMDResolve and G3CMDResolve post after parsing a device reply,
     * so its work runs on the handler's thread rather than in the command callback.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {

                case 179://设备返回当前食谱编号
                    onBundleReceived(RecipesManageActivity.this, bundle);
                    break;
                case 180://保存网络菜单结果
                    // A missing "success" key counts as failure, and then nothing is refreshed or
                    // shown.
                    boolean success = bundle.getBoolean("success", false);
                    if (success) {
                        adapter.updateData(menuList, isEdit, selectedList);
                        T.showToast(RecipesManageActivity.this, "保存网络菜单成功");
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Only messages with what == 0 carry a device reply, which has the raw bytes under "cmd" and a
     * CMDStatu under "status"; other messages are ignored.
     */
    @Override
    public void onCmdCallBack(Message msg) {
        if (msg.what == 0) {
            Bundle bundle = msg.getData();
            byte[] cmd = bundle.getByteArray("cmd");
            CMDStatu status = (CMDStatu) bundle.getSerializable("status");

            // The product type comes from the global module info, not from deviceCode, and both
            // the short and the four-digit forms reach the same resolver. For any other type the
            // reply is dropped.
            switch (Cons.getModuleInfo().getProductType()) {
                case "5":
                case "0005":
                    P3CMDResolve p3cmdResolve = new P3CMDResolve(myHandler);
                    p3cmdResolve.resolve(status, cmd);
                    break;
                case "6":
                case "0006":
                    G3CMDResolve g3cmdResolve = new G3CMDResolve(myHandler);
                    g3cmdResolve.dispatchCommand(status, cmd);
                    break;
            }
        }

    }
    /**
     * 设备类型编码
     */
    public String deviceCode = "";

    /**
     * Order matters: controller must exist before loadMenus sends commands, and initView must run
     * before init and loadMenus, which use the views it looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipesmanage);
        // Registering this activity as a callback is what routes the device replies to
        // onCmdCallBack.
        controller = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt0Five, 0x00);
        controller.addCallback(this);
        initView();//初始化组建
        init();//初始化点击事件
        loadMenus();

        initToolbar();
        // Runs after initToolbar, so the right-hand icon stays hidden once the toolbar is set up.
        rightImage.setVisibility(View.GONE);
    }

	/**
     * 初始化点击事件
     */
    private void init() {
        titleText.setText("食谱管理");
        leftImage.setOnClickListener(click);
        gridView.setOnItemClickListener(item);
        rightText.setOnClickListener(click);
        deleteText.setOnClickListener(click);
        saveText.setOnClickListener(click);
    }

    /**
     * 点击操作事件
     */
    public View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the edit toggle, back, delete and save views, and it dispatches
            // on the view id.
            switch (v.getId()) {
                case R.id.recipesmanage_title_tv_right://编辑跟取消切换
                    // Logs an analytics event with a label per device code before the toggle;
                    // codes not listed log nothing.
                    switch (deviceCode) {
                        case "5":
                        case "0005":
                            JYUmOnlineStatistics.logEventWithParam(RecipesManageActivity.this, "P3", "CookbookManage", "Edit");
                            break;
                        case "6":
                        case "0006":
                            JYUmOnlineStatistics.logEventWithParam(RecipesManageActivity.this, "G3", "CookbookManage", "Edit");
                            break;
                        case "7":
                        case "0007":
                            JYUmOnlineStatistics.logEventWithParam(RecipesManageActivity.this, "Q1", "CookbookManage", "Edit");
                            break;
                        case "8":
                            JYUmOnlineStatistics.logEventWithParam(RecipesManageActivity.this, "K5", "CookbookManage", "Edit");
                            break;
                        case "13313":
                            JYUmOnlineStatistics.logEventWithParam(RecipesManageActivity.this, "Y_50C8", "CookbookManage", "Edit");
                            break;
                        case "9":
                            JYUmOnlineStatistics.logEventWithParam(RecipesManageActivity.this, deviceQ101Code, "CookbookManage", "Edit");
                            break;
                    }
                    // Leaving edit mode keeps the selection flags but hides the bottom bar and
                    // shows the count again. Entering it clears every flag first, so a selection
                    // never carries over from an earlier session.
                    if (isEdit) {//变为编辑
                        rightText.setText("编辑");//标题显示
                        isEdit = false;//设置为非编辑
                        adapter.updateData(menuList, isEdit, selectedList);
                        botton.setVisibility(View.GONE);//设置隐藏部分隐藏
                        textSum.setVisibility(View.VISIBLE);
                    } else {
                        rightText.setText("取消");
                        isEdit = true;
                        for (int i = 0; i < selectedList.size(); i++) {
                            selectedList.set(i, false);
                        }
                        adapter.updateData(menuList, isEdit, selectedList);
                        botton.setVisibility(View.VISIBLE);
                        textSum.setVisibility(View.GONE);
                        // Called after the reset, so both bottom buttons start out disabled with
                        // their inactive icons.
                        updateButtons();
                    }

                    break;
                case R.id.recipesmanage_title_iv_back://返回
                    // Going back starts MainActivity and finishes this screen instead of returning
                    // through the back stack; onKeyDown does the same for the hardware back key.
                    Intent intent = new Intent(RecipesManageActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.recipesmanager_tv_delete://删除
                    switch (deviceCode) {
                        case "5":
                        case "0005":
                            JYUmOnlineStatistics.logEventWithParam(RecipesManageActivity.this, "P3", "CookbookManage", "Delete");
                            break;
                        case "6":
                        case "0006":
                            JYUmOnlineStatistics.logEventWithParam(RecipesManageActivity.this, "G3", "CookbookManage", "Delete");
                            break;
                        case "7":
                        case "0007":
                            JYUmOnlineStatistics.logEventWithParam(RecipesManageActivity.this, "Q1", "CookbookManage", "Delete");
                            break;
                        case "8":
                            JYUmOnlineStatistics.logEventWithParam(RecipesManageActivity.this, "K5", "CookbookManage", "Delete");
                            break;
                        case "13313":
                            JYUmOnlineStatistics.logEventWithParam(RecipesManageActivity.this, "Y_50C8", "CookbookManage", "Delete");
                            break;
                        case "9":
                            JYUmOnlineStatistics.logEventWithParam(RecipesManageActivity.this, deviceQ101Code, "CookbookManage", "Delete");
                            break;
                    }
                    // Deletion only happens when the user confirms; cancel and the third choice do
                    // nothing.
                    DialogUtils.showConfirmDialog(RecipesManageActivity.this, "删除", "您确定要删除选中的食谱吗？", "取消", "确定", new DialogUtils.SelectCallBack() {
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
                    break;
                case R.id.recipesmanager_tv_save://保存到面板
                    switch (deviceCode) {
                        case "5":
                        case "0005":
                            JYUmOnlineStatistics.logEventWithParam(RecipesManageActivity.this, "P3", "CookbookManage", "SavetoCloudbutton");
                            break;
                        case "6":
                        case "0006":
                            JYUmOnlineStatistics.logEventWithParam(RecipesManageActivity.this, "G3", "CookbookManage", "SavetoCloudbutton");
                            break;
                    }
                    // The save handler only logs analytics for device codes 5 and 6, but
                    // saveSelected runs for every code and itself checks the device type.
                    saveSelected();
            }
        }
    };
    /**
     * 某项食谱选中点击事件
     */
    public AdapterView.OnItemClickListener item = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // In edit mode a tap flips that position's flag and refreshes the button states;
            // otherwise it opens the recipe detail by the id at the same index, which relies on
            // menuList and the adapter sharing an order.
            if (isEdit) {
                if (selectedList.get(position)) {
                    selectedList.set(position, false);
                    updateButtons();
                } else {
                    selectedList.set(position, true);
                    updateButtons();
                }
                adapter.updateData(menuList, isEdit, selectedList);
            } else {
            CommUtils.openRecipeDetail(RecipesManageActivity.this, menuList.get(position).getId());
            }
        }
    };

	/**
     * 获取控件
     */
    private void initView() {
        titleText = (TextView) findViewById(R.id.recipesmanage_title_tv_title);
        rightText = (TextView) findViewById(R.id.recipesmanage_title_tv_right);
        leftImage = (ImageView) findViewById(R.id.recipesmanage_title_iv_back);
        rightImage = (ImageView) findViewById(R.id.recipesmanage_title_iv_right);
        gridView = (android.widget.GridView) findViewById(R.id.recipesmanage_gd_list);
        textSum = (TextView) findViewById(R.id.recipesmanage_tv_sum);
        botton = (android.widget.RelativeLayout) findViewById(R.id.brecipesmanger_rl_buttom);
        deleteText = (TextView) findViewById(R.id.recipesmanager_tv_delete);
        saveText = (TextView) findViewById(R.id.recipesmanager_tv_save);
        endText = (TextView) findViewById(R.id.recipesmanager_tv_cartton);
    }

    /**
     * 添加相关数据
     */
    private void loadMenus() {
        menuDao = new MenuDAOImpl(RecipesManageActivity.this);
        // deviceCode is set here from the intent extra "devicesCode", so before loadMenus runs it
        // holds only its empty default.
        deviceCode = getIntent().getStringExtra("devicesCode");
        // Device types 6 and 5 each get two query commands, and the replies come back later
        // through onCmdCallBack; other types send nothing.
        switch (deviceCode) {//按设备类型发送查询指令
            case "6":
            case "0006":
                controller.sendCmd(CommandConst.byteTemplateLdcAt0Six);
                controller.sendCmd(CommandConst.byteTemplateGetStaticAt0Six);
                break;
            case "5":
            case "0005":
                controller.sendCmd(CommandConst.byteTemplateLdcAt0Five);
                controller.sendCmd(CommandConst.byteTemplateGetStaticAt0Five);
                break;
        }
        try {
            // An empty code gives an empty list instead of a database query.
            if (deviceCode != null && (!deviceCode.equals(""))) {
                menuList = menuDao.getByProductType(deviceCode);
            } else {
                menuList = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For these device codes the save-to-device button is hidden; it stays visible for the
        // rest, such as 5 and 6.
        if (deviceCode.equals("7") || deviceCode.equals("8") || deviceCode.equals("13313") || deviceCode.equals("4") || deviceCode.equals("2") || deviceCode.equals("12288")
                || deviceCode.equals("10240") || deviceCode.equals("11264") || deviceCode.equalsIgnoreCase("9") || deviceCode.equals("11266") || deviceCode.equals("11267")) {
            saveText.setVisibility(View.GONE);
        }
        textSum.setText("食谱总数    " + menuList.size());
        // With no recipes, the empty-state text is shown and the edit toggle and count are hidden,
        // so edit mode can't be entered.
        if (menuList.size() == 0) {
            endText.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);
            textSum.setVisibility(View.GONE);
        }
        // Built after menuList so both lists have the same length; for example 4 recipes give
        // [false, false, false, false].
        selectedList = new ArrayList<Boolean>();
        for (int i = 0; i < menuList.size(); i++) {
            selectedList.add(false);
        }
        // The adapter gets the same list objects that later updateData calls pass back in.
        adapter = new RecipesManageAdapter(RecipesManageActivity.this, menuList, isEdit, selectedList);
        gridView.setAdapter(adapter);
    }

    /**
     * 初始化 actionBar
     */
    private void initToolbar() {
        BaseToolbar baseToolbar = findViewById(R.id.title_bar);
        // Draws a 2-unit gray bottom divider and sets a white bar and status bar with black
        // subtitle text before installing the toolbar as the action bar.
        baseToolbar.setBottomDivider(getColor2(R.color.gray), 2);
        baseToolbar.setTitleMode(0);
        baseToolbar.setSubTextColor(Color.BLACK);
        baseToolbar.setBackgroundColor(getColor2(R.color.White));
        baseToolbar.setStatusBarTransparent();
        baseToolbar.setStatusBarColor(getColor2(R.color.White));
        setActionBar(baseToolbar);
    }

    /**
     * 选中删除
     */
    public void deleteSelected() {
        // Collects the id of each selected recipe so the server is told about them in one call
        // after the loop.
        List<String> idList=new ArrayList<>();
        for (int i = 0; i < menuList.size(); i++) {
            // An id is added before the database delete, so the server call includes it whatever
            // deleteById returns; any exception is swallowed and the loop moves on.
            if (selectedList.get(i)) {
                try {
                    idList.add(menuList.get(i).getId());
                    int code = menuDao.deleteById(menuList.get(i).getId());
                    if (code == 1) {
                        // A return code of 1 removes the entry from both lists. The i-- then
                        // checks the same index again, which now holds the next recipe. For
                        // example, with flags [true, true, false], index 0 is removed, i falls
                        // back to 0 and the former index 1 is checked next.
                        selectedList.remove(i);
                        menuList.remove(i);
                        i--;
                    }
                } catch (Exception e) {
                }
            }
        }
        // The button states, count and grid are refreshed once after all deletions rather than on
        // each one.
        updateButtons();
        textSum.setText("食谱总数    " + menuList.size());
        adapter.updateData(menuList, isEdit, selectedList);

        // Emptying the list also hides the bottom bar, leaving only the empty-state text, though
        // isEdit stays as it was.
        if (menuList.size() == 0) {
            endText.setVisibility(View.VISIBLE);
            textSum.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
            botton.setVisibility(View.GONE);
        }
        // The ids go out as one comma-separated string built by joinIds.
        new JYHttpDS1().sendMenuActionQuietly("delUserMenu",joinIds(idList));
    }

    /**
     * 底部按钮图标状态更新
     */
    public void updateButtons() {
        // Counts the selected flags and sets both buttons: delete needs at least one selected
        // recipe, while save needs exactly one. For example, 2 selected enables delete but
        // disables save with the inactive cloud icon.
        int count = 0;
        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i)) {
                count++;
            }
        }
        if (count > 0) {
            deleteText.setEnabled(true);
            deleteText.setCompoundDrawables(null, getIconDrawable("1"), null, null);
            if (count == 1) {
                saveText.setEnabled(true);
                saveText.setCompoundDrawables(null, getIconDrawable("0"), null, null);
            } else {
                saveText.setEnabled(false);
                saveText.setCompoundDrawables(null, getIconDrawable("2"), null, null);
            }
        } else {
            deleteText.setEnabled(false);
            deleteText.setCompoundDrawables(null, getIconDrawable("3"), null, null);
            saveText.setEnabled(false);
            saveText.setCompoundDrawables(null, getIconDrawable("2"), null, null);
        }
    }

    /**
     * Holds the index of the last selected recipe found by saveSelected; the dialog callbacks read
     * it only when the user confirms.
     */
    public int selectedIndex = 0;
    /**
     * Set in onCreate and used for all commands sent to the device.
     */
    public ControlEquiUtlis controller;
    /**
     * 保存到设备面板事件
     */
    public void saveSelected() {
        // The loop leaves selectedIndex at the highest selected position, and nothing happens
        // unless exactly one recipe is selected.
        int selectedCount = 0;
        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i)) {
                selectedIndex = i;
                selectedCount++;
            }
        }
        // An empty deviceCode skips the switch, and only device types 5 and 6 reach a save branch;
        // for any other code the method does nothing.
        if (selectedCount == 1) {
            if(!"".equals(deviceCode)){//按设备类型发送
                switch (deviceCode) {
                    case "5":
                    case "0005":
                        for (int i = 0; i < menuList.size(); i++) {
                        // For each recipe already marked with mtype "3", an overwrite dialog
                        // naming it is shown. This loop does not stop the general confirm dialog
                        // below, which always follows as well.
                        if (menuList.get(i).getMtype().equals("3")) {
                            final MenuModule m = menuList.get(i);
                            DialogUtils.showConfirmDialog(RecipesManageActivity.this, "提示", "当前网络菜单为" + m.getName() + ",您确定覆盖保存为" + menuList.get(selectedIndex).getName() + "吗？", "取消", "确定", new DialogUtils.SelectCallBack() {
                                @Override
                                public void selectYes() {
                                    // This resets the marked recipe's mtype to "1" in memory only;
                                    // it changes no database row and does not refresh the adapter.
                                    m.setMtype("1");
                                    String param = menuList.get(selectedIndex).getParam();
                                    if (null != param && (!param.equals(""))) {
                                        // The stored param is a hex string. Its bytes become the
                                        // payload of the field template, and the Ldc template is
                                        // then sent as a separate command. An empty or null param
                                        // sends nothing and shows the error toast.
                                        byte[] paramC = ConverUtils.hexStringToBytes(param);
                                        controller.sendCmd(CommandUtils.appendPayload(CommandConst.byteTemplateGetFieldAt0Five,paramC));
                                        controller.sendCmd(CommandConst.byteTemplateLdcAt0Five);
                                    } else {
                                        Toast.makeText(RecipesManageActivity.this, NETWORK_MENU_ERROR, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void selectNo() {

                                }

                                @Override
                                public void selectNormal() {

                                }
                            });
                        }
                        }
                        // Confirming sends the selected recipe's param to the device in the same
                        // two-command sequence as the overwrite path.
                        DialogUtils.showConfirmDialog(RecipesManageActivity.this, "提示", "您确定保存" + menuList.get(selectedIndex).getName() + "为网络菜单吗？", "取消", "确定", new DialogUtils.SelectCallBack() {
                            @Override
                            public void selectYes() {
                                String param = menuList.get(selectedIndex).getParam();
                                if (null != param && (!param.equals(""))) {
                                    byte[] paramC = ConverUtils.hexStringToBytes(param);
                                    controller.sendCmd(CommandUtils.appendPayload(CommandConst.byteTemplateGetFieldAt0Five,paramC));
                                    controller.sendCmd(CommandConst.byteTemplateLdcAt0Five);
                                } else {
                                    Toast.makeText(RecipesManageActivity.this, NETWORK_MENU_ERROR, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void selectNo() {
                            }

                            @Override
                            public void selectNormal() {
                            }
                        });
                    break;
                    case "6":
                    case "0006":
                        // Same flow as the type 5 branch, but using the type 6 command templates.
                        for (int i = 0; i < menuList.size(); i++) {
                            if (menuList.get(i).getMtype().equals("3")) {
                                final MenuModule m = menuList.get(i);
                                DialogUtils.showConfirmDialog(RecipesManageActivity.this, "提示", "当前网络菜单为" + m.getName() + ",您确定覆盖保存为" + menuList.get(selectedIndex).getName() + "吗？", "取消", "确定", new DialogUtils.SelectCallBack() {
                                    @Override
                                    public void selectYes() {
                                        m.setMtype("1");
                                        String param = menuList.get(selectedIndex).getParam();
                                        if (null != param && (!param.equals(""))) {
                                            byte[] paramC = ConverUtils.hexStringToBytes(param);
                                            controller.sendCmd(CommandUtils.appendPayload(CommandConst.byteTemplateGetFieldAt0Six,paramC));
                                            controller.sendCmd(CommandConst.byteTemplateLdcAt0Six);
                                        } else {
                                            Toast.makeText(RecipesManageActivity.this, NETWORK_MENU_ERROR, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void selectNo() {

                                    }

                                    @Override
                                    public void selectNormal() {

                                    }
                                });
                            }
                        }
                        // Type 6 version of the general confirm, with the field and Ldc templates
                        // for type 6.
                        DialogUtils.showConfirmDialog(RecipesManageActivity.this, "提示", "您确定保存" + menuList.get(selectedIndex).getName() + "为网络菜单吗？", "取消", "确定", new DialogUtils.SelectCallBack() {
                            @Override
                            public void selectYes() {
                                String param = menuList.get(selectedIndex).getParam();
                                if (null != param && (!param.equals(""))) {
                                    byte[] paramC = ConverUtils.hexStringToBytes(param);
                                    controller.sendCmd(CommandUtils.appendPayload(CommandConst.byteTemplateGetFieldAt0Six,paramC));
                                    controller.sendCmd(CommandConst.byteTemplateLdcAt0Six);
                                } else {
                                    Toast.makeText(RecipesManageActivity.this, NETWORK_MENU_ERROR, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void selectNo() {
                            }

                            @Override
                            public void selectNormal() {
                            }
                        });
                    break;
                }
            }
        }
    }
    /**
     * 获取图标
     *
     * @param state 状态
     * @return
     */
    private Drawable getIconDrawable(String state) {
        // The state code picks an icon: "0" gives the cloud icon, "1" the delete icon, "2" the
        // inactive cloud icon and "3" the inactive delete icon.
        Drawable icon = null;
        switch (state) {
            case "0":
                icon = getResources().getDrawable(R.drawable.icon_cloud);
                break;
            case "1":
                icon = getResources().getDrawable(R.drawable.icon_delete);
                break;
            case "2":
                icon = getResources().getDrawable(R.drawable.recipesmanger_delete_cloudh);
                break;
            case "3":
                icon = getResources().getDrawable(R.drawable.recipesmanges_delete);
                break;
        }
        // Compound drawables need bounds set before setCompoundDrawables draws them, so each icon
        // is given its own minimum size.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        return icon;
    }

    /**
     * 拼接ID
     * @param ids
     * @return
     */
    public String joinIds(List<String> ids){
        // For ["a", "b", "c"] this returns "a,b,c"; a null or empty list returns "".
        StringBuilder builder = new StringBuilder();
        if(null != ids && ids.size()>0){
            for (int i = 0; i < ids.size(); i++) {
                // A comma follows every id except the last, so the result has no trailing
                // separator.
                if (i < ids.size() - 1) {
                    builder.append(ids.get(i) + ",");
                }else {
                    builder.append(ids.get(i));
                }
            }
        }
        return builder.toString();
    }

    /**
     * 收到设备返回的食谱编号后，将对应食谱标记为网络菜单
     */
    public static void onBundleReceived(RecipesManageActivity activity, Bundle bundle) {
        // Static entry point that myHandler uses to apply a reported recipe code to this
        // activity's list.
        activity.markMenuSynced(bundle);
    }

    private void markMenuSynced(Bundle bundle) {
        String s = bundle.getString("cookbookCode");
        // Both an empty code and "00000000" are ignored.
        if (!"".equals(s) && !"00000000".equals(s)) {
            // The code arrives as hex and is compared as a decimal string; for example "0000001A"
            // becomes "26", which is matched against each recipe's getMenuCode.
            String codes = Integer.parseInt(s, 16) + "";
            for (int i = 0; i < menuList.size(); i++) {
                if (codes.equals(menuList.get(i).getMenuCode())) {
                    MenuModule m = menuList.get(i);
                    // Only a recipe with a non-null mtype that is not yet "3" is changed, so a
                    // repeated report does not trigger another redraw. Every matching recipe is
                    // marked, and the grid is redrawn after each change.
                    if (m.getMtype() != null && !m.getMtype().equals("3")) {
                        m.setMtype("3");
                        menuList.set(i, m);
                        try {
                            adapter.updateData(menuList, isEdit, selectedList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for a repeat count of 0 means a held back key fires only once; returning true
        // consumes the event so the default back handling does not also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
