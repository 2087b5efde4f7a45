/*
 * Sets up a VideoView in initView with a cover image over it, and starts playback once the player
 * reports it is prepared. onPause pauses a running video, and onDestroy stops playback before the
 * base class tears down.
 */
package com.alnolin.hqts.ui.goodCoupons;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseActivity;
import com.alnolin.hqts.base.BaseContract;
import com.bumptech.glide.Glide;

/**
 * Plays the "videoUrl" extra. The "videoImage" cover is shown until the video is ready to play.
 */
public class VideoPlayViewActivity extends BaseActivity {
    private VideoView videoView;
    private ImageView ivCover;

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        // No presenter: this screen makes no requests.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initView() {
        videoView = findViewById(R.id.video_view);
        ivCover = findViewById(R.id.iv_video_cover);
        String videoUrl = getIntent().getStringExtra("videoUrl");
        String videoImage = getIntent().getStringExtra("videoImage");
        // The cover loads even when the url is missing, so the screen still shows an image next to
        // the error toast.
        Glide.with(this).load(videoImage).into(ivCover);
        ivCover.setVisibility(View.VISIBLE);
        // Wired before the url check, so the user can still leave after an error.
        findViewById(R.id.iv_layout_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // An empty or null url skips all player setup, leaving videoView without a source.
        if (TextUtils.isEmpty(videoUrl)) {
            showShort("视频地址错误");
            return;
        }
        videoView.setMediaController(new MediaController(this));
        // Both listeners are set before setVideoURI, so they are in place before preparing starts.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                ivCover.setVisibility(View.GONE);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showShort("视频播放失败");
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own.
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(videoUrl));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses; nothing here resumes playback when the screen returns.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
