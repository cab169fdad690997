/*
 * Inflates the consent layout and gives the agree and cancel buttons one listener, so the listener
 * tells them apart by view id.
 */
package kitchen.a.ak_oven.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import kitchen.a.ak_oven.R;

/** Pop-up asking to agree before an outside page opens; both buttons go to the click listener. */
public class MenuPopWin extends PopupWindow {

    public MenuPopWin(Context context, View.OnClickListener itemsOnClick) {
        View view = LayoutInflater.from(context).inflate(R.layout.ak_pop_menu, null);
        view.findViewById(R.id.bt_agree).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.bt_cancel).setOnClickListener(itemsOnClick);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With focus and a non-null background, the pop-up takes key input and closes on the back
        // key or on a touch outside it.
        setFocusable(true);
        // Colour 0 is fully transparent, so only the layout's own background shows.
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
