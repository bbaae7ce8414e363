/*
 * Base RecyclerView adapter where a subclass supplies the item layout ID and fills each row. For
 * every holder it inflates that layout. On each bind it passes the list element at that position
 * to bindData, then attaches click and long-click listeners that forward to the optional callback.
 * The list is held by reference, and the item count always reads its current size.
 */
package com.base.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.base.extends_.inflate

abstract class BaseAdapter<T>(var listAdapter: List<T>,var callback: OnItemListener? = null): RecyclerView.Adapter<BaseAdapter.BaseHolder>(){

    abstract fun getLayoutID(): Int
   abstract fun bindData(v: View,t:T,position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
       return  BaseHolder(parent.inflate(getLayoutID()))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        val v = holder.itemView
        bindData(v, listAdapter[position],position)
        v.run {
            bindListener(holder)
        }
    }
    /**
     * Open so subclasses can replace it. Each bind installs new listeners, which replace the ones
     * set on that recycled view before.
     */
    open fun bindListener(holder: BaseHolder) {


        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The position is read when the click happens, not captured at bind time, so it
                // follows later moves. RecyclerView reports NO_POSITION (-1) for a holder whose
                // item is being removed.
                callback?.onItemClick(v!!, holder.adapterPosition)
            }
        })

        holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                callback?.onItemLongClick(v!!, holder.adapterPosition)
                // Consumed, so Android does not also fire the click when the finger is lifted.
                return true
            }
        })
    }


    class BaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemListener {
        fun onItemClick(view: View, position: Int)
        /**
         * The empty default lets implementers handle only plain clicks.
         */
        fun onItemLongClick(view: View, position: Int) {}
    }

    fun getItemAtPosition(position: Int): T {
        return listAdapter[position]
    }

    override fun getItemCount(): Int  = listAdapter.size

}
