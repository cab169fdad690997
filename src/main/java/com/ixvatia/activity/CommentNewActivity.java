/*
 * Lists comments and lets the user post one, in one of two modes chosen by the launching extras.
 * With "menu_id" it shows recipe comments loaded in pages of ten, with pull to refresh and load
 * more; with "code" it shows short comments fetched in a single request, with load more turned
 * off. onCreate reads the extras, creates only the list for the active mode, then builds views
 * that all branch on which of menuId and commentCode is non-null. If both are set, the code-mode
 * adapter and listener are installed last and replace the recipe ones. CommentNewPresenter
 * performs the requests and calls back through the ICommentNewActivity methods to clear, fill,
 * count and finish loading.
 */
package com.ixvatia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorvirex.bribenex.R;
import com.ixvatia.activity.iview.ICommentNewActivity;
import com.ixvatia.adapter.ErrorAdapter;
import com.ixvatia.adapter.RecipeComment2Adapter;
import com.ixvatia.adapter.RecipeCommentAdapter;
import com.ixvatia.data.HTComment;
import com.ixvatia.data.RecipeCommentData;
import com.ixvatia.presenter.CommentNewPresenter;
import com.ixvatia.util.Cons;
import com.ixvatia.widget.BaseToolbar;
import com.mirkowu.statusbarutil.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CommentNewActivity extends JyActivity implements ICommentNewActivity {

    public RecyclerView recyclerView;
    public TextView countTextView;
    public RecipeCommentAdapter recipeAdapter;
    public RecipeComment2Adapter shortCommentAdapter;
    public TextView commentEntry;

    public boolean refreshing;
    public CommentNewPresenter presenter;

    /**
     * Only the list for the active mode is created and the other stays null, so every use is
     * guarded by a check of the matching id.
     */
    public List<RecipeCommentData.CommentDetial> recipeComments;
    public ArrayList<HTComment.ItemsBean> shortComments;
    /**
     * The range sent to the presenter. Refresh resets it to 0 and 10 in recipe mode, and to 0 and
     * Integer.MAX_VALUE in code mode.
     */
    public int pageStart;
    public int pageSize;
    public String menuId;
    public String commentCode;

    public SmartRefreshLayout refreshLayout;
    public BottomSheetDialog commentDialog;
    public EditText commentEditText;
    public Button sendButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_comment);
        // Either extra may be missing. With neither, no list, adapter, listener or request is set
        // up, and only the toolbar and the entry field appear.
        this.menuId = getIntent().getStringExtra("menu_id");
        this.commentCode = getIntent().getStringExtra("code");
        if (menuId != null) {
            this.recipeComments = new ArrayList<>();
        }
        if (commentCode != null) {
            this.shortComments = new ArrayList<>();
        }
        this.presenter = new CommentNewPresenter(this);
        this.initView();
        loadInitialComments();
    }

    private void initView() {
        final BaseToolbar toolbar = findViewById(R.id.basetoolbar);
        setupToolbar(toolbar);
        recyclerView = findViewById(R.id.rv_comment);
        initRecyclerView();
        refreshLayout = findViewById(R.id.srl_comment);
        // The header is inflated with recyclerView as its parent for layout params but is not
        // attached here; setCommentCount adds it as an adapter header later.
        final View textview = LayoutInflater.from(this).inflate(R.layout.textview, recyclerView, false);
        countTextView = (TextView) textview;
        setupRefreshListeners();
        // Tapping the entry field opens the comment sheet. The field itself only carries the draft
        // text between openings.
        commentEntry = findViewById(R.id.tv_comment);
        commentEntry.setOnClickListener(v -> showCommentDialog());
    }

    private void loadInitialComments() {
        // Uses the same first-page values as onRefresh, so the first load counts as a refresh and
        // onLoadFinished closes the refresh indicator.
        this.pageStart = 0;
        this.pageSize = 10;
        this.refreshing = true;
        if (this.menuId != null) {
            this.presenter.loadRecipeComments(this.menuId, 0, 10, true);
        }
        if (this.commentCode != null) {
            // Integer.MAX_VALUE as the range end asks for every short comment in one request, and
            // this mode turns load more off in setupRefreshListeners.
            this.presenter.loadComments(this.commentCode, this.pageStart, Integer.MAX_VALUE, refreshing);
        }
    }

    private void initRecyclerView() {
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.jy_line_divider));
        this.recyclerView.addItemDecoration(itemDecoration);
        if (this.menuId != null) {
            this.recipeAdapter = new RecipeCommentAdapter(R.layout.listview_recipe_comment_item, this.recipeComments);
            this.recyclerView.setAdapter(this.recipeAdapter);
        }
        if (this.commentCode != null) {
            this.shortCommentAdapter = new RecipeComment2Adapter(R.layout.listview_recipe_comment_item, this.shortComments);
            this.recyclerView.setAdapter(this.shortCommentAdapter);
        }
    }

    private void setupRefreshListeners() {
        if (this.menuId != null) {
            refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
                @Override
                public void onLoadmore(RefreshLayout refreshLayout) {
                    // Continues after the comments already held. E.g. with 20 held this passes 20
                    // and 30. The request is marked as not a refresh.
                    pageStart = recipeComments.size();
                    pageSize = recipeComments.size() + 10;
                    refreshing = false;
                    presenter.loadRecipeComments(menuId, pageStart, pageSize, refreshing);
                }

                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    pageStart = 0;
                    pageSize = 10;
                    refreshing = true;
                    presenter.loadRecipeComments(menuId, pageStart, pageSize, refreshing);
                }
            });
        }
        if (this.commentCode != null) {
            refreshLayout.setEnableLoadmore(false);
            refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
                @Override
                public void onLoadmore(RefreshLayout refreshLayout) {

                }

                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    pageStart = 0;
                    pageSize = Integer.MAX_VALUE;
                    refreshing = true;
                    presenter.loadComments(commentCode, pageStart, pageSize, refreshing);
                }
            });
        }
    }

    private void showCommentDialog() {
        commentDialog = new BottomSheetDialog(this, R.style.DialogStyle);
        commentDialog.setCanceledOnTouchOutside(true);
        // Inflated with a null parent because the dialog supplies its own container.
        final View rootView = LayoutInflater.from(this).inflate(R.layout.layout_comment_fragment_dialog, null);
        commentEditText = rootView.findViewById(R.id.et_comment_content);
        ConstraintLayout layout = rootView.findViewById(R.id.cl_sheet_dialog);

        sendButton = rootView.findViewById(R.id.btn_sent);
        commentDialog.setContentView(rootView);
        prepareCommentEditText();
        // Shows the keyboard as the sheet opens and resizes the window to fit above it. getWindow
        // must be non-null, otherwise requireNonNull throws.
        Objects.requireNonNull(commentDialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        commentDialog.show();

        sendButton.setOnClickListener(v -> {
            // A missing user, or a sourcetype of "-1", counts as logged out; in that case the
            // handler only shows a please-log-in toast.
            if (Cons.userInfo == null ||Cons.userInfo.getSourcetype().equals("-1")){
                com.ixvatia.util.T.showToast(CommentNewActivity.this,"请先登录");
            }else {
                String cmt = commentEditText.getText().toString();
                // Empty text is ignored without any message.
                if (!TextUtils.isEmpty(cmt)) {
                    // Stays disabled until the presenter calls hideProgress, which blocks
                    // double sends.
                    sendButton.setEnabled(false);
                    // Recipe mode sends the text through reportComment with the menu id, and code
                    // mode sends it through deleteComment with the code.
                    if (menuId != null) {
                        presenter.reportComment(cmt, menuId);
                    }
                    if (commentCode != null) {
                        presenter.deleteComment(cmt, commentCode);
                    }
                }
            }
        });

        // Cancelling the sheet, by touching outside or through onOperationSuccess, copies the
        // typed text back into the entry field. prepareCommentEditText then restores that draft
        // the next time the sheet opens.
        commentDialog.setOnCancelListener(dialog -> commentEntry.setText(commentEditText.getText().toString()));
    }

    private void prepareCommentEditText() {
        commentEditText.setFocusable(true);
        commentEditText.setFocusableInTouchMode(true);
        commentEditText.requestFocus();
        commentEditText.setText(commentEntry.getText());
        // Puts the cursor after the restored draft, for example at position 12 for a 12-character
        // draft.
        commentEditText.setSelection(commentEntry.getText().length());
    }

    @Override
    public void showMessage(String msg) {
        com.ixvatia.util.T.showToast(this, msg);
    }

    @Override
    public void onLoadFinished() {
        // Branches on refreshing. Only the initial load and the pull handlers set it true, and
        // onLoadmore and onNoMoreData set it false.
        if (refreshing) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void showEmptyView() {
        // Binding an ErrorAdapter with no data replaces the list adapter and shows the no-messages
        // layout. showRecipeComments and showComments swap the real adapter back when data
        // arrives.
        final BaseQuickAdapter<String, BaseViewHolder> adapter = new ErrorAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.info_no_msg_layout, recyclerView, false));
        adapter.setNewData(null);
    }

    @Override
    public void resetLoadMore() {
        // Removes the count header so the header-count check in setCommentCount lets it be added
        // again.
        if (menuId != null) {
            recipeAdapter.removeAllHeaderView();
        }
        if (commentCode != null) {
            shortCommentAdapter.removeAllHeaderView();
        }
    }

    @Override
    public void showRecipeComments(List<RecipeCommentData.CommentDetial> list) {
        if (recyclerView.getAdapter() instanceof ErrorAdapter) {
            // Restores the recipe adapter if showEmptyView had replaced it.
            recyclerView.swapAdapter(recipeAdapter, false);
        }
        // Appends rather than replaces, so for a refresh resetList must run first or the new page
        // lands after the old items.
        recipeComments.addAll(list);
        recipeAdapter.notifyDataSetChanged();

    }

    @Override
    public void showComments(List<HTComment.ItemsBean> comments) {
        if (recyclerView.getAdapter() instanceof ErrorAdapter) {
            recyclerView.swapAdapter(shortCommentAdapter, false);
        }
        shortComments.addAll(comments);
        shortCommentAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCommentCount(int count) {
        // Shows the total as 评论(n), for example 评论(7) for seven comments. The header count check
        // keeps the view from being added twice.
        countTextView.setText("评论(" + count + ")");
        if (menuId != null && recipeAdapter.getHeaderLayoutCount() == 0) {
            recipeAdapter.addHeaderView(countTextView);
        }
        if (commentCode != null && shortCommentAdapter.getHeaderLayoutCount() == 0) {
            shortCommentAdapter.addHeaderView(countTextView);
        }
    }

    @Override
    public void onOperationSuccess() {
        // Clearing the text before cancel makes the cancel listener copy an empty string into the
        // entry field, which wipes the draft. autoRefresh then runs the registered onRefresh
        // handler and reloads from the start.
        commentEditText.setText("");
        commentDialog.cancel();
        refreshLayout.autoRefresh();
    }

    @Override
    public void resetList() {
        if (menuId != null) {
            recipeComments.clear();
        }
        if (commentCode != null) {
            shortComments.clear();
        }
    }

    @Override
    public void hideProgress() {
        // Re-enables the send button that the click handler disabled.
        sendButton.setEnabled(true);
    }

    @Override
    public void onNoMoreData() {
        this.refreshing = false;
    }

    @Override
    public void finish() {
        // Every call returns result code 1000, including the one from the toolbar back icon. In
        // code mode the "commend" extra carries the number of short comments held, as a string.
        final Intent i = new Intent();
        if (commentCode != null) {
            i.putExtra("commend", String.valueOf(shortComments.size()));
        }
        setResult(1000, i);
        super.finish();
    }

    private void setupToolbar(BaseToolbar toolbar) {
        toolbar.setTitle("评论");
        toolbar.addLeftImage(R.drawable.back_icon, v -> finish());
        // Dark status bar icons over a transparent bar, with the layout drawn behind it.
        StatusBarUtil.setLightMode(this);
        toolbar.setTitleMode(0);
        toolbar.setSubTextColor(Color.BLACK);
        toolbar.setStatusBarTransparent();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setActionBar(toolbar);
    }
}
