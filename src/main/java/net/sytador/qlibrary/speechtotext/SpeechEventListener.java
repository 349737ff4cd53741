package net.sytador.qlibrary.speechtotext;

/**
 * One callback per recognition outcome, with one of the STATE values.
 */
public interface SpeechEventListener {

    /**
     * 음성인식 결과 SUCCESS를 반환할 때에만 text 유의미함.
     */
    void onResult(SpeechConstant.STATE state, String text);
}
