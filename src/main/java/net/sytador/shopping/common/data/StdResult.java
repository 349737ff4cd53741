/*
 * Maps a response's ResultCode and ResultMsg elements through Simple XML; strict=false skips any
 * other elements, and because neither element is required, a missing code reads as 0 and a missing
 * message as null.
 */
package net.sytador.shopping.common.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class StdResult {
    /**
     * 일반적 결과값
     */
    @Element(name = "ResultCode", required = false)
    private int resultCode;

    /**
     * 일반적 결과 메세지
     */
    @Element(name = "ResultMsg", required = false)
    private String resultMsg;

    /**
     * 일반적 결과값
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * 일반적 결과 메세지
     */
    public String getResultMsg() {
        return resultMsg;
    }

}
