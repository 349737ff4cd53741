package net.sytador.common.shopping.qbox.holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * A plain holder with no binding logic of its own.
 */
class QboxViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
