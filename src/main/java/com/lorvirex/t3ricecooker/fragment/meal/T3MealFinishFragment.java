/*
 * Shows the cooking-finished page for the recipe passed under the "mealfinish" argument and offers
 * two ways out. The finish button logs an event, passes the recipe's net menu code to
 * Utils.sendRequest and swaps back to T3IndexFragment. The evaluate button first queries the
 * server's cooking parameters. When reminders are on, it opens a rating dialog, rewrites the
 * locally stored record for the recipe's function code and posts the feedback; otherwise it caches
 * the score flag and returns. The "t3" entry in the "T3" preferences links runs: once it holds
 * "0", later pages hide the evaluate button.
 */
package com.lorvirex.t3ricecooker.fragment.meal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.hurom.bean.CookingParameters;
import com.lorvirex.bribenex.R;
import com.lorvirex.t3ricecooker.bean.T3MenuBean;
import com.lorvirex.t3ricecooker.dialog.T3DialogFactory;
import com.lorvirex.t3ricecooker.fragment.T3IndexFragment;
import com.lorvirex.t3ricecooker.utill.T3SharePreferenceUtill;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.Utils;
import com.ixvatia.widget.BaseToolbar;

import java.util.HashMap;
import java.util.Map;

/**
 * Description   烹饪完成页面
 */
public class T3MealFinishFragment extends Fragment implements View.OnClickListener  {


    public BaseToolbar toolbar;
    public T3MenuBean menuBean;
    public Button evaluateButton;
    /**
     * Opened in onViewCreated; the server callbacks write to it, so they rely on the view having
     * been created.
     */
    public SharedPreferences prefs;
    /**
     * Set in onAttach and needed by onViewCreated to open the preferences.
     */
    public Context context;
//           是否开启评价
    public int remindFlag = 1;
    //           是否开启积分
    public int scoreFlag = 1;
    /**
     * The evaluate button is made visible only for beans whose islocation is true; with no bean or
     * no menu name, the layout's text, title and button visibility stay as inflated. onViewCreated
     * runs afterwards and may still hide the button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_mealfinish,container,false);
        initToolbar(view);
        TextView tips=(TextView)view.findViewById(R.id.t3_mealfinishtip);
        evaluateButton=(Button)view.findViewById(R.id.t3_meal_finish_evaluation);
        Button finishButton = (Button)view.findViewById(R.id.t3_meal_finish_btn);
        menuBean = getArguments().getParcelable("mealfinish");
        if (menuBean != null && menuBean.getMenuName() != null) {
            tips.setText("亲，您的" + menuBean.getMenuName() + "已经完成。");
            toolbar.setTitle(menuBean.getMenuName());
            if (menuBean.islocation()) {
                evaluateButton.setVisibility(View.VISIBLE);
            } else {
                evaluateButton.setVisibility(View.INVISIBLE);
            }
        }
        finishButton.setOnClickListener(this);
        evaluateButton.setOnClickListener(this);
        // The back arrow hands off to the activity's back handling rather than to returnHome.
        toolbar.addLeftImage(R.drawable.back_icon, v -> getActivity().onBackPressed());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so a stored "t3" of "0" overrides the islocation choice and
        // hides the evaluate button; a missing entry leaves it as set.
        prefs=context.getSharedPreferences("T3",Context.MODE_PRIVATE);
        //评价控制
        if(prefs.getString("t3",null)!=null &&  prefs.getString("t3",null).equals("0")){
            evaluateButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context=activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.t3_meal_finish_btn:
                // Logs and reports the recipe, then swaps back to the index only while this
                // fragment is visible.
                trackEvent("Stop", "Finish_" + menuBean.getMenuName());
                Utils.sendRequest(getContext(),menuBean.getNetMenuCode());
                if (this.isVisible()) {
                    FUtils.showFragment(T3IndexFragment.class,getFragmentManager());
                    FragmentTransaction transaction=getFragmentManager().beginTransaction();
                    transaction.remove(this);
                    transaction.commitAllowingStateLoss();
                }
                break;
            case R.id.t3_meal_finish_evaluation:
                fetchFeedbackSettings();
                break;
            default:break;
        }
    }
    /**
     * Same swap as the finish button but without the visibility check; used after each server
     * response that reaches Success.
     */
    private void returnHome() {
        FUtils.showFragment(T3IndexFragment.class,getFragmentManager());
        FragmentTransaction transaction=getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Server flags overwrite the defaults of 1 before anything is decided; a null result or a
     * non-zero code returns home without asking for a rating.
     */
    private void fetchFeedbackSettings() {
        new JYHttpDS1().queryCookingParams(menuBean.getNetMenuCode(), new JYHttpDS1.LorvirexCallBack<BaseResult<CookingParameters>>() {
            @Override
            public void Success(BaseResult<CookingParameters> t) {
                if (t != null) {
                    if (t.getCode() == 0) {
                        scoreFlag = t.getData().getIsscore();

                        remindFlag = t.getData().getIsremind();

                        if (remindFlag == 1) {//1=开启 0= 关闭
                            trackEvent("Stop", "FeedbackNow_" + menuBean.getMenuName());
                            // The dialog callback works in order: log the page views, fold the
                            // ratings into the local record, then send them to the server, whose
                            // reply leads home.
                            T3DialogFactory.createEvaluateDialog(getActivity(), menuBean, (firstRating, secondRating, noShow) -> {
                                trackEvent("PageView", "UserFeedbackPage");
                                if (noShow) {
                                    trackEvent("PageView", "UserFeedbackPage_NOShow");
                                }

                                updateStoredRating(firstRating, secondRating);

                                submitFeedback(firstRating, secondRating, noShow);
                            }, null).show();
                        } else {
                            // Without a reminder the score flag is still cached, so a server
                            // scoreFlag of 0 hides the evaluate button on the next finish page.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("t3", "" + scoreFlag);//是否关闭积分 0 关闭 1 开启
                            editor.apply();
                            returnHome();
                        }


                    } else {
                        returnHome();
                    }
                } else {
                    returnHome();
                }

            }

            @Override
            public void failed(String msg) {

            }
        });
    }

    private void submitFeedback(int firstRating, int secondRating, boolean noShow) {

        // Sends the function code as text with both ratings, the no-show choice and a fixed 0.
        new JYHttpDS1().sendT3Feedback(menuBean.getFuncioncode() + "", firstRating, secondRating, noShow, 0, new JYHttpDS1.LorvirexCallBack<BaseResult<CookingParameters>>() {
            @Override
            public void Success(BaseResult<CookingParameters> t) {
                if (t != null) {
                    if (t.getCode() == 0) {//评价成功
                        // The points toast appears only when scoring is on; the flag is cached on
                        // success, and returnHome follows any reply, including a null one or an
                        // error code.
                        if (scoreFlag==1) {
                            com.ixvatia.util.T.showToast(getActivity(), "     评价成功!\n您已获得30积分!");
                        }
                        //cache知道是否有评价
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("t3", "" + scoreFlag);//是否关闭积分 0 关闭 1 开启
                        editor.apply();
                    }
                }

                returnHome();

            }

            @Override
            public void failed(String msg) {

            }
        });
    }

    /**
     * Styles the toolbar and installs it as the action bar, which requires the host to be a
     * JyActivity.
     */
    private void initToolbar(View view) {
        toolbar = (BaseToolbar) view.findViewById(R.id.basetoolbar);
        toolbar.setBottomDivider(getColorId(R.color.gray), 2);
        toolbar.setTitleMode(0);
        toolbar.setSubTextColor(0xff000000);
        toolbar.setBackgroundColor(getColorId(R.color.f0));
        toolbar.setStatusBarTransparent();
        toolbar.setStatusBarColor(getColorId(R.color.White));

        View decorView = requireActivity().getWindow().getDecorView();
        //布局延伸到状态栏，状态栏深色文字
        int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(systemUiVisibility);

        ((JyActivity) getActivity()).setActionBar(toolbar);
    }

    /**
     * Resolves a color resource into a color int through the activity; when detached it returns
     * R.color.white as is.
     */
    public int getColorId(@ColorRes int id) {
        if (getActivity() != null) {
            return ContextCompat.getColor(getActivity(), id);
        } else {
            return R.color.white;
        }
    }

    /**
     * Loads the hex record stored under the recipe's function code and edits four bytes: 21 and 22
     * hold counts, 25 and 24 hold the values named s1 and s2. Nothing happens when no record
     * exists, and the record must be at least 26 bytes long. Bytes are read signed, so a stored
     * 0x90 arrives as -112.
     */
    private void updateStoredRating(int firstRating, int secondRating) {
        String storedValue = T3SharePreferenceUtill.getString3(requireActivity(), String.valueOf(menuBean.getFuncioncode()), null);
        if (storedValue != null) {
            byte[] dataArray = ConverUtils.hexStringToBytes(storedValue);
            int s1Num = dataArray[21];

            int s2Num = dataArray[22];

            byte s1 = dataArray[25];
            byte s2 = dataArray[24];

            // The first rating moves s2Num halfway toward 30 or 5 and sets s1. With s2Num 10,
            // rating 3 gives (10+30)/2 = 20 and s1 = 3, and rating 1 gives (10+5)/2 = 7 by integer
            // division and s1 = 1. Rating 2 changes nothing.
            switch (firstRating) {
                case 3:
                    s2Num = s2Num + 30;
                    s2Num = s2Num / 2;
                    s1 = 3;
                    break;
                case 2:
                    break;
                case 1:
                    s2Num = s2Num + 5;
                    s2Num = s2Num / 2;
                    s1 = 1;
                    break;
            }
            // The second rating mirrors this on s1Num with the targets swapped: 3 pulls toward 5
            // and sets s2 to 1, and 1 pulls toward 30 and sets s2 to 3; with s1Num 20, rating 1
            // gives 25.
            switch (secondRating) {
                case 3:
                    s1Num = s1Num + 5;
                    s1Num = s1Num / 2;
                    s2 = 1;
                    break;
                case 2:
                    break;
                case 1:
                    s1Num = s1Num + 30;
                    s1Num = s1Num / 2;
                    s2 = 3;
                    break;
            }

            byte[] s1NumArray = CommandUtils.toSingleByte(s1Num);
            byte[] s2NumArray = CommandUtils.toSingleByte(s2Num);

            byte[] s1Array = CommandUtils.toSingleByte(s1);
            byte[] s2Array = CommandUtils.toSingleByte(s2);

            // Each value goes back at its own offset, using the length CommandUtils.toSingleByte
            // returns; s2 is written to 24 and s1 to 25, matching where they were read.
            System.arraycopy(s1NumArray, 0, dataArray, 21, s1NumArray.length);
            System.arraycopy(s2NumArray, 0, dataArray, 22, s2NumArray.length);

            System.arraycopy(s2Array, 0, dataArray, 24, s2Array.length);
            System.arraycopy(s1Array, 0, dataArray, 25, s1Array.length);

            // The edited record is stored again as upper-case hex under the same function-code
            // key.
            String newString = ConverUtils.bytesToHexUpper(dataArray);
            T3SharePreferenceUtill.putString(getActivity(), String.valueOf(menuBean.getFuncioncode()), newString);
        }
    }


    /**
     * Sends one key/value pair as the parameters of the "40T3" analytics event.
     */
    public void trackEvent(String key, String id) {
        Map<String, String> map = new HashMap<>(1);
        map.put(key, id);
        JYUmOnlineStatistics.logEventWithParams(getActivity(), "40T3",map );
    }
}
