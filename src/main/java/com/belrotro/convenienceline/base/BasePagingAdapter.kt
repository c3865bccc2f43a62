/*
 * Paging-library counterpart of BaseAdapter: items come from PagingData and are compared through
 * the supplied DiffUtil callback. Rows use one subclass layout and a shared click listener. The
 * adapter holds the host RecyclerView's Context only while attached, and rows are bound only while
 * it is set. Null placeholder items are skipped both when binding and when clicking.
 */
package com.belrotro.convenienceline.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

abstract class BasePagingAdapter<T : Any>(diffCallback: DiffUtil.ItemCallback<T>) :
    PagingDataAdapter<T, BasePagingAdapter.MyViewHolder>(diffCallback) {

    var mContext: Context? = null
    private var inflate: LayoutInflater? = null
    private var onItemClickListener: OnItemClickListener<T>? = null

    abstract val layoutId: Int

    abstract fun onBindView(itemView: View, position: Int, data: T)


    override fun onBindViewHolder(
        holder: MyViewHolder,
        position: Int,
    ) {
        holder.itemView.tag = position
        // Binding is skipped while detached (mContext null) or when getItem returns a null
        // placeholder. getItem also reports the accessed position to the pager, which can start
        // loading more items.
        if (mContext != null) {
            getItem(position)?.let { onBindView(holder.itemView, position, it) }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): MyViewHolder {
        if (inflate == null) {
            inflate = LayoutInflater.from(parent.context)
        }
        val itemView: View = inflate!!.inflate(layoutId, parent, false)
        itemView.setOnClickListener(onItemClick)
        return MyViewHolder(itemView)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mContext = recyclerView.context
        // Rebuilt from the attach Context, replacing any inflater that onCreateViewHolder created
        // earlier.
        inflate = LayoutInflater.from(mContext)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Cleared on detach so the adapter does not hold the old RecyclerView's Context; attaching
        // again sets both once more.
        mContext = null
        inflate = null
    }

    private val onItemClick = View.OnClickListener { v ->
        val pos = v.tag as Int
        if (onItemClickListener != null) {
            // The position comes from the row's tag; a null placeholder item swallows the click.
            getItem(pos)?.let { onItemClickListener!!.onItemClick(this@BasePagingAdapter, pos, it) }
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        onItemClickListener = listener
    }

    interface OnItemClickListener<D> {
        fun onItemClick(adapter: BasePagingAdapter<*>, position: Int, data: D)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
