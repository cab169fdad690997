/*
 * Binds home feed entries, each with a title, creation time, resized image, a row of tag chips and
 * either vote bars or comment lines. Tags are split on commas, and one particular tag reveals the
 * vote label instead of becoming a chip. When an entry has vote options, each bar gets a
 * MyOnClickListener that sends the vote through JYHttpDS1 and, on success, updates the entry's
 * counts in memory and rebinds the whole list.
 */
package com.ixvatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualania.ImageLoader;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.widget.HomeVoteBar;
import com.ixvatia.data.HomeCommentList;
import com.ixvatia.data.HomeList;
import com.ixvatia.data.HomeVoteList;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.util.T;
import com.ixvatia.util.UIUtil;

import java.util.List;

import lorvirex.com.akdevice.R;

public class V4HomeAdapter extends BaseQuickAdapter<HomeList, BaseViewHolder> {

    public Context context;

    public V4HomeAdapter(Context context, int layoutResId, List<HomeList> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeList item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(com.lorvirex.bribenex.R.id.tv_create_time, item.getCdtime());
        // The image URL is rewritten by UIUtil.getResizedImageUrl using the y145 dimension
        // converted to pixels, with any fraction dropped by the int cast.
        ImageLoader.getInstance().loadImageWithSize(context, UIUtil.getResizedImageUrl(item.getImageUrl(), (int) context.getResources().getDimension(com.lorvirex.bribenex.R.dimen.y145)),
                (ImageView) helper.getView(com.lorvirex.bribenex.R.id.iv_pic), com.lorvirex.bribenex.R.drawable.normal, 6);

        LinearLayout linearTag = (LinearLayout) helper.getView(com.lorvirex.bribenex.R.id.linear_tag);
        // The tag chips, vote label and vote or comment rows are all rebuilt on every bind,
        // because a recycled item still holds the children added for its previous entry.
        linearTag.removeAllViews();
        // In BaseViewHolder setGone(id, false) hides the view and true shows it, so the vote label
        // starts hidden and only the vote tag turns it on.
        helper.setGone(com.lorvirex.bribenex.R.id.tv_vote, false);
        if (item.getTag() != null && !item.getTag().equals("")) {
            // For example the tag text "hot,new" becomes two chips in that order, while "a,,b"
            // yields an empty middle piece that becomes an empty chip.
            String[] strings = item.getTag().split(",");
            for (String str : strings) {
                if (str.equals("投票")) {
                    helper.setGone(com.lorvirex.bribenex.R.id.tv_vote, true);
                } else {
                    TextView textView = (TextView) LayoutInflater.from(context).inflate(com.lorvirex.bribenex.R.layout.v4main_item_tag, linearTag, false);
                    textView.setText(str);
                    linearTag.addView(textView);
                }
            }
        }

        LinearLayout linear = (LinearLayout) helper.getView(kitchen.appliance.ak_oven.R.id.linear);
        linear.removeAllViews();
        // Vote options take precedence: comments are shown only when the vote list is null or
        // empty.
        if (item.getVoteList() != null && item.getVoteList().size() > 0) {
            for (int i = 0; i < item.getVoteList().size(); i++) {
                final HomeVoteList voteItem = (HomeVoteList) item.getVoteList().get(i);
                HomeVoteBar homeVoteBar = (HomeVoteBar) LayoutInflater.from(context).inflate(com.lorvirex.bribenex.R.layout.v4main_item_vote, linear, false);
                // A bar is marked as voted when the entry's stored vote option equals this
                // option's id.
                if (item.getVoteOption() != null && !item.getVoteOption().equals("") && item.getVoteOption().equals(voteItem.getId())) {
                    homeVoteBar.setIsVote(true);
                }
                // Each bar gets its own listener holding the entry and this option, so a click
                // acts on the option it belongs to.
                homeVoteBar.setOnClickListener(new MyOnClickListener(item, voteItem));
                // The last argument is the option's vote count followed by a fixed suffix, used as
                // display text.
                homeVoteBar.setParam(voteItem.getVoteSum(), voteItem.getVoteNum(), voteItem.getName(), voteItem.getVoteNum() + "票");
                linear.addView(homeVoteBar);
            }
        } else if (item.getCommentList() != null && item.getCommentList().size() > 0) {
            for (int i = 0; i < item.getCommentList().size(); i++) {
                HomeCommentList commentitem = (HomeCommentList) item.getCommentList().get(i);
                View view = LayoutInflater.from(context).inflate(com.lorvirex.bribenex.R.layout.v4main_item_comment, linear, false);
                TextView textView = view.findViewById(com.lorvirex.bribenex.R.id.tv_comment_content);
                // Each line shows the user name, a full-width colon and the comment content.
                textView.setText(commentitem.getUserName() + "： " + commentitem.getContent());
                linear.addView(view);
            }
        }

    }

    /**
     * Holds the entry and option for one vote bar; it is an inner class so its callbacks can reach
     * context and notifyDataSetChanged.
     */
    public class MyOnClickListener implements View.OnClickListener {
        public HomeList homeList;
        public HomeVoteList voteItem;

        private MyOnClickListener(HomeList homeList, HomeVoteList voteItem) {
            this.homeList = homeList;
            this.voteItem = voteItem;
        }

        @Override
        public void onClick(View view) {
            // A stored vote option means this entry was already voted on, so the click stops
            // before any request is sent.
            if (homeList.getVoteOption() != null && !homeList.getVoteOption().equals("")) {
                T.showToast(context, "亲，您已经投过票了！");
                return;
            }
            // A new JYHttpDS1 is created per click, and the result comes back through the callback
            // below.
            JYHttpDS1 jyHttpDS1 = new JYHttpDS1();
            jyHttpDS1.setVote(voteItem.getId(), homeList.getId(), new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
                @Override
                public void Success(BaseResult<Object> data) {
                    // A null result is handled before getCode is called on it.
                    if (data == null) {
                        T.showToast(context, "服务器异常");
                        return;
                    }
                    // Code 0 is success; the local model is updated to match, so the list shows
                    // the vote without fetching the entry again.
                    if (data.getCode() == 0) {
                        T.showToast(context, "投票成功");
                        homeList.setVoteOption(voteItem.getId());
                        // The chosen option gains one vote and every option's total rises by one;
                        // with options at 3 and 2 out of 5, voting for the second gives 3 and 3
                        // out of 6.
                        voteItem.setVoteNum(voteItem.getVoteNum() + 1);
                        for (int i = 0; i < homeList.getVoteList().size(); i++) {
                            ((HomeVoteList) homeList.getVoteList().get(i)).setVoteSum(((HomeVoteList) homeList.getVoteList().get(i)).getVoteSum() + 1L);
                        }
                        // notifyDataSetChanged rebinds every item, which runs convert again and
                        // marks this entry's chosen bar as voted.
                        notifyDataSetChanged();
                    } else if (data.getCode() == 10018) {
                        T.showToast(context, "亲，您已经投过票了！");
                    } else {
                        T.showResultError(context, data);

                    }

                }

                @Override
                public void failed(String message) {
                    T.showToast(context, "网络异常，投票失败");
                }
            });

        }
    }
}
