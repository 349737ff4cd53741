/*
 * Shows one large-category row through data binding. The binding receives this holder and the
 * click listener once, at construction. Each bind stores the adapter position in an observable
 * field and then applies the item.
 */
package net.sytador.common.shopping.categorymap.holder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.ObservableField

import net.sytador.common.databinding.ItemCategoryLargeBinding
import net.sytador.common.shopping.categorymap.LargeClickListener
import net.sytador.common.shopping.categorymap.LargeInfo
import net.sytador.common.shopping.search.BaseViewHolder

class LargeHolder(private val mBinding: ItemCategoryLargeBinding,
                  listener: LargeClickListener) : BaseViewHolder<LargeInfo?>(mBinding.root) {

    /**
     * Because this is observable, anything bound to it re-reads the value when `set` is called. It
     * stays null until the first non-null bind.
     */
    private val adapterPosition = ObservableField<Int>()

    init {
        mBinding.holder = this
        mBinding.listener = listener
    }

    companion object {
        @JvmStatic
        fun newInstance(parent: ViewGroup, viewType: Int, listener: LargeClickListener): LargeHolder {
            val binding = ItemCategoryLargeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return LargeHolder(binding, listener)
        }
    }

    override fun bindData(info: LargeInfo?) {
        if (info == null) return
        // Records the position as of this bind. The field is only updated here, so it does not
        // follow later moves that happen without a rebind.
        adapterPosition.set(getAdapterPosition())
        mBinding.item = info
        mBinding.executePendingBindings()
    }

    /**
     * Returns the field itself, so observers see later `set` calls.
     */
    fun getObservableAdapterPosition(): ObservableField<Int> {
        return adapterPosition
    }
}
