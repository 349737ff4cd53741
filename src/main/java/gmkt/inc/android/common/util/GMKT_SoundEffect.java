package gmkt.inc.android.common.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * 사운드 효과를 재생한다.
 *
 */
public class GMKT_SoundEffect
{
    private SoundPool mSoundPool;
    private AudioManager  mAudioManager;
    // Maps to store the actual ids of the loaded sounds
    private HashMap<String, Integer> mSoundPoolMap;

    private Context mContext;

    public GMKT_SoundEffect(Context context)
    {
        initSounds(context);
    }

    private void initSounds(Context theContext)
    {
        mContext = theContext;
        // At most 4 sounds play at once on the music stream; the 0 is the sample-rate quality
        // argument.
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        mSoundPoolMap = new HashMap<String, Integer>();
        mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    // Add sounds to the pool
    public void addSound(String strSoundName, int iSoundResID)
    {
        // We want to store the actual id to play it later, so we use a hashmap
        mSoundPoolMap.put(strSoundName, mSoundPool.load(mContext, iSoundResID, 1));
    }

    // Play the sound in the hashmap. The sound must have been added before.
    public void playSound(String strSoundName)
    {
        // Figure out the volume related to the applications volume
        float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Volume follows the device music level, e.g. level 7 of max 15 plays at about 0.47. The
        // name must have been added first: an unknown name unboxes null and throws
        // NullPointerException. Loading is asynchronous, so playing right after addSound may be
        // silent.
        float volume = streamVolumeCurrent / streamVolumeMax;

        // play(int id, float leftVolume, float rightVolume, int priority, int
        // loop, float rate)
        mSoundPool.play(mSoundPoolMap.get(strSoundName), volume, volume, 1, 0, 1f);
    }

    // Play a looping sound
    public void playLoopedSound(String strSoundName)
    {
        // Same volume scaling as playSound; the play call below passes loop -1, which repeats
        // until the stream is stopped.
        float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = streamVolumeCurrent / streamVolumeMax;

        // play(int id, float leftVolume, float rightVolume, int priority, int
        // loop, float rate)
        mSoundPool.play(mSoundPoolMap.get(strSoundName), volume, volume, 1, -1, 1f);
    }
}
