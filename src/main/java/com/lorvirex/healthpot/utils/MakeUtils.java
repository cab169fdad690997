/*
 * Drives the make screen and menu lookup. updateViewState maps a status number onto the widgets
 * held in the fragment's ViewID. loadModule looks for a menu by code in the database, then in
 * saved menus, then over the network. parseCode pulls a menu code out of a list of hex byte
 * strings, and findModuleByCode searches a list of modules. loadModule can block its thread for as
 * long as the network fetch takes, because NetUtils.fetchMenu waits in one-second polls.
 */
package com.lorvirex.healthpot.utils;

import android.content.Context;
import android.view.View;

import com.lorvirex.healthpot.fragment.MenuOperationFragment;
import com.lorvirex.bribenex.R;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.Cons;

import java.util.List;

public class MakeUtils {

    /**
     * Every handled status sets the same group of widgets, so nothing from the previous status
     * lingers: back button visible, startup text empty and clickable, make-time layout gone. The
     * tip text is fragment.getMakeStatus()[status] for statuses 0–2 and index 3 for both 3 and 4,
     * so that array needs at least four entries. Any status outside -2 to 4 leaves every widget
     * unchanged.
     */
    public static void updateViewState(MenuOperationFragment fragment, int status) {
        ViewID viewID = fragment.viewId;

        String[] state = fragment.getMakeStatus();

        switch (status) {
            // This is the only status that shows the error icon. The tip text is cleared and
            // coloured with a fixed ARGB int instead of a getStatusColor result.
            case -1: {
                viewID.getErrorIcon().setVisibility(View.VISIBLE);
                viewID.getBackButton().setVisibility(View.VISIBLE);
                viewID.getDoingTip().setText("");
                viewID.getStartupButton().setText("");
                viewID.getStartupButton().setClickable(true);
                viewID.getStartupButton().setTextColor(fragment.getStatusColor(1));
                viewID.getMakeTimeLayout().setVisibility(View.GONE);
                viewID.getStartupButton().setBackgroundResource(R.drawable.ysh_make_startup_doing);
                viewID.getDoingBg().setImageResource(R.drawable.ysh_make_doing_bg);
                viewID.getDoingTip().setTextColor(-65536);
                viewID.getStartupButton().setVisibility(View.VISIBLE);
                viewID.getMenuDescript().setVisibility(View.VISIBLE);
                break;
            }
            case 0: {
                viewID.getErrorIcon().setVisibility(View.GONE);
                viewID.getBackButton().setVisibility(View.VISIBLE);
                viewID.getDoingTip().setText(state[0]);
                viewID.getStartupButton().setText("");
                viewID.getStartupButton().setClickable(true);
                viewID.getStartupButton().setTextColor(fragment.getStatusColor(1));
                viewID.getMakeTimeLayout().setVisibility(View.GONE);
                viewID.getStartupButton().setBackgroundResource(R.drawable.ysh_make_startup_doing);
                viewID.getDoingBg().setImageResource(R.drawable.ysh_make_doing_bg);
                viewID.getDoingTip().setTextColor(fragment.getStatusColor(0));
                viewID.getStartupButton().setVisibility(View.VISIBLE);
                viewID.getMenuDescript().setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                viewID.getErrorIcon().setVisibility(View.GONE);
                viewID.getStartupButton().setClickable(true);
                viewID.getBackButton().setVisibility(View.VISIBLE);
                viewID.getDoingTip().setText(state[1]);
                viewID.getStartupButton().setText("");
                viewID.getStartupButton().setTextColor(fragment.getStatusColor(1));
                viewID.getMakeTimeLayout().setVisibility(View.GONE);
                viewID.getStartupButton().setBackgroundResource(R.drawable.ysh_make_startup_doing);
                viewID.getDoingBg().setImageResource(R.drawable.ysh_make_doing_bg);
                viewID.getDoingTip().setTextColor(fragment.getStatusColor(0));
                viewID.getStartupButton().setVisibility(View.VISIBLE);
                viewID.getMenuDescript().setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                viewID.getErrorIcon().setVisibility(View.GONE);
                viewID.getStartupButton().setClickable(true);
                viewID.getBackButton().setVisibility(View.VISIBLE);
                viewID.getDoingTip().setText(state[2]);
                viewID.getStartupButton().setText("");
                viewID.getStartupButton().setTextColor(fragment.getStatusColor(1));
                viewID.getMakeTimeLayout().setVisibility(View.GONE);
                viewID.getStartupButton().setBackgroundResource(R.drawable.ysh_make_startup_doing);
                viewID.getDoingBg().setImageResource(R.drawable.ysh_make_doing_bg);
                // Status 2 copies the tip colour from the make-time text view's current colours
                // rather than from getStatusColor.
                viewID.getDoingTip().setTextColor(viewID.getMakeTime().getTextColors());
                viewID.getStartupButton().setVisibility(View.VISIBLE);
                viewID.getMenuDescript().setVisibility(View.VISIBLE);

                break;
            }
            // Status 3 switches to the net startup background and the over background and sets no
            // tip colour, so the tip keeps whatever colour the previous status gave it.
            case 3: {
                viewID.getErrorIcon().setVisibility(View.GONE);
                viewID.getBackButton().setVisibility(View.VISIBLE);
                viewID.getDoingTip().setText(state[3]);
                viewID.getStartupButton().setText("");
                viewID.getStartupButton().setVisibility(View.VISIBLE);
                viewID.getStartupButton().setTextColor(fragment.getStatusColor(2));
                viewID.getMakeTimeLayout().setVisibility(View.GONE);
                viewID.getStartupButton().setBackgroundResource(R.drawable.ysh_make_startup_net);
                viewID.getDoingBg().setImageResource(R.drawable.ysh_make_over_bg);
                viewID.getStartupButton().setClickable(true);
                viewID.getMenuDescript().setVisibility(View.VISIBLE);
                break;
            }
            // Status 4 reuses status 3's message but uses the start background. It also makes the
            // menu description INVISIBLE, which hides it while keeping its space in the layout.
            case 4: {
                viewID.getErrorIcon().setVisibility(View.GONE);
                viewID.getBackButton().setVisibility(View.VISIBLE);
                viewID.getDoingTip().setText(state[3]);
                viewID.getStartupButton().setText("");
                viewID.getStartupButton().setTextColor(fragment.getStatusColor(0));
                viewID.getMakeTimeLayout().setVisibility(View.GONE);
                viewID.getStartupButton().setBackgroundResource(R.drawable.ysh_make_startup_net);
                viewID.getDoingBg().setImageResource(R.drawable.ysh_make_start_bg);
                viewID.getDoingTip().setTextColor(fragment.getStatusColor(0));
                viewID.getStartupButton().setClickable(true);
                viewID.getStartupButton().setVisibility(View.VISIBLE);
                viewID.getMenuDescript().setVisibility(View.INVISIBLE);
                break;
            }
            // Same as -1 except that the error icon stays hidden. With no break it runs into
            // default, which only breaks.
            case -2: {
                viewID.getErrorIcon().setVisibility(View.GONE);
                viewID.getBackButton().setVisibility(View.VISIBLE);
                viewID.getDoingTip().setText("");
                viewID.getStartupButton().setText("");
                viewID.getStartupButton().setClickable(true);
                viewID.getStartupButton().setTextColor(fragment.getStatusColor(1));
                viewID.getMakeTimeLayout().setVisibility(View.GONE);
                viewID.getStartupButton().setBackgroundResource(R.drawable.ysh_make_startup_doing);
                viewID.getDoingBg().setImageResource(R.drawable.ysh_make_doing_bg);
                viewID.getDoingTip().setTextColor(-65536);
                viewID.getStartupButton().setVisibility(View.VISIBLE);
                viewID.getMenuDescript().setVisibility(View.VISIBLE);
            }
            default: {
                break;
            }
        }
    }

    /**
     * 获取菜单实例，本地没有时从网络获取
     *
     * @param code    code
     * @param context context
     * @return MenuModule
     */
    public static MenuModule loadModule(String code, Context context) {
        // A null code or context returns null before any lookup or network call.
        if (code == null || context == null) {
            return null;
        }

        MenuDAO menuDAO = new MenuDAOImpl(context);
        MenuModule module;
        // An exception from either database lookup is only printed, and the method falls through
        // to the network fetch as if nothing had been found.
        try {
            // 从数据库中读取
            module = menuDAO.getByCode(code, Cons.getModuleInfo().getProductType());
            if (module != null) {
                return module;
            }
            // 从历史菜单(已保存菜单)中读取
            module = menuDAO.getLocalByCode(code, Cons.getModuleInfo().getProductType());
            if (module != null) {
                return module;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //从网络获取菜单
        MenuModule v = NetUtils.fetchMenu(code);
        //保存到本地
        if (v != null && v.getName() != null) {
            // This is reached only for a non-null fetched menu that has a name. A failed save is
            // printed, and the fetched menu is still returned.
            try {
                menuDAO.saveLocal(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null here means the network fetch produced no menu.
        return v;
    }

    /**
     * Example: for a list of 20 entries with "00" at index 17 and "03" at index 18, the strings
     * join to "0003", parse as hex to 3, and the method returns "3". A list of 18 or fewer entries
     * uses its last two entries instead, so the list needs at least two. Entries are joined as
     * text before parsing, so each must be a hex string.
     */
    public static String parseCode(List<String> protocol) {
        String codeStr;
        if (protocol.size() <= 18) {
            codeStr = protocol.get(protocol.size() - 2) + protocol.get(protocol.size() - 1);
        } else {
            codeStr = protocol.get(17) + protocol.get(18);
        }
        codeStr = Integer.valueOf(codeStr, 16).toString();
        return codeStr;
    }

    /**
     * Returns the first module whose menu code equals id exactly. It returns null for a null list
     * or when nothing matches.
     */
    public static MenuModule findModuleByCode(String id, List<MenuModule> modules) {
        if (modules == null) {
            return null;
        }

        for (int i = 0; i < modules.size(); i++) {
            MenuModule module = modules.get(i);
            if (module.getMuneCode().equals(id)) {
                return module;
            }
        }
        return null;
    }
}
