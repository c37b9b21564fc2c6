/*
 * Binds the fragment's empty-state text and list view by id from the inflated layout into its
 * fields, and nulls both fields on unbind. Each lookup is required, so a layout lacking either id
 * fails at bind time.
 */
package com.jalririo.app.watch;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalririo.app.R;

public class RecommandFragment$$ViewBinder<T extends RecommandFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvNoCourse, "field 'tvNoCourse'");
    target.tvNoCourse = finder.castView(view, R.id.tvNoCourse, "field 'tvNoCourse'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.tvNoCourse = null;
    target.listView = null;
  }
}
