/*
 * Switches the visible fragment in a FragmentManager. It hides every fragment whose tag is
 * recorded in the static fragmentNames list, then shows or adds the requested fragment under its
 * class name or the given name. fragmentNames is shared across all managers and is the only record
 * hideAllFragments consults, so a fragment added under any other tag is never hidden by it. Each
 * show method commits its own transaction after the separate hide transactions.
 * replaceWithBackStack instead replaces the container content and pushes a back-stack entry.
 */
package com.ixvatia.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirex.bribenex.R;

import java.util.ArrayList;
import java.util.List;

public class FUtils {
    /**
     * Tags recorded by the show methods; hideAllFragments hides only fragments found under these
     * tags, and the methods here only add to the list.
     */
    public static List<String> fragmentNames = new ArrayList<>();

    /**
     * The bundle is set only on a newly created fragment; a fragment already found under its
     * class-name tag keeps its earlier arguments. If instantiation fails, nothing is added and
     * null is returned after an empty commit.
     */
    public static Fragment showFragmentWithArgs(Class<?> clazz, FragmentManager fragmentMgr, Bundle bundle) {
        if (fragmentMgr == null)
            return null;

        hideAllFragments(fragmentMgr);
        FragmentTransaction transaction = fragmentMgr.beginTransaction();
        String name = clazz.getName();
        if (!fragmentNames.contains(name)) {
            fragmentNames.add(name);
        }

        Fragment fragment;
        if ((fragment = fragmentMgr.findFragmentByTag(name)) == null) {
            try {
                fragment = (Fragment) clazz.newInstance();
                fragment.setArguments(bundle);
                transaction.add(R.id.base_container, fragment, name);
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        } else if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.base_container, fragment, name);
        }

        transaction.commit();
        return fragment;
    }

    /**
     * Tags by class name, so a second instance of the same class shares a tag with the first;
     * fragmentMgr must not be null.
     */
    public static Fragment showFragmentInstance(Fragment fragment, FragmentManager fragmentMgr) {
        if (fragment == null)
            return null;

        hideAllFragments(fragmentMgr);
        FragmentTransaction transaction = fragmentMgr.beginTransaction();
        if (fragment != null && !fragment.isAdded()) {
            transaction.add(R.id.base_container, fragment, fragment.getClass().getName());
        } else if (fragment != null) {
            transaction.show(fragment);
        }

        if (!fragmentNames.contains(fragment.getClass().getName())) {
            fragmentNames.add(fragment.getClass().getName());
        }

        transaction.commit();
        return fragment;
    }

    /**
     * With hideOthers false, other fragments stay visible. The name is recorded even when no
     * fragment can be created for it, and in that case null is returned.
     */
    public static Fragment showFragmentByName(String name, FragmentManager fragmentMgr, int containerId, boolean hideOthers) {
        if (hideOthers) {
            hideAllFragments(fragmentMgr);
        }
        FragmentTransaction transaction = fragmentMgr.beginTransaction();
        if (!fragmentNames.contains(name)) {
            fragmentNames.add(name);
        }

        Fragment fragment;
        if ((fragment = fragmentMgr.findFragmentByTag(name)) == null) {
            if ((fragment = createFragment(name)) != null && !fragment.isAdded()) {
                transaction.add(containerId, fragment, name);
            }
        } else if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment, name);
        }

        transaction.commit();
        return fragment;
    }

    /**
     * Any object from Utils.createInstance that is not a Fragment makes the cast throw
     * ClassCastException.
     */
    public static Fragment createFragment(String className) {
        Fragment fragment;
        if ((fragment = (Fragment) Utils.createInstance(className)) == null) {
            return null;
        }
        return fragment;
    }

    public static Fragment findFragment(String tag, FragmentManager fragmentMgr) {
        if (fragmentMgr == null) {
            return null;
        } else {
            return fragmentMgr.findFragmentByTag(tag);
        }
    }

    /**
     * Pops one back-stack entry, which happens asynchronously, then commits one hide transaction
     * for each recorded tag present in the manager. A null manager makes the whole call do
     * nothing.
     */
    public static void hideAllFragments(FragmentManager fragmentMgr) {
        if (fragmentMgr != null && fragmentMgr.getBackStackEntryCount() > 0) {
            fragmentMgr.popBackStack();
        }
        Fragment fm;
        FragmentTransaction tra;
        for (int i = 0, count = fragmentNames.size(); i < count; i++) {
            String name = fragmentNames.get(i);
            if (fragmentMgr == null) {
                break;
            }
            fm = fragmentMgr.findFragmentByTag(name);
            if (fm != null) {
                tra = fragmentMgr.beginTransaction();
                tra.hide(fm);
                tra.commit();
            }
        }
    }

    /**
     * Works like showFragmentWithArgs without arguments, except that a failing commit, such as one
     * made after state has been saved, is swallowed and the fragment is still returned.
     */
    public static Fragment showFragment(Class<?> clazz, FragmentManager fragmentMgr) {
        hideAllFragments(fragmentMgr);
        FragmentTransaction transaction = fragmentMgr.beginTransaction();
        String name = clazz.getName();
        if (!fragmentNames.contains(name)) {
            fragmentNames.add(name);
        }

        Fragment fragment;
        if ((fragment = fragmentMgr.findFragmentByTag(name)) == null) {
            try {
                fragment = (Fragment) clazz.newInstance();
                transaction.add(R.id.base_container, fragment, name);
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        } else if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.base_container, fragment, name);
        }

        try {
            transaction.commit();
        } catch (Exception e) {
        }

        return fragment;
    }

    /**
     * The tag lookup covers the whole manager, so a fragment already added in another container is
     * shown there rather than moved to containerId.
     */
    public static Fragment showFragmentInContainer(Class<?> clazz, FragmentManager fragmentMgr, int containerId) {
        hideAllFragments(fragmentMgr);
        FragmentTransaction transaction = fragmentMgr.beginTransaction();
        String name = clazz.getName();
        if (!fragmentNames.contains(name)) {
            fragmentNames.add(name);
        }

        Fragment fragment;
        if ((fragment = fragmentMgr.findFragmentByTag(name)) == null) {
            try {
                fragment = (Fragment) clazz.newInstance();
                transaction.add(containerId, fragment, name);
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        } else if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment, name);
        }

        transaction.commit();
        return fragment;
    }

    /**
     * Replaces everything in base_container and pushes a back-stack entry named after the class.
     * The fragment gets no tag and is not recorded in fragmentNames, so hideAllFragments never
     * hides it; the next hideAllFragments call pops the top back-stack entry instead.
     */
    public static void replaceWithBackStack(Fragment fragment, FragmentManager fragmentMgr) {
        String str = fragment.getClass().getName();
        FragmentTransaction trs = fragmentMgr.beginTransaction();
        trs.replace(R.id.base_container, fragment).addToBackStack(str);
        trs.commit();
    }
}
