/*
 * A SurfaceView that plays a cast stream through Android's MediaPlayer, either video drawn into
 * its own surface or audio alone. startPlay reads the login entities and publish status from
 * ReceiveConfig and registers this view as the publish listener on the shared RecHttpAction. It
 * then either reports a pause or calls play. Video needs both a startPlay call and a live surface,
 * and whichever comes second runs createPlayer; surfaceDestroyed releases that player. Publish
 * changes arrive through onPublishChanged and are posted to the UI thread. stopPlayer releases the
 * player, unregisters this view and clears the entities.
 */
package com.gensee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.gensee.common.ReceiveConfig;
import com.gensee.entity.AlbResEntity;
import com.gensee.entity.JoinResEntity;
import com.gensee.net.IPublishListener;
import com.gensee.net.RecHttpAction;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;

import java.io.IOException;

public class GSCastView extends SurfaceView implements SurfaceHolder.Callback,
        IPublishListener
{
    private static final String TAG = "GSCastView";
    /**
     * Saved in surfaceCreated and not cleared in surfaceDestroyed, which is why play also checks
     * surfaceCreated.
     */
    private SurfaceHolder holder;
    private MediaPlayer mMediaPlayer;

    /**
     * Both entities are read from ReceiveConfig in startPlay and build the stream URL;
     * createPlayer does nothing while either is null, and stopPlayer clears both.
     */
    private JoinResEntity joinResEntity;
    private AlbResEntity albResEntity;
    
    /**
     * True from onPrepared until releasePlayer resets it.
     */
    boolean prepared = false;
    /**
     * Set on each startPlay call; when true no surface is needed, the audio-only URL is used, and
     * the surface callbacks leave the player alone.
     */
    private boolean isOnlyAudio;

    /**
     * True between surfaceCreated and surfaceDestroyed; video playback is built only while it
     * holds.
     */
    boolean surfaceCreated = false;
    
    private PlayListener listener;

    public GSCastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        SurfaceHolder holder = getHolder();
        // The surface lifecycle callbacks registered here drive player creation and release.
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
    
    

    public GSCastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GSCastView(Context context) {
        this(context, null);
    }

    public PlayListener getPlayListener() {
        return listener;
    }

    public void setPlayListener(PlayListener listener) {
        this.listener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
       // If startPlay already ran for video, the player is built here; before startPlay the
       // entities are null, so createPlayer returns at once.
       GenseeLog.i(TAG, "surfaceCreated holder = " + holder);
        this.holder = holder;
        surfaceCreated = true;
        if(!isOnlyAudio){
            createPlayer(holder);
        }
    }
    
    private void createPlayer(SurfaceHolder holder) {
        if (albResEntity == null || joinResEntity == null) {
            return;
        }
        // An earlier player is stopped (only while playing, as in releasePlayer) and released
        // first so only one player ever holds the surface.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        GenseeLog.i(TAG, "init holder = " + holder);
        try {
            // Playback starts only once asynchronous preparation ends, and the listener's onStart
            // comes after that.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    mMediaPlayer.start();
                    if(listener != null){
                        listener.onStart();
                    }
                    GenseeLog.i("setOnPreparedListener onPrepared");
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    GenseeLog.i("setOnCompletionListener onCompletion");
                }
            });

            mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    GenseeLog.i("setOnBufferingUpdateListener onBufferingUpdate percent = " + percent);
                }
            });
            // Returning false makes MediaPlayer follow an error with onCompletion, which here only
            // logs.
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    GenseeLog.i("setOnErrorListener onError what = " + what + " exera = " + extra);
                    return false;
                }
            });
            mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    GenseeLog.i("setOnInfoListener onError what = " + what + " exera = " + extra);
                    return false;
                }
            });
            mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    GenseeLog.i("onVideoSizeChanged width = " + width + " height = " + height);
                }
            });

            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // The URL is built before the listener's hook; its answer replaces the built URL
            // unless StringUtil.isEmpty rejects it.
            String streamUrl = getStreamUrl();
            GenseeLog.i("init", "streamUrl = " + streamUrl);
            if(listener != null){
                String postUrl = listener.onPostPlayUrl(streamUrl);
                if(!StringUtil.isEmpty(postUrl)) {
                    streamUrl = postUrl;
                }
            }
            
            mMediaPlayer.setDataSource(getContext(), Uri.parse(streamUrl));

            // Only video binds the surface and keeps the screen on; for audio the holder is null
            // and nothing is bound.
            if (!isOnlyAudio) {
                GenseeLog.i("init player", "it is video streamUrl = " + streamUrl);

                mMediaPlayer.setDisplay(holder);
                mMediaPlayer.setScreenOnWhilePlaying(true);
            }
            // Returns at once; playback begins later in onPrepared.
            mMediaPlayer.prepareAsync();
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            // A player that could not be set up is released, and the listener hears the stop.
            e.printStackTrace();
            releasePlayer();
            if(listener != null){
                listener.onStop();
            }
        }
    }

    /**
     * Asks the shared RecHttpAction to play, and does nothing when ReceiveConfig has none.
     */
    protected void requestPaly() {
        RecHttpAction recHttpAction = ReceiveConfig.getIns().getHttpAction();
        if(recHttpAction != null){
            recHttpAction.play();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        
    }

    /**
     * The player is torn down with the surface because its display is gone; audio-only playback
     * keeps running.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        surfaceCreated = false;
        if(!isOnlyAudio) {
            releasePlayer();
        }
    }
    
    private String getStreamUrl(){
        String ret = "http://";
        ret += (albResEntity == null ? "" : albResEntity.getConnectsvr());
        ret+= (joinResEntity == null ? "" : (isOnlyAudio ? joinResEntity.getAudioonlyurl() : joinResEntity.getStreamUrl()) + "?sessionid=" + joinResEntity.getSessionId());
        return ret;
    }
    
    /**
     * Does nothing when no player exists; stop runs only while playing, and its
     * IllegalStateException is logged, then the player is released and the field and prepared flag
     * are reset so createPlayer starts fresh.
     */
    private void releasePlayer()
    {
        GenseeLog.d(TAG, "releasePlayer");
        if (mMediaPlayer != null)
        {
            if (mMediaPlayer.isPlaying())
            {
                try
                {
                    mMediaPlayer.stop();
                }
                catch (IllegalStateException e)
                {
                    GenseeLog.e(TAG, e);
                }
            }

            mMediaPlayer.release();
            mMediaPlayer = null;
            prepared = false;
        }
    }
    
    /**
     * 交给绘制线程显示
     * @param bitmap
     */
    public void drawBitmap(Bitmap bitmap)
    {
        // Hands the frame to the draw loop, which recycles the frame it held before; the call is
        // dropped when mRunnable is null.
        if (mRunnable != null)
        {
            mRunnable.drawBitmap(bitmap);
        }
        
    }
    
    public void startPlay(boolean isOnlyAudio){
        this.isOnlyAudio = isOnlyAudio;
        // Entities are read again on every call, so a later startPlay picks up a new session; if
        // either is missing it logs and returns without telling the listener.
        this.albResEntity = ReceiveConfig.getIns().getAlbResEntity();
        this.joinResEntity = ReceiveConfig.getIns().getJoinResEntity();

        if(albResEntity == null || joinResEntity == null)
        {
            GenseeLog.e(TAG, "please login first or insure cast bigin!");
            return;
        }
        RecHttpAction recHttpAction = ReceiveConfig.getIns().getHttpAction();
        if(recHttpAction != null){
            recHttpAction.setPublishListener(this);
        }
        
        String publisStatus = ReceiveConfig.getIns().getPublisStatus();
        // While the server is paused no player is built; a later "resume" in onPublishChanged
        // calls play.
        if("pause".equals(publisStatus)){
            GenseeLog.i(TAG, "server is paused now , please waite...");
            if(listener != null){
                listener.onPause();
            }
        } else{
            GenseeLog.i(TAG,"startPlay surfaceCreated = " + surfaceCreated + " holder = " + holder);
            play(isOnlyAudio);
        }
    }

    /**
     * For video the player is built only if the surface already exists, otherwise surfaceCreated
     * builds it later; audio passes a null holder.
     */
    private void play(boolean isOnlyAudio) {
        if(!isOnlyAudio){
            if(surfaceCreated && holder != null){
                createPlayer(holder);
            }
        }else{
            createPlayer(null);
        }
    }
    
    /**
     * Releases the player for audio and video alike, unregisters from RecHttpAction so later
     * publish changes are not received, and clears the entities so a late surfaceCreated cannot
     * rebuild the player.
     */
    public void stopPlayer()
    {
        releasePlayer();
        
        final RecHttpAction recHttpAction = ReceiveConfig.getIns().getHttpAction();
        if(recHttpAction != null){
            recHttpAction.setPublishListener(null);
        }
        
        this.joinResEntity = null;
        this.albResEntity = null;
        if(listener != null){
            listener.onStop();
        }
    }

    @Override
    public void onPublishChanged(final String status) {
        GenseeLog.d(TAG, "onPublishChanged status = " + status);
        // post moves the handling onto the view's UI thread, so player creation and release happen
        // there and not on the calling thread.
        post(new Runnable() {
            
            @Override
            public void run() {
                GenseeLog.d(TAG, "onPublishChanged post enter");
                // onCastStatus: 1 开始, 2 停止, 3 暂停
                if("resume".equals(status)){
                    // Rebuilds the player from the stored entities; after stopPlayer they are null
                    // and createPlayer returns. Statuses other than the three handled here are
                    // ignored.
                    play(isOnlyAudio);
                    if(listener != null){
                        listener.onResume();
                        listener.onCastStatus(1);
                    }
                } else if("pause".equals(status)){
                    if(listener != null){
                        listener.onPause();
                        listener.onCastStatus(3);
                    }
                } else if("close".equals(status)){
                    // Going through stopPlayer means the listener hears onStop before
                    // onCastStatus.
                    stopPlayer();
                    if(listener != null){
                        listener.onCastStatus(2);
                    }
                }
                
            }
        });
    }

    DrawThread mRunnable;

    /**
     * Wait/notify loop: run draws once and then waits on LOCK until drawBitmap stores a frame and
     * notifies; stop clears isRunning, and the loop sees that only after its next wake-up.
     */
    class DrawThread implements Runnable
    {

        private Bitmap mBitmap;

        final Object LOCK = new Object();

        boolean isRunning = false;

        Paint paint = new Paint(Paint.DITHER_FLAG);

        Matrix matrix = new Matrix();

        @Override
        public void run()
        {
            isRunning = true;
            while (isRunning)
            {
                synchronized (LOCK)
                {
                    try
                    {

                        drawBitmap();
                        // wait releases LOCK, so drawBitmap can take it to notify.
                        LOCK.wait();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        private void drawBitmap()
        {
        }

        public void drawBitmap(Bitmap bitmap)
        {
            // The old frame is recycled when replaced, so a caller must not use a bitmap again
            // after passing it in.
            if (mBitmap != null) {
                mBitmap.recycle();
            }

            mBitmap = bitmap;
            synchronized (LOCK)
            {
                LOCK.notifyAll();
            }
        }

        public void stop()
        {
            isRunning = false;
        }
    }

    @Override
    public void onExit() {
        // A publisher exit is handled the same way as a stop called by the user.
        stopPlayer();
    }
    
    /**
     * onStart follows preparation, onStop follows stopPlayer or a failed setup, and onPause comes
     * from startPlay or a pause status.
     */
    public interface PlayListener{
        /**
         *  准备播放前回调，使用者可以更换url，返回空则使用原url
         */
        public String onPostPlayUrl(String url);
        
        public void onPause();
        
        public void onResume();
        
        public void onStart();
        
        public void onStop();

        public void onCastStatus(int start_stop_pause);
    }

}
