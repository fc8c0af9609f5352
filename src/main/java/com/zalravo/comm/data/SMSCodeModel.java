/*
 * View model for the SMS verification flow. It optionally checks whether an image code is
 * required, sends the SMS code and checks the code the user enters. Results go to the hooks
 * onShowImageVerifyCode, onSendCode and onCheckSuccess, which do nothing here, so subclasses
 * supply the reaction. Rejected responses are shown with showDialogToast.
 */
package com.zalravo.comm.data;

import com.calvidor.lib.exception.HandleException;
import com.calvidor.lib.mvvm.service.BaseViewModel;
import com.calvidor.lib.rx.IResult;
import com.calvidor.lib.rx.IResultSuccess;
import com.zalravo.comm.data.entity.EShowVerifyCode;
import com.zalravo.comm.data.request.ReqCheckCode;
import com.zalravo.comm.data.request.ReqSendCode;
import com.zalravo.comm.data.request.ReqShowVerifyCode;
import com.zalravo.comm.http.entity.BaseRsp;
import com.zalravo.comm.http.entity.ResultData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class SMSCodeModel extends BaseViewModel {

    public void onShowImageVerifyCode(ReqSendCode req) {
    }

    public void onSendCode(boolean success, String type) {

    }

    public void onCheckSuccess() {

    }

    /**
     * 先询问是否需要显示图片验证码，再根据结果判断如何发送短信验证码
     */
    public void showImageVerifyCode(ReqSendCode req) {
        execute(false, Observable.create(new ObservableOnSubscribe<BaseRsp<ResultData>>() {
            @Override
            public void subscribe(ObservableEmitter<BaseRsp<ResultData>> emitter) throws Exception {
                // The SMS request is sent only when the check succeeds and says no image code is
                // needed. Otherwise the check's own response is passed on, cast to the shared
                // response type, so onSuccess can tell the two apart by the data's type.
                BaseRsp<EShowVerifyCode> baseRsp = new ReqShowVerifyCode(req.getMobile()).sendRequest();
                if (baseRsp.success() && baseRsp.getData().noShow()) {
                    BaseRsp<ResultData> result = req.sendRequest();
                    emitter.onNext(result);
                } else {
                    BaseRsp<ResultData> result = (BaseRsp) baseRsp;
                    emitter.onNext(result);
                }
                emitter.onComplete();
            }
        }), new IResultSuccess<BaseRsp<ResultData>>() {
            @Override
            public void onSuccess(BaseRsp<ResultData> baseRsp) throws Exception {
                if (baseRsp.success()) {
                    ResultData resultData = baseRsp.getData();
                    // An EShowVerifyCode payload means no SMS was sent: only show() leads to
                    // onShowImageVerifyCode, and otherwise nothing happens. Any other payload is
                    // the SMS response.
                    if (resultData instanceof EShowVerifyCode) {
                        if (((EShowVerifyCode) resultData).show()) {
                            onShowImageVerifyCode(req);
                        }
                    } else {
                        onSendCode(true, req.getType());
                    }
                } else {
                    showDialogToast(baseRsp.getMsg());
                }
            }
        });
    }

    /**
     * 发送短信验证码
     */
    public void sendVerifyCode(ReqSendCode req) {
        // Unlike showImageVerifyCode, both a rejected response and a request error report
        // onSendCode(false), so the hook hears about every outcome.
        execute(false, req, new IResult<BaseRsp<ResultData>>() {
            @Override
            public void onSuccess(BaseRsp<ResultData> result) throws Exception {
                if (result.success()) {
                    onSendCode(true, req.getType());
                } else {
                    showDialogToast(result.getMsg());
                    onSendCode(false, req.getType());
                }
            }

            @Override
            public void onFail(HandleException handleException) {
                showDialogToast(handleException.getMsg());
                onSendCode(false, req.getType());
            }
        });

    }


    public void checkVerifyCode(ReqCheckCode req) {
        execute(true, req, new IResultSuccess<BaseRsp<ResultData>>() {
            @Override
            public void onSuccess(BaseRsp<ResultData> resultBaseRsp) throws Exception {
                if (resultBaseRsp.success()) {
                    onCheckSuccess();
                } else {
                    showDialogToast(resultBaseRsp.getMsg());
                }

            }
        });
    }

    /**
     * Returns a cold Observable: the check request is sent only when something subscribes, and its
     * response is emitted as is.
     */
    public Observable<BaseRsp<ResultData>> getCheckVerifyCode(ReqCheckCode req) {
        return Observable.create(e -> e.onNext(req.sendRequest()));
    }

}
