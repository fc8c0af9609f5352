/*
 * Builds a placeholder view for an empty list by inflating one shared layout and filling in its
 * icon and its message. The three factories differ only in where the icon and text come from. Each
 * call inflates a new view with no parent, so the caller must attach it.
 */
package com.zalravo.comm.widget.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravo.comm.widget.R;

public class CommEmptyView {

    public static View creator(Context context, int iconRes, int message) {
        // Inflating with a null root drops any layout params declared on the XML root, so explicit
        // MATCH_PARENT params are set on the next line.
        View view = LayoutInflater.from(context).inflate(R.layout.base_recycler_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tvMessage = view.findViewById(R.id.tv_message);
        ImageView imgIcon = view.findViewById(R.id.img_icon);
        imgIcon.setImageResource(iconRes);
        // This overload's message is a string resource id passed to setText(int), not a number to
        // display; an id that does not exist throws Resources.NotFoundException.
        tvMessage.setText(message);
        return view;
    }

    /**
     * An int argument resolves to the resource-id overload above, and a String argument comes here
     * to be shown as literal text.
     */
    public static View creator(Context context, int iconRes, String message) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_recycler_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tvMessage = view.findViewById(R.id.tv_message);
        ImageView imgIcon = view.findViewById(R.id.img_icon);
        imgIcon.setImageResource(iconRes);
        tvMessage.setText(message);
        return view;
    }


    public static View creatorDef(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_recycler_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tvMessage = view.findViewById(R.id.tv_message);
        ImageView imgIcon = view.findViewById(R.id.img_icon);
        // The default drawable and the fixed message are hardcoded here for callers that have no
        // content of their own.
        imgIcon.setImageResource(R.drawable.base_list_empty_ic_def);
        tvMessage.setText("没有找到相关信息");
        return view;
    }


}
