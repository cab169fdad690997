/*
 * A custom view that pairs a primary list of group names with a secondary list of grouped items,
 * plus a sticky header above the secondary list. setData builds both adapters, derives the group
 * names and header positions, and appends a trailing item, so it must run before the listener,
 * grid and adapter accessors. Tapping a group scrolls the secondary list to that group's header
 * through headerPositions. Scrolling the secondary list moves and renames the sticky header, then
 * selects and scrolls to the matching group in the primary list. The scroll handling shares
 * currentGroupPosition, currentGroup and headerOffset.
 */
package com.ixvatia.linkagerecyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirex.bribenex.R;
import com.ixvatia.linkagerecyclerview.adapter.LinkagePrimaryAdapter;
import com.ixvatia.linkagerecyclerview.adapter.LinkageSecondaryAdapter;
import com.ixvatia.linkagerecyclerview.bean.BaseGroupedItem;
import com.ixvatia.linkagerecyclerview.bean.DefaultGroupedItem;
import com.ixvatia.linkagerecyclerview.contract.ILinkagePrimaryAdapterConfig;
import com.ixvatia.linkagerecyclerview.contract.ILinkageSecondaryAdapterConfig;
import com.ixvatia.linkagerecyclerview.defaults.DefaultLinkagePrimaryAdapterConfig;
import com.ixvatia.linkagerecyclerview.defaults.DefaultLinkageSecondaryAdapterConfig;
import com.ixvatia.linkagerecyclerview.manager.RecyclerViewScrollHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the item payload type carried by each non-header grouped item.
 */
public class LinkageRecyclerView<T extends BaseGroupedItem.ItemInfo> extends RelativeLayout {

    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;

    public LinearLayoutManager primaryLayoutManager;
    public LinearLayoutManager secondaryLayoutManager;

    /**
     * Header names in list order, so index i here matches index i in headerPositions.
     */
    public List<String> groupNames;
    /**
     * Indices of header items in groupedItems. The primary click handler uses the clicked row's
     * position as an index into this list.
     */
    public List<Integer> headerPositions=new ArrayList<>();
    /**
     * A copy of the caller's items plus one trailing non-header item appended by setData.
     */
    public List<BaseGroupedItem<T>> groupedItems;

    public LinkagePrimaryAdapter primaryAdapter;
    public LinkageSecondaryAdapter secondaryAdapter;

    public RecyclerView primaryRecyclerView;
    public RecyclerView secondaryRecyclerView;
    public TextView headerTextView;
    public FrameLayout headerContainer;
    public LinearLayout linkageLayout;

    /**
     * Measured height of the sticky header. It stays 0 until the first scroll-state change and is
     * refreshed on every later one.
     */
    public int headerOffset;
    /**
     * Position of the first visible secondary item last handled. setData resets it to 0.
     */
    public int currentGroupPosition;
    /**
     * Group name currently shown in the sticky header. It is compared on scroll so the primary
     * selection only moves when the group changes.
     */
    public String currentGroup;

    public Context context;
    /**
     * Read at click time, so changing it affects the next primary tap without rebuilding anything.
     */
    public boolean smoothScroll=true;

    public LinkageSecondaryAdapter getSecondaryAdapter() {
        return secondaryAdapter;
    }

    public boolean isGridEnabled() {
        // secondaryAdapter only exists after setData, so calling this earlier throws.
        return secondaryAdapter.isGridMode();
    }

    public boolean isSmoothScroll() {
        return smoothScroll;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    /**
     * Every constructor inflates the layout.
     */
    public LinkageRecyclerView(Context context) {
        super(context);
        initView(context, null);
    }

    public LinkageRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * The layout is inflated with this view as its parent, so the found views are children of it.
     * The sticky header text view is not part of this layout; initHeaderView adds it later from
     * the secondary config.
     */
    private void initView(Context context, @Nullable AttributeSet attrs) {
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.layout_linkage_view,this);
        primaryRecyclerView=findViewById(R.id.rv_primary);
        secondaryRecyclerView=findViewById(R.id.rv_secondary);
        headerContainer=findViewById(R.id.header_container);
        linkageLayout=findViewById(R.id.linkage_layout);
    }

    public LinkagePrimaryAdapter getPrimaryAdapter() {
        return primaryAdapter;
    }

    public LinkageRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * The adapters are built from the fields' previous groupNames and groupedItems, which are null
     * on the first call. setData then fills them through initData.
     */
    private void initAdapters(ILinkagePrimaryAdapterConfig primaryAdapterConfig, ILinkageSecondaryAdapterConfig secondaryAdapterConfig){

        primaryAdapter=new LinkagePrimaryAdapter(groupNames, primaryAdapterConfig,
                (holder, groupName) -> {
            if(isSmoothScroll())
                RecyclerViewScrollHelper.scrollToPositionSmooth(secondaryRecyclerView,LinearSmoothScroller.SNAP_TO_START,headerPositions.get(holder.getAdapterPosition()));
            else {
                secondaryLayoutManager.scrollToPositionWithOffset(headerPositions.get(holder.getAdapterPosition()), 0);
            }
        });
        primaryLayoutManager=new LinearLayoutManager(context);
        primaryRecyclerView.setLayoutManager(primaryLayoutManager);

        primaryRecyclerView.setAdapter(primaryAdapter);

        secondaryAdapter=new LinkageSecondaryAdapter(groupedItems,secondaryAdapterConfig);

        // Must follow the adapter's creation, because initLayoutManager reads the adapter's grid
        // mode and span count.
        initLayoutManager();

        secondaryRecyclerView.setAdapter(secondaryAdapter);
    }

    private int dpToPx(Context context,float dp){
        // Rounds to the nearest pixel: 11dp at density 1.5 gives 16.5 plus 0.5, which truncates to
        // 17.
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setData(List<BaseGroupedItem<T>> items, ILinkagePrimaryAdapterConfig linkagePrimaryAdapterConfig, ILinkageSecondaryAdapterConfig linkageSecondaryAdapterConfig){

        initAdapters(linkagePrimaryAdapterConfig,linkageSecondaryAdapterConfig);

        // A null items list leaves only the trailing item, with a null group.
        groupedItems=new ArrayList<>();
        if(items!=null) groupedItems.addAll(items);
        List<String> secondaryGroupNames=new ArrayList<>();
        // The loop overwrites this on every header, so it ends as the last header's name, or null
        // if there are none.
        String current_header = null;
        if(groupedItems!=null && groupedItems.size()>0){
            for(BaseGroupedItem<T> groupItem:groupedItems){
                if(groupItem.isHeader){
                    secondaryGroupNames.add(groupItem.header);
                    current_header=groupItem.header;
                }
            }
        }

        // The list object is cleared in place rather than replaced, so a reference returned
        // earlier by getHeaderPositions still sees the new positions.
        if(headerPositions!=null) headerPositions.clear();
        else headerPositions=new ArrayList<>();

        // Starts the sticky header logic from the top item of the new data.
        currentGroupPosition=0;

        if(groupedItems!=null){
            for(int i=0;i<groupedItems.size();i++){
                if(groupedItems.get(i).isHeader)
                    headerPositions.add(i);
            }
        }

        // trailing item carrying the last group's name
        DefaultGroupedItem.ItemInfo lastInfo=new DefaultGroupedItem.ItemInfo(null, current_header);
        DefaultGroupedItem groupedItem=new DefaultGroupedItem(lastInfo);
        // This appends to a copy of the caller's list. The
        // appended item is not a header, so headerPositions stays valid. In grid mode its empty
        // title and set group give it a full row.
        groupedItems.add((BaseGroupedItem<T>) (BaseGroupedItem) groupedItem);

        // Primary rows follow header order, which keeps row i aligned with headerPositions entry
        // i.
        groupNames=secondaryGroupNames;

        primaryAdapter.initData(groupNames);
        secondaryAdapter.initData(groupedItems);

        // The header view is only inflated on the first call, but each call registers another
        // scroll listener.
        initHeaderView();
    }

    public void setData(List<BaseGroupedItem<T>> items){
        DefaultLinkagePrimaryAdapterConfig config=new DefaultLinkagePrimaryAdapterConfig();
        DefaultLinkageSecondaryAdapterConfig config1=new DefaultLinkageSecondaryAdapterConfig();

        setData(items, config, config1);
    }


    /**
     * The configs are cast to the default types, so this only works after setData ran with default
     * configs, for example through setData(items). Otherwise the cast throws.
     */
    public void setListeners(DefaultLinkagePrimaryAdapterConfig.OnPrimaryItemClickListner itemClickListner,
                             DefaultLinkagePrimaryAdapterConfig.OnPrimaryItemBindListener primaryItemBindListener,
                             DefaultLinkageSecondaryAdapterConfig.OnSecondaryItemBindListener secondaryItemBindListener,
                             DefaultLinkageSecondaryAdapterConfig.OnSecondaryHeaderBindListener headerBindListener,
                             DefaultLinkageSecondaryAdapterConfig.OnSecondaryFooterBindListener footerBindListener){
        if(primaryAdapter.getConfig()!=null){
            ((DefaultLinkagePrimaryAdapterConfig)primaryAdapter.getConfig()).setListeners(primaryItemBindListener,itemClickListner);
        }

        if(secondaryAdapter.getConfig()!=null){
            ((DefaultLinkageSecondaryAdapterConfig)secondaryAdapter.getConfig()).setListeners(secondaryItemBindListener,headerBindListener,footerBindListener);
        }
    }

    /**
     * The height is given in dp and converted to pixels before it is applied to the inner linkage
     * layout.
     */
    public void setLinkageHeight(float height){
        ViewGroup.LayoutParams params=linkageLayout.getLayoutParams();
        params.height=dpToPx(getContext(),height);
        linkageLayout.setLayoutParams(params);
    }

    /**
     * The layout manager is rebuilt because only the grid manager carries the span lookup.
     * requestLayout then lays the items out again under the new manager.
     */
    public void setGridEnabled(boolean isGridEnabled){
        secondaryAdapter.setGridMode(isGridEnabled);
        initLayoutManager();
        secondaryRecyclerView.requestLayout();
    }

    public List<Integer> getHeaderPositions() {
        return headerPositions;
    }

    //二级RecyclerView滑动的监听
    private void initHeaderView() {
        // Inflated only once. Later setData calls reuse the same headerTextView inside
        // headerContainer.
        if(headerTextView==null && secondaryAdapter.getConfig()!=null){
            ILinkageSecondaryAdapterConfig config=secondaryAdapter.getConfig();
            int id=config.getHeaderLayoutRes();
            View headerView=LayoutInflater.from(context).inflate(id,null);
            headerContainer.addView(headerView);
            headerTextView=(TextView) headerView.findViewById(config.getHeaderViewId());
        }
        // If the first item is not a header, the sticky header keeps whatever text it showed
        // before.
        if(groupedItems.get(currentGroupPosition).isHeader)
            headerTextView.setText(groupedItems.get(currentGroupPosition).header);

        secondaryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                headerOffset=headerTextView.getMeasuredHeight();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // This can be -1 when nothing is visible. The push-up check then looks at position
                // 0, and the group update below is skipped by its guard.
                int firstVisiblePosition = secondaryLayoutManager.findFirstVisibleItemPosition();

                List<BaseGroupedItem<T>> data=secondaryAdapter.getItems();
                // push the sticky header up when the next header reaches it
                if (firstVisiblePosition + 1 < data.size()){
                    if (data.get(firstVisiblePosition + 1).isHeader) {
                        //获取firstVisibleItem下面的一个item
                        View firstVisibleUnderView = secondaryLayoutManager.findViewByPosition(firstVisiblePosition + 1);
                        if (null != firstVisibleUnderView) {
                            if (firstVisibleUnderView.getTop() <= headerOffset) {
                                // Example: header height 40 and the next header's top at 25 give y
                                // = -15, sliding the sticky header up by the overlap.
                                headerTextView.setY(firstVisibleUnderView.getTop() - headerOffset);
                            }
                        }
                    }
                }

                boolean needMove = false;
                // Runs only when the first visible row changes. Resetting Y puts back a header
                // that an earlier push-up moved.
                if (currentGroupPosition != firstVisiblePosition  && firstVisiblePosition >= 0) {
                    currentGroupPosition = firstVisiblePosition;
                    headerTextView.setY(0);
                    String currentGroup ;
                    // A header row supplies its own name and any other row supplies its group. The
                    // trailing item's group is the last header name, so scrolling to the end still
                    // maps to the last group.
                    if (data.get(currentGroupPosition).isHeader)
                        currentGroup=data.get(currentGroupPosition).header;
                    else
                        currentGroup=data.get(currentGroupPosition).info.getGroup();
                    // The primary list is only touched when the group actually changes, not on
                    // every row that scrolls past.
                    if (TextUtils.isEmpty(LinkageRecyclerView.this.currentGroup) || !LinkageRecyclerView.this.currentGroup.equals(currentGroup)) {
                        LinkageRecyclerView.this.currentGroup = currentGroup;
                        headerTextView.setText(LinkageRecyclerView.this.currentGroup);
                        needMove = true;
                    }
                }
                if (needMove) {
                    List<String> gn=primaryAdapter.getGroupNames();
                    for (int i=0;i<gn.size();i++) {
                        if (gn.get(i).equals(LinkageRecyclerView.this.currentGroup)) {
                            primaryAdapter.setSelectedPosition(i);
                            // SNAP_TO_END brings a row that is below the visible area in at the
                            // bottom edge of the primary list.
                            RecyclerViewScrollHelper.scrollToPositionSmooth(primaryRecyclerView,LinearSmoothScroller.SNAP_TO_END,i);
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the grid mode and span count from the current secondary adapter and installs a new
     * manager on each call.
     */
    private void initLayoutManager(){
        if(secondaryAdapter.isGridMode()){
            secondaryLayoutManager=new GridLayoutManager(context, secondaryAdapter.getConfig().getSpanCount());
            ((GridLayoutManager)secondaryLayoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example with span count 3: headers take all 3 columns, normal items take 1,
                    // and an item with an empty title but a set group, such as the trailing item,
                    // also takes a full row.
                    BaseGroupedItem item= (BaseGroupedItem) secondaryAdapter.getItems().get(position);
                    if(item.isHeader)
                        return secondaryAdapter.getConfig().getSpanCount();
                    else {
                        if(TextUtils.isEmpty(item.info.getTitle()) && !TextUtils.isEmpty(item.info.getGroup()))
                            return secondaryAdapter.getConfig().getSpanCount();
                        else return 1;
                    }
                }
            });
        }
        else {
            secondaryLayoutManager=new LinearLayoutManager(context, RecyclerView.VERTICAL,false);
        }

        secondaryRecyclerView.setLayoutManager(secondaryLayoutManager);
    }
}
