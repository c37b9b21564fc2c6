/*
 * Connects the course-introduction fragment to its layout. bind finds five text views by id (name,
 * viewer count, teacher, date and description) and casts each into its field. unbind clears the
 * same five fields.
 */
package com.jalririo.app.watch;

import android.view.View;

import butterknife.ButterKnife;

import com.jalririo.app.R;

public class DetailFragment$$ViewBinder<T extends DetailFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup is required, so detail_fragment must contain all five ids. A missing one makes
     * binding fail when the view is created.
     */
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tvMemberCount, "field 'tvMemberCount'");
        target.tvMemberCount = finder.castView(view, R.id.tvMemberCount, "field 'tvMemberCount'");
        view = finder.findRequiredView(source, R.id.tvUsername, "field 'tvUsername'");
        target.tvUsername = finder.castView(view, R.id.tvUsername, "field 'tvUsername'");
        view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
        target.tvDate = finder.castView(view, R.id.tvDate, "field 'tvDate'");
        view = finder.findRequiredView(source, R.id.tvContent, "field 'tvContent'");
        target.tvContent = finder.castView(view, R.id.tvContent, "field 'tvContent'");
    }

    /**
     * After this the setters on DetailFragment would throw, since they write to these fields.
     */
    @Override public void unbind(T target) {
        target.tvName = null;
        target.tvMemberCount = null;
        target.tvUsername = null;
        target.tvDate = null;
        target.tvContent = null;
    }
}
