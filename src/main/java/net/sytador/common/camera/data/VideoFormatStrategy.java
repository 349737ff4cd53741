/*
 * Transcoding output format for the ypresto android transcoder. A resolution label picks the
 * target size and video bitrate; then, for each input, the video is refused if it is not exactly
 * 16:9, passed through if it is already small enough, or re-encoded to H.264 at the target size.
 * Audio is always re-encoded to mono AAC at 128 kbps, keeping the input sample rate.
 */
package net.sytador.common.camera.data;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;

import net.ypresto.androidtranscoder.format.MediaFormatStrategy;
import net.ypresto.androidtranscoder.format.OutputFormatUnavailableException;

public class VideoFormatStrategy implements MediaFormatStrategy {

    private static final String TAG = "240pFormatStrategy";

    public static final int V1080_BITRATE = 5_000_000;
    public static final int V720_BITRATE = 2_600_000;
    public static final int V480_BITRATE = 1_300_000;
    public static final int V360_BITRATE = 1_000_000;
    public static final int V240_BITRATE = 600_000;

    public static final int AUDIO_BITRATE_AS_IS = -1;
    public static final int AUDIO_CHANNELS_AS_IS = -1;
    /**
     * 128 kbps audio bitrate; together with one channel it is fixed for every instance by the
     * constructor.
     */
    private static final int DEFAULT_BITRATE = 128 * 1000;
    private static final int DEFAULT_CHANNEL = 1;

    private final int mVideoBitrate;
    private final int mAudioBitrate;
    private final int mLongerLength;
    private final int mShorterLength;
    private final int mAudioChannels;

    public static VideoFormatStrategy getVideoFormatStrategy(String videoSize) {

        // Null, empty and unknown labels get 854x480 at 1.3 Mbps; matching ignores case, so "720P"
        // gives 1280x720 at 2.6 Mbps.
        VideoFormatStrategy strategy = new VideoFormatStrategy(854, 480, V480_BITRATE);
        if (!TextUtils.isEmpty(videoSize)) {
            if ("240p".equals(videoSize.toLowerCase())) {
                strategy = new VideoFormatStrategy(424, 240, V240_BITRATE);
            } else if ("360p".equals(videoSize.toLowerCase())) {
                strategy = new VideoFormatStrategy(640, 360, V360_BITRATE);
            } else if ("432p".equals(videoSize.toLowerCase())) {
                // The 432p case takes a literal bitrate instead of a named constant.
                strategy = new VideoFormatStrategy(768, 432, 1205862);
            } else if ("720p".equals(videoSize.toLowerCase())) {
                strategy = new VideoFormatStrategy(1280, 720, V720_BITRATE);
            } else if ("1080p".equals(videoSize.toLowerCase())) {
                strategy = new VideoFormatStrategy(1920, 1080, V1080_BITRATE);
            }
        }
        return strategy;
    }

    /**
     * Private, so instances come only from getVideoFormatStrategy.
     */
    private VideoFormatStrategy(int longerLength, int shorterLength, int videoBitrate) {
        mLongerLength = longerLength;
        mShorterLength = shorterLength;
        mVideoBitrate = videoBitrate;
        mAudioBitrate = DEFAULT_BITRATE;
        mAudioChannels = DEFAULT_CHANNEL;
    }

    @Override
    public MediaFormat createVideoOutputFormat(MediaFormat inputFormat) {
        final int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
        final int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);

        int longer, shorter, outWidth, outHeight;
        // Orientation is kept: landscape or square input gets the longer target side as width and
        // portrait input has it swapped, so with the default 1920x1080 becomes 854x480 and
        // 1080x1920 becomes 480x854.
        if (width >= height) {
            longer = width;
            shorter = height;
            outWidth = mLongerLength;
            outHeight = mShorterLength;
        } else {
            longer = height;
            shorter = width;
            outWidth = mShorterLength;
            outHeight = mLongerLength;
        }

        // Cross-multiplying tests 16:9 exactly with no floating point: 1920x1080 gives 17280 on
        // both sides and passes, while 1440x1080 fails and throws.
        if (longer * 9 != shorter * 16) {
            throw new OutputFormatUnavailableException("This video is not 16:9, and is not able to transcode. (" + width + "x" + height + ")");
        }

        // Null tells the transcoder to copy the video track unchanged; with the default target,
        // 640x360 passes through since 360 <= 480, while 1280x720 is re-encoded.
        if (shorter <= mShorterLength) {
            Log.d(TAG, "This video is less or equal to 720p, pass-through. (" + width + "x" + height + ")");
            return null;
        }

        // 30 fps with a keyframe every 3 seconds; the surface color format means frames are fed
        // through an input surface.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, outWidth, outHeight);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mVideoBitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        return format;
    }

    @Override
    public MediaFormat createAudioOutputFormat(MediaFormat inputFormat) {

        // Channel count is forced to 1 whatever the input has; only the sample rate is taken from
        // the input.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE), DEFAULT_CHANNEL);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mAudioBitrate); //DEFAULT_BITRATE
        return format;
    }
}
