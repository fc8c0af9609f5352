/*
 * Combines a RecyclerView, an IndexBar and a SuspensionDecoration in one FrameLayout to show a
 * list of BaseIndexPinyinBean items with a side index bar and sticky headers. The constructor
 * inflates the layout first. Only then does initView give the list's LinearLayoutManager to both
 * the RecyclerView and the IndexBar, so the bar can move the list. Call setAdapter before
 * setNewData or getData. setNewData passes one list to the adapter, the index bar and the
 * decoration, and both data methods skip the adapter while it is null.
 */
package com.zalravo.comm.widget.indexlistview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zalravo.comm.widget.R
import com.zalravo.comm.widget.indexbar.bean.BaseIndexPinyinBean
import com.zalravo.comm.widget.indexbar.widget.IndexBar
import com.zalravo.comm.widget.itemdecoration.suspension.SuspensionDecoration
import com.zalravo.comm.widget.pulltorefresh.CommEmptyView

class IndexListView<T : BaseIndexPinyinBean> : FrameLayout {

    /**
     * Looked up lazily on first use, which must come after the inflate in the constructor, because
     * these views exist only once the layout is attached.
     */
    val recyclerView: RecyclerView by lazy {
        findViewById(R.id.list_index_widget)
    }

    val indexBar: IndexBar by lazy {
        findViewById(R.id.index_bar)
    }

    /**
     * Created once on first use and kept, so setNewData feeds the same decoration instance that
     * initView added to the RecyclerView.
     */
    private val mDecoration: SuspensionDecoration by lazy {
        SuspensionDecoration(context, null)
    }

    private var adapter: BaseQuickAdapter<T, BaseViewHolder>? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttrs(attrs)
        View.inflate(getContext(), R.layout.base_widget_index_list_view, this)
        initView()
    }

    private fun initView() {

        recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(mDecoration) //设置吸顶Decoration

        //indexbar初始化
        indexBar.setNeedRealIndex(false).setmLayoutManager(layoutManager) //设置RecyclerView的LayoutManager

    }

    /**
     * The adapter is kept in a field because setNewData and getData both go through it, and it
     * also gets an empty view built from fixed drawable and string resources.
     */
    fun setAdapter(baseQuickAdapter: BaseQuickAdapter<T, BaseViewHolder>) {

        adapter = baseQuickAdapter

        adapter!!.openLoadAnimation()

        val view = CommEmptyView.creator(
            getContext(),
            R.drawable.base_list_empty_ic_def,
            R.string.base_recycler_empty_hint_no_friend
        )

        adapter?.setEmptyView(view)

        recyclerView.adapter = adapter

    }

    fun addOnItemTouchListener(onItemListener: OnItemClickListener) {
        recyclerView.addOnItemTouchListener(onItemListener)
    }

    fun setNewData(data: List<T>?) {
        adapter?.setNewData(data)

        indexBar.setmSourceDatas(data).invalidate()
        mDecoration.setmDatas(data)

        // The bar is hidden for a null or empty list, so no index letters show over the adapter's
        // empty view.
        if (data.isNullOrEmpty()) {
            indexBar.visibility = GONE
        } else {
            indexBar.visibility = VISIBLE
        }
    }

    fun getData(): MutableList<T>? {
        return adapter?.data
    }

    private fun initAttrs(attrs: AttributeSet?) {
    }


}
