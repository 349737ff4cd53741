package net.sytador.qlibrary.nfc.data;

/**
 * NFC 읽기 결과 (Gson 으로 직렬화하여 웹에 전달)
 */
public class ReturnData {

    // 읽은 데이터
    public String data;
    // Qoo10NFC.CHECK_*_CODE
    public String returnCode;
    public String message;
}
