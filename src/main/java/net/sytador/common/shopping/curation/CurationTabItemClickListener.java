package net.sytador.common.shopping.curation;

/**
 * A tap on a tab of a curation menu, with the tab's id.
 */
public interface CurationTabItemClickListener {
    void onClick(String tabId);
}
