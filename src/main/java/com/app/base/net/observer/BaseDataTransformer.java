/*
 * ObservableTransformer that checks BaseData the same way as BaseDataObserver, but inside the
 * stream. A bad status throws ResultException, which reaches the subscriber's onError; a good
 * response is unwrapped and passed through the subclass convert. The upstream is subscribed on the
 * io scheduler and results are delivered on the Android main thread.
 */
package com.app.base.net.observer;

import app.exception.ResultException;

import com.quaralia.core.rxjava.bean.BaseData;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public abstract class BaseDataTransformer<IN, OUT> implements ObservableTransformer<BaseData<IN>, OUT> {

    @Override
    public ObservableSource<OUT> apply(final Observable<BaseData<IN>> upstream) {
        return createPipeline(upstream);
    }

    public ObservableSource<OUT> createPipeline(final Observable<BaseData<IN>> upstream) {
        return upstream.map(new Function<BaseData<IN>, BaseData<IN>>() {
            @Override
            public BaseData<IN> apply(BaseData<IN> data) throws Exception {
                // 转换异常处理
                if (data.getStatus() == null) {
                    // The missing-status case carries code 200, as in BaseDataObserver, so a
                    // subscriber sees code 200 with this message.
                    throw new ResultException(200, "服务器响应数据格式错误或者数据解析失败", null);
                }
                int code = data.getStatus().getCode();
                // Only codes 1 and 200 pass; others become a ResultException with the status text
                // and the whole response as JSON.
                if (code == 1 || code == 200) {
                    return data;
                } else {
                    throw new ResultException(data.getStatus().getCode(), data.getStatus().getText(), data.toJsonObject());
                }
            }
        }).map(new Function<BaseData<IN>, OUT>() {
            @Override
            public OUT apply(BaseData<IN> data) throws Exception {
                // An exception thrown by convert also ends the stream through onError.
                return convert(data.getCustom());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Receives the unwrapped custom payload, which may be null; runs on the io scheduler.
     */
    public abstract OUT convert(IN origin) throws Exception;

}
