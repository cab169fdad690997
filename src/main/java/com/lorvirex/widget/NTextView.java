/*
 * Text view that replaces its typeface with a font loaded from the app's assets. The constructors
 * chain into the three-argument one, so the font is applied exactly once per instance.
 */
package com.lorvirex.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class NTextView extends AppCompatTextView {
    public NTextView(Context context) {
        this(context, null);
    }

    public NTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A new Typeface is created from the asset on every construction, so each instance loads
        // the font file again.
        AssetManager mgr = context.getAssets();
        //根据路径得到Typeface
        Typeface tf = Typeface.createFromAsset(mgr, "fonts/FZLTHJW.TTF");
        //设置字体
        setTypeface(tf);
    }
}
