/*
 * Plays a recorded session's HLS stream, either video or audio-only, through Android's
 * MediaPlayer, and keeps document pages, annotations and vote broadcasts in step with the playback
 * position. play() checks its inputs, looks up the VodConf for the conference id, resets the
 * handler, and builds a fresh MediaPlayer that prepares asynchronously. onPrepared then starts
 * playback and GHandler's loop. That loop polls the position about every 500 ms to report
 * progress, switch pages, rebuild the shown annotations and post a keep-alive request every 10 s.
 * The player callbacks and the handler share the play state, the conf, the current page info and
 * the listeners. onCompletion and stop end the loop and notify onStop.
 */
package com.gensee.vod;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.gensee.common.VodConfig;
import com.gensee.entity.VodParam;
import com.gensee.entity.VodPlayParam;
import com.gensee.entity.VoteMsg;
import com.gensee.net.VodHttpAction;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;
import com.gensee.view.IDocHolder;
import com.gensee.vod.media.VodConf;
import com.gensee.vodpdu.AbsAnno;
import com.gensee.vodpdu.AnnoCleaner;
import com.gensee.vodpdu.PduPage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 类概要：点播播放器入口
 */
public class GSMediaPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnBufferingUpdateListener {

    private static final String TAG = "GSMediaPlayer";
    /**
     * Created in the constructor on a looper; every use checks it for null before calling it.
     */
    private GHandler mGHandler;

    /**
     * Created in onPrepared and dropped by closeHandle; keep-alive requests are posted only while
     * it is non-null.
     */
    private VodHttpAction optHandle;

    /**
     * Looked up by conference id in play. It supplies the stream paths, the root address, and the
     * page, annotation and vote data passed to VodLogic.
     */
    private VodConf conf;
    private AudioManager mAudioManager;

    /**
     * Values returned by getState; pause, resume and stop check them to reject calls made in the
     * wrong state.
     */
    public interface PlayState {
        int STATE_IDLE = 1;
        int STATE_PLAYING = 2;
        int STATE_PAUSE = 3;
        int STATE_STOP = 4;
        int STATE_PREPARING = 5;
    }

    private Context context;

    private SurfaceHolder surfaceHolder;

    /**
     * Cached length in milliseconds, where 0 means not read yet.
     */
    private int duration = 0;

    /**
     * Music stream volume saved by muteAudio(true) and restored by muteAudio(false); it starts at
     * 0.
     */
    private int currentVolume;

    /**
     * 播放器状态
     */
    private int state = PlayState.STATE_IDLE;

    private MediaPlayer mMediaPlayer;

    private VodParam param;

    private OnDocListener mDocListener;

    private OnPlayListener mPlayListener;

    /**
     * Binds the handler to the calling thread's looper, so position polling and doc callbacks run
     * on that thread; a thread with no looper falls back to the main looper.
     */
    public GSMediaPlayer() {
        Looper looper = Looper.myLooper();
        if (looper != null) {
            mGHandler = new GHandler(looper);
        } else {
            looper = Looper.getMainLooper();
            if (looper != null) {
                mGHandler = new GHandler(looper);
            }
        }
    }

    /**
     * Replaces any existing MediaPlayer with a new one wired to this object's callbacks, builds
     * the source URL and starts async preparation; playback then continues in onPrepared.
     */
    private MediaPlayer createPlayer() {
        GenseeLog.d(TAG, "createPlayer");
        // Releasing the old player first means repeated play calls keep only one native player
        // alive.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Cleared before preparation so getDuration does not query a player that is still
        // preparing, nor return the previous recording's cached length.
        isPrepared = false;
        duration = 0;

        mMediaPlayer = new MediaPlayer();

        mMediaPlayer.reset();

        // All six callbacks route back to this object, which keeps the state and the handler in
        // step with the player.
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setOnCompletionListener(this);

        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            String source;
            // Video mode attaches the holder set through setVideoDisplay and uses the video HLS
            // path; audio-only mode uses the separate audio path and no display.
            if (!isOnlyAudio) {
                mMediaPlayer.setDisplay(surfaceHolder);
                mMediaPlayer.setScreenOnWhilePlaying(true);
                source = conf.getHls();
            } else {
                source = conf.getHlsAudio();
            }

            // The configured path is relative, so the root address is prefixed to form the full
            // URL.
            source = conf.getRootAddr() + source;

            // The listener may rewrite the URL; an empty or null result keeps the original and is
            // only logged.
            if (mPlayListener != null) {
                String postUrl = mPlayListener.onPostPlayUrl(source);
                if (StringUtil.isEmpty(postUrl)) {
                    GenseeLog.w(TAG + "post url is " + source);
                } else {
                    source = postUrl;
                }
            }

            GenseeLog.d(TAG, "source = " + source);
            mMediaPlayer.setDataSource(source);
            // A setup exception ends the play as the player's own errors do: onError reports it,
            // then onCompletion sets STOP and notifies onStop.
            mMediaPlayer.prepareAsync();
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            e.printStackTrace();
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            onCompletion(mMediaPlayer);
        }

        // play ignores this return value.
        return mMediaPlayer;
    }

    /**
     * Must be set before a video play; play returns false when it is missing and onlyAudio is
     * false.
     */
    public void setVideoDisplay(SurfaceHolder sh) {
        surfaceHolder = sh;
    }

    private IDocHolder docHolder;

    /**
     * Optional. When it is set, play fetches the first page into it and the handler drives page
     * and annotation display.
     */
    public void setDocDispay(IDocHolder dh) {
        docHolder = dh;
    }

    /**
     * 
     * 指定播放开始位置
     * 
     * @param milliseconds
     * @throws IllegalStateException
     * 
     */
    public void seekTo(int milliseconds) throws IllegalStateException {
        // Ignored when no player exists; completion arrives through onSeekComplete.
        if (null != mMediaPlayer) {
            mMediaPlayer.seekTo(milliseconds);
        }
    }

    /**
     * The duration is cached after the first nonzero read of each player and is queried only once
     * the player is prepared. Before that it returns 0.
     */
    public int getDuration() {
        if (duration == 0 && isPrepared) {
            duration = mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
        }

        return duration;
    }

    /**
     * Set in onPrepared and cleared in createPlayer; it gates the duration query.
     */
    private boolean isPrepared;

    /**
     * Returns 0 before any player exists; the handler loop uses this as the media time for its
     * doc, annotation and vote checks.
     */
    public int getCurrentPosition() {

        return (mMediaPlayer == null ? 0 : mMediaPlayer
                .getCurrentPosition());
    }

    /**
     * Set on each play call; it selects the audio-only stream and skips the display in
     * createPlayer.
     */
    private boolean isOnlyAudio = false;

    /**
     * 开始播放
     * 
     * @param context
     * @param param
     * @param onlyAudio
     * @return
     * @throws IllegalStateException
     */
    public boolean play(Context context, VodPlayParam param, boolean onlyAudio)
            throws IllegalStateException {
        // Returns false without starting anything when the surface is missing for video, the param
        // is not a VodParam, no conf exists for its conference id, or the chosen stream path is
        // empty. A true result means preparation started, not that playback began.
        if (!onlyAudio && surfaceHolder == null) {
            GenseeLog.e(TAG, "this is video play  , it must set a surfaceHolder!");
            return false;
        }

        // Fetched once and reused by the volume methods, which do nothing until it exists.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
        }

        if (!(param instanceof VodParam)) {
            return false;
        }
        VodParam vodParam = (VodParam) param;
        this.param = vodParam;

        // The conf must already be registered in VodConfig for this conference id; play does not
        // fetch it.
        conf = VodConfig.getIns().getVodConf(this.param.getConfId());
        GenseeLog.d(TAG, "play onlyAudio = " + onlyAudio + " source = "
                + vodParam + " conf = " + conf);
        if (conf == null) {
            return false;
        }

        String url = onlyAudio ? conf.getHlsAudio() : conf.getHls();

        if (StringUtil.isEmpty(url)) {
            return false;
        }

        // The first document page is requested before the player is built, so it can be shown
        // while the stream prepares.
        if (docHolder != null) {
            VodLogic.downLoadFirPage(conf, docHolder, mGHandler);
        }

        this.context = context;
        this.isOnlyAudio = onlyAudio;
        // PREPARING lasts until onPrepared sets PLAYING; pause and resume reject calls in this
        // state.
        state = PlayState.STATE_PREPARING;

        // Clears the loop and keep-alive messages, the cached length and the current page left by
        // a previous play, and posts a doc reset.
        if (mGHandler != null) {
            mGHandler.reset();
        }

        createPlayer();
        return true;
    }

    /**
     * 暂停播放
     * 
     * @throws IllegalStateException
     */
    public boolean pause() throws IllegalStateException {
        // Only a PLAYING player can pause; the handler stops first, so no position tick runs after
        // the player halts.
        if (state != PlayState.STATE_PLAYING) {
            return false;
        }

        if (mGHandler != null) {
            mGHandler.pause();
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            state = PlayState.STATE_PAUSE;

            return true;
        }

        return false;
    }

    /**
     * 恢复播放
     * 
     * @throws IllegalStateException
     */
    public boolean resume() throws IllegalStateException {
        // Only valid after pause. The handler's resume restarts both the loop and the keep-alive.
        if (state != PlayState.STATE_PAUSE || mMediaPlayer == null) {
            return false;
        }

        mMediaPlayer.start();

        state = PlayState.STATE_PLAYING;

        if (mGHandler != null) {
            mGHandler.resume();
        }

        return true;
    }

    /**
     * 停止播放
     * 
     * @throws IllegalStateException
     */
    public boolean stop() throws IllegalStateException {
        // Once STOP is set, further calls return at once. Listeners get onStop before the player
        // itself is stopped.
        if (state == PlayState.STATE_STOP) {
            return false;
        }

        closeHandle();

        if (mPlayListener != null) {
            mPlayListener.onStop();
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            state = PlayState.STATE_STOP;
        }

        if (mGHandler != null) {
            mGHandler.stop();
        }

        return false;
    }

    /**
     * Dropping the HTTP action stops keep-alive posts; onPrepared creates a new one on the next
     * play.
     */
    private void closeHandle() {
        if (optHandle != null) {
            optHandle = null;
        }
    }

    public void setOnDocListener(OnDocListener l) {
        mDocListener = l;
    }

    public void setPlayListener(OnPlayListener listener) {
        this.mPlayListener = listener;
    }

    /**
     * 播放时的消息回调
     * 
     * @see OnDocListener
     */
    public interface OnPlayListener {
        /**
         * Player 初始化失败
         */
        public final static int PLAY_ERR_TYPE_PLAYER_INIT = 1;

        public void onPlayError(int errType);

        /**
         * 开始播放,此时从0处开始
         * 
         */
        public void onStart(int duration);

        /**
         * 暂停播放
         */
        public void onPause();

        /**
         * 恢复播放
         */
        public void onResume();

        /**
         * 最终结束播放
         */
        public void onStop();

        public void onCurrentPostion(int timestamp, int duration);

        /**
         * 视频大小通知
         * 
         * @param width
         * @param height
         */
        public void onVideoSize(int width, int height);

        public void onSeekComplete();

        /**
         * 将要播放的url,可以在这个回调里修改后返回 <br/>
         * 修改后格式请符合uri要求 url不合法请返回空或者null
         * 
         * @param url
         * @return
         */
        public String onPostPlayUrl(String url);
    }

    /**
     * Acts on the device's music stream, not just this player. It returns false until play or a
     * volume getter has fetched the audio manager.
     */
    public boolean muteAudio(boolean mute) {
        if (mAudioManager != null) {
            if (mute) {
                currentVolume = mAudioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                updateVolume(0);
            } else {
                updateVolume(currentVolume);
            }
            return true;
        }

        return false;
    }

    /**
     * Flags of 0 change the volume without showing any system volume UI.
     */
    private void updateVolume(int volume) {
        mAudioManager
                .setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * Fetches the audio manager from the given context if it is still null, which also enables the
     * mute and set methods.
     */
    public int getMaxVolumeLevel(Context context) {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getCurrentVolumeLevel(Context context) {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 改变音量
     * 
     * @param volume
     * @return
     */
    public boolean setVolume(int volume) {
        // Values above the stream maximum are clamped, so 20 on a maximum of 15 sets 15; negative
        // values are rejected with false.
        if (mAudioManager != null) {
            int maxVolume = mAudioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (volume > maxVolume) {
                volume = maxVolume;
            }

            if (volume >= 0) {
                updateVolume(volume);
                return true;
            } else {
                GenseeLog.e(TAG, "setVolume level = " + volume
                        + "is invalid!");
                return false;
            }
        }
        return false;
    }

    public int getState() {
        return state;
    }

    /**
     * 释放 player
     */
    public void release() {
        // Frees the native player and clears the handler's messages, length and page info; a later
        // play builds a new player.
        closeHandle();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }

        if (mGHandler != null) {
            mGHandler.reset();
        }
    }

    /**
     * Runs the work tied to playback time on its looper: a self-reposting position loop, a 10 s
     * keep-alive, and page show, update and reset messages for the doc holder. It reads the outer
     * player's conf, docHolder, listeners and context directly.
     */
    public class GHandler extends Handler {

        private final static int MSG_LOOP = 1;

        private final static int MSG_DOC = 2;

        private final static int MSG_PAGE_SHOW = 3;

        public final static int MSG_PAGE_UPDATE = 4;

        private final static int MSG_PAGE_RESET = 5;

        private final static int MSG_PAGE_END = 6;

        private final static int MSG_KEEP_LIVE = 7;

        /**
         * True from start until pause, stop or reset; the loop reposts itself only while it holds.
         */
        private boolean isPlaying = false;
        /**
         * Target loop period in ms. It is also the window in which an annotation counts as newly
         * reached.
         */
        private final static int T_MS = 500;
        /**
         * Handler's own copy of the length, filled on the first loop tick after reset and passed
         * to progress and keep-alive calls.
         */
        private int duration = 0;
        private int pos = 0;

        public GHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            // Posted by checkDoc when the page at the current time changes. The holder receives
            // the page, and downloads for it and the following page are started.
            case MSG_PAGE_SHOW:// 翻页消息
                if (info == null) {
                    return;
                }

                PduPage page = info.getPage();

                if (docHolder != null) {

                    if (page != null) {
                        page.addAllAnno(null);
                    }

                    docHolder.onUpdate(false);
                    docHolder.onPage(page);
                    VodLogic.downLoadPage(conf, page, docHolder, this);
                    VodLogic.downNextPage(conf, page, docHolder, this);
                }

                if (mDocListener != null) {
                    mDocListener.onDocTitle(info.getDocName());
                    mDocListener.onPageName(page.getTitleText(),
                            (int) page.getPageId());
                }
                break;
            case MSG_PAGE_UPDATE:// 批注更新
                if (docHolder != null) {
                    docHolder.onUpdate(true);
                }
                break;
            case MSG_PAGE_RESET:
                if (docHolder != null) {
                    docHolder.reset();
                }
                break;

            // While playing, reports the position and length through the HTTP action. It reposts
            // itself every 10 s until pause, stop or reset removes it.
            case MSG_KEEP_LIVE:
                GenseeLog.d(TAG, "MSG_KEEP_LIVE isPlaying = " + isPlaying);
                if (isPlaying && optHandle != null) {
                    optHandle.keepLive(param, getCurrentPosition(), duration);
                }
                sendEmptyMessageDelayed(MSG_KEEP_LIVE, 10 * 1000);
                break;

            // Each tick reports progress, updates pages and annotations when a doc holder is set,
            // checks votes, then schedules the next tick.
            case MSG_LOOP:

                long loopSt = System.currentTimeMillis();
                int curPos = getCurrentPosition();
                if (duration == 0) {
                    duration = getDuration();
                }

                if (mPlayListener != null) {
                    mPlayListener.onCurrentPostion(curPos, duration);
                }

                if (docHolder != null) {
                    checkDoc(curPos);
                    checkAnno(curPos);
                }

                checkVote(curPos);

                if (isPlaying) {
                    long time = System.currentTimeMillis() - loopSt;

                    // Work time is subtracted so ticks start about every 500 ms. For example, 120
                    // ms of work gives a 380 ms delay, and work over 500 ms reposts at once.
                    long delay = T_MS - time;
                    if (delay <= 0) {
                        delay = 0;
                    }

                    pos += delay;
                    sendEmptyMessageDelayed(MSG_LOOP, delay);
                }

                break;
            default:
                break;
            }
        }

        private void pageEnd(String page) {
            if (mDocListener != null) {
                mDocListener.onPageEnd(page);
            }
        }

        /**
         * Broadcasts any vote VodLogic finds for the current time as the "data" extra, using the
         * context stored by play.
         */
        private void checkVote(int curPos) {
            VoteMsg msg;
            if ((msg = VodLogic.checkVote(curPos, conf)) != null) {
                Intent intent = new Intent("gs.action.rec.msg.vote");
                intent.putExtra("data", msg);
                context.sendBroadcast(intent);
            }
        }

        /**
         * 播放器当前时间点改变,说明需要发新的注解
         * 
         * @param curPos
         */
        public boolean checkAnno(int curPos) {
            // Rebuilds the shown annotation list from the page's annotations up to curPos + 10 ms
            // and posts MSG_PAGE_UPDATE when it changed. It returns true only when it posts.
            if (info == null || info.getPage() == null) {
                return false;
            }
            PduPage page = info.getPage();
            List<AbsAnno> orginalAnnoList = page.getVodAnnos();
            if (orginalAnnoList == null || orginalAnnoList.size() == 0) {
                return false;
            }

            // Set when an annotation applied in this pass falls within the last T_MS. For example,
            // at curPos 3000, timestamps in (2500, 3010) count.
            boolean changed = false;
            List<AbsAnno> newAnnoList = null;
            AbsAnno lastPoint = null;

            // The loop stops at the first annotation at or after curPos + 10, so it relies on the
            // list being sorted by timestamp.
            for (AbsAnno anno : orginalAnnoList) {
                if (anno == null) {
                    continue;
                }

                long ts = anno.getTimestamp();

                // 只处理当前时间点10ms以内的批注
                if (ts >= curPos + 10) {
                    break;
                }

                if (newAnnoList == null) {
                    newAnnoList = new ArrayList<AbsAnno>(1);
                }

                int annoType = anno.getType();
                // 类型3为清除批注
                if (annoType == 3) {
                    long annoId = ((AnnoCleaner) anno).getRemovedId();
                    if (annoId != 0) {
                        int pos = -1;
                        for (int i = 0, tsize = newAnnoList.size(); i < tsize; i++) {
                            if (newAnnoList.get(i).getId() == annoId) {
                                pos = i;
                                break;
                            }
                        }
                        if (pos != -1) {
                            newAnnoList.remove(pos);
                        }
                    } else {
                        newAnnoList.clear();
                    }

                    if (ts > (curPos - T_MS)) {
                        changed = true;
                    }

                    continue;
                }

                // 类型9为指示点，只保留最新一个
                if (annoType == 9) {
                    if (lastPoint != null) {
                        newAnnoList.remove(lastPoint);
                    }

                    newAnnoList.add(anno);
                    lastPoint = anno;

                    if (ts > (curPos - T_MS)) {
                        changed = true;
                    }
                    continue;
                }

                // An annotation equal to one already applied replaces it in place, which keeps its
                // order; any other is appended.
                int index = newAnnoList.indexOf(anno);
                if (index == -1) {
                    newAnnoList.add(anno);
                } else {
                    newAnnoList.remove(index);
                    newAnnoList.add(index, anno);
                }
                if (ts > (curPos - T_MS)) {
                    changed = true;
                }
            }

            // 有改动或者新旧批注列表长度不同
            if (changed || newAnnoList != null
                    && newAnnoList.size() != page.showAnnoSize()) {
                page.addAllAnno(newAnnoList);
                sendEmptyMessage(GSMediaPlayer.GHandler.MSG_PAGE_UPDATE);
                return true;
            }

            return false;
        }

        /**
         * 点播翻页处理
         * 
         * @param timestamp
         */
        private void checkDoc(int timestamp) {
            // 如果当前到到页结束，显示页结束
            if (info != null) {
                // Page end is reported on every tick while the time is past the current page's
                // stop timestamp.
                if (info.getPage().getStopTs() < timestamp) {
                    pageEnd(info.getPage().getPageName());
                }
            }

            // A different page replaces info and posts MSG_PAGE_SHOW; the same page posts nothing.
            VodConf.DPInfo tmpInfo = VodLogic.getPage(timestamp, conf);

            if (tmpInfo != null) {
                if (info == null || !tmpInfo.getPage().equals(info.getPage())) {
                    info = tmpInfo;
                    sendEmptyMessage(GHandler.MSG_PAGE_SHOW);
                }
            } else {
                GenseeLog.e(TAG, "info is null");
            }

        }

        /**
         * Current doc and page, shared by checkDoc, checkAnno and the page-show message. reset
         * clears it so the next tick sends the page again.
         */
        VodConf.DPInfo info = null;

        /**
         * Used before each new play and on release. Unlike stop, it also resets the doc holder and
         * clears the cached length and page.
         */
        public void reset() {
            isPlaying = false;
            removeMessages(MSG_LOOP);
            removeMessages(MSG_KEEP_LIVE);
            sendEmptyMessage(MSG_PAGE_RESET);
            pos = 0;
            duration = 0;
            info = null;
        }

        /**
         * Same effect as pause; the page and length are kept.
         */
        public void stop() {
            isPlaying = false;
            removeMessages(MSG_LOOP);
            removeMessages(MSG_KEEP_LIVE);
        }

        /**
         * Called from onPrepared and resume; the first tick and the first keep-alive run
         * immediately.
         */
        public void start() {
            isPlaying = true;
            sendEmptyMessage(MSG_LOOP);
            sendEmptyMessage(MSG_KEEP_LIVE);
        }

        public void resume() {
            start();
        }

        public void pause() {
            isPlaying = false;
            removeMessages(MSG_LOOP);
            removeMessages(MSG_KEEP_LIVE);
        }
    }

    /**
     * Runs when preparation finishes. It creates the HTTP action, stamps the first start time,
     * sizes the surface, starts playback, notifies the listener and starts the handler loop.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

        GenseeLog.d(TAG, "onPrepared");
        isPrepared = true;

        if (optHandle == null) {
            optHandle = new VodHttpAction(context);
        }

        // A value of 0 means not yet set, so only the first prepare for this param records the
        // time.
        if (0 == param.startPlayTime) {
            param.startPlayTime = System.currentTimeMillis();
        }

        int w = mp.getVideoWidth();
        int h = mp.getVideoHeight();

        // Audio-only streams and unknown sizes report 0, so the surface is sized only for real
        // video.
        if (w > 0 && h > 0 && surfaceHolder != null) {
            surfaceHolder.setFixedSize(w, h);
        }

        mMediaPlayer.start();
        if (mPlayListener != null) {
            mPlayListener.onVideoSize(w, h);
            mPlayListener.onStart(mp.getDuration());
        }
        state = PlayState.STATE_PLAYING;

        if (mGHandler != null) {
            mGHandler.start();
        }

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (surfaceHolder != null) {
            surfaceHolder.setFixedSize(width, height);
        }
        if (mPlayListener != null) {
            mPlayListener.onVideoSize(width, height);
        }
        GenseeLog.d(TAG, "onVideoSizeChanged width = " + width + " height = "
                + height);
    }

    /**
     * Handles both the natural end and setup failure: it resets the player to idle, sets STOP and
     * stops the ticks.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        GenseeLog.d(TAG, "onCompletion");

        mp.reset();
        state = PlayState.STATE_STOP;

        closeHandle();
        if (mGHandler != null) {
            mGHandler.stop();
        }

        if (mPlayListener != null) {
            // Reporting the length as the position lets a progress display reach the end before
            // onStop.
            mPlayListener.onCurrentPostion(getDuration(), getDuration());
            mPlayListener.onStop();
        }
    }

    /**
     * Every player error is reported as PLAY_ERR_TYPE_PLAYER_INIT. Returning false makes
     * MediaPlayer call onCompletion next, which moves the player to STOP.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        GenseeLog.d(TAG, "onError what = " + what + " extra = " + extra);

        if (mPlayListener != null) {
            mPlayListener.onPlayError(OnPlayListener.PLAY_ERR_TYPE_PLAYER_INIT);
        }

        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

        GenseeLog.d(TAG, "onSeekComplete");
        if (mPlayListener != null) {
            mPlayListener.onSeekComplete();
        }

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

        // Buffering progress is only logged, not forwarded to the listener.
        GenseeLog.d(TAG, "onBufferingUpdate percent = " + percent);
    }

    /**
     * Document callbacks; the handler calls them on its looper.
     */
    public interface OnDocListener {

        byte DOC_ERR_TYPE_ANNO = 20;

        byte DOC_ERR_TYPE_CONTENT = 19;

        byte DOC_ERR_TYPE_PAGE = 18;

        byte DOC_ERR_TYPE_DOC = 17;

        /**
         * 文档错误
         * <p/>
         * 见 {@link #DOC_ERR_TYPE_DOC} <br>
         * {@link #DOC_ERR_TYPE_PAGE} <br>
         * {@link #DOC_ERR_TYPE_CONTENT} <br>
         * {@link #DOC_ERR_TYPE_ANNO}
         * 
         * @param errType
         *            see type
         */
        public void onDocError(int errType);

        /**
         * 当前文档标题
         * 
         * @param title
         */
        public void onDocTitle(String title);

        /**
         * 当前文档页码
         * 
         * @param pageTitle
         * @param pageId
         */
        public void onPageName(String pageTitle, int pageId);

        /**
         * 结束页码
         * 
         * @param pageName
         */
        public void onPageEnd(String pageName);

    }
}
