/*
 * Fills the fragment's listView field from the view passed to bind, failing if R.id.listView is
 * missing or is not a ListView, and sets the field back to null on unbind.
 */
package com.jalririo.app.watch;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.jalririo.app.R;

public class DetailFragment2$$ViewBinder<T extends com.jalririo.app.watch.DetailFragment2> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
  }
}
