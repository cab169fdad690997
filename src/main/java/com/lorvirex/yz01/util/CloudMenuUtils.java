/*
 * Sends a cloud recipe to a device as a series of framed packets. getHttpMenu or getCloudMenu
 * choose a ModuleInfo, and requestMenuDetail fetches the MenuDetail. getDetialMenu then checks the
 * device's stored cloud recipes against a limit of three per code group. It either sends the
 * recipe at once through sendMenuData or parks the recipe and that group in static fields and
 * opens UpdateCloudMenuActivity; replaceMenu later sends the parked recipe with a replace code.
 * sendMenuData turns the recipe into JSON, cuts it into 200-byte chunks and sends one framed chunk
 * per device reply from a callback. The state is static and shared: controlEqui, callBack, index
 * and replaceCode serve one transfer at a time, and releaseController ends it.
 */
package com.lorvirex.yz01.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorvirex.cookingmachine.bean.CloudMenu;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.toaster_35i6.javabean.Byways;
import com.lorvirex.toaster_35i6.javabean.Materials;
import com.lorvirex.yz01.DevicesCMDResolve;
import com.lorvirex.yz01.activity.UpdateCloudMenuActivity;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.smart.ModuleInfo;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.DevUtils;
import com.ixvatia.util.DeviceUpdataUtils;
import com.ixvatia.util.LoadingDialog;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.T;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudMenuUtils {

	/**
	 * Controller for the transfer in progress. While it is non-null, sendMenuData returns without
	 * sending anything, and releaseController clears it.
	 */
	public static ControlEquiUtlis controlEqui;
	/**
	 * Reply handler registered on controlEqui. releaseController unregisters it before both fields
	 * are nulled.
	 */
	public static OnCmdCallBack callBack;

	/**
	 * Recipe parked by getDetialMenu when its code group is full; replaceMenu sends it.
	 */
	public static MenuDetail menuDetail;

	public static MenuDetail getMenuDetail() {
		return menuDetail;
	}

	public static void setMenuDetail(MenuDetail menuDetail) {
		CloudMenuUtils.menuDetail = menuDetail;
	}

	/**
	 * The device's existing recipes of the full group, stored next to menuDetail just before
	 * UpdateCloudMenuActivity is started.
	 */
	public static List<CloudMenu> menuList;

	/**
	 * Fixed prefix of every recipe packet. concatBytes copies it into a new array, so building
	 * frames leaves this array unchanged.
	 */
	public static byte[] defaultFrame = new byte[] { (byte) 0xcc, 0x00, 0x00,
			0x01, 0x00, 0x00, 0x12, 0x00, 0x30, 0x01, 0x00, (byte) 0xe7, 0x00,
			(byte) 0xd4, 0x5a, 0x5a };

	/**
	 * 开始搜索云菜谱
	 * 
	 * @param menu_id
	 */
	public static void getCloudMenu(Context context, String menu_id, ModuleInfo moduleInfo) {
		getDetaiMenu(context, menu_id, moduleInfo);
	}

	public static void getDetaiMenu(final Context context, String menu_id,
			ModuleInfo moduleInfo) {
		// Stored globally first because getDetialMenu reads the device serial from
		// Cons.getModuleInfo(). On fetch failure the error is shown as a toast and the loading
		// dialog is dismissed.
		Cons.setModuleInfo(moduleInfo);
		requestMenuDetail(menu_id, new OnGetMenu() {
			@Override
			public void onSuccess(MenuDetail menuDetail) {
				CloudMenuUtils.sendCloudMenu(context, menuDetail);
			}

			@Override
			public void onFailure(String err) {
				T.showToast(context, err);
				LoadingDialog.dismissLoading();
			}
		});
	}

	public static void sendCloudMenu(Context context, MenuDetail menuDetail) {
		getDetialMenu(context, menuDetail);
	}

	public static void getDetialMenu(final Context context, final MenuDetail menuDetail) {
		// Reads the serial of the module last stored with Cons.setModuleInfo, so that call must
		// come first.
		String sn = Cons.getModuleInfo().getSn();
		//获取设备上已有的云菜谱
		new JYHttpDS1().getCloudMenu(sn, new JYHttpDS1.LorvirexCallBack<BaseResult<List<CloudMenu>>>(){

			@Override
			public void Success(final BaseResult<List<CloudMenu>> baseResult) {
				// A null result, a non-zero code and a network failure all end with the loading
				// dialog dismissed.
				if(baseResult==null){
					T.showToast(context,"服务器异常");
					LoadingDialog.dismissLoading();
					return;
				}
				if(baseResult.getCode()==0){
					final List<CloudMenu> codeList = baseResult.getData();
					List<CloudMenu> lowlist = new ArrayList<>();
					List<CloudMenu> highlist = new ArrayList<>();
					//按菜谱编号分成两组,遍历
					for (CloudMenu cloudMenu : codeList) {
						// Codes are decimal strings compared with 0x20000 (131072). For example,
						// "131073" goes to highlist and "100" goes to lowlist, while a null code
						// or exactly "131072" joins neither group.
						if (cloudMenu.getCode()!=null && Integer.parseInt(cloudMenu.getCode())>0x20000) {
							highlist.add(cloudMenu);
						}else if (cloudMenu.getCode()!=null && Integer.parseInt(cloudMenu.getCode())<0x20000) {
							lowlist.add(cloudMenu);
						}
					}
					//对比获取到的云菜谱的数量，如果达到菜谱的上限，则让用户选择要替换的菜谱，否则直接下发菜谱
					if (menuDetail!=null && menuDetail.toMenuModule().getMenucode()!=null && !menuDetail.toMenuModule().getMenucode().equals("")) {
						// Each group holds at most three device recipes. With fewer than three,
						// the recipe is sent as a new one (replaceCode 0). With exactly three,
						// releaseController frees the channel, the recipe and that group are
						// parked in static fields, and UpdateCloudMenuActivity is opened. A code
						// of exactly 131072, or a group larger than three, matches no branch.
						int menuCode = Integer.parseInt(menuDetail.toMenuModule().getMenucode());
						if (menuCode<0x20000 && lowlist.size()<3) {
							sendMenuData(context, menuDetail);
						}else if (menuCode<0x20000 && lowlist.size()==3) {
							//告诉用户要替换哪个云菜谱
								releaseController();
								Intent intent = new Intent(context,UpdateCloudMenuActivity.class);
								CloudMenuUtils.setMenuDetail(menuDetail);
								CloudMenuUtils.setMenuList(lowlist);
								context.startActivity(intent);
						}else if (menuCode > 0x20000 && highlist.size()<3) {
							sendMenuData(context, menuDetail);
						}else if (menuCode>0x20000 && highlist.size()==3) {
							releaseController();
							//告诉用户要替换哪个云菜谱
							CloudMenuUtils.setMenuDetail(menuDetail);
							CloudMenuUtils.setMenuList(highlist);
							Intent intent = new Intent(context,UpdateCloudMenuActivity.class);
							context.startActivity(intent);
						}
					}
					
					
				}else{
					T.showResultError(context, baseResult);
					LoadingDialog.dismissLoading();
				}
			}

			@Override
			public void failed(String err) {
				T.showToast(context,"网络异常");
				LoadingDialog.dismissLoading();
			}});
	}

	public static List<CloudMenu> getMenuList() {
		return menuList;
	}

	/**
	 * Code of the device recipe that the next transfer replaces, sent in the field after the
	 * recipe code; 0 adds the recipe. Set only for one transfer by replaceMenu.
	 */
	public static int replaceCode;

	/** Sends the pending recipe (getMenuDetail()) in place of the device recipe {@code code}. */
	public static void replaceMenu(Context context, int code) {
		// sendMenuData copies replaceCode into a local at its start, so resetting it right after
		// the call still lets every later packet of that transfer carry code.
		replaceCode = code;
		sendMenuData(context, getMenuDetail());
		replaceCode = 0;
	}

	public static List setMenuList(List<CloudMenu> list) {
		CloudMenuUtils.menuList =  list;
		return menuList;
	}

	private static void sendMenuData(final Context context, final MenuDetail menuDetail) {
		StringBuilder sb;
		// menucode must parse as a decimal int, because it is used for the checksum string, the
		// JSON numb field and every frame header.
		String param = menuDetail.toMenuModule().getParam();
		String menucode = menuDetail.toMenuModule().getMenucode();
		/**
		 * 菜谱名字
		 */
		String mname;
		/**
		 * 菜谱制作工艺
		 */
		String prac;
		/**
		 * 使用工艺
		 */
		String servicetips;
		/**
		 * 配菜
		 */
		String food;
		/**
		 * 使用过程
		 */
		String useprocess;
		/**
		 * 菜谱校验和
		 */
		String summ;
		// Captured now because later frames are built in the reply callback, after replaceMenu has
		// already reset replaceCode to 0.
		final int replace = replaceCode;
		try {
			// Each text part is UTF-8 encoded and converted to hex. These hex strings feed only
			// the checksum below; the device receives the JSON object built afterwards.
			byte[] nameByte = menuDetail.getMname().getBytes(StandardCharsets.UTF_8);
			mname = ConverUtils.bytesToLongHex(nameByte, nameByte.length);
			byte[] servicetipsByte = menuDetail.getServicetips().getBytes(StandardCharsets.UTF_8);
			//配菜
			JSONObject foodJson = new JSONObject();
			foodJson.put("food", materialsToJson(menuDetail.getMaterials()));
			byte[] buffer = foodJson.toString().getBytes(StandardCharsets.UTF_8);
			String foodHex = ConverUtils.bytesToLongHex(buffer, buffer.length);
			food = foodHex;
			
			//制作过程
			JSONObject pracJson = new JSONObject();
			pracJson.put("prac", bywaysToJson(menuDetail.getByways()));
			buffer = pracJson.toString().getBytes(StandardCharsets.UTF_8);
			foodHex = ConverUtils.bytesToLongHex(buffer, buffer.length);
			prac = foodHex;
			byte[] contentByte = menuDetail.getContent().getBytes(StandardCharsets.UTF_8);
			String useHex = ConverUtils.bytesToLongHex(contentByte, contentByte.length);
			useprocess = useHex;
			// Checksummed order: 8-digit hex code, param, name, service tips when non-empty, food
			// JSON, steps JSON, then content.
			if (servicetipsByte != null && servicetipsByte.length>0) {
				servicetips = ConverUtils.bytesToLongHex(servicetipsByte, servicetipsByte.length);
				sb = new StringBuilder(toHexWord(menucode) + param + mname
						+ servicetips + food + prac + useprocess);
			}else{
				sb = new StringBuilder(toHexWord(menucode) + param + mname
						 + food + prac + useprocess);
			}
			
			// 校验和按单字节累加
			byte number = 0;
			// sb holds hex digit pairs, so every two characters count as one byte, and the sum is
			// kept in a byte that wraps. For example, "0102ff" gives 0x01+0x02+0xff = 0x102,
			// stored as 0x02, which toHexString turns into "2" with no zero padding. The & 0xff
			// keeps a sum such as 0x80 as "80" instead of a sign-extended value.
			for (int i = 0; i < sb.length(); i+=2) {
				number += Integer.parseInt(sb.substring(i, i+2),16);
			}
			String hexString = Integer.toHexString(number & 0xff);
			 summ = hexString;
             // The payload actually sent holds the raw text fields plus summ, with numb as the
             // recipe code in numeric form.
             JSONObject object = new JSONObject();
             try {
                 object.put("food",materialsToJson(menuDetail.getMaterials()));
                 object.put("user",menuDetail.getServicetips());
                 object.put("func",menuDetail.getContent());
                 object.put("numb",Integer.parseInt(menucode));
                 object.put("prac",bywaysToJson(menuDetail.getByways()));
                 object.put("proc",param);
                 object.put("name",menuDetail.getMname());
                 object.put("summ",summ);
             } catch (JSONException e) {
                 e.printStackTrace();
             }
            byte[] buf = object.toString().getBytes(StandardCharsets.UTF_8);
            ConverUtils.bytesToLongHex(buf, buf.length);
            //将数据拆包
            List<byte[]> arr = splitPacket(buf);
            // If a controller is already held, the call stops here and nothing is framed or sent.
            if (getControlEqui() != null) {
                return;
            }
            // index is the shared count of chunks already framed, so the first frame takes chunk
            // 0.
            index = 0;
            if(arr.size()>0&&index<arr.size()){
                // Frame layout: default header, menu code, the code to replace (0 adds), total packet count,
                // 1-based packet index, then the chunk. The 00e7 branch rebuilds the same layout
                // and must stay in step with this one.
                byte[] cmd = CommandUtils.intToBytes(Integer.parseInt(menucode));
                byte[] bytes = concatBytes(getDefaultFrame(), cmd);
                // The total packet count fits in one byte. For example, 450 bytes give 450/200 =
                // 2, plus 1 for the remainder, so 3; exactly 400 bytes give 2.
                byte pachNumb = (byte) (buf.length/200);
                bytes = concatBytes(bytes,CommandUtils.intToBytes(replace));
                //总包数，有余数时加1
                if(buf.length%200!=0){
                    bytes = concatBytes(bytes,CommandUtils.toSingleByteArray((byte) (pachNumb+1)));
                }else {
                    bytes = concatBytes(bytes,CommandUtils.toSingleByteArray(pachNumb));
                }
                //当前包的序号
                byte[] pake = CommandUtils.toSingleByteArray((byte) (index+1));
                bytes = concatBytes(bytes,pake);
                bytes = concatBytes(bytes,arr.get(index));
                // Counted now even though the first frame is sent only when the 00b2 reply
                // arrives; the 00e7 branch then continues from chunk 1.
                index++;
                final byte[] finalBytes = bytes;
                if (getControlEqui() == null) {
                    // Replies arrive as msg.what 0 with the raw bytes in msg.obj, and bytes 10 and
                    // 11 in hex select the branch. msg.what 1 releases the controller.
                    setCallBack(msg -> {
                            switch (msg.what) {
                                case 0:
                                    byte[] rs = (byte[]) msg.obj;
                                    ArrayList<String> strArr = ConverUtils.bytesToHexList(rs,rs.length);
                                    //命令头，menu网络操作命令
                                    String headStr = strArr.get(10) + strArr.get(11);
                                    switch (headStr) {
                                        // 9000 ends the transfer: a success toast, MsgEvent 58355
                                        // posted on the event bus, then release.
                                        case "9000":
                                            String reString = "" + headStr;
                                            T.showToast(context,"添加成功");
                                            EventBus.getDefault().post(new MsgEvent(58355, 0));
                                            releaseController();
                                            break;
                                        case "00b2":
                                            //主板状态
                                            if(DevicesCMDResolve.parseResponse(strArr).getFunction() ==0){
                                                getControlEqui().sendCmd(finalBytes);
                                            }else{
                                                T.showToast(context,"设备正在工作");
                                                releaseController();
                                            }
                                            break;
                                        case "00e7":
                                            // Each 00e7 reply sends the next chunk with the same
                                            // header fields. Once index reaches arr.size(),
                                            // further 00e7 replies send nothing.
                                            if (index < arr.size()) {
                                                byte[] nextCmd = CommandUtils.intToBytes(Integer.parseInt(menucode));
                                                byte[] nextBytes = concatBytes(getDefaultFrame(), nextCmd);
                                                byte nextPachNumb = (byte) (buf.length / 200);
                                                nextBytes = concatBytes(nextBytes, CommandUtils.intToBytes(replace));
                                                if (buf.length % 200 != 0) {
                                                    nextBytes = concatBytes(nextBytes, CommandUtils.toSingleByteArray((byte) (nextPachNumb + 1)));
                                                } else {
                                                    nextBytes = concatBytes(nextBytes, CommandUtils.toSingleByteArray(nextPachNumb));
                                                }
                                                byte[] nextPake = CommandUtils.toSingleByteArray((byte) (index + 1));
                                                nextBytes = concatBytes(nextBytes, nextPake);
                                                nextBytes = concatBytes(nextBytes, arr.get(index));
                                                getControlEqui().sendCmd(nextBytes);
                                                index++;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case 1:
                                    releaseController();
                                    break;

                                default:
                                    break;
                            }
                    });
                    // setCallBack runs first so that getCallBack() returns the new handler when it
                    // is added to the controller just obtained.
                    setControlEqui(ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt48Pool, 1));
                    getControlEqui().addCallback(getCallBack());
                }
            }
            

		} catch (JSONException e) {
			// A JSONException from building the food or steps objects ends the call before any
			// controller is obtained.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Number of packets already sent. It is reset to 0 when sendMenuData starts a transfer, so all
	 * transfers share one counter.
	 */
	public static byte index;
    /**
     * 将数据拆包，每包200字节，最后一包为剩余字节
     * @param buf
     * @return
     */
    private static  List<byte[]> splitPacket(byte[] buf) {
        List<byte[]> arr = new ArrayList<>();
        //整包拷贝时的下标
        int start = 0;
        byte[] buff;
        // Full chunks are new 200-byte arrays filled from start, and only the last chunk is sized
        // to the remainder. An empty buf gives an empty list.
        for (int i = 0; i < buf.length; i+=200) {
            int size = buf.length - i >= 200?200:buf.length - i;
            buff = new byte[200];
            if(size == 200){
                for (int j = 0; j < size; j++) {
                    buff[j] = buf[start];
                    start++;
                    if (j != 0 && j == size - 1) {
                        arr.add(buff);
                        break;
                    }
                }
            }else {
                // A 1-byte remainder still works: j=0 copies the byte and j=1 adds the array.
                byte[] lastPacket = new byte[size];
                for (int j = 0; j <= size; j++) {
                    if (j != 0 && j == size) {
                        arr.add(lastPacket);
                        break;
                    }
                    lastPacket[j] = buf[i + j];
                }
            }
        }

        return arr;

    }

	/**
	 * 十进制转十六进制转换为八位
	 * 
	 * @param word
	 * @return
	 */
	public static String toHexWord(String word) {
		return getCodeStr(word);
	}

	/**
	 * 十进制字符串转为十六进制字符串，不足八位左补零
	 * 
	 * @param str
	 * @return
	 */
	public static String getCodeStr(String str)  {
		// For example, "1001" becomes "3e9" and is padded to "000003e9". The input must parse as a
		// decimal int.
		String reString = Integer.toHexString(Integer.parseInt(str));
		while(reString.length()<8){
			reString = "0"+ reString;
		}
		return reString;
	}

	public static ControlEquiUtlis getControlEqui() {
		return controlEqui;
	}

	public static ControlEquiUtlis setControlEqui(ControlEquiUtlis controlEqui) {
		CloudMenuUtils.controlEqui = controlEqui;
		return controlEqui;
	}

	public static void releaseController() {
		// Dismisses the loading dialog even when no controller is held. callBack is cleared only
		// together with a held controller.
		LoadingDialog.dismissLoading();
		if (null != controlEqui) {
			controlEqui.removeCallback(callBack);
			callBack = null;
			controlEqui = null;
		}
	}
	private static byte[] concatBytes(byte[] b1, byte[] b2) {
        // Returns a new array holding b1 followed by b2, so neither input changes.
        byte[] b3 = new byte[b1.length + b2.length];
        System.arraycopy(b1, 0, b3, 0, b1.length);
        System.arraycopy(b2, 0, b3, b1.length, b2.length);
        return b3;
    }

	public static OnCmdCallBack setCallBack(OnCmdCallBack callBack) {
		CloudMenuUtils.callBack = callBack;
		return callBack;
	}

	public static OnCmdCallBack getCallBack() {
		return callBack;
	}

	public static byte[] getDefaultFrame() {
		return defaultFrame;
	}

	public static void getHttpMenu(final Context context, String json) {
		try {
			// getString throws for a missing field. Any exception lands in the catch below, which
			// dismisses the loading dialog.
			JSONObject arg0 = new JSONObject(json);
			String menu_sauce = arg0.getString("menu_sauce");
			String menuName = arg0.getString("menu_name");
			final String menu_id = arg0.getString("menu_id");
			String productType = arg0.getString("product_type");
			String menuCodeString = arg0.getString("menu_code");
			String menuMaterial = arg0.getString("menu_material");
			JSONArray didArray = arg0.optJSONArray("did_list");
			List<ModuleInfo> modules = DeviceUpdataUtils.getInstance()
					.getDisplayModuleList();
			// With no module list, the method returns here without touching the loading dialog.
			if (modules == null) {
				return;
			}
			//符合条件的did
			List<ModuleInfo> arrList = new ArrayList<>();
			// Each did entry adds the first online module (isonline "1") with the same did, so a
			// did listed twice adds that module twice.
			for (int i = 0; i < didArray.length(); i++) {
				for (int j = 0; j < modules.size(); j++) {
					if (modules.get(j).getIsonline().equals("1")) {
						// 是否在线，1：是，0：否
						if (didArray.optJSONObject(i).optString("did").equals(modules.get(j).getDid())) {
							arrList.add(modules.get(j));
							break;
						}
					}
				}
			}

			// One match goes straight to the fetch, several open a chooser whose pick runs
			// getCloudMenu, and none just dismisses the loading dialog.
			if (arrList.size() == 1) {
				// 第一步分发
				getDetaiMenu(context, menu_id, arrList.get(0));
			} else if (arrList.size() > 1) {
				DevUtils.showModuleChooser(arrList ,context, new DevUtils.CallBack() {
					@Override
					public void onSucces(ModuleInfo moduleInfo) {
						CloudMenuUtils.getCloudMenu(context, menu_id, moduleInfo);
					}

					@Override
					public void onFailure(String message) {
						LoadingDialog.dismissLoading();
					}
				});
			} else {
				LoadingDialog.dismissLoading();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LoadingDialog.dismissLoading();
		}
	}
	
	/**
	 * 将字符串转为十六进制
	 * @param input 原字符串
	 * @return 十六进制字符串，空字符串时返回"0"
	 */
	public static String encodeToHex(String input) {
		byte[] temp = input.getBytes(StandardCharsets.UTF_8);
		// An empty input returns "0" instead of an empty string; any other input is converted from
		// its UTF-8 bytes by ConverUtils.bytesToLongHex.
		if (temp.length > 0) {
			input = ConverUtils.bytesToLongHex(temp, temp.length);
		}else input = "0";
		return input;
	}
	
	public static String encodeText(String text) {
		return encodeToHex(text);
	}
	
	// 转十六进制后截断或右补零至160位
	public static String padTo160(String original) {
		String s = encodeToHex(original);
		// The result is always 160 characters: longer hex is cut, and shorter hex is padded with
		// '0' on the right. An empty input starts from "0" and gets 159 more zeros.
		if (s.length() > 160) {
			return s.substring(0, 160);
		} else {
			int currentLength = s.length();
			while (currentLength < 160) {
				s += "0";
				currentLength++;
			}
		}
		return s;
	}

	public static void requestMenuDetail(String menu_id, final OnGetMenu onGetMenu) {
		new JYHttpDS1().getMenuInfo(menu_id, null, new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
			@Override
			public void Success(BaseResult<MenuDetail> baseResult) {
				// Outcome order: a null result reports a server error, and code 0 succeeds only
				// with a non-null param. Otherwise the server's error text is passed on, then its
				// msg, and failing both a generic failure message.
				if (baseResult == null) {
					onGetMenu.onFailure("服务器异常");
					return;
				}
				if (baseResult.getCode() == 0) {
					// With code 0 and a null param, the failure callback runs.
					if (baseResult.getData().toMenuModule().getParam() != null) {
						onGetMenu.onSuccess(baseResult.getData());
					} else {
						onGetMenu.onFailure("获取食谱失败");
					}
				} else if (!TextUtils.isEmpty(baseResult.getError())) {
					onGetMenu.onFailure(baseResult.getError());
				} else if (!TextUtils.isEmpty(baseResult.getMsg())) {
					onGetMenu.onFailure(baseResult.getMsg());
				} else {
					onGetMenu.onFailure("获取食谱失败");
				}
			}

			@Override
			public void failed(String err) {
				onGetMenu.onFailure("网络异常");
			}
		});
	}
	
	private static JSONArray materialsToJson(List<Materials> materials) {
		JSONArray fooodArray = new JSONArray();
		// Each material becomes {"fname": name, "fweig": unit}, in list order.
		for (Materials materials2 : materials) {
			JSONObject foodObjcet = new JSONObject();
			try {
				foodObjcet.put("fname", materials2.getName());
				foodObjcet.put("fweig", materials2.getUnit());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			fooodArray.put(foodObjcet);
		}
		
		return fooodArray;
	}
	
	private static JSONArray  bywaysToJson( List<Byways> byways) {
		JSONArray prarArray = new JSONArray();
		// A null or empty list yields an empty array, and each step becomes {"step": content}.
		if (byways != null && byways.size()>0) {
			for (Byways byways2 : byways) {
				JSONObject prarObject = new JSONObject();
				try {
					prarObject.put("step", byways2.getContent());
					prarArray.put(prarObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return prarArray;
	}
	
}
