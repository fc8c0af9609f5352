/*
 * Tappable row that shows a read-only value with a hint, an optional arrow and an optional left
 * warning icon, and can carry a badge. Attributes set the hint text, the arrow visibility and
 * single-line mode; bindView makes the whole row its own click listener and applies those
 * settings. onClick lets the base handle title clicks and, for taps on the row itself, reports the
 * trimmed content through Listener.onClick. The caller fills in the value with setContent.
 */
package com.zalravo.comm.widget.inputv2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravo.comm.utils.ResUtil;
import com.zalravo.comm.widget.R;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class InputViewClick extends BaseInputView<InputViewClick.Listener> implements View.OnClickListener {


    private TextView tvContent;
    private ImageView imgArrow;

    private String mContentHintStr;
    /**
     * arrowHide and singleLine are set in initAttrs during the base constructor and consumed there
     * by bindView; their initializers run after the base constructor returns and set them back to
     * false.
     */
    private boolean arrowHide = false;

    private boolean singleLine = false;

    public InputViewClick(Context context) {
        super(context);
    }

    public InputViewClick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputViewClick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateLayout() {
        return R.layout.base_ui_input_view_1_click;
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.InputViewClick);
            String contentHint = typedArray.getString(R.styleable.InputViewClick_input_click_content_hint);
            arrowHide = typedArray.getBoolean(R.styleable.InputViewClick_input_click_hide_arrow, false);
            boolean hideContentHint = typedArray.getBoolean(R.styleable.InputViewClick_input_click_hide_content_hint, false);
            singleLine = typedArray.getBoolean(R.styleable.InputViewClick_input_click_single_line, false);
            typedArray.recycle();
            if (!TextUtils.isEmpty(contentHint)) {
                mContentHintStr = contentHint;
            } else {
                mContentHintStr = "请选择";
            }
            // hide_content_hint overrides any supplied or default hint text with an empty string.
            if (hideContentHint) {
                mContentHintStr = "";
            }
        }
    }

    @Override
    protected void bindView() {
        // Makes the whole row clickable, dispatching to the overridden onClick below.
        setOnClickListener(this);
        initContent();
        initArrow();
    }

    @Override
    protected void initData() {
        tvContent.setHint(mContentHintStr);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Title clicks also arrive here through the base listener, but only a tap on the row
        // itself reaches Listener.onClick.
        if (v == this) {
            if (mListener != null) {
                mListener.onClick(this.getId(), this, getContent());
            }
        }
    }

    private void initContent() {
        tvContent = findViewById(R.id.tv_content);
        setSingleLine(singleLine);
    }

    private void initArrow() {
        imgArrow = findViewById(R.id.img_arrow);
        imgArrow.setVisibility(arrowHide ? GONE : VISIBLE);
    }

    public void setContent(String content) {
        // Trims before storing, so the displayed text and getContent match; an all-space string
        // restores the hint.
        content = content.trim();
        if (TextUtils.isEmpty(content)) {
            tvContent.setHint(mContentHintStr);
        } else {
            tvContent.setHint("");
        }
        tvContent.setText(content);
    }

    public String getContent() {
        return tvContent.getText().toString().trim();
    }

    public TextView getContentView() {
        return tvContent;
    }

    /**
     * Stores the trimmed hint so that setContent can restore it later when the content is cleared.
     */
    public void setContentHint(String hint) {
        mContentHintStr = hint.trim();
        tvContent.setHint(mContentHintStr);
    }

    public void setContentLeftImg(Drawable drawable) {
        // Does nothing if the layout has no img_left_content; null hides the image.
        ImageView img = findViewById(R.id.img_left_content);
        if (img != null) {
            if (drawable != null) {
                img.setVisibility(VISIBLE);
                img.setImageDrawable(drawable);
            } else {
                img.setVisibility(GONE);
            }
        }
    }

    public void setArrowVisible(boolean flag) {
        imgArrow.setVisibility(flag?VISIBLE:GONE);
    }

    public void setWarningContent(boolean flag) {
        if (flag) {
            setContentLeftImg(ResUtil.getResDrawable(R.drawable.base_warning));
        } else {
            setContentLeftImg(null);
        }
    }

    private Badge badge;

    /**
     * The badge is built once and bound to this row, with its stroke colour chosen from isWarning
     * at creation. Later true calls only reset the text, and false hides it while keeping the
     * instance.
     */
    public void setBadge(boolean flag) {
        if (flag) {
            if (badge == null) {
                badge = new QBadgeView(getContext())
                        .bindTarget(this)
                        .setShowShadow(false)
                        .stroke(isWarning ? Color.RED : Color.WHITE, 3, true)
                        .setGravityOffset(25, 12, true)
                        .setBadgeText("");
            } else {
                badge.setBadgeText("");
            }
        } else if (badge != null) {
            badge.hide(false);
        }
    }

    /**
     * Passing false restores unlimited lines but leaves the end ellipsize in place.
     */
    public void setSingleLine(boolean singleLine) {
        if (singleLine) {
            tvContent.setMaxLines(1);
            tvContent.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            tvContent.setMaxLines(Integer.MAX_VALUE);
        }
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public ImageView getImgArrow() {
        return imgArrow;
    }

    public static abstract class Listener extends BaseListener<InputViewClick> {

        /**
         * Receives the trimmed content as it is when the row is tapped.
         */
        public abstract void onClick(int id,InputViewClick view, String text);
    }
}
