package net.sytador.qlibrary;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Base of the app resource info read from the contents (ContentsAppInfo). The library's web
 * screens take the app resource through this type; the app's own entity extends it.
 */
public abstract class ContentsAppResource {

    @SerializedName("pageLogPattern")
    private PageLogPattern pageLogPattern;

    /**
     * Which pages are written to the page log. Null when the contents carry no patterns.
     */
    public PageLogPattern getPageLogPattern() {
        return pageLogPattern;
    }

    /**
     * Path patterns of the pages that are (valid) and are not (invalid) written to the page log.
     * A valid match wins over an invalid one.
     */
    public static class PageLogPattern {
        @SerializedName("validLogPattern")
        private List<String> validLogPattern;
        @SerializedName("invalidLogPattern")
        private List<String> invalidLogPattern;

        public List<String> getValidLogPattern() {
            return validLogPattern;
        }

        public List<String> getInvalidLogPattern() {
            return invalidLogPattern;
        }
    }
}
