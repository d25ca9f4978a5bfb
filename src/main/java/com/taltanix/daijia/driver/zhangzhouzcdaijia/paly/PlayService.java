package com.taltanix.daijia.driver.zhangzhouzcdaijia.paly;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.audioTrack.AudioParam;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.audioTrack.IPlayComplete;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.StringUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 播放铃声 (res/raw 里的 wav), 播完后语音播报.
 * 推送 (from = "destroy" 订单被收回/取消, "notice" 通知和公告, 播报 extra) 和抢单页面
 * (from = "order", 播报新订单) 以 ACTION_START_PLAY 启动.
 */
public class PlayService extends Service implements IPlayComplete {

    public static final String ACTION_START_PLAY = "com.taltanix.daijia.driver.zhangzhouzcdaijia.paly.ACTION_START_PLAY";

    private static final int WAV_HEADER = 44;

    private AudioTrack audioTrack;
    private String speakText;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !ACTION_START_PLAY.equals(intent.getAction())) {
            return START_NOT_STICKY;
        }
        stopPlay();
        speakText = getSpeakText(intent);
        play(intent.getIntExtra("music", 0));
        return START_NOT_STICKY;
    }

    /**
     * 播报的文字
     */
    private String getSpeakText(Intent intent) {
        String from = intent.getStringExtra("from");
        if ("order".equals(from)) {
            StringBuilder text = new StringBuilder();
            text.append("accept".equals(intent.getStringExtra("intentType")) ? "您有新的派单，" : "新订单，");
            String orderType = intent.getStringExtra("orderType");
            if ("daijia".equals(orderType)) {
                text.append("代驾，");
            } else if ("zhuanche".equals(orderType)) {
                text.append("专车，");
            } else if ("errand".equals(orderType)) {
                text.append("跑腿，");
            } else if ("freight".equals(orderType)) {
                text.append("货运，");
            }
            String distance = intent.getStringExtra("distance");
            if (StringUtils.isNotBlank(distance)) {
                text.append("距离您").append(distance).append("公里，");
            }
            text.append("从").append(intent.getStringExtra("fromPlace")).append("出发");
            String toPlace = intent.getStringExtra("toPlace");
            if (StringUtils.isNotBlank(toPlace)) {
                text.append("，到").append(toPlace);
            }
            return text.toString();
        } else if ("notice".equals(from)) {
            return intent.getStringExtra("extra");
        }
        return null;
    }

    /**
     * 在后台线程里用 AudioTrack 播放 wav (16 位 PCM)
     */
    private void play(int music) {
        final byte[] wav;
        try {
            wav = readAll(getResources().openRawResource(music));
        } catch (IOException e) {
            onPlayComplete();
            return;
        }
        AudioParam param = new AudioParam();
        param.mChannel = wav[22];
        param.mFrequency = (wav[24] & 0xff) | (wav[25] & 0xff) << 8 | (wav[26] & 0xff) << 16 | (wav[27] & 0xff) << 24;
        param.mSampBit = wav[34];
        int channel = param.mChannel == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int format = param.mSampBit == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(param.mFrequency, channel, format), 4096);
        final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, param.mFrequency, channel, format,
                bufferSize, AudioTrack.MODE_STREAM);
        audioTrack = track;
        new Thread(new Runnable() {
            @Override
            public void run() {
                track.play();
                track.write(wav, WAV_HEADER, wav.length - WAV_HEADER);
                synchronized (PlayService.this) {
                    track.release();
                    // 被新的播放打断 (stopPlay) 时不再播报
                    if (audioTrack == track) {
                        audioTrack = null;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onPlayComplete();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    private synchronized void stopPlay() {
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack = null;
        }
    }

    @Override
    public void onPlayComplete() {
        if (StringUtils.isNotBlank(speakText) && DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
            DriverApp.mSpeechSynthesizer.speak(speakText);
        }
        speakText = null;
    }

    @Override
    public void onDestroy() {
        stopPlay();
        super.onDestroy();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
