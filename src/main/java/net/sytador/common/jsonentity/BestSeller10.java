package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * The ten best sellers shown in the search results.
 */
public class BestSeller10 extends ArrayList<SytadorSearchAPIResult> {
}
