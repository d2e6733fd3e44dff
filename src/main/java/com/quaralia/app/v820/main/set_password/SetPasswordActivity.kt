/*
 * Runs a screen where the signed-in user picks a new password, and where they can also change the
 * avatar and bind a phone or face. onCreate inflates the layout, registers with EventBus and fills
 * the views from the provider's user JSON. It then wires clicks and text watchers, creates the
 * presenter and asks it for the binding state, which updateBindOptions turns into row visibility.
 * Confirm checks that both fields match and fit a pattern taken from the user JSON before handing
 * the text to the presenter. A captured or picked image is compressed by CameraCapture and its
 * path comes back through onResult, while EventBus results with two specific codes reload the
 * avatar.
 */
package com.quaralia.app.v820.main.set_password

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.binding.SetPasswordBinding
import app.factory.pool.PoolRegistry
import app.util.cache.AvatarLoader
import app.util.cache.parseBoolean
import app.overlay.dialog.PasswordCheckDialog
import app.result.ApiResult
import app.media.CameraCapture
import com.app.base.common.util.ToastUtil2
import app.service.ServiceRegistry
import app.widget.actionsheet.ActionSheetBuilder
import com.quaralia.app.R
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.FrmBaseActivity
import java.util.regex.Pattern
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/activity/setPasswordActivity")
open class SetPasswordActivity : FrmBaseActivity(), CameraCapture.PathCallback {

    /**
     * Inflated on first access, which is the setLayout call in onCreate; NONE mode skips locking
     * because only the main thread touches views.
     */
    val binding: SetPasswordBinding by lazy(LazyThreadSafetyMode.NONE) {
        SetPasswordBinding.inflate(layoutInflater)
    }
    /**
     * Assigned in onCreate after the listeners are bound; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: SetPasswordPresenter
    /**
     * Built on the first avatar tap and reused for every later tap.
     */
    var photoDialog: ActionSheetBuilder? = null
    var photoHelper: CameraCapture? = null
    /**
     * Looked up once, when the activity object is constructed, so the service must already be
     * registered at that point.
     */
    val infoProvider: ICommonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider::class.java)
    /**
     * Read from the "isAllowGoBack" extra in initView, defaulting to true; it gates both the back
     * key and the "not set" link.
     */
    var allowGoBack = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayout(binding.root)
        // Paired with unregister in onDestroy so the bus does not keep delivering to a finished
        // activity.
        EventBus.getDefault().register(this)
        initView()
        bindClickListeners()
        presenter = createPresenter()
        presenter.checkBindingState()
    }

    open fun createPresenter(): SetPasswordPresenter {
        // The pool result is cast, so anything other than a SetPasswordPresenter registered under
        // this name fails here with a ClassCastException.
        return PoolRegistry.presenterPool.create("SetPasswordPresenter", pageControl, this) as SetPasswordPresenter
    }

    open fun initView() {
        pageControl.page.reset()
        allowGoBack = intent.getBooleanExtra("isAllowGoBack", true)
        val info = infoProvider.userJson
        val displayName = info.optString("displayname")
        // The display name is passed as the text fallback next to the image sources; onReceiveMsg
        // repeats this exact call to refresh the avatar.
        AvatarLoader.loadImageWithFallback(
            binding.ivHeader, binding.tvHead,
            displayName ?: "",
            info.optString("src"),
            info.optString("backgroundcolor"),
            infoProvider.photoUrl,
            parseBoolean(info.optString("photoexist"))
        )

        val ouName = info.optString("ouname")
        val title = info.optString("title")
        // With ouName "Sales" and an empty title this shows "Sales", with both present it shows
        // "Sales - Manager", and with both empty it shows the empty title.
        binding.tvOuName.text = when {
            TextUtils.isEmpty(ouName) || TextUtils.isEmpty(title) -> if (TextUtils.isEmpty(ouName)) title else ouName
            else -> "$ouName - $title"
        }

        binding.tvPwdHint.text = info.optString("complexpasswordmsg")
        binding.tvName.text = displayName

        // The link only appears when going back is allowed, which matches the guard in
        // onBackPressed.
        if (allowGoBack) {
            binding.tvNotSet.visibility = View.VISIBLE
        } else {
            binding.tvNotSet.visibility = View.GONE
        }
        // The fields start empty, so the button starts disabled until checkInputForConfirm sees
        // text in both.
        disableConfirmButton()
        photoHelper = CameraCapture()
    }

    open fun bindClickListeners() {
        binding.tvNotSet.setOnClickListener(this::onClick)
        binding.btConfirm.setOnClickListener(this::onClick)
        binding.tvBindPhone.setOnClickListener(this::onClick)
        binding.ivPhone.setOnClickListener(this::onClick)
        binding.tvBindFace.setOnClickListener(this::onClick)
        binding.ivFace.setOnClickListener(this::onClick)
        binding.tvHead.setOnClickListener(this::onClick)
        binding.ivHeader.setOnClickListener(this::onClick)
        binding.ivEye1.setOnClickListener(this::onClick)
        binding.ivEye2.setOnClickListener(this::onClick)

        // Both watchers re-run the same check after every edit, so the button state always
        // reflects both fields together.
        binding.etNewPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { checkInputForConfirm() }
        })

        binding.etNewPwd2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { checkInputForConfirm() }
        })
    }

    open fun onClick(view: View) {
        // Branches by comparing the clicked view with each bound view; each icon shares its branch
        // with its label.
        when (view) {
            binding.tvNotSet -> onBackPressed()
            binding.btConfirm -> handleConfirmPassword()
            binding.tvBindPhone, binding.ivPhone -> gotoCheckPwdPage()
            binding.tvBindFace, binding.ivFace -> showFaceBindDialog()
            binding.tvHead, binding.ivHeader -> showPhotoDialog()
            binding.ivEye1, binding.ivEye2 -> togglePasswordVisibility()
        }
    }

    override fun onBackPressed() {
        // When going back is not allowed, the key press is swallowed and the screen stays open.
        if (allowGoBack) super.onBackPressed()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun handleConfirmPassword() {
        val pwd1 = binding.etNewPwd.text
        val pwd2 = binding.etNewPwd2.text
        val userInfo = infoProvider.userJson
        when {
            // Compares contents, so a mismatch is reported before any complexity check runs.
            !TextUtils.equals(pwd1, pwd2) -> {
                toast(getString(R.string.pwd_notsame_error))
            }
            // Pattern.matches needs the whole entry to match, so the pattern "\d{6}" accepts
            // "123456" but rejects "12345a"; only the second field is tested because equality was
            // already confirmed.
            !Pattern.matches(userInfo.get("complexpassword").toString(), pwd2?.toString() ?: "") -> {
                toast(userInfo.get("complexpasswordmsg").toString())
            }
            else -> pwd2?.let { presenter.changePassword(it.toString()) }
        }
    }

    private fun showPhotoDialog() {
        if (photoDialog == null) {
            photoDialog = ActionSheetBuilder(activity).apply {
                setTitle(getString(R.string.user_change_head))
                addItems(getString(R.string.take_photo), getString(R.string.album))
                // Index 0 opens the camera and index 1 opens the gallery; only the gallery call is
                // wrapped, so a failure to open it shows a toast instead of crashing.
                setOnItemClickListener { index, _ ->
                    when (index) {
                        0 -> photoHelper?.captureImage(this@SetPasswordActivity, REQUEST_CAPTURE)
                        1 -> {
                            try {
                                photoHelper?.pickImage(this@SetPasswordActivity, REQUEST_PICK)
                            } catch (e: Exception) {
                                ToastUtil2.show(getString(R.string.toast_no_album))
                            }
                        }
                    }
                }
            }
        }
        photoDialog?.show()
    }

    open fun togglePasswordVisibility() {
        val show = HideReturnsTransformationMethod.getInstance()
        val hide = PasswordTransformationMethod.getInstance()

        // Only the first field's state is read, because applyPasswordTransformation always sets
        // both fields to the same method.
        if (binding.etNewPwd.transformationMethod != show) {
            applyPasswordTransformation(show, R.mipmap.login_btn_open)
        } else {
            applyPasswordTransformation(hide, R.mipmap.login_btn_closed)
        }
    }

    open fun applyPasswordTransformation(format: TransformationMethod, iconRes: Int) {
        binding.etNewPwd.transformationMethod = format
        binding.etNewPwd2.transformationMethod = format
        binding.ivEye1.setImageResource(iconRes)
        binding.ivEye2.setImageResource(iconRes)
        // Moves the cursor to the end of the first field after the swap; the second field's cursor
        // is left unchanged.
        binding.etNewPwd.setSelection(binding.etNewPwd.text?.length ?: 0)
    }

    /**
     * 绑定状态更新
     */
    open fun updateBindOptions(hasPwd: Boolean, hasPhone: Boolean) {
        // Face binding needs both an existing password and the "arcface" feature.
        val canUseFace = hasPwd && ServiceRegistry.requireService(ICommonInfoProvider::class.java).isFeatureEnabled("arcface")

        // Face is tried first: face plus phone shows both entries, face alone or phone alone shows
        // the single row set up for it, and neither hides everything; for example, hasPwd false
        // and hasPhone true gives the phone row.
        when {
            canUseFace && hasPhone -> setBindVisibility(true)
            // setBindVisibility returns Unit, so this apply block runs on Unit and the binding it
            // changes is the activity's own.
            canUseFace -> setBindVisibility(false).apply {
                binding.tvBind.text = getString(R.string.open_tv_bind_face)
                binding.ivBind.setImageResource(R.mipmap.open_btn_face)
                binding.llBind.setOnClickListener { showFaceBindDialog() }
            }
            hasPhone -> setBindVisibility(false).apply {
                binding.tvBind.text = getString(R.string.open_tv_bind_phone)
                binding.ivBind.setImageResource(R.mipmap.open_btn_phone)
                binding.llBind.setOnClickListener { gotoCheckPwdPage() }
            }
            else -> setBindVisibility(null)
        }
    }

    /**
     * true shows the phone and face entries, false shows the single bind row, null hides all of them.
     */
    open fun setBindVisibility(bothBound: Boolean?) {
        val showBoth = bothBound == true
        val hideAll = bothBound == null
        val indBoth = if (showBoth) View.VISIBLE else View.GONE
        // The single row shows only for false; both true and null hide it.
        val indSingle = if (hideAll || showBoth) View.GONE else View.VISIBLE

        binding.vInterval.visibility = indBoth
        binding.ivFace.visibility = indBoth
        binding.tvBindFace.visibility = indBoth
        binding.ivPhone.visibility = indBoth
        binding.tvBindPhone.visibility = indBoth
        binding.llBind.visibility = indSingle
    }

    open fun gotoCheckPwdPage() {
        // The phone entries reach phone binding by opening the check-password page with a slide-up
        // transition.
        PageRouter.getsInstance()
            .build("/activity/checkPwdActivity")
            .withTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom)
            .navigation()
    }

    open fun showFaceBindDialog() {
        val title = getString(R.string.face_bind)
        val confirm = getString(R.string.bind_face)

        // Only the positive button is given an action, and it hands face registration to the
        // presenter.
        PasswordCheckDialog.Builder.getInstance().apply {
            setContext(this@SetPasswordActivity)
            setTitle(title)
            setPositiveButton(confirm) { _, _ -> presenter.registerFace() }
        }.create().show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed capture or pick is ignored before the request code is looked at.
        if (resultCode != RESULT_OK) return

        when (requestCode) {
            // Compression runs asynchronously, and its path arrives in onResult because this
            // activity is the PathCallback.
            REQUEST_CAPTURE -> photoHelper?.compressCaptureAsync(this)
            REQUEST_PICK -> photoHelper?.compressPickedAsync(pageControl.context, data, this)
        }
    }

    override fun onResult(path: String?) {
        // A null path is replaced with the empty string before it reaches the presenter.
        presenter.changeHeadImage(path ?: EMPTY_PATH)
    }

    open fun checkInputForConfirm() {
        val pwd1 = binding.etNewPwd.text
        val pwd2 = binding.etNewPwd2.text
        // This only checks that both fields have text; whether they match is checked in
        // handleConfirmPassword.
        if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) disableConfirmButton() else enableConfirmButton()
    }

    open fun disableConfirmButton() {
        binding.btConfirm.isClickable = false
        binding.btConfirm.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_B3B7C1))
    }

    open fun enableConfirmButton() {
        binding.btConfirm.isClickable = true
        binding.btConfirm.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_2e6be5))
    }

    /**
     * Delivered on the main thread, so the avatar views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onReceiveMsg(event: ApiResult) {
        val code = event.code
        // Only these two codes reload the avatar from the latest user JSON, and every other result
        // is ignored.
        if (4098 == code || code == 28673) {
            val info = infoProvider.userJson
            val displayName = info.optString("displayname")
            AvatarLoader.loadImageWithFallback(
                binding.ivHeader, binding.tvHead,
                displayName ?: "",
                info.optString("src"),
                info.optString("backgroundcolor"),
                infoProvider.photoUrl,
                parseBoolean(info.optString("photoexist"))
            )
        }
    }

    companion object {
        /**
         * These request codes tell onActivityResult whether the image came from the camera or from
         * the gallery.
         */
        private const val REQUEST_CAPTURE = 0
        private const val REQUEST_PICK = 1
        private const val EMPTY_PATH = ""
    }
}
