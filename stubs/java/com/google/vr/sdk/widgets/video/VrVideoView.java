// Plain stand-in for the Google VR SDK's VrVideoView (not served; the VR renderer is not rebuilt).
// It draws and decodes nothing: loadVideo reads the HLS playlist for the duration only, and
// "playing" advances the position with the clock, calling the listener as VRPlayerActivity expects.
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class VrVideoView extends View {

    public static class Options {
        public static final int FORMAT_HLS = 2;
        public static final int TYPE_MONO = 1;

        public int inputFormat;
        public int inputType;
    }

    public static class DisplayMode {
        public static final int FULLSCREEN_STEREO = 3;
    }

    private static final long FRAME_MS = 33;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private VrVideoEventListener mListener = new VrVideoEventListener();
    private int mDisplayMode;
    private boolean mLoaded;
    private boolean mPlaying;
    private boolean mRendering = true;
    private long mDuration;
    private long mPosition;
    private long mLastTick;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            advance();
            mListener.onNewFrame();
            if (mPosition >= mDuration) {
                mPlaying = false;
                mListener.onCompletion();
            } else {
                mHandler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> mListener.onClick());
    }

    public void setEventListener(VrVideoEventListener listener) {
        mListener = listener;
    }

    // No buttons or transition view are drawn by the stand-in.
    public void setInfoButtonEnabled(boolean enabled) {
    }

    public void setStereoModeButtonEnabled(boolean enabled) {
    }

    public void setFullscreenButtonEnabled(boolean enabled) {
    }

    public void setTransitionViewEnabled(boolean enabled) {
    }

    public void setDisplayMode(int mode) {
        if (mode != mDisplayMode) {
            mDisplayMode = mode;
            mListener.onDisplayModeChanged(mode);
        }
    }

    // Runs on the caller's background thread; the result is posted to the main thread. The
    // throws clause is the caller's contract: read failures are reported through onLoadError.
    public void loadVideo(Uri uri, Options options) throws IOException {
        final long duration;
        try {
            duration = playlistMillis(new URL(uri.toString()));
        } catch (IOException e) {
            mHandler.post(() -> mListener.onLoadError(e.toString()));
            return;
        }
        mHandler.post(() -> {
            mDuration = duration;
            mPosition = 0;
            mLoaded = true;
            schedule();
            mListener.onLoadSuccess();
        });
    }

    // The sum of a media playlist's #EXTINF durations; a master playlist is followed to its first variant.
    private static long playlistMillis(URL url) throws IOException {
        // Nothing is decoded, unlike the SDK's view: the duration is only the sum of the #EXTINF
        // values, so lines of 10.0 and 4.5 give 14500 ms. A playlist with none gives 0, and then
        // the first tick after playVideo reports completion.
        double seconds = 0;
        boolean variant = false;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.startsWith("#EXTINF:")) {
                    int comma = line.indexOf(',');
                    seconds += Double.parseDouble(line.substring(8, comma < 0 ? line.length() : comma));
                } else if (line.startsWith("#EXT-X-STREAM-INF")) {
                    variant = true;
                } else if (variant && !line.isEmpty() && !line.startsWith("#")) {
                    return playlistMillis(new URL(url, line));
                }
            }
        }
        return (long) (seconds * 1000);
    }

    public void playVideo() {
        mPlaying = true;
        schedule();
    }

    public void pauseVideo() {
        advance();
        mPlaying = false;
        schedule();
    }

    public void pauseRendering() {
        advance();
        mRendering = false;
        schedule();
    }

    public void resumeRendering() {
        mRendering = true;
        schedule();
    }

    public void shutdown() {
        mHandler.removeCallbacksAndMessages(null);
        mLoaded = false;
        mPlaying = false;
        mListener = new VrVideoEventListener();
    }

    public void seekTo(long positionMs) {
        advance();
        mPosition = positionMs;
    }

    public long getCurrentPosition() {
        advance();
        return mPosition;
    }

    public long getDuration() {
        return mDuration;
    }

    private boolean running() {
        return mLoaded && mPlaying && mRendering;
    }

    /**
     * Unlike the SDK's view, the position follows the clock. It grows by the uptime since the last
     * advance or schedule, but only while loaded, playing and rendering, and it stops at the
     * duration. For example, 500 ms of play from 1000 gives 1500.
     */
    private void advance() {
        long now = SystemClock.uptimeMillis();
        if (running())
            mPosition = Math.min(mDuration, mPosition + now - mLastTick);
        mLastTick = now;
    }

    private void schedule() {
        mHandler.removeCallbacks(mTick);
        mLastTick = SystemClock.uptimeMillis();
        if (running())
            mHandler.postDelayed(mTick, FRAME_MS);
    }
}
