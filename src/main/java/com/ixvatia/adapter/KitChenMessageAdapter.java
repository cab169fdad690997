/*
 * Lists kitchen messages in a ListView, showing each one's title, push time and HTML content. The
 * content's first link is rewired so a tap opens WebBarActivity with a cleaned URL instead of the
 * default link handling. Rows cache their three text views in a ViewHolder stored as the view tag.
 */
package com.ixvatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvirex.bribenex.R;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.data.KitChenMessageInfo;

import java.util.List;

public class KitChenMessageAdapter extends BaseAdapter {
    public Context context;
    public List<KitChenMessageInfo> messages;
    public LayoutInflater inflater;

    public KitChenMessageAdapter(Context context, List<KitChenMessageInfo> messages) {
        this.context = context;
        this.messages = messages;
        // The inflater is created once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.listview_kitchem_message_item, parent, false);
            holder.titleView = (TextView) view.findViewById(R.id.tv_equi_name);
            holder.timeView = (TextView) view.findViewById(R.id.tv_create_time);
            holder.contentView = (TextView) view.findViewById(R.id.tv_desc);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        KitChenMessageInfo info = messages.get(position);
        holder.titleView.setText(info.getTitle());
        // Content is parsed as HTML, then copied into a SpannableStringBuilder so its spans can be
        // swapped.
        Spanned spanned = Html.fromHtml(info.getContent());
        final SpannableStringBuilder sp = new SpannableStringBuilder(spanned);
        final URLSpan urlSpans[] = sp.getSpans(0, spanned.length(), URLSpan.class);

        // Only the first URLSpan is replaced; any further links keep their normal URLSpan
        // behaviour.
        if (urlSpans.length > 0) {
            int start = sp.getSpanStart(urlSpans[0]);
            int end = sp.getSpanEnd(urlSpans[0]);
            int flags = sp.getSpanFlags(urlSpans[0]);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, WebBarActivity.class);
                    // The URL is read at click time from the captured original span, which keeps
                    // its URL after being removed from the text.
                    String url = urlSpans[0].getURL();
                    // Typographic apostrophes (’) and plain spaces are stripped, e.g. "a b’c"
                    // becomes "abc".
                    String filterUrl = url.replaceAll("’", "").replace(" ", "");
                    intent.putExtra("WebBarActivity.url", filterUrl);
                    intent.putExtra("WebBarActivity.url.type", -1);
                    context.startActivity(intent);
                }
            };

            // The clickable span reuses the original range and flags, and the URLSpan is then
            // removed so only the ClickableSpan reacts to taps.
            sp.setSpan(clickableSpan, start, end, flags);
            sp.removeSpan(urlSpans[0]);
            holder.contentView.setLinksClickable(true);
            // LinkMovementMethod routes touches on the TextView to the clickable span.
            holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        holder.contentView.setText(sp);
        holder.timeView.setText(info.getPushtime());

        return view;
    }

    public class ViewHolder{
        public TextView titleView;
        public TextView timeView;
        public TextView contentView;
    }
}
