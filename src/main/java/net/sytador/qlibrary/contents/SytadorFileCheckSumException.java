package net.sytador.qlibrary.contents;

/**
 * 내려받은 컨텐츠 파일의 체크섬이 서버가 알려준 값과 다름
 */
public class SytadorFileCheckSumException extends Exception {

    public SytadorFileCheckSumException(String message) {
        super(message);
    }
}
