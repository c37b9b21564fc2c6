/*
 * Connects a catalog row's four text views to CatalogViewHolder. ButterKnife.bind, called from the
 * holder's constructor, reaches bind, which looks up each id inside the row view and casts it into
 * the matching field. A missing id or a view of the wrong type makes findRequiredView or castView
 * throw, and the quoted field name appears in the message. unbind sets the same four fields back
 * to null.
 */
package com.jalririo.app.watch;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalririo.app.R;

public class DetailFragment2$MyAdapter$CatalogViewHolder$$ViewBinder<T extends com.jalririo.app.watch.DetailFragment2.MyAdapter.CatalogViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tvPlayCount, "field 'tvPlayCount'");
    target.tvPlayCount = finder.castView(view, R.id.tvPlayCount, "field 'tvPlayCount'");
    view = finder.findRequiredView(source, R.id.tvFree, "field 'tvFree'");
    target.tvFree = finder.castView(view, R.id.tvFree, "field 'tvFree'");
  }

  @Override
  public void unbind(T target) {
    target.tvTitle = null;
    target.tvTime = null;
    target.tvPlayCount = null;
    target.tvFree = null;
  }
}
