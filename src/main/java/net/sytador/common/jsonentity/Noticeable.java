package net.sytador.common.jsonentity;

/**
 * A network response that may carry a service notice (PMNoticeInfo) beside its data. A response
 * with a notice is not shown as data; the notice is handled instead.
 */
public interface Noticeable {

    boolean isExistNotice();

    SytadorShoppingAppInformation getAppInfo();
}
