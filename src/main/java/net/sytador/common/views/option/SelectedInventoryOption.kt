package net.sytador.common.views.option

import net.sytador.common.jsonentity.common.OptionViewData

/**
 * One level of an inventory selection the page hands back to be shown again: the level, its name
 * and the chosen detail first in its detail list, the same fields as the option data the drawer
 * is built from.
 */
typealias SelectedInventoryOption = OptionViewData.OptionInitData
