package net.sytador.common.jsonentity;

import net.sytador.common.shopping.main.MainDatable;

/**
 * Emitted in place of the main banner data when the banner contents did not arrive in time. It
 * carries no banner, so the feed keeps the banners it has.
 */
public class MainBannerItemData implements MainDatable {
}
