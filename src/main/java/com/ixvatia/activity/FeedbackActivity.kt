/*
 * Collects a feedback form (question type, device, optional phone, text and up to a grid's worth
 * of photos) and submits it through FeedbackViewModel. Each input change sets one flag on the view
 * model and calls updateCanSubmit, whose canSubmit LiveData enables the submit button. Without
 * photos, submit goes straight to viewModel.submitFeedback. With photos, it first fetches STS
 * credentials through JYHttpDS1, uploads every photo to OSS on SDK threads and collects public
 * URLs in uploadedUrls, then submits once the count matches the grid. The submitEvent observer
 * closes the loading dialog and either finishes the activity or leaves the form for another try.
 */
package com.ixvatia.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.bribenex.R
import com.ixvatia.data.newiotbean.userbean.StsData
import com.ixvatia.data.newiotbean.userbean.V5FeedbackData
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.smart.ModuleInfo
import com.ixvatia.util.CommUtils
import com.ixvatia.util.Cons
import com.ixvatia.util.LoadingDialog
import com.ixvatia.util.kotlin.logFileName
import com.ixvatia.util.kotlin.setThrottledClickListener
import com.ixvatia.util.kotlin.showToast

import kotlinx.android.synthetic.main.activity_feedback.*
import kotlinx.android.synthetic.main.dialog_sheet_bottom.view.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.UUID

/**
 * Registered as the photo grid's delegate in initView, so the grid's add, delete, click and
 * reorder events arrive at the overrides below.
 */
class FeedbackActivity : JyActivity(),
    BGASortableNinePhotoLayout.Delegate {

    /**
     * Request codes that onActivityResult uses to tell a fresh pick from a replacement.
     */
    companion object {
        const val REQUEST_PICK_PHOTO = 1
        const val REQUEST_REPLACE_PHOTO = 2

        /**
         * Position matters: submitFeedback sends questionIndex as a string, so picking the fourth
         * entry sends "3", and entry 0 is the unselected label.
         */
        val questionTypes =
            arrayOf("未选择", "设备配网", "设备使用", "APP", "功能与设计建议", "食谱内容", "其它")
        /**
         * This is shared by all instances. It is assigned only when moduleList emits, so opening
         * the device picker before that does nothing.
         */
        private lateinit var deviceTypes: Array<String>

        private fun deviceTypesLoaded() = ::deviceTypes.isInitialized
    }

    /**
     * Picker position into deviceTypes; submitFeedback reuses it as an index into modules, which
     * lines up because deviceTypes is modules' names in the same order plus one trailing entry.
     */
    private var deviceIndex = 0
    private var questionIndex = 0
    /**
     * Appended from OSS callback threads under its own lock; cleared before each upload round and
     * after each submit result.
     */
    private val uploadedUrls = mutableListOf<String>()
    private var modules: List<ModuleInfo>? = null
    /**
     * Holds only the most recently started upload; uploadTasks keeps all of them so onDestroy can
     * cancel every one.
     */
    private var uploadTask: OSSAsyncTask<PutObjectResult>? = null
    private val uploadTasks = mutableListOf<OSSAsyncTask<PutObjectResult>>()
    private lateinit var viewModel: FeedbackViewModel
    private lateinit var picker: NumberPicker
    private lateinit var dialog: BottomSheetDialog
    private lateinit var dialogView: View

    /**
     * Checks camera and write-storage grants for this package; with both, the picker opens at
     * once, otherwise an explanation dialog offers to request read, write and camera, opening the
     * picker on grant and showing a toast on denial.
     */
    private fun choosePhotos() {
        val hasCameraPermission = packageManager.checkPermission(
            Manifest.permission.CAMERA, packageName
        ) == PackageManager.PERMISSION_GRANTED

        val hasStoragePermission = packageManager.checkPermission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName
        ) == PackageManager.PERMISSION_GRANTED

        if (hasCameraPermission && hasStoragePermission) {
            choosePhotosAfterPermission()
        } else {
            AlertDialog.Builder(this)
                .setTitle("开启授权提示")
                .setMessage("爱下厨想访问您的”摄像头”和”相册”，用来扫描二维码配网家电、产品注册、延保服务、维修保养 服务等的条形码、二维码及图片扫描,更换头像 、动态或评论发布、上传食谱、购买凭证/问题反 馈/维修保养服务的照片/视频拍摄上传！")
                .setPositiveButton("去设置") { dialogInterface, _ ->
                    dialogInterface.cancel()
                    // 申请相机和存储权限，授权后再打开图片选择
                    requestPermissionsWithCallbacks(
                        { choosePhotosAfterPermission() },
                        {
                            this@FeedbackActivity.showToast(
                                "请开启”摄像头”和”相册”权限，当前操作需要拍照和读取照片。"
                            )
                        },
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    )
                }
                .setNegativeButton("我再想想") { dialog, _ ->
                    dialog.cancel()
                }
                .show()
        }
    }

    /**
     * maxChooseCount is the grid's remaining room, e.g. a max of 9 with 4 shown lets the user pick
     * 5; camera shots go to the app-specific external pictures folder.
     */
    private fun choosePhotosAfterPermission() {
        val takePhotoDir = File(getExternalFilesDir(null), Environment.DIRECTORY_PICTURES)
        val intent =
            BGAPhotoPickerActivity.IntentBuilder(this).cameraFileDir(takePhotoDir)
                .maxChooseCount(photos.maxItemCount - photos.itemCount)
                .selectedPhotos(null).pauseOnScroll(false).build()
        startActivityForResult(intent, REQUEST_PICK_PHOTO)
    }

    /**
     * Picked photos are appended, a replace result overwrites the whole grid, and in every case
     * the photo flag is recomputed from the item count.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_PHOTO) {
            photos.addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data))
        } else if (requestCode == REQUEST_REPLACE_PHOTO) {
            photos.data = BGAPhotoPickerActivity.getSelectedPhotos(data)
        }
        viewModel.submitted = photos.itemCount > 0
        viewModel.updateCanSubmit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        // NewInstanceFactory.create builds a fresh instance on every onCreate rather than taking
        // one from the activity's ViewModelStore.
        viewModel = ViewModelProvider.NewInstanceFactory().create(FeedbackViewModel::class.java)
        // initView registers the canSubmit and submitEvent observers before observeViewModel
        // starts loading modules.
        initView()
        observeViewModel()
    }

    private fun initView() {
        photos.setDelegate(this)
        initBottomSheet()
        // Both pickers share one dialog and NumberPicker, so each open resets the title and values
        // and rebinds tvEnsure to write into the field it was opened for.
        tvQuestionValue.setThrottledClickListener {
            dialogView.tvTitle.text = "问题类型"
            setPickerValues(questionTypes)
            dialogView.tvEnsure.setThrottledClickListener {
                questionIndex = picker.value
                tvQuestionValue.text = questionTypes[questionIndex]
                dialog.dismiss()
                viewModel.passwordValid = true
                viewModel.updateCanSubmit()
            }
            dialog.show()
        }

        tvDeviceValue.setThrottledClickListener {
            // deviceTypes is lateinit and unset until moduleList emits; reading it earlier would
            // throw, so the click is ignored.
            if (!deviceTypesLoaded()) return@setThrottledClickListener
            dialogView.tvTitle.text = "设备类型"
            setPickerValues(deviceTypes)
            dialogView.tvEnsure.setThrottledClickListener {
                deviceIndex = picker.value
                tvDeviceValue.text = deviceTypes[deviceIndex]
                dialog.dismiss()
                viewModel.nameValid = true
                viewModel.updateCanSubmit()
            }
            dialog.show()
        }

        tvHistory.setThrottledClickListener {
            startActivity(Intent(this, OpinionActivity::class.java))
        }

        etTel.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Any non-empty text counts here; the mobile-number format is only checked on
                // submit.
                viewModel.codeValid = s.toString().isNotEmpty()
                viewModel.updateCanSubmit()
            }
        })

        etFeedback.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The counter just shows the length against 200; nothing here stops longer input.
                tvCount.text = "${s.toString().length}/200"
                viewModel.agreed = s.toString().isNotEmpty()
                viewModel.updateCanSubmit()
            }
        })

        toolbar.setNavigationOnClickListener { onBackPressed() }

        tvSubmit.setThrottledClickListener {
            val tel = etTel.text.toString()
            // An empty phone is allowed; a non-empty one must pass CommUtils.isMobileNumber.
            if (TextUtils.isEmpty(tel) || (CommUtils.isMobileNumber(tel))) {
                if (photos.itemCount <= 0) {
                    submitFeedback(null)
                } else {
                    LoadingDialog.showDialog(this)
                    uploadedUrls.clear()
                    val params = HashMap<String, String>()
                    params["session_name"] = Cons.userInfo.id;
                    params["linked_type"] = "4"
                    // STS temporary credentials are fetched before each upload round. A non-zero
                    // code shows the message and closes the loading dialog.
                    JYHttpDS1().fetchSts(
                        params,
                        object : JYHttpDS1.LorvirexCallBack<BaseResult<StsData>> {
                            // Code 0 hands the credentials and the grid's current paths to
                            // uploadToOss; result.data is asserted non-null.
                            override fun Success(result: BaseResult<StsData>) {
                                if (result.code == 0) {
                                    uploadToOss(result.data!!, photos.data)
                                } else {
                                    LoadingDialog.dismissLoading()
                                    this@FeedbackActivity.showToast(result.msg)
                                }
                            }

                            override fun failed(msg: String?) {
                                logFileName(msg ?: "")
                                LoadingDialog.dismissLoading()
                                this@FeedbackActivity.showToast("反馈提交失败 请稍后重试")
                            }
                        })
                }
            } else {
                this@FeedbackActivity.showToast("手机号不正确")
            }
        }

        // 观察 canSubmit 变化，动态设置按钮可点击状态
        viewModel.canSubmit.observe(this) {
            // Null emissions leave the button as it is.
            it?.let { enabled -> tvSubmit.isEnabled = enabled }
        }
        viewModel.submitEvent().observe(this) { event ->
            LoadingDialog.dismissLoading()
            // true clears the URLs and finishes; false clears them and keeps the form so the user
            // can submit again, which starts a new upload round.
            event?.getContentIfNotHandled()?.let { handled ->
                if (handled) {
                    uploadedUrls.clear()
                    this@FeedbackActivity.showToast("提交成功")
                    finish()
                } else {
                    uploadedUrls.clear()
                    this@FeedbackActivity.showToast("反馈提交失败 请稍后重试")
                }
            }

        }
    }

    private fun initBottomSheet() {
        // Built once per activity and reused by both pickers.
        dialog = BottomSheetDialog(this, R.style.CustomBottomSheetStyle)
        dialogView = layoutInflater.inflate(R.layout.dialog_sheet_bottom, null)
        dialog.setContentView(dialogView)
        picker = dialogView.findViewById(R.id.picker)
        removePickerMargins(picker)
        dialogView.tvCancel.setThrottledClickListener { dialog.dismiss() }
    }

    /**
     * The cast assumes the picker sits in a ConstraintLayout; any other parent throws
     * ClassCastException.
     */
    private fun removePickerMargins(picker: NumberPicker) {
        // 获取 NumberPicker 的 LayoutParams（ConstraintLayout.LayoutParams）
        val params = picker.layoutParams as ConstraintLayout.LayoutParams

        // 将参数转换为 ViewGroup.MarginLayoutParams 类型
        val marginParams = params as ViewGroup.MarginLayoutParams

        // 设置所有边的 margin 为 0
        marginParams.setMargins(0, 0, 0, 0)
        // 同时也确保 start 和 end margin 是 0，适用于 RTL 布局
        marginParams.marginStart = 0
        marginParams.marginEnd = 0
    }

    private fun observeViewModel() {
        viewModel.loadModules();
        // Each emission replaces modules and deviceTypes together, so indexes into the two stay in
        // step.
        viewModel.moduleList().observe(this) { list ->
            if (list != null) {
                val shown = list.filter { it.name != "XXXXX" }
                modules = shown
                // 过滤掉名称为 "XXXXX" 的设备，并在末尾追加 "其它"
                val names = shown.map { it.name } as MutableList<String>
                names.add("其它")
                deviceTypes = names.toTypedArray()
            }
        }
    }

    private fun setPickerValues(values: Array<String>) {
        // Old labels are cleared before the range changes so the previous list's array is never
        // paired with the new bounds.
        picker.displayedValues = null;
        picker.minValue = 0
        picker.maxValue = values.size - 1 // 根据字符串数组的长度设置最大值
        picker.displayedValues = values // 将字符串数组作为显示值
        picker.wrapSelectorWheel = false // 禁止循环滚动
        // Blocks focus on the picker's inner text field so scrolling can't raise the keyboard.
        picker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
    }

    private fun submitFeedback(urls: List<String>?) {
        val question = "$questionIndex"
        val equal =
            TextUtils.equals(tvDeviceValue.text.toString(), "其它")
        // "6" is sent when the appended last device entry is chosen; otherwise the did of the
        // module at deviceIndex, or null while modules is still unloaded.
        val service =
            if (equal) {
                "6"
            } else {
                modules?.get(deviceIndex)?.did
            }
        val tel = etTel.text.toString()
        // The phone is checked again here because the photo path reaches this method later, after
        // the uploads.
        if ((TextUtils.isEmpty(tel)) || (CommUtils.isMobileNumber(tel))) {
        } else {
            this@FeedbackActivity.showToast("手机号不正确")
            return
        }
        val content = etFeedback.text.toString()
        val data = V5FeedbackData(
            content,
            tel,
            service,
            urls,
            question
        );
        // Submission sits in finally so it runs even when showing the loading dialog throws; that
        // error is only logged.
        try {
            LoadingDialog.showDialog(this)
        } catch (e: Throwable) {
            logFileName("发生异常" + e.message)
        } finally {
            viewModel.submitFeedback(data)
        }
    }

    override fun onClickAddNinePhotoItem(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        view: View?,
        position: Int,
        models: ArrayList<String>?
    ) {
        // The add cell goes through the permission check before opening the picker.
        choosePhotos()
    }

    override fun onClickDeleteNinePhotoItem(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        view: View?,
        position: Int,
        model: String?,
        models: ArrayList<String>?
    ) {
        // Removing a photo can empty the grid, so the photo flag is recomputed after each delete.
        photos.removeItem(position)
        viewModel.submitted = photos.itemCount > 0
        viewModel.updateCanSubmit()
    }

    override fun onClickNinePhotoItem(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        view: View?,
        position: Int,
        model: String?,
        models: ArrayList<String>?
    ) {
        logFileName("点击item")
    }

    override fun onNinePhotoItemExchanged(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        fromPosition: Int,
        toPosition: Int,
        models: ArrayList<String>?
    ) {
        logFileName("排序变化")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every started OSS upload and the view model's pending request when the screen
        // goes away.
        uploadTasks.forEach { it.cancel() }
        viewModel.cancelRequest()
    }

    /**
     * Builds one OSS client per round from the STS key, secret, token and endpoint, then starts
     * one async put per local path; keys read <firstkey>/feedback/<yyyy-MM-dd>/task=<random
     * UUID>.png whatever the source format.
     */
    private fun uploadToOss(
        data: StsData,
        list: ArrayList<String>
    ) {
        val credentialProvider =
            OSSStsTokenCredentialProvider(
                data.access_key_id,
                data.access_key_secret,
                data.security_token
            )
        val oss = OSSClient(this@FeedbackActivity, data.endpoint, credentialProvider);

        // The date is taken once, so every photo in a round lands in the same day folder.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd");
        val date = Date(System.currentTimeMillis())

        list.forEach {
            val filePathInOss =
                "${data.firstkey}/feedback/${simpleDateFormat.format(date)}/task=${UUID.randomUUID()}.png"
            uploadTask = oss.asyncPutObject(
                PutObjectRequest(
                    data.bucket,
                    filePathInOss,
                    it
                ), object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    override fun onSuccess(
                        request: PutObjectRequest?,
                        result: PutObjectResult?
                    ) {
                        // The key is reused here to log and to build the URL for this one photo.
                        logFileName("UploadSuccess filePathInOss=$filePathInOss");
                        // The public URL is the STS oss_host joined with the object key. The SDK calls back on
                        // its own threads: one photo's add and count at a time, so only the last submits.
                        synchronized(uploadedUrls) {
                            uploadedUrls.add("${data.oss_host}/$filePathInOss")
                            notifyUploadCompleted();
                        }
                    }

                    override fun onFailure(
                        request: PutObjectRequest?,
                        clientException: ClientException?,
                        serviceException: ServiceException?
                    ) {
                        // A failure closes the dialog and shows a toast but never adds a URL, so
                        // the count can't reach the item count and that round never submits; the
                        // other uploads keep running.
                        logFileName("onFailure")
                        runOnUiThread {
                            LoadingDialog.dismissLoading()
                            this@FeedbackActivity.showToast("反馈提交失败 请稍后重试")
                        }
                    }
                })
            // Every started task is kept so onDestroy can cancel it.
            uploadTask?.let { uploadTasks.add(it) }
        }
    }

    /**
     * Called inside the uploadedUrls lock; with 3 photos the first two callbacks find 1 and 2 URLs
     * and do nothing, and the third finds 3 and submits on the UI thread, passing the live list
     * that the submitEvent observer clears later.
     */
    private fun notifyUploadCompleted() {
        logFileName("files.size = ${uploadedUrls.size} photos.itemCount ${photos.itemCount}")
        if (uploadedUrls.size > 0 && uploadedUrls.size == photos.itemCount) {
            runOnUiThread {
                LoadingDialog.dismissLoading()
                submitFeedback(uploadedUrls)
            }
        }
    }
}
