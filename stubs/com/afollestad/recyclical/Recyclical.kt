// Stand-in for the recyclical library (com.afollestad.recyclical), which no registry here serves:
// RecyclerView.setup builds a plain adapter over a DataSource with one kind of row.
package com.afollestad.recyclical

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.recyclical.datasource.DataSource

class RecyclicalSetup internal constructor() {
    internal var source: DataSource<*>? = null
    internal var manager: RecyclerView.LayoutManager? = null
    internal var definition: ItemDefinition<*, *>? = null

    fun withDataSource(dataSource: DataSource<*>) {
        source = dataSource
    }

    fun withLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        manager = layoutManager
    }
}

class ItemDefinition<IT, VH : RecyclerView.ViewHolder> internal constructor(internal val layoutRes: Int) {
    internal lateinit var creator: (View) -> VH
    internal lateinit var binder: VH.(Int, IT) -> Unit
    internal var clickView: ((VH) -> View)? = null
    internal var clickBlock: (ClickScope<IT>.(Int, View) -> Unit)? = null

    fun onBind(creator: (View) -> VH, block: VH.(index: Int, item: IT) -> Unit) {
        this.creator = creator
        binder = block
    }
}

/** What a click block sees: the item of the clicked row. */
class ClickScope<IT>(val item: IT)

fun <IT, VH : RecyclerView.ViewHolder> RecyclicalSetup.withItem(layoutRes: Int, block: ItemDefinition<IT, VH>.() -> Unit) {
    /**
     * A second withItem call replaces the first here, so only one kind of row is kept; recyclical
     * itself keeps a separate definition for each item class.
     */
    definition = ItemDefinition<IT, VH>(layoutRes).apply(block)
}

fun <IT, VH : RecyclerView.ViewHolder> ItemDefinition<IT, VH>.onChildViewClick(
    view: (VH) -> View,
    block: ClickScope<IT>.(index: Int, view: View) -> Unit
) {
    clickView = view
    clickBlock = block
}

@Suppress("UNCHECKED_CAST")
fun RecyclerView.setup(block: RecyclicalSetup.() -> Unit) {
    val setup = RecyclicalSetup().apply(block)
    layoutManager = setup.manager
    adapter = Adapter(setup.source as DataSource<Any?>, setup.definition as ItemDefinition<Any?, RecyclerView.ViewHolder>)
}

private class Adapter<IT, VH : RecyclerView.ViewHolder>(
    private val dataSource: DataSource<IT>,
    private val definition: ItemDefinition<IT, VH>
) : RecyclerView.Adapter<VH>() {

    init {
        dataSource.adapter = this
    }

    override fun getItemCount() = dataSource.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val holder = definition.creator(LayoutInflater.from(parent.context).inflate(definition.layoutRes, parent, false))
        definition.clickView?.invoke(holder)?.setOnClickListener { view ->
            val index = holder.bindingAdapterPosition
            ClickScope(dataSource[index]).(definition.clickBlock!!)(index, view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        definition.binder(holder, position, dataSource[position])
    }
}
