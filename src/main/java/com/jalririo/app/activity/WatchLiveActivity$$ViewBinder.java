/*
 * Binds the three view fields of WatchLiveActivity from its layout and wires the Start and Reward
 * buttons to its startPlay and btnRewardClick methods through debouncing click listeners. bind
 * must run before the activity touches those fields, and unbind clears only the fields, leaving
 * the listeners attached to the views.
 */
package com.jalririo.app.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.vhall.business.widget.ContainerLayout;
import com.jalririo.app.R;

public class WatchLiveActivity$$ViewBinder<T extends com.jalririo.app.activity.WatchLiveActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the layout, and the quoted text names
    // the field or method in that error.
    view = finder.findRequiredView(source, R.id.viewVideo, "field 'viewVideo'");
    target.viewVideo = finder.castView(view, R.id.viewVideo, "field 'viewVideo'");
    view = finder.findRequiredView(source, R.id.viewPlayVideo, "field 'viewPlayVideo'");
    target.viewPlayVideo = finder.castView(view, R.id.viewPlayVideo, "field 'viewPlayVideo'");
    view = finder.findRequiredView(source, R.id.tvCount, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tvCount, "field 'tvCount'");
    view = finder.findRequiredView(source, R.id.btnStart, "method 'startPlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.startPlay();
      }
    });
    view = finder.findRequiredView(source, R.id.btnReward, "method 'btnRewardClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.btnRewardClick();
      }
    });
  }

  /**
   * Only the three fields are cleared here, so the two button listeners still hold the target
   * after unbind.
   */
  @Override public void unbind(T target) {
    target.viewVideo = null;
    target.viewPlayVideo = null;
    target.tvCount = null;
  }
}
