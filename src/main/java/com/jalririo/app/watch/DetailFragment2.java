/*
 * Shows a video series' detail page as one ListView of mixed rows, and lets the user switch to
 * another video of the series, asking for payment first when needed. The host calls setDatas once
 * the view exists. It stores the series, the current video and the video list, builds the row
 * maps, and hands them to the inner MyAdapter, which reads the fragment's fields directly to fill
 * each row. Tapping a catalog row goes to playVideo, which runs validate. For a paid video, a
 * member of type 0 sees a price dialog whose confirm calls payVideo, and a successful reply marks
 * the video paid and re-enters playVideo. Playback changes leave the fragment only as EventBus
 * events: ChangeVideoEvent to switch, StopVideoEvent one second after the price dialog, and
 * LoginEvent after a purchase.
 */
package com.jalririo.app.watch;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.jalririo.app.R;
import com.jalririo.app.activity.BaseWebActivity;
import com.jalririo.app.events.ChangeVideoEvent;
import com.jalririo.app.events.LoginEvent;
import com.jalririo.app.events.StopVideoEvent;
import com.jalririo.app.models.GloableModel;
import com.jalririo.app.models.Live;
import com.jalririo.app.models.LiveSeries;
import com.jalririo.app.models.Member;
import com.jalririo.app.models.VideoLive;
import com.jalririo.app.models.dto.BaseDto;
import com.jalririo.app.models.dto.LiveSeriesCommentDto;
import com.jalririo.app.network.API;
import com.jalririo.app.network.GsonRequest;
import com.jalririo.app.network.NetWork;
import com.jalririo.app.utils.PreferencesUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DetailFragment2 extends Fragment implements WatchContract.DetailView {



    /**
     * The video treated as playing. Catalog rows with the same live id are highlighted and ignore
     * taps, and playVideo replaces it.
     */
    VideoLive videoLive;
    Live live;
    /**
     * The series on show. Its price, pay flag and texts drive validate and the detail rows; only
     * setDatas sets it, and that must happen before any row is drawn.
     */
    LiveSeries liveSeries;
    /**
     * Member snapshot taken in setDatas and used by catalog rows to hide the free badge; validate
     * reads the current member from GloableModel instead.
     */
    Member member;
    private List<VideoLive> videoLives;
    /**
     * Row maps. Each holds an Integer under "type" with a MyAdapter constant, and catalog rows
     * also hold their VideoLive under "data".
     */
    private List<Map<String, Object>> datas;
    /**
     * Last dialog opened by showLoadingView; hidenLoadingView dismisses only this one.
     */
    private ProgressDialog mProgress;
    MyAdapter myAdapter;
    /**
     * Filled by ButterKnife.bind in onCreateView, so it is null until the view exists.
     */
    @Bind(R.id.listView)
    ListView listView;

    /**
     * Creates the fragment with no arguments; all content arrives later through setDatas.
     */
    public static DetailFragment2 newInstance() {
        DetailFragment2 articleFragment = new DetailFragment2();
        return articleFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so the root's layout params are not resolved against
        // container.
        View view = inflater.inflate(R.layout.detail_fragment2, null);

        // Fills listView. setDatas needs it, so the host must call setDatas only after the view is
        // created.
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

    public void setLive(Live live) {
        this.live=live;
    }

    /**
     * Moves the highlight to another catalog row. myAdapter is created by setDatas, so this must
     * not be called before it.
     */
    public void setVideoLive(VideoLive live) {
        this.videoLive=live;
        myAdapter.notifyDataSetChanged();
    }

    public void setMemberCount(int count) {

    }

    /**
     * Rebuilds the rows from scratch and installs a new adapter. The order is always DETAIL1, then
     * a TITLE row and one CATALOG row per video (only when more than one video exists), then
     * DETAIL2. Example: three videos give six rows (DETAIL1, TITLE, three CATALOG, DETAIL2), while
     * one video or a null list gives just DETAIL1 and DETAIL2.
     */
    public void setDatas(LiveSeries liveSeries, VideoLive videoLive, Live live, List<VideoLive> videoLives) {
        this.liveSeries=liveSeries;
        this.videoLive=videoLive;
        this.live=live;
        this.videoLives=videoLives;
        // The member is read once here, so catalog rows see a later member change only after
        // setDatas runs again.
        this.member = GloableModel.getInstance().getMember();
        datas = new ArrayList<>();
        Map<String, Object> contentMap = new HashMap<>();

        contentMap.put("type", MyAdapter.DETAIL1);
        datas.add(contentMap);

        if (videoLives != null && videoLives.size() > 1) {
            Map<String, Object> titleMap = new HashMap<>();

            titleMap.put("type", MyAdapter.TITLE);
            datas.add(titleMap);

            for (VideoLive v : videoLives) {
                Map<String, Object> videoMap = new HashMap<>();
                videoMap.put("type", MyAdapter.CATALOG);
                videoMap.put("data", v);
                datas.add(videoMap);
            }
        }

        Map<String, Object> contentMap2 = new HashMap<>();

        contentMap2.put("type", MyAdapter.DETAIL2);
        datas.add(contentMap2);

        // A new adapter replaces any earlier one and takes its inflater from getActivity(), so the
        // fragment must be attached.
        myAdapter = new MyAdapter(getActivity(), datas);
        listView.setAdapter(myAdapter);
    }


    /**
     * Bound to the thread that creates the fragment, normally the main thread. Any message it
     * receives, whatever its what value, posts StopVideoEvent.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 发送事件
            EventBus.getDefault().post(new StopVideoEvent());

        }
    };

    /**
     * Returns false only when a member is present and no payment is needed: member type not 0,
     * price 0 or less, the video's isFree not 0, or the series already paid. In every other case
     * it returns true. With no member nothing else happens; in the paid case it schedules a stop
     * and shows the price dialog.
     */
    private boolean validate(final VideoLive live) {
        boolean flag = true;

        Member member = GloableModel.getInstance().getMember();
        if (member != null) {

            // All four conditions must hold to ask for payment; a series whose isPay is true never
            // gets here, which is how a purchase unlocks later plays.
            if (member.getMemberType() == 0 && liveSeries.getPrice() > 0 && live.getIsFree() == 0 && !liveSeries.isPay()) {

                // 发送事件
                handler.sendEmptyMessageDelayed(0, 1000);


                // The pattern has no grouping and only optional digits, so a price of 10.0 prints
                // as 10 and 12.5 as 12.5.
                DecimalFormat decimalFormat = new DecimalFormat("###################.###########");

                String msg = "此视频消耗" + decimalFormat.format(liveSeries.getPrice())
                        + "学贝";

                // Confirm asks the server to charge for this video with type 2. Cancel only closes
                // the dialog, and the stop posted by the handler still goes out.
                new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(msg)
                        .setPositiveButton("观看", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                payVideo(live, liveSeries.getId(), 2);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();

            } else {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Reports one play of the given video to the server.
     */

    private void addCount(String id) {

        // Sent as a GET carrying videoLiveId. The reply is only checked for success and nothing
        // local is updated; failures are just logged.
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("videoLiveId", id);

        GsonRequest<LiveSeriesCommentDto> gsonRequest = new GsonRequest<LiveSeriesCommentDto>(Request.Method.GET,
                API.getRoot(API.ADD_PLAY_COUNT),
                requestParams,
                LiveSeriesCommentDto.class,
                new Response.Listener<LiveSeriesCommentDto>() {
                    @Override
                    public void onResponse(LiveSeriesCommentDto data) {

                        if (data.getType().equals("success")) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", error.getMessage(), error);
                    }
                }
        );

        // Queued on the shared Volley queue. The listeners run later, when the reply arrives, on
        // the main thread.
        NetWork.getInstance().getRequestQueue().add(gsonRequest);
    }

    /**
     * 观看收费视频
     */
    private void payVideo(final VideoLive live, long id, final int type) {

        // Builds the charge request: id is the series id, memberId comes from stored preferences,
        // and type is the caller's code (2 from validate).
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("id", String.valueOf(id));
        String memberId = PreferencesUtils.getString("id");
        requestParams.put("memberId", memberId);
        requestParams.put("type", String.valueOf(type));


        // The loading dialog stays up until one of the two listeners runs; both of them call
        // hidenLoadingView.
        showLoadingView();

        GsonRequest<BaseDto> gsonRequest = new GsonRequest<BaseDto>(Request.Method.GET,
                API.getRoot(API.PAY_VIDEO),
                requestParams,
                BaseDto.class,
                new Response.Listener<BaseDto>() {
                    @Override
                    public void onResponse(BaseDto data) {
                        hidenLoadingView();
                        // A non-success reply does nothing beyond closing the dialog.
                        if (data.getType().equals("success")) {

                            // Marking the series paid makes the next validate return false, so the
                            // nested playVideo goes straight to playback instead of showing the
                            // price dialog again.
                            if (data.getCode() == 1) {
                                // 可以播放了
                                live.setPay(true);
                                liveSeries.setPay(true);

                                playVideo(live);

                                // Posted only after a successful charge, once playback has
                                // switched.
                                EventBus.getDefault().post(new LoginEvent());
                            } else if (data.getCode() == 3 && getActivity() != null) {
                                // Code 3 with an attached activity shows the server's message and
                                // offers the top-up page. The getActivity() check stops the dialog
                                // from being built after detach, and other codes do nothing.
                                new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(data.getMessage())
                                        .setPositiveButton("充值", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Opens BaseWebActivity on the page from
                                                // API.H5_RECHARGE_URL, passed through the "url"
                                                // extra.
                                                Intent intent = new Intent(getActivity(), BaseWebActivity.class);

                                                intent.putExtra("url", API.getRoot(API.H5_RECHARGE_URL));


                                                getActivity().startActivity(intent);
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();


                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", error.getMessage(), error);
                        hidenLoadingView();
                    }
                }
        );

        NetWork.getInstance().getRequestQueue().add(gsonRequest);
    }

    /**
     * 显示等待
     */
    public void showLoadingView() {
        // Each call makes a new dialog held in mProgress, so each call should be paired with one
        // hidenLoadingView. Back dismisses it; touches outside do not.
        mProgress = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        mProgress.setMessage("请稍候  ");
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();
    }

    /**
     * Same as the no-argument form, but with a message chosen by the caller.
     */
    public void showLoadingView(String message) {
        mProgress = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        mProgress.setMessage(message);
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();
    }

    /**
     * Does nothing before the first showLoadingView has run.
     */
    public void hidenLoadingView() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    /**
     * Switches playback to v when validate allows it. It counts a play, makes v current, tells the
     * player through ChangeVideoEvent, and redraws so the highlight moves. When validate returns
     * true nothing happens here; a purchase started from its dialog calls back into this method.
     */
    private void playVideo(VideoLive v) {
        if (!validate(v)) {// only play and count when the payment check passes

            addCount(String.valueOf(v.getId()));

            videoLive = v;
            ChangeVideoEvent changeVideoEvent = new ChangeVideoEvent();
            changeVideoEvent.videoLive = v;

            // 发送事件
            EventBus.getDefault().post(changeVideoEvent);
            myAdapter.notifyDataSetChanged();
        }
    }

/**
 * Adapter for the fragment's list. As an inner class it reads liveSeries, videoLive, member and
 * the fragment's methods directly, so each redraw shows the fragment's current state.
 */
public class MyAdapter extends BaseAdapter {

    /**
     * The same list object that setDatas built; it is not copied.
     */
    private List<Map<String, Object>> datas;

    private Context context;

    private LayoutInflater layoutInflater;

    /**
     * Row type codes stored under "type" in each row map. They run from 0 to 4, matching
     * getViewTypeCount.
     */
    public static final int CONTENT=0;
    public static final int CATALOG = 1;
    public static final int TITLE = 2;
    public static final int DETAIL1 = 3;
    public static final int DETAIL2 = 4;

    public MyAdapter(Context context, List<Map<String, Object>> datas) {
        this.context = context;
        this.datas = datas;

        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs every getItemViewType result to be below this count; codes 0 to 4 give
        // five.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Unboxes the Integer stored by setDatas; a map without "type" would throw here.
        int type = (int) datas.get(position).get("type");
        return type;
    }

    /**
     * Dispatches on row type. ListView only passes back a recycled view made for the same type, so
     * each builder can cast the tag to its own holder class. An unknown type returns the recycled
     * view as given.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int type = getItemViewType(i);

        if (type==CONTENT) {
            view = getContentView(i, view);
        } else if (type == CATALOG) {
            view=getCatalogView(i,view);
        }else if (type == TITLE) {
            view=getTitleView(i,view);
        }else if (type == DETAIL1) {
            view=getDetail1View(i,view);
        }else if (type == DETAIL2) {
            view=getDetail2View(i,view);
        }


        return view;
    }


    class ContentViewHolder {

        @Bind(R.id.tvTitle)
        TextView tvTitle;
        @Bind(R.id.tvTime)
        TextView tvTime;
        @Bind(R.id.tvPlayCount)
        TextView tvPlayCount;
        @Bind(R.id.tvFree)
        TextView tvFree;
        @Bind(R.id.tvContent)
        TextView tvContent;
        @Bind(R.id.tvTeacher)
        TextView tvTeacher;

        public ContentViewHolder(View view) {

            ButterKnife.bind(this, view);
        }
    }



    /**
     * Builds a row from series fields: title, free badge when isFree is 1, teacher description
     * when a teacher exists, content, play count and total minutes. Example: a play count of 120
     * and a total time of 45 show 播放120次 and 时长45分钟.
     */
    private View getContentView(int i, View view) {ContentViewHolder viewHolder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_video_detail, null);
            viewHolder = new ContentViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ContentViewHolder) view.getTag();
        }

        viewHolder.tvTitle.setText(liveSeries.getSubject());

        if (liveSeries.getIsFree() == 1) {
            viewHolder.tvFree.setVisibility(View.VISIBLE);
        }

        if(liveSeries.getTeacher()!=null) {
            viewHolder.tvTeacher.setText(liveSeries.getTeacher().getDescContent());
        }
        viewHolder.tvContent.setText(liveSeries.getContent());

        viewHolder.tvPlayCount.setText("播放" + liveSeries.getPlayCount() + "次");

        viewHolder.tvTime.setText("时长" + liveSeries.getTotalTime() + "分钟");

        return view;
    }
    class Detail1ViewHolder {

        @Bind(R.id.tvTitle)
        TextView tvTitle;
        @Bind(R.id.tvTime)
        TextView tvTime;
        @Bind(R.id.tvPlayCount)
        TextView tvPlayCount;
        @Bind(R.id.tvFree)
        TextView tvFree;

        public Detail1ViewHolder(View view) {

            ButterKnife.bind(this, view);
        }
    }



    /**
     * Header row with the series title, free badge, play count and total time, but no content or
     * teacher.
     */
    private View getDetail1View(int i, View view) {
        Detail1ViewHolder viewHolder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_video_detail1, null);
            viewHolder = new Detail1ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (Detail1ViewHolder) view.getTag();
        }

        viewHolder.tvTitle.setText(liveSeries.getSubject());

        // The badge is shown only when isFree is non-null and equals 1; otherwise its visibility
        // stays as the layout or an earlier bind left it.
        if (liveSeries != null && liveSeries.getIsFree() != null) {
            if (liveSeries.getIsFree() == 1) {
                viewHolder.tvFree.setVisibility(View.VISIBLE);
            }
        }

        viewHolder.tvPlayCount.setText("播放" + liveSeries.getPlayCount() + "次");

        viewHolder.tvTime.setText("时长" + liveSeries.getTotalTime() + "分钟");

        return view;
    }class Detail2ViewHolder {

        @Bind(R.id.webContent)
        WebView webContent;
        @Bind(R.id.webTeacherContent)
        WebView webTeacherContent;
        @Bind(R.id.tvProvideContent)
        TextView tvProvideContent;
        @Bind(R.id.ivGrade)
        ImageView ivGrade;
        @Bind(R.id.tvGradeName)
        TextView tvGradeName;
        @Bind(R.id.viewProvide)
        RelativeLayout viewProvide;

        public Detail2ViewHolder(View view) {

            ButterKnife.bind(this, view);
        }
    }



    /**
     * Bottom row: series and teacher descriptions as HTML in two WebViews, plus a provider panel
     * that may be hidden.
     */
    private View getDetail2View(int i, View view) {
        Detail2ViewHolder viewHolder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_video_detail2, null);
            viewHolder = new Detail2ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (Detail2ViewHolder) view.getTag();
        }
        if(liveSeries.getTeacher()!=null) {
            // Wraps the teacher description in a grey, full-width div. It is loaded with a base
            // URL so that relative links and images in the HTML resolve against it.
            String htmlT = "<div style='color:#5f5f5f;width:100%;'>" + liveSeries.getTeacher().getDescContent() +
                    "</div>";
            viewHolder.webTeacherContent.loadDataWithBaseURL("http://m.videosite.example", htmlT, "text/html; charset=UTF-8", null, null);
        }

        String html = "<div style='color:#5f5f5f;width:100%;'>" + liveSeries.getContent() +
                "</div>";
        viewHolder.webContent.loadDataWithBaseURL("http://m.videosite.example", html, "text/html; charset=UTF-8", null, null);


        // An isShow value of 1 shows the provider panel; any other value hides it, which also
        // resets a recycled row.
        if(liveSeries.isShow()==1) {

            viewHolder.viewProvide.setVisibility(View.VISIBLE);

            String gradeIconUrl="";
            String gradeName="";
            String provideContent="";

            // Type 1 takes the icon, grade name and text from getVideoProvides(). Other types use
            // the teacher's icon and grade name and a sentence built around the teacher's name.
            // When the source object is null, the three values keep their initial contents.
            if (liveSeries.getType() == 1) {

                if (liveSeries.getVideoProvides() != null) {
                    gradeIconUrl=API.getImageRoot(liveSeries.getVideoProvides().getGradeIconUrl());
                    provideContent=liveSeries.getVideoProvides().getContent();
                    gradeName=liveSeries.getVideoProvides().getGradeName();

                }

            } else {
                if(liveSeries.getTeacher()!=null) {
                    gradeIconUrl=API.getImageRoot(liveSeries.getTeacher().getGradeIconUrl());
                    provideContent="此视频由"+( liveSeries.getTeacher().getName())+"老师提供";
                    gradeName=liveSeries.getTeacher().getGradeName();
                }
            }
            // Picasso shows avatar_def while the grade icon loads.
            Picasso.with(getActivity())
                    .load(gradeIconUrl)
                    .placeholder(R.drawable.avatar_def)
                    .into(viewHolder.ivGrade);
            viewHolder.tvProvideContent.setText(provideContent);
            viewHolder.tvGradeName.setText(gradeName);


        }else{
            viewHolder.viewProvide.setVisibility(View.GONE);

        }

        return view;
    }

    class CatalogViewHolder {
        @Bind(R.id.tvTitle)
        TextView tvTitle;
        @Bind(R.id.tvTime)
        TextView tvTime;
        @Bind(R.id.tvPlayCount)
        TextView tvPlayCount;
        @Bind(R.id.tvFree)
        TextView tvFree;

        public CatalogViewHolder(View view) {

            ButterKnife.bind(this, view);
        }
    }
    /**
     * Catalog row for one VideoLive, taken from the row map's "data" entry.
     */
    private View getCatalogView(int i, View view) {
        CatalogViewHolder viewHolder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_catalog, null);
            viewHolder = new CatalogViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CatalogViewHolder) view.getTag();
        }
        final VideoLive v= (VideoLive) datas.get(i).get("data");
        viewHolder.tvTitle.setText(v.getSubject());


         // The free badge follows the video's isFree flag, then is hidden for any member whose
         // type is not 0. Both branches set visibility, so recycled rows are reset.
         if (v.getIsFree() == 1) {
            viewHolder.tvFree.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvFree.setVisibility(View.INVISIBLE);
        }

        if (member != null && member.getMemberType() != 0) {
            viewHolder.tvFree.setVisibility(View.INVISIBLE);
        }
        viewHolder.tvPlayCount.setText("播放" + v.getPlayCount() + "次");

        viewHolder.tvTime.setText("时长" + v.getPlayTime() + "分钟");

        // Compares unboxed live ids rather than object references. The current video's title is
        // coloured cff0107, and the others c222222.
        if (v.getLiveId().intValue()==videoLive.getLiveId().intValue()) {
            viewHolder.tvTitle.setTextColor(getActivity().getResources().getColor(R.color.cff0107));
        } else {
            viewHolder.tvTitle.setTextColor(getActivity().getResources().getColor(R.color.c222222));
        }

        // Each bind attaches a new listener that captures this row's v. Tapping the current video
        // does nothing; any other video goes through playVideo and its payment check.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (v.getLiveId().intValue()!=videoLive.getLiveId().intValue()) {
                    playVideo(v);

                }

            }
        });


        return view;
    }

    /**
     * Holder with no bound views, because the title row shows fixed content.
     */
    class TitleViewHolder {

        public TitleViewHolder(View view) {

            ButterKnife.bind(this, view);
        }
    }

    /**
     * Inflates item_title once and reuses it; nothing in it depends on position.
     */
    private View getTitleView(int i, View view) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_title, null);
           TitleViewHolder viewHolder = new TitleViewHolder(view);
            view.setTag(viewHolder);
        } else {
            TitleViewHolder viewHolder = (TitleViewHolder) view.getTag();
        }

        return view;
    }
}
}
