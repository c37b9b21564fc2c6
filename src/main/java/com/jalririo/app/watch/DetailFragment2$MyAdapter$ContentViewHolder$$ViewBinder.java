/*
 * Connects the six text views of an item_video_detail row to ContentViewHolder when the holder's
 * constructor calls ButterKnife.bind. Each id is looked up only inside the row passed as source,
 * so the same ids can exist in other row layouts without clashing. A missing view or one that is
 * not a TextView makes the lookup or cast throw. unbind nulls all six fields.
 */
package com.jalririo.app.watch;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalririo.app.R;

public class DetailFragment2$MyAdapter$ContentViewHolder$$ViewBinder<T extends com.jalririo.app.watch.DetailFragment2.MyAdapter.ContentViewHolder> implements ButterKnife.ViewBinder<T> {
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
    // Beyond the four ids shared with the catalog and Detail1 holders, this holder also needs
    // tvContent and tvTeacher, so the row layout must contain both.
    view = finder.findRequiredView(source, R.id.tvContent, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tvContent, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tvTeacher, "field 'tvTeacher'");
    target.tvTeacher = finder.castView(view, R.id.tvTeacher, "field 'tvTeacher'");
  }

  @Override
  public void unbind(T target) {
    target.tvTitle = null;
    target.tvTime = null;
    target.tvPlayCount = null;
    target.tvFree = null;
    target.tvContent = null;
    target.tvTeacher = null;
  }
}
