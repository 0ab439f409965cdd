/*
 * Offers an app update in a dialog, downloads the package to an "update" folder on external
 * storage, shows progress, then opens the system installer. Callers get an instance from create()
 * and chain setActivity and setUpdateInfo before showing it. onCreate restores both values after
 * recreation. onViewCreated binds the views, and onActivityCreated sizes the window. Confirm swaps
 * the prompt body for the updating body and starts the download, whose callback sends progress to
 * postProgress, failure to postDownloadFailure, and success to dismiss plus installApk.
 */
package app.ui.dialog2

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment

import com.dorvitro.mymanager.MyApplication
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.entity.bean.VersionIndexBean
import com.dorvitro.mymanager.ui.gradientround.GradientTextView

import app.download.EffectDownloader
import app.util2.showToast

import com.blankj.utilcode.util.ScreenUtils

import java.io.File

class UpdateDialogFragment : DialogFragment() {

    /**
     * Used for UI-thread posting and the package name; onCreate falls back to the host activity
     * when this is null.
     */
    private var activity: AppCompatActivity? = null
    private var updateInfo: VersionIndexBean.Data? = null


    /**
     * Ends with a slash so plain concatenation with apkFileName gives the full path that failure
     * cleanup and install both use.
     */
    private val downloadDir = Environment.getExternalStorageDirectory().path + "/update/"
    private val apkFileName = "beaut_update.apk"

    companion object FACTORY{
        fun create(): UpdateDialogFragment {


            return UpdateDialogFragment()
        }
    }



    /**
     * 绑定
     */
    fun setActivity(activity: AppCompatActivity?): UpdateDialogFragment {
        this.activity = activity
        return this

    }


    /**
     * 绑定
     */
    fun setUpdateInfo(updateInfo: VersionIndexBean.Data?): UpdateDialogFragment {
        this.updateInfo = updateInfo
        // The field resets to null when the fragment is recreated, so this Bundle copy is what
        // onCreate reads it back from.
        arguments = Bundle().apply { putSerializable("updateInfo", updateInfo) }
        return this

    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

    }


    /**
     * 设置进度条
     */
    private fun postProgress(progress: Int) {
        // Runs on the UI thread whatever thread calls it, and does nothing if activity is null;
        // view!! throws if the fragment's view is already gone.
        activity?.runOnUiThread {
            this@UpdateDialogFragment.view!!.findViewById<ProgressBar>(R.id.mProgressbar).progress =
                progress

            this@UpdateDialogFragment.view!!.findViewById<TextView>(R.id.tv_progress).text =
                "$progress%"
        }
    }

    /**
     * 下载失败
     */
    private fun postDownloadFailure() {

        activity?.runOnUiThread {
            // Removes any partly written package at the shared path so it is not left behind for a
            // later install.
            File(downloadDir + apkFileName).apply {
                if (exists()) {
                    delete()
                }
            }

            "下载失败".showToast()
            // Resets the bar and restores the prompt body before dismissing.
            postProgress(0)
            this@UpdateDialogFragment.view!!.findViewById<RelativeLayout>(R.id.rl_prompt_update_body)
                .visibility = View.VISIBLE
            this@UpdateDialogFragment.view!!.findViewById<RelativeLayout>(R.id.rl_updating_body).visibility =
                View.GONE
            dismiss()
        }
    }





    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning true for Back consumes it, so Back never closes the dialog, while other keys
        // pass through.
        dialog?.setOnKeyListener(object :DialogInterface.OnKeyListener{
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                //监听返回键
                return keyCode == KeyEvent.KEYCODE_BACK
            }

        })


        bindViews()
    }

    private fun bindViews() {
        // Only a non-blank description replaces the layout's own text.
        if(updateInfo?.desc?.isNotBlank() == true){
            this.view!!.findViewById<TextView>(R.id.tvContent).text = updateInfo?.desc
        }

        this.view!!.findViewById<RelativeLayout>(R.id.rl_prompt_update_body).visibility = View.VISIBLE
        this.view!!.findViewById<RelativeLayout>(R.id.rl_updating_body).visibility = View.GONE
        // A value of 1 hides cancel, which together with the blocked Back key and no outside-touch
        // cancel leaves no way to close the prompt; any other value, null included, shows it.
        this.view!!.findViewById<TextView>(R.id.tv_cancel).visibility = when(updateInfo?.forcedupdate){ //1=强制更新
            1 ->View.GONE
            else ->View.VISIBLE
        }

        this.view!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener{
            dismiss()

        }
        this.view!!.findViewById<GradientTextView>(R.id.tv_confirm).setOnClickListener{
            when{
                // A null or blank URL shows a toast and leaves the prompt body in place.
                updateInfo?.download.isNullOrBlank() -> {
                    "下载地址为空".showToast()
                    return@setOnClickListener
                }


                else -> {
                    startDownload()
                    this.view!!.findViewById<RelativeLayout>(R.id.rl_prompt_update_body).visibility = View.GONE
                    this.view!!.findViewById<RelativeLayout>(R.id.rl_updating_body).visibility = View.VISIBLE


                }
            }



        }

    }

    /**
     * 开始下载
     */
    private fun startDownload() {
        EffectDownloader.getInstance()
            .download(
                activity = activity,
                sourceUrl = updateInfo?.download,
                dirPath = downloadDir,
                fileName = apkFileName,
                downloadCallback =
                object : EffectDownloader.DownloadCallback {
                    override fun onFailure() {
                        postDownloadFailure()
                    }

                    override fun onSuccess() {
                        dismiss()
                        installApk(
                            File(downloadDir, apkFileName)
                        )

                    }

                    override fun onProgress(progress: Int) {

                        // Progress is dropped while the fragment is not visible, for example after
                        // dismissal.
                        if (!isVisible) {
                            return
                        }
                        //设置进度条
                        postProgress(progress)

                    }
                })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 重建后从参数和宿主恢复
        if (updateInfo == null) updateInfo = arguments?.getSerializable("updateInfo") as VersionIndexBean.Data?
        if (activity == null) activity = getActivity() as AppCompatActivity?
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_EffectDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.module_update_version_dialog, container, false)
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.dialog?.window?.let {
            val layoutParams = it.attributes
            layoutParams!!.width = ScreenUtils.getScreenWidth()
            // Integer division first: a 2340-pixel screen gives 2340 / 5 = 468, then 468 * 3 =
            // 1404 pixels high.
            layoutParams!!.height = ScreenUtils.getScreenHeight() / 5 * 3
            it!!.setAttributes(layoutParams)

        }
        dialog?.setCanceledOnTouchOutside(false)

    }

    private fun installApk(apk: File) {
        // Returns silently when the download left no file.
        if (!apk.exists()) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        // From API 24 on, a file URI cannot be handed to another app, so a content URI with
        // temporary read permission is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // This authority must match a FileProvider declared for the app, or getUriForFile
            // throws.
            val authority: String = activity!!.packageName + ".fileProvider"
            val contentUri: Uri = FileProvider.getUriForFile(
                MyApplication.instance, authority,
                apk
            )
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
            // This assignment replaces all flags, so only NEW_TASK is set on this path.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
    }





}
