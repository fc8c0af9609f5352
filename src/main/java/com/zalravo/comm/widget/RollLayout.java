/*
 * Shows a single notice in a dismissible bar: a query method asks the server for the notice of one
 * screen through the caller's view model, and onSuccess fills and shows the bar, or hides it when
 * the notice has no title. Taps on the text open or share the notice's link. The colse flag is set
 * only by the close button and is read by the query methods, onSuccess and onClick, so once the
 * user dismisses the bar no later query or result brings it back for the life of this view.
 */
package com.zalravo.comm.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calvidor.lib.mvvm.service.BaseViewModel;
import com.calvidor.lib.rx.IResultSuccessNoFail;
import com.zalravo.comm.data.entity.EInform;
import com.zalravo.comm.data.request.ReqQueryNoticeList;
import com.zalravo.comm.http.entity.BaseRsp;
import com.zalravo.comm.x5.X5WebActivity;

import io.reactivex.functions.Function;

public class RollLayout extends ConstraintLayout implements View.OnClickListener,
        IResultSuccessNoFail<EInform> {

    private ImageView ivIcon, del;
    private TextView tvContent;
    private EInform content;
    private OnShareListener onShareListener;
    /**
     * Becomes true only when the close button is tapped and is never reset.
     */
    private boolean colse = false;

    public RollLayout(Context context) {
        super(context);
        initData();
    }

    public RollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public RollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    /**
     * Every constructor ends here, so the child views exist before any setter or query is called;
     * the layout is inflated with this view as its parent.
     */
    private void initData() {
        inflate(getContext(), R.layout.base_roll_layout, this);
        ivIcon = findViewById(R.id.img_inform);
        tvContent = findViewById(R.id.tv_msg);
        del = findViewById(R.id.btn_close);
        del.setOnClickListener(this);
        tvContent.setOnClickListener(this);
        setBackgroundResource(R.drawable.base_marquee_inform_vbg);
    }

    public void setDel(int resId) {
        del.setImageResource(resId);
    }

    public void setIvIcon(int resId) {
        ivIcon.setImageResource(resId);
    }

    /**
     * Changes only the close button's visibility and leaves the colse flag alone, so queries still
     * run afterward; onSuccess overwrites this visibility from haveClose on each shown notice.
     */
    public void setColse(int visibility) {
        del.setVisibility(visibility);
    }

    public void setTvContent(CharSequence content) {
        tvContent.setText(content);
    }

    @Override
    public void onClick(View v) {
        // Before the first onSuccess there is no notice, so both the close button and the text
        // ignore taps.
        if (this.content == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_close) {
            colse = true;
            setVisibility(View.GONE);
        } else {
            try {
                String link = this.content.getLink();
                if (TextUtils.isEmpty(link)) {
                    return;
                }
                // A registered share listener takes the whole notice in place of opening the link,
                // and only when the link is non-empty.
                if (this.onShareListener != null) {
                    this.onShareListener.setOnShareListener(content);
                }else{
                    X5WebActivity.startContentUI(getContext(), link);
                }
            } catch (Exception e) {
            }
        }
    }

    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    /**
     * queryRollHome, queryRollOrder and queryRolCargo pass 1, 2 and 3 to queryRoll, and each does
     * nothing once the bar has been closed.
     */
    public void queryRollHome(BaseViewModel viewModel) {
        if (colse) {
            return;
        }
        queryRoll(viewModel, 1);
    }

    public void queryRollOrder(BaseViewModel viewModel) {
        if (colse) {
            return;
        }
        queryRoll(viewModel, 2);
    }

    public void queryRolCargo(BaseViewModel viewModel) {
        if (colse) {
            return;
        }
        queryRoll(viewModel, 3);
    }

    /**
     * Each value of pages sets exactly one page flag to "1"; any other value sends the request
     * with none of the three set. The result reaches this view's onSuccess through the view model,
     * and queryRoll itself does not check the colse flag.
     */
    public void queryRoll(BaseViewModel viewModel, int pages) {
        ReqQueryNoticeList reqQueryNoticeList = new ReqQueryNoticeList();
        if (1 == pages) {
            reqQueryNoticeList.setHomePage("1");
        } else if (2 == pages) {
            reqQueryNoticeList.setOrderPage("1");

        } else if (3 == pages) {
            reqQueryNoticeList.setCargoPage("1");
        }
        viewModel.execute(reqQueryNoticeList.getTask().map(new Function<BaseRsp<EInform>, EInform>() {
            @Override
            public EInform apply(BaseRsp<EInform> eInformBaseRsp) throws Exception {
                // The result may be null, which RxJava 2 refuses: it becomes a notice without a
                // title, and onSuccess then hides the bar.
                EInform data = eInformBaseRsp.getData();
                return data != null ? data : new EInform();
            }
        }), this);
    }

    @Override
    public void onSuccess(EInform content) throws Exception {
        if (colse) {
            return;
        }
        // The notice is stored even when it has no title, so onClick later sees a non-null notice
        // while the bar is hidden.
        this.content = content;
        if (this.content == null || TextUtils.isEmpty(this.content.getTitle())) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            ivIcon.setImageResource(R.drawable.base_marquee_inform);
            del.setVisibility(this.content.haveClose() ? View.VISIBLE : View.GONE);
            tvContent.setFocusable(true);
            // Selecting the text view lets it scroll when its layout gives it marquee ellipsizing;
            // an unselected, unfocused marquee stays still.
            tvContent.setSelected(true);
            tvContent.setText(this.content.getTitle());
        }
    }

    /**
     * Receives the notice when its text is tapped and it has a link, replacing the built-in page
     * opening.
     */
    public interface OnShareListener{
        void setOnShareListener(EInform content);
    }
}
