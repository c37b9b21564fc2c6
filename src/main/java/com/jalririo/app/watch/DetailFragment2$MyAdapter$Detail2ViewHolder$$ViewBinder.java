/*
 * Connects the bottom detail row to Detail2ViewHolder: two WebViews for series and teacher text,
 * the provider text, grade icon, grade name and the provider panel. bind runs from the holder's
 * constructor through ButterKnife.bind and searches only the given row view. Each element must
 * exist and match its field's type, or findRequiredView or castView throws with the quoted field
 * name. unbind nulls all six fields.
 */
package com.jalririo.app.watch;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalririo.app.R;

public class DetailFragment2$MyAdapter$Detail2ViewHolder$$ViewBinder<T extends com.jalririo.app.watch.DetailFragment2.MyAdapter.Detail2ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webContent, "field 'webContent'");
    target.webContent = finder.castView(view, R.id.webContent, "field 'webContent'");
    view = finder.findRequiredView(source, R.id.webTeacherContent, "field 'webTeacherContent'");
    target.webTeacherContent = finder.castView(view, R.id.webTeacherContent, "field 'webTeacherContent'");
    view = finder.findRequiredView(source, R.id.tvProvideContent, "field 'tvProvideContent'");
    target.tvProvideContent = finder.castView(view, R.id.tvProvideContent, "field 'tvProvideContent'");
    view = finder.findRequiredView(source, R.id.ivGrade, "field 'ivGrade'");
    target.ivGrade = finder.castView(view, R.id.ivGrade, "field 'ivGrade'");
    view = finder.findRequiredView(source, R.id.tvGradeName, "field 'tvGradeName'");
    target.tvGradeName = finder.castView(view, R.id.tvGradeName, "field 'tvGradeName'");
    // viewProvide is cast to RelativeLayout, so the layout element with this id must be a
    // RelativeLayout or a subclass of it.
    view = finder.findRequiredView(source, R.id.viewProvide, "field 'viewProvide'");
    target.viewProvide = finder.castView(view, R.id.viewProvide, "field 'viewProvide'");
  }

  @Override
  public void unbind(T target) {
    target.webContent = null;
    target.webTeacherContent = null;
    target.tvProvideContent = null;
    target.ivGrade = null;
    target.tvGradeName = null;
    target.viewProvide = null;
  }
}
