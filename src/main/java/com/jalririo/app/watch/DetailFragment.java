/*
 * Shows a course's introduction: its name, start time, description, teacher and viewer count. The
 * views are bound in onCreateView. The host then pushes data in through setLive, setVideoLive and
 * setMemberCount, so these calls are valid only after the view exists. The presenter hook does
 * nothing.
 */
package com.jalririo.app.watch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalririo.app.R;
import com.jalririo.app.models.Live;
import com.jalririo.app.models.VideoLive;

/**
 * 课程介绍
 */
public class DetailFragment extends Fragment implements WatchContract.DetailView {


    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.tvMemberCount)
    TextView tvMemberCount;
    @Bind(R.id.tvUsername)
    TextView tvUsername;
    @Bind(R.id.tvDate)
    TextView tvDate;
    @Bind(R.id.tvContent)
    TextView tvContent;

    public static DetailFragment newInstance() {
        DetailFragment articleFragment = new DetailFragment();

        return articleFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_fragment, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    /**
     * Sets only the name, start time and description; the teacher and viewer-count labels keep
     * their current text.
     */
    public void setLive(Live live) {
        tvName.setText(live.getSubject());
        tvDate.setText(live.getT_start());
        tvContent.setText(live.getIntroduction());
    }

    /**
     * Fills the same three fields as setLive and also sets the teacher label.
     */
    public void setVideoLive(VideoLive live) {
        tvName.setText(live.getSubject());
        tvDate.setText(live.gettStart());
        tvContent.setText(live.getIntroduction());
        String name = "";
        if (name != null) {
            name = live.getHostName();
        }
        // Without a teacher the label still shows its prefix, so text from an earlier call is
        // always replaced.
        if (live.getTeacher() != null) {
            tvUsername.setText("讲师:" + live.getTeacher().getName());
        } else {
            tvUsername.setText("讲师:");
        }
    }

    /**
     * For example, 12 shows as "观看12".
     */
    public void setMemberCount(int memberCount) {
        tvMemberCount.setText("观看" + memberCount);

    }
}
