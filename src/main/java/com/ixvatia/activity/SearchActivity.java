/*
 * Runs a recipe search screen that shows a home layout of hot words, history and popular recipes
 * until a search replaces it with a result list. The search button, the keyboard search action, a
 * hot word, a history row and speech recognition all end in search. That method puts the keyword
 * into the text box and requests matches with the fixed paging arguments 0 and "20", plus the
 * optional dcode. The home data comes from two separate requests sent only from onCreate. The back
 * key first returns from results to the home layout before it leaves.
 */
package com.ixvatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.toast.ToastUtils;
import com.lorvirex.bribenex.R;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.fragment.WeexRecipeDetailActivity;
import com.ixvatia.adapter.HistorySearchListAdapter;
import com.ixvatia.adapter.SearchAdapter;
import com.ixvatia.adapter.SearchGridviewAdapter;
import com.ixvatia.data.SearchInfo;
import com.ixvatia.data.SearchTab;
import com.ixvatia.data.jsondata.DataMenuListBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.util.speechutils.ButtonListener;
import com.ixvatia.util.speechutils.SpeechUnderstanderUtil;
import com.qualania.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索食谱：热门搜索词、热门食谱、历史搜索，输入或按住话筒说出关键词后按 dcode（可选，设备型号）搜索，点结果打开食谱详情。
 */
public class SearchActivity extends JyActivity implements SpeechUnderstanderUtil.SpeechCallback {
    /**
     * Callers pass the device code under this key; when it is absent, dcode stays null, searches
     * send null, and openRecipe adds no dcodes extra.
     */
    public static final String EXTRA_DCODE = "dcode";
    private String dcode;
    private EditText searchText;
    private View homeLayout;
    /**
     * The home lists are final and shared with their adapters, so the load callbacks clear and
     * refill them in place and then notify.
     */
    private final List<SearchInfo> hotWords = new ArrayList<>();
    private final List<SearchInfo> histories = new ArrayList<>();
    private final List<SearchInfo> popular = new ArrayList<>();
    private SearchAdapter hotAdapter;
    private HistorySearchListAdapter historyAdapter;
    private SearchGridviewAdapter popularAdapter;
    private BaseQuickAdapter<DataMenuListBean.MenuListItem, BaseViewHolder> resultAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        dcode = getIntent().getStringExtra(EXTRA_DCODE);
        searchText = findViewById(R.id.et_search);
        homeLayout = findViewById(R.id.ll_search_home);
        ((ImageView) findViewById(R.id.iv_search_back)).setOnClickListener(v -> finish());
        findViewById(R.id.tv_search).setOnClickListener(v -> search(searchText.getText().toString()));
        // Only the IME search action triggers a search and consumes the event; other actions
        // return false.
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(searchText.getText().toString());
                return true;
            }
            return false;
        });

        RecyclerView hotView = findViewById(R.id.rv_search_hot);
        hotView.setLayoutManager(new GridLayoutManager(this, 3));
        hotAdapter = new SearchAdapter(R.layout.item_search_hot, hotWords);
        // Hot words and history rows pass different fields to search: getKeyword for a hot word,
        // getMname for a history row.
        hotAdapter.setOnItemClickListener((adapter, view, position) -> search(hotWords.get(position).getKeyword()));
        hotView.setAdapter(hotAdapter);

        ListView historyView = findViewById(R.id.lv_search_history);
        historyAdapter = new HistorySearchListAdapter(this, histories);
        historyView.setAdapter(historyAdapter);
        historyView.setOnItemClickListener((parent, view, position, id) -> search(histories.get(position).getMname()));

        GridView popularView = findViewById(R.id.gv_search_popular);
        popularAdapter = new SearchGridviewAdapter(this, popular);
        popularView.setAdapter(popularAdapter);
        // Popular items skip the search and open the recipe directly by its menu id.
        popularView.setOnItemClickListener((parent, view, position, id) -> openRecipe(popular.get(position).getMenuid()));

        RecyclerView resultView = findViewById(R.id.rv_search_result);
        resultView.setLayoutManager(new LinearLayoutManager(this));
        // The result adapter starts empty, only search or back replace its data, and images show a
        // placeholder drawable.
        resultAdapter = new BaseQuickAdapter<DataMenuListBean.MenuListItem, BaseViewHolder>(R.layout.item_search_result, new ArrayList<>()) {
            @Override
            public void convert(BaseViewHolder helper, DataMenuListBean.MenuListItem item) {
                helper.setText(R.id.tv_search_result_name, item.name);
                ImageLoader.getInstance().displayImageWithPlaceholder(mContext, item.imgurl, (ImageView) helper.getView(R.id.iv_search_result_pic), R.drawable.home_content1);
            }
        };
        // Position indexes the adapter's current data, which setNewData swaps on each search and
        // on back.
        resultAdapter.setOnItemClickListener((adapter, view, position) -> openRecipe(resultAdapter.getData().get(position).id));
        resultView.setAdapter(resultAdapter);
        findViewById(R.id.startspeech).setOnTouchListener(new ButtonListener());
        SpeechUnderstanderUtil.getInstance().initWithEditText(this, searchText, (FrameLayout) findViewById(R.id.fl_search_container));
        loadSearchHome();
    }

    /** 语音识别出的文字：关掉识别浮层后直接搜索 */
    @Override
    public void onSuccess(String content) {
        SpeechUnderstanderUtil.getInstance().removeSearchLayout();
        // Recognised text takes the same path as typed text, so blank speech still gets the
        // empty-keyword toast.
        search(content);
    }

    /**
     * A cancelled recognition leaves the field and the view unchanged.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onDestroy() {
        // Releases the shared speech helper before the activity's own teardown.
        SpeechUnderstanderUtil.getInstance().release();
        super.onDestroy();
    }

    private void loadSearchHome() {
        // The two home requests are independent and may finish in either order; each touches only
        // its own lists, and a failure or non-zero code leaves that section unchanged.
        new JYHttpDS1().getSearchHistory(new JYHttpDS1.LorvirexCallBack<BaseResult<SearchTab>>() {
            @Override
            public void Success(BaseResult<SearchTab> result) {
                // Code 0 with non-null data counts as success; a null list or hisSeach leaves that
                // list empty after the clear.
                if (result != null && result.getCode() == 0 && result.getData() != null) {
                    hotWords.clear();
                    histories.clear();
                    if (result.getData().getList() != null) hotWords.addAll(result.getData().getList());
                    if (result.getData().getHisSeach() != null) histories.addAll(result.getData().getHisSeach());
                    hotAdapter.notifyDataSetChanged();
                    historyAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failed(String msg) {
            }
        });
        new JYHttpDS1().getPopularSearch(new JYHttpDS1.LorvirexCallBack<BaseResult<List<SearchInfo>>>() {
            @Override
            public void Success(BaseResult<List<SearchInfo>> result) {
                if (result != null && result.getCode() == 0 && result.getData() != null) {
                    popular.clear();
                    popular.addAll(result.getData());
                    popularAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failed(String msg) {
            }
        });
    }

    /** 搜索关键词，结果替换首页内容显示；关键词为空时提示 */
    public void search(String keyword) {
        // Rejects null, empty and whitespace-only input, e.g. "  " trims to empty and only shows
        // the toast; the server gets the trimmed keyword.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            ToastUtils.show("请输入搜索内容");
            return;
        }
        // Writes the keyword into the field only when it differs, so a hot word, history row or
        // speech result shows what was searched.
        if (!keyword.equals(searchText.getText().toString())) {
            searchText.setText(keyword);
        }
        new JYHttpDS1().searchMenu(keyword.trim(), dcode, 0, "20", new JYHttpDS1.LorvirexCallBack<BaseResult<DataMenuListBean>>() {
            @Override
            public void Success(BaseResult<DataMenuListBean> result) {
                // A null reply shows a generic failure, and a non-zero code shows the server's
                // message; neither changes the layout.
                if (result == null || result.getCode() != 0) {
                    ToastUtils.show(result == null ? "搜索失败" : result.getMsg());
                    return;
                }
                // Missing data or an empty list still hides home and empties the results, so the
                // user sees an empty result page that back can undo.
                List<DataMenuListBean.MenuListItem> list = result.getData() == null ? null : result.getData().list;
                if (list == null || list.isEmpty()) {
                    ToastUtils.show("没有找到相关食谱");
                }
                homeLayout.setVisibility(View.GONE);
                resultAdapter.setNewData(list == null ? new ArrayList<>() : list);
            }

            @Override
            public void failed(String msg) {
                // A network failure keeps whatever view was showing, home or earlier results.
                ToastUtils.show("网络异常");
            }
        });
    }

    private void openRecipe(String recipeId) {
        Intent intent = new Intent(this, WeexRecipeDetailActivity.class);
        intent.putExtra("recipeId", recipeId);
        // dcodes is added only when a device code was given.
        if (dcode != null) {
            intent.putExtra("dcodes", dcode);
        }
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Closes any speech dialog before deciding what back does.
        SpeechUnderstanderUtil.getInstance().dismissDialog();
        // 正在显示搜索结果时，返回键先回到搜索首页
        if (homeLayout.getVisibility() != View.VISIBLE) {
            homeLayout.setVisibility(View.VISIBLE);
            resultAdapter.setNewData(new ArrayList<>());
            return;
        }
        // Leaves only when the home layout is already visible.
        super.onBackPressed();
    }
}
