/*
 * Fills a child-comment row's holder with three text views found by id: the content, the name and
 * the count view. unbind nulls the same three fields. These ids must exist in the child row layout
 * that the holder is built from.
 */
package com.jalririo.app.watch;

import android.view.View;

import butterknife.ButterKnife;

import com.jalririo.app.R;

public class CommentFragment$MyAdapter$ContentChildViewHolder$$ViewBinder<T extends CommentFragment.MyAdapter.ContentChildViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup is required, so a child row layout without one of these ids fails during holder
     * construction.
     */
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tvContent, "field 'tvContent'");
        target.tvContent = finder.castView(view, R.id.tvContent, "field 'tvContent'");
        view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tvZan, "field 'tvZan'");
        target.tvZan = finder.castView(view, R.id.tvZan, "field 'tvZan'");
    }

    @Override public void unbind(T target) {
        target.tvContent = null;
        target.tvName = null;
        target.tvZan = null;
    }
}
