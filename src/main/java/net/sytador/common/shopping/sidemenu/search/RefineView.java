package net.sytador.common.shopping.sidemenu.search;

/**
 * Holds the listener of the search side menu's refine and deal rows.
 */
public class RefineView {

    /**
     * The refine listener of the category side menu (reFine: a keyword added to the current one, a
     * delivery filter and a price range), plus imageSearch, which starts an image search.
     */
    public interface RefineListener extends net.sytador.common.shopping.sidemenu.RefineView.RefineListener {
        void imageSearch();
    }
}
