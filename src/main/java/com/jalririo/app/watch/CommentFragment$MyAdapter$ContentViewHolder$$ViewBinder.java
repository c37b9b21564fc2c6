/*
 * Fills a top-level comment row's holder with seven views found by id: the avatar image, content,
 * name, date, member-type label, count view and reply link. unbind sets the same seven fields to
 * null.
 */
package com.jalririo.app.watch;

import android.view.View;

import butterknife.ButterKnife;

import com.jalririo.app.R;

public class CommentFragment$MyAdapter$ContentViewHolder$$ViewBinder<T extends CommentFragment.MyAdapter.ContentViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * All seven ids are required, so the top-level row layout must contain each one. The adapter
     * creates this holder once per inflated row and later reuses it from the view tag.
     */
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
        target.iv = finder.castView(view, R.id.iv, "field 'iv'");
        view = finder.findRequiredView(source, R.id.tvContent, "field 'tvContent'");
        target.tvContent = finder.castView(view, R.id.tvContent, "field 'tvContent'");
        view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
        target.tvDate = finder.castView(view, R.id.tvDate, "field 'tvDate'");
        view = finder.findRequiredView(source, R.id.tvType, "field 'tvType'");
        target.tvType = finder.castView(view, R.id.tvType, "field 'tvType'");
        view = finder.findRequiredView(source, R.id.tvZan, "field 'tvZan'");
        target.tvZan = finder.castView(view, R.id.tvZan, "field 'tvZan'");
        view = finder.findRequiredView(source, R.id.tvReply, "field 'tvReply'");
        target.tvReply = finder.castView(view, R.id.tvReply, "field 'tvReply'");
    }

    /**
     * Clearing every field releases the row's views. A holder used after this point would throw on
     * its first field access.
     */
    @Override public void unbind(T target) {
        target.iv = null;
        target.tvContent = null;
        target.tvName = null;
        target.tvDate = null;
        target.tvType = null;
        target.tvZan = null;
        target.tvReply = null;
    }
}
