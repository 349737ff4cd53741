package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * Best sellers shown with a search result.
 */
public class SearchBestSellerItems extends ArrayList<SytadorSearchAPIResult> {
}
