package net.sytador.common.utils;

import android.view.View;

/**
 * A screen that can be written to the page log: its uri, the view captured as its screenshot and
 * its title.
 */
public interface PageWritable {

    String getPageUri();

    View getPageContainer();

    String getPageTitle();
}
