/*
 * Title row holder typed for String data, adding nothing to its base class.
 */
package net.sytador.common.shopping.bestseller.holder

import android.view.View
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

class TitleViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<String>(itemView)
