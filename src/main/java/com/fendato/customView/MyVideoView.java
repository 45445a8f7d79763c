/*
 * Plays one video URI through a MediaPlayer drawn onto this TextureView and reports progress to a
 * PlaybackStateListener as integer codes: 1 when opening, 2 when prepared, 3 on start, 5 on
 * completion, stop or detach, and -1 on error. Opening needs both a Surface, made when the texture
 * becomes available, and a URI from setVideoURI, and whichever arrives second triggers openVideo.
 * The buffering listener, looping flag and state listener are read at open time, so they must be
 * set beforehand, and the state listener is called without a null check. Video size callbacks feed
 * onMeasure, which sizes the view to the video's aspect ratio.
 */
package com.fendato.customView;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.io.IOException;

public class MyVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnErrorListener {

    /**
     * Attached to each new player in openVideo, so changing it later affects only the next open.
     */
    public MediaPlayer.OnBufferingUpdateListener bufferingListener;
    /**
     * Copied to the player in openVideo, so setting it after an open has no effect until the video
     * is reopened.
     */
    public boolean looping = false;
    public MediaPlayer mediaPlayer;
    /**
     * Receives every state code; none of the calls that use it check for null.
     */
    public PlaybackStateListener playerStateListener;
    /**
     * Wraps the current SurfaceTexture; it is null before the texture is available and after it is
     * destroyed, and then openVideo returns early.
     */
    public Surface surface;
    /**
     * Both video dimensions stay 0 until the player reports a size; while either is 0, onMeasure
     * falls back to the measure specs.
     */
    public int videoHeight;
    public MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
            // The size is read from the player rather than from the callback arguments; once both
            // sides are nonzero, the layout request makes onMeasure refit the view.
            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();
            if (videoWidth != 0 && videoHeight != 0) {
                setMeasuredDimension(videoWidth, videoHeight);
                requestLayout();
            }
        }
    };

    public Uri videoUri;
    public int videoWidth;

    /**
     * Every call in this class passes false for playWhenReady; only the state code varies.
     */
    public interface PlaybackStateListener
    {
        void onPlaybackStateChanged(boolean playWhenReady, int playbackState);
    }
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener) {
        this.bufferingListener = bufferingUpdateListener;
    }

    public void setOnPlayerStateChanged(PlaybackStateListener playbackStateListener) {
        this.playerStateListener = playbackStateListener;
    }

    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {

            // Code 2 only reports readiness; playback does not begin until start() is called.
            playerStateListener.onPlaybackStateChanged(false, 2);


        }
    };
    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Code 5 at the end of playback; onError returning false also leads here after an
            // error.
            playerStateListener.onPlaybackStateChanged(false, 5);
        }
    };

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Registering as the texture listener makes the view open its video only once a Surface
        // exists.
        setSurfaceTextureListener(this);
        this.videoHeight = 0;
        this.videoWidth = 0;
    }

    public final void openVideo() {
        try {
            // Without both a surface and a URI there is nothing to open yet; the later of
            // setVideoURI and onSurfaceTextureAvailable calls this again.
            if (this.surface == null || this.videoUri == null) {
                return;
            }

            this.playerStateListener.onPlaybackStateChanged(false, 1);


            // A player left from an earlier open is released before it is replaced.
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
            }
            this.mediaPlayer = new MediaPlayer();

            this.mediaPlayer.setOnCompletionListener(this.completionListener);

            this.mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeListener);
            this.mediaPlayer.setOnBufferingUpdateListener(this.bufferingListener);
            this.mediaPlayer.setOnErrorListener(this);

            this.mediaPlayer.setOnPreparedListener(this.preparedListener);



            this.mediaPlayer.setLooping(this.looping);
            // The context resolves the URI; failures throw IOException, IllegalArgumentException
            // or SecurityException, which are caught below.
            this.mediaPlayer.setDataSource(getContext(), this.videoUri);

            this.mediaPlayer.setSurface(this.surface);
            // The frame fills the surface and any overflow is cut off.
            this.mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            // prepare() is synchronous: it blocks the calling thread until the source is ready.
            this.mediaPlayer.prepare();
        } catch (IllegalArgumentException | IOException | SecurityException e) {
            e.printStackTrace();
            // The unopened player is dropped, so a later start() finds none, and the error is reported.
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.playerStateListener.onPlaybackStateChanged(false, -1);
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
            MediaPlayer mediaPlayer = this.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
        }
    }

    /**
     * Position is in milliseconds. From API 26, SEEK_CLOSEST lands on the nearest frame even if it
     * is not a sync frame; older versions use the one-argument seek.
     */
    public void seekTo(final int position) {
        final MediaPlayer ref = this.mediaPlayer;
        if (ref != null) {
            if (Build.VERSION.SDK_INT >= 26) {
                ref.seekTo(position, MediaPlayer.SEEK_CLOSEST);
            } else {
                ref.seekTo(position);
            }
        }
    }

    /**
     * Opens at once if the surface already exists; otherwise the open happens when the texture
     * becomes available.
     */
    public void setVideoURI(Uri uri) {
        this.videoUri = uri;
        openVideo();
    }

    /**
     * Does nothing before a successful open; code 3 is reported right after playback starts.
     */
    public void start() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.start();
            playerStateListener.onPlaybackStateChanged(false, 3);
        }
    }

    public boolean isPlaying() {
        return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }

    /**
     * After stop and release the field is cleared, so start() and seekTo() do nothing until the
     * video is reopened.
     */
    public void stopPlayback() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            playerStateListener.onPlaybackStateChanged(false, 5);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Leaving the window releases the player without stopping it first and reports code 5.
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            this.mediaPlayer = null;
            playerStateListener.onPlaybackStateChanged(false, 5);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, so it then calls the
        // completion listener and code 5 follows this -1.
        playerStateListener.onPlaybackStateChanged(false,-1);
       return false;
    }

    // Fits the view to the video's aspect ratio within the given measure specs.
    @Override 
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no video size yet the preferred size is 0, so these give the spec size for EXACTLY
        // and AT_MOST and 0 for UNSPECIFIED.
        int defaultSize = TextureView.getDefaultSize(this.videoWidth, widthMeasureSpec);
        int defaultSize2 = TextureView.getDefaultSize(this.videoHeight, heightMeasureSpec);
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            int mode = View.MeasureSpec.getMode(widthMeasureSpec);
            int size = View.MeasureSpec.getSize(widthMeasureSpec);
            int mode2 = View.MeasureSpec.getMode(heightMeasureSpec);
            int size2 = View.MeasureSpec.getSize(heightMeasureSpec);
            // Both sides fixed: cross-multiplying compares the aspect ratios without division. For
            // a 1920x1080 video in 1080x1920 bounds, 1920*1920 exceeds 1080*1080, so the width
            // stays 1080 and the height becomes 1080*1080/1920 = 607.
            if (mode == View.MeasureSpec.EXACTLY && mode2 == View.MeasureSpec.EXACTLY) {
                int width = this.videoWidth;
                int height = this.videoHeight;
                if (width * size2 < size * height) {
                    defaultSize = (width * size2) / height;
                    defaultSize2 = size2;
                } else if (width * size2 > size * height) {
                    defaultSize2 = (height * size) / width;
                    defaultSize = size;
                } else {
                    defaultSize2 = size2;
                    defaultSize = size;
                }
            } else if (mode == View.MeasureSpec.EXACTLY) {
                defaultSize2 = (this.videoHeight * size) / this.videoWidth;
                if (mode2 == View.MeasureSpec.AT_MOST && defaultSize2 > size2) {
                    defaultSize2 = size2;
                }
                defaultSize = size;
            } else if (mode2 == View.MeasureSpec.EXACTLY) {
                defaultSize = (this.videoWidth * size2) / this.videoHeight;
                if (mode == View.MeasureSpec.AT_MOST && defaultSize > size) {
                    defaultSize = size;
                }
                defaultSize2 = size2;
            } else {
                // Neither side fixed: start from the video's own size, scale down to fit the
                // height cap, then recompute from the width cap if it is still too wide.
                int width = this.videoWidth;
                int height = this.videoHeight;
                if (mode2 == View.MeasureSpec.AT_MOST && height > size2) {
                    width = (width * size2) / height;
                    height = size2;
                }
                if (mode == View.MeasureSpec.AT_MOST && width > size) {
                    defaultSize2 = (this.videoHeight * size) / this.videoWidth;
                    defaultSize = size;
                } else {
                    defaultSize = width;
                    defaultSize2 = height;
                }
            }
        }
        setMeasuredDimension(defaultSize, defaultSize2);
    }

    @Override 
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Each new texture gets its own Surface, and the video opens if a URI is already set.
        this.surface = new Surface(surfaceTexture);
        openVideo();
    }

    @Override 
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true tells TextureView this texture will not be rendered to again. Its
        // Surface goes with it, so a later open waits for the next texture.
        this.surface.release();
        this.surface = null;
        surfaceTexture.release();
        return true;
    }

    /**
     * A resize keeps the same Surface, so the player needs no change.
     */
    @Override 
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    /**
     * Called for each new frame; no per-frame work is done.
     */
    @Override 
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
