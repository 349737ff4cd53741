// Stand-in for android-transcoder's OutputFormatUnavailableException (net.ypresto.androidtranscoder,
// not served by any registry): thrown by a MediaFormatStrategy that cannot make an output format
// for the input.
package net.ypresto.androidtranscoder.format;

public class OutputFormatUnavailableException extends RuntimeException {
    public OutputFormatUnavailableException(String detailMessage) {
        super(detailMessage);
    }
}
