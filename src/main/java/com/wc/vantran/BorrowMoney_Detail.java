/*
 * Shows the loan confirmation screen and submits the loan application. onCreate reads the amount,
 * term and rates from the launching Intent and derives the service fee, the interest and the net
 * payout, which iniview formats into the labels. getCardInfo then loads the user's bank card. The
 * next button opens a trade-password pad, and the entered password goes to apply, which posts the
 * application and routes the reply to a success screen, a card-signing screen or a notice dialog.
 * The fields tabdolg, wcdialog and myInputPwdUtil are shared between these callbacks, so the pad
 * must exist before apply's reply handlers or the quota notice use it.
 */
package com.wc.vantran;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huishouxia.vantran.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.wc.lemon.InputPwdView;
import com.wc.lemon.MyInputPwdUtil;
import com.wc.login.LoginActivity;
import com.wc.mine.SignActivity;
import com.wc.model.CardInfoModel;
import com.wc.model.ReturnData;
import com.wc.utils.Base;
import com.wc.utils.CacheActivity;
import com.wc.utils.Config;
import com.wc.utils.CustomProgressDialog;
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;
import com.wc.wheelviewtoos.ArrayWheelAdapter;
import com.wc.wheelviewtoos.OnWheelChangedListener;
import com.wc.wheelviewtoos.WheelViewtools;

import java.text.DecimalFormat;

/**
 * Handles its own clicks through the onClick switch. It also registers as the wheel-change
 * listener for the condition picker.
 */
public class BorrowMoney_Detail extends Base implements View.OnClickListener, OnWheelChangedListener {

    private RadioButton fanh;
    private Button nextbutton;// 下一步
    private RelativeLayout qixian, lunbutton;// 期限,轮牌
    private TextView xieyi, sjdztext;// 协议,实际到账、
    public boolean isOnLongClick = false;
    private TextView lptext, fwfytext;// 期限天数,服务费
    private TextView yhtext, dqyh, txt_tamont, luntxt, lvtext;
    private ImageView ptzjimage, rsywimg;// 服务费说明,折旧费说明
    private Dialog dialog, lpdialog;// Dialog
    private Button dliogbutton;
    private WheelViewtools mPziji;// 成色选择
    private String tiem;// 期限天数
    private TextView fytext1, fytext2, fytext3, fytext4, fytext5, fytext6;// 费用
    /**
     * Becomes true once a condition is confirmed in the picker while w is 100 or more.
     */
    private boolean isvas = false;// 是否赋值
    /**
     * Selects the text of the notice built by savePicDialog. "1" is the quota notice set by apply,
     * "2" is set by rsywimg and "3" by ptzjimage.
     */
    private String tabdolg;// Dialog 状态标记
    private ImageView shutimage;// 关闭协议
    /**
     * Created fresh on each Jydolig call. apply's callbacks and the quota notice call hide on it,
     * so they depend on Jydolig having run first.
     */
    private MyInputPwdUtil myInputPwdUtil;
    /**
     * Reassigned by every request, so a dismiss always acts on the most recently shown progress
     * dialog.
     */
    CustomProgressDialog wcdialog;
    /**
     * pawmm holds the password from the pad until apply sends it. purpose is passed through from
     * the Intent unchanged.
     */
    private String pawmm, purpose;
    private String id;// 借贷记录编号
    private String productId; // 产品身体唯一标识
    private double totalAmount; // 总规定贷款额
    private double interestRate; // 总额利率
    private String cardId;// 银行卡id
    private double kynum;// 可用额度
    private double fuwu;// 服务费利率
    private double lilv;// 利率
    /**
     * An int, so the fee formulas below multiply a whole amount. The Intent default of 0 makes
     * every derived fee 0.
     */
    private int loanAmount = 0;// 金额数传值
    private double sjfei;// 手续费
    private double serviceFee, interestFee;// 服务费,利息
    int num;
    int w;
    private final int iStep = 100;
    /**
     * Labels for the condition wheel. Their index is what getCurrentItem returns.
     */
    private final String[] mProvinceDataszij = new String[]{"九成新", "八成新", "七成新", "六成新", "五成新"};
    /**
     * Always prints two decimals and at least one integer digit. For example 50 becomes "50.00"
     * and 0.5 becomes "0.50", with DecimalFormat's default half-even rounding.
     */
    DecimalFormat df = new DecimalFormat("######0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //键盘自适应
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The layout must be set before iniview looks up the views.
        setContentView(R.layout.brow_detail);
        setColor(context, Color.WHITE);
        // The extras are read before iniview runs, because iniview formats the fees computed from
        // them.
        id = getIntent().getStringExtra("ids");
        productId = getIntent().getStringExtra("productIds");
        // Defaults to 0 if the extra is absent. It is not used in the fee formulas below.
        totalAmount = getIntent().getDoubleExtra("totalAmounts", 0);
        // 本金-服务费-手续费-利息
        interestRate = getIntent().getDoubleExtra("interestRates", 0);
        tiem = getIntent().getStringExtra("tiems");
        kynum = getIntent().getDoubleExtra("kynums", 0);
        fuwu = getIntent().getDoubleExtra("fuwus", 0);
        lilv = getIntent().getDoubleExtra("lilvs", 0);
        purpose = getIntent().getStringExtra("purpose");
        // The amount comes from the int extra "is". totalAmount is not used for it.
        loanAmount = getIntent().getIntExtra("is", 0);
        // Both rates are percentages applied on top of interestRate, also a percentage. Example:
        // loanAmount=1000, interestRate=100, fuwu=5 gives serviceFee = 1000 * 1.00 * 0.05 = 50.
        serviceFee = loanAmount * ((interestRate / 100) * fuwu / 100);
        // Same form with lilv. Example: loanAmount=1000, interestRate=100, lilv=3 gives interestFee = 30.
        interestFee = loanAmount * ((interestRate / 100) * lilv / 100);
        // The cast truncates toward zero, so a kynum of 1234.9 gives 1234.
        num = (int) kynum;
        iniview();
        // Runs after iniview because its success callback writes into yhtext.
        getCardInfo();
        CacheActivity.addActivity(context);

    }

    /**
     * Binds the views, wires the click handlers and writes the fee figures once. Nothing here
     * recomputes them later.
     */
    private void iniview() {
        fanh = (RadioButton)findViewById(R.id.fanh);
        nextbutton = (Button) findViewById(R.id.nextbutton);// 下一步
        qixian = findViewById(R.id.qixian);// 期限
        lptext = (TextView) findViewById(R.id.lptext);// 期限
        fwfytext = (TextView) findViewById(R.id.fwfytext);// 服务费
        sjdztext = (TextView) findViewById(R.id.sjdztext);// 实际到账
        dqyh = (TextView) findViewById(R.id.dqyh);// 贷款金额
        luntxt = (TextView) findViewById(R.id.luntxt);// 成色
        lvtext = (TextView) findViewById(R.id.lvtext);// 利息
        yhtext = (TextView) findViewById(R.id.yhtext);// 银行卡
        ptzjimage = (ImageView) findViewById(R.id.ptzjimage);// 服务费说明
        rsywimg = (ImageView) findViewById(R.id.rsywimg);// 折旧费说明
        txt_tamont = (TextView) findViewById(R.id.totalamont);
        ptzjimage.setOnClickListener(this);
        rsywimg.setOnClickListener(this);
        fanh.setOnClickListener(this);
        qixian.setOnClickListener(this);
        nextbutton.setOnClickListener(this);
        fwfytext.setText(df.format(serviceFee) + "元");
        // The net payout is the amount minus both fees. With the figures from onCreate that is
        // 1000 - 50 - 30 = 920.00.
        sjdztext.setText(df.format(loanAmount - serviceFee - interestFee) + "元");
        lvtext.setText(df.format(interestFee) + "元");
        dqyh.setText(df.format(loanAmount) + "元");
        // Shows the same value as dqyh.
        txt_tamont.setText("" + df.format(loanAmount) + "元");
        lptext.setText(tiem + "天");
        nextbutton.setText("下一步");
    }

    // 银行卡
    private void getCardInfo() {
        wcdialog = new CustomProgressDialog(context, "正在加载", R.drawable.frame);
        wcdialog.show();
        String posts = "https://api.lending.example/customer/bank_card";
        RequestParams params = new RequestParams();
        // Sets the shared client's cache expiry to 10*10 before this GET.
        Config.utils.configCurrentHttpCacheExpiry(10 * 10);
        params.addHeader("Authorization", SPUtils.gettoken(context));
        Config.utils.send(HttpRequest.HttpMethod.GET, posts, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // Only a 403 is treated as an expired login and opens LoginActivity. Every other
                // failure shows the timeout toast.
                if (error.getExceptionCode() == 403) {
                    ToastUtils.showToast(context, "登录超时，请重新登录！");
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    wcdialog.dismiss();
                } else {
                    ToastUtils.showToast(context, "加载超时");
                    wcdialog.dismiss();
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                // A null or empty body is reported as a failed card lookup, and cardId stays
                // unset.
                if (info.result == null || info.result.equals("")) {
                    ToastUtils.showToast(context, "获取银行卡信息失败");
                    wcdialog.dismiss();
                } else {
                    System.out.println("-----CardInfoResultresult---->" + info.result.toString());
                    Gson gson = new Gson();
                    CardInfoModel cards = gson.fromJson(info.result, new TypeToken<CardInfoModel>() {
                    }.getType());
                    // Kept for SignActivity, which apply opens when the card is not yet signed.
                    cardId = cards.getId();
                    // When the card number is empty, yhtext keeps its layout text.
                    if (!cards.getCardNumber().equals("")) {
                        // The substring takes the last four characters of the card number, so a
                        // non-empty number needs at least four characters. For example
                        // "6222001234" gives "（尾号1234）".
                        yhtext.setText(cards.getBank() + "（尾号" + cards.getCardNumber().substring(cards.getCardNumber().length() - 4, cards.getCardNumber().length()) + "）");
                    }
                    wcdialog.dismiss();
                }
            }
        });
    }

    // 控制界面
    private void luntextnum() {
        // Only sets the enabled look and clickability when no condition has been chosen yet. A
        // chosen label leaves the button as it is.
        if (luntxt.getText().toString().equals("")) {
            nextbutton.setBackgroundResource(R.drawable.btn_dlkuangqian);
            nextbutton.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case maps a view id to its action. Ids whose views have no listener set here never
        // reach this switch.
        switch (v.getId()) {
            case R.id.fanh:// 返回
                finish();
                break;
            // The "TAB" extra value "2" tells Agreement_xy which agreement text to show.
            case R.id.heyue:// 合约
                Intent intent = new Intent(context, Agreement_xy.class);
                intent.putExtra("TAB", "2");
                startActivity(intent);
                break;
            case R.id.nextbutton:// 下一步
                Jydolig();
                break;
            case R.id.lunbutton:// 成色选择
                Lpdoilg();
                break;
            case R.id.ptzjimage:
                // The tabdolg value must be set before savePicDialog, which reads it to pick the
                // text.
                tabdolg = "3";
                savePicDialog();
                break;
            case R.id.rsywimg:
                tabdolg = "2";
                savePicDialog();
                break;
        }
    }

    // 协议
    private void doilg() {
        View view = getLayoutInflater().inflate(R.layout.loan_jk_dolig, null);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Copies the window's current attributes back into wl. The position is set after the copy,
        // so Gravity.BOTTOM is the value that applies.
        wl.copyFrom(window.getAttributes());
        wl.gravity = Gravity.BOTTOM;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        xieyi = (TextView) view.findViewById(R.id.xieyi);// 协议
        shutimage = (ImageView) view.findViewById(R.id.shutimage);// 关闭
        dliogbutton = (Button) view.findViewById(R.id.dliogbutton);
        fytext1 = (TextView) view.findViewById(R.id.fytext1);
        // Copies the condition label as it stands, so it is empty if nothing has been picked yet.
        fytext1.setText(luntxt.getText().toString());
        fytext2 = (TextView) view.findViewById(R.id.fytext2);
        fytext2.setText(tiem + "天");
        fytext3 = (TextView) view.findViewById(R.id.fytext3);
        fytext3.setText("￥" + df.format(serviceFee));
        fytext4 = (TextView) view.findViewById(R.id.fytext4);
        fytext4.setText("￥" + df.format(interestFee));
        fytext5 = (TextView) view.findViewById(R.id.fytext5);
        fytext5.setText("￥" + df.format(loanAmount));
        fytext6 = (TextView) view.findViewById(R.id.fytext6);
        fytext6.setText("￥" + df.format(sjfei));
        SpannableString spannableString = new SpannableString("费用和价值根据风险定价模型综合评估，回收金额到账过后，合约立即生效。若您出现违约的情况，可能降低您的个人网络征信，而且会视情况严重与否，将违约数据上报于互联网个人征信系统，并申请司法或仲裁手段依法处理。");
        // 设置所有字的颜色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#484848")), 19, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        xieyi.setText(spannableString);
        // 关闭
        shutimage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 下一步
        dliogbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The sheet is closed before the password pad opens, so the two are never shown
                // together.
                dialog.dismiss();
                Jydolig();
            }
        });
    }

    // 交易密码
    private void Jydolig() {
        myInputPwdUtil = new MyInputPwdUtil(this);
        myInputPwdUtil.getMyInputDialogBuilder().setAnimStyle(R.style.dialog_anim);
        myInputPwdUtil.setListener(new InputPwdView.InputPwdListener() {
            @Override
            public void hide() {
                myInputPwdUtil.hide();
            }

            @Override
            public void forgetPwd() {
                Intent intent = new Intent(context, Transaction.class);
                // The "biaos" value "forgot" opens Transaction in its forgotten-password mode.
                intent.putExtra("biaos", "forgot");
                startActivity(intent);
            }

            @Override
            public void finishPwd(String pwd) {
                // Stores the password before apply, because apply reads it from the field rather
                // than taking a parameter.
                pawmm = pwd;
                apply();
            }
        });
        myInputPwdUtil.show();
    }

    // 申请借款
    private void apply() {
        wcdialog = new CustomProgressDialog(this, "正在加载中", R.drawable.frame);
        wcdialog.show();
        String posts = "https://api.lending.example/customer/borrowing_record/apply";
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SPUtils.gettoken(context));
        params.addBodyParameter("purpose", purpose);// 用途 映射-申请借款原因
        // Sent as the whole-number amount, which is the same value the fees were derived from.
        params.addBodyParameter("amount", String.valueOf(loanAmount));// 用户申请金额 映射-贷款金额
        params.addBodyParameter("businessId", id);// 借贷记录编号
        params.addBodyParameter("productId", productId);// 产品身体唯一标识
        params.addBodyParameter("payPassword", pawmm);// 交易密码
        Config.utils.send(HttpRequest.HttpMethod.POST, posts, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // A 401 clears the saved token and restarts LoginActivity in a new task with the
                // old stack cleared. A 403 clears the token but stays on this screen.
                if (error.getExceptionCode() == 401) {
                    ToastUtils.showToast(context, "登录超时，请重新登录！");
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    SPUtils.settoken(context, "");
                    wcdialog.dismiss();
                } else if (error.getExceptionCode() == 403) {
                    ToastUtils.showToast(context, "该用户不存在或者已被禁用！");
                    SPUtils.settoken(context, "");
                    wcdialog.dismiss();
                } else {
                    ToastUtils.showToast(context, "加载超时");
                    wcdialog.dismiss();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Gson gson = new Gson();
                // Gson returns null for an empty body, and the first branch below handles that
                // case.
                ReturnData currentdata = gson.fromJson(info.result, new TypeToken<ReturnData>() {
                }
                        .getType());
                // An empty body parses to null and is shown as an unknown state. Any other reply
                // whose type is not "success" is routed by its content string.
                if (currentdata == null) {
                    ToastUtils.showToast(context, "系统未知状态");
                } else if (currentdata.getType().equals("success")) {// 成功
                    Intent intent = new Intent(context, ApplyForSuccess_sqcg.class);
                    startActivity(intent);
                    wcdialog.dismiss();
                } else if (currentdata.getContent().equals("1210")) {
                    ToastUtils.showToast(context, "交易密码错误");
                } else if (currentdata.getContent().equals("银行卡未签约")) {
                    // Passes the cardId from getCardInfo to SignActivity, so it is null if the
                    // card lookup did not succeed.
                    Intent intent = new Intent(BorrowMoney_Detail.this, SignActivity.class);
                    intent.putExtra("cardId", cardId);
                    startActivity(intent);
                    wcdialog.dismiss();
                    myInputPwdUtil.hide();
                } else if (currentdata.getContent().equals("额度信息未通过审核")) {
                    // Shows the quota notice, which closes the progress dialog and the pad when
                    // confirmed.
                    tabdolg = "1";
                    savePicDialog();
                } else {
                    ToastUtils.showToast(context, "系统未知状态");
                }
                // Runs on every branch. Calling dismiss on a dialog that is already closed does
                // nothing, so the earlier dismiss calls are harmless.
                wcdialog.dismiss();
            }
        });
    }

    // Dialog
    private void savePicDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_jk, null);
        final Dialog savePicdialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        savePicdialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = savePicdialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        savePicdialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        savePicdialog.setCanceledOnTouchOutside(false);
        savePicdialog.show();
        final TextView orthertv1, titel;
        orthertv1 = (TextView) view.findViewById(R.id.orthertv1);
        titel = (TextView) view.findViewById(R.id.titel);
        // An unrecognised value, including "3", falls through to the platform service-fee text.
        if (tabdolg.equals("1")) {
            titel.setVisibility(View.GONE);
            orthertv1.setText("今日名额已被抢光,请稍后再来！");

        } else if (tabdolg.equals("2")) {
            titel.setVisibility(View.VISIBLE);
            titel.setText("折旧费说明");
            // The text states the formula amount × 2.28% per day × term. For example 1000 × 0.0228
            // × 7 days gives 159.6. No value on this screen is computed with it.
            orthertv1.setText("当用户合约生效时，按每日折旧率计算费用。折旧费算法说明：回购金额*每日折旧率（2.28%）*合约期限");
        } else {
            titel.setVisibility(View.VISIBLE);
            titel.setText("平台服务费说明");
            orthertv1.setText("用户在平台申请回收服务，平台以第三方身份为用户提供本次服务，系统自动为用户寻求合适的回收人来撮合本次业务！");
        }
        final Button buttonYes = (Button) view.findViewById(R.id.button_yes);
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the quota notice also closes the progress dialog and the password pad. The
                // other notices close just themselves.
                if (tabdolg.equals("1")) {
                    savePicdialog.dismiss();
                    wcdialog.dismiss();
                    myInputPwdUtil.hide();
                } else if (tabdolg.equals("2")) {
                    savePicdialog.dismiss();
                } else {
                    savePicdialog.dismiss();
                }

            }

        });
    }

    // 成色选择
    private void Lpdoilg() {
        View wheelview = getLayoutInflater().inflate(R.layout.loan_lpwheelview, null);
        lpdialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        lpdialog.setContentView(wheelview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = lpdialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Sets y to the full display height before showing.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        lpdialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        lpdialog.setCanceledOnTouchOutside(true);
        lpdialog.show();
        mPziji = (WheelViewtools) wheelview.findViewById(R.id.sWheelView);
        TextView tabtext1 = (TextView) wheelview.findViewById(R.id.text_close);
        tabtext1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lpdialog.dismiss();
            }
        });

        TextView tabtext2 = (TextView) wheelview.findViewById(R.id.text_select);
        tabtext2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lpdialog.dismiss();
                // Reads the wheel position at confirm time, so changes made while scrolling do not
                // need to be tracked.
                luntxt.setText(mProvinceDataszij[mPziji.getCurrentItem()]);
                // When w is below 100 the button keeps the enabled look. At 100 or more, a
                // non-empty label switches it to the other background and sets isvas.
                if (w < 100) {
                    nextbutton.setBackgroundResource(R.drawable.btn_dlkuangqian);
                } else {
                    if (!luntxt.getText().toString().equals("")) {
                        nextbutton.setBackgroundResource(R.drawable.btn_zhuti_zj);
                        isvas = true;
                    }
                }
            }
        });

        mPziji.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDataszij));
        mPziji.addChangingListener(this);
        // Five visible items matches the five labels, so the whole list shows at once.
        mPziji.setVisibleItems(5);
    }

    /**
     * Left empty because the selection is read through getCurrentItem when the user confirms.
     */
    @Override
    public void onChanged(WheelViewtools wheel, int oldValue, int newValue) {
    }

}
