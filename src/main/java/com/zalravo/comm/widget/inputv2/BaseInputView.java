/*
 * Base for labelled form rows: the constructors read the shared title attributes, let the subclass
 * read its own, inflate the subclass layout into this ConstraintLayout, then run bindView and
 * initData around applying the title. All of this runs inside the super constructor, so subclass
 * hooks execute before the subclass's own field initializers and constructor body. Clicks on the
 * title and its side icons come back through onClick and are forwarded to the listener typed by K,
 * which stays null until setListener.
 */
package com.zalravo.comm.widget.inputv2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalravo.comm.widget.R;

public abstract class BaseInputView<K extends BaseListener> extends ConstraintLayout implements View.OnClickListener {

    protected TextView tvTitle;

    /**
     * Default title text, kept when the title attribute is missing or empty and otherwise replaced
     * in initBaseAttrs.
     */
    private String mTitleStr = "标题";
    private boolean mAsterisk = false;
    private boolean mShowTitleHint = false;

    /**
     * Set by setWarning; subclasses read it, for example to pick the badge stroke colour.
     */
    protected boolean isWarning = false;

    protected K mListener = null;

    protected abstract int getInflateLayout();

    protected abstract void initAttrs(AttributeSet attrs);

    protected abstract void bindView();

    protected abstract void initData();

    public BaseInputView(Context context) {
        super(context);
        initBase(null);
    }

    public BaseInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBase(attrs);
    }

    public BaseInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBase(attrs);
    }

    /**
     * Attributes are read first so their values are ready when the view is built.
     */
    private void initBase(AttributeSet attrs) {
        initBaseAttrs(attrs);
        initBaseView();
    }

    /**
     * With null attrs (code-only construction) the base fields keep their defaults, but the
     * subclass's initAttrs is still called, with null.
     */
    private void initBaseAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BaseInputView);
            String titleStr = typedArray.getString(R.styleable.BaseInputView_input_title);
            mAsterisk = typedArray.getBoolean(R.styleable.BaseInputView_input_title_asterisk, false);
            mShowTitleHint = typedArray.getBoolean(R.styleable.BaseInputView_input_title_show_hint, false);
            typedArray.recycle();
            if (!TextUtils.isEmpty(titleStr)) {
                mTitleStr = titleStr;
            }
        }
        initAttrs(attrs);
    }

    private void initBaseView() {
        setBackgroundColor(Color.WHITE);
        // Inflation must come before initTitle and bindView; the layout must contain tv_title, or
        // initTitle fails on the null lookup.
        View.inflate(getContext(), getInflateLayout(), this);
        initTitle();
        bindView();
        initBaseData();
        initData();
    }

    private void initTitle() {
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setOnClickListener(this);
    }

    /**
     * Applies the title and the info icon after bindView, so subclass views already exist but
     * initData has not run yet.
     */
    private void initBaseData() {
        setTitle(mTitleStr, mAsterisk);
        setHideInfo(mShowTitleHint);
    }

    @Override
    public void onClick(View v) {
        // With no listener, title clicks are ignored; subclass overrides call this first and then
        // handle their own views.
        if (mListener==null){
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_title) {
            mListener.onClickTitle(this.getId(),this);
        } else if (id == R.id.img_left_title) {
            mListener.onClickTitleLeft(this.getId(),this);
        } else if (id == R.id.img_right_title) {
            mListener.onClickTitleRight(this.getId(),this);
        }
    }

    public void setTitle(String title) {
        // This overload always clears the asterisk flag.
        setTitle(title, false);
    }

    public void setTitle(String title, boolean asterisk) {
        mAsterisk = asterisk;
        InputHelp.setTitle(tvTitle, title, asterisk);
    }

    public String getTitle() {
        return tvTitle.getText().toString().trim();
    }

    public void setTitleLeftImg(Drawable drawable) {
        InputHelp.setTitleLeftImg(this, drawable, this);
    }

    public void setTitleRightImg(Drawable drawable) {
        InputHelp.setTitleRightImg(this, drawable, this);
    }

    /**
     * True shows the info drawable as the right title icon; false passes null to remove it.
     */
    public void setHideInfo(boolean hideInfo) {
        if (hideInfo) {
            setTitleRightImg(getResources().getDrawable(R.drawable.base_info));
        } else {
            setTitleRightImg(null);
        }
    }

    /**
     * Switches between a red background with the warning left icon and a white background with no
     * icon.
     */
    public void setWarning(boolean isWarning) {
        this.isWarning = isWarning;
        if (isWarning) {
            setBackgroundColor(getResources().getColor(R.color.red_warning));
            setTitleLeftImg(getResources().getDrawable(R.drawable.base_warning));
        } else {
            setBackgroundColor(getResources().getColor(R.color.white));
            setTitleLeftImg(null);
        }
    }

    public void setListener(K listener) {
        mListener = listener;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }
}
