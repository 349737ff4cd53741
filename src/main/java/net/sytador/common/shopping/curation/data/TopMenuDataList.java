package net.sytador.common.shopping.curation.data;

import java.util.ArrayList;

/**
 * The Shopping Talk menu contents; the screen shows the first menu.
 */
public class TopMenuDataList extends ArrayList<TopMenuData> {
}
