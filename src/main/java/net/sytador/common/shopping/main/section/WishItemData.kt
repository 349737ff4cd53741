/*
 * Pairs a gdNo with an auctionNo, both non-null strings.
 */
package net.sytador.common.shopping.main.section

class WishItemData {
    var gdNo: String = ""
    var auctionNo: String = ""

    constructor(gdNo: String, auctionNo: String) {
        this.gdNo = gdNo
        this.auctionNo = auctionNo
    }
}
