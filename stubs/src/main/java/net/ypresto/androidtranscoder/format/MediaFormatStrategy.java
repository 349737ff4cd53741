// Stand-in for android-transcoder's MediaFormatStrategy (net.ypresto.androidtranscoder, not served
// by any registry): chooses the output formats of a transcode; null keeps a track as it is.
package net.ypresto.androidtranscoder.format;

import android.media.MediaFormat;

public interface MediaFormatStrategy {
    MediaFormat createVideoOutputFormat(MediaFormat inputFormat);

    MediaFormat createAudioOutputFormat(MediaFormat inputFormat);
}
