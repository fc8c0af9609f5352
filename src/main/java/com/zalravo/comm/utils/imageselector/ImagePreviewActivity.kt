/*
 * Shows a full-screen, swipeable preview of images passed in as a JSON extra, opens at a chosen
 * index and can return the list, minus any deletions, as an activity result. The companion start
 * helpers put the list, start index and delete flag into the intent. The lazy properties decode
 * these once, on first use. The inner pager adapter builds one page per entry and loads it from a
 * local path or over the network. A "position/count" title hides after two seconds, on a swipe or
 * on a tap when there is more than one image, and a long press on a network image can save its
 * bitmap as a PNG off the main thread.
 */
package com.zalravo.comm.utils.imageselector

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import io.getstream.photoview.PhotoView
import com.calvidor.lib.mvvm.service.BaseViewModel
import com.calvidor.lib.ui.AbstractLifecycleActivity
import com.zalravo.comm.data.entity.EImage
import com.zalravo.comm.http.HttpBaseConfig
import com.zalravo.comm.permission.PermissionCallBack
import com.zalravo.comm.permission.PermissionUtil
import com.zalravo.comm.utils.ex.isVisible
import com.zalravo.comm.utils.ex.loadFile
import com.zalravo.comm.utils.ex.loadUrl
import com.zalravo.comm.utils.imgloader.Options
import com.zalravo.comm.utils.json.toJson
import com.zalravo.comm.utils.json.toJsonArray
import com.zalravo.comm.widget.R
import com.zalravo.comm.widget.dialog.MenuDialogV2
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

/**
 * A single onClick serves both the back button and the delete button, and it tells them apart by
 * view id.
 */
class ImagePreviewActivity : AbstractLifecycleActivity<BaseViewModel>(), View.OnClickListener {

    /**
     * These lookups must not run before setContentView in onCreate, because lazy keeps whatever
     * the first findViewById call returns.
     */
    private val viewTitle by lazy { findViewById<View>(R.id.view_title) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    private val btnBack by lazy { findViewById<ImageView>(R.id.btn_back) }
    private val pager by lazy { findViewById<ImagePreviewViewPager>(R.id.pager) }
    private val btnDelete by lazy { findViewById<ImageView>(R.id.btn_delete) }

    private val viewAdapter = AdapterViewpager()
    /**
     * Decoded once from the JSON extra, and a missing extra gives an empty list. This list backs
     * the adapter and deletions change it in place, so getCount and each rebuilt page follow its
     * current contents.
     */
    private val data: MutableList<EImage>
            by lazy {
                intent.getStringExtra(EXTRA_EIMAGE_LIST)?.let { it.toJsonArray(EImage::class.java) }
                        ?: mutableListOf()
            }
    /**
     * Falls back to 0 when the caller sent no index.
     */
    private val selectIndex: Int
            by lazy {
                intent.getIntExtra(EXTRA_INT_SELECT_INDEX_INT, 0)
            }

    private val canDelete: Boolean
            by lazy {
                intent.getBooleanExtra(EXTRA_BOOLEAN_CAN_DELETE, false)
            }

    /**
     * Holds the pending auto-hide timer so that a swipe or tap can cancel it before it fires.
     */
    private var subscribe: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_image_preview_activity)
        btnBack.setOnClickListener(this)
        initViewPager()
        initDeleteBtn()
        viewTitle.visibility = View.VISIBLE
        // The title auto-hides only when there are several images. With a single image it stays
        // visible, along with its back button.
        if (data.size > 1) {
            // Emits once after two seconds, switches to the main thread and hides the title bar.
            subscribe = Observable.just(1)
                    .delay(2, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        viewTitle.visibility = View.GONE
                    }
            subscribe?.run { putDisposable(this) }
        }
    }

    private fun initViewPager() {
        pager.adapter = viewAdapter
        // The listener is added before currentItem is set below, so moving to selectIndex can
        // reach onPageSelected.
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            // Writes a 1-based counter: with five images, position 2 shows "3/5". With more than
            // one image it also cancels the timer and hides the title at once.
            override fun onPageSelected(position: Int) {
                tvTitle.text = "${position + 1}/${data.size}"
                if (data.size > 1) {
                    subscribe?.dispose()
                    viewTitle.visibility = View.GONE
                }
            }
        })
        // Starts at "1/n" whatever selectIndex is, and any later change comes only through
        // onPageSelected.
        tvTitle.text = "1/${data.size}"
        pager.currentItem = selectIndex
    }

    /**
     * The delete button is shown and gets a click handler only when the caller passed canDelete as
     * true.
     */
    private fun initDeleteBtn() {
        if (canDelete) {
            btnDelete.visibility = View.VISIBLE
            btnDelete.setOnClickListener(this)
        } else {
            btnDelete.visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_back -> {
                finish()
            }
            R.id.btn_delete -> {
                // Runs only after the confirmation dialog's callback. If one image is left, an
                // empty list is returned and the screen closes. Otherwise the current entry is
                // removed and the pager steps back one page, or stays on page 0 if the first page
                // was deleted. Example: four images while viewing index 2 leaves three, showing
                // index 1.
                DeletePhotoDialog.instance {
                    val oldIndex = pager.currentItem
                    if (data.size == 1) {
                        // The result is the activity's own launch intent with the list extra
                        // replaced, so onActivityResult reads the new list under the same key.
                        intent.putExtra(EXTRA_EIMAGE_LIST, ArrayList<EImage>().toJson())
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        if (oldIndex > 0) {
                            data.removeAt(oldIndex)
                            // The adapter is notified before setCurrentItem, so the pager's count
                            // already reflects the removal when it moves.
                            viewAdapter.notifyDataSetChanged()
                            pager.setCurrentItem(oldIndex - 1, false)
                            intent.putExtra(EXTRA_EIMAGE_LIST, data.toJson())
                            setResult(Activity.RESULT_OK, intent)
                        } else {
                            data.removeAt(oldIndex)
                            viewAdapter.notifyDataSetChanged()
                            pager.setCurrentItem(0, false)
                            // The selected position stays 0 in this branch, so the counter is
                            // rewritten here directly to show the smaller total.
                            tvTitle.text = "1/${data.size}"
                            intent.putExtra(EXTRA_EIMAGE_LIST, data.toJson())
                            setResult(Activity.RESULT_OK, intent)
                        }
                    }
                }.show(this)
            }
        }
    }

    /**
     * Does nothing for a single image. Hiding the title also cancels the timer. Showing it again
     * does not restart the timer, so it stays until the next tap or swipe.
     */
    internal fun changeTitleShow() {
        if (data.size > 1) {
            if (viewTitle.isVisible) {
                subscribe?.dispose()
                viewTitle.visibility = View.GONE
            } else {
                viewTitle.visibility = View.VISIBLE
            }
        }
    }

    /**
     * An inner class so that it can read data and use the activity as context for inflating,
     * dialogs and toasts.
     */
    inner class AdapterViewpager : PagerAdapter() {

        /**
         * A non-empty local path wins and its spinner hides as soon as loading starts. Otherwise
         * the URL comes from imageId through HttpBaseConfig, and failing that from netUrl. A
         * failure shows the error view, and tapping that view calls this method again with the
         * same views.
         */
        internal fun loadImage(imageData: EImage, progressBar: ProgressBar, errorView: ImageView, photoView: PhotoView) {
            progressBar.visibility = View.VISIBLE
            progressBar.progress = 0
            errorView.visibility = View.GONE
            if (imageData.path.isNotEmpty()) {
                photoView.loadFile(imageData.path)
                progressBar.visibility = View.GONE
            } else {
                photoView.loadUrl(if (imageData.imageId.isNotEmpty()) HttpBaseConfig.getUrlImage(imageData.imageId) else if (imageData.netUrl.isNotEmpty()) imageData.netUrl else "", Options.creator()
                        .setPlaceholder(-1)
                        .setError(-1)
                        .setListener(object : Options.ImageLoadListener {
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                                errorView.visibility = View.VISIBLE
                                progressBar.visibility = View.GONE
                                return false
                            }

                            override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                progressBar.visibility = View.GONE
                                // The tap and long-press handlers (PhotoView's own attacher) are set
                                // only after a network bitmap is ready. Images loaded from a local
                                // path get no tap-to-toggle or save menu from here.
                                initPhotoView(photoView, photoView, imageData)
                                return false
                            }
                        }))
            }
        }

        /**
         * The only call shown passes the same PhotoView as both imageView and attacher. A tap
         * toggles the title. A long press opens a one-entry menu, and choosing that entry asks for
         * storage permission before saving the bitmap currently shown.
         */
        internal fun initPhotoView(imageView: PhotoView, attacher: PhotoView, imageData: EImage) {
            attacher.setOnPhotoTapListener { _, _, _ ->
                changeTitleShow()
            }
            attacher.setOnLongClickListener {
                val menuDialog = MenuDialogV2.instance(listOf("保存"))
                menuDialog.setClick { s: String, _: Int ->
                    if (s == "保存") {
                        PermissionUtil.checkPermissions(this@ImagePreviewActivity, "需要本地存储权限", arrayOf(WRITE_EXTERNAL_STORAGE), object : PermissionCallBack() {
                            override fun onHasPermission() {
                                // This reads the bitmap currently in the view, not a fresh
                                // download, so what is saved is what is shown.
                                val bitmap = (imageView.drawable as BitmapDrawable).bitmap
                                // The file name comes from the current time in milliseconds, so
                                // separate saves get separate files.
                                val filenName = "img_" + System.currentTimeMillis() + ".png"
                                // saveBitmap runs on an IO thread and its Boolean result is
                                // emitted once. The toast then shows on the main thread.
                                Observable
                                        .create<Boolean> { emitter ->
                                            emitter.onNext(saveBitmap(bitmap, filenName))
                                            emitter.onComplete()
                                        }
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(object : Observer<Boolean> {
                                            override fun onComplete() {

                                            }

                                            override fun onSubscribe(d: Disposable) {

                                            }

                                            override fun onNext(t: Boolean) {
                                                if (t) {
                                                    Toast.makeText(this@ImagePreviewActivity, "保存成功", Toast.LENGTH_SHORT).show()
                                                } else {
                                                    Toast.makeText(this@ImagePreviewActivity, "保存失败", Toast.LENGTH_SHORT).show()
                                                }
                                            }

                                            // Errors thrown on the stream show the same failure
                                            // toast as a false result.
                                            override fun onError(e: Throwable) {
                                                Toast.makeText(this@ImagePreviewActivity, "保存失败", Toast.LENGTH_SHORT).show()
                                            }
                                        })

                            }
                        })
                    }
                }
                menuDialog.show(this@ImagePreviewActivity)
                // Returning false marks the long click as not consumed.
                return@setOnLongClickListener false
            }
        }

        /**
         * instantiateItem returns the page view itself as its key, so comparing the view with that
         * key is enough.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return data.size
        }

        /**
         * Each page is inflated fresh and reads its entry from data. A tap on the page background
         * toggles the title, like a photo tap does.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(this@ImagePreviewActivity).inflate(R.layout.base_image_preview_pager_item, container, false)
            val photoView = view.findViewById<PhotoView>(R.id.photo_view)
            val errorView = view.findViewById<ImageView>(R.id.img_error)
            val progressBar = view.findViewById<ProgressBar>(R.id.progressView1)
            val imageData = data[position]
            errorView.setOnClickListener { loadImage(imageData, progressBar, errorView, photoView) }
            view.setOnClickListener { changeTitleShow() }
            loadImage(imageData, progressBar, errorView, photoView)
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The key here is the view that instantiateItem returned, which is why this cast
            // holds.
            container.removeView(`object` as View)
        }

        // POSITION_NONE makes notifyDataSetChanged rebuild every page after a deletion
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }
    }

    /**
     * Returns false for an empty name without touching storage. Otherwise it creates the folder
     * under the external storage root if needed and writes the bitmap as a PNG. PNG is lossless,
     * so the quality argument has no effect.
     */
    fun saveBitmap(bitmap: Bitmap, saveName: String): Boolean {
        if (TextUtils.isEmpty(saveName)) {
            return false

        }
        try {
            val sdCardDir = Environment.getExternalStorageDirectory()
            val dirPath = (sdCardDir.absolutePath + "/zczy/")
            val file = File(dirPath)
            if (!file.exists()) {
                file.mkdirs()
            }
            val tempFile = File(dirPath + saveName)
            // use closes the stream even when compress or flush throws, and the catch below then
            // returns false.
            FileOutputStream(tempFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
            }
            // 通知图库更新
            val uri = Uri.parse("file://$dirPath$saveName")
            // The media scanner broadcast carries a file URI for the new image so that gallery
            // apps can index it.
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            return true

        } catch (e: Exception) {
            // Any exception, such as a missing permission or a full disk, is printed and reported
            // as false rather than thrown.
            e.printStackTrace()
            return false
        }

    }

    companion object {

        /**
         * These keys are shared by makeIntent, the lazy properties and onActivityResult, so all of
         * them must use the same strings.
         */
        private val EXTRA_EIMAGE_LIST = "extra_eimage_list"
        private val EXTRA_INT_SELECT_INDEX_INT = "extra_int_select_index_int"
        private val EXTRA_BOOLEAN_CAN_DELETE = "extra_boolean_can_delete"
        /**
         * Used when a caller of the fragment or activity variants gives no request code.
         */
        private val DEF_REQUEST_CODE = 68

        /**
         * An empty list returns at once and nothing is launched. The result comes back to the
         * fragment under the given request code.
         */
        @JvmStatic
        @JvmOverloads
        fun start(fragment: Fragment,
                  imageData: List<EImage>,
                  selectIndex: Int = 0,
                  canDelete: Boolean = false,
                  requestCode: Int = DEF_REQUEST_CODE) {
            if (imageData.isEmpty()) {
                return
            }

            fragment.startActivityForResult(makeIntent(fragment.context, imageData, selectIndex, canDelete), requestCode)
        }

        /**
         * Works like the fragment variant, but the result goes to the activity.
         */
        @JvmStatic
        @JvmOverloads
        fun start(activity: Activity,
                  imageData: List<EImage>,
                  selectIndex: Int = 0,
                  canDelete: Boolean = false,
                  requestCode: Int = DEF_REQUEST_CODE) {

            if (imageData.isEmpty()) {
                return
            }

            activity.startActivityForResult(makeIntent(activity, imageData, selectIndex, canDelete), requestCode)
        }

        /**
         * Launches with no request code and deletion turned off, because no caller could receive
         * an edited list.
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, imageData: List<EImage>, selectIndex: Int = 0) {

            if (imageData.isEmpty()) {
                return
            }

            context.startActivity(makeIntent(context, imageData, selectIndex, false))
        }

        /**
         * A null intent and a missing extra both give an empty list, which looks the same as the
         * case where every image was deleted.
         */
        @JvmStatic
        fun onActivityResult(data: Intent?): List<EImage> {
            if (data == null) {
                return arrayListOf()
            }
            return data.getStringExtra(EXTRA_EIMAGE_LIST)?.let { it.toJsonArray(EImage::class.java) }
                    ?: arrayListOf()
        }

        /**
         * The list travels as a JSON string under one extra. The index and delete flag are stored
         * as plain values.
         */
        private fun makeIntent(context: Context?, imageData: List<EImage>, selectIndex: Int, canDelete: Boolean): Intent {
            val intent = Intent(context, ImagePreviewActivity::class.java)
            intent.putExtra(EXTRA_EIMAGE_LIST, imageData.toJson())
            intent.putExtra(EXTRA_INT_SELECT_INDEX_INT, selectIndex)
            intent.putExtra(EXTRA_BOOLEAN_CAN_DELETE, canDelete)
            return intent
        }
    }
}
