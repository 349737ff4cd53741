/*
 * Carries one content result: a request code and, when built with the second constructor, a
 * ContentsLoadData and an untyped payload.
 */
package net.sytador.common.shopping.search;

import net.sytador.qlibrary.contents.ContentsLoadData;

public class ContentsObserveData {
    private int requestCode;

    private ContentsLoadData contentsLoadData;
    private Object contentsData;


    /**
     * getDataInfo and getData return null for objects built with this constructor.
     */
    public ContentsObserveData(int requestcode) {
        this.requestCode = requestcode;
    }

    public ContentsObserveData(int requestcode, ContentsLoadData contentsLoadData, Object data) {
        this.requestCode = requestcode;

        this.contentsLoadData = contentsLoadData;
        this.contentsData = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ContentsLoadData getDataInfo() {
        return contentsLoadData;
    }

    public Object getData() {
        return contentsData;
    }
}
