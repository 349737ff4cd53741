/*
 * Mutable holder for the lounge content version, its content URL list and its ship-to value, all
 * of which start as empty values.
 */
package net.sytador.common.shopping.main.lounge;

import java.util.ArrayList;

public class LoungeViewData {

    String contentsVersion = "";
    ArrayList<String> contentsURl = new ArrayList<>();
    String contentsShipTo = "";

    public String getContentsVersion() {
        return contentsVersion;
    }

    public void setContentsVersion(String contentsVersion) {
        this.contentsVersion = contentsVersion;
    }

    public ArrayList<String> getContentsURl() {
        // A null list, for example one passed to setContentsURl, is replaced here by a new empty
        // list. The returned list is the live field, so additions through it are kept.
        if (contentsURl == null) {
            contentsURl = new ArrayList<>();
        }

        return contentsURl;
    }

    public void setContentsURl(ArrayList<String> contentsURl) {
        this.contentsURl = contentsURl;
    }

    public String getContentsShipTo() {
        return contentsShipTo;
    }

    public void setContentsShipTo(String shipTo) {
        this.contentsShipTo = shipTo;
    }
}
