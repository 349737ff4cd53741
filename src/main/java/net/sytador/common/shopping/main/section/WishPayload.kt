package net.sytador.common.shopping.main.section

/**
 * A row that redraws its wish state from a partial-bind payload instead of a full bind.
 */
interface WishPayload {
    fun onWishChanged(wishItem: WishItemData?)
}
