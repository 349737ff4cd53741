package net.sytador.common.shopping.sidemenu.holder

import android.view.View


/**
 * The category row of the Q-Square side menu: a tap closes the drawer and opens the category
 * map, like the "all categories" row.
 */
abstract class QsquareSideMenuCategoryHolder(itemView: View) : AllCategoryTextHolder(itemView)
