// Stand-in for the recyclical library (com.afollestad.recyclical), which no registry here serves:
// the list of items behind a RecyclerView set up with it.
package com.afollestad.recyclical.datasource

import androidx.recyclerview.widget.RecyclerView

class DataSource<T>(private val items: MutableList<T>) {
    internal var adapter: RecyclerView.Adapter<*>? = null

    val size get() = items.size

    operator fun get(index: Int) = items[index]

    fun addAll(newItems: List<T>) {
        items.addAll(newItems)
        adapter?.notifyItemRangeInserted(items.size - newItems.size, newItems.size)
    }

    fun clear() {
        items.clear()
        adapter?.notifyDataSetChanged()
    }

    fun invalidateAt(index: Int) {
        adapter?.notifyItemChanged(index)
    }

    fun invalidateAll() {
        adapter?.notifyDataSetChanged()
    }
}

fun <T> dataSourceTypedOf(items: MutableList<T>) = DataSource(items)
