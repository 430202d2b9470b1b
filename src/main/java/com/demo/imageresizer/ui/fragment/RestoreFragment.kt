/*
 * Shows a grid of saved images and handles a multi-select mode with share, delete, select-all and
 * cancel actions. setAdapterMethod builds the adapter and loads the image list through
 * ImageInfoLoader's listener, then switches between the grid and an empty-state text. The adapter
 * calls back into saveImageMultipleAction whenever the selection changes. Selection counts live in
 * SingleTonClass, which this fragment and the adapter both read, and onDestroy resets them. Two
 * receivers registered in init react to the same action, and the toolbar moves between a normal
 * state and a selection state by toggling view visibility.
 */
package com.demo.imageresizer.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.demo.imageresizer.adapter.SavedPhotosAdapter
import com.demo.imageresizer.base.BaseFragment
import com.demo.imageresizer.contract.RestoreContract
import com.demo.imageresizer.loader.ImageInfoLoader
import com.demo.imageresizer.model.ImageInfo
import com.demo.imageresizer.presenter.RestorePresenter
import com.demo.imageresizer.utils.SingleTonClass

import quickzip.shartine.mobile.R

class RestoreFragment : BaseFragment<RestorePresenter>(), RestoreContract.RestoreView, View.OnClickListener {
    private var recyclerView: RecyclerView? = null
    private var multiCrossBtn: ImageView? = null
    private var mulShare: ImageView? = null
    private var mulDelete: ImageView? = null
    private var backBtn: ImageView? = null
    private var allSelectBtn: ImageView? = null
    private var emptyText: TextView? = null
    private var countText: TextView? = null
    private var actionTitle: TextView? = null
    private var adapter: SavedPhotosAdapter? = null
    /**
     * Tracks whether the select-all button shows the all_select icon; it decides whether the next
     * tap on that button selects or clears everything.
     */
    private var isAllSelected = false
    private var receiver: BroadcastSavedPhotos? = null
    private var refreshReceiver: MyBroadcastReceiverRefreshSavePhotoActivity? = null
    /**
     * Assigned in onCreateView; initView and setAdapterMethod read it from init, onResume and the
     * refresh receiver, so those must run after onCreateView.
     */
    lateinit private var rootView: View

    override fun setPresenter() {
        if (null == presenter) {
            presenter = RestorePresenter()
        }

    }

    override fun showToast(msg: String) {
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        rootView = inflater.inflate(getViewId(), container, false)
        initView(rootView)
        return rootView
    }

    private fun initView(view: View) {

        // Only looks up views and sets listeners, so it can be called again on the same rootView
        // to rebind after a reload.
        backBtn = view.findViewById(R.id.save_backButtonId)
        multiCrossBtn = view.findViewById(R.id.save_photo_multi_crossButtonId)
        emptyText = view.findViewById(R.id.savePhotosEmptyTextID)
        countText = view.findViewById(R.id.savedImageSelectCountTextID)
        allSelectBtn = view.findViewById(R.id.save_photo_all_selectButtonId)
        actionTitle = view.findViewById(R.id.savedImageActionTitleID)
        mulShare = view.findViewById(R.id.save_multipleShareButtonId)
        mulDelete = view.findViewById(R.id.save_multipleDeleteButtonId)


        backBtn?.setOnClickListener(this)
        multiCrossBtn?.setOnClickListener(this)
        mulShare?.setOnClickListener(this)
        mulDelete?.setOnClickListener(this)
        allSelectBtn?.setOnClickListener(this)
    }


    override fun init() {

        setAdapterMethod()
        receiver = BroadcastSavedPhotos()
        // Both receivers listen for the same action string, so one broadcast reaches both: one
        // shows the empty state and the other reloads the list.
        requireContext().registerReceiver(receiver, IntentFilter("quickzip.shartine.mobile.ACTION_SOMETHING"))

        refreshReceiver = MyBroadcastReceiverRefreshSavePhotoActivity()
        requireContext().registerReceiver(refreshReceiver, IntentFilter("quickzip.shartine.mobile.ACTION_SOMETHING"))

    }

    /**
     * Each call creates a fresh adapter and starts a new load, replacing whatever list the grid
     * showed before.
     */
    fun setAdapterMethod() {
        recyclerView = rootView.findViewById(R.id.savedImage_RecyclerViewID)

        adapter = SavedPhotosAdapter(requireContext())
        // The adapter runs this after every selection change, which keeps the toolbar in step with
        // SingleTonClass.countSelectedItems.
        adapter?.onMultipleAction = Runnable { saveImageMultipleAction() }
        recyclerView?.adapter = adapter
        // Four columns per row.
        recyclerView?.layoutManager = GridLayoutManager(requireContext(), 4)

        // The decoration leaves every offset as it is, so items keep the spacing from their own
        // layout.
        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            }
        })

        val imageInfoLoader = ImageInfoLoader(requireContext(), "specificFolder")
        imageInfoLoader.loadFromPhoto(object : ImageInfoLoader.ImageInfoLoaderListener {
            override fun onComplete(arrayList: ArrayList<ImageInfo>) {
                Log.d("TAG:ss", "onComplete: " + arrayList.size)
                // For example, an empty list hides the grid and shows the empty text, yet the
                // adapter still receives the empty list below.
                if (arrayList.size > 0) {
                    emptyText?.setVisibility(View.GONE)
                    recyclerView?.setVisibility(View.VISIBLE)
                } else {
                    recyclerView?.setVisibility(View.GONE)
                    emptyText?.setVisibility(View.VISIBLE)
                }
                adapter?.setData(arrayList)
            }

            // A failed load is ignored, so the views keep their previous visibility and data.
            override fun onFailure(exc: Exception) {}
        })
    }

    override fun onClick(view: View) {

        when (view.id) {
            // Routed through onBackPressed so the back button clears an active selection before
            // leaving.
            R.id.save_backButtonId -> onBackPressed()

            R.id.save_multipleDeleteButtonId -> confirmDeleteDialog()

            R.id.save_multipleShareButtonId -> {
                // The adapter takes string commands ("share", "delete", "allSelect",
                // "allUnSelect"); share is sent only while at least one item is selected.
                if (SingleTonClass.countSelectedItems > 0) {
                    adapter!!.multipleSavePhotosShareAndDelete("share")
                }
            }
            R.id.save_photo_all_selectButtonId -> {
                Log.d("TAG:sss", "onClick: " + isAllSelected)
                // Works as a toggle: the first tap selects all, and the next clears the selection
                // and restores the normal toolbar.
                if (!isAllSelected) {
                    Log.d("TAG:sss", "onClick: 000" + isAllSelected)
                    adapter?.multipleSavePhotosShareAndDelete("allSelect")
                    allSelectBtn?.setImageResource(R.drawable.all_select)
                    isAllSelected = true
                } else {
                    Log.d("TAG:sss", "onClick: 11" + isAllSelected)
                    allSelectBtn?.setImageResource(R.drawable.all_unselect)
                    adapter?.multipleSavePhotosShareAndDelete("allUnSelect")

                    // Normal toolbar state: back button and title shown, selection count,
                    // select-all, share and delete hidden; the same block appears in the cross,
                    // back and empty-selection paths.
                    multiCrossBtn?.setVisibility(View.INVISIBLE)
                    backBtn?.setVisibility(View.VISIBLE)
                    countText?.setVisibility(View.GONE)
                    allSelectBtn?.setVisibility(View.GONE)
                    actionTitle?.setVisibility(View.VISIBLE)
                    mulShare?.setVisibility(View.GONE)
                    mulDelete?.setVisibility(View.GONE)
                    isAllSelected = false
                }

            }
            // The cross button always clears the selection and returns to the normal toolbar,
            // whatever isAllSelected was.
            R.id.save_photo_multi_crossButtonId -> {
                allSelectBtn?.setImageResource(R.drawable.all_unselect)
                adapter?.multipleSavePhotosShareAndDelete("allUnSelect")

                multiCrossBtn?.setVisibility(View.INVISIBLE)
                backBtn?.setVisibility(View.VISIBLE)
                countText?.setVisibility(View.GONE)
                allSelectBtn?.setVisibility(View.GONE)
                actionTitle?.setVisibility(View.VISIBLE)
                mulShare?.setVisibility(View.GONE)
                mulDelete?.setVisibility(View.GONE)
                isAllSelected = false
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clearing the shared selection here means a new instance of the screen starts with
        // nothing selected.
        SingleTonClass.selectedListItem = ArrayList()
        SingleTonClass.countSelectedItems = 0
        requireContext().unregisterReceiver(receiver)
        requireContext().unregisterReceiver(refreshReceiver)
    }

    /**
     * Leaves selection mode. With nothing selected it acts as Back, which returns to Home.
     */
    fun onBackPressed() {

        // Any selection is cleared first; otherwise a synthetic back key-down goes to the host
        // activity's onKeyDown.
        if (SingleTonClass.countSelectedItems > 0) {
            allSelectBtn?.setImageResource(R.drawable.all_unselect)
            adapter?.multipleSavePhotosShareAndDelete("allUnSelect")

            multiCrossBtn?.setVisibility(View.INVISIBLE)
            backBtn?.setVisibility(View.VISIBLE)
            countText?.setVisibility(View.GONE)
            allSelectBtn?.setVisibility(View.GONE)
            actionTitle?.setVisibility(View.VISIBLE)
            mulShare?.setVisibility(View.GONE)
            mulDelete?.setVisibility(View.GONE)
            isAllSelected = false
        } else {
            activity?.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        }

    }

    override fun onResume() {
        super.onResume()
        // The list is rebuilt only while this shared flag is set; it is not cleared here, so every
        // resume reloads while it stays true.
        if (SingleTonClass.isLoadSavedImages) {
            initView(rootView)
            setAdapterMethod()
        }
    }


    fun saveImageMultipleAction() {

        // With a selection the toolbar switches to selection mode; with none it returns to normal
        // and may show the empty state.
        if (SingleTonClass.countSelectedItems > 0) {
            // Visibility is set only while the count is below 4, e.g. a count of 2 shows the
            // selection toolbar, while a count of 5 leaves visibility as it was and updates only
            // the text and icon.
            if (SingleTonClass.countSelectedItems < 4) {
                backBtn?.setVisibility(View.INVISIBLE)
                multiCrossBtn?.setVisibility(View.VISIBLE)
                actionTitle?.setVisibility(View.GONE)
                countText?.setVisibility(View.VISIBLE)
                allSelectBtn?.setVisibility(View.VISIBLE)
                mulShare?.setVisibility(View.VISIBLE)
                mulDelete?.setVisibility(View.VISIBLE)
            }

            countText?.setText(SingleTonClass.countSelectedItems.toString() + " selected")
            allSelectBtn?.setImageResource(R.drawable.all_unselect)
            // Starts from "not all selected" and upgrades below only when the counts match.
            isAllSelected = false

            Log.d("TAG:sss", "saveImageMultipleAction: dukse " + SingleTonClass.getInstance().countItemsSavedImages + " -- " + SingleTonClass.countSelectedItems)

            // When every saved image is selected, e.g. 12 of 12, the icon flips to all_select so
            // the next tap on that button clears the selection.
            if (SingleTonClass.getInstance().countItemsSavedImages == SingleTonClass.countSelectedItems) {
                Log.d("TAG:sss", "saveImageMultipleAction: dukse ")
                allSelectBtn?.setImageResource(R.drawable.all_select)
                isAllSelected = true
            }
        } else {
            multiCrossBtn?.setVisibility(View.INVISIBLE)
            backBtn?.setVisibility(View.VISIBLE)
            countText?.setVisibility(View.GONE)
            allSelectBtn?.setVisibility(View.GONE)
            actionTitle?.setVisibility(View.VISIBLE)
            mulShare?.setVisibility(View.GONE)
            mulDelete?.setVisibility(View.GONE)

            // After a delete the total can drop to zero, in which case the grid is hidden and the
            // empty text shown.
            if (SingleTonClass.getInstance().countItemsSavedImages == 0) {
                recyclerView?.setVisibility(View.GONE)
                emptyText?.setVisibility(View.VISIBLE)
            }
        }
    }

    private fun confirmDeleteDialog() {
        val builder = AlertDialog.Builder(requireContext())
        // Singular message for exactly one selected item, plural message otherwise.
        if (SingleTonClass.countSelectedItems == 1) builder.setMessage(getString(R.string.saved_single_image_delete)) else builder.setMessage(getString(R.string.saved_selected_image_delete))

        builder.setCancelable(true)
        builder.setPositiveButton(getString(R.string.dialog_action_yes)) { dialog, which ->

            if (SingleTonClass.countSelectedItems > 0) {
                adapter?.multipleSavePhotosShareAndDelete("delete")
                mulShare?.setVisibility(View.GONE)
                mulDelete?.setVisibility(View.GONE)
            }
            dialog.cancel()
        }

        // No just closes the dialog and keeps the selection.
        builder.setNegativeButton(getString(R.string.dialog_action_no)) { dialog, which -> dialog.cancel() }

        builder.create().show()
    }

    /**
     * Only switches to the empty state; the adapter's data is left unchanged.
     */
    inner class BroadcastSavedPhotos : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            recyclerView?.setVisibility(View.GONE)
            emptyText?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Rebinds the views and reloads the list from scratch through setAdapterMethod.
     */
    inner class MyBroadcastReceiverRefreshSavePhotoActivity : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            Log.d("TAG:action", "get action in savePHotos: ")
            initView(rootView)
            setAdapterMethod()
        }
    }

    override fun getViewId(): Int {
        return R.layout.fragment_restore
    }

    /**
     * Required by BaseFragment; this screen needs no extra view setup here.
     */
    override fun setRetrieveView1(view: View) {
    }

    companion object {
        /**
         * Arguments are an empty Bundle, so the fragment takes no parameters.
         */
        fun newInstance(): RestoreFragment {
            val fragment = RestoreFragment()
            val args = Bundle()

            fragment.arguments = args
            return fragment
        }
    }
}
