/*
 * A title bar that builds three TextViews in code, a left action, a centred bold title and a right
 * action, and styles them from XML attributes. initView creates and positions the views, then
 * calls initStyle to apply the attributes; the optional bottom divider is added only after that,
 * because initStyle is what sets showDivider. By default a tap on the left view finishes the
 * hosting FragmentActivity, and setLeftOnClickListener replaces that handler.
 * addRightCustomizeLayout puts a caller's view on the right and hides the built-in right text.
 */
package com.zalravo.comm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zalravo.ui.R;

/**
 * The three TextViews are created by this class, so the getters hand out the live views for
 * further styling.
 */
public class AppToolber extends FrameLayout implements View.OnClickListener {

    TextView     tvLeft;
    TextView     tvRight;
    TextView     tvTitle;
    /**
     * Set only from the showDivider attribute, which defaults to true. A toolbar built without
     * attributes skips initStyle's reads, so it keeps false and gets no divider.
     */
    private boolean showDivider;

    public AppToolber(@NonNull Context context) {
        this(context, null);
    }

    public AppToolber(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppToolber(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * Padding and compound padding values here are raw pixels, since setPadding and
     * setCompoundDrawablePadding take px. The left view fills the bar's height so its whole column
     * is tappable.
     */
    private void initView(AttributeSet attrs) {
        tvLeft = new TextView(getContext());
        tvTitle = new TextView(getContext());
        tvRight = new TextView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        tvLeft.setGravity(Gravity.CENTER);
        tvLeft.setPadding(40, 0, 15, 0);
        tvLeft.setCompoundDrawablePadding(10);
        addView(tvLeft, params);
        // The screen width in pixels caps the title at half of it. On a 1080 px wide screen the
        // limit is 540 px, and a longer single-line title is cut with an ellipsis at the end.
        int maxWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setMaxWidth(maxWidth / 2);
        tvTitle.setPadding(10, 0, 10, 0);
        tvTitle.setCompoundDrawablePadding(10);
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        addView(tvTitle, params);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        tvRight.setGravity(Gravity.CENTER);
        tvRight.setPadding(10, 0, 40, 0);
        tvRight.setCompoundDrawablePadding(10);
        addView(tvRight, params);
        // Only the left view is wired to this class's onClick, so the back behaviour applies to it
        // alone.
        tvLeft.setOnClickListener(this);
        // This must run before the showDivider check below, because that flag is read from the
        // attributes here.
        initStyle(attrs);
        if (showDivider) {
            View view = new View(getContext());
            view.setBackgroundColor(Color.parseColor("#ffe3e3e3"));
            // A plain View measured with WRAP_CONTENT takes the full width offered to it, so this
            // 1 px line spans the bottom of the bar.
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.height = 1;
            addView(view, params);
        }
    }

    /**
     * Returns early with no attributes, which leaves the TextViews at their platform defaults and
     * showDivider false.
     */
    private void initStyle(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        // getDimension returns pixels, and the fallback of 30F is also applied as pixels through
        // COMPLEX_UNIT_PX. The same pattern is used for all three views.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.AppToolberStyle, 0, 0);
        // 左边
        float leftTextSize = typedArray.getDimension(R.styleable.AppToolberStyle_leftSize, 30F);
        int leftColor = typedArray.getColor(R.styleable.AppToolberStyle_leftColor, Color.BLACK);
        String leftTxt = typedArray.getString(R.styleable.AppToolberStyle_leftTxt);
        Drawable leftIcon = typedArray.getDrawable(R.styleable.AppToolberStyle_leftIcon);
        tvLeft.setText(leftTxt);
        tvLeft.setTextColor(leftColor);
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        tvLeft.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, null, null);
        // 右边
        float rightTextSize = typedArray.getDimension(R.styleable.AppToolberStyle_rightSize, 30F);
        int rightColor = typedArray.getColor(R.styleable.AppToolberStyle_rightColor, Color.BLACK);
        String rightStr = typedArray.getString(R.styleable.AppToolberStyle_rightTxt);
        Drawable rightToRightIcon = typedArray.getDrawable(R.styleable.AppToolberStyle_rightToRightIcon);
        Drawable rightToLeftIcon = typedArray.getDrawable(R.styleable.AppToolberStyle_rightToLeftIcon);
        tvRight.setText(rightStr);
        tvRight.setTextColor(rightColor);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        // The right view can carry an icon on each side of its text: rightToLeftIcon goes to the
        // start slot and rightToRightIcon to the end slot.
        tvRight.setCompoundDrawablesWithIntrinsicBounds(rightToLeftIcon, null, rightToRightIcon, null);

        // 标题
        float titleTextSize = typedArray.getDimension(R.styleable.AppToolberStyle_titleSize, 30F);
        int titleColor = typedArray.getColor(R.styleable.AppToolberStyle_titleColor, Color.BLACK);
        String titleTxt = typedArray.getString(R.styleable.AppToolberStyle_titleTxt);
        Drawable titleToRightIcon = typedArray.getDrawable(R.styleable.AppToolberStyle_titleToRightIcon);
        Drawable titleToLeftIcon = typedArray.getDrawable(R.styleable.AppToolberStyle_titleToLeftIcon);
        showDivider = typedArray.getBoolean(R.styleable.AppToolberStyle_showDivider,true);
        tvTitle.setText(titleTxt);
        tvTitle.setTextColor(titleColor);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(titleToLeftIcon, null, titleToRightIcon, null);
        // Recycling has to come after the last read, because the TypedArray cannot be used
        // afterwards.
        typedArray.recycle();
    }

    /**
     * The custom view sits at the right edge with a 40 px right margin, matching tvRight's 40 px
     * right padding. tvRight is set to GONE so the two do not overlap.
     */
    public void addRightCustomizeLayout(View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        params.rightMargin = 40;
        addView(view, params);
        if (tvRight != null)
            tvRight.setVisibility(View.GONE);
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public void setTitleOnClickListener(OnClickListener onClickListener) {
        tvTitle.setOnClickListener(onClickListener);
    }

    public void setLeftOnClickListener(OnClickListener onClickListener) {
        tvLeft.setOnClickListener(onClickListener);
    }

    public void setRightOnClickListener(OnClickListener onClickListener) {
        tvRight.setOnClickListener(onClickListener);
    }

    /**
     * Returns the title view so the caller can keep adjusting it after setting the text.
     */
    public TextView setTitle(CharSequence txt) {
        tvTitle.setText(txt);
        return tvTitle;
    }

    /**
     * Reached only through the left view's default listener. It finishes the screen only when the
     * view's context is a FragmentActivity; any other context, such as a wrapped one, makes the
     * tap do nothing.
     */
    @Override
    public void onClick(View view) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        ((FragmentActivity) context).finish();
    }
}
