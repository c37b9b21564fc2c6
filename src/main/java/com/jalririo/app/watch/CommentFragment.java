/*
 * Shows the comment thread for one course series. It loads the comments over Volley, flattens each
 * top-level comment and its direct children into one list of typed maps, and gives that list to an
 * inner adapter with two row layouts. New comments and replies are typed in InputActivity and come
 * back as a SendCommentEvent on EventBus. The parent field holds the comment being answered: a
 * row's reply link sets it and the input button clears it. A parsed send response reloads the
 * whole list. A click on a count view raises the local count at once and sends a request whose
 * reply does not change the screen.
 */
package com.jalririo.app.watch;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.jalririo.app.R;
import com.jalririo.app.activity.InputActivity;
import com.jalririo.app.events.SendCommentEvent;
import com.jalririo.app.models.LiveSeriesComment;
import com.jalririo.app.models.dto.LiveSeriesCommentDto;
import com.jalririo.app.network.API;
import com.jalririo.app.network.GsonRequest;
import com.jalririo.app.network.NetWork;
import com.jalririo.app.utils.PreferencesUtils;
import com.jalririo.app.utils.StringUtils;
import com.jalririo.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 课程评论
 */
public class CommentFragment extends Fragment implements WatchContract.DetailView {

    /**
     * Only newInstance sets this. While it is null, loadData, addZan and sendComment all return
     * without sending a request.
     */
    public String seriesId;
    @Bind(R.id.listView)
    ListView listView;
    /**
     * Holds the top-level comments from the last successful load.
     */
    private List<LiveSeriesComment> comments;
    /**
     * Holds the flattened rows. Each map has a "type" entry (MyAdapter.CONTENT or CHILDCONTENT)
     * and a "data" entry (the comment). The list is rebuilt from scratch on every successful load.
     */
    private List<Map<String, Object>> datas;


    /**
     * Holds the comment a new message will answer; null means a top-level comment. The reply links
     * set it, btnInput clears it, and onEventMainThread reads it.
     */
    private LiveSeriesComment parent;
    @Bind(R.id.btnInput)
    RelativeLayout btnInput;
    @Bind(R.id.tvNoComment)
    TextView tvNoComment;

    public static CommentFragment newInstance(String seriesId) {
        CommentFragment articleFragment = new CommentFragment();
        articleFragment.seriesId = seriesId;
        return articleFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, with the matching unregister in onDestroy, lets onEventMainThread
        // receive the text typed in InputActivity.
        EventBus.getDefault().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comment_fragment, null);
        // Binding runs before loadData so that listView and tvNoComment are set before the
        // response callback writes to them.
        ButterKnife.bind(this, view);
        // The data is fetched each time the view is created, so a recreated view always shows a
        // fresh list.
        loadData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * A new adapter replaces this one on every successful load; the existing one is never updated
     * in place.
     */
    MyAdapter myAdapter;

    /**
     * Asks only for page 1 with a page size of 100; no later page is ever requested.
     */
    private void loadData() {
        // Uses the member id stored in preferences. If either this id or seriesId is missing,
        // nothing is sent and the current list stays as it is.
        String id = PreferencesUtils.getString("id");
        if (seriesId == null || id == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("seriesId", seriesId);
        params.put("memberId", id);
        params.put("pageNumber", "1");
        params.put("pageSize", "100");


        GsonRequest<LiveSeriesCommentDto> gsonRequest = new GsonRequest<LiveSeriesCommentDto>(
                Request.Method.GET, API.getRoot(API.GET_VIDEO_COMMENT),
                params, LiveSeriesCommentDto.class, new Response.Listener<LiveSeriesCommentDto>() {
            @Override
            public void onResponse(LiveSeriesCommentDto data) {
                // Only a "success" response changes the list. Any other type, like a Volley error,
                // leaves the rows already shown.
                if (data.getType().equals("success")) {
                    datas = new ArrayList<>();
                    comments = data.getValue().getCommentList();
                    // Example: top-level A with children B and C, then top-level D, become rows
                    // A(CONTENT), B(CHILD), C(CHILD), D(CONTENT). Each child sits right under its
                    // parent. Only one level of children is read, so a child's own children are
                    // not shown.
                    if (comments != null && comments.size() >= 1) {
                        for (LiveSeriesComment comment : comments) {
                            Map<String, Object> videoMap = new HashMap<String, Object>();
                            videoMap.put("type", MyAdapter.CONTENT);
                            videoMap.put("data", comment);
                            datas.add(videoMap);


                            //子评论
                            if (comment.getChildren() != null) {
                                for (LiveSeriesComment commentChildren : comment.getChildren()) {
                                    Map<String, Object> videoMapChild = new HashMap<String, Object>();
                                    videoMapChild.put("type", MyAdapter.CHILDCONTENT);
                                    videoMapChild.put("data", commentChildren);
                                    datas.add(videoMapChild);
                                }
                            }

                        }
                        // INVISIBLE hides the label but keeps its space in the layout.
                        tvNoComment.setVisibility(View.INVISIBLE);
                    } else {
                        tvNoComment.setVisibility(View.VISIBLE);
                    }


                    // Once the fragment is detached, getActivity returns null. The new rows are
                    // then kept in datas but not shown.
                    if (getActivity() != null) {
                        myAdapter = new MyAdapter(getActivity(), datas);
                        listView.setAdapter(myAdapter);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
            }
        });
        NetWork.getInstance().getRequestQueue().add(gsonRequest);


    }

    /**
     * 赞
     *
     * @param commentId
     */

    private void addZan(String commentId) {
        // Uses the same preference and seriesId guard as loadData.
        String id = PreferencesUtils.getString("id");
        if (seriesId == null || id == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("seriesId", seriesId);
        params.put("memberId", id);
        params.put("type", "5");
        params.put("commentId", commentId);

        GsonRequest<LiveSeriesCommentDto> gsonRequest = new GsonRequest<LiveSeriesCommentDto>(
                Request.Method.GET, API.getRoot(API.GET_COMMENT_ADD_ZAN),
                params, LiveSeriesCommentDto.class, new Response.Listener<LiveSeriesCommentDto>() {
            @Override
            public void onResponse(LiveSeriesCommentDto data) {
                if (data.getType().equals("success")) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
            }
        });
        NetWork.getInstance().getRequestQueue().add(gsonRequest);
    }


    /**
     * parentId is the answered comment's id, or 0 for a top-level comment. For example, a reply to
     * comment 42 sends "42" and a new comment sends "0".
     */
    private void sendComment(String content, Long parentId) {
        String id = PreferencesUtils.getString("id");
        if (seriesId == null || id == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("seriesId", seriesId);
        params.put("memberId", id);
        params.put("content", content);
        params.put("parentId", String.valueOf(parentId));

        GsonRequest<LiveSeriesCommentDto> gsonRequest = new GsonRequest<LiveSeriesCommentDto>(
                Request.Method.GET, API.getRoot(API.VIDEO_COMMENT_ADD),
                params, LiveSeriesCommentDto.class, new Response.Listener<LiveSeriesCommentDto>() {
            @Override
            public void onResponse(LiveSeriesCommentDto data) {
                if (data.getType().equals("success")) {

                }
                // The list reloads for any parsed response, whatever its type, and the toast shows
                // the server's message unless it succeeded. Only a network or parse error skips both.
                loadData();


                if (getActivity() != null) {
                    // The toast is skipped while the fragment has no activity, but the reload
                    // above still runs.
                    ToastUtils.show(getActivity(), data.getType().equals("success") ? "评论成功" : data.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
            }
        });
        NetWork.getInstance().getRequestQueue().add(gsonRequest);
    }

    /**
     * Clearing parent first makes the next SendCommentEvent post a top-level comment, even if a
     * reply link was tapped earlier.
     */
    @OnClick(R.id.btnInput)
    public void btnInput() {
        parent = null;
        Intent intent = new Intent(getActivity(), InputActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }


    /**
     * An inner class, so it can call the fragment's getResources, getActivity and addZan and set
     * its parent field. It keeps its own reference to the row list it was given.
     */
    public class MyAdapter extends BaseAdapter {
        /**
         * These values are stored under "type" and returned as view types. ListView needs every
         * view type to be below getViewTypeCount.
         */
        public static final int CONTENT = 0;
        public static final int CHILDCONTENT = 1;
        private Context context;
        private List<Map<String, Object>> datas;
        private LayoutInflater layoutInflater;

        public MyAdapter(Context context, List<Map<String, Object>> datas) {
            this.context = context;
            this.datas = datas;
            layoutInflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            // A null list counts as no rows.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public int getViewTypeCount() {
            // Must stay above every value getItemViewType returns; the two types in use are 0 and
            // 1.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Unboxes the Integer that loadData stored under "type" for each row.
            int type = (Integer) datas.get(position).get("type");
            return type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView passes back a recycled view only of the same type, so the holder in its tag
            // matches the layout that the chosen method expects.
            int type = getItemViewType(position);
            if (type == CONTENT) {
                convertView = getContentView(position, convertView);
            } else if (type == CHILDCONTENT) {
                convertView = getChildContentView(position, convertView);
            }
            return convertView;
        }

        /**
         * Inflates item_comment the first time and reuses the holder stored in the tag after that.
         * Every field and listener is set again on each call, because a recycled row may last have
         * shown a different comment.
         */
        private View getContentView(final int position, View convertView) {
            final ContentViewHolder viewHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_comment, null);
                viewHolder = new ContentViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ContentViewHolder) convertView.getTag();
            }

            final LiveSeriesComment comment = (LiveSeriesComment) datas.get(position).get("data");
            viewHolder.tvContent.setText(comment.getContent());
            viewHolder.tvName.setText(comment.getMemberDto().getNickname());

            viewHolder.tvDate.setText(comment.getFormatDate());
            // Picasso rejects an empty path, so an empty result is replaced by a fixed URL.
            // avatar_def is shown while the image loads.
            String image = API.getImageRoot(comment.getMemberDto().getImage());
            if (StringUtils.isEmpty(image)) {
                image = "http://www.baidu.com";
            }
            // memberType 0, 1 and 2 each choose a label; any other value keeps the default, which
            // is the same as the label for 0.
            String type = "注册用户";
            if(comment.getMemberDto().getMemberType() == 0){
                type = "注册用户";
            }
            else if(comment.getMemberDto().getMemberType() == 1){
                type = "终身会员";
            }
            else if(comment.getMemberDto().getMemberType() == 2){
                type = "视频会员";
            }
            viewHolder.tvType.setText(type);
            // A null count is written back as 0 on the model itself, so the click handler's
            // increment never unboxes null.
            if (comment.getPraiseCount() == null) {
                comment.setPraiseCount(0);
            }
            viewHolder.tvZan.setText(comment.getPraiseCount() + "");
            final ContentViewHolder finalViewHolder = viewHolder;
            // The plain icon is set on every bind because a recycled row may still show the
            // pressed icon from another comment.
            Drawable drawable = getResources().getDrawable(R.drawable.thing);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            finalViewHolder.tvZan.setCompoundDrawables(drawable, null, null, null);

            // The count and icon change before the request is sent and stay changed whatever the
            // reply. The new count is stored on the comment in datas, so it survives scrolling
            // until the next reload.
            viewHolder.tvZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    comment.setPraiseCount(comment.getPraiseCount() + 1);
                    finalViewHolder.tvZan.setText(comment.getPraiseCount() + "");
                    Drawable drawable = getResources().getDrawable(R.drawable.thing_hover);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    finalViewHolder.tvZan.setCompoundDrawables(drawable, null, null, null);
                    addZan(String.valueOf(comment.getId()));
                }
            });

            Picasso.with(getActivity()).load(image).placeholder(R.drawable.avatar_def).into(viewHolder.iv);


            // Stores this comment as parent before opening the input screen. The event that comes
            // back then makes sendComment send this comment's id as parentId.
            viewHolder.tvReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parent = comment;
                    Intent intent = new Intent(getActivity(), InputActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Works like getContentView but uses item_comment_children. These rows have no avatar,
         * date, type label or reply link, so a reply cannot be started from a child row.
         */
        private View getChildContentView(int position, View convertView) {
            ContentChildViewHolder viewHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_comment_children, null);
                viewHolder = new ContentChildViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ContentChildViewHolder) convertView.getTag();
            }

            final LiveSeriesComment comment = (LiveSeriesComment) datas.get(position).get("data");
            viewHolder.tvContent.setText(comment.getContent());

            viewHolder.tvName.setText(comment.getMemberDto().getNickname());
            // Uses the same null-to-zero rule as top-level rows, for the same reason.
            if (comment.getPraiseCount() == null) {
                comment.setPraiseCount(0);
            }
            viewHolder.tvZan.setText(comment.getPraiseCount() + "");
            final ContentChildViewHolder finalViewHolder = viewHolder;
            // Resets the icon here too, in case the row was recycled after a click.
            Drawable drawable = getResources().getDrawable(R.drawable.thing);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            finalViewHolder.tvZan.setCompoundDrawables(drawable, null, null, null);

            viewHolder.tvZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    comment.setPraiseCount(comment.getPraiseCount() + 1);
                    finalViewHolder.tvZan.setText(comment.getPraiseCount() + "");
                    Drawable drawable = getResources().getDrawable(R.drawable.thing_hover);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    finalViewHolder.tvZan.setCompoundDrawables(drawable, null, null, null);
                    addZan(String.valueOf(comment.getId()));
                }
            });


            return convertView;
        }

        /**
         * The generated binder fills these fields when the holder is built. Each inflated
         * top-level row keeps one holder in its tag.
         */
        class ContentViewHolder {
            @Bind(R.id.iv)
            ImageView iv;
            @Bind(R.id.tvContent)
            TextView tvContent;
            @Bind(R.id.tvName)
            TextView tvName;
            @Bind(R.id.tvDate)
            TextView tvDate;
            @Bind(R.id.tvType)
            TextView tvType;
            @Bind(R.id.tvZan)
            TextView tvZan;
            @Bind(R.id.tvReply)
            TextView tvReply;

            public ContentViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Holds the three views of a child row, bound the same way as the top-level holder.
         */
        class ContentChildViewHolder {
            @Bind(R.id.tvContent)
            TextView tvContent;
            @Bind(R.id.tvName)
            TextView tvName;

            @Bind(R.id.tvZan)
            TextView tvZan;

            public ContentChildViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }


    /**
     * No threadMode is given, so EventBus calls this on the thread that posts the event.
     */
    @Subscribe
    public void onEventMainThread(SendCommentEvent event) {
        String txt = event.text;
        // Empty text is ignored, and parent stays set.
        if (!StringUtils.isEmpty(txt)) {
            //发消息
            long id = 0;
            // With no parent the id stays 0, which sendComment sends as a top-level comment.
            if (parent != null) {
                id = parent.getId();
            }
            sendComment(txt, id);


        }
    }


    @Override
    public void setPresenter(BasePresenter presenter) {

    }
}
