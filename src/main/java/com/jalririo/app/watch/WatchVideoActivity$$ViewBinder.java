/*
 * Connects the activity's annotated view fields and click handlers to the inflated layout. bind
 * looks up each id in the source through the Finder, casts the view into the matching target
 * field, and forwards debounced btnBuy and btnReward taps to the activity; unbind clears the
 * fields again.
 */
package com.jalririo.app.watch;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalririo.app.R;

public class WatchVideoActivity$$ViewBinder<T extends com.jalririo.app.watch.WatchVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnShare, "field 'btnShare'");
    target.btnShare = finder.castView(view, R.id.btnShare, "field 'btnShare'");
    view = finder.findRequiredView(source, R.id.viewBottom, "field 'viewBottom'");
    target.viewBottom = finder.castView(view, R.id.viewBottom, "field 'viewBottom'");
    view = finder.findRequiredView(source, R.id.btnBuy, "field 'btnBuy' and method 'btnBuyClick'");
    target.btnBuy = finder.castView(view, R.id.btnBuy, "field 'btnBuy'");
    // The listener goes on the btnBuy view, which `view` still holds here, so reusing the variable
    // for later lookups leaves it attached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnBuyClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tvCount, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tvCount, "field 'tvCount'");
    view = finder.findRequiredView(source, R.id.tvHint, "field 'tvHint'");
    target.tvHint = finder.castView(view, R.id.tvHint, "field 'tvHint'");
    view = finder.findRequiredView(source, R.id.btnBottomRelease, "field 'btnBottomRelease'");
    target.btnBottomRelease = finder.castView(view, R.id.btnBottomRelease, "field 'btnBottomRelease'");
    view = finder.findRequiredView(source, R.id.btnBottomShare, "field 'btnBottomShare'");
    target.btnBottomShare = finder.castView(view, R.id.btnBottomShare, "field 'btnBottomShare'");
    // btnReward has only a click method and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btnReward, "method 'btnRewardClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnRewardClick();
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners stay attached to their views.
   */
  @Override
  public void unbind(T target) {
    target.btnShare = null;
    target.viewBottom = null;
    target.btnBuy = null;
    target.tvCount = null;
    target.tvHint = null;
    target.btnBottomRelease = null;
    target.btnBottomShare = null;
  }
}
