/*
 * Turns taps on the home screen's tool tiles into storage-permission checks and then into launches
 * of the matching photo, video or format screen. A tap enters onClick, which either calls
 * setStoragePermission or shows a settings hint or a rationale dialog. On SDK 29 and above,
 * setStoragePermission also requires dataTools.isPermissions before setDealViewController routes
 * by view id. selectedResId and targetActivity carry the tapped tile across the trips out to other
 * screens and back through onActivityResult. init loads an interstitial ad when cached switches
 * and DateUtil.isNotInsertMain allow it.
 */
package com.demo.imageresizer.ui.fragment

import advertising.AdManager
import advertising.TTAdManagerHolders
import advertising.callback.FullScreenAdCallback
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import com.demo.imageresizer.activities.ChoosePhotoActivity
import com.demo.imageresizer.activities.FormatFolderActivity
import com.demo.imageresizer.base.BaseFragment
import com.demo.imageresizer.base.MMKVCache
import com.demo.imageresizer.compress.AVEMainCompressor
import com.demo.imageresizer.contract.HomeContract
import com.demo.imageresizer.dialog.AuditionDialog
import com.demo.imageresizer.dialog.RecoverDialog
import com.demo.imageresizer.dialog.ResultDialog
import com.demo.imageresizer.model.DataTools
import com.demo.imageresizer.presenter.HomePresenter
import com.demo.imageresizer.ui.AVEMainWaterMark
import com.demo.imageresizer.ui.ChooseVideoActivity
import com.demo.imageresizer.ui.MaskActivity
import com.demo.imageresizer.utils.AppUtil
import com.demo.imageresizer.utils.DateUtil
import com.demo.imageresizer.utils.SingleTonClass
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.scwang.smart.refresh.layout.api.RefreshLayout
import quickzip.shartine.mobile.R

/**
 * The fragment is the single click listener for every tile, so onClick and setDealViewController
 * dispatch purely by view id.
 */
class HomeFragment : BaseFragment<HomePresenter>(), HomeContract.HomePageView,
        View.OnClickListener {
    companion object {
        /**
         * onActivityResult answers this code by saving the result through dataTools and toasting
         * whether all-file access is now held; it does not resume the tapped tile.
         */
        private const val requestAllFileCode = 65
        /**
         * Request code for ChooseVideoActivity; a RESULT_OK reply carries the picked video under
         * the "uri" extra.
         */
        private const val VIDEO_RESULT_FROM_GALLERY = 6560
        fun newInstance(): HomeFragment {
            val args = Bundle()
            val fragment = HomeFragment()
            fragment.arguments = args
            return fragment
        }
    }
    private var banner: ImageView? = null
    /**
     * Set in setDealViewController before the video picker opens and read in callVideo after it
     * returns. It defaults to 0x3, so a result that arrives without an earlier banner tap goes to
     * compression.
     */
    private var targetActivity = 0x3
    lateinit var dataTools: DataTools
    /**
     * The presenter is created only once, but dataTools is rebuilt on every call with 11, the same
     * request code onActivityResult matches to resume the tile flow.
     */
    override fun setPresenter() {
        if (presenter == null){
            presenter = HomePresenter()
        }
        dataTools = DataTools(requireActivity(), 11)
    }

    override fun showToast(msg: String) {
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflate:View = inflater.inflate(viewId, container, false)
        initView(inflate)
        return inflate
    }

    override fun getViewId(): Int {
        return R.layout.fragment_home
    }
    private fun initView(rootView: View) {
        banner = rootView.findViewById(R.id.banner)
        val mRefreshLayout: RefreshLayout = rootView.findViewById(R.id.refreshLayout) //刷新布局
        mRefreshLayout.setPrimaryColorsId(
                com.qmuiteam.qmui.R.color.qmui_config_color_blue
                , com.qmuiteam.qmui.R.color.qmui_config_color_blue
        ) //设置主题颜色
        // The non-null assertion relies on fragment_home containing R.id.banner, assigned on the
        // line above.
        banner!!.setOnClickListener(this)
        rootView.findViewById<View>(R.id.ll_photo_press).setOnClickListener(this)
        rootView.findViewById<View>(R.id.re_video_press).setOnClickListener(this)
        rootView.findViewById<View>(R.id.ll_sizer_revise).setOnClickListener(this)
        rootView.findViewById<View>(R.id.ll_photo_crop).setOnClickListener(this)
        rootView.findViewById<View>(R.id.ll_geshi_change).setOnClickListener(this)
    }

    override fun init() {
        showAd()
    }
    override fun onClick(v: View) {
        // overtakeClickInterval from BaseFragment throttles repeated taps; a tap does nothing
        // unless it returns true.
        if (overtakeClickInterval()) {
            if (AppUtil.isOverAndroidSdk29()) {
                // Only this branch saves the id, so the request-code-11 path in onActivityResult
                // can retry the same tile.
                selectedResId = v.id
                setStoragePermission(true,v.id)
            } else if (XXPermissions.isGranted(requireContext(), Permission.READ_EXTERNAL_STORAGE)
                    && XXPermissions.isGranted(requireContext(), Permission.WRITE_EXTERNAL_STORAGE)
            ) {
                // On older SDKs, both permissions already held means setStoragePermission goes
                // straight to setDealViewController.
                setStoragePermission(true,v.id)
            } else {
                // Once MMKVCache.isRequestOne is true, the fragment points the user to system
                // settings instead of asking again.
                if (MMKVCache.isRequestOne()) {
                    showResultDialog()
                }else{
                    showPermissionDialog(v.id)
                }
            }
        }
    }

    /**
     * Stays 0 until a tap on SDK 29 or above. A retry with 0 matches no branch in
     * setDealViewController and does nothing.
     */
    private var selectedResId: Int = 0
    /**
     * Exceptions while building or showing the dialog are only printed, so the tap then ends
     * silently.
     */
    private fun showResultDialog() {
        try {
            val resultDialog = ResultDialog(requireContext(), "您没有同意获取该功能所必须得存储权限，导致该功能无法正常使用。请前往手机设置开启本应用所需的存储权限吧！")
            resultDialog.setCanceledOnTouchOutside(false)
            resultDialog.setOnDialogClickListener(object : ResultDialog.OnClickListener {
                override fun determine() {
                    resultDialog.dismiss()
                }
            })
            resultDialog.showView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * position is the tapped view id, not an index, and granted false ends the flow with no
     * feedback.
     */
    override fun setStoragePermission(granted: Boolean, position: Int) {
        if (!granted) return
        if (AppUtil.isOverAndroidSdk29()) {
            if (XXPermissions.isGranted(requireContext(), Permission.READ_EXTERNAL_STORAGE)
                    && XXPermissions.isGranted(requireContext(), Permission.WRITE_EXTERNAL_STORAGE)) {
                // Even with both runtime permissions, SDK 29 and above also needs
                // dataTools.isPermissions. Otherwise AuditionDialog explains first, and confirming
                // calls dataTools.requestPermission and then opens MaskActivity.
                if (dataTools.isPermissions) {
                    setDealViewController(granted, position)
                } else {
                    val auditionDialog = AuditionDialog(requireContext())
                    auditionDialog.setOnDialogClickListener(object : AuditionDialog.OnClickListener {
                        override fun determine() {
                            auditionDialog.dismiss()
                            dataTools.requestPermission()
                            setMaskView()
                        }
                        override fun cancel() {
                            auditionDialog.dismiss()
                        }
                    })
                    auditionDialog.showView()
                }
            } else {
                // Same fallback as in onClick when the runtime permissions are missing.
                if (MMKVCache.isRequestOne()) {
                    showResultDialog()
                }else{
                    showPermissionDialog(position)
                }
            }
        } else { //小于
            setDealViewController(granted, position)
        }
    }
    fun setMaskView(){
        val intent = Intent()
        intent.setClass(requireActivity(), MaskActivity::class.java)
        activity?.startActivity(intent)
    }

    /**
     * The three photo tiles share ChoosePhotoActivity and differ only by the SingleTonClass
     * intentHome mode string, which must be set before starting; tapping ll_sizer_revise, for
     * example, sets "resize". Ids not listed fall through with no effect.
     */
    private fun setDealViewController(granted: Boolean, position: Int) {
        if (granted) {
            when (position) {
                R.id.ll_photo_press -> {
                    SingleTonClass.getInstance().intentHome = "compress"
                    startActivity(ChoosePhotoActivity::class.java, Bundle())
                }
                R.id.re_video_press, R.id.banner -> {
                    // A banner tap stores 0x4, so when the picker returns, callVideo opens
                    // AVEMainWaterMark instead of AVEMainCompressor.
                    targetActivity = if (position == R.id.banner) 0x4 else 0x3
                    val intent = Intent(requireContext(), ChooseVideoActivity::class.java)
                    // The fragment's own startActivityForResult is used, so the reply reaches this
                    // fragment's onActivityResult.
                    startActivityForResult(intent, VIDEO_RESULT_FROM_GALLERY)
                }
                R.id.ll_sizer_revise -> {
                    SingleTonClass.getInstance().intentHome = "resize"
                    startActivity(ChoosePhotoActivity::class.java, Bundle())
                }
                R.id.ll_geshi_change -> startActivity(FormatFolderActivity::class.java, Bundle())
                R.id.ll_photo_crop -> {
                    SingleTonClass.getInstance().intentHome = "rotFlipCrop"
                    startActivity(ChoosePhotoActivity::class.java, Bundle())
                }
            }
        }
    }

    /**
     * The ad holder is initialised on every call, before any switch is checked. Both cached flags
     * must equal the string "true". Show, click and close each record today via setInsertMain,
     * while an error records nothing.
     */
    private fun showAd() {
        TTAdManagerHolders.init(requireContext().applicationContext)
        if (MMKVCache.loadAdSwitch == "true") {
            if (MMKVCache.loadInsertNum == "true") {
                if (DateUtil.isNotInsertMain()) {
                    AdManager.getInstance().loadInsertAd(requireActivity(), 1, object : FullScreenAdCallback{
                        override fun onADClosed() {
                            MMKVCache.get().setInsertMain(DateUtil.getNowDay())
                        }

                        override fun onAdError() {
                        }

                        override fun onAdClicked() {
                            MMKVCache.get().setInsertMain(DateUtil.getNowDay())
                        }

                        override fun onAdShow() {
                            MMKVCache.get().setInsertMain(DateUtil.getNowDay())
                        }

                    })
                }
            }
        }
    }

    /**
     * Created on first need and reused; the listener is replaced on each show so that confirming
     * uses the latest position.
     */
    private var permissionDialog:RecoverDialog? = null
    // 权限申请弹窗提示
    private fun showPermissionDialog(position: Int) {

        if (permissionDialog == null) {
            permissionDialog = RecoverDialog(requireContext(), "您当前使用的功能需要存储权限主要用于上传图片或视频进行压缩处理，若拒绝该权限将无法正常使用哦。若拒绝该权限将无法正常使用哦", "取消", "好的")
        }
        permissionDialog!!.setCanceledOnTouchOutside(false)
        permissionDialog!!.setOnDialogClickListener(object : RecoverDialog.OnClickListener {
            override fun determine() {
                permissionDialog?.dismiss()
                // The presenter makes the actual storage request, passing along the tile id.
                presenter.requestStoragePermission(position,requireActivity())
            }

            override fun cancel() {
                permissionDialog?.dismiss()
            }
        })
        permissionDialog!!.showView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestAllFileCode) {
            dataTools.savePermissions(requestCode, data)
            if (dataTools.isAllFilePermission) {
                Toast.makeText(requireContext(), "全部文件读写权限已成功获取", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireContext(), "您未授权全部文件读写权限", Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == 11) {
            dataTools.savePermissions(requestCode, data)
            setStoragePermission(true, selectedResId)
        } else if (requestCode == VIDEO_RESULT_FROM_GALLERY) {
            // A cancelled picker is ignored; a missing extra is still passed on as a null path.
            if (resultCode == RESULT_OK) {
                callVideo(data?.getStringExtra("uri"))
            }
        }
    }

    /**
     * Both targets receive the path under the "VideoPath" key; any other targetActivity value
     * starts nothing.
     */
    private fun callVideo(stringExtra: String?) {
        // targetActivity tells which tile picked the video: 0x3 compress, 0x4 watermark (the banner).
        when(targetActivity){
            0x3 -> {
                val bundle = Bundle()
                bundle.putString("VideoPath", stringExtra)
                startActivity(AVEMainCompressor::class.java, bundle)
            }
            0x4 -> startActivity(AVEMainWaterMark::class.java, Bundle().apply { putString("VideoPath", stringExtra) })
        }
    }
}
