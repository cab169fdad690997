/*
 * Drives the control screen for one device recipe or cleaning run, both from the device's replies
 * and from the user's taps. The constructor binds the views, decides between cleaning mode and
 * recipe mode, and registers this object as a callback on the shared command channel. Raw replies
 * arrive in onCmdCallBack and go to a KFiveDeviceCMDResolve built around devicesResponseHandler,
 * which branches on the message code and then calls choiceStatu or posts ticks to uIhandler or
 * handler. Button listeners send start, stop and cancel commands, and ask for confirmation first.
 * Background runnables count down once a second. Most progress and mode fields are static, as is
 * KFiveOperationFragment.equipmentStatus, so every instance shares them.
 */
package com.lorvirex.kfive.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.lorvirex.community.NotificationUtil;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.kfive.cache.LunBoImages;
import com.lorvirex.kfive.dialog.LunBoDialogUtil;
import com.lorvirex.kfive.fragment.KFiveOperationFragment;
import com.lorvirex.kfive.util.SceneAnimation;
import com.lorvirex.kfive.widget.BubbleLayout;
import com.lorvirex.kfive.widget.ChooseTime;
import com.ixvatia.widget.kfive.RoundProgressBar;
import com.lorvirex.ricecooker.util.L;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.ssm.KFiveDeviceCMDResolve;
import com.ixvatia.util.CommUtils;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.T;
import com.ixvatia.util.ThreadPoolUtil;
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Of all the fields, only six survive a Parcel round trip: canChange, flag, actionTip, menuId,
 * makeStatu and startParameterRight. An instance rebuilt through CREATOR has no views, menu,
 * fragment or command channel bound, so none of its UI methods can run until those are set.
 */
public class ContralUI implements Parcelable,OnCmdCallBack {
	public static final String TAG = "ContralUI";
	public String menuId;
	public MenuModule menu;
	/**
	 * Guard for the makeProgressBarStart loop, and the window in which a started make can still be
	 * cancelled. beginMake sets it to true. uIhandler clears it once the preparation countdown
	 * ends, as do the done, error, cancel and idle replies, choiceStatu(2), goBack and the title
	 * back button.
	 */
	public static boolean CANCANCELMAKING = true;
	public View devContrl;
	public KFiveOperationFragment control;
	public Button btn_kfive_start;
	public TextView btn_kfive_stop_and_clean;
	public Button btn_kfive_appointment;
	public ImageView imageView2;
	public ImageView iv_dev_progress;
	public RelativeLayout dev_progress_box;
	public ImageView progress_bg_small;
	public ImageView progress_water_wave;
	public LinearLayout progress_time_box;
	public TextView progress_text_hh_value;
	public TextView progress_text_mm_value;
	public TextView progress_text_hh_lable;
	public TextView progress_text_mm_lable;
	public RelativeLayout dev_progress_text_box;
	public TextView progress_text_desc;
	public RoundProgressBar mRoundProgressBar;
	public ImageView dev_progress_box_baffle_plate;
	public BubbleLayout bubbleLayout;
	public RelativeLayout kfive_stars_box;
	public ImageView kfive_stars1;
	public ImageView kfive_stars2;
	public ImageView kfive_stars3;
	public ImageView kfive_stars4;
	public ImageView donghualunbo1;
	public LinearLayout ll_jieduan;
	public TextView jieduan1;
	public TextView jieduan2;
	public TextView jieduan3;
	public ImageView time_line;
	public TitleBar green_title;
	public TextView tv_drink_doing;
	public TextView  tv_drik_name;
	public ImageView imageView4;
	public TextView  tv_menu_descript;
	/**
	 * Total length of the current job, shared by all instances. For an appointment it is the ttime
	 * from reply 12. For a make, beginMake sets it to the recipe work time times 60.
	 * sendStartCommand sends it as the time parameter, and it becomes the progress bar maximum in
	 * beginAppointment and beginMake.
	 */
	public static int betweenTime;  // 间隔时间
	/**
	 * Current progress value, shared across threads and instances. Its unit depends on the mode:
	 * rtime times 60 while making, the raw rtime while cleaning, and rtime for an appointment. The
	 * background runnables change it and the handlers read it.
	 */
	public static int tempprogress;
	/**
	 * Preparation countdown in seconds. Reply 4 or 20 sets it to 60 once a start is acknowledged,
	 * and reply 9 sets it from prepareTime. makeProgressBarStart lowers it by one each second.
	 * While it is above zero, uIhandler shows the preparation view instead of the grinding stages.
	 */
	public int canChange=0;// 准备进度
	public String actionTip;
	public static boolean isCleanEquipment;// 是否是清洗设备
	public static boolean isBeginAppointment;// 开启预约
	public static boolean isBeginMake;// 开启制浆
	public static boolean inmakingstatus;
	/**
	 * Stage latch for uIhandler. A stage's animation starts only when flag equals makeStatu, and
	 * flag then moves to makeStatu + 1. Example: makeStatu 2 with flag 2 plays the stage-2
	 * animation and sets flag to 3, so later ticks still at stage 2 do nothing. When the device
	 * reports stage 3, flag matches again.
	 */
	public int flag=0;
	public LunBoImages  lunBoImages=new LunBoImages();
	public static final int PLAYTIME=50 ;
	/**
	 * True until the first progress, working or appointment reply switches the screen into that
	 * mode. Every later reply then only refreshes the numbers. The done, error, cancel and idle
	 * replies and goBack set it back to true.
	 */
	public static boolean isAutoComeInFirst =true;
	/**
	 * Once true, updMenuDescHandler does not start another recipe download. Only the database
	 * branch, which finds a recipe with empty nutrition, sets it back to false.
	 */
	public static boolean hasDwon;
	/**
	 * Working stage reported by reply 9. uIhandler has its own animation for stages 1 to 4, and
	 * any other value hides the animation view.
	 */
	public int makeStatu=0;
	public static List<String> popMneus;
	/**
	 * One frame animation shared by all instances. Every state change stops it and sets it to null
	 * before starting the next one, so only one animation plays on donghualunbo1 at a time.
	 */
	public static SceneAnimation anim;
	/**
	 * Kept on the class so it is shared, though this class never reads or writes it.
	 */
	public static byte[] cmdArrayFromFrament;
	public Animation cleanAndStopBtnAnimation;
	public Animation an, starTOSmallAnimation, starTOBigAnimation;
	public Animation appointmenBtnAnimation;
	public Animation stopBTNTOSmallAnimation;
	public Animation starBtnAnimation;
	public Animation jieduanViewTOShowAnimation;
	public Map<String,String> map=new HashMap<String, String>();
	/**
	 * End time of the appointment as epoch milliseconds in a string, where "0" means not set yet.
	 * The first reply 12 sets it to now + rtime × 60 000. Example: rtime 30 gives now + 1 800 000
	 * ms. choiceStatu(2) and choiceStatu(6) reset it, and cancelling an appointment sends it to
	 * the server.
	 */
	public static String  timestamp="0";
	public  KFiveDeviceCMDResolve resolve;
	public Vibrator vib;

	/**
	 * 设备返回操作处理
	 */
	public Handler devicesResponseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each branch reads its own keys from this bundle. A key that is missing comes back as
			// 0 or null.
			Bundle bundle = msg.getData();
			//弹框信息
			final View view = LayoutInflater.from(devContrl.getContext()).inflate(R.layout.kfive_dialog, null);
			if (msg.what == 3) { // 制作状态
				int rtime = bundle.getInt("RTIME"); // 剩余时间
				int ttime = bundle.getInt("TTIME"); //总共时间
				
				int SMMPROGRESS=bundle.getInt("SMMPROGRESS"); //总共的百分比
				// A ttime of 0 keeps the earlier maximum. Any other value makes the bar start
				// full, at ttime × 60 out of ttime × 60.
				if (ttime != 0) {
					
					mRoundProgressBar.setMax(ttime * 60);
					mRoundProgressBar.setProgress(ttime * 60); 
				}
				L.d("设备返回", "制作食物进度--剩余时间："+rtime+"--制作总时间："+ttime+"--进度百分比："+SMMPROGRESS);
				// The test passes for any rtime that is not negative. An rtime of 0 is raised to 1
				// so the bar never reads zero while making. Example: rtime 12 gives tempprogress
				// 720. Message 2 then shows either the preparation countdown or the current stage.
				if ((rtime * 60) > -1) {// 制作剩余时间
					tempprogress =  (rtime != 0 ? rtime : 1)*  60;
					Message message2 = Message.obtain();
					message2.what = 2;
					uIhandler.sendMessage(message2);
				}
			} else if (msg.what == 21) {
				L.d("设备返回", "制作阶段更新");
			} else if (msg.what == 17) { // 清洗状态
				int rtime = bundle.getInt("RTIME");// 剩余时间
				int ttime = bundle.getInt("TTIME");// 总时间
				int SMMPROGRESS=bundle.getInt("SMMPROGRESS");// 具体状态
				L.d("设备返回", "清洗进度--剩余时间："+rtime+"--清洗总时间："+ttime+"--清洗百分比："+SMMPROGRESS);
				// Cleaning progress is kept unscaled. Only the first clean reply sets the maximum
				// and switches the layout through beginClean. Every reply then posts tick 4, which
				// redraws the seconds label.
				tempprogress=rtime;
				if (isAutoComeInFirst) {
					mRoundProgressBar.setMax(ttime);//第一次进入时，由于ttime在循环中无更改，设一次max即可
					mRoundProgressBar.setProgress(tempprogress);
					beginClean();
					isAutoComeInFirst=false;
					KFiveOperationFragment.isAtuoGo=false;
				}
				Message message2 = Message.obtain();
				message2.what = 4;
				uIhandler.sendMessage(message2);
			}else if (msg.what== 6) {     									//制作完成
				
				L.d("设备返回", "工作完成");
				isAutoComeInFirst=true;
				canChange=0;
				CANCANCELMAKING=false;
				if (isCleanEquipment) {
					Message message2 = Message.obtain();
					message2.what = 5;
					uIhandler.sendMessage(message2);
				} else {
					if (KFiveOperationFragment.equipmentStatus==2) {
						choiceStatu(6);
					} else {
						choiceStatu(3);
					}
				}
				// Resetting flag to 1 makes the next make start its stage animations from stage 1.
				flag=1;
			}else if (msg.what== 7) {       //制作异常
				
				// The error dialog needs a live activity, so nothing happens if the fragment is
				// detached or the activity is finishing.
				if (control.getActivity()==null||control.getActivity().isFinishing()) {
					return;
				}
				//提示相关警告信息
				
				int errorcode=bundle.getInt("workExptionCode");          
				
				// Codes 0, 1, 2, 4 and 6 are passed to the dialog as they are. Any other code
				// shows dialog -1.
				if (errorcode == 0) {
					LunBoDialogUtil.getInstance(control.getActivity()).showIKnowDialog(view, control.getActivity(), 0);//报警_0
				} else if (errorcode==1) {
					LunBoDialogUtil.getInstance(control.getActivity()).showIKnowDialog(view, control.getActivity(), 1);//报警_1
				}else if (errorcode==2) {
					LunBoDialogUtil.getInstance(control.getActivity()).showIKnowDialog(view, control.getActivity(), 2); //报警_2
				}else if (errorcode==4) {
					LunBoDialogUtil.getInstance(control.getActivity()).showIKnowDialog(view, control.getActivity(), 4);//报警_4
				}else if (errorcode==6) {
					LunBoDialogUtil.getInstance(control.getActivity()).showIKnowDialog(view, control.getActivity(), 6);//报警_6
				}else {
					LunBoDialogUtil.getInstance(control.getActivity()).showIKnowDialog(view, control.getActivity(), -1);//未知异常
				}
				betweenTime=0;
				canChange=0;
				CANCANCELMAKING=false;
				
				// After an error the screen goes back to the idle layout of its mode: state 2 for
				// a recipe, state 4 for cleaning.
				if (!isCleanEquipment) {
					choiceStatu(2);
				} else {
					choiceStatu(4);
				}
				isAutoComeInFirst=true;
				
				L.d("设备返回", "工作异常");
			} else if (msg.what== 8) {         //取消设备制作
				
				L.d("设备返回", "取消设备制作");
				// The status notification is cleared, the first-entry flag is re-armed, and the
				// screen goes back to the idle layout of its mode, as it does after an error.
				NotificationUtil.clearNotification(devContrl.getContext()); 
				isAutoComeInFirst=true;
				canChange=0;
				CANCANCELMAKING=false;
				if (isCleanEquipment) {
					choiceStatu(4);
				} else {
					choiceStatu(2);
				}
			} else if (msg.what== 9) {          //工作中
				L.d("设备返回", "工作中");
				// makeStatu and the preparation seconds are refreshed on every working reply. Only
				// the first one switches to the make layout. It also seeds flag with the current
				// stage, so that stage's animation plays even when the app joins a make that is
				// already under way.
				makeStatu=bundle.getInt("makeStatu");
				canChange=bundle.getInt("prepareTime");
				L.d("设备返回", "工作中的状态:"+makeStatu+"----准备时间:"+canChange+"isAutoComeInFirst="+isAutoComeInFirst);
				if (isAutoComeInFirst) {
					isAutoComeInFirst=false;
					KFiveOperationFragment.isAtuoGo=false;
					flag=makeStatu;
					beginMake();
				}
			
				// A flag of 0 means no stage has been latched yet, so the current stage is
				// latched.
				if (flag==0) {
					flag=makeStatu;
				}
			} else if (msg.what== 10) {          //预约中间的时间
				L.d("设备返回", "主动查询--预约时间返回");
			
			} else if (msg.what== 12) {          //预约信息返回
				// The appointment recipe comes from the reply. The appointment layout opens only
				// when that recipe's code equals the shown menu's code and this is the first
				// reply. For any other recipe, only the counters and the bar maximum are updated.
				int ttime = bundle.getInt("ttime");// 预约总时间
				int rtime = bundle.getInt("rtime");// 预约剩余时间
				menuId=bundle.getString("MENUID");
				betweenTime=ttime;
				tempprogress=rtime;
				if (timestamp.equals("0")) {
					timestamp=""+(new Date().getTime()+tempprogress*60*1000);
				}
				if (menuId!=null&&menuId.equals(menu.getMuneCode())&&isAutoComeInFirst) {
					beginAppointment();
					isAutoComeInFirst=false;
					KFiveOperationFragment.isAtuoGo=false;
				}
				if (ttime != 0) {
					mRoundProgressBar.setMax(ttime);
				}
				// With time left, handler message 1 draws hours and minutes. With none left, the
				// appointment flag is cleared and message 2 shows the completion toast and state
				// 6.
				if (!isCleanEquipment) {
					if (rtime > 0) {
						Message message2 = Message.obtain();
						message2.what = 1;
						handler.sendMessage(message2);
					} else {
						isBeginAppointment=false;
						Message message2 = Message.obtain();
						message2.what = 2;
						handler.sendMessage(message2);
					}
					L.d("设备返回", "有预约返回"+betweenTime+"----预约总时间："+ttime+"----预约剩余时间："+rtime+"--菜谱："+menuId+"---"+menu.getMuneCode());
				}
			} else if (msg.what== 11) {             //待机中
				// Device idle. The job counters are reset, the matching idle layout is shown, and
				// any alert dialog still held by LunBoDialogUtil is closed.
				betweenTime=0;
				canChange=0;
				CANCANCELMAKING=false;
				
				L.d("设备返回", "待机中"+betweenTime);
				
				if (!isCleanEquipment) {
					choiceStatu(2);                      
				} else {
					choiceStatu(4);
				}
				if (LunBoDialogUtil.builder!=null) {
					LunBoDialogUtil.builder.dismiss();
				}
			} else if (msg.what== 4) {                //设备启动后
				
				L.d("设备返回", "设备启动后的回应");
				// The click listeners set equipmentStatus before this acknowledgement arrives, and
				// that value picks the layout: 1 make, 2 appointment, 3 cleaning.
				if (KFiveOperationFragment.equipmentStatus==1) {        //如果开始命令已发出，刷新界面
					canChange=60;
					isAutoComeInFirst=false;
					KFiveOperationFragment.isAtuoGo=false;
					beginMake();
				} else if (KFiveOperationFragment.equipmentStatus==2) {   //如果预约命令已发出，刷新界面
					
					// For an appointment the recipe comes from the response. Another code than the
					// shown recipe's replaces menu by a module that holds only that code.
					menuId=bundle.getString("MENUID");
					if (menu == null || !menuId.equals(menu.getMuneCode())) {
						menu=new MenuModule();
						menu.setMuneCode(menuId);
					}
					beginAppointment();
					isAutoComeInFirst=false;
					KFiveOperationFragment.isAtuoGo=false;
				} else if (KFiveOperationFragment.equipmentStatus == 3) {    //如果清洗命令已发出，刷新界面
					
					// Cleaning starts with the bar at 6 out of 6.
					tempprogress=6;
					mRoundProgressBar.setMax(6);
					beginClean();
					isAutoComeInFirst=false;
					KFiveOperationFragment.isAtuoGo=false;
				}
				// Clearing the notification and asking for the current status makes the device
				// send the progress replies that fill in the layout just shown.
				NotificationUtil.clearNotification(devContrl.getContext()); //清除消息通知
				//主动发送查询命令
				controlEquiUtlis.sendCmd(CommandConst.byteTemplateGetStaticSeven);
				
			} else if (msg.what== 20) {       //设备启动网络菜谱后
				
				// Same as code 4, but the appointment branch keeps the current menu and does not
				// replace it with the code from the reply.
				L.d("设备返回", "设备启动网络菜谱后的回应");
				if (KFiveOperationFragment.equipmentStatus==1) {        //如果开始命令已发出，刷新界面
					canChange=60;
					isAutoComeInFirst=false;
					KFiveOperationFragment.isAtuoGo=false;
					beginMake();
				} else if (KFiveOperationFragment.equipmentStatus==2) {   //如果预约命令已发出，刷新界面
					
					beginAppointment();
					isAutoComeInFirst=false;
					KFiveOperationFragment.isAtuoGo=false;
				} else if (KFiveOperationFragment.equipmentStatus == 3) {    //如果清洗命令已发出，刷新界面
					
					tempprogress=6;
					mRoundProgressBar.setMax(6);
					beginClean();
					isAutoComeInFirst=false;
					KFiveOperationFragment.isAtuoGo=false;
				}
				NotificationUtil.clearNotification(devContrl.getContext()); //清除消息通知
				//主动发送查询命令
				controlEquiUtlis.sendCmd(CommandConst.byteTemplateGetStaticSeven);
				
			} else if (msg.what== 5) {                //更新菜谱回应	
				
				// The recipe shown is refreshed unless an appointment is active for a recipe whose
				// code differs from the reply's. In that case the reply is ignored.
				menuId=bundle.getString("MENUID");
				if (KFiveOperationFragment.equipmentStatus!=2) {
					Message nessage2 = Message.obtain();
					updMenuDescHandler.sendMessage(nessage2);
					L.d("设备返回", "设备更新菜谱--"+menuId);
				}else if (menuId.equals(menu.getMuneCode())) {
					Message nessage2 = Message.obtain();
					updMenuDescHandler.sendMessage(nessage2);
					L.d("设备返回", "设备更新菜谱--"+menuId);
				}
				
				
			}
		}
	};
	/**
	 * Switches the screen into one of seven display states. Values 0 and 1 change only the
	 * buttons. 2 is recipe idle, 3 make finished, 4 cleaning idle, 5 cleaning finished, and 6
	 * appointment finished. Any other value does nothing. States 2, 4 and 6 clear an active
	 * appointment's shared state.
	 */
	public void  choiceStatu(int statu){
		
		
		switch (statu) {
		case 0:      //正在启动指令，等待回复
			btn_kfive_start.setEnabled(false);
			btn_kfive_stop_and_clean.setVisibility(View.VISIBLE);
			btn_kfive_stop_and_clean.setText(devContrl.getContext().getString(R.string.stop));
			
			tv_drink_doing.setText(devContrl.getContext().getResources().getString(R.string.make_doing_yanmo));
			
			break;
		case 1:      //制作 水到了，正在准备进行制作
			btn_kfive_start.setEnabled(false);
			if (!inmakingstatus) {
				inmakingstatus=true;
			}
			btn_kfive_stop_and_clean.setVisibility(View.GONE);
			break;
		case 2:      //待机
			
			 // Resetting the shared counters makes the next start begin from zero and the next
			 // appointment reply compute a fresh timestamp.
			 canChange=0;
			 betweenTime=0;
			 timestamp="0";
			 CANCANCELMAKING=false;
			
				btn_kfive_start.setEnabled(true);
				btn_kfive_start.setVisibility(View.VISIBLE);
				btn_kfive_appointment.setVisibility(View.VISIBLE);
				
				mRoundProgressBar.setProgress(0);
				dev_progress_box.setVisibility(View.GONE);
				btn_kfive_stop_and_clean.setVisibility(View.GONE);
				btn_kfive_stop_and_clean.setText(devContrl.getContext().getString(R.string.stop));
				btn_kfive_stop_and_clean.setEnabled(true);
				// actionTip takes the recipe's short info only when it is non-empty. Otherwise the
				// previous tip stays.
				if (menu!=null&&menu.getSimple_info()!=null&&!"".equals(menu.getSimple_info())) {
					actionTip=menu.getSimple_info();
				}
				
				tv_drink_doing.setVisibility(View.GONE);
				tv_drink_doing.setTextColor(ContextCompat.getColor(devContrl.getContext(),R.color.orange));
				
				tv_drink_doing.setText(actionTip);
				
				tv_drik_name.setTextColor(ContextCompat.getColor(devContrl.getContext(),R.color.Black));
				tv_drik_name.setText(menu.getName());
				if (menu!=null&&menu.getIsLocation()) {//本地
					imageView4.setVisibility(View.GONE);
				}else {
					imageView4.setVisibility(View.VISIBLE);
				}
				// An appointment or a make in progress is cleared back to status 0. Any other
				// status, such as cleaning, is left unchanged here.
				if (KFiveOperationFragment.equipmentStatus==2) {
					isBeginAppointment=false;
					KFiveOperationFragment.equipmentStatus=0;
					KFiveOperationFragment.appointmentMenuModule=null;
					
				}
				if (KFiveOperationFragment.equipmentStatus==1) {
					KFiveOperationFragment.equipmentStatus=0;
					donghualunbo1.setBackgroundResource(0);
					donghualunbo1.setVisibility(View.GONE);
					ll_jieduan.setVisibility(View.GONE);
				}
				isBeginMake=false;

				ll_jieduan.setVisibility(View.GONE);
				// Stops the frame animation and drops it before clearing the image, so no further
				// frames are drawn onto donghualunbo1.
				if (anim!=null) {
					anim.stop();
					anim=null;
					System.gc();
				}
				donghualunbo1.setBackgroundResource(0);
			break;
		case 3:                  //完成     
			isBeginMake=false;
			mRoundProgressBar.setProgress(0);
			tv_drink_doing.setVisibility(View.GONE);
			tv_drik_name.setTextColor(ContextCompat.getColor(devContrl.getContext(),R.color.Black));
			tv_drik_name.setText(menu.getName());
			tv_drink_doing.setVisibility(View.GONE);
			if (menu!=null&&menu.getIsLocation()) {//本地
				imageView4.setVisibility(View.GONE);
			}else {
				imageView4.setVisibility(View.VISIBLE);
			}
			
			btn_kfive_stop_and_clean.setVisibility(View.VISIBLE);
			btn_kfive_stop_and_clean.setBackgroundResource(R.drawable.kfive_btn_start_new);
			btn_kfive_stop_and_clean.setTextColor(devContrl.getResources().getColor(R.color.lightgreen));
			btn_kfive_stop_and_clean.setText("完成");
			btn_kfive_stop_and_clean.setEnabled(true);
			donghualunbo1.setBackgroundResource(0);
			if (anim!=null) {
				anim.stop();
				anim=null;
				System.gc();
			}
			jieduan1.setTextColor(ContextCompat.getColor(devContrl.getContext(),R.color.Black));
			jieduan2.setTextColor(ContextCompat.getColor(devContrl.getContext(),R.color.Black));
			jieduan3.setTextColor(ContextCompat.getColor(devContrl.getContext(),R.color.Black));
			time_line.setImageResource(R.drawable.jindu4);
			// After resetting the stage labels and the timeline image, a new frame animation
			// starts on donghualunbo1 with two frame lists from lunBoImages.
			anim = new SceneAnimation(devContrl.getContext(), donghualunbo1,lunBoImages.chujiangwanPics, PLAYTIME,true,lunBoImages.maoyanPics);
			break;
		case 4:    //清洗待机
			  // Cleaning idle always ends with equipmentStatus 0. A toast is shown first if an
			  // appointment was active, and the appointment module is cleared.
			  tempprogress=0;
			  betweenTime=0;
			  
			imageView2.setVisibility(View.GONE);
			dev_progress_box.setVisibility(View.VISIBLE);
			btn_kfive_start.setVisibility(View.GONE);
			btn_kfive_appointment.setVisibility(View.GONE);
			// A full bar, 6 out of 6, stands for a cleaning run that has not started.
			mRoundProgressBar.setMax(6);
			mRoundProgressBar.setProgress(6);
			mRoundProgressBar.setCricleProgressColor(0xFF4493D0);
			
			dev_progress_text_box.setVisibility(View.VISIBLE);
			progress_text_desc.setText("360s");
			progress_text_desc.setTextColor(0xFF4493D0);
			progress_text_desc.setTextSize(30);
			progress_time_box.setVisibility(View.GONE);
			tv_drik_name.setText("360s焕然一新");
			actionTip = "保持良好的清洗习惯，是对您健康的保证，也是对您机器的维护。";
			
			tv_drink_doing.setTextColor(0xFF4493D0);
			tv_drink_doing.setText(actionTip);
			btn_kfive_stop_and_clean.setBackgroundResource(R.drawable.kfive_btn_start_new);
			btn_kfive_stop_and_clean.setTextColor(devContrl.getResources().getColor(R.color.lightgreen));
			btn_kfive_stop_and_clean.setVisibility(View.VISIBLE);
			
			btn_kfive_stop_and_clean.setText("开始\n清洗");
			btn_kfive_stop_and_clean.setEnabled(true);
			if (KFiveOperationFragment.equipmentStatus==2) {//预约状态下进来
				T.showToast(devContrl.getContext(), "预约已取消");
				isBeginAppointment=false;
				KFiveOperationFragment.equipmentStatus=0;
				KFiveOperationFragment.appointmentMenuModule=null;
			}
			KFiveOperationFragment.equipmentStatus=0;
			progress_water_wave.clearAnimation();
			bubbleLayout.clearBubble();
			bubbleLayout.setVisibility(View.GONE);
			break;
		// Cleaning finished. The start button is disabled and the star animations play. Those
		// animations are loaded by beginClean or by init's cleaning branch, so this state follows
		// one of those paths.
		case 5:    //清洗完成
			  tempprogress=0;
			  betweenTime=0;
			  
			  imageView2.setVisibility(View.GONE);
				dev_progress_box.setVisibility(View.VISIBLE);
				btn_kfive_start.setVisibility(View.GONE);
				btn_kfive_appointment.setVisibility(View.GONE);
				btn_kfive_stop_and_clean.setEnabled(false);
				
				
				btn_kfive_stop_and_clean.setBackgroundResource(R.drawable.kfive_btn_start_new);
				btn_kfive_stop_and_clean.setTextColor(ContextCompat.getColor(devContrl.getContext(),R.color.lightgreen));
				btn_kfive_stop_and_clean.setVisibility(View.VISIBLE);
				btn_kfive_stop_and_clean.setText("清洗\n完成");
				
				mRoundProgressBar.setProgress(0);
				KFiveOperationFragment.equipmentStatus=0;
				progress_text_desc.setVisibility(View.GONE);
				progress_time_box.setVisibility(View.GONE);
				kfive_stars_box.setVisibility(View.VISIBLE);
				kfive_stars1.startAnimation(starTOSmallAnimation);
				kfive_stars3.startAnimation(starTOSmallAnimation);
				kfive_stars2.startAnimation(starTOBigAnimation);
				kfive_stars4.startAnimation(starTOBigAnimation);
				progress_water_wave.clearAnimation();
				bubbleLayout.clearBubble();
				bubbleLayout.setVisibility(View.GONE);
			break;
		// Appointment finished. The appointment statics are cleared and the button stays disabled,
		// so the user leaves through the title bar.
		case 6:    //完成预约
			isBeginAppointment=false;
			 betweenTime=0;
			 timestamp="0";
			KFiveOperationFragment.equipmentStatus=0;
			KFiveOperationFragment.appointmentMenuModule=null;
			
			dev_progress_box.setVisibility(View.GONE);
			mRoundProgressBar.setProgress(0);
			
			tv_drik_name.setText(devContrl.getContext().getResources().getString(R.string.make_doing_over));
			imageView4.setVisibility(View.GONE);
			tv_drink_doing.setVisibility(View.GONE);
			
			btn_kfive_stop_and_clean.setBackgroundResource(R.drawable.kfive_btn_start_new);
			btn_kfive_stop_and_clean.setTextColor(devContrl.getResources().getColor(R.color.lightgreen));
			btn_kfive_stop_and_clean.setText("完成");
			btn_kfive_stop_and_clean.setEnabled(false);
			
			if (anim!=null) {
				anim.stop();
				anim=null;
			}
			donghualunbo1.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Drives the view during a make and during cleaning ticks. Message 0 moves the bar, 1 draws
	 * hours:minutes, 2 is the main make refresh, 3 tears down the make animation and shows state
	 * 3, 4 is a cleaning tick and 5 is cleaning finished.
	 */
	public Handler uIhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what==0) {
				//制作百分比
				mRoundProgressBar.setProgress(tempprogress);
			}else if (msg.what==1){
				mRoundProgressBar.setProgress(tempprogress);
				// Splits tempprogress into hours and minutes. Example: 95 gives 01:35.
				int m=tempprogress%60;
				int h=tempprogress/60;
				progress_text_hh_value.setText(ChooseTime.chang2str(h));
				progress_text_mm_value.setText(ChooseTime.chang2str(m));
			}else if (msg.what==2) {
				// While preparation seconds remain, the prep animation and a cancel label with the
				// remaining seconds are shown, and the stage drawing below is skipped.
				if (canChange>0) {
					// With no animation yet, a new one starts from duangAndQuanPics. Once that one
					// reports it is not running, it is replaced by one from zhunbeiPics.
					if (anim==null) {
						donghualunbo1.setVisibility(View.VISIBLE);
						anim = new SceneAnimation(devContrl.getContext(), donghualunbo1,lunBoImages.duangAndQuanPics, PLAYTIME,true);
						System.gc();
					}
					if (!anim.isRunning()) {
						mRoundProgressBar.setVisibility(View.VISIBLE);
						anim = new SceneAnimation(devContrl.getContext(), donghualunbo1,lunBoImages.zhunbeiPics, PLAYTIME,false);
						System.gc();
					}
					progress_text_desc.setText("制浆准备中....");
					btn_kfive_stop_and_clean.setText("取消\n"+canChange+"s");
					return;
				}
				// Preparation is over, so the cancel window closes here, and that also ends the
				// makeProgressBarStart loop.
				CANCANCELMAKING=false;
				mRoundProgressBar.setVisibility(View.VISIBLE);
				mRoundProgressBar.setProgress(tempprogress);
				// Only minutes are shown and the hour field is fixed at "00". Example:
				// tempprogress 1500 shows 25.
				int m=tempprogress/60;//分钟
				progress_text_hh_value.setText("00");
				progress_text_mm_value.setText(ChooseTime.chang2str(m));
				progress_text_desc.setText("正在研磨食材");
				actionTip="小贴士：原浆机正在玩命儿创作，咱们暂时不去打扰他╮(╯▽╰)╭";
				tv_drink_doing.setTextColor(ContextCompat.getColor(devContrl.getContext(),R.color.orange));
				tv_drink_doing.setText(actionTip);
				tv_drink_doing.setVisibility(View.VISIBLE);
				btn_kfive_stop_and_clean.setText("停止");
				btn_kfive_stop_and_clean.setBackgroundResource(R.drawable.kfive_btn_stop);
				btn_kfive_stop_and_clean.setTextColor(devContrl.getResources().getColor(R.color.White));
				btn_kfive_stop_and_clean.setEnabled(false);
				btn_kfive_start.setVisibility(View.GONE);
				btn_kfive_appointment.setVisibility(View.GONE);
				tv_drik_name.setTextColor(ContextCompat.getColor(devContrl.getContext(),R.color.orange));
				// Doubles the size of the minute digits: two characters when m > 9, otherwise one.
				// Example: 25 becomes "25min" with "25" at twice the size. A value of 100 or more
				// still enlarges only its first two digits.
				SpannableString sp = new SpannableString(m+"min");
				if (m>9) {
					sp.setSpan(new RelativeSizeSpan(2f), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					sp.setSpan(new RelativeSizeSpan(1f), 2, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}else {
					sp.setSpan(new RelativeSizeSpan(2f), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					sp.setSpan(new RelativeSizeSpan(1f), 1, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
				tv_drik_name.setText(sp,TextView.BufferType.SPANNABLE);
				imageView4.setVisibility(View.GONE);
				ll_jieduan.setVisibility(View.VISIBLE);
				donghualunbo1.setVisibility(View.VISIBLE);
				L.d("设备返回", "****************************对flag="+flag);
				// Stages 1 to 4 each restart the animation, set the stage label colours and the
				// timeline image once, guarded by the flag latch. Repeated ticks at the same stage
				// change only the numbers drawn above.
				if (makeStatu==1) {
					if (flag==makeStatu) {
						if (anim!=null) {
							anim.stop();
							anim=null;
						} 
						jieduan1.setTextColor(ContextCompat.getColor(devContrl.getContext(),R.color.Gray));
						jieduan2.setTextColor(ContextCompat.getColor(devContrl.getContext(),R.color.Gray));
						jieduan3.setTextColor(ContextCompat.getColor(devContrl.getContext(),R.color.Gray));
						time_line.setImageResource(R.drawable.jindu0);
						anim=new SceneAnimation(devContrl.getContext(), donghualunbo1,lunBoImages.zhunbeiPics, PLAYTIME, false);
						flag=makeStatu+1;//当前阶段开始
						L.d("动画", "==========================================================阶段："+makeStatu+"***flag="+flag);
					
						jieduanViewTOShowAnimation = AnimationUtils.loadAnimation(devContrl.getContext(), R.anim.kfive_jieduan_view_to_show_animation);
						ll_jieduan.startAnimation(jieduanViewTOShowAnimation);
						stopBTNTOSmallAnimation= AnimationUtils.loadAnimation(devContrl.getContext(), R.anim.kfive_stop_btn_to_small_animation);
						btn_kfive_stop_and_clean.startAnimation(stopBTNTOSmallAnimation);  
						// The stop button is hidden only after its shrink animation finishes, so
						// the animation can be seen.
						stopBTNTOSmallAnimation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							
							}
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							@Override
							public void onAnimationEnd(Animation animation) {
								btn_kfive_stop_and_clean.setVisibility(View.GONE);
							}
						});
						System.gc();
					}
				} else if (makeStatu==2) {
					if (flag==makeStatu) {
						if (anim!=null) {
							anim.stop();
							anim=null;
						}
						jieduan1.setTextColor(devContrl.getResources().getColor(R.color.Black));
						time_line.setImageResource(R.drawable.jindu1);
						anim=new SceneAnimation(devContrl.getContext(), donghualunbo1,lunBoImages.yanmoPics, PLAYTIME, false);
						flag=makeStatu+1;//当前阶段开始
						L.d("动画", "==========================================================阶段："+makeStatu+"***flag="+flag);
						if (btn_kfive_stop_and_clean.getVisibility()==View.VISIBLE) {
							btn_kfive_stop_and_clean.setVisibility(View.GONE);
							jieduanViewTOShowAnimation = AnimationUtils.loadAnimation(devContrl.getContext(), R.anim.kfive_jieduan_view_to_show_animation);
							ll_jieduan.startAnimation(jieduanViewTOShowAnimation);
						}
						System.gc();
					}
				} else if (makeStatu==3) {
	    			if (flag==makeStatu) {
	    				if (anim!=null) {
							anim.stop();
							anim=null;
						}
	    				jieduan1.setTextColor(ContextCompat.getColor(devContrl.getContext(),R.color.Gray));
						jieduan2.setTextColor(ContextCompat.getColor(devContrl.getContext(),R.color.Black));
						time_line.setImageResource(R.drawable.jindu2);
						anim=new SceneAnimation(devContrl.getContext(), donghualunbo1,lunBoImages.cuiquPics, PLAYTIME, false);
						flag=makeStatu+1;
						if (btn_kfive_stop_and_clean.getVisibility()==View.VISIBLE) {
							btn_kfive_stop_and_clean.setVisibility(View.GONE);
							jieduanViewTOShowAnimation = AnimationUtils.loadAnimation(devContrl.getContext(), R.anim.kfive_jieduan_view_to_show_animation);
							ll_jieduan.startAnimation(jieduanViewTOShowAnimation);
						}
					   System.gc();
					   btn_kfive_stop_and_clean.setVisibility(View.GONE);
					}
				} else if (makeStatu==4) {
					if (flag==makeStatu) {
						if (anim!=null) {
							anim.stop();
							anim=null;
						}
						jieduan1.setTextColor(ContextCompat.getColor(devContrl.getContext(),R.color.Gray));
						jieduan2.setTextColor(ContextCompat.getColor(devContrl.getContext(),R.color.Gray));
						jieduan3.setTextColor(ContextCompat.getColor(devContrl.getContext(),R.color.Black));
						flag=makeStatu+1;
						time_line.setImageResource(R.drawable.jindu3);
						anim=new SceneAnimation(devContrl.getContext(), donghualunbo1,lunBoImages.chujiangzhongPics,PLAYTIME, false);
						if (btn_kfive_stop_and_clean.getVisibility()==View.VISIBLE) {
							btn_kfive_stop_and_clean.setVisibility(View.GONE);
							jieduanViewTOShowAnimation = AnimationUtils.loadAnimation(devContrl.getContext(), R.anim.kfive_jieduan_view_to_show_animation);
							ll_jieduan.startAnimation(jieduanViewTOShowAnimation);
						}
						System.gc();
						btn_kfive_stop_and_clean.setVisibility(View.GONE);
					}
				}else {
					if (anim!=null) {
						anim.stop();
					}
					donghualunbo1.setVisibility(View.GONE);
					btn_kfive_stop_and_clean.setVisibility(View.VISIBLE);
					System.gc();
				}

			}else if (msg.what==3) {
				if (anim!=null) {
					anim.stop();
					anim=null;
					System.gc();
				}
				donghualunbo1.setBackgroundResource(0);
				donghualunbo1.setVisibility(View.GONE);
				btn_kfive_stop_and_clean.setVisibility(View.VISIBLE);
				choiceStatu(3);
			}else if (msg.what==4){
			 			 
				// During cleaning, tempprogress is shown directly as a seconds label.
				tv_drik_name.setText("正在玩命清洗中...");
				mRoundProgressBar.setProgress(tempprogress);
				progress_text_desc.setText(tempprogress+"s");
				
			}else if (msg.what==5) {
				tv_drik_name.setText("洗干净了么么哒");
				choiceStatu(5);
			}
		}

	};
	/**
	 * Back returns through goBack. Tapping the recipe name opens its online detail page, but does
	 * nothing for local recipes.
	 */
	public View.OnClickListener onTitleClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.equiadd_bt_back:// 返回
				goBack();
				break;
			case R.id.tv_drik_name://企业菜谱详情
				if (menu.getIsLocation()) {
					return;
				}
				CommUtils.openRecipeDetail(control.getActivity(), menu.getId());
				break;
			}
		}
	};

	/**
	 * Resolves menuId into a recipe and refreshes the name and description texts. When menu is
	 * null it is looked up in muneList, then in netMenuList, then in the local database through
	 * control.menuDao. A database hit becomes the title and is added to netMenuList. If details
	 * are still missing and no download has started, getNetMenu fetches the recipe into the
	 * database, where a later update can find it.
	 */
	public Handler updMenuDescHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MenuModule mModule = new MenuModule();
			if (menuId != null) {
				if (menu == null) {
					// Codes are compared ignoring case, and the first match ends the search.
					for (int i = 0; i < KFiveOperationFragment.muneList.size(); i++) {
						if (menuId.equalsIgnoreCase(KFiveOperationFragment.muneList.get(i).getMuneCode())) {
							menu = KFiveOperationFragment.muneList.get(i);
							break;
						} else {
							menu = null;
						}
					}
				}
				if (menu == null) {
					for (int i = 0; i < KFiveOperationFragment.netMenuList.size(); i++) {
						if (menuId.equalsIgnoreCase(KFiveOperationFragment.netMenuList.get(i).getMuneCode())) {
							menu = KFiveOperationFragment.netMenuList.get(i);
							break;
						}
					}
				}
				if (mModule.getName() == null || mModule.getName().length() <= 0) {
					// Any database error is printed and leaves menu as the list searches left it.
					try {
						MenuModule dbmm = control.menuDao.getById(menuId);
						if (dbmm != null && dbmm.getName() != null && dbmm.getName().length() > 0) {
							menu = dbmm;
							green_title.setTitle(menu.getName());
							mModule = menu;
							KFiveOperationFragment.netMenuList.add(mModule);
							// Once the database recipe has nutrition text, hasDwon is set so that
							// no download starts.
							if (mModule.getName() != null && !mModule.getNutrition().equals("")) {
								hasDwon = true;
							} else {
								hasDwon = false;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// At most one download per hasDwon cycle, and only while the fragment is attached,
			// since the toast needs an activity.
			if (menuId != null && (mModule == null 
					|| mModule.getName() == null || mModule.getNutrition().equals("")) && !hasDwon) {
				if (control.getActivity()!=null) {
					Toast.makeText(control.getActivity(), "正在下载网络数据，请等待", Toast.LENGTH_LONG).show();
					getNetMenu(menuId);
					hasDwon = true;
				}
			}
			if (mModule != null && mModule.getName() != null&& mModule.getName().length() > 0) {
				if (!isCleanEquipment) {
					tv_drik_name.setText(mModule.getName());
					if (mModule.getIsLocation()) {
						imageView4.setVisibility(View.GONE);
					}else {
						imageView4.setVisibility(View.VISIBLE);
					}
				}				
			} else if (menu == null && !isCleanEquipment) {
				if (null != control && control.getActivity() != null) {
					tv_drik_name.setText(control.getActivity().getResources().getString(R.string.not_data));
				}
			}
			tv_drink_doing.setText(devContrl.getResources().getString(R.string.make_doing_yanmo));
			// Description priority: the recipe's short info if present, then the fixed cleaning
			// tip in cleaning mode, then the default resource text with the description hidden.
			if (mModule != null && mModule.getSimple_info() != null&& mModule.getSimple_info().length() > 0) {
				
				tv_menu_descript.setText(mModule.getSimple_info());
				tv_drink_doing.setText(mModule.getSimple_info());
			} else if (isCleanEquipment) {
				actionTip = "保持良好的清洗习惯，是对您健康的保证，也是对您机器的维护。";
				
				tv_drink_doing.setTextColor(0xFF4493D0);
				tv_drink_doing.setText(actionTip);
			} else {
				
				tv_menu_descript.setText(devContrl.getContext().getString(R.string.make_menu_default_decript));
				tv_menu_descript.setVisibility(View.GONE);
				tv_drink_doing.setText(actionTip);
			}
			
			
			  // During an appointment the shown recipe is recorded as the appointment's module, so
			  // later name comparisons match it.
			  if(KFiveOperationFragment.equipmentStatus==2){     		
					KFiveOperationFragment.appointmentMenuModule=menu;
					tv_drik_name.setText(menu.getName());
					/*用时间戳来获取时间*/
					SimpleDateFormat format = new SimpleDateFormat("HH:mm");
					format.format(new Date(Long.valueOf(timestamp)));
				}
				
		}
	};
	/**
	 * Shows the appointment countdown layout. It reads betweenTime as the bar maximum and
	 * tempprogress as the progress, so both must already be set, as reply 12 does. It sets
	 * equipmentStatus to 2 and leaves cleaning mode.
	 */
	public void  beginAppointment(){
		
		imageView2.setVisibility(View.GONE);
		progress_water_wave.setVisibility(View.GONE);
		dev_progress_box_baffle_plate.setVisibility(View.GONE);
		bubbleLayout.setVisibility(View.GONE);
		kfive_stars_box.setVisibility(View.GONE);
		dev_progress_box.setVisibility(View.VISIBLE);
		dev_progress_text_box.setVisibility(View.VISIBLE);
		progress_text_desc.setText("美味享用倒计时");
		btn_kfive_stop_and_clean.setVisibility(View.VISIBLE);
		btn_kfive_stop_and_clean.setBackgroundResource(R.drawable.kfive_btn_appointment_new);
		btn_kfive_stop_and_clean.setTextColor(devContrl.getResources().getColor(R.color.orange));
		btn_kfive_stop_and_clean.setText("取消\n预约");
		btn_kfive_start.setVisibility(View.GONE);
		btn_kfive_appointment.setVisibility(View.GONE);
		progress_time_box.setVisibility(View.VISIBLE);
		mRoundProgressBar.setVisibility(View.VISIBLE);
		mRoundProgressBar.setMax(betweenTime);//预约制作时间
		mRoundProgressBar.setProgress(tempprogress);
		mRoundProgressBar.setCricleProgressColor(devContrl.getResources().getColor(R.color.lightgreen));
		progress_bg_small.setBackgroundResource(R.drawable.kfive_progress_bg_small);
		progress_text_desc.setTextColor(devContrl.getResources().getColor(R.color.Black));
		progress_text_desc.setTextSize(20);
		KFiveOperationFragment.equipmentStatus=2;
		isBeginAppointment=true;
		isCleanEquipment=false;
	}
	/**
	 * Shows the running-cleaning layout and sets status 3. It loads the flow animation and both
	 * star animations here, and choiceStatu(5) later needs those star animations. It then starts
	 * the water wave and the bubbles, and turns the button into a stop button.
	 */
	public void beginClean(){
		
		isCleanEquipment=true;
		KFiveOperationFragment.equipmentStatus=3;
		imageView2.setVisibility(View.GONE);
		dev_progress_box.setVisibility(View.VISIBLE);
		progress_water_wave.setVisibility(View.VISIBLE);
		dev_progress_box_baffle_plate.setVisibility(View.VISIBLE);
		bubbleLayout.setVisibility(View.VISIBLE);
		bubbleLayout.clearBubble();
		kfive_stars_box.setVisibility(View.GONE);
		btn_kfive_start.setVisibility(View.GONE);
		btn_kfive_appointment.setVisibility(View.GONE);
		btn_kfive_stop_and_clean.setVisibility(View.VISIBLE);
		btn_kfive_stop_and_clean.setEnabled(true);
		progress_bg_small.setBackgroundResource(R.drawable.kfive_round_little_clean);
		mRoundProgressBar.setCricleProgressColor(devContrl.getResources().getColor(R.color.Blue));
		mRoundProgressBar.setCricleProgressColor(0xFF4493D0);
		tv_drik_name.setText("360s焕然一新");
		imageView4.setVisibility(View.GONE);
		actionTip = "保持良好的清洗习惯，是对您健康的保证，也是对您机器的维护。";
		tv_drink_doing.setTextColor(0xFF4493D0);
		tv_drink_doing.setText(actionTip);
		dev_progress_text_box.setVisibility(View.VISIBLE);
		progress_text_desc.setVisibility(View.GONE);
		progress_text_desc.setText("360s");
		progress_text_desc.setTextColor(0xFF4493D0);
		progress_text_desc.setTextSize(30);
		progress_time_box.setVisibility(View.GONE);
		an = AnimationUtils.loadAnimation(devContrl.getContext(), R.anim.kfive_flow_animation);
		starTOBigAnimation =  AnimationUtils.loadAnimation(devContrl.getContext(), R.anim.kfive_star_to_big_animation);
		starTOSmallAnimation = AnimationUtils.loadAnimation(devContrl.getContext(), R.anim.kfive_star_to_small_animation);
		progress_water_wave.startAnimation(an); 			
		bubbleLayout.setVisibility(View.VISIBLE);
		bubbleLayout.startBubble();   
		btn_kfive_stop_and_clean.setBackgroundResource(R.drawable.kfive_btn_stop);
		btn_kfive_stop_and_clean.setTextColor(ContextCompat.getColor(devContrl.getContext(),R.color.White));
		btn_kfive_stop_and_clean.setText("停止");
	}
	public void  beginMake(){			//制作

		// Looks the animation view up again, so a replaced view in devContrl is picked up before
		// the make animations use it.
		donghualunbo1 = (ImageView) devContrl.findViewById(R.id.donghualunbo1);
		btn_kfive_start.setEnabled(false);
		btn_kfive_stop_and_clean.setEnabled(true);
		KFiveOperationFragment.equipmentStatus=1;
		imageView2.setVisibility(View.VISIBLE);
		progress_water_wave.setVisibility(View.GONE);
		dev_progress_box_baffle_plate.setVisibility(View.GONE);
		bubbleLayout.setVisibility(View.GONE);
		kfive_stars_box.setVisibility(View.GONE);
		tv_drink_doing.setVisibility(View.GONE);
		mRoundProgressBar.setCricleProgressColor(devContrl.getResources().getColor(R.color.lightgreen));
		dev_progress_text_box.setVisibility(View.GONE);
		dev_progress_box.setVisibility(View.VISIBLE);
		progress_text_desc.setText("制浆准备中....");
		btn_kfive_stop_and_clean.setBackgroundResource(R.drawable.kfive_btn_appointment_new);
		btn_kfive_stop_and_clean.setTextColor(ContextCompat.getColor(devContrl.getContext(),R.color.orange));
		
		btn_kfive_stop_and_clean.setVisibility(View.VISIBLE);
		cleanAndStopBtnAnimation = AnimationUtils.loadAnimation(devContrl.getContext(), R.anim.kfive_clean_and_stop_animation);
		btn_kfive_stop_and_clean.startAnimation(cleanAndStopBtnAnimation);
		starBtnAnimation = AnimationUtils.loadAnimation(devContrl.getContext(), R.anim.kfive_move_left);
		appointmenBtnAnimation = AnimationUtils.loadAnimation(devContrl.getContext(), R.anim.kfive_move_right);
		btn_kfive_start.startAnimation(starBtnAnimation);  
		btn_kfive_appointment.startAnimation(appointmenBtnAnimation);
		// Once the slide-left animation of the start button ends, both the start and the
		// appointment buttons are hidden.
		starBtnAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				//动画执行完之后隐藏开始和预约按钮
				btn_kfive_start.setVisibility(View.GONE);
				btn_kfive_appointment.setVisibility(View.GONE);
				
			}
		});
		// Needs menu to be set. Example: a work time of 25 gives betweenTime 1500, which is also
		// the bar maximum and the starting progress.
		betweenTime=menu.getWork_time()*60;
		tv_drik_name.setText(menu.getName());
		
		isBeginMake=true;
		CANCANCELMAKING=true;
		isCleanEquipment=false;
		isAutoComeInFirst=false;
		KFiveOperationFragment.isAtuoGo=false;
		// The bar stays hidden during preparation. uIhandler message 2 shows it when the prep
		// animation starts or when grinding begins.
		mRoundProgressBar.setVisibility(View.GONE);
		
		mRoundProgressBar.setMax(betweenTime);//制作时间兼进度显示
		tempprogress=betweenTime;
		mRoundProgressBar.setProgress(tempprogress);
		// The countdown thread starts only when preparation seconds remain. Dropping anim first
		// lets uIhandler create the prep animation from scratch.
		if (canChange>0) {
			if (anim!=null) {
				anim.stop();
			}
			anim=null;
			//开启制作进度
			ThreadPoolUtil.getProxy().execute(makeProgressBarStart);
		}
		
	}
	/**
	 * Runs on the thread pool. Each pass lowers canChange by one, posts message 2 and sleeps for a
	 * second. It stops only when CANCANCELMAKING goes false, which uIhandler does once canChange
	 * is no longer positive. Example: starting from 60, about sixty ticks count the label down
	 * before the grinding view appears.
	 */
	public Runnable makeProgressBarStart=() ->{ //制作准备过程，每秒倒数一次

			while (CANCANCELMAKING) {
			 canChange--;
			
			Message message = Message.obtain();
			message.what =2;
			uIhandler.sendMessage(message);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				
				e.printStackTrace();
			}
			
			}
			
	};
	/**
	 * While status stays 3, each pass with tempprogress above zero posts a cleaning tick, lowers
	 * tempprogress by one and sleeps for a second.
	 */
	public Runnable cleanProgressBarStart= new Runnable() {

		@Override
		public void run() {
			while (KFiveOperationFragment.equipmentStatus==3) {

				if (tempprogress>0) {
					Message message = Message.obtain();
					message.what =4;
					uIhandler.sendMessage(message);
					tempprogress--;
					
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						
						e.printStackTrace();
					}
				}
			}
		}
	};
	/**
	 * Counterpart of uIhandler for appointments. Message 0 moves the bar, 1 draws hours:minutes
	 * from tempprogress, and 2 reports completion and shows state 6.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==0) {
				mRoundProgressBar.setProgress(tempprogress);
			}else if (msg.what==1) {
				mRoundProgressBar.setProgress(tempprogress);
				// Example: tempprogress 125 shows 02:05.
				int m=tempprogress%60;
				int h=tempprogress/60;
				progress_text_hh_value.setText(ChooseTime.chang2str(h));
				progress_text_mm_value.setText(ChooseTime.chang2str(m));
			}else if (msg.what==2) {
				T.showToast(devContrl.getContext(), "预约完成");
				choiceStatu(6);
			}
		}
	};
	/**
	 * While an appointment is active, tempprogress is stepped up toward betweenTime, posting
	 * message 0 before each step with 1 ms sleeps between steps. When the value is exactly zero,
	 * it first waits a second.
	 */
	public Runnable roundProgressBarStart=() ->{ //预约过程，进度值变化
			while (isBeginAppointment) {
				if (tempprogress<betweenTime) {
					if (tempprogress==0) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					Message message = Message.obtain();
					message.what =0;
					handler.sendMessage(message);
					tempprogress++;
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
	};
	/**
	 * The command channel is obtained in the constructor, and every device command from this class
	 * goes through it.
	 */
	public ControlEquiUtlis controlEquiUtlis ;

	/**
	 * Both branches send CommandConst.byteTemplateReturnVoidStatic. Any exception thrown while
	 * sending is caught and printed, so the caller goes on to update the screen.
	 */
	private void sendCancelOrStopCommand() {// 停止/取消
		try {
			if (CANCANCELMAKING) {
				
				controlEquiUtlis.sendCmd(CommandConst.byteTemplateReturnVoidStatic);
			} else {
				
				controlEquiUtlis.sendCmd(CommandConst.byteTemplateReturnVoidStatic);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public View.OnClickListener onMakeStop = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An appointment for another recipe blocks every action here, and the dialog offers to
			// cancel it. With status 2, appointmentMenuModule must be set for this name
			// comparison.
			if (KFiveOperationFragment.equipmentStatus == 2 && !KFiveOperationFragment.appointmentMenuModule
					.getName().equals(menu.getName())) {//预约的时候，点击的不是预约的菜谱
				View view = LayoutInflater.from(devContrl.getContext()).inflate(R.layout.kfive_dialog, null);
				showCancelDialog(view, devContrl.getContext());
				return;
			}
			// In cleaning mode, a running cleaning asks before stopping. Otherwise the start
			// command is sent. On success the status becomes 3 and the cleaning countdown is
			// seeded with 360. On failure dialog 0 is shown.
			if (isCleanEquipment) {
				if (KFiveOperationFragment.equipmentStatus == 3) {
					View view = LayoutInflater.from(devContrl.getContext()).inflate(R.layout.kfive_dialog, null);
					showCancelDialog(view, devContrl.getContext());
				} else {
					if (sendStartCommand()) {// 发送清洗指令
						KFiveOperationFragment.equipmentStatus = 3;       //清洗状态
						
						tempprogress=360;
						betweenTime=0;
					} else {
						View view = LayoutInflater.from(devContrl.getContext()).inflate(R.layout.kfive_dialog, null);
						LunBoDialogUtil.getInstance(control.getActivity()).showIKnowDialog(view, control.getActivity(), 0);
					}
				}
			} else {
				// For a recipe: a started make asks before stopping, and an active appointment
				// asks before cancelling. In any other case a request carrying the recipe code is
				// sent through Utils.sendRequest; with no job running, the screen is also left
				// through goBack.
				if (KFiveOperationFragment.equipmentStatus == 1) {
					if (isBeginMake) {                    //停止
						View view = LayoutInflater.from(devContrl.getContext()).inflate(R.layout.kfive_dialog, null);
						showCancelDialog(view, devContrl.getContext());
					} else {
						Utils.sendRequest(devContrl.getContext(), menu.getMuneCode());
					}
				} else if (KFiveOperationFragment.equipmentStatus == 2) {   //预约
					if (isBeginAppointment) {
						View view = LayoutInflater.from(devContrl.getContext()).inflate(R.layout.kfive_dialog, null);
						showCancelDialog(view, devContrl.getContext());
					}
				} else {
					Utils.sendRequest(devContrl.getContext(), menu.getMuneCode());
					goBack();
				}
			}
		}

	};
	public View.OnClickListener onMakeclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {//点击菜谱  
			
			// The recipe name is logged to analytics before any check, so blocked taps are counted
			// too.
			JYUmOnlineStatistics.logEventWithParam(devContrl.getContext(), "LaunchCook", "From_DeviceModule", menu.getName());
			L.i(TAG,"onMakeclick");
			// While an appointment exists a new start is refused, and the cancel dialog is shown
			// instead.
			if (KFiveOperationFragment.equipmentStatus == 2) {   //如果有预约,不允许下单，需要取消预约才行。
				View view = LayoutInflater.from(devContrl.getContext()).inflate(R.layout.kfive_dialog, null);
				showCancelDialog(view, devContrl.getContext());
				return;
			}
			String muneCode = menu.getMuneCode();// 判断是否有菜谱
			if(muneCode==null){
				return;
			}
			
			// Only the status changes here. The layout switches when the device acknowledges with
			// reply 4 or 20, which calls beginMake.
			if (sendStartCommand()) {// 手动触发，发送开始制作指令
				L.d(TAG, "命令已发出");
				
				KFiveOperationFragment.equipmentStatus = 1;       //制作状态
			} else {
				View view = LayoutInflater.from(devContrl.getContext()).inflate(R.layout.kfive_dialog, null);
				if (control.getActivity().isFinishing()) {
					return;
				}
				// startParameterRight picks which dialog explains the failure.
				if (startParameterRight) {
					LunBoDialogUtil.getInstance(control.getActivity()).showIKnowDialog(view, control.getActivity(), 0);
				} else {
					LunBoDialogUtil.getInstance(control.getActivity()).showIKnowDialog(view, control.getActivity(), -1);
				}
			}
		}

		
	};

	/**
	 * Set to false by sendStartCommand when no command can be built for the recipe. It picks the
	 * error dialog variant and is written to the parcel.
	 */
	public boolean	startParameterRight = true;
	/**
	 * Turns a connection state code into the shared status text in Cons.connectionStatusText.
	 * Codes -1 to 2 map to resource strings and any other code clears it to null.
	 */
	public Handler manHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
				
			switch (msg.what) {
			case -1:
				Cons.connectionStatusText = devContrl.getResources().getString(R.string.dev_statu_connection_doing);
				break;
			case 0:
				Cons.connectionStatusText = devContrl.getResources().getString(R.string.dev_statu_connection_not);
				break;
			case 1:
				Cons.connectionStatusText = devContrl.getResources().getString(R.string.dev_statu_connection_has);
				break;
			case 2:
				Cons.connectionStatusText = devContrl.getResources().getString(R.string.dev_statu_connection_yun);
				break;
			default:
				Cons.connectionStatusText = null;
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Needs menu to be non-null and control to be attached to an activity. On a new instance
	 * resolve and controlEquiUtlis are null, so both are created, and this object registers for
	 * command callbacks. Views are looked up before isCleanEquipment is decided, and that decision
	 * comes before initMenu and init, which depend on both.
	 */
	public ContralUI(View devContrl, MenuModule menu, KFiveOperationFragment control) {
		if(resolve == null) {
			resolve=new KFiveDeviceCMDResolve(devicesResponseHandler);
		}
		if(controlEquiUtlis == null) {
			controlEquiUtlis = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticSeven,0);
		}
		controlEquiUtlis.addCallback(this);
		this.control = control;
		this.devContrl = devContrl;
		
		btn_kfive_start = (Button) devContrl.findViewById(R.id.btn_kfive_start);
		btn_kfive_stop_and_clean = (TextView) devContrl.findViewById(R.id.btn_kfive_stop_and_clean);
		btn_kfive_appointment = (Button) devContrl.findViewById(R.id.btn_kfive_appointment);
		imageView2 = (ImageView) devContrl.findViewById(R.id.imageView2);
		iv_dev_progress = (ImageView) devContrl.findViewById(R.id.iv_dev_progress);
		dev_progress_box = (RelativeLayout) devContrl.findViewById(R.id.dev_progress_box);
		progress_bg_small = (ImageView) devContrl.findViewById(R.id.progress_bg_small);
		progress_water_wave = (ImageView) devContrl.findViewById(R.id.progress_water_wave);
		progress_time_box = (LinearLayout) devContrl.findViewById(R.id.progress_time_box);
		progress_text_hh_value = (TextView) devContrl.findViewById(R.id.progress_text_hh_value);
		progress_text_mm_value = (TextView) devContrl.findViewById(R.id.progress_text_mm_value);
		progress_text_hh_lable = (TextView) devContrl.findViewById(R.id.progress_text_hh_lable);
		progress_text_mm_lable = (TextView) devContrl.findViewById(R.id.progress_text_mm_lable);
		dev_progress_text_box = (RelativeLayout) devContrl.findViewById(R.id.dev_progress_text_box);
		progress_text_desc = (TextView) devContrl.findViewById(R.id.progress_text_desc);
		mRoundProgressBar = (RoundProgressBar) devContrl.findViewById(R.id.roundProgressBar);
		dev_progress_box_baffle_plate = (ImageView) devContrl.findViewById(R.id.dev_progress_box_baffle_plate);
		bubbleLayout = (BubbleLayout) devContrl.findViewById(R.id.bubbleLayout);
		kfive_stars_box = (RelativeLayout) devContrl.findViewById(R.id.kfive_stars_box);
		kfive_stars1 = (ImageView) devContrl.findViewById(R.id.kfive_stars1);
		kfive_stars2 = (ImageView) devContrl.findViewById(R.id.kfive_stars2);
		kfive_stars3 = (ImageView) devContrl.findViewById(R.id.kfive_stars3);
		kfive_stars4 = (ImageView) devContrl.findViewById(R.id.kfive_stars4);
		donghualunbo1 = (ImageView) devContrl.findViewById(R.id.donghualunbo1);
		ll_jieduan = (LinearLayout) devContrl.findViewById(R.id.ll_jieduan);
		jieduan1 = (TextView) devContrl.findViewById(R.id.jieduan1);
		jieduan2 = (TextView) devContrl.findViewById(R.id.jieduan2);
		jieduan3 = (TextView) devContrl.findViewById(R.id.jieduan3);
		time_line = (ImageView) devContrl.findViewById(R.id.time_line);
		green_title = (TitleBar) devContrl.findViewById(R.id.green_title);
		tv_drink_doing = (TextView) devContrl.findViewById(R.id.tv_drink_doing);
		tv_drik_name = (TextView) devContrl.findViewById(R.id.tv_drik_name);
		imageView4 = (ImageView) devContrl.findViewById(R.id.imageView4);
		tv_menu_descript = (TextView) devContrl.findViewById(R.id.tv_menu_descript);
		vib = (Vibrator) control.getActivity().getSystemService(Context.VIBRATOR_SERVICE);// 获取系统服务
		
		// The device name is kept in this map for the analytics event sent when a cancellation is
		// confirmed.
		map.put("DevName", Cons.getModuleInfo().getDname());
		
		this.menu = menu;

		
		// Cleaning mode is chosen by comparing the recipe name with a fixed string. Everything
		// shown afterwards depends on this flag.
		isCleanEquipment = (menu.getName() != null && "\u6e05\u6d17".equals(menu.getName()));
		initMenu();

		btn_kfive_start.setEnabled(true);
		setMakeStatuOnclick();
		
		// 页面标题初始化
		green_title.setTranslucent(false);
		green_title.setTitle(menu.getName());
		green_title.setLeftButton(R.drawable.back_icon, (View v) ->{
			// Clearing the flag before leaving ends any preparation countdown that is still
			// running.
			CANCANCELMAKING=false;
		
			goBack();

		});
		// The menu list is shared by all instances, so it is cleared before being filled, which
		// stops its items from being repeated.
		if(popMneus==null) {
			popMneus = new ArrayList<>();
		}
		popMneus.clear();
		for (String string : new String[] { "修改设备名", "产品介绍", "删除设备" }) {
			popMneus.add(string);
		}
		green_title.setMenuItems(popMneus);
		green_title.showPopMenuButton();
		init();
		// Connection states 0, 1 and 2 are posted to manHandler. Any other state leaves the status
		// text as it is.
		if (Cons.connState== 1) {
			manHandler.sendEmptyMessage(1);
		} else if (Cons.connState== 2) {
			manHandler.sendEmptyMessage(2);
		} else if (Cons.connState== 0) {
			manHandler.sendEmptyMessage(0);
		}
	}
	/**
	 * Fetches the recipe asynchronously. On success it converts the recipe and saves it through
	 * control.menuDao, without touching the UI; a later updMenuDescHandler pass finds it in the
	 * database. A failure is ignored, and a save error is printed.
	 */
	public void getNetMenu(String menuId) {
		JYHttpDS1  netService1 = new JYHttpDS1();
		netService1.getMenuInfo(menuId, Cons.getModuleInfo().getProductType(), new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
			@Override
			public void Success(BaseResult<MenuDetail> bean) {
				try {
					if(bean.getData()!=null) {
						MenuModule menu = bean.getData().toMenuModule();
						control.menuDao.save(menu);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
							
			}
			@Override
			public void failed(String failedMsg) {
			}
		});

	}

	/**
	 * Stops the animation and resets the shared make and cleaning flags. With no job, or with only
	 * an appointment, the activity stays open and MsgEvent(58360, 0) is posted on the default
	 * EventBus, so the appointment status survives. Any other status is set to 0 and the activity
	 * is finished.
	 */
	public void goBack() {
		ll_jieduan.setVisibility(View.GONE);
		if(anim!=null) {
			anim.stop();
			anim=null;
			System.gc();
		}
		
		CANCANCELMAKING=false;
		KFiveOperationFragment.isGo=false;
		KFiveOperationFragment.isAtuoGo=true;
		isCleanEquipment=false;
		isAutoComeInFirst=true;
		
		if (KFiveOperationFragment.equipmentStatus == 0||KFiveOperationFragment.equipmentStatus==2) {
			EventBus.getDefault().post(new MsgEvent(58360,0));
		}else{
			KFiveOperationFragment.equipmentStatus=0;
			control.getActivity().finish();
			
		}
	}
	/**
	 * Picks the first layout from isCleanEquipment and the appointment state, which must be
	 * settled before the call. The three layouts are: cleaning ready, the appointment countdown
	 * when the appointment's recipe has the shown name, or recipe idle.
	 */
	public void init() {
		if (isCleanEquipment) {
			imageView2.setVisibility(View.GONE);
			dev_progress_box.setVisibility(View.VISIBLE);
			progress_water_wave.setVisibility(View.VISIBLE);
			dev_progress_box_baffle_plate.setVisibility(View.VISIBLE);
			bubbleLayout.setVisibility(View.VISIBLE);
			bubbleLayout.clearBubble();
			kfive_stars_box.setVisibility(View.GONE);
			btn_kfive_start.setVisibility(View.GONE);
			btn_kfive_appointment.setVisibility(View.GONE);
			btn_kfive_stop_and_clean.setBackgroundResource(R.drawable.kfive_btn_start_new);
			btn_kfive_stop_and_clean.setTextColor(ContextCompat.getColor(devContrl.getContext(),R.color.lightgreen));
			btn_kfive_stop_and_clean.setVisibility(View.VISIBLE);
			btn_kfive_stop_and_clean.setText("开始\n清洗");
			btn_kfive_stop_and_clean.setEnabled(true);
			progress_bg_small.setBackgroundResource(R.drawable.kfive_round_little_clean);
			// The bar starts full, at 6 out of 6, as in choiceStatu(4).
			mRoundProgressBar.setMax(6);mRoundProgressBar.setProgress(6);
			mRoundProgressBar.setCricleProgressColor(ContextCompat.getColor(devContrl.getContext(),R.color.Blue));
			mRoundProgressBar.setCricleProgressColor(0xFF4493D0);
			
			tempprogress=0;
			progress_text_desc.setVisibility(View.GONE);
			progress_text_desc.setText("360s");
			progress_text_desc.setTextColor(0xFF4493D0);
			progress_text_desc.setTextSize(30);
			progress_time_box.setVisibility(View.GONE);
			an = AnimationUtils.loadAnimation(devContrl.getContext(), R.anim.kfive_flow_animation);
			starTOBigAnimation =  AnimationUtils.loadAnimation(devContrl.getContext(), R.anim.kfive_star_to_big_animation);
			starTOSmallAnimation = AnimationUtils.loadAnimation(devContrl.getContext(), R.anim.kfive_star_to_small_animation);
		}else if (KFiveOperationFragment.equipmentStatus==2&&KFiveOperationFragment.appointmentMenuModule!=null&&KFiveOperationFragment.appointmentMenuModule.getName().equals(menu.getName())) {         //预约
			imageView2.setVisibility(View.VISIBLE);
			progress_water_wave.setVisibility(View.GONE);
			dev_progress_box_baffle_plate.setVisibility(View.GONE);
			bubbleLayout.setVisibility(View.GONE);
			kfive_stars_box.setVisibility(View.GONE);
			dev_progress_box.setVisibility(View.VISIBLE);
			dev_progress_text_box.setVisibility(View.VISIBLE);
			progress_text_desc.setText("美味享用倒计时");
			btn_kfive_stop_and_clean.setVisibility(View.VISIBLE);
			btn_kfive_stop_and_clean.setBackgroundResource(R.drawable.kfive_btn_appointment_new);
			btn_kfive_stop_and_clean.setTextColor(devContrl.getResources().getColor(R.color.orange));
			btn_kfive_stop_and_clean.setText("取消\n预约");
			btn_kfive_start.setVisibility(View.GONE);
			btn_kfive_appointment.setVisibility(View.GONE);
			progress_time_box.setVisibility(View.VISIBLE);
			mRoundProgressBar.setMax(betweenTime);//预约制作时间
			
			mRoundProgressBar.setProgress(tempprogress);
			mRoundProgressBar.setCricleProgressColor(ContextCompat.getColor(devContrl.getContext(),R.color.lightgreen));
			progress_bg_small.setBackgroundResource(R.drawable.kfive_progress_bg_small);
			progress_text_desc.setTextColor(devContrl.getResources().getColor(R.color.Black));
			progress_text_desc.setTextSize(20);
			
		}else {
			imageView2.setVisibility(View.VISIBLE);
			dev_progress_box.setVisibility(View.GONE);
			progress_water_wave.setVisibility(View.GONE);
			dev_progress_box_baffle_plate.setVisibility(View.GONE);
			bubbleLayout.setVisibility(View.GONE);
			kfive_stars_box.setVisibility(View.GONE);
			btn_kfive_start.setEnabled(true);
			btn_kfive_start.setVisibility(View.VISIBLE);
			btn_kfive_appointment.setVisibility(View.VISIBLE);
			btn_kfive_stop_and_clean.setVisibility(View.GONE);
			progress_time_box.setVisibility(View.VISIBLE);
			mRoundProgressBar.setProgress(0);
			mRoundProgressBar.setCricleProgressColor(ContextCompat.getColor(devContrl.getContext(),R.color.lightgreen));
			progress_bg_small.setBackgroundResource(R.drawable.kfive_progress_bg_small);
			progress_text_desc.setTextColor(ContextCompat.getColor(devContrl.getContext(),R.color.Black));
			progress_text_desc.setTextSize(20);
			
		}
		
		
	}
	/**
	 * Sets the starting texts. The tip defaults to a resource string. In cleaning mode with a
	 * positive work time the fixed cleaning texts are used; otherwise the recipe's own name, tip
	 * and online marker are shown.
	 */
	public void initMenu() {
			actionTip = devContrl.getContext().getResources().getString(R.string.make_doing_stop);
			
			if (menu != null) {
				
				if (menu.getWork_time()>0&&isCleanEquipment) {
					
					mRoundProgressBar.setMax(6);
					mRoundProgressBar.setCricleProgressColor(0xFF4493D0);
					actionTip = "保持良好的清洗习惯，是对您健康的保证，也是对您机器的维护。";
					tv_drik_name.setText("360s焕然一新");
					imageView4.setVisibility(View.GONE);
					tv_drink_doing.setTextColor(0xFF4493D0);
					tv_drink_doing.setText(actionTip);
					
				}else {
				

					if (menu.getSimple_info() != null && menu.getSimple_info().length() > 0) {
						actionTip = menu.getSimple_info();
					}
					if (menu.getIsLocation()) {
						imageView4.setVisibility(View.GONE);
					}else {
						imageView4.setVisibility(View.VISIBLE);
					}
					tv_drik_name.setText(menu.getName());
					tv_drink_doing.setTextColor(devContrl.getResources().getColor(R.color.orange));
					tv_drink_doing.setText(actionTip);
				}
			}
	}

	/**
	 * Builds the start command for the current recipe and sends it. It returns false, and sets
	 * startParameterRight to false, only when no command can be built. Local recipes are wrapped
	 * by Utils.buildPacket and others by Utils.buildMessageWithLength, both with betweenTime as it
	 * stands at call time.
	 */
	public boolean sendStartCommand() {//发送开始命令
		byte[] cmd = getCommandByMenuId();
		if (cmd == null) {
			startParameterRight = false;
			return false;
		}
		byte[] sucmd;
		if (menu.getIsLocation()) {//本地菜谱
			L.d("启动时间", "启动时间" + betweenTime);
			sucmd = Utils.buildPacket(cmd, betweenTime);
		} else {
			sucmd = Utils.buildMessageWithLength(cmd, betweenTime);
		}
		controlEquiUtlis.sendCmd(sucmd);
		return true;
	}
	/**
	 * Codes "1" to "6" map to fixed templates, and "4" and "5" share one. Any other code uses the
	 * recipe's hex parameter string; a null parameter falls back to the four-argument template.
	 * The recipe code must be non-null, since every branch compares it.
	 */
	private byte[]  getCommandByMenuId() {
		if (menu.getMuneCode().equalsIgnoreCase("1")) {
			return CommandConst.byteTemplateAreturnIntFourBytes;
		}
		if (menu.getMuneCode().equalsIgnoreCase("2")) {
			return CommandConst.byteTemplateAreturnIntTwoBytes;
		} else if (menu.getMuneCode().equalsIgnoreCase("3")) {
			return CommandConst.byteTemplateAreturnIntThreeBytes;
		} else if (menu.getMuneCode().equalsIgnoreCase("4")) {
			return CommandConst.byteTemplateAreturnIntFiveBytes;
		} else if (menu.getMuneCode().equalsIgnoreCase("5")) {
			return CommandConst.byteTemplateAreturnIntFiveBytes;
		} else if (menu.getMuneCode().equalsIgnoreCase("6")) {
			return CommandConst.byteTemplateAreturnIntSixBytes;
		}
		if (menu.getParam() == null) {
			L.d("ContralUI", "menu config error,menucode or param is null.");
			return CommandConst.byteTemplateAreturnFourArgs;
		}
		// 网络菜谱：由菜谱参数组装执行命令
		byte[] param = ConverUtils.hexStringToBytes(menu.getParam());

		return buildNetMenuExeCommand(param, menu.getMuneCode());
	}
	/**
	 * Copies byteTemplateInvokeInterfaceA and appends the parameter bytes. It then writes three
	 * two-byte fields: parameter length at indexes 12–13, 7 + parameter length at 5–6, and the
	 * menu id parsed as a decimal at 8–9. Each is hex-formatted with Integer.toHexString and
	 * passed through ConverUtils.padLeft(…, 4) and hexStringToBytes. Example: 10 parameter bytes
	 * and id "300" give "a", "11" and "12c" before padding.
	 */
	public byte[] buildNetMenuExeCommand(byte[] cmdParam,String menuId){

		// A null parameter returns null, which makes sendStartCommand report failure.
		if(cmdParam==null){
			return null;
		}
		byte[]  baseCmd=CommandConst.byteTemplateInvokeInterfaceA;
		byte[] sendbytes=new byte[baseCmd.length+cmdParam.length];
		System.arraycopy(baseCmd, 0, sendbytes, 0, baseCmd.length);
		System.arraycopy(cmdParam, 0, sendbytes, CommandConst.byteTemplateInvokeInterfaceA.length, cmdParam.length);
		String hexParamLenString = ConverUtils.padLeft(Integer.toHexString(cmdParam.length),4);
		byte[] paramLenByte = ConverUtils.hexStringToBytes(hexParamLenString);
		sendbytes[12]=paramLenByte[0];
		sendbytes[13]=paramLenByte[1];
		String hexLenString = ConverUtils.padLeft(Integer.toHexString(7+cmdParam.length),4);
		byte[] lenByte = ConverUtils.hexStringToBytes(hexLenString);
		sendbytes[5]=lenByte[0];
		sendbytes[6]=lenByte[1];
		if(menuId!=null){
			String hexMenuIdString = ConverUtils.padLeft(Integer.toHexString(Integer.valueOf(menuId)),4);
			byte[] menuIdByte = ConverUtils.hexStringToBytes(hexMenuIdString);
			sendbytes[8]=menuIdByte[0];
			sendbytes[9]=menuIdByte[1];
		}

		return sendbytes;
	}
	/**
	 * Wires the start, stop/clean and recipe-name listeners. Call this after the views are bound.
	 */
	public void setMakeStatuOnclick() {
		btn_kfive_start.setOnClickListener(onMakeclick);
		btn_kfive_stop_and_clean.setOnClickListener(onMakeStop);
		tv_drik_name.setOnClickListener(onTitleClick);
	}
	public TextView description1;
	
	/**
	 * Shows a confirmation dialog whose text depends on the current status. The dialog window's
	 * content is replaced by the inflated view and its width set to 85% of the display. Example:
	 * 1080 px gives 918. mContext must be an Activity for the display lookup.
	 */
	public void showCancelDialog(View view, Context mContext) {
		AlertDialog dialogs = new AlertDialog.Builder(mContext).show();		
		dialogs.setCanceledOnTouchOutside(false);		
		Button ok = (Button) view.findViewById(R.id.ok);
		Button cancel = (Button) view.findViewById(R.id.cancel);		
		description1 = (TextView) view.findViewById(R.id.description1);
		ImageView dialogImage = (ImageView) view.findViewById(R.id.kfive_dialog_img);
		dialogImage.setBackgroundResource(R.drawable.kfive_dialog_warning);
		// A blocking appointment for another recipe takes priority over every other message.
		if (KFiveOperationFragment.equipmentStatus==2
				&&!KFiveOperationFragment.appointmentMenuModule.getName().equals(menu.getName())) {
			description1.setText("机器处于预约中，必须取消预约才能进行操作，是否取消预约？");
			ok.setText("继续取消");
			cancel.setText("保持预约");
		} else {
			if (KFiveOperationFragment.equipmentStatus == 3) {// 是否停止清洗
				description1.setText("您确定要停止清洗吗？");
				ok.setText("确定");
				cancel.setText("取消");
			} else if (KFiveOperationFragment.equipmentStatus == 1) {// 停止制作
				description1.setText("停止运作之后再次操作只能重新开始！确定要停止吗？");
				ok.setText("确定");
				cancel.setText("取消");
			} else if (KFiveOperationFragment.equipmentStatus == 2) {
				description1.setText("您确定要取消预约吗？");
				ok.setText("继续取消");
				cancel.setText("不取消");
			}
		}
		Window window = dialogs.getWindow();
		window.setGravity(Gravity.CENTER);
		Display d =((Activity) mContext).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) (d.getWidth() * 0.85);
		lp.alpha = 1.0f;
		window.setAttributes(lp); 	
		window.setContentView(view);
		
		// 点击确定
		ok.setOnClickListener(arg0 ->{
		
			// Confirming sends the stop/cancel command, then changes the screen at once without
			// waiting for the device's reply.
			JYUmOnlineStatistics.logEventWithParams(devContrl.getContext(), "funCancelReservation", map);
			
			sendCancelOrStopCommand();
			
			
			if (KFiveOperationFragment.equipmentStatus == 2) {// 是否取消预约
				if (isCleanEquipment) {
					choiceStatu(4);
				} else {
					// Cancelling an appointment also tells the server the subscription is off,
					// sending the recipe code, end timestamp and betweenTime. It is skipped when
					// no appointment recipe code is known.
					if (KFiveOperationFragment.appointmentMenuModule != null&& KFiveOperationFragment.appointmentMenuModule.getMuneCode() != null) {
						JYHttpDS1 netService = new JYHttpDS1();
						netService.setDevSubscribe("off", KFiveOperationFragment.appointmentMenuModule.getMuneCode(), timestamp, String.valueOf(betweenTime));
					}
					choiceStatu(2);                      
				}
			} else if (KFiveOperationFragment.equipmentStatus == 3) {// 是否停止清洗
				choiceStatu(4);
			} else {
				choiceStatu(2);
			}
			dialogs.dismiss();
		});
		// 点击取消
		cancel.setOnClickListener(arg0 -> dialogs.dismiss());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order written here must match the Parcel constructor exactly. The boolean is stored as
	 * one byte, 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.canChange);
		dest.writeInt(this.flag);
		dest.writeString(this.actionTip);
		dest.writeString(this.menuId);
		dest.writeInt(this.makeStatu);
		dest.writeByte(this.startParameterRight ? (byte) 1 : (byte) 0);
	}

	/**
	 * Reads the fields in the same order writeToParcel wrote them. Everything else keeps its field
	 * initializer or stays null.
	 */
	public ContralUI(Parcel in) {
		this.canChange = in.readInt();
		this.flag = in.readInt();
		this.actionTip = in.readString();
		this.menuId = in.readString();
		this.makeStatu = in.readInt();
		this.startParameterRight = in.readByte() != 0;
	}

	public static final Parcelable.Creator<ContralUI> CREATOR = new Parcelable.Creator<ContralUI>() {
		@Override
		public ContralUI createFromParcel(Parcel source) {
			return new ContralUI(source);
		}

		@Override
		public ContralUI[] newArray(int size) {
			return new ContralUI[size];
		}
	};

	/**
	 * Only message 0 is handled. It carries the raw reply bytes and a CMDStatu, both handed to
	 * resolve, which was built around devicesResponseHandler. Other codes are ignored.
	 */
	@Override
	public void onCmdCallBack(Message msg) {
		switch (msg.what) {
		case 0:
			Bundle bundle = msg.getData();
			byte[] cmd = bundle.getByteArray("cmd");
			CMDStatu status = (CMDStatu) bundle
					.getSerializable("status");
			if (resolve != null) {
				resolve.dispatchCommand(status, cmd);
			}
			break;

		default:
			break;
		}
	}

}
