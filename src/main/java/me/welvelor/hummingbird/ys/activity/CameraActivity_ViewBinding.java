/*
 * Shows a CameraActivity's views by binding each of its view fields to the view with a matching id
 * under a source view, and clears those fields again on unbind. The constructor sets every field
 * once, after the layout holding these ids exists. unbind nulls the same fields and drops the
 * target, so the bindings can be cleared only once per instance. Each lookup carries a description
 * string that Utils uses when it reports a missing or wrongly typed view.
 */
package me.welvelor.hummingbird.ys.activity;

import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.videogo.widget.CheckTextButton;

import me.welvelor.hummingbird.R;
import me.welvelor.ys7.ui.BottomNavigationViewEx;
import me.welvelor.ys7.ui.WaveView;
import me.welvelor.ys7.ui.loading.LoadingTextView;

/**
 * The type parameter lets a binding for a subclass of CameraActivity share this code, and the
 * protected target field stays reachable from such a subclass.
 */
public class CameraActivity_ViewBinding<T extends CameraActivity> implements Unbinder {
  /**
   * Stays non-null from construction until unbind, and unbind uses a null here to detect that it
   * has already run.
   */
  protected T target;

  /**
   * Every lookup is required, so a missing id or a view of another class raises an exception and
   * leaves the fields after it unassigned.
   */
  public CameraActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Field names and ids do not always match: mRealPlaySv comes from R.id.camera, imgBack from
    // R.id.back and layoutControlTime from R.id.layout_control.
    target.mRealPlaySv = Utils.findRequiredViewAsType(source, R.id.camera, "field 'mRealPlaySv'", SurfaceView.class);
    target.mRealPlayBtn = Utils.findRequiredViewAsType(source, R.id.realplay_play_btn, "field 'mRealPlayBtn'", ImageButton.class);
    target.mFullscreenButton = Utils.findRequiredViewAsType(source, R.id.fullscreen_button, "field 'mFullscreenButton'", CheckTextButton.class);
    target.mRealPlayQualityBtn = Utils.findRequiredViewAsType(source, R.id.realplay_quality_btn, "field 'mRealPlayQualityBtn'", Button.class);
    target.mRealPlayPlayRl = Utils.findRequiredViewAsType(source, R.id.realplay_play_rl, "field 'mRealPlayPlayRl'", RelativeLayout.class);
    target.mRealPlayLoadingRl = Utils.findRequiredViewAsType(source, R.id.realplay_loading_rl, "field 'mRealPlayLoadingRl'", RelativeLayout.class);
    target.mRealPlayTipTv = Utils.findRequiredViewAsType(source, R.id.realplay_tip_tv, "field 'mRealPlayTipTv'", TextView.class);
    target.mRealPlayPlayIv = Utils.findRequiredViewAsType(source, R.id.realplay_play_iv, "field 'mRealPlayPlayIv'", ImageView.class);
    target.mRealPlayPlayLoading = Utils.findRequiredViewAsType(source, R.id.realplay_loading, "field 'mRealPlayPlayLoading'", LoadingTextView.class);
    target.mRealPlayPlayPrivacyLy = Utils.findRequiredViewAsType(source, R.id.realplay_privacy_ly, "field 'mRealPlayPlayPrivacyLy'", LinearLayout.class);
    target.mTalkRingView = Utils.findRequiredViewAsType(source, R.id.talkback_rv, "field 'mTalkRingView'", WaveView.class);
    target.mTalkBackControlBtn = Utils.findRequiredViewAsType(source, R.id.talkback_control_btn, "field 'mTalkBackControlBtn'", Button.class);
    target.layout_talk = Utils.findRequiredViewAsType(source, R.id.layout_talk, "field 'layout_talk'", RelativeLayout.class);
    target.layout_video = Utils.findRequiredViewAsType(source, R.id.layout_video, "field 'layout_video'", RelativeLayout.class);
    target.layout_history = Utils.findRequiredViewAsType(source, R.id.layout_history, "field 'layout_history'", LinearLayout.class);
    target.video_control_btn = Utils.findRequiredViewAsType(source, R.id.video_control_btn, "field 'video_control_btn'", Button.class);
    target.mVideoRingView = Utils.findRequiredViewAsType(source, R.id.video_rv, "field 'mVideoRingView'", WaveView.class);
    target.play_navigation = Utils.findRequiredViewAsType(source, R.id.play_navigation, "field 'play_navigation'", BottomNavigationViewEx.class);
    // The control_camera id is looked up and cast as a RelativeLayout, so the layout must declare
    // that class there.
    target.frameLayout_control_camera = Utils.findRequiredViewAsType(source, R.id.control_camera, "field 'frameLayout_control_camera'", RelativeLayout.class);
    target.video_list = Utils.findRequiredViewAsType(source, R.id.video_list, "field 'video_list'", RecyclerView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.img_tips = Utils.findRequiredViewAsType(source, R.id.img_tips, "field 'img_tips'", ImageView.class);
    target.img_copy = Utils.findRequiredViewAsType(source, R.id.img_copy, "field 'img_copy'", ImageView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'imgBack'", ImageView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    target.seekBarTime = Utils.findRequiredViewAsType(source, R.id.seek_time, "field 'seekBarTime'", SeekBar.class);
    target.layoutControlTime = Utils.findRequiredViewAsType(source, R.id.layout_control, "field 'layoutControlTime'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field stops the activity from keeping references to views it no longer shows;
    // activity code that touches these fields after unbind sees null.
    target.mRealPlaySv = null;
    target.mRealPlayBtn = null;
    target.mFullscreenButton = null;
    target.mRealPlayQualityBtn = null;
    target.mRealPlayPlayRl = null;
    target.mRealPlayLoadingRl = null;
    target.mRealPlayTipTv = null;
    target.mRealPlayPlayIv = null;
    target.mRealPlayPlayLoading = null;
    target.mRealPlayPlayPrivacyLy = null;
    target.mTalkRingView = null;
    target.mTalkBackControlBtn = null;
    target.layout_talk = null;
    target.layout_video = null;
    target.layout_history = null;
    target.video_control_btn = null;
    target.mVideoRingView = null;
    target.play_navigation = null;
    target.frameLayout_control_camera = null;
    target.video_list = null;
    target.tv_date = null;
    target.img_tips = null;
    target.img_copy = null;
    target.imgBack = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.seekBarTime = null;
    target.layoutControlTime = null;

    // Clearing the reference is what arms the guard above for any later call.
    this.target = null;
  }
}
