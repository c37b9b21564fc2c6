/*
 * Connects the comment fragment to its layout. bind finds the list, the input button and the
 * empty-comment label in the source, and casts each one into the matching field. It also gives the
 * input button a debounced listener that calls btnInput on the fragment. unbind sets the three
 * fields back to null.
 */
package com.jalririo.app.watch;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalririo.app.R;

public class CommentFragment$$ViewBinder<T extends CommentFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails at once if the layout has no view with this id, so a renamed id
        // breaks binding here rather than later.
        view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.listView = finder.castView(view, R.id.listView, "field 'listView'");
        view = finder.findRequiredView(source, R.id.btnInput, "field 'btnInput' and method 'btnInput'");
        target.btnInput = finder.castView(view, R.id.btnInput, "field 'btnInput'");
        // DebouncingOnClickListener drops a second click that comes before the first one has been
        // handled, so a double tap opens the input screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.btnInput();
            }
        });
        view = finder.findRequiredView(source, R.id.tvNoComment, "field 'tvNoComment'");
        target.tvNoComment = finder.castView(view, R.id.tvNoComment, "field 'tvNoComment'");
    }

    @Override public void unbind(T target) {
        target.listView = null;
        target.btnInput = null;
        target.tvNoComment = null;
    }
}
