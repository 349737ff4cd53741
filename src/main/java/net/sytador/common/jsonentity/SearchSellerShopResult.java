package net.sytador.common.jsonentity;

/**
 * A seller shop found for the keyword. The results carry the list, but no screen reads its
 * entries yet.
 */
public class SearchSellerShopResult {
}
