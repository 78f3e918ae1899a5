/*
 * Drives a home screen. onCreate checks that Wi-Fi or mobile data is up before fetching an ad list
 * over HTTP. It then wires a draggable button that opens a seven-step check-in dialog, fills a
 * three-item grid and a vertical ticker, and starts an animated progress bar. The parsed ad list
 * in imgPojo feeds initAllItems, which builds one pager page per image and schedules a runnable
 * that advances the pager every five seconds. The check-in dialog and DolgGridAdapter share the
 * num counter: each tap on the dialog image raises it, and it decides how each of the seven cells
 * is drawn, while a Handler ticks the progress bar from 0 up to 50 at random intervals.
 */
package com.wc.Tab;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huishouxia.vantran.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.wc.model.Doggridmodel;
import com.wc.model.ImgPojo;
import com.wc.model.Symodel;
import com.wc.pulltorefreshlistview.view.MyRefreshLayout;
import com.wc.utils.Base;
import com.wc.utils.BaseViewHolder;
import com.wc.utils.Config;
import com.wc.utils.DragFrameLayout;
import com.wc.utils.ListGridview;
import com.wc.utils.NumberProgressView;
import com.wc.utils.ToastUtils;
import com.wc.utils.VerticalTextview;
import com.wc.vantran.BorrowMoney_jq;
import com.wc.vantran.Webview;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener only for the borrow button, whose id is the single case handled in
 * onClick.
 */
public class SyActivity extends Base implements View.OnClickListener {
    private ListGridview gridview, dolgridview;
    SyGridAdapter reAdapter;
    DolgGridAdapter dogAdapter;
    List<Doggridmodel> doggridmodels = new ArrayList<Doggridmodel>();
    List<Symodel> symodels = new ArrayList<Symodel>();
    List<ImgPojo> imgPojo = new ArrayList<ImgPojo>();
    private VerticalTextview mTextview;
    private Button jiekuan;
    private NumberProgressView np_numberProgressBar;
    /**
     * The only message code the progress handler uses; increase clears pending copies of it before
     * sending a fresh one.
     */
    protected static final int WHAT_INCREASE = 1;
    ImageView dragImg;
    private Dialog qiandaodialog;
    private ImageView qdimage, off;
    /**
     * Number of taps on the check-in image since the dialog last opened; DolgGridAdapter reads it
     * on every redraw, and the values 0 to 7 each match one branch there.
     */
    private int num;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syactivity);
        np_numberProgressBar = (NumberProgressView) this.findViewById(R.id.np_numberProgressBar);
        ConnectivityManager con = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        // Mobile network info can be null on a device without a mobile radio, hence the null check
        // before asking for its state.
        boolean internet = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
        // Both flags are already computed, so the non-short-circuit OR gives the same result as
        // ||; with neither connection up, no request is sent and the carousel is never built.
        if (wifi | internet) {
            ShouyeGet();
        } else {
            ToastUtils.showToast(context, "亲,你的网络断开了");
        }
        // These run whether or not the fetch started, so the check-in button, grid, ticker and
        // progress bar all work offline.
        tzButton();
        iniview();
        increase();
    }

    /**
     * Value shown by the progress bar; only increase and the handler write it.
     */
    private int progress;

    /**
     * Restarts the progress animation from zero; removing queued ticks first keeps a second call
     * from running two tick chains at once.
     */
    private void increase() {
        progress = 0;
        np_numberProgressBar.setProgress(progress);
        handler.removeMessages(WHAT_INCREASE);
        handler.sendEmptyMessage(WHAT_INCREASE);
    }

    private void tzButton() {
        dragImg = (ImageView) findViewById(R.id.dragImg);
        final DragFrameLayout dragframe = (DragFrameLayout) findViewById(R.id.becausefloat);
        // Each tap sets the mrqd background, flips isDaix and then opens the check-in dialog.
        dragframe.setDragImageListener(new DragFrameLayout.DragImageClickListener() {

            private boolean isDaix;

            @Override
            public void onClick() {
                if (isDaix) {
                    dragImg.setBackgroundResource(R.drawable.mrqd);
                    isDaix = false;
                } else {
                    dragImg.setBackgroundResource(R.drawable.mrqd);
                    isDaix = true;
                }
                showDialog();
            }

        });
    }

    /**
     * Builds a fresh dialog on each call; clearing doggridmodels first keeps a second open from
     * piling on seven more cells, and resetting num starts the dialog with no cell marked.
     */
    private void showDialog() {
        doggridmodels.clear();
        View view = getLayoutInflater().inflate(R.layout.sy_qiandao, null, false);
        qiandaodialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        qiandaodialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = qiandaodialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Full width, content height, at x offset 0; the edited attributes take effect through
        // onWindowAttributesChanged.
        wl.x = 0;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        qiandaodialog.onWindowAttributesChanged(wl);
        qiandaodialog.setCanceledOnTouchOutside(true);
        qiandaodialog.show();
        num = 0;
        dolgridview = (ListGridview) view.findViewById(R.id.dolgridview);
        // Adds seven cells named 1 to 7, matching the positions 0 to 6 that getView checks.
        for (int i = 1; i < 8; i++) {
            Doggridmodel symodes = new Doggridmodel();
            symodes.setName(String.valueOf(i));
            doggridmodels.add(symodes);
        }
        dogAdapter = new DolgGridAdapter(context, doggridmodels);
        dolgridview.setAdapter(dogAdapter);
        qdimage = (ImageView) view.findViewById(R.id.qdimage);
        off = (ImageView) view.findViewById(R.id.off);
        off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qiandaodialog.dismiss();
            }
        });
        // Raises num and redraws the row; num has no upper bound, so from the eighth tap on no
        // branch in getView matches.
        qdimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num++;
                dogAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Draws the seven-step check-in row. For num = k from 1 to 6, positions 0 to k-2 get the
     * yuandian dot with a feihong connector, position k-1 gets the dot with the xian connector,
     * and the rest stay huiyuandian. Example: num = 3 marks positions 0 and 1 with red connectors,
     * gives position 2 a dot only, and leaves positions 3 to 6 grey.
     */
    public class DolgGridAdapter extends BaseAdapter {
        private final Context mContext;
        private final List<Doggridmodel> data;

        public DolgGridAdapter(Context mContext, List<Doggridmodel> data) {
            this.mContext = mContext;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the model; code that needs the Doggridmodel reads data
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so each branch from 0 to 7 first sets the icon, text and connector
            // before applying its marks.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.doggridview_item, parent, false);
            }
            TextView tv = BaseViewHolder.get(convertView, R.id.imgtext);
            ImageView iv = BaseViewHolder.get(convertView, com.moxie.client.R.id.image);
            View view = BaseViewHolder.get(convertView, R.id.view);
            Doggridmodel model = data.get(position);
            if (num == 0) {
                iv.setBackgroundResource(R.drawable.huiyuandian);
                tv.setText(model.getName());
                view.setBackgroundResource(R.color.xian);
                // The last cell has nothing to its right, so its connector is hidden.
                if (position == 6) {
                    view.setVisibility(View.GONE);
                }
            }
            if (num == 1) {
                iv.setBackgroundResource(R.drawable.huiyuandian);
                tv.setText(model.getName());
                view.setBackgroundResource(R.color.xian);
                if (position == 0) {
                    iv.setBackgroundResource(R.drawable.yuandian);
                }
                if (position == 6) {
                    view.setVisibility(View.GONE);
                }
            }
            if (num == 2) {
                iv.setBackgroundResource(R.drawable.huiyuandian);
                tv.setText(model.getName());
                view.setBackgroundResource(R.color.xian);
                if (position == 0) {
                    iv.setBackgroundResource(R.drawable.yuandian);
                    view.setBackgroundResource(R.color.feihong);
                }
                if (position == 1) {
                    iv.setBackgroundResource(R.drawable.yuandian);
                    view.setBackgroundResource(R.color.xian);
                }
                if (position == 6) {
                    view.setVisibility(View.GONE);
                }
            }
            if (num == 3) {
                iv.setBackgroundResource(R.drawable.huiyuandian);
                tv.setText(model.getName());
                view.setBackgroundResource(R.color.xian);
                if (position == 0 || position == 1) {
                    iv.setBackgroundResource(R.drawable.yuandian);
                    view.setBackgroundResource(R.color.feihong);
                }
                if (position == 2) {
                    iv.setBackgroundResource(R.drawable.yuandian);
                    view.setBackgroundResource(R.color.xian);
                }
                if (position == 6) {
                    view.setVisibility(View.GONE);
                }
            }
            if (num == 4) {
                iv.setBackgroundResource(R.drawable.huiyuandian);
                tv.setText(model.getName());
                view.setBackgroundResource(R.color.xian);
                if (position == 0 || position == 1 || position == 2) {
                    iv.setBackgroundResource(R.drawable.yuandian);
                    view.setBackgroundResource(R.color.feihong);
                }
                if (position == 3) {
                    iv.setBackgroundResource(R.drawable.yuandian);
                    view.setBackgroundResource(R.color.xian);
                }
                if (position == 6) {
                    view.setVisibility(View.GONE);
                }
            }
            if (num == 5) {
                iv.setBackgroundResource(R.drawable.huiyuandian);
                tv.setText(model.getName());
                view.setBackgroundResource(R.color.xian);
                if (position == 0 || position == 1 || position == 2 || position == 3) {
                    iv.setBackgroundResource(R.drawable.yuandian);
                    view.setBackgroundResource(R.color.feihong);
                }
                if (position == 4) {
                    iv.setBackgroundResource(R.drawable.yuandian);
                    view.setBackgroundResource(R.color.xian);
                }
                if (position == 6) {
                    view.setVisibility(View.GONE);
                }
            }
            if (num == 6) {
                iv.setBackgroundResource(R.drawable.huiyuandian);
                tv.setText(model.getName());
                view.setBackgroundResource(R.color.xian);
                if (position == 0 || position == 1 || position == 2 || position == 3 || position == 4) {
                    iv.setBackgroundResource(R.drawable.yuandian);
                    view.setBackgroundResource(R.color.feihong);
                }
                if (position == 5) {
                    iv.setBackgroundResource(R.drawable.yuandian);
                    view.setBackgroundResource(R.color.xian);
                }
                if (position == 6) {
                    view.setVisibility(View.GONE);
                }
            }
            // All seven steps done: every dot is filled and every connector is feihong.
            if (num == 7) {
                iv.setBackgroundResource(R.drawable.yuandian);
                view.setBackgroundResource(R.color.feihong);
                tv.setText(model.getName());

                if (position == 6) {
                    view.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }


    /**
     * Requests the ad list with no parameters; on failure only a timeout toast appears and the
     * carousel is never built.
     */
    private void ShouyeGet() {
        String posts = "http://api.loanapp.example/1_0/content/ad.jhtml";
        RequestParams params = new RequestParams();
        Config.utils.send(HttpRequest.HttpMethod.GET, posts, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.showToast(context, "加载超时");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                Gson gson = new Gson();
                List<ImgPojo> response = null;
                try {
                    response = gson.fromJson(result, new TypeToken<List<ImgPojo>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    // A body that is not an ad list is taken as no ads.
                }
                // A null, empty or unreadable list leaves the carousel unbuilt, so the pager never
                // gets an adapter with zero pages.
                if (response != null && response.size() > 0) {
                    // Appended, not replaced; initAllItems builds its pages from the whole imgPojo
                    // list.
                    imgPojo.addAll(response);
                    initAllItems();

                }

            }
        });

    }

    private ViewPager pager;
    /**
     * Page count captured when the carousel is built; while it is 0 the runnable only reposts
     * itself.
     */
    private int mItem;
    ArrayList<View> items = new ArrayList<View>();
    /**
     * Index the runnable selected most recently.
     */
    private int mCurrentItem = 0;
    /**
     * Makes the first run select page 0 instead of advancing to page 1.
     */
    private boolean isFrist = true;
    private Runnable mPagerAction;

    /**
     * Expects imgPojo to be non-empty; ShouyeGet calls it only in that case.
     */
    private void initAllItems() {
        pager = (ViewPager) findViewById(R.id.slideshowView);
        // One page view per ad image, in response order, each built by initPagerItem.
        for (int i = 0; i < imgPojo.size(); i++) {
            items.add(initPagerItem(imgPojo.get(i).getImg()));
        }
        mItem = items.size();
        pager.setAdapter(new PagerAdapter() {

            @Override
            public Object instantiateItem(View container, int position) {
                // items and imgPojo have the same size here, so the modulo returns the position
                // itself; with 3 ads, positions 0 to 2 map to pages 0 to 2.
                View layout = items.get(position % items.size());
                pager.addView(layout);
                return layout;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                View layout = items.get(position % items.size());
                pager.removeView(layout);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns each page view as its own key, so comparing identity is
                // enough.
                return view == object;
            }

            @Override
            public int getCount() {
                return imgPojo.size();
            }
        });
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {

            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
                // Rebinds the image tap on each scroll callback; the tap opens Webview with no
                // extras, so every ad leads to the same screen.
                items.get(position).findViewById(R.id.tuijian_header_img).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, Webview.class);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Self-reposting timer: with 3 ads, the first run at 100 ms shows page 0, then each 5000
        // ms step goes to 1, then 2, then wraps back to 0.
        mPagerAction = new Runnable() {

            @Override
            public void run() {
                if (mItem != 0) {
                    if (isFrist) {
                        mCurrentItem = 0;
                        isFrist = false;
                    } else if (mCurrentItem == items.size() - 1) {
                        mCurrentItem = 0;
                    } else {
                        mCurrentItem++;
                    }
                    pager.setCurrentItem(mCurrentItem);
                }
                // Reposted even when mItem is 0, so the loop keeps running until onDestroy removes
                // it.
                pager.postDelayed(mPagerAction, 5000);
            }
        };
        pager.postDelayed(mPagerAction, 100);
    }


    /**
     * Inflated without a parent so the pager adapter can add it later; Glide loads the image into
     * it asynchronously.
     */
    private View initPagerItem(String imag) {
        View layout1 = getLayoutInflater().inflate(R.layout.lunpoitem, null);
        ImageView imageView1 = (ImageView) layout1.findViewById(R.id.tuijian_header_img);
        Glide.with(this).load(imag).into(imageView1);
        return layout1;
    }

    private void iniview() {
        MyRefreshLayout refreshView = (MyRefreshLayout) findViewById(R.id.refresh_view);
        // Pulling to refresh reloads nothing; after 2000 ms it only tells the layout that the
        // refresh succeeded.
        refreshView.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final MyRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // 千万别忘了告诉控件刷新完毕了哦！
                        pullToRefreshLayout.refreshFinish(MyRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 2000);
            }

            @Override
            public void onLoadMore(MyRefreshLayout pullToRefreshLayout) {

            }
        });
        jiekuan = (Button) findViewById(R.id.jiekuan);
        jiekuan.setOnClickListener(this);
        gridview = (ListGridview) findViewById(R.id.gridview);
        // Three fixed grid entries; SyGridAdapter shows only their names.
        Symodel symode = new Symodel();
        symode.setName("wocao");
        symodels.add(symode);
        symode = new Symodel();
        symode.setName("wocao2");
        symodels.add(symode);
        symode = new Symodel();
        symode.setName("wocao3");
        symodels.add(symode);
        reAdapter = new SyGridAdapter(context, symodels);
        gridview.setAdapter(reAdapter);
        mTextview = (VerticalTextview) findViewById(R.id.logViewss);
        titleList = new ArrayList<String>();
        // substring(1) drops the first name's leading character, and splitting on a space plus
        // that character drops it from every later name, giving ten entries.
        String[] names = "张某甲 张某乙 张某丙 张某丁 张某戊 张某己 张某庚 张某辛 张某壬 张某癸"
                .substring(1).split(" 张");
        String[] arr = {"1000", "1500", "2000", "2500", "3000", "3500", "4000", "4500", "5000", "5500", "6000", "6500", "7000", "7500", "8000"};
        for (int i = 0; i < names.length; i++) {
            // Math.random() stays below 1, so m runs from 0 to 14 and picks one of the 15 amounts,
            // 1000 to 8000 in steps of 500.
            int m = (int) (Math.random() * arr.length);
            // Each ticker line joins an asterisk, a name, the success text and the chosen amount,
            // for example 2500.
            titleList.add("*" + names[i] + "成功借款" + arr[m] + "元");
        }
        mTextview.setTextList(titleList);
        mTextview.setText(14, 5, Color.BLACK);          //设置属性
        mTextview.setTextStillTime(3000);           //设置停留时长间隔
        mTextview.setAnimTime(300);
    }

    private ArrayList<String> titleList;

    /**
     * Only the borrow button is registered with this listener, and a click on it opens
     * BorrowMoney_jq.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jiekuan:
                Intent intent = new Intent(context, BorrowMoney_jq.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * Shows each Symodel's name; the iv_item image and jiage text are looked up but left as
     * inflated.
     */
    public class SyGridAdapter extends BaseAdapter {
        private final Context mContext;
        private final List<Symodel> data;

        public SyGridAdapter(Context mContext, List<Symodel> data) {
            this.mContext = mContext;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.sy_gridview_item, parent, false);
            }
            TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
            ImageView view = BaseViewHolder.get(convertView, R.id.iv_item);
            TextView view1 = BaseViewHolder.get(convertView, R.id.jiage);
            Symodel model = data.get(position);
            tv.setText(model.getName());
            return convertView;
        }
    }

    /**
     * The result lies in [start, end): with 50 and 200 it runs from 50 to 199, since the cast
     * truncates and Math.random() stays below 1.
     */
    public int getRadomNumber(int start, int end) {
        return (int) (start + Math.random() * (end - start));
    }

    /**
     * Each tick adds 1 and queues the next one after 50 to 199 ms, so reaching 50 takes roughly
     * 2.5 to 10 seconds.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progress = progress + 1;
            np_numberProgressBar.setProgress(progress);
            handler.sendEmptyMessageDelayed(WHAT_INCREASE, getRadomNumber(50, 200));
            // The removal must come after the send. It cancels the tick just queued, so the chain
            // stops at 50.
            if (progress >= 50)
                handler.removeMessages(WHAT_INCREASE);
        }

    };

    /**
     * The ticker scrolls only while the screen is in front; onPause stops it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mTextview.startAutoScroll();//开始滚动
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTextview.stopAutoScroll();//停止滚动
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the carousel's self-reposting runnable with the screen.
        if (pager != null) {
            pager.removeCallbacks(mPagerAction);
        }
    }
}
