package net.sytador.common.views;

import net.sytador.common.jsonentity.QooboApiParams;

/**
 * What the recommendation (Qoobo) lists need from the screen showing them: the request the list
 * was loaded with, the banner number to log taps under, and a way to close the screen after a
 * tap.
 */
public interface QooboListener {
    QooboApiParams getApiParam();

    String getBannerNo();

    void onDismiss();
}
