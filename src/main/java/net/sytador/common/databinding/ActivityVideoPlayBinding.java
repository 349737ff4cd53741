/*
 * Holds final references to the five views of the video-play screen: the video, its control bar,
 * and the play, send and cancel buttons. A subclass hands them in once through the protected
 * constructor.
 */
package net.sytador.common.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for activity_video_play. It binds no variables; it only holds the layout's views.
 */
public abstract class ActivityVideoPlayBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final LinearLayout controlLayout;

  @NonNull
  public final ImageButton playBtn;

  @NonNull
  public final Button sendBtn;

  @NonNull
  public final VideoView videoView;

  protected ActivityVideoPlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cancelBtn, LinearLayout controlLayout, ImageButton playBtn, Button sendBtn,
      VideoView videoView) {
    // The base class is set up first with the binding component, the root view and the count of
    // observed fields. Only then are the view references stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelBtn = cancelBtn;
    this.controlLayout = controlLayout;
    this.playBtn = playBtn;
    this.sendBtn = sendBtn;
    this.videoView = videoView;
  }
}
