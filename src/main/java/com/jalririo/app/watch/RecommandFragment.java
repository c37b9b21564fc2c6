/*
 * Shows recommended series in a list and handles playing or paying for one when its row is tapped.
 * The caller passes series to setDatas, which wraps each one in a map tagged with a view type and
 * gives that list to a new inner adapter. The adapter renders each row. On a click it either opens
 * the playback activity or, for a member of type 0 and a priced series, asks for confirmation and
 * sends a pay request. The pay response can start playback, mark the series paid and post a
 * LoginEvent, or offer a recharge page. The loading dialog field is shared by the pay flow and the
 * public show and hide methods.
 */
package com.jalririo.app.watch;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.jalririo.app.R;
import com.jalririo.app.activity.BaseWebActivity;
import com.jalririo.app.events.LoginEvent;
import com.jalririo.app.models.GloableModel;
import com.jalririo.app.models.LiveSeries;
import com.jalririo.app.models.Member;
import com.jalririo.app.models.VideoLive;
import com.jalririo.app.models.dto.BaseDto;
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

public class RecommandFragment extends Fragment implements WatchContract.DetailView {
    /**
     * Holds the most recently shown loading dialog. Each showLoadingView call replaces it, so
     * hidenLoadingView dismisses only that latest one.
     */
    private ProgressDialog mProgress;
    List<LiveSeries> tuijians;
    /**
     * Rows built by setDatas, each a map with an Integer under "type" and the series under "data".
     * The same list object is handed to the adapter.
     */
    private List<Map<String, Object>> datas;
    MyAdapter myAdapter;
    @Bind(R.id.tvNoCourse)
    TextView tvNoCourse;
    @Bind(R.id.listView)
    ListView listView;
    private List<VideoLive> videoLives;

    public RecommandFragment() {
    }

    public static RecommandFragment newInstance() {
        RecommandFragment articleFragment = new RecommandFragment();
        return articleFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the container does not apply the root's XML layout
        // params. ButterKnife then fills tvNoCourse and listView, which setDatas relies on.
        View view = inflater.inflate(R.layout.detail_fragment2, null);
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
     * Must run after onCreateView, because listView and tvNoCourse are only set by the bind there.
     * A null or empty list gives zero rows and shows the empty text. Three series give three maps,
     * each typed CATALOG, and so three rows.
     */
    public void setDatas(List<LiveSeries> tuijians){
        this.tuijians=tuijians;
        datas = new ArrayList<Map<String, Object>>();
        if (tuijians != null) {
            for (LiveSeries v : tuijians) {
                Map<String, Object> videoMap = new HashMap<String, Object>();
                // Every row is typed CATALOG, the only type that getView renders.
                videoMap.put("type", MyAdapter.CATALOG);
                videoMap.put("data", v);
                datas.add(videoMap);
            }
        }

        // A fresh adapter over the new list replaces any earlier one; the old adapter is not
        // notified.
        myAdapter=new MyAdapter(getActivity(),datas);
        listView.setAdapter(myAdapter);

        // Shown when the list is null or empty, hidden otherwise.
        if (tuijians == null || tuijians.size() == 0) {
            tvNoCourse.setVisibility(View.VISIBLE);
        } else {
            tvNoCourse.setVisibility(View.GONE);
        }
    }

    public void showLoadingView() {
        mProgress = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        mProgress.setMessage("请稍候  ");
        mProgress.setCancelable(true);
        // The back key can cancel the dialog, but a touch outside it cannot, so a stray tap does
        // not close it while a request runs.
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();
    }

    /**
     * Same as the no-argument form, except the caller supplies the message.
     */
    public void showLoadingView(String message) {
        mProgress = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        mProgress.setMessage(message);
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();
    }

    public void hidenLoadingView() {
        // Does nothing if no dialog was ever shown.
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    /**
     * Non-static, so it uses the enclosing fragment's getActivity() for images, dialogs and the
     * playback intent. Those calls need the fragment to be attached.
     */
    public class MyAdapter extends BaseAdapter {

        private Context context;

        private LayoutInflater layoutInflater;

        private List<Map<String, Object>> datas;

        /**
         * View type codes stored under "type" in each row map. ListView needs them to lie between
         * 0 and getViewTypeCount() minus 1, that is 0 to 2.
         */
        public static final int CONTENT = 0;

        public static final int CATALOG = 1;

        public static final int TITLE = 2;

        public MyAdapter(Context context, List<Map<String, Object>> datas) {
            this.context = context;
            this.datas = datas;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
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
            // Three types, one for each of CONTENT, CATALOG and TITLE, so ListView keeps a
            // separate recycle pool for each type.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Unboxes the Integer stored under "type". A map without that key, or with a
            // non-Integer value, throws here.
            int type = (Integer) datas.get(position).get("type");
            return type;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Only CATALOG rows are built. For any other type, the convertView that was passed in
            // is returned as it is.
            int type = getItemViewType(position);
            if (type == CATALOG) {
                convertView = getCatalogView(position, convertView);
            }

            return convertView;
        }

        class ContentViewHolder {
            @Bind(R.id.tvTitle)
            TextView tvTitle;
            @Bind(R.id.tvHost)
            TextView tvHost;
            @Bind(R.id.tvPlayCount)
            TextView tvPlayCount;
            @Bind(R.id.iv)
            ImageView iv;

            public ContentViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        /**
         * A new row inflates item_video and stores its holder as the view tag, and a recycled row
         * reuses that tag. The cast holds because ListView only hands back views of the same type,
         * and all CATALOG rows are built here.
         */
        private View getCatalogView(int position, View convertView) {
            ContentViewHolder viewHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_video, null);
                viewHolder = new ContentViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ContentViewHolder) convertView.getTag();
            }


            final LiveSeries s = (LiveSeries) datas.get(position).get("data");

            viewHolder.tvTitle.setText(s.getSubject());

            // Set to empty rather than left alone, so a recycled row does not keep the host name
            // of its previous series.
            if(s.getTeacher()!=null&&s.getTeacher().getName()!=null){
                viewHolder.tvHost.setText(s.getTeacher().getName());
            }else{
                viewHolder.tvHost.setText("");
            }


            // Built as prefix, count and suffix: a play count of 42 gives the prefix, then "42",
            // then the suffix.
            viewHolder.tvPlayCount.setText("播放" + s.getPlayCount() + "次");

            Picasso.with(getActivity())
                    .load(API.getImageRoot(s.getImgUrl()))
                    .into(viewHolder.iv);

            // A new listener is set on each bind, so a recycled row acts on the series it now
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A paid series plays at once. Otherwise validate decides. False (a member not
                    // of type 0, or a price of 0 or less) plays now. True means either there is no
                    // member, in which case nothing happens, or a pay prompt was shown.
                    if (s.isPay() || !validate(s)) {
                        showVideo(String.valueOf(s.getId()));
                    }
                }
            });
            return convertView;
        }

        /**
         * Packs fixed player settings, the series id and Param.WATCH_PLAYBACK into a Param extra.
         * The host activity then starts WatchVideoActivity with request code 10, so the result
         * goes to that activity's onActivityResult, not to this fragment's.
         */
        private void showVideo(String liveId) {
            Param params = new Param();
            params.id = liveId;
            params.token = "";
            params.videoBitrate = 300000;
            params.frameRate = 20;
            params.bufferSecond = 2;
            params.k = "";
            params.pixel_type = Param.HDPI;
            params.screenOri = 0;
            params.record_id = "";
            params.watch_type = Param.WATCH_PLAYBACK;
            Intent intent = new Intent(getActivity(), WatchVideoActivity.class);
            intent.putExtra("param", params);
            getActivity().startActivityForResult(intent, 10);
        }

        // Returns true when playback must not start directly (no member, or a payment prompt was shown).
        private boolean validate(final LiveSeries liveSeries) {

            // Read from the GloableModel singleton at click time, so a login made after the list
            // was built is seen.
            Member member = GloableModel.getInstance().getMember();
            if (member == null) {
                return true;
            }

            if (member.getMemberType() == 0) {
                if (liveSeries.getPrice() > 0) {
                    // The pattern has no grouping and drops trailing zeros, with up to 11 fraction
                    // digits: a price of 12.50 shows as 12.5, and 10.0 shows as 10.
                    DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
                    String msg = "此视频消耗" + decimalFormat.format(liveSeries.getPrice()) + "学贝";
                    new AlertDialog.Builder(getActivity())
                            .setTitle("提示")
                            .setMessage(msg)
                            .setPositiveButton("观看", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming sends the pay request with type 2; cancelling
                                    // only closes the dialog.
                                    payVideo(liveSeries, 2);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                    // Returns before the user answers the dialog, so this click does not play; any
                    // playback comes later from the pay response.
                    return true;
                }
            }
            return false;
        }


        /**
         * Sends a GET pay request with the series id, the member id read from the preferences key
         * "id", and the given type.
         */
        private void payVideo(final LiveSeries liveSeries, int type) {
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("id", String.valueOf(liveSeries.getId()));
            String memberId = PreferencesUtils.getString("id");
            requestParams.put("memberId", memberId);
            requestParams.put("type", String.valueOf(type));

            // Shown before the request is queued; both the success listener and the error listener
            // hide it.
            showLoadingView();

            GsonRequest<BaseDto> gsonRequest = new GsonRequest<BaseDto>(
                    Request.Method.GET,
                    API.getRoot(API.PAY_VIDEO),
                    requestParams,
                    BaseDto.class,
                    new Response.Listener<BaseDto>() {
                        @Override
                        public void onResponse(BaseDto data) {
                            hidenLoadingView();
                            // Only a "success" response is acted on. Code 1 plays the video, and
                            // code 3 offers a recharge. Any other result just closes the dialog.
                            // Once the user has left the screen, only the paid state is kept.
                            if (data.getType().equals("success")) {
                                if (data.getCode() == 1) {
                                    if (getActivity() != null) {
                                        showVideo(String.valueOf(liveSeries.getId()));
                                    }
                                    // Marks the same LiveSeries object held in the adapter's list,
                                    // so the next tap on that row takes the isPay branch and plays
                                    // without another prompt.
                                    liveSeries.setPay(true);
                                    EventBus.getDefault().post(new LoginEvent());
                                } else if (data.getCode() == 3 && getActivity() != null) {
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle("提示")
                                            .setMessage(data.getMessage())
                                            .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent(
                                                            getActivity(),
                                                            BaseWebActivity.class);
                                                    // The recharge page address goes to BaseWebActivity
                                                    // as the "url" extra.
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
                            // Only logs the error and closes the dialog: the user sees no message,
                            // and the series stays unpaid.
                            Log.e("TAG", error.getMessage(), error);
                            hidenLoadingView();
                        }
                    });

            // Queued on the request queue of the NetWork singleton; the listeners above run only
            // when a response or error arrives.
            NetWork.getInstance().getRequestQueue().add(gsonRequest);
        }

    }


}
