/*
 * Connects RewardActivity's layout views to its fields and click methods for Butter Knife. bind
 * finds each required view by id, casts it to the field's type and stores it on the target. It
 * attaches debouncing click listeners for rootView, btnOther, btnRewared and btnRewared2, and the
 * last two get listeners but no field. unbind later clears the seven stored fields.
 */
package com.jalririo.app.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalririo.app.R;

public class RewardActivity$$ViewBinder<T extends RewardActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails at once if the id is missing from the inflated layout, so this must run
   * after setContentView. The quoted strings only name the field or method in that failure
   * message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rootView, "field 'rootView' and method 'rootViewClick'");
    target.rootView = (RelativeLayout) finder.castView(view, R.id.rootView, "field 'rootView'");
    // DebouncingOnClickListener drops rapid repeat taps before they reach the target method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rootViewClick();
      }
    });
    view = finder.findRequiredView(source, R.id.recycleView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycleView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.viewInput, "field 'viewInput'");
    target.viewInput = (RelativeLayout) finder.castView(view, R.id.viewInput, "field 'viewInput'");
    view = finder.findRequiredView(source, R.id.viewGift, "field 'viewGift'");
    target.viewGift = (LinearLayout) finder.castView(view, R.id.viewGift, "field 'viewGift'");
    view = finder.findRequiredView(source, R.id.btnOther, "field 'btnOther' and method 'btnOtherClick'");
    target.btnOther = (Button) finder.castView(view, R.id.btnOther, "field 'btnOther'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnOtherClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tvYe, "field 'tvYe'");
    target.tvYe = (TextView) finder.castView(view, R.id.tvYe, "field 'tvYe'");
    view = finder.findRequiredView(source, R.id.etMoney, "field 'etMoney'");
    target.etMoney = (EditText) finder.castView(view, R.id.etMoney, "field 'etMoney'");
    // This button and btnRewared2 are never stored on the target, so unbind has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.btnRewared, "method 'btnRewardClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnRewardClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btnRewared2, "method 'btnReward2Click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnReward2Click();
      }
    });
  }

  /**
   * Clears only the fields; the listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.rootView = null;
    target.recyclerView = null;
    target.viewInput = null;
    target.viewGift = null;
    target.btnOther = null;
    target.tvYe = null;
    target.etMoney = null;
  }
}
