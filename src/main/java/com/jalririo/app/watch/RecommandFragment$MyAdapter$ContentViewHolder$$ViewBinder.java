/*
 * Binds the four views of a list row into a row holder's fields by id: the title, host and
 * play-count texts and the image. It nulls them again on unbind.
 */
package com.jalririo.app.watch;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalririo.app.R;

public class RecommandFragment$MyAdapter$ContentViewHolder$$ViewBinder<T extends RecommandFragment.MyAdapter.ContentViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup carries a field description that is used in the error raised when that id
   * is absent, so a row layout missing any of the four ids fails as soon as the holder is built.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvHost, "field 'tvHost'");
    target.tvHost = finder.castView(view, R.id.tvHost, "field 'tvHost'");
    view = finder.findRequiredView(source, R.id.tvPlayCount, "field 'tvPlayCount'");
    target.tvPlayCount = finder.castView(view, R.id.tvPlayCount, "field 'tvPlayCount'");
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.iv = finder.castView(view, R.id.iv, "field 'iv'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvHost = null;
    target.tvPlayCount = null;
    target.iv = null;
  }
}
