/*
 * Two-option radio row: left and right indicator images with labels, and the current choice held
 * in mCheck as LEFT, RIGHT or NONE. Labels and a default choice come from attributes in initAttrs,
 * bindView wires the two tap areas, and initData applies the defaults. A tap passes the reclick
 * and canClick guards, then the listener's onClickCheck decides whether setCheck runs; with no
 * listener the tap is applied directly.
 */
package com.zalravo.comm.widget.inputv2;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravo.comm.widget.R;

public class InputViewCheckV2 extends BaseInputView<InputViewCheckV2.Listener> {

    /**
     * Values for mCheck and for the tab argument of onClickCheck; NONE means neither side is
     * selected.
     */
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int NONE = 3;

    private ImageView mImgLeft;
    private ImageView mImgRight;
    private TextView mTvLeft;
    private TextView mTvRight;

    private String mLeftStr;
    private String mRightStr;
    private boolean mLeftDef;
    private boolean mRightDef;
    /**
     * When false, tapping the option already selected does nothing and the listener is not called.
     */
    private boolean reClickFlag = false;

    private int mCheck;

    /**
     * Cleared by setCanClick(false) to ignore taps, while setCheck from code still works.
     */
    private boolean canClick = true;

    public InputViewCheckV2(Context context) {
        super(context);
    }

    public InputViewCheckV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputViewCheckV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateLayout() {
        return R.layout.base_ui_input_view_3_check_v2;
    }

    @Override
    public void initAttrs(AttributeSet attrs) {
        // Null attrs leave both labels null and both defaults false, so initData ends with NONE.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.InputViewCheckV2);
            String leftStr = typedArray.getString(R.styleable.InputViewCheckV2_input_check_left_str);
            String rightStr = typedArray.getString(R.styleable.InputViewCheckV2_input_check_right_str);
            mLeftDef = typedArray.getBoolean(R.styleable.InputViewCheckV2_input_check_left_def, false);
            mRightDef = typedArray.getBoolean(R.styleable.InputViewCheckV2_input_check_right_def, false);
            typedArray.recycle();
            if (!TextUtils.isEmpty(leftStr)) {
                mLeftStr = leftStr;
            } else {
                mLeftStr = "选项1";
            }
            if (!TextUtils.isEmpty(rightStr)) {
                mRightStr = rightStr;
            } else {
                mRightStr = "选项2";
            }
        }
    }

    @Override
    protected void bindView() {
        initContent();
    }

    @Override
    protected void initData() {
        mTvLeft.setText(mLeftStr);
        mTvRight.setText(mRightStr);
        // Left wins if both defaults are set: both true gives mCheck = LEFT with only the left
        // image selected.
        if (mLeftDef) {
            mImgLeft.setSelected(true);
            mCheck = LEFT;
        } else if (mRightDef) {
            mImgRight.setSelected(true);
            mCheck = RIGHT;
        } else {
            mCheck = NONE;
        }
    }

    private void initContent() {
        mImgLeft = findViewById(R.id.img_rb_1);
        mImgRight = findViewById(R.id.img_rb_2);
        mTvLeft = findViewById(R.id.rb_1);
        mTvRight = findViewById(R.id.rb_2);
        findViewById(R.id.view_rb_1).setOnClickListener(v -> {
            // Example: mCheck is LEFT and reClickFlag is false, so a second left tap returns here
            // before any callback; with reClickFlag true the listener is asked again.
            if (!reClickFlag && mCheck == LEFT) {
                return;
            }
            if (!canClick) {
                return;
            }
            if (mListener != null) {
                // A false return vetoes the change and leaves mCheck and both images as they were.
                if (mListener.onClickCheck(getId(), this, LEFT, mLeftStr)) {
                    setCheck(LEFT);
                }
            } else {
                setCheck(LEFT);
            }
        });
        findViewById(R.id.view_rb_2).setOnClickListener(v -> {
            if (!reClickFlag && mCheck == RIGHT) {
                return;
            }
            if (!canClick) {
                return;
            }
            if (mListener != null) {
                if (mListener.onClickCheck(getId(), this, RIGHT, mRightStr)) {
                    setCheck(RIGHT);
                }
            } else {
                setCheck(RIGHT);
            }
        });
    }

    /**
     * Sets both images from the code, so NONE or any other value clears both selections; no
     * listener is called.
     */
    public void setCheck(int code) {
        this.mCheck = code;
        mImgLeft.setSelected(code == LEFT);
        mImgRight.setSelected(code == RIGHT);
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public int getCheck() {
        return mCheck;
    }

    public void setReClickFlag(boolean reClickFlag) {
        this.reClickFlag = reClickFlag;
    }

    public boolean isReClickFlag() {
        return reClickFlag;
    }

    public ImageView getImgLeft() {
        return mImgLeft;
    }

    public ImageView getImgRight() {
        return mImgRight;
    }

    public TextView getTvLeft() {
        return mTvLeft;
    }

    public TextView getTvRight() {
        return mTvRight;
    }

    public static abstract class Listener extends BaseListener<InputViewCheckV2> {

        /**
         * tab is LEFT or RIGHT and text is the tapped option's label; return true to accept the
         * selection.
         */
        public abstract boolean onClickCheck(int id, InputViewCheckV2 view, int tab, String text);
    }
}
