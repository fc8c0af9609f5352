/*
 * Text input row: an EditText paired with a separate hint TextView, an optional second title and
 * an optional right image. Attributes give the hint text; bindView finds the views and installs a
 * TextWatcher that shows the hint only while the field is empty and reports each change to the
 * listener. initData hides the right image until setRightImg is called, and the chainable setters
 * adjust the length limit, input type and image.
 */
package com.zalravo.comm.widget.inputv2;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravo.comm.widget.R;

public class InputViewEdit extends BaseInputView<InputViewEdit.Listener> {

    /**
     * Used in place of the EditText's own hint; its visibility is driven by the text watcher.
     */
    private TextView tvHint;
    private String mHintStr;

    private EditText editText;
    private TextView tvTitle2;
    private ImageView imgRight;

    public InputViewEdit(Context context) {
        super(context);
    }

    public InputViewEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputViewEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initAttrs(AttributeSet attrs) {
        // With null attrs mHintStr is never assigned, and initData passes it to tvHint unchanged.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.InputViewEdit);
            String hint = typedArray.getString(R.styleable.InputViewEdit_input_edit_content_hint);
            boolean hideContentHint = typedArray.getBoolean(R.styleable.InputViewEdit_input_edit_hide_content_hint, false);
            typedArray.recycle();
            if (!TextUtils.isEmpty(hint)) {
                mHintStr = hint;
            } else {
                mHintStr = "请输入";
            }
            if (hideContentHint) {
                mHintStr = "";
            }
        }
    }

    @Override
    protected void bindView() {
        initEdit();
        initImageRight();
    }

    @Override
    public int getInflateLayout() {
        return R.layout.base_ui_input_view_2_edit;
    }

    private void initEdit() {
        editText = findViewById(R.id.et_input);
        tvTitle2 = findViewById(R.id.tv_title_2);
        tvHint = findViewById(R.id.tv_hint);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    tvHint.setVisibility(VISIBLE);
                } else {
                    tvHint.setVisibility(GONE);
                }
                if (mListener != null) {
                    // Passes the raw, untrimmed text, unlike getContent.
                    mListener.onTextChanged(InputViewEdit.this.getId(), InputViewEdit.this, s.toString());
                }
            }
        });
    }

    private void initImageRight() {
        imgRight = findViewById(R.id.img_right);
        imgRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handles title clicks first; the right image is reported only when a listener is
        // set.
        super.onClick(v);
        if (mListener != null) {
            if (imgRight == v) {
                mListener.onClickRightImg(InputViewEdit.this.getId(), InputViewEdit.this);
            }
        }
    }

    @Override
    protected void initData() {
        tvHint.setText(mHintStr);
        // Hidden until setRightImg, which also makes it visible.
        imgRight.setVisibility(GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Forwarded so that disabling the row also blocks typing in the EditText.
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
    }

    public void setTitle2(String title) {
        // An empty title hides the second title view; any other text shows it.
        if (title.isEmpty()) {
            tvTitle2.setVisibility(GONE);
        } else {
            tvTitle2.setVisibility(VISIBLE);
        }
        tvTitle2.setText(title);
    }

    public InputViewEdit setMaxLength(int maxLength) {
        // Replaces every existing input filter with a single length limit; for example, 10 caps
        // input at ten characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    public InputViewEdit setTypeNum() {
        // Digits with a decimal point; it goes through setInputType, so the chain still returns
        // this.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        return this;
    }

    public InputViewEdit setInputType(int flag) {
        editText.setInputType(flag);
        return this;
    }

    public InputViewEdit setRightImg(int rightImg) {
        imgRight.setVisibility(VISIBLE);
        imgRight.setImageResource(rightImg);
        return this;
    }

    public void setContent(String content) {
        // Trimmed before setting, which fires the watcher and updates the hint visibility.
        content = content.trim();
        editText.setText(content);
    }

    public String getContent() {
        return editText.getText().toString().trim();
    }

    public EditText getEditText() {
        return editText;
    }

    public ImageView getImgRight() {
        return imgRight;
    }

    public static abstract class Listener extends BaseListener<InputViewEdit> {

        /**
         * Required; called on each text change with the full current text.
         */
        public abstract void onTextChanged(int id, InputViewEdit view, String text);

        /**
         * Optional; the default ignores taps on the right image.
         */
        public void onClickRightImg(int id, InputViewEdit view) {

        }
    }
}
