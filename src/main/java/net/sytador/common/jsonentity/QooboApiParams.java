/*
 * Holds the request values for one connection: a type, keyword, gdNo and two referer values,
 * replaced in place through the setters.
 */
package net.sytador.common.jsonentity;

/**
 * qooBee connection type string
 */
public class QooboApiParams {
    /**
     * The no-argument constructor sets TYPE_PERSONAL; other paths store whatever string they
     * receive.
     */
    private String type;
    private String keyword;
    private String gdNo;
    private String refererPageNo = "";
    private String refererValue = "";

    public static final String TYPE_PERSONAL = "PERSONAL";
    public static final String TYPE_BESTSELLERS = "BESTSELLERS";
    public static final String TYPE_KEYWORD = "KEYWORD";
    public static final String TYPE_GOODS = "GOODS";


    /**
     * Defaults to the personal type with every string empty, so no getter returns null on a fresh
     * object.
     */
    public QooboApiParams() {
        type = TYPE_PERSONAL;
        keyword = "";
        gdNo = "";
        refererPageNo = "";
        refererValue = "";
    }


    /**
     * Referer values are not passed here and stay at the empty strings from their field
     * initializers.
     */
    public QooboApiParams(String type, String keyword, String gdNo) {
        this.type = type;
        this.keyword = keyword;
        this.gdNo = gdNo;
    }

    public void setApiParams(String type, String keyword, String gdNo, String refererPageNo, String refererValue) {
        this.type = type;
        this.keyword = keyword;
        this.gdNo = gdNo;
        this.refererPageNo = refererPageNo;
        this.refererValue = refererValue;
    }

    /**
     * Changes only the referer pair and keeps the type, keyword and gdNo set earlier.
     */
    public void setApiParams(String refererPageNo, String refererValue) {
        this.refererPageNo = refererPageNo;
        this.refererValue = refererValue;
    }

    public String getType() {
        return type;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getGdNo() {
        return gdNo;
    }

    public String getRefererPageNo() {
        return refererPageNo;
    }

    public String getRefererValue() {
        return refererValue;
    }
}
