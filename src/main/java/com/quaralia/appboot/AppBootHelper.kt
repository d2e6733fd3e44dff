package com.quaralia.appboot

import android.annotation.SuppressLint
import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.quaralia.appboot.result.BootResult
import com.quaralia.appboot.utils.ClearDataUtil
import com.quaralia.appboot.utils.CommonUtil
import com.quaralia.appboot.utils.NetUtil
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

@SuppressLint("StaticFieldLeak")
object AppBootHelper {

    private lateinit var application: Application
    private var disposable: Disposable? = null
    var checkJsonUrl: String? = null
    var updateJsonUrl: String? = null
    internal var checking = false
    internal var errorHandler: Consumer<Throwable>? = null

    @JvmStatic
    fun init(application: Application) {
        AppBootHelper.application = application
        ClearDataUtil.getInstance().init(application)
        CommonUtil.getInstance().init(application)
        NetUtil.getInstance().init(application)
    }

    fun destroy() {
        disposable?.dispose()
    }

    @JvmStatic
    fun checkBoot(initActivity: FragmentActivity, onContinue: (String?) -> Unit) {
        // Checked by substring below. For example, a listed "7.1" approves "7.1.3" and also
        // "17.1".
        val versionName = initActivity.packageManager.getPackageInfo(initActivity.packageName, 0).versionName!!
        //避免重复设置
        val handler = RxJavaPlugins.getErrorHandler()
        // errorHandler is installed only when a_2.g() is null and a_2.n() is false, so a handler
        // already set elsewhere is kept.
        if (handler == null && !RxJavaPlugins.isLockdown()) {
            errorHandler = Consumer { throwable ->
                Observable.just(0).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe {
                    onContinue(throwable.message)
                }
            }
            RxJavaPlugins.setErrorHandler(errorHandler)
        }
        // Kept so destroy() can stop it; a second checkBoot replaces this reference.
        disposable = Observable.create(CheckJsonFetcher.instance)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .timeout(1000L, TimeUnit.MILLISECONDS, CheckStateSource)
            .map(CheckBeanParser)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doFinally(CheckFinishAction)
            .subscribe({
                checking = true
                // A missing android section and an empty version list both continue with a
                // message.
                if (it.getAndroid()?.getVersion().isNullOrEmpty()) {
                    onContinue("empty appboot >> check boot json")
                    return@subscribe
                }
                val approve = it.getAndroid()!!.getVersion()!!.any { version ->
                    versionName.contains(version)
                }
                if (approve) {
                    BootResult.get(initActivity).start(it.getAndroid()?.getLink(), onContinue)
                } else {
                    onContinue("version not found in appboot >> check boot json")
                }
            }, {
                onContinue(it.message)
            })
    }
}
