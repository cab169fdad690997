/*
 * Picks and shows the control screen for the current appliance. When the view is created it stores
 * the parent fragment manager in a static field, clears FUtils.fragmentNames and routes on the
 * string code in Cons.deviceType to one of many device-specific fragments through
 * FUtils.showFragment. Before routing it hands CheckLoginAspect an AspectJ join point built from
 * the static part that the static initializer makes once. Code "4" takes its own path, which
 * either reopens an existing KFiveMakeFragment or shows KFiveOperationFragment, depending on
 * static flags of those classes.
 */
package com.lorvirex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorvirex.airburst.fragment.AirburstMainFragment;
import com.lorvirex.appointmentfor667.ControlFragment_667;
import com.lorvirex.cooker.controller.CookerFragment;
import com.lorvirex.cookingmachine.fragment.CCJMainFragment;
import com.lorvirex.et05.ET05MainFragment;
import com.lorvirex.g3.fragment.G3MainFragment;
import com.lorvirex.healthpot.fragment.MenuChoiceFragment;
import com.lorvirex.hurom.fragment.HuromIndexFragment;
import com.lorvirex.bribenex.R;
import com.lorvirex.kfive.activity.ContralUI;
import com.lorvirex.kfive.fragment.KFiveMakeFragment;
import com.lorvirex.kfive.fragment.KFiveOperationFragment;
import com.lorvirex.kfive_new.fragment.KFive08MainFragment;
import com.lorvirex.p3.fragment.P3MainFragment;
import com.lorvirex.q1.fragment.Q1MainFragment;
import com.lorvirex.ricecooker.fragment.RCMainFragment;
import com.lorvirex.sf30ricecooker.fragment.SF30IndexFragment;
import com.lorvirex.t3ricecooker.fragment.T3IndexFragment;
import com.lorvirex.toaster_35i6.fragment.Toaster35I6MainFragment;
import com.lorvirex.toaster_38i95.fragment.Toaster38I95MainFragment;
import com.lorvirex.water8196.fragment.PurifyingFragment8196;
import com.lorvirex.waterpurifyingmachine.fragment.PurifyingFragment;
import com.lorvirex.y18.fragment.Y18indexFragment;
import com.lorvirex.yj08.fragment.Yj08IndexFragment;
import com.lorvirex.yz01.fragment.Yz01indexFragment;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.aopchecklogin.annotation.CheckLogin;
import com.ixvatia.aopchecklogin.aspect.CheckLoginAspect;
import com.ixvatia.util.Cons;
import com.ixvatia.util.FUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MainFragment extends Fragment {
    /**
     * Set in onCreateView before any routing, and read by every showFragment call and by the tag
     * lookup in routeKFiveOperation. It is never cleared, so it keeps the last manager after this
     * fragment is destroyed.
     */
    public static FragmentManager fragmentManager;
    /**
     * Assigned only after choiceViewByType returns, so while the first routing runs getInstance
     * still yields null, or the previous fragment.
     */
    public static MainFragment  instance;
    /**
     * Filled when the class loads, so it exists before any choiceViewByType call builds a join
     * point from it.
     */
    public static JoinPoint.StaticPart staticPart = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, null);
        fragmentManager = getParentFragmentManager();
        // Emptied before routing, so entries left from an earlier creation of this fragment do not
        // carry over into the next showFragment call.
        FUtils.fragmentNames.clear();
        choiceViewByType();
        instance = this;
        return rootView;
    }

    // Shows the control fragment that belongs to the current device type code
    @CheckLogin
    private  void choiceViewByType() {
        // The join point is built by hand from staticPart and passed to the login aspect before
        // the switch, so the check runs ahead of any fragment being shown.
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        CheckLoginAspect.aspectOf().checkLogin(joinPoint);
        // Routing uses an exact string match, and several codes share one screen: "8193" and
        // "8195" both open PurifyingFragment, and "5120" through "5126" all open ET05MainFragment.
        // A code that matches no case shows nothing, and a null deviceType makes the String switch
        // throw NullPointerException.
        switch (Cons.deviceType) {
            case "8193":
            case "8195": {
                FUtils.showFragment(PurifyingFragment.class, fragmentManager);
                break;
            }
            case "2": {
                FUtils.showFragment(ControlFragment_667.class, fragmentManager);
                break;
            }
            case "4": {
                // This code opens no fixed screen; routeKFiveOperation chooses between the make
                // and operation fragments.
                routeKFiveOperation();
                break;
            }
            case "10240": {
                FUtils.showFragment(MenuChoiceFragment.class, fragmentManager);
                break;
            }
            case "11264": {
                FUtils.showFragment(RCMainFragment.class, fragmentManager);
                break;
            }
            case "15360":
            case "15362": {
                FUtils.showFragment(Toaster38I95MainFragment.class, fragmentManager);
                break;
            }
            case "12288": {
                FUtils.showFragment(HuromIndexFragment.class, fragmentManager);
                break;
            }
            case "13313": {
                FUtils.showFragment(CookerFragment.class, fragmentManager);
                break;
            }
            case "11266": {
                FUtils.showFragment(T3IndexFragment.class, fragmentManager);
                break;
            }
            case "11267": {
                FUtils.showFragment(SF30IndexFragment.class, fragmentManager);
                break;
            }
            case "5":
            case "10": {
                FUtils.showFragment(P3MainFragment.class, fragmentManager);
                break;
            }
            case "6": {
                FUtils.showFragment(G3MainFragment.class, fragmentManager);
                break;
            }
            case "9":
            case "7": {
                FUtils.showFragment(Q1MainFragment.class, fragmentManager);
                break;
            }
            case "15361":
            case "15363": {
                FUtils.showFragment(Toaster35I6MainFragment.class, fragmentManager);
                break;
            }
            case "12289": {
                FUtils.showFragment(Y18indexFragment.class, fragmentManager);
                break;
            }
            case "5120":
            case "5121":
            case "5122":
            case "5123":
            case "5124":
            case "5125":
            case "5126": {
                FUtils.showFragment(ET05MainFragment.class, fragmentManager);
                break;
            }
            case "8": {
                FUtils.showFragment(KFive08MainFragment.class, fragmentManager);
                break;
            }
            case "8196":
            case "8197":
            case "8198":
            case "8199":
            case "8200":
            case "8201":
            case "8202":
            case "8203":
            case "8204":
            case "8208": {
                FUtils.showFragment(PurifyingFragment8196.class, fragmentManager);
                break;
            }
            case "16385": {
                FUtils.showFragment(CCJMainFragment.class, fragmentManager);
                break;
            }
            case "12291": {
                FUtils.showFragment(Yz01indexFragment.class, fragmentManager);
                break;
            }
            case "17409": {
                FUtils.showFragment(AirburstMainFragment.class, fragmentManager);
                break;
            }
            case "12293": {
                FUtils.showFragment(Yj08IndexFragment.class, fragmentManager);
                break;
            }
            default: {
            }
        }
    }

    /**
     * Returns null without touching isGo when onCreateView has not yet stored a manager. Otherwise
     * it sets KFiveOperationFragment.isGo to true before showing KFiveMakeFragment and returns
     * whatever showFragment returns.
     */
    public Fragment openKFiveMake(){
        if(fragmentManager == null){
            return null;
        }
        KFiveOperationFragment.isGo = true;
        return FUtils.showFragment(KFiveMakeFragment.class, fragmentManager);
    }

    /**
     * The make screen is reopened only when the activity is present and a KFiveMakeFragment with a
     * contralUi is found under its class-name tag. The three checks below are tried in order, and
     * the first match returns. Example: with such a fragment, isBeginMake false and
     * equipmentStatus 3, the make screen is shown and its bubble layout is made visible and
     * started. Every other case resets isGo and shows KFiveOperationFragment.
     */
    public void routeKFiveOperation(){
        MainActivity activity = (MainActivity) getActivity();
        KFiveMakeFragment kFiveMakeFragment = (KFiveMakeFragment) fragmentManager.findFragmentByTag(
                KFiveMakeFragment.class.getName());
        if(activity!=null && kFiveMakeFragment!=null
                && kFiveMakeFragment.contralUi!=null){
            if(ContralUI.isBeginMake){
                openKFiveMake();
                return;
            }
            if (KFiveOperationFragment.equipmentStatus == 3){
                openKFiveMake();
                kFiveMakeFragment.contralUi.bubbleLayout.setVisibility(View.VISIBLE);
                kFiveMakeFragment.contralUi.bubbleLayout.startBubble();
                return;
            }
            // openKFiveMake sets isGo and the fall-through below clears it, so this branch returns
            // to the make screen only while a make is in progress and isGo is still set.
            if(ContralUI.inmakingstatus && KFiveOperationFragment.isGo){
                openKFiveMake();
                return;
            }
        }
        // Clearing isGo here stops the last check above from matching on a later call until
        // something sets it again, such as openKFiveMake.
        KFiveOperationFragment.isGo = false;
        FUtils.showFragment(KFiveOperationFragment.class, fragmentManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static MainFragment getInstance(){
        return instance;
    }

    static {
        initStaticPart();
    }

    /**
     * Describes choiceViewByType to AspectJ as a method-execution join point with its name,
     * declaring type and void return. CheckLoginAspect receives it through the join point made in
     * choiceViewByType.
     */
    public static void initStaticPart() {
        Factory factory = new Factory("MainFragment.java", MainFragment.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "choiceViewByType", "com.lorvirex.fragment.MainFragment", "", "", "", "void"), 112);
    }

}
