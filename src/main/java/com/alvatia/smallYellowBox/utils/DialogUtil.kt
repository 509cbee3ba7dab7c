/*
 * Builds and configures the app's dialogs and popups on top of Android's Dialog, AlertDialog and
 * ListPopupWindow, sizing each window in dp through DisplayUtil and placing it with a window
 * gravity. Some helpers only build and return the dialog, so the caller must call show(). Others
 * (the loading, update and agreement dialogs and the AlertDialog helpers) show it themselves. In
 * most button handlers the caller's listener runs first and the dialog is dismissed after it. The
 * update dialog also asks PersimmionsUtil for install permission on newer systems and then passes
 * an APK path to DownloadService.
 */
package com.alvatia.smallYellowBox.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Environment
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alvatia.smallYellowBox.R
import com.alvatia.smallYellowBox.adapter.SelectPopAdapter
import com.alvatia.smallYellowBox.app.App
import com.alvatia.smallYellowBox.databinding.DialogAgreeNewBinding
import com.alvatia.smallYellowBox.service.DownloadService
import com.alvatia.smallYellowBox.utils.mlistener.InitView
import com.alvatia.smallYellowBox.view.MyClickText

/**
 * 描述：Dialog
 */
object DialogUtil {
    /**
     * 居中弹出
     */
    fun createDialogCenter(context: Context, v: View,width:Int): Dialog {
        // Only builds the dialog; the caller shows it. A width of -1 keeps the width from
        // ActionSheetDialogStyle. Any other value is read as dp, so 300 becomes
        // DisplayUtil.dip2px(context, 300f) pixels.
        val lDialog = Dialog(context, R.style.ActionSheetDialogStyle)
        lDialog.setContentView(v)
        lDialog.setCanceledOnTouchOutside(true)
        val dialogWindow = lDialog.window
        val lp = dialogWindow!!.attributes
        if (width!=-1) lp.width = DisplayUtil.dip2px(context, width.toFloat())
        dialogWindow.setGravity(Gravity.CENTER)
        return lDialog
    }

    /**
     * 从右向左弹出
     */
    fun createDialogRight(context: Context, v: View,width:Int): Dialog {
        val lDialog = Dialog(context, R.style.ActionSheetDialogStyle)
        lDialog.setContentView(v)
        lDialog.setCanceledOnTouchOutside(true)
        val dialogWindow = lDialog.window
        // Starts with the keyboard hidden and resizes the window when the keyboard opens, so input
        // fields in the side panel stay reachable.
        dialogWindow!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val lp = dialogWindow.attributes
        // Full height from DisplayUtil.getDensityHeight; with RIGHT gravity the dialog fills the
        // right edge of the screen.
        lp.height = DisplayUtil.getDensityHeight(context)
        if (width!=-1) lp.width = DisplayUtil.dip2px(context, width.toFloat())
        dialogWindow.setGravity(Gravity.RIGHT)
        return lDialog
    }

    @JvmOverloads
    fun showLoadingDialog(context: Context, content: String = ""): Dialog {
        // Cancelable by the back key; outside-touch dismissal is always turned off.
        return showLoadingDialog(context, content, true)
    }

    /**
     * 创建加载中Dialog
     *
     * @param context
     * @return
     */
    @JvmOverloads
    fun showLoadingDialog(
        context: Context,
        content: String = "",
        isCancel: Boolean
    ): Dialog {
        // When content is empty, the layout's own text in tv_load_dialog is kept.
        val v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
        val loadingDialog = Dialog(context, R.style.dialog)
        if (!TextUtils.isEmpty(content)) {
            val tv = v.findViewById<TextView>(R.id.tv_load_dialog)
            tv.text = content
        }
        loadingDialog.setContentView(v)
        loadingDialog.setCancelable(isCancel)
        loadingDialog.setCanceledOnTouchOutside(false)
        loadingDialog.show()
        return loadingDialog
    }

    fun createPopup(
        context: Context, list: List<String>, tv: TextView,
        listener: AdapterView.OnItemClickListener
    ): ListPopupWindow {
        // The popup drops down from the given TextView and sizes itself to its items. Being modal,
        // it takes outside touches so the screen behind gets no clicks while it is open.
        val win = ListPopupWindow(context)
        win.setAdapter(SelectPopAdapter(list, context))
        win.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        win.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        win.anchorView = tv
        win.isModal = true
        // The popup is closed before the caller's listener runs. Code in the listener can
        // therefore open another popup or dialog without this one still showing.
        win.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                win.dismiss()
                listener.onItemClick(parent, view, position, id)
            }
        })
        return win
    }

    fun createIosDialog(
        activity: Context, content: String,
        leftTextColorId: Int, leftBtn: String, leftListener: View.OnClickListener
    ): Dialog {
        // Convenience form with a fixed "取消" right button in color_333333. It has no right
        // listener, so that button only dismisses. The right button is shown and back-key cancel
        // is on.
        return createIosDialog(
            activity, content, leftBtn, leftListener, "取消", null, true, true,
            leftTextColorId, R.color.color_333333
        )
    }

    /**
     * @param activity
     * @param content
     * @param leftBtn          左侧文字
     * @param leftListener     左侧监听
     * @param rightBtn         右侧文字
     * @param rightListener    右侧监听
     * @param isShowRight
     * @param isCancel
     * @param leftTextColorId  左侧颜色
     * @param rightTextColorId 右侧颜色
     * @return
     */
    fun createIosDialog(
        activity: Context, content: String, leftBtn: String,
        leftListener: View.OnClickListener?, rightBtn: String,
        rightListener: View.OnClickListener?, isShowRight: Boolean,
        isCancel: Boolean,
        leftTextColorId: Int, rightTextColorId: Int
    ): Dialog {
        // Only builds the dialog and does not show it. The window is a fixed 300dp wide and
        // centred.
        val view = View.inflate(activity, R.layout.dialog_confirm, null)
        val dialog = Dialog(activity, R.style.dialog)
        dialog.setContentView(view)
        val tvLeft = view.findViewById<TextView>(R.id.dialog_left_btn)
        val tvRight = view.findViewById<TextView>(R.id.dialog_right_btn)
        val tvContent = view.findViewById<TextView>(R.id.dialog_content)
        tvContent.text = content
        tvLeft.text = leftBtn
        // A null listener still dismisses, so each button always closes the dialog. The lambda
        // parameter shadows the inflated view, and the clicked button is what gets forwarded.
        tvLeft.setOnClickListener { view: View ->
            leftListener?.onClick(view)
            dialog.dismiss()
        }
        // A color id of 0 keeps the color set in dialog_confirm; any other value must be a color
        // resource id.
        if (leftTextColorId != 0)
            tvLeft.setTextColor(activity.resources.getColor(leftTextColorId))
        // GONE rather than INVISIBLE, so a hidden right button takes no space and the left one can
        // fill the row.
        if (isShowRight) tvRight.visibility = View.VISIBLE else tvRight.visibility = View.GONE
        tvRight.text = rightBtn
        tvRight.setOnClickListener { view: View ->
            rightListener?.onClick(view)
            dialog.dismiss()
        }
        if (rightTextColorId != 0)
            tvRight.setTextColor(activity.resources.getColor(rightTextColorId))
        val dialogWindow = dialog.window
        val lp = dialogWindow!!.attributes
        lp.width = DisplayUtil.dip2px(activity, 300f)
        dialogWindow.setGravity(Gravity.CENTER)
        // On Lollipop and newer, create() builds the window and content before show(), without
        // displaying anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create()
        }
        dialog.setCancelable(isCancel)
        return dialog
    }

    fun createBottomDialog(context: Context, resId: Int, listener: InitView?): AlertDialog {
        // show() comes first because AlertDialog installs its own content when shown. Setting the
        // custom layout afterwards replaces it.
        val dialog = AlertDialog.Builder(context, R.style.DialogStyleBottom).create()
        dialog.show()
        val window = dialog.window
        window!!.setContentView(resId)
        // Full screen width in pixels with wrap-content height, anchored at the bottom and
        // animated with dialog_up_down_animation.
        window.setLayout(window.context.resources.displayMetrics.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.dialog_up_down_animation)
        // AlertDialog can set this flag when its own content has no text fields; clearing it lets
        // EditTexts in the custom layout open the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        dialog.setCanceledOnTouchOutside(true)
        // decorView is passed after setContentView, so the InitView callback can find the custom
        // layout's views inside it.
        listener?.initView(window.decorView)
        return dialog
    }

    fun createCenterDialog(
        context: Context,
        resId: Int,
        listener: InitView?,
        touchIsDismiss:Boolean = true
    ): AlertDialog {
        // Same show-then-replace order as createBottomDialog, but the window wraps its content and
        // is centred. touchIsDismiss controls outside-touch dismissal only; the back key still
        // cancels.
        val dialog = AlertDialog.Builder(context, R.style.DialogStyleBottom).create()
        dialog.show()
        val window = dialog.window
        window!!.setContentView(resId)
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        dialog.setCanceledOnTouchOutside(touchIsDismiss)
        listener?.initView(window.decorView)
        return dialog
    }

    /**
     * 更新对话框
     *
     * @param context
     * @param isMustUpdate true 时隐藏取消按钮且不可取消
     *
     * @param versionCode
     * @param updataContent
     */
    fun updateDialog(
        context: Activity, isMustUpdate: Boolean, url: String,
        versionCode: String, updataContent: String
    ) {
        // Shows itself immediately and returns nothing. Closing it is done only by the left
        // button, the back key (when allowed) or the caller's own code.
        val v = View.inflate(context, R.layout.dialog_updata, null)
        val dialog = Dialog(context, R.style.dialog)
        dialog.setContentView(v)
        dialog.setCanceledOnTouchOutside(false)
        val dialogLeftBtn = v.findViewById<TextView>(R.id.dialog_left_btn)
        val dialogRightBtn = v.findViewById<TextView>(R.id.dialog_right_btn)
        val tvContent = v.findViewById<TextView>(R.id.dialog_content)
        val tv_version = v.findViewById<TextView>(R.id.tv_version)
        val line = v.findViewById<View>(R.id.line)
        tv_version.text = "V $versionCode"

        // A forced update hides the cancel button and its divider and blocks the back key, so the
        // only way forward is to download.
        if (isMustUpdate) {
            dialog.setCancelable(false)//不可取消
            dialogLeftBtn.visibility = View.GONE
            line.visibility = View.GONE
        } else {
            dialogLeftBtn.visibility = View.VISIBLE
            line.visibility = View.VISIBLE
            dialog.setCancelable(true)
        }
        tvContent.text = updataContent
        dialogLeftBtn.setOnClickListener { dialog.dismiss() }
        dialogRightBtn.setOnClickListener {
            // On API 27 and newer, the download starts only from onPermissionOk after
            // PersimmionsUtil's install-permission request. Older systems download at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                // 先申请安装应用权限再下载
                PersimmionsUtil.getInstance()
                    .requestInstallAppPermission(context, object : PersimmionsUtil.OnOkPermissionCallBack() {
                        override fun onPermissionOk() {
                            // Once the download starts, the dialog cannot be cancelled and both
                            // buttons are disabled. The dialog stays on screen with the label
                            // changed to show progress.
                            dialog.setCancelable(false)
                            dialogRightBtn.isEnabled = false
                            dialogLeftBtn.isEnabled = false
                            dialogRightBtn.text = "下载中..."
                            // The path is the app's external Downloads directory when storage is
                            // mounted, or empty otherwise, plus the versioned file name. For
                            // versionCode "1.2" it ends in "/baseprogect1.2.apk".
                            var path = "" +
                                    if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                                        context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                                            ?.absolutePath + ""
                                    } else ""
                            path += "/baseprogect$versionCode.apk"
                            LogUtil.e("BaseProgect", path)
                            DownloadService.startDownload(context, url, path, R.mipmap.ic_launcher, R.mipmap.ic_launcher)
                        }

                        // Called when the permission can no longer be asked for. It shows a
                        // reminder on AppManager's current activity naming App.appName and does
                        // not download.
                        override fun onPermissionNotAsking(permission: String) {
                            PersimmionsUtil.getInstance()
                                .showRemindDialog(
                                    AppManager.getAppManager().currentActivity(),
                                    "在设置-应用-" + App.appName + "-权限中开启安装应用权限，以正常使用该应用"
                                )
                        }
                    })
            } else {
                // 旧版本直接下载
                dialog.setCancelable(false)
                dialogRightBtn.isEnabled = false
                dialogLeftBtn.isEnabled = false
                dialogRightBtn.text = "下载中..."
                var path = ""
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                        ?.absolutePath + ""
                }
                path += "/baseprogect$versionCode.apk"
                LogUtil.e("BaseProgect", path)
                DownloadService.startDownload(context, url, path, R.mipmap.ic_launcher, R.mipmap.ic_launcher)
            }
        }


        val dialogWindow = dialog.window
        val lp = dialogWindow!!.attributes
        // Fixed 262dp width; the window attributes are set before create() and show().
        lp.width = DisplayUtil.dip2px(context, 262f)
        dialogWindow.setGravity(Gravity.CENTER)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create()
        }
        dialog.show()
    }


    fun agreeDialog(
        context: Activity, leftlistener: View.OnClickListener?,
        rightListener: View.OnClickListener?
    ) {
        // A consent dialog: touching outside and the back key are both disabled, so only the two
        // buttons close it.
        val dialogView = DialogAgreeNewBinding.inflate(context.layoutInflater)
        val dialog = Dialog(context, R.style.dialog)
        dialog.setContentView(dialogView.root)
        dialog.setCanceledOnTouchOutside(false)
        val content = context.resources.getString(R.string.agree_content)
        val style = SpannableString(content)
        // Span offsets are character positions in the agree_content string and must match its
        // text. A string shorter than 104 characters makes setSpan throw.
        style.setSpan(MyClickText(context, 0), 91, 97, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        style.setSpan(MyClickText(context, 1), 98, 104, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod lets taps reach ClickableSpan ranges in the text. A highlightColor of
        // 0 removes the tint drawn over a pressed span.
        dialogView.dialogContent.movementMethod = LinkMovementMethod.getInstance()
        dialogView.dialogContent.highlightColor = 0
        dialogView.dialogContent.text = style
        // As in createIosDialog, each listener runs before the dismiss, and a null listener only
        // closes the dialog.
        dialogView.dialogLeftBtn.setOnClickListener {
            leftlistener?.onClick(it)
            dialog.dismiss()
        }
        dialogView.dialogRightBtn.setOnClickListener {
            rightListener?.onClick(it)
            dialog.dismiss()
        }
        val dialogWindow = dialog.window
        val lp = dialogWindow!!.attributes
        lp.width = DisplayUtil.dip2px(context, 300f)
        dialogWindow.setGravity(Gravity.CENTER)
        dialog.setCancelable(false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create()
        }
        dialog.show()
    }
}
