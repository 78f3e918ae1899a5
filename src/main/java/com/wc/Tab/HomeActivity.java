/*
 * Runs the home screen. A pull-to-refresh list shows credit products fetched from the server, and
 * its header holds an auto-advancing image banner and four shortcut buttons. Tapping a product
 * saves its id, time limit and, when it has exactly two amount entries, their two scales. It then
 * chains three requests: business(), then getcredit_ceiling(), then either the borrow screen or a
 * confirm dialog whose yes button POSTs postcredit_ceiling() and routes on the reply. creditModels
 * is the adapter's own backing list, and every request starter reassigns the single wcdialog
 * progress field that its callbacks dismiss. Device info is posted once, on create, until the
 * server accepts it.
 */
package com.wc.Tab;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huishouxia.vantran.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.wc.login.LoginActivity;
import com.wc.mine.HelpActivity;
import com.wc.mine.SechedActivity;
import com.wc.model.AmountEntries;
import com.wc.model.BusinessModel;
import com.wc.model.CeilingModel;
import com.wc.model.CreditModel;
import com.wc.model.LunboModel;
import com.wc.model.ReturnData;
import com.wc.model.RowslP;
import com.wc.pulltorefreshlistview.view.IXListViewLoadMore;
import com.wc.pulltorefreshlistview.view.IXListViewRefres;
import com.wc.pulltorefreshlistview.view.RefreshListView;
import com.wc.utils.Base;
import com.wc.utils.Config;
import com.wc.utils.CustomProgressDialog;
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;
import com.wc.utils.Utils;
import com.wc.vantran.BorrowMoney_jq;
import com.wc.vantran.HomeAuthActivity;
import com.wc.vantran.ShareActivity;
import com.wc.vantran.State_shzt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the click listener for the header shortcuts and as the RefreshListView's refresh and
 * load-more callback, which initView() registers.
 */
public class HomeActivity extends Base implements View.OnClickListener,
        IXListViewRefres, IXListViewLoadMore {

    /**
     * Banner rows, appended on each ad response; items holds one inflated page view per row, in
     * the same order, so a pager position indexes both lists alike.
     */
    private final List<RowslP> imgPojo = new ArrayList<RowslP>();
    private final ArrayList<View> items = new ArrayList<View>();
    private RefreshListView listView;
    private LinearLayout li_home_jiekuan,li_home_msg, li_home_hlep;
    private LinearLayout li_home_jifen;
    private ViewPager pager;
    /**
     * Page the banner runnable last selected. isFrist makes the first run show page 0 instead of
     * advancing, and mItem holds items.size() at setup, where zero stops advancing but not
     * reposting.
     */
    private int mCurrentItem = 0;
    private boolean isFrist = true;
    private Runnable mPagerAction;
    private int mItem;
    /**
     * Wraps the same creditModels instance, so adding to or clearing that list followed by
     * notifyDataSetChanged() is all that redraws the rows.
     */
    private MyAdapterLiset adapter;
    /**
     * One field reused by creditlist(), business() and postcredit_ceiling(); getcredit_ceiling()
     * creates none and dismisses the one business() left showing, so callbacks dismiss whatever
     * dialog is current when they fire.
     */
    CustomProgressDialog wcdialog;
    private final List<CreditModel> creditModels = new ArrayList<CreditModel>();
    /**
     * Appended on every business() success and not cleared in this class, so get(0) stays the
     * first business ever fetched while the activity lives.
     */
    private final List<BusinessModel> businessModels = new ArrayList<BusinessModel>();
    private Dialog dialog;
    private String businessId;
    private String productId;
    private TextView orthertv1;
    /**
     * Filled by getPhoneInfo(); phoneInfo keeps the last JSON built and is reused by the upload's
     * success log.
     */
    private String pname, pversion, ptype, pcode,phoneInfo;
    private TextView txt_phone_type;
    /**
     * Scales from the tapped product's amount entries, index 1 and index 0 respectively; set only
     * for a product with exactly two entries, otherwise they keep what an earlier tap stored.
     */
    private String lilv,fuwu;

    /**
     * Entry count of the last tapped product; getcredit_ceiling() checks it again to decide
     * whether fuwu and lilv go into the intent.
     */
    int entryCount;
    /**
     * Tapped product's time limit as text, passed to the borrow screen under the "tiem" extra.
     */
    private String timeLimit;
    private List<AmountEntries> data;

    /**
     * initView() must come before creditlist() because the list callback calls
     * adapter.notifyDataSetChanged(), and adapter is only created in initView().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        initView();
        ShouyeGet();
        creditlist();
        // The saved flag becomes "1" only after PostPhoneInfo() gets a success reply, so the
        // upload repeats on every create until one succeeds.
        if(!SPUtils.getphoneInfo(this).equals("1")){
            PostPhoneInfo();
        }

    }


    /**
     * Shows the progress dialog and GETs the product list with the saved token; success appends
     * the parsed list, so a reload must clear creditModels first, as onRefresh() does.
     */
    private void creditlist() {
        wcdialog = new CustomProgressDialog(this, "正在加载中", R.drawable.frame);
        wcdialog.show();
        String posts = "https://api.service.example/credit_product";
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SPUtils.gettoken(context));
        Config.utils.send(HttpRequest.HttpMethod.GET, posts,
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        // A 401 means the token was rejected: the user is sent to login and the
                        // stored token is blanked; any other failure only toasts.
                        if (exception.getExceptionCode() == 401) {
                            ToastUtils.showToast(context,
                                    "登录超时，请重新登录！");
                            Intent intent = new Intent(context, LoginActivity.class);
                            // CLEAR_TASK together with NEW_TASK empties the task, so back cannot
                            // return to this screen after the session ends.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            SPUtils.settoken(context, "");
                            wcdialog.dismiss();
                        } else {
                            ToastUtils.showToast(context, "加载超时");
                            wcdialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        List<CreditModel> response = gson.fromJson(
                                responseInfo.result, new TypeToken<List<CreditModel>>() {
                                }.getType());
                        // Appends rather than replaces; without the clear in onRefresh() each
                        // reload would duplicate every product.
                        creditModels.addAll(response);
                        adapter.notifyDataSetChanged();
                        wcdialog.dismiss();
                    }

                }
        );

    }

    /**
     * Builds the list with the header view, its adapter and its callbacks, wires the shortcut
     * buttons, and installs the product tap handler that starts the request chain.
     */
    private void initView() {
        listView = (RefreshListView) findViewById(R.id.rmlist);
        View view = LayoutInflater.from(context).inflate(
                R.layout.activity_home, null);
        // The header is added before setAdapter(), which older ListView versions require, and it
        // shifts data rows down in list positions.
        listView.addHeaderView(view);
        adapter = new MyAdapterLiset(context, creditModels);
        listView.setAdapter(adapter);
        listView.setOnRefres(this);
        listView.setLoadMore(this);

        li_home_msg = (LinearLayout) findViewById(R.id.li_home_msg);
        li_home_jifen = (LinearLayout) findViewById(R.id.li_home_jifen);
        li_home_jiekuan = (LinearLayout) findViewById(R.id.li_home_jiekuan);
        li_home_msg = (LinearLayout) findViewById(R.id.li_home_msg);
        li_home_hlep = (LinearLayout) findViewById(R.id.li_home_help);
        li_home_jifen.setOnClickListener(this);
        li_home_jiekuan.setOnClickListener(this);
        li_home_msg.setOnClickListener(this);
        li_home_hlep.setOnClickListener(this);
        li_home_msg.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // The list position counts the rows ahead of the data, so subtracting 2 maps it to
                // the creditModels index. For example, position 2 is creditModels.get(0). The
                // header rows and the load-more footer have no product.
                if (position < 2 || position - 2 >= creditModels.size()) {
                    return;
                }
                // Kept both in the field for the following requests and in preferences for other
                // screens.
                productId = String.valueOf(creditModels.get(position - 2).getId());
                 if(!TextUtils.isEmpty(productId)){
                     SPUtils.setproductId(HomeActivity.this, productId);

                 }
                timeLimit = String.valueOf(creditModels.get(position - 2).getTimeLimit());

                 // Counts the amount entries; a product with exactly two has its scales read as
                 // the service scale from index 0 and the rate from index 1.
                 entryCount = creditModels.get(position - 2).getAmountEntries().size();
                 //不为空取值
                   if(entryCount>0 && entryCount==2){
                       data = creditModels.get(position - 2).getAmountEntries();
        fuwu  = String.valueOf(data.get(0).getScale());
           lilv   =   String.valueOf(data.get(1).getScale());

                   }


                // Starts the chain; everything after it runs in network callbacks, using the
                // fields set above.
                business();
            }
        });

    }

    /**
     * POSTs with only the token header; success appends the returned businesses and, unless the
     * accumulated list is empty, leaves the progress dialog open for getcredit_ceiling().
     */
    private void business() {
        wcdialog = new CustomProgressDialog(this, "正在加载中", R.drawable.frame);
        wcdialog.show();
        String posts = "https://api.service.example/customer/business";
        RequestParams param = new RequestParams();
        param.addHeader("Authorization", SPUtils.gettoken(context));
        Config.utils.send(HttpRequest.HttpMethod.POST, posts,
                param, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String message) {
                        ToastUtils.showToast(context, "加载超时");
                        wcdialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println("-----------busness--->"
                                + responseInfo.result);
                        Gson gson = new Gson();
                        List<BusinessModel> response = gson.fromJson(
                                responseInfo.result, new TypeToken<List<BusinessModel>>() {
                                }.getType());
                        // The empty check runs after addAll on the whole accumulated list, so it
                        // stops the chain only when no call has yet returned a business.
                        businessModels.addAll(response);
                        if (businessModels.isEmpty()) {
                            ToastUtils.showToast(context, "加载超时");
                            wcdialog.dismiss();
                            return;
                        }
                        // Only reached with at least one business, which getcredit_ceiling() reads
                        // as get(0).
                        getcredit_ceiling();
                    }

                }
        );

    }

    /**
     * This runs only from business() success, so wcdialog is already showing and businessModels
     * is not empty.
     */
    private void getcredit_ceiling() {
        // GETs the ceiling for the tapped product and the first business. Its result picks between
        // opening the borrow screen and asking the user to complete their profile.
        String posts = "https://api.service.example/customer/credit_ceiling";
        RequestParams params = new RequestParams();
        // Lowers the shared client's cache expiry for GET responses to 100, so a ceiling check
        // repeated soon after goes back to the server instead of being answered from cache.
        Config.utils.configCurrentHttpCacheExpiry(100);
        params.addHeader("Authorization", SPUtils.gettoken(context));
        params.addQueryStringParameter("productId", productId);
        params.addQueryStringParameter("businessId", String.valueOf(businessModels.get(0).getId()));
        Config.utils.send(HttpRequest.HttpMethod.GET, posts,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String message) {
                        ToastUtils.showToast(context, "加载超时");
                        wcdialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println("-----xxxxxx---->"
                                + responseInfo.result);
                        Gson gson = new Gson();
                        CeilingModel response = gson.fromJson(
                                responseInfo.result, new TypeToken<CeilingModel>() {
                                }.getType());
                        // getHaved() true opens the borrow screen with the ceiling figures; any
                        // other value shows the completion dialog.
                        if (response.getHaved().equals(true)) {
                            Intent intent = new Intent(context, BorrowMoney_jq.class);
                            // The borrow screen gets the business id, the three amounts from the
                            // reply, the product's time limit and id.
                            intent.putExtra("id", String.valueOf(businessModels.get(0).getId()));
                            intent.putExtra("totalAmount", response.getTotalAmount());
                            intent.putExtra("interestRate", response.getInterestRate());
                            intent.putExtra("tiem", timeLimit);
                            intent.putExtra("availableAmount", response.getAvailableAmount());
                            intent.putExtra("productId", productId);
                            // Same two-entry test as the tap handler, so the borrow screen
                            // receives fuwu and lilv only for such products and must cope when
                            // they are absent.
                            if(entryCount>0 && entryCount==2){
                                intent.putExtra("fuwu",fuwu);
                                intent.putExtra("lilv",lilv);
                                     }

                            startActivity(intent);
                            wcdialog.dismiss();
                        } else {
                            // The progress dialog is dismissed right after the prompt is shown;
                            // the prompt stays up on its own.
                            dolig();
                            wcdialog.dismiss();
                        }
                    }
                }
        );

    }

    /**
     * Shows a full-width, animated prompt dialog asking the user to complete their profile; yes
     * submits postcredit_ceiling() and keeps the prompt open until its reply, no or an outside
     * touch closes it.
     */
    private void dolig() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.my_lianxiwomen_dolig, null);
        dialog = new Dialog(context,
                R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // Width is forced to MATCH_PARENT with x at 0, and onWindowAttributesChanged() pushes
        // these edited attributes back to the window.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        orthertv1 = (TextView) view.findViewById(R.id.orthertv1);
        Button buttonYes = (Button) view.findViewById(R.id.button_yes);
        buttonYes.setText("确定");
        orthertv1.setText("个人信息未完善，是否完善");
        Button buttonNo = (Button) view.findViewById(R.id.button_no);
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postcredit_ceiling();
            }
        });

    }

    /**
     * POSTs businessId and productId as body fields, then routes on the reply; every branch,
     * failure included, dismisses both the progress dialog and the prompt.
     */
    private void postcredit_ceiling() {
        wcdialog = new CustomProgressDialog(this, "正在加载中", R.drawable.frame);
        wcdialog.show();
        String posts = "https://api.service.example/customer/credit_ceiling";
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SPUtils.gettoken(context));
        params.addBodyParameter("businessId", String.valueOf(businessModels.get(0).getId()));
        params.addBodyParameter("productId", productId);
        Config.utils.send(HttpRequest.HttpMethod.POST, posts,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String message) {
                        ToastUtils.showToast(context, "加载超时");
                        wcdialog.dismiss();
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println("---------yyyyyy------>"
                                + responseInfo.result);
                        Gson gson = new Gson();
                        ReturnData response = gson.fromJson(
                                responseInfo.result, new TypeToken<ReturnData>() {
                                }.getType());
                        // type "success" opens State_shzt; otherwise a content equal to the code
                        // string below opens HomeAuthActivity with the product id, and any other
                        // content is shown as a toast.
                        if (response.getType().equals("success")) {
                            Intent intent = new Intent(context, State_shzt.class);
                            startActivity(intent);
                            wcdialog.dismiss();
                            dialog.dismiss();
                        } else if (response.getContent().equals("1111")) {
                            Intent intent = new Intent(context, HomeAuthActivity.class);
                            intent.putExtra("productId", productId);
                            startActivity(intent);
                            dialog.dismiss();
                            wcdialog.dismiss();
                        } else {
                            ToastUtils.showToast(context, response.getContent());
                            wcdialog.dismiss();
                            dialog.dismiss();
                        }


                    }

                }
        );

    }


    /**
     * GETs banner rows without an Authorization header and builds the banner only when rows
     * arrived; a failure just toasts.
     */
    private void ShouyeGet() {
        String posts = "http://api.service.example/ad";
        RequestParams params = new RequestParams();
        Config.utils.send(HttpRequest.HttpMethod.GET, posts,
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        ToastUtils.showToast(HomeActivity.this, "加载超时");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        LunboModel response = gson.fromJson(
                                responseInfo.result, new TypeToken<LunboModel>() {
                                }.getType());
                        // Rows are appended before the size check, so initAllItems() runs only
                        // when there is at least one row.
                        imgPojo.addAll(response.getRows());
                        if (imgPojo.size() > 0 && response != null) {
                            initAllItems();
                        }

                    }

                }
        );

    }

    /**
     * Turns each banner row into a page, installs an adapter over those pages and starts a
     * runnable that steps through them every five seconds.
     */
    private void initAllItems() {
        pager = (ViewPager) findViewById(R.id.slideshowView);
        for (int i = 0; i < imgPojo.size(); i++) {
            items.add(initPagerItem(imgPojo.get(i).getUrl()));
        }
        // Snapshot of the page count for the runnable; items is not changed after this in the
        // shown code.
        mItem = items.size();
        /**
         * ViewPager 的Adapter
         */
        pager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(View container, int position) {
                // getCount() equals items.size(), so position % items.size() is the position
                // itself; with 3 pages, position 2 gives 2 % 3 = 2.
                View layout = items.get(position % items.size());
                // Uses the older View-container callbacks and adds the stored page to the pager
                // itself; destroyItem removes the same instance, so each page view is reused
                // rather than inflated again.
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
                return view == object;
            }

            @Override
            public int getCount() {
                return imgPojo.size();
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                items.get(position)
                        .findViewById(R.id.tuijian_header_img)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // First run selects page 0, later runs step forward and wrap after the last page; with 3
        // pages the sequence is 0, 1, 2, 0. It always reposts itself for 5000 ms, until
        // onDestroy() removes it.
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
                pager.postDelayed(mPagerAction, 5000);

            }
        };
        // The first tick fires after 100 ms, showing page 0 almost at once.
        pager.postDelayed(mPagerAction, 100);

    }

    /**
     * Inflates one banner page and has Glide load the image URL into it in the background, tied to
     * this activity's lifecycle.
     */
    private View initPagerItem(String imag) {
        View layout = getLayoutInflater().inflate(R.layout.lunpoitem, null);
        ImageView imageView = (ImageView) layout
                .findViewById(R.id.tuijian_header_img);
        Glide.with(this).load(imag).into(imageView);

        return layout;
    }

    /**
     * Dispatches on the clicked view id: the points shortcut opens SechedActivity with extra "ztm"
     * set to "2", help opens HelpActivity with "tab" set to "help", the loan shortcut goes through
     * Base's openActivity(), and messages only toast.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.li_home_jifen:
                Intent intent = new Intent(context, SechedActivity.class);
                intent.putExtra("ztm", "2");
                startActivity(intent);
                break;
            case R.id.li_home_help:
                Intent intent1 = new Intent(context, HelpActivity.class);
                intent1.putExtra("tab", "help");
                startActivity(intent1);
                break;
            case R.id.li_home_jiekuan:
                openActivity(ShareActivity.class);
                break;
            case R.id.li_home_msg:
                ToastUtils.showTextToast(context, "暂无消息");
                break;
            default:
                break;
        }

    }

    /**
     * Products come in one request with no paging, so load-more just hides the footer.
     */
    @Override
    public void onLoadMore() {
        listView.hideFooterView();

    }

    /**
     * Waits two seconds on a background thread, then on the main thread empties the list, redraws
     * it, refetches products and closes the pull header.
     */
    @Override
    public void onRefresh() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SystemClock.sleep(2000);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Cleared and redrawn before creditlist() because that method appends; the list is
                // empty until its reply arrives.
                creditModels.clear();
                adapter.notifyDataSetChanged();
                creditlist();
                listView.hideHeaderView();
            }
        }.execute();

    }


    /**
     * Caches one row's text views in the row's tag so recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public TextView title;
        public TextView caption;
        public TextView minAmount;
        public TextView tiemtext;
        LinearLayout layout;
        public TextView txt_num;
    }

    /**
     * Adapter over the shared product list; item ids are just positions, so they are not stable
     * across reloads.
     */
    public class MyAdapterLiset extends BaseAdapter {
        private final List<CreditModel> data;
        private final LayoutInflater mInflater;
        private final Context context;

        public MyAdapterLiset(Context context, List<CreditModel> data) {
            this.context = context;
            this.data = data;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when given, taking its holder from the tag; otherwise inflates
         * home_item and tags a new holder. It binds name, caption, minimum amount with a currency
         * suffix, time limit with a day suffix and maximum amount.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.home_item, null);

                holder.title = (TextView) convertView.findViewById(R.id.tt1);
                holder.caption = (TextView) convertView.findViewById(R.id.caption);
                holder.minAmount = (TextView) convertView.findViewById(R.id.minAmount);
                holder.tiemtext = (TextView) convertView.findViewById(R.id.tiemtext);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.Layout);
                holder.txt_num = (TextView) convertView.findViewById(R.id.num);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // position here is a data index; the ListView has already removed its header rows
            // before calling the adapter.
            CreditModel model = data.get(position);
            holder.title.setText(model.getName());
            holder.caption.setText(model.getCaption());
            holder.minAmount.setText(String.valueOf(model.getMinAmount()) + "元");
            holder.tiemtext.setText(String.valueOf(model.getTimeLimit()) + "天");
            holder.txt_num.setText(String.valueOf(model.getMaxAmount()) + "元");

            return convertView;
        }
    }

    /**
     * pager is set only inside initAllItems(), so it stays null when the ad request failed or
     * returned no rows, and then no runnable was posted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the banner's self-reposting runnable with the screen.
        if (pager != null) {
            pager.removeCallbacks(mPagerAction);
        }
    }

    /**
     * 读取设备信息（需要 READ_PHONE_STATE 权限），以 JSON 字符串返回
     */
    @SuppressLint("MissingPermission")
    private String getPhoneInfo() {
        // Without the permission it only toasts; the four fields keep earlier values, null on a
        // first call, so the check below usually fails too.
        if (!EasyPermissions.hasPermissions(this, "android.permission.READ_PHONE_STATE")) {
            Toast.makeText(this, "请开启获取手机识别码权限", Toast.LENGTH_SHORT).show();
        } else {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            // A null device id shows a dialog that leads to the app's system settings instead of
            // filling the fields.
            if (tm.getDeviceId() != null) {
                pname = Utils.getDeviceBrand();
                pversion = Utils.getSystemVersion();
                ptype = Utils.getSystemModel();
                pcode = tm.getDeviceId();
            } else {
                new AppSettingsDialog.Builder(this).setRationale("请开启读取手机信息权限，否则无法正常使用，是否打开设置")
                        .setPositiveButton("前往设置").setNegativeButton("取消").build().show();
            }
        }

        // JSON is built only when all four parts are non-empty; otherwise phoneInfo keeps its
        // previous value, null if none was ever built.
        if (!TextUtils.isEmpty(pname) && !TextUtils.isEmpty(pversion) && !TextUtils.isEmpty(ptype) && !TextUtils.isEmpty(pcode)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pname", pname);
                jsonObject.put("pversion", pversion);
                jsonObject.put("ptype", ptype);
                jsonObject.put("pcode", pcode);
                phoneInfo = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "可能获取手机信息权限未开启，获取手机信息失败", Toast.LENGTH_SHORT).show();
        }
        return phoneInfo;
    }


    /**
     * POSTs the device JSON as the phoneInfo body field with the token. Success stores the flag
     * onCreate() checks, and any other reply content is toasted.
     */
    private void PostPhoneInfo() {

        String posts = "https://api.service.example/customer/phoneInfo";
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SPUtils.gettoken(this));
        params.addBodyParameter("phoneInfo", getPhoneInfo());
        Config.utils.send(HttpRequest.HttpMethod.POST, posts,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String message) {
                        // A 403 opens login without task-clearing flags or blanking the token,
                        // unlike the 401 path in creditlist().
                        if (exception.getExceptionCode() == 403) {
                            ToastUtils.showToast(HomeActivity.this,
                                    "登录超时，请重新登录！");
                            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(HomeActivity.this, "加载超时");

                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        ReturnData response = gson.fromJson(
                                responseInfo.result, new TypeToken<ReturnData>() {
                                }.getType());
                        // Only a "success" type sets the flag to "1"; other replies leave it
                        // unset, so the upload is tried again on the next create.
                        if (response.getType().equals("success")) {
                            System.out.println("------phoneInfo上传成功---->" + phoneInfo);
                            SPUtils.setphoneInfo(HomeActivity.this, "1");

                        } else {
                            ToastUtils.showToast(HomeActivity.this,
                                    response.getContent());
                        }
                    }
                }
        );

    }
}
