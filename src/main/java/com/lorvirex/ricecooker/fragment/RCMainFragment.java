/*
 * Switches a child-fragment container between a recipes home screen and a make screen, and shows
 * either one only when the global module info has a non-empty name. When the view is created, it
 * restores the module info from a stored object if none is set, adds or shows the home screen in
 * one transaction, and then fetches the menu module list in the background. findMenuModule later
 * searches that list by function code. Every switch hides both children first, then adds the
 * target on first use or shows and refreshes it.
 */
package com.lorvirex.ricecooker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.bean.RCExtraParam;
import com.lorvirex.ricecooker.rccmd.RCQueryStatus;
import com.ixvatia.cache.StringCache;
import com.ixvatia.data.jsondata.MenuModules;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.smart.ModuleInfo;
import com.ixvatia.util.Cons;
import com.ixvatia.util.TobBanary;

import java.util.ArrayList;
import java.util.List;

public class RCMainFragment extends BaseFragment {
    public RCRecipesHomeFragment recipesHomeFragment;
    public RCMakeFragment makeFragment;
    public FragmentManager fragmentManager;
    public FragmentTransaction transaction;
    /**
     * Stays empty until the first successful fetch, and each successful response replaces the
     * whole list.
     */
    public List<MenuModule> menuModules = new ArrayList();
    public StringCache stringCache;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    private void loadMenuModules() {
        // Without a session key no request is made, so the list stays as it was.
        if (Cons.sessionKey == null) {
            return;
        }
        JYHttpDS1 repository = new JYHttpDS1();

        repository.getNewFunction("11264", new JYHttpDS1.LorvirexCallBack<BaseResult<MenuModules>>() {
            @Override
            public void Success(BaseResult<MenuModules> result) {
                // A null result or nonzero code keeps the previous list, and failed responses are
                // ignored.
                if (result == null || result.getCode() != 0) {
                    return;
                }

                menuModules.clear();
                menuModules.addAll(result.getData().getItems());
            }

            @Override
            public void failed(String code) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.rc_f_main, container, false);
        // Must be set before setupContainers, which begins its transaction on this manager.
        fragmentManager = getChildFragmentManager();
        setupContainers(root);
        initData();
        return root;
    }

    private void initData() {
        loadMenuModules();
    }

    public MenuModule findMenuModule(RCQueryStatus queryStatus) {
        // The function value is turned into text by concatenation, so function 5 gives "5", which
        // is compared with each module's code. The first match wins, and null comes back when
        // nothing matches or the list has not loaded yet.
        String queryCode = queryStatus.getFunction() + "";
        for (MenuModule module : menuModules) {
            if (queryCode.equals(module.getMuneCode())) {
                return module;
            }
        }
        return null;
    }

    private View setupContainers(View root) {
        // Falls back to the object stored in "default.bat" and uses it only if it is a ModuleInfo.
        // Any exception is swallowed, which leaves the module info unset so no child fragment gets
        // added.
        if (Cons.getModuleInfo() == null || Cons.getModuleInfo().getName() == null) {
            try {
                Object loaded = TobBanary.readObject("default.bat");
                if (loaded instanceof ModuleInfo) {
                    Cons.setCurrentDevice((ModuleInfo) loaded);
                }
            } catch (Exception ex) {
            }
        }
        // The root view's id becomes the container id that every add call targets.
        root.setId(R.id.rc_base_containers);
        transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        if (Cons.getModuleInfo() != null && Cons.getModuleInfo().getName() != null && Cons.getModuleInfo().getName().length() > 0) {
            if (recipesHomeFragment == null) {
                recipesHomeFragment = new RCRecipesHomeFragment(this);
            }
            // Checking isAdded keeps the same instance from being added to the manager twice.
            if (recipesHomeFragment.isAdded()) {
                transaction.show(recipesHomeFragment);
            } else {
                transaction.add(R.id.rc_base_containers, recipesHomeFragment);
            }
        }
        // Allows the commit even after the state has been saved, although the change may then be
        // lost on restore.
        transaction.commitAllowingStateLoss();
        return null;
    }

    public void hideFragments(FragmentTransaction transaction) {
        if (recipesHomeFragment != null) {
            transaction.hide(recipesHomeFragment);
        }
        if (makeFragment != null) {
            transaction.hide(makeFragment);
        }
    }

    public void showRecipesHome() {
        // Returns without doing anything while the fragment is detached from its activity.
        if (getActivity() == null) {
            return;
        }
        if (Cons.getModuleInfo() == null || Cons.getModuleInfo().getName() == null || Cons.getModuleInfo().getName().length() <= 0) {
            return; // 无模组时不显示
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        if (recipesHomeFragment == null) {
            recipesHomeFragment = new RCRecipesHomeFragment(this);
            transaction.add(R.id.rc_base_containers, recipesHomeFragment);
        } else {
            transaction.show(recipesHomeFragment);
            // resetActive runs only when an existing home fragment is shown again, not when it is
            // first created.
            recipesHomeFragment.resetActive(false, 0, 0);
        }
        transaction.commitAllowingStateLoss();
    }

    public void showMakeFragment(MenuModule module, RCExtraParam extra, RCQueryStatus status, boolean forceRefresh) {
        if (Cons.getModuleInfo() == null || Cons.getModuleInfo().getName() == null || Cons.getModuleInfo().getName().length() <= 0) {
            return; // 无模组时不显示
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        if (makeFragment == null) {
            // The first call passes its arguments to the constructor. Later calls reuse the single
            // instance and pass the new arguments through its showMakeFragment.
            makeFragment = new RCMakeFragment(this, module, extra, status, forceRefresh);
            transaction.add(R.id.rc_base_containers, makeFragment);
        } else {
            transaction.show(makeFragment);
            makeFragment.showMakeFragment(module, extra, status, forceRefresh);
        }
        transaction.commitAllowingStateLoss();
    }
}
