/*
 * Renders a list of cooking steps where text inside curly braces gets a rounded background and
 * text inside square brackets is underlined. View type 0 is a spacer whose height is fixed once,
 * when its holder is created; type 1 is a step, bound in convert. For each step, searchAllIndex
 * records the marker positions in the raw text, and replace turns every marker into a space of the
 * same length so those positions stay valid. The spans are then laid over the cleaned text.
 * Selection state picks the text colour, the background colour and whether the tip beside the step
 * shows.
 */
package kitchen.a.ak_oven.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import kitchen.a.ak_oven.R;
import kitchen.a.ak_oven.model.CookingStepModel;
import kitchen.a.ak_oven.util.AKDisplayUtil;
import kitchen.a.ak_oven.util.RoundedBackgroundSpan;

public class AKCookingAdapter extends BaseAdapter<CookingStepModel, BaseViewHolder> {

    /**
     * These hold the marker positions of the most recently bound step only, because convert
     * overwrites them on every bind.
     */
    public Map<Integer, Integer> strStartKeyMap = new HashMap<>();
    public Map<Integer, Integer> numStartKeyMap = new HashMap<>();
    public Context context;
    public String url;

    public AKCookingAdapter(Context context) {
        super();
        // 0: empty spacer item, 1: cooking step item
        addItemType(0, R.layout.item_cooking_empty);
        addItemType(1, R.layout.item_cooking);
        this.context = context;
        url = url;
    }

    /**
     * Each marker is one character replaced by one space, so the result is as long as the input
     * and every index found in the raw text still points at the same character.
     */
    private String replace(String replaceStr, String oldOne, String oldTwo, String newOne, String newTwo) {
        return replaceStr.replaceAll(Pattern.quote(oldOne), " ")
                .replaceAll(Pattern.quote(oldTwo), " ").replaceAll(Pattern.quote(newOne), " ")
                .replaceAll(Pattern.quote(newTwo), " ");
    }

    // Maps the index of each opening marker to the index of the matching closing marker
    private Map searchAllIndex(String text, String openMarker, String closeMarker) {
        Map<Integer, Integer> map = new HashMap<>();
        int openIndex = text.indexOf(openMarker);
        int closeIndex = text.indexOf(closeMarker);
        // Pairs the n-th opening marker with the n-th closing marker by order, not by nesting; for
        // "Bake {200} at {180}" this gives 5 to 9 and 14 to 18. Text with no opening marker yields
        // an empty map.
        while (openIndex != -1) {
            text.replace(openMarker, " ");
            text.replace(closeMarker, " ");
            map.put(openIndex, closeIndex);
            openIndex = text.indexOf(openMarker, openIndex + 1);
            closeIndex = text.indexOf(closeMarker, closeIndex + 1);
        }
        return map;
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        if (viewType == 0) {
            View emptyView = baseViewHolder.getView(R.id.view_item_empty);
            ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
            // The spacer takes half of what is left of the screen height after 390 dp; for
            // example, if 390 dp came to 1170 px on a 1920 px screen, the height would be (1920 -
            // 1170) / 2 = 375.
            layoutParams.height = (AKDisplayUtil.screenH - AKDisplayUtil.convertDIP2PX(390.0F)) / 2;
            emptyView.setLayoutParams(layoutParams);
        }
        return baseViewHolder;
    }

    @Override
    public void convert(BaseViewHolder helper, CookingStepModel item) {
        if (helper.getItemViewType() == 1) {
            helper.setTextColor(R.id.tv_cooking_step,
                    (item.isSelected() ? ContextCompat.getColor(context, R.color.color_cooking_font_white) : ContextCompat.getColor(context, R.color.color_cooking_font_gray)));
            helper.setVisible(R.id.tv_selected_tip, item.isSelected());
            TextView cookingStep = (TextView) helper.getView(R.id.tv_cooking_step);
            final TextView tvSelectedTip = (TextView) helper.getView(R.id.tv_selected_tip);
            numStartKeyMap = searchAllIndex(item.getStepResources().getText(), "{", "}");
            strStartKeyMap = searchAllIndex(item.getStepResources().getText(), "[", "]");

            SpannableStringBuilder sb = new SpannableStringBuilder(replace(item.getStepResources().getText(), "{", "}", "[", "]"));
            // Each span starts one past the opening marker and ends at the closing marker,
            // exclusive, so only the text between them is styled; for { at 5 and } at 9 it covers
            // indices 6 to 8.
            for (Map.Entry<Integer, Integer> numberEntry : numStartKeyMap.entrySet()) {
                sb.setSpan(new RoundedBackgroundSpan(context,
                                (item.isSelected() ? R.color.cooking_step_rounded_selected_bg : R.color.cooking_step_rounded_unselected_bg)),
                        numberEntry.getKey() + 1, numberEntry.getValue(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (Map.Entry<Integer, Integer> strEntry : strStartKeyMap.entrySet()) {
                sb.setSpan(new UnderlineSpan(), strEntry.getKey() + 1, strEntry.getValue(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            cookingStep.setText(sb);
            // The delay lets the step text lay out with its new content first, so getHeight
            // reflects it and the tip is stretched to match the step's height.
            tvSelectedTip.postDelayed(() -> {
                RelativeLayout.LayoutParams selectedTipLayout = (RelativeLayout.LayoutParams) tvSelectedTip.getLayoutParams();
                selectedTipLayout.height = cookingStep.getHeight();
                tvSelectedTip.setLayoutParams(selectedTipLayout);
            }, 10);
        }
    }

}
