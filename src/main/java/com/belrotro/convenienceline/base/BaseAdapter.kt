/*
 * RecyclerView adapter base that keeps items in one internal list, inflates a single
 * subclass-supplied layout for every row and leaves binding to onBindView. Each row stores its
 * position in the view tag at bind time. One shared click listener reads that tag back and reports
 * the item to the registered OnItemClickListener. setData replaces the list, addData appends to it
 * and clearData empties it, and each of them triggers a full refresh.
 */
package com.belrotro.convenienceline.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T> : RecyclerView.Adapter<BaseAdapter.MyVH>(){

    private var mData = ArrayList<T>()
    private var li: LayoutInflater? = null
    private var mOnItemClickListener: OnItemClickListener<T>? = null
    private var context: Context? = null

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun onBindView(view: View, position: Int, data: T)

    fun setData(data: ArrayList<T>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(data: ArrayList<T>) {
        mData.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * 清除数据
     */
    fun clearData() {
        mData.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns the live internal list, not a copy; changes made through it show only after a notify
     * call.
     */
    fun getData(): ArrayList<T> {
        return mData
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyVH {
        if (li == null) {
            li = LayoutInflater.from(parent.context)
        }

        val itemView = li!!.inflate(getLayoutId(), parent, false)
        // Every row shares one listener, which finds its item through the tag set in
        // onBindViewHolder.
        itemView.setOnClickListener(onItemClick)

        return MyVH(itemView)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: MyVH, position: Int) {
        holder.itemView.tag = position
        onBindView(holder.itemView, position, mData[position])
    }

    /**
     * A click made before any listener is set is ignored.
     */
    private val onItemClick = View.OnClickListener { v ->
        val pos = v.tag as Int
        if (mOnItemClickListener != null) {
            mOnItemClickListener!!.onItemClick(this@BaseAdapter, pos, mData[pos])
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        mOnItemClickListener = listener
    }

    interface OnItemClickListener<D> {
        fun onItemClick(adapter: BaseAdapter<*>, position: Int, data: D)
    }

    class MyVH(itemView: View) : RecyclerView.ViewHolder(itemView)
}
