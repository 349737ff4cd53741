/*
 * Plays the video whose path arrives in the "videoUri" extra in immersive full screen, with a
 * play/pause toggle, a cancel button and a send button that returns the same path with RESULT_OK.
 * The playback position lives in mPlayMesc: on the first prepare the video plays briefly and then
 * parks at 150 ms so a frame shows, and completion rewinds it to that point. onSaveInstanceState
 * pauses and stores the position and the playing state, onRestoreInstanceState reads them back,
 * and onPrepared then seeks there and resumes only if the video was playing.
 */
package net.sytador.common.camera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.databinding.DataBindingUtil;

import net.sytador.common.R;
import net.sytador.common.databinding.ActivityVideoPlayBinding;
import net.sytador.common.utils.LanguageContextWrapper;

public class VideoPlayActivity extends Activity implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * 150 ms serves both as the delay before the first pause and as the start position; a position
     * at or below it counts as not yet started.
     */
    private static final int PLAY_START_MESC = 150;
    private static final String PLAY_POSITION = "playPosition";
    private static final String PLAY_STATE = "playState";

    /**
     * Position in milliseconds where playback resumes; set on the first prepare, on pause, on
     * completion and on restore.
     */
    private int mPlayMesc;
    /**
     * Once true, onPrepared seeks to the stored position instead of replaying the opening 150 ms.
     */
    private boolean isRestored;
    /**
     * Set only from the saved state and cleared by pauseVideo; after a restore it tells onPrepared
     * whether to start playing again.
     */
    private boolean isVideoPlaying;

    private ActivityVideoPlayBinding mBinding;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_video_play);
        initView();
    }

    private void initView() {
        mBinding.videoView.requestFocus();
        mBinding.cancelBtn.setOnClickListener(this);
        mBinding.playBtn.setOnClickListener(this);
        mBinding.sendBtn.setOnClickListener(this);

        String videoUri = getIntent().getStringExtra("videoUri");
        // A missing or empty extra leaves the view without a source.
        if (!TextUtils.isEmpty(videoUri)) {
            mBinding.videoView.setVideoPath(videoUri);
        }
        mBinding.videoView.setOnCompletionListener(this);
        mBinding.videoView.setOnPreparedListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // System bars can come back when focus is lost, so the immersive flags are set again each
        // time the window regains focus.
        if (hasFocus) {
            setSystemUI();
        }
    }

    private void setSystemUI() {
        final Window window = getWindow();
        // Each flag is added only on the API level that introduced it; below Honeycomb nothing is
        // changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            View decorView = window.getDecorView();
            int flag = decorView.getSystemUiVisibility();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                flag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                flag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                flag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                flag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            decorView.setSystemUiVisibility(flag);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // First prepare: start, then pause after 150 ms and seek to 150 ms, so a real frame is
        // drawn in place of an empty view.
        if (!isRestored) {
            mBinding.videoView.start();
            mPlayMesc = PLAY_START_MESC;
            mBinding.videoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBinding.videoView.pause();
                    mBinding.videoView.seekTo(PLAY_START_MESC);
                }
            }, PLAY_START_MESC);
        } else {
            // After a restore the view seeks to the saved position and starts only if it was
            // playing when saved.
            mBinding.videoView.seekTo(mPlayMesc);
            if (isVideoPlaying) {
                startVideo();
            }
        }
    }


    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Rewinds to the start position and shows the play icon, so the next press plays again
        // from 150 ms.
        mPlayMesc = PLAY_START_MESC;
        mBinding.videoView.seekTo(PLAY_START_MESC);
        mBinding.playBtn.setImageResource(R.drawable.btn_qsquare_video_play);
    }

    @Override
    public void onClick(View view) {
        if (view == mBinding.cancelBtn) {
            onBackPressed();
        } else if (view == mBinding.sendBtn) {
            // Returns the same extra the activity was started with.
            String videoUri = getIntent().getStringExtra("videoUri");
            Intent intent = new Intent();
            intent.putExtra("videoUri", videoUri);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (view == mBinding.playBtn) {
            // The toggle follows the view's real playing state rather than a field.
            if (!mBinding.videoView.isPlaying()) {
                startVideo();
            } else {
                pauseVideo();
            }
        }
    }

    private void startVideo() {
        // Seeks only when the view is not already at the stored position, for example after a
        // pause at 4000 ms followed by a seek elsewhere.
        if (mPlayMesc != mBinding.videoView.getCurrentPosition()) {
            mBinding.videoView.seekTo(mPlayMesc);
        }
        mBinding.videoView.start();
        mBinding.playBtn.setImageResource(R.drawable.btn_qsquare_video_stop);
    }

    private void pauseVideo() {
        mBinding.videoView.pause();
        // Remembers where playback stopped so startVideo and onSaveInstanceState can resume from
        // there.
        mPlayMesc = mBinding.videoView.getCurrentPosition();
        mBinding.playBtn.setImageResource(R.drawable.btn_qsquare_video_play);
        isVideoPlaying = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stays true once set; it turns true when the position is past 150 ms, for example after a
        // pause at 4000 ms, so a later onPrepared seeks back instead of replaying the opening.
        if (!isRestored) {
            isRestored = mPlayMesc > PLAY_START_MESC;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The playing state is read before pausing, because pauseVideo stores the current position
        // in mPlayMesc and clears isVideoPlaying.
        boolean isVideoPlay = mBinding.videoView.isPlaying();
        if (isVideoPlay) {
            pauseVideo();
        }
        outState.putInt(PLAY_POSITION, mPlayMesc);
        outState.putBoolean(PLAY_STATE, isVideoPlay);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // These fields are read later in onPrepared once the video is prepared again.
        isRestored = savedInstanceState != null;
        if (isRestored) {
            mPlayMesc = savedInstanceState.getInt(PLAY_POSITION);
            isVideoPlaying = savedInstanceState.getBoolean(PLAY_STATE);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mBinding.videoView.destroyDrawingCache();
        finish();
    }
}
