/*
 * Stateless RxJava BiFunction shared through INSTANCE. It casts its inputs to Integer and Boolean,
 * passes both to InitPresenterV8.combineLatestResult and returns the Integer.
 */
package app.init;

import com.quaralia.app.v820.init.InitPresenterV8;

import io.reactivex.functions.BiFunction;

/**
 * 将两个结果交给 InitPresenterV8 处理后返回第一个结果。
 */
public final class InitPresenterBiFunction implements BiFunction {

    public static final InitPresenterBiFunction INSTANCE = new InitPresenterBiFunction();

    private InitPresenterBiFunction() {
    }

    @Override
    public final Object apply(Object t1, Object t2) throws Exception {
        Integer first = (Integer) t1;
        InitPresenterV8.combineLatestResult(first, (Boolean) t2);
        return first;
    }
}
