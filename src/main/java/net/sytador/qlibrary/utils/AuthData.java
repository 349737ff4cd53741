package net.sytador.qlibrary.utils;

/**
 * 생체 인증으로 보호하여 저장할 암호화 데이터
 */
public class AuthData {

    private final String ivSpec;
    private final String value;
    private final long time;

    /**
     * @param ivSpec 암호화에 사용한 IV
     * @param value  암호화된 값
     * @param time   저장 시각 (ms), 모르면 0
     */
    public AuthData(String ivSpec, String value, long time) {
        this.ivSpec = ivSpec;
        this.value = value;
        this.time = time;
    }

    public String getIvSpec() {
        return ivSpec;
    }

    public String getValue() {
        return value;
    }

    public long getTime() {
        return time;
    }
}
