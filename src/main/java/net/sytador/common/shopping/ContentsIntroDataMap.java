package net.sytador.common.shopping;

import java.util.HashMap;

import net.sytador.common.jsonentity.IntroImageItem;

/**
 * The intro banner contents: one banner per key (a site or ship-to code).
 */
public class ContentsIntroDataMap extends HashMap<String, IntroImageItem> {
}
