/*
 * Shows a tip screen: on create it reads typeId and type from the intent, builds a three-column
 * gift grid and requests the gift list and balance. The reply fills the balance label and the
 * adapter; tapping a cell records selectedIndex, which btnRewardClick reads to tip a gift, while
 * btnReward2Click tips a typed amount instead. Both confirm through DialogUtil and then call
 * reward, which closes the screen on code 1 and offers a recharge page on code 4. btnOther
 * switches between the gift panel and the amount input.
 */
package com.jalririo.app.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jalririo.app.models.Gift;
import com.jalririo.app.models.dto.GiftDto;
import com.jalririo.app.network.API;
import com.jalririo.app.network.GsonRequest;
import com.jalririo.app.network.NetWork;
import com.jalririo.app.utils.DialogUtil;
import com.jalririo.app.utils.L;
import com.jalririo.app.utils.PreferencesUtils;
import com.jalririo.app.utils.StringUtils;
import com.jalririo.app.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardActivity extends BaseActivity {

    /**
     * Both come from the launching intent, default 0, and are passed unchanged with every reward
     * request.
     */
    private long typeId;
    private int type;

    @Bind(R.id.rootView)
    RelativeLayout rootView;
    @Bind(R.id.recycleView)
    RecyclerView recyclerView;
    @Bind(R.id.viewInput)
    RelativeLayout viewInput;
    @Bind(R.id.viewGift)
    LinearLayout viewGift;
    @Bind(R.id.btnOther)
    Button btnOther;
    @Bind(R.id.tvYe)
    TextView tvYe;
    @Bind(R.id.etMoney)
    EditText etMoney;

    /**
     * Balance from the gift-list reply; setView prints it as a double, so 100 shows as "100.0学贝".
     */
    private double money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);
        ButterKnife.bind(this);
        // Binding must come first, because recyclerView is only set once ButterKnife.bind has run.
        typeId = getIntent().getLongExtra("typeId", 0);
        type = getIntent().getIntExtra("type", 0);
        GridLayoutManager gridLayoutManger = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManger);
        recyclerView.addItemDecoration(new SpacesItemDecoration());
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        loadData();
    }

    /**
     * gifts and the adapter's list are the same reference, so selectedIndex indexes both.
     */
    MyAdapter adapter;
    List<Gift> gifts;

    /**
     * Sends the user id only when one is stored; without it the request goes out with no
     * parameters. Failures are just logged, leaving the grid empty and the balance label
     * unchanged.
     */
    private void loadData() {
        Map<String, String> requestParams = new HashMap<>();
        String id = PreferencesUtils.getString("id");
        if (!StringUtils.isEmpty(id)) {
            requestParams.put("userid", id);
        }
        final String url = API.getRoot(API.GIFT_LIST);
        GsonRequest<GiftDto> gsonRequest = new GsonRequest<GiftDto>(Request.Method.GET, url, requestParams, GiftDto.class, new Response.Listener<GiftDto>() {
            @Override
            public void onResponse(GiftDto data) {
                // Any reply whose type is not "success" is ignored silently.
                if (data.getType().equals("success")) {
                    money = data.getValue().getMoney();
                    gifts = data.getValue().getAwardMoneys();
                    adapter.setDatas(gifts);
                    setView();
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
     * Does nothing at all, not even a loading view, when no user id is stored. Every parameter is
     * sent as a string, so a price of 50 goes out as "50.0".
     */
    private void reward(long awardId, long typeId, int type, String state, double price) {
        Map<String, String> requestParams = new HashMap<>();
        String id = PreferencesUtils.getString("id");
        if (!StringUtils.isEmpty(id)) {
            showLoadingView();
            requestParams.put("awardId", String.valueOf(awardId));
            requestParams.put("typeId", String.valueOf(typeId));
            requestParams.put("type", String.valueOf(type));
            requestParams.put("state", String.valueOf(state));
            requestParams.put("price", String.valueOf(price));
            requestParams.put("memberId", String.valueOf(id));
            final String url = API.getRoot(API.REAWRD);
            GsonRequest<GiftDto> gsonRequest = new GsonRequest<GiftDto>(Request.Method.GET, url, requestParams, GiftDto.class, new Response.Listener<GiftDto>() {
                @Override
                public void onResponse(GiftDto data) {
                    ToastUtils.show(RewardActivity.this, data.getMessage());
                    hidenLoadingView();
                    // Code 1 closes the screen; code 4 opens a recharge prompt; any other code
                    // leaves only the toast with the server's message.
                    if (data.getCode() == 1) {
                        finish();
                    } else if (data.getCode() == 4) {
                        // The shared DialogUtil must be pointed at this activity before each
                        // dialog it builds.
                        DialogUtil.getInstance().setContext(RewardActivity.this);
                        DialogUtil.getInstance().createAlertDiaog("提示", "余额不足，是否充值?", 0, "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtil.getInstance().dismissAlertDialog();
                                // Confirming opens the recharge page in BaseWebActivity without
                                // closing this screen.
                                Intent intent = new Intent(RewardActivity.this, BaseWebActivity.class);
                                intent.putExtra("url", API.getRoot(API.H5_RECHARGE_URL));
                                RewardActivity.this.startActivity(intent);
                            }
                        }, "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtil.getInstance().dismissAlertDialog();
                            }
                        }).setCancelable(false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("TAG", error.getMessage(), error);
                    hidenLoadingView();
                    ToastUtils.show(RewardActivity.this, "打赏失败,请稍后再试!");
                }
            });
            NetWork.getInstance().getRequestQueue().add(gsonRequest);
        }
    }

    /**
     * Called only after a successful gift-list reply.
     */
    private void setView() {
        tvYe.setText(money + "学贝");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        close();
    }

    @OnClick({R.id.rootView})
    public void rootViewClick() {
        close();
    }

    private void close() {
        finish();
    }

    @OnClick(R.id.btnOther)
    public void btnOtherClick() {
        // Exactly one of the input panel and the gift panel is visible after each tap; the
        // starting state comes from the layout.
        if (viewInput.getVisibility() == View.GONE) {
            viewInput.setVisibility(View.VISIBLE);
            viewGift.setVisibility(View.GONE);
        } else {
            viewInput.setVisibility(View.GONE);
            viewGift.setVisibility(View.VISIBLE);
        }
    }

    /**
     * -1 means no gift is chosen; set by a tap in the grid.
     */
    private int selectedIndex = -1;

    @OnClick({R.id.btnRewared})
    public void btnRewardClick() {
        // With no gift chosen the button does nothing.
        if (selectedIndex != -1) {
            final Gift gift = gifts.get(selectedIndex);
            String msg = "是否打赏1个" + gift.getName() + "?";
            DialogUtil.getInstance().setContext(this);
            DialogUtil.getInstance().createAlertDiaog("提示", msg, 0, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.getInstance().dismissAlertDialog();

                    // A gift tip sends the gift's id with state "1" and price 0.
                    reward(gift.getId(), typeId,type,"1",0);
                }
            }, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.getInstance().dismissAlertDialog();
                }
            }).setCancelable(false);
        }
    }

    @OnClick({R.id.btnRewared2})
    public void btnReward2Click() {
        // An empty field only shows a toast.
        String s = etMoney.getText().toString();
        if (StringUtils.isEmpty(s)) {
            ToastUtils.show(this, "请输入打赏金额");
        } else {
            // The text must parse as a whole number for Integer.valueOf; it becomes the price sent
            // with state "2". Any other text is refused like an empty one.
            final int money;
            try {
                money = Integer.valueOf(s);
            } catch (NumberFormatException e) {
                ToastUtils.show(this, "请输入打赏金额");
                return;
            }
            String msg = "是否打赏" + money + "个学贝?";
            DialogUtil.getInstance().setContext(this);
            DialogUtil.getInstance().createAlertDiaog("提示", msg, 0, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.getInstance().dismissAlertDialog();
                    // An amount tip sends awardId 0, state "2" and the typed whole number, e.g.
                    // "50" becomes price 50.
                    reward(0, typeId,type,"2",money);
                }
            }, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.getInstance().dismissAlertDialog();
                }
            }).setCancelable(false);
        }
    }

    /**
     * Gives each grid cell equal left and right margins of half of what is left of a third of the
     * screen width after subtracting L.d2p(this, 80), plus a top offset of L.d2p(this, 10).
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int screenWidth = L.getScreenWidth(RewardActivity.this);
            // With a screen width of 1080 and 240 from L.d2p, w = (360 - 240) / 2 = 60 on each
            // side; integer division drops any remainder.
            int w = (screenWidth / 3 - L.d2p(RewardActivity.this, 80)) / 2;
            outRect.right = w;
            outRect.left = w;
            outRect.top = L.d2p(RewardActivity.this, 10);
        }
    }

    /**
     * Holds no list until setDatas is called, and getItemCount reports 0 meanwhile.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private List<Gift> datas;

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                    RewardActivity.this).inflate(R.layout.item_gift_list,
                    parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            Gift gift = datas.get(position);
            holder.tvName.setText(gift.getName());
            // The cast truncates, so a gift price of 9.9 shows as "9学贝".
            holder.tvPrice.setText((int) gift.getMoney() + "学贝");
            Picasso.with(RewardActivity.this).load(API.getImageRoot(gift.getImage())).into(holder.iv);
            // Recycled holders must be reset here too, or a reused row would keep an old selected
            // state.
            if (selectedIndex == position) {
                holder.rootView.setSelected(true);
            } else {
                holder.rootView.setSelected(false);
            }
            holder.rootView.setClickable(true);
            // Rebinding from notifyDataSetChanged happens on a later layout pass, so the rows see
            // the selectedIndex set on the next line.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDataSetChanged();
                    selectedIndex = position;
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas == null ? 0 : datas.size();
        }

        public List<Gift> getDatas() {
            return datas;
        }

        /**
         * Replaces the list reference and redraws every row; selectedIndex is left as it was.
         */
        public void setDatas(List<Gift> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView iv;
            TextView tvName;
            TextView tvPrice;
            RelativeLayout rootView;

            /**
             * Looks up the four child views once per holder, so binding does no lookups.
             */
            public MyViewHolder(View itemView) {
                super(itemView);
                iv = (ImageView) itemView.findViewById(R.id.iv);
                tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
                rootView = (RelativeLayout) itemView.findViewById(R.id.rootView);
            }
        }
    }
}
