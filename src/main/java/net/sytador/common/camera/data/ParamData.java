/*
 * Immutable key and value pair that stores the value as a string; the long constructor converts
 * with String.valueOf, so 1024 becomes "1024".
 */
package net.sytador.common.camera.data;

public class ParamData {

    public ParamData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public ParamData(String key, long value) {
        this.key = key;
        this.value = String.valueOf(value);
    }

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
