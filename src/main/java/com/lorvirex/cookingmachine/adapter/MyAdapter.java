/*
 * Lists MenuModule entries in swipeable rows showing a picture, name, type label, time and video
 * badge. The row's type picks the label, decides whether the row can be swiped open to its delete
 * button, and picks where the picture URL comes from. For type "5" the device product type from
 * Cons also takes part in that choice. One MyOnClickListener per row handles both the content tap,
 * which opens an editor or a web page, and the delete button, which removes mtype "4" entries from
 * the database and from the shared menus list. Swipe-menu state changes and an emptied list are
 * posted as MsgEvent on the default EventBus.
 */
package com.lorvirex.cookingmachine.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qualania.ImageLoader;
import com.lorvirex.cookingmachine.activity.CreateMenuActivity;
import com.lorvirex.cookingmachine.customview.SwipeMenuLayout;
import com.lorvirex.bribenex.R;
import com.lorvirex.toaster_38i95.activity.DiyEditeMenuAcrivity;
import com.lorvirex.widget.NTextView;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.Cons;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.JYUmRecStatistics;
import com.ixvatia.util.MsgEvent;
import com.umeng.airec.RecAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyAdapter extends BaseAdapter {

	public Context context;
	public List<MenuModule> menus;
	public MenuDAO menuDao;

	public MyAdapter(Context context, List<MenuModule> menus) {
		this.context = context;
		this.menus = menus;
		// The DAO is created once per adapter and is used only by the delete button.
		this.menuDao = new MenuDAOImpl(context);
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cooking_machine_listview_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameText.setText(menus.get(position).getName());
		// A new listener is attached on every bind, so a recycled row acts on the menu now at this
		// position.
		holder.contentLayout.setOnClickListener(new MyOnClickListener(menus
				.get(position)));
		// When the type is null, only the name and the tap listener are set for this row.
		if (menus != null && menus.get(position) != null
				&& menus.get(position).getType() != null) {
			// Types other than "1", "2", "3" and "5" leave the label text as it was.
			switch (menus.get(position).getType()) {
				case "2":
					holder.productionTimeText.setText("上传");
					break;
				case "1":
					holder.productionTimeText.setText("收藏");
					break;
				case "3":
					holder.productionTimeText.setText("最近制作");
					break;
				case "5":
					holder.productionTimeText.setText("赶快进去编辑吧 上传新食谱");
					break;
			}
			holder.timeText.setText(menus.get(position).getCdtime());
			// Only type "5" rows can be swiped open to show the delete button.
			if (menus.get(position).getType().equals("5")) {
				holder.swipeLayout.setSwipeEnable(true);
				// For product type "15362" the picture is img1url as given, falling back to the
				// default drawable when it is null or empty. Other products build the address by
				// prefixing Cons.IMAGE_URL_PREFIX to iconurl.
				if (Cons.getModuleInfo().getProductType().equals("15362")) {
					if (menus != null && menus.get(position) != null
							&& menus.get(position).getImg1url() != null
							&& !menus.get(position).getImg1url().equals("")) {
						ImageLoader.getInstance().loadImageWithSize(context, menus.get(position).getImg1url(),
								holder.picture, R.drawable.cooking_machine_default, 0);
					} else {
						holder.picture.setImageResource(R.drawable.cooking_machine_default);
					}
				} else {
					ImageLoader.getInstance().loadImageWithSize(context, Cons.IMAGE_URL_PREFIX
									+ menus.get(position).getIconurl(), holder.picture,
							R.drawable.cooking_machine_default, 0);
				}
			} else {
				holder.swipeLayout.setSwipeEnable(false);
				// Rows of other types use iconurl as a full address, with the default drawable
				// when it is null or empty.
				if (menus != null && menus.get(position) != null
						&& menus.get(position).getIconurl() != null
						&& !menus.get(position).getIconurl().equals("")) {
					ImageLoader.getInstance().loadImageWithSize(context, menus.get(position).getIconurl(), holder.picture,R.drawable.cooking_machine_default, 0);
				} else {
					holder.picture.setImageResource(R.drawable.cooking_machine_default);
				}
			}

			holder.deleteButton.setOnClickListener(new MyOnClickListener(menus.get(position)));
			// The badge is shown only for a non-empty video url and is hidden otherwise, so a
			// recycled row never keeps a stale badge.
			if (menus.get(position).getVideourl() != null && !menus.get(position).getVideourl().equals("")) {
				holder.videoIcon.setVisibility(View.VISIBLE);
			}else {
				holder.videoIcon.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView picture;
		public NTextView nameText;
		public NTextView productionTimeText;
		public NTextView timeText;
		public RelativeLayout contentLayout;
		public com.lorvirex.cookingmachine.customview.SwipeMenuLayout swipeLayout;
		public Button deleteButton;
		public ImageView videoIcon;

		public ViewHolder(View view) {
			// The inflated root must itself be a SwipeMenuLayout, or this cast fails.
			swipeLayout = (SwipeMenuLayout) view;
			// Each holder reports its row's swipe-menu state changes as MsgEvent 58353, carrying
			// the status.
			swipeLayout.setOnMenuStateListener(status -> EventBus.getDefault().post(new MsgEvent(58353, status)));
			picture = (ImageView) view.findViewById(R.id.iv_menu_pic);
			nameText = (NTextView) view.findViewById(R.id.tv_menu_name);
			productionTimeText = (NTextView) view
					.findViewById(R.id.tv_production_time);
			timeText = (NTextView) view.findViewById(R.id.tv_time);
			contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
			deleteButton = (Button) view.findViewById(R.id.btn_delte);
			videoIcon = view.findViewById(R.id.iv_video);
		}
	}

	/**
	 * Swaps in the given list rather than copying it; later deletes remove entries from this new
	 * list.
	 */
	public void updateMenus(List<MenuModule> menus) {
		this.menus = menus;
		notifyDataSetChanged();
	}

	/**
	 * One class serves both the content layout and the delete button; the two are told apart by
	 * the clicked view's id.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		public MenuModule menu;
		public MyOnClickListener(MenuModule menu) {
			this.menu = menu;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_delte:
					// Only mtype "4" entries are deleted from the database and the list; for any
					// other entry the button just closes the swipe menu.
					if (menu.getMtype() != null
							&& menu.getMtype().equals("4")) {
						try {
							menuDao.deleteById(menu.getId());
							// Removes the entry from the list the adapter shares with its caller,
							// matching it by equals.
							menus.remove(menu);
							// Deleting the last row posts MsgEvent 58354 with 0 and resets the
							// swipe menu instead of refreshing the list.
							if (menus.size() == 0) {
								//发通知
								EventBus.getDefault().post(new MsgEvent(58354, 0));
								((SwipeMenuLayout) v.getParent()).resetMenu();
							} else {
								notifyDataSetChanged();
							}

							// Only product types "16385" and "17409" log the delete statistic,
							// each under its own label.
							String deviceType = Cons.getModuleInfo().getProductType();
							switch (deviceType) {
								case "16385":
									JYUmOnlineStatistics.logEventWithParam(context,
											"J7",
											"HomeCategory",
											"Mine_Delete");
									break;
								case "17409":
									JYUmOnlineStatistics.logEventWithParam(context,
											"50G1",
											"HomeCategory",
											"Mine_Delete");
									break;

							}
						} catch (Exception e) {
							// A failure in the database call or in statistics is printed and
							// swallowed, and the menu is still closed afterwards.
							e.printStackTrace();
						}
					}
					((SwipeMenuLayout) v.getParent()).closeMenu();
					break;
				case R.id.rl_content:
					if (menu.getMtype() != null
							&& menu.getMtype().equals("4")) {
						// mtype "4" entries open an editor. Product "15362" uses
						// DiyEditeMenuAcrivity with the extra key "menuModule"; other products use
						// CreateMenuActivity with the key "menu".
						if (Cons.getModuleInfo().getProductType().equals("15362")) {
							Intent intent = new Intent(context, DiyEditeMenuAcrivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("menuModule", menu);
							intent.putExtras(bundle);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, CreateMenuActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("menu", menu);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}

					} else {
						// All other entries first report a click event to the recommendation
						// statistics, then open their target url in WebBarActivity.
						JYUmRecStatistics.Companion.reportRecEvent(context, "Selfhold", null,
								menu.getId(), "recipe", null,
								RecAgent.BHV_EVT_TYPE.click,
								"1",
								"103", "1013");

						Intent intent = new Intent(context, WebBarActivity.class);
						intent.putExtra("WebBarActivity.url", menu.getTargeturl());
						intent.putExtra("WebBarActivity.url.type", -1);
						intent.putExtra("from", "CCJMainFragment");
						context.startActivity(intent);
					}
					break;
				default:
					break;
			}
		}
	}
}
