package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * Recommended goods of the recommend layer.
 */
public class QooboBestSellerGoodsList extends ArrayList<QooboSytadorSearchAPIResult> {
}
