package com.app.base.net.observer;

import app.exception.ResultException;

import com.quaralia.core.rxjava.bean.BaseData;

import d.a.Observable;
import d.a.ObservableSource;
import d.a.ObservableTransformer;
import d.a.x.Function;
import d.a.b0.Schedulers;
import d.a.u.b.AndroidSchedulers;

public abstract class BaseDataTransformer<IN, OUT> implements ObservableTransformer<BaseData<IN>, OUT> {

    @Override
    public ObservableSource<OUT> apply(final Observable<BaseData<IN>> upstream) {
        return createPipeline(upstream);
    }

    public ObservableSource<OUT> createPipeline(final Observable<BaseData<IN>> upstream) {
        return upstream.H(new Function<BaseData<IN>, IN>() {
            @Override
            public IN apply(BaseData<IN> data) throws Exception {
                // 转换异常处理
                if (data.getStatus() == null) {
                    throw new ResultException(200, "服务器响应数据格式错误或者数据解析失败", null);
                }
                int code = data.getStatus().getCode();
                if (code == 1 || code == 200) {
                    return data.getCustom();
                } else {
                    throw new ResultException(data.getStatus().getCode(), data.getStatus().getText(), data.toJsonObject());
                }
            }
        }).H(new Function<IN, OUT>() {
            @Override
            public OUT apply(IN in) throws Exception {
                return convert(in);
            }
        }).S(Schedulers.b())
                .I(AndroidSchedulers.mainThread());
    }

    public abstract OUT convert(IN origin) throws Exception;

}
