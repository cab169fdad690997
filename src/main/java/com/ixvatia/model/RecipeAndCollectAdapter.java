/*
 * Binds recipe-and-collect item models to rows of a RecyclerView, using the item_menu_recipe
 * layout and a common adapter base. convert fills each recycled row with an image, up to three
 * label chips, a corner icon chosen by the item's mType, three optional texts and a split line.
 * The texts and split line follow flags that the Model constructor works out from its inputs.
 * Click handlers are attached once per view holder in onCreateViewHolder and look up the item by
 * the holder's position at click time. The list helpers that change mDatas therefore send the
 * matching notify calls, which keeps those positions in step.
 */
package com.ixvatia.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualania.ImageLoader;
import com.lorvirex.bribenex.R;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;
import com.zhy.base.adapter.recyclerview.OnItemClickListener;

import java.util.List;

public class RecipeAndCollectAdapter extends CommonAdapter<RecipeAndCollectAdapter.Model> {

  public OnItemClickListener<Model> mClickListener;
  /**
   * Called from the delete button with no null check, so it must be set through
   * setOnDeleteClickListener before any delete button can be pressed.
   */
  public OnItemDeleteListener<Model> mDeleteListener;
  /**
   * Icon resources for the corner label: index 0 for ordinary items and index 1 for items whose
   * mType is "1". When this is null or empty, convert uses a fixed drawable instead.
   */
  public int[] mDrawableLabels;


    public RecipeAndCollectAdapter(Context context, int[] drawableLabels, List<Model> datas) {
    super(context, R.layout.item_menu_recipe, datas);
    this.mDrawableLabels = drawableLabels;
  }

  @Override public void convert(ViewHolder baseViewHolder, RecipeAndCollectAdapter.Model item) {
    ImageLoader.getInstance()
        .loadImageWithSize(mContext, item.getPicUrl(), (ImageView) baseViewHolder.getView(R.id.iv_pic),
            R.drawable.normal, 6);

    LinearLayout layout = (LinearLayout) baseViewHolder.getView(R.id.layout_label);
    // Rows are recycled, so the chips added for a previous item are removed first; without this,
    // labels would pile up across binds.
    layout.removeAllViews();
    // The labels array must not be null, since its length is read directly.
    String[] strings = item.getLabels();
    // Only indexes 0 to 2 are examined, and an empty entry is skipped but still uses up one of
    // those three slots. For example, {"A","","B","C"} shows A and B only.
    for (int i = 0; i < strings.length && i < 3; i++) {
      if (TextUtils.isEmpty(strings[i])) {
        continue;
      }
      TextView tvLabel = (TextView) mInflater.inflate(R.layout.small_label_view, layout, false);
      // Full-width brackets are searched. When both are found, only the text before the opening
      // one is kept, so "Beef（200g）" shows "Beef"; half-width brackets are not matched.
      int index1 = strings[i].indexOf("（");
      int index2 = strings[i].indexOf("）");
      if (index1 != -1 && index2 != -1) { //如果含有前后小括号，只使用括号前面的文字
        String temp = strings[i].substring(0, index1);
        tvLabel.setText(temp);
      } else {
        tvLabel.setText(strings[i]);
      }
      layout.addView(tvLabel);
      if (i == 2) {
        break;  //  显示标签最多3个
      }
    }
    if (mDrawableLabels == null || mDrawableLabels.length == 0) {
      ((ImageView) baseViewHolder.getView(R.id.iv_label)).setImageResource(
          R.drawable.p3_collect_on);
    } else {
      // Index 1 is read when mType is "1", so a non-empty drawable array must then hold at least
      // two entries.
      if ("1".equals(item.getmType())){
        ((ImageView) baseViewHolder.getView(R.id.iv_label)).setImageResource(
            mDrawableLabels[1]);
      }else {
        ((ImageView) baseViewHolder.getView(R.id.iv_label)).setImageResource(
            mDrawableLabels[0]);
      }

    }

    TextView tvText1 = (TextView) baseViewHolder.getView(R.id.tv_text_first);
    TextView tvText2 = (TextView) baseViewHolder.getView(R.id.tv_text_second);
    TextView tvText3 = (TextView) baseViewHolder.getView(R.id.tv_text_third);
    if (item.isShowText1()) {
      tvText1.setVisibility(View.VISIBLE);
      tvText1.setText(item.getText1());
    } else {
      tvText1.setVisibility(View.GONE);
    }
    if (item.isShowText2()) {
      tvText2.setVisibility(View.VISIBLE);
      tvText2.setText(item.getText2());
    } else {
      // Text2 is made INVISIBLE rather than GONE, so its space is kept and neighbouring views do
      // not shift when it is hidden.
      tvText2.setVisibility(View.INVISIBLE);
    }
    if (item.isShowText3()) {
      tvText3.setVisibility(View.VISIBLE);
      tvText3.setText(item.getText3());
    } else {
      tvText3.setVisibility(View.GONE);
    }
    baseViewHolder.getView(R.id.v_split).setVisibility(item.isShowSpiltLine ? View.VISIBLE : View.GONE);
  }

  public void addDatas(List<Model> itemList) {
    // An empty list returns without any notify call; a null list would throw on size().
    if (itemList.size() == 0) {
      return;
    }
    mDatas.addAll(itemList);
    // The start index is the old size: with 10 items and 5 added, the size becomes 15 and the
    // inserted range is positions 10 to 14.
    notifyItemRangeInserted(mDatas.size() - itemList.size(), itemList.size());
  }

  public void clearAllData() {
    mDatas.clear();
    notifyDataSetChanged();
  }

  public void removeData(int position) {
    // position must be a valid index into mDatas; an out-of-range value throws from the list
    // before any notify is sent.
    mDatas.remove(position);
    notifyItemRemoved(position);
  }

  public void setOnClickListener(OnItemClickListener<Model> c) {
    this.mClickListener = c;
    // The listener is kept locally for the layout_content click handler and is also handed to the
    // base adapter's own item-click support.
    setOnItemClickListener(c);
  }

  public void setOnDeleteClickListener(OnItemDeleteListener<Model> c) {
    this.mDeleteListener = c;
  }

  @Override public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
    final ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
    // The position is read at click time rather than at creation, so a recycled holder reports the
    // item it currently shows.
    viewHolder.getView(R.id.btn_delete).setOnClickListener(v -> mDeleteListener.onDeleteClick(parent,
        v, mDatas.get(getPosition(viewHolder)), getPosition(viewHolder)));
    viewHolder.getView(R.id.layout_content).setOnClickListener(v -> {
      if (mClickListener != null) {
        mClickListener.onItemClick(parent, v, mDatas.get(getPosition(viewHolder)),
            getPosition(viewHolder));
      }
    });
    return viewHolder;
  }

  /**
   * Row data for the adapter. The show flags are computed once in the constructor, and the text
   * setters do not recompute them.
   */
  public static final class Model {

    public String mId;
    public String mPicUrl;
    public String[] mLabels;
    public String mText1;
    public String mText2;
    public String mText3;
    public String mTargetUrl;
    /**
     * Holds the constructor's type argument and is what getType returns; mType is a separate value
     * that picks the corner icon.
     */
    public String type1;
    public String mType;
    /**
     * Not set by the constructor, so it stays 0 until setIndex is called.
     */
    public int mIndex;
    public boolean isShowText1 = false;
    public boolean isShowText2 = false;
    public boolean isShowText3 = false;
    public boolean isShowSpiltLine = false;

    /**
     * 为空的文案不显示
     *
     * @param picUrl 图片url
     * @param labels 标签text
     * @param text1 文本显示1
     * @param text2 文本显示2
     * @param text3 文本显示3
     * @param targetUrl 跳转目标
     * @param id id
     */
    public Model(String picUrl, String[] labels, String text1, String text2, String text3,
        String targetUrl, String id, String type,String mType) {
      this.mPicUrl = picUrl;
      this.mLabels = labels;
      this.mTargetUrl = targetUrl;
      this.mId = id;
      this.type1 = type;
      this.mType =mType;

      // A text is stored only when it is non-empty, so for an empty input its getter returns null
      // and its show flag is false.
      if (TextUtils.isEmpty(text1)) {
        this.isShowText1 = false;
      } else {
        this.isShowText1 = true;
        this.mText1 = text1;
      }

      if (TextUtils.isEmpty(text2)) {
        this.isShowText2 = false;
      } else {
        this.isShowText2 = true;
        this.mText2 = text2;
      }

      if (TextUtils.isEmpty(text3)) {
        this.isShowText3 = false;
      } else {
        this.isShowText3 = true;
        this.mText3 = text3;
      }

      // The split line shows only when text1 and text2 are both non-blank after trim. A text of
      // spaces still sets its show flag but hides the line. A null text hides it too.
      this.isShowSpiltLine = !isShowText1 || !isShowText2
          || TextUtils.isEmpty(text1.trim()) || TextUtils.isEmpty(text2.trim()) ? false : true;
    }

    public String getPicUrl() {
      return mPicUrl;
    }

    public void setPicUrl(String picUrl) {
      this.mPicUrl = picUrl;
    }

    public String[] getLabels() {
      return mLabels;
    }

    public void setLabels(String[] labels) {
      this.mLabels = labels;
    }

    public String getText1() {
      return mText1;
    }

    public String getText2() {
      return mText2;
    }

    public String getText3() {
      return mText3;
    }

    public String getTargetUrl() {
      return mTargetUrl;
    }

    public void setTargetUrl(String targetUrl) {
      this.mTargetUrl = targetUrl;
    }

    public int getIndex() {
      return mIndex;
    }

    public void setIndex(int index) {
      this.mIndex = index;
    }

    public String getId() {
      return mId;
    }

    public void setId(String id) {
      this.mId = id;
    }

    public String getType() {
      return type1;
    }

    public void setType(String type) {
      this.type1 = type;
    }

    public String getmType() {
      return mType;
    }

    public void setmType(String mType) {
      this.mType = mType;
    }

    public boolean isShowText1() {
      return isShowText1;
    }

    public void setShowText1(boolean showText1) {
      isShowText1 = showText1;
    }

    public boolean isShowText2() {
      return isShowText2;
    }

    public void setShowText2(boolean showText2) {
      isShowText2 = showText2;
    }

    public boolean isShowText3() {
      return isShowText3;
    }

    public void setShowText3(boolean showText3) {
      isShowText3 = showText3;
    }

    public void setText1(String text1) {
      mText1 = text1;
    }

    public void setText2(String text2) {
      mText2 = text2;
    }

    public void setText3(String text3) {
      mText3 = text3;
    }

    public boolean isShowSpiltLine() {
      return isShowSpiltLine;
    }

    public void setShowSpiltLine(boolean showSpiltLine) {
      isShowSpiltLine = showSpiltLine;
    }
  }

  /**
   * Invoked by the delete button with the parent view group, the clicked button, the row's item
   * and its current position.
   */
  public interface OnItemDeleteListener<T> {

    void onDeleteClick(ViewGroup parent, View view, T t, int position);
  }
}
