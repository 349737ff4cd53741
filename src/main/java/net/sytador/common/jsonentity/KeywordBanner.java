package net.sytador.common.jsonentity;

/**
 * A keyword advertisement of the search box: the text shown, where it leads and its kind.
 */
public interface KeywordBanner {

    String getTitle();

    String getLink();

    String getType();

    boolean canShow();
}
