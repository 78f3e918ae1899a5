/*
 * Lets a signed-in user choose a loan amount, see its fees, pick an item condition grade, confirm,
 * enter a payment password and submit the application. The amount can be typed or stepped by 100
 * with the minus and plus buttons. Typed text is checked in EditChangedlistener. Holding a button
 * runs MiusThread or PlusThread, which post messages to myHandler so each step runs on the UI
 * thread. The watcher, the handler, the grade picker and the checkbox all read and write the
 * shared fields loanAmount, typedAmount and isvas, and together decide whether Next is shown and
 * clickable. Next leads either to the detail screen (onClick) or to doilg, then Jydolig, then
 * apply, which posts the request and sends the user on by the server's answer.
 */
package com.wc.vantran;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
 * 借款页面
 *
 */
public class BorrowMoney_jq extends Base implements OnClickListener, OnWheelChangedListener {

    /**
     * Progress dialog shared by getCardInfo and apply, each of which makes a new one; the
     * grade-"1" result dialog also dismisses it.
     */
    CustomProgressDialog wcdialog;
    private String cardId;
    /**
     * The checkbox state as last read in its click listener, used there to choose whether Next is
     * enabled.
     */
    boolean checkboole;
    private String id;
    /**
     * Picks which text savePicDialog shows: "1" for the result of a refused application, "2" from
     * rsywimg, "3" or any other value from ptzjimage.
     */
    private String tabdolg;
    /**
     * A percentage from the intent; both fees scale with it, as in serviceFee = loanAmount *
     * interestRate/100 * fuwu/100.
     */
    private double interestRate;
    private String productId;
    private TextView texhong;
    private TextView xieyi;
    private ImageView shutimage;
    private TextView lptext;
    private TextView fytext1;
    private TextView fytext2;
    private TextView fytext3;
    private TextView fytext4;
    private TextView fytext5;
    private TextView fytext6;
    private CheckBox check;

    private TextView dqyh;
    private TextView sjdztext;
    private TextView lvtext;
    private TextView yhtext;
    private TextView fwfytext;
    private TextView numtext;
    private EditText edt;
    private RadioButton fanh;
    private RelativeLayout lunbutton;
    private RelativeLayout qixian;
    private TextView luntxt;
    private Button dliogbutton;
    private Button nextbutton;
    private Button subbt;
    private Button addbt;
    private Button heyue;
    private double totalAmount;
    private MyInputPwdUtil myInputPwdUtil;
    /**
     * True only while the amount is valid and a grade is chosen; the checkbox listener enables
     * Next only when this is true.
     */
    private boolean isvas;

    private Dialog dialog;
    private Dialog lpdialog;
    private WheelViewtools mPziji;
    /**
     * Term string from the intent, shown with a 天 suffix and passed on to the detail screen.
     */
    private String tiem;
    private double fuwu;
    private double lilv;
    private double sjfei;
    /**
     * Password from the input pad, posted as payPassword by apply.
     */
    private String pawmm;
    /**
     * Loop condition for both repeat threads; onTouchChange sets it on press and clears it on
     * release, so the two buttons share one flag.
     */
    public boolean isOnLongClick = false;
    /**
     * The amount used for the fee figures, the Next check and the request; the watcher and the
     * handler write it.
     */
    private int loanAmount = 0;
    private ImageView ptzjimage;
    private ImageView rsywimg;
    private double serviceFee,interestFee;
    /**
     * Available amount from the intent; num holds its integer part and is the cap for typing and
     * stepping.
     */
    private double kynum;
    int num;
    int typedAmount; // 填写的额度
    /**
     * Every valid amount is a multiple of this and at least this; below it the amount is treated
     * as empty.
     */
    private final int iStep =100;
    /**
     * Always two decimals with at least one integer digit, so 1234.5 shows as 1234.50 and 0 as
     * 0.00.
     */
    DecimalFormat decimalFormat = new DecimalFormat("######0.00");

    /**
     * Reads the product figures from the intent, builds the views, then loads the bank card. Each
     * numeric extra goes through Double.valueOf, so a missing extra throws NullPointerException
     * and non-numeric text throws NumberFormatException before anything is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.loan_jk);
        setColor(context, Color.WHITE);
        id = getIntent().getStringExtra("id");
        productId = getIntent().getStringExtra("productId");
        totalAmount = (Double.valueOf(getIntent().getStringExtra("totalAmount")));
        interestRate = (Double.valueOf(getIntent().getStringExtra("interestRate")));
        tiem = (getIntent().getStringExtra("tiem"));
        kynum = (Double.valueOf(getIntent().getStringExtra("availableAmount")));
        fuwu = (Double.valueOf(getIntent().getStringExtra("fuwu")));
        lilv = (Double.valueOf(getIntent().getStringExtra("lilv")));
        // A cast truncates, so an available amount of 2599.99 gives a cap of 2599.
        num=(int) kynum;
        // Must run before getCardInfo, because the card callback writes to yhtext.
        iniview();
        getCardInfo();
        CacheActivity.addActivity(context);

    }

    /**
     * Binds the views, wires the listeners and shows zeroed fee fields until an amount is entered.
     */
    private void iniview() {
        numtext = (TextView) findViewById(R.id.numtext);
        fanh = (RadioButton) findViewById(R.id.fanh);
        nextbutton = (Button) findViewById(R.id.nextbutton);
        heyue = (Button) findViewById(R.id.heyue);
        qixian = (RelativeLayout) findViewById(R.id.qixian);
        lptext = (TextView) findViewById(R.id.lptext);
        edt = (EditText) findViewById(R.id.edt);
        fwfytext = (TextView) findViewById(R.id.fwfytext);
        sjdztext = (TextView) findViewById(R.id.sjdztext);
        dqyh = (TextView) findViewById(R.id.dqyh);
        lunbutton = (RelativeLayout) findViewById(R.id.lunbutton);
        luntxt = (TextView) findViewById(R.id.luntxt);
        lvtext = (TextView) findViewById(R.id.lvtext);
        yhtext = (TextView) findViewById(R.id.yhtext);
        ptzjimage = (ImageView) findViewById(R.id.ptzjimage);
        rsywimg = (ImageView) findViewById(R.id.rsywimg);
        ptzjimage.setOnClickListener(this);
        rsywimg.setOnClickListener(this);
        subbt = (Button) findViewById(R.id.subbt);
        addbt = (Button) findViewById(R.id.addbt);
        // Returning true consumes every touch on the button, so no click fires; the only change
        // comes from handler messages, the first about 300 ms after the press.
        subbt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchChange("mius", event.getAction());
                return true;
            }
        });
        addbt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchChange("plus", event.getAction());
                return true;
            }
        });

        fanh.setOnClickListener(this);
        heyue.setOnClickListener(this);
        qixian.setOnClickListener(this);
        nextbutton.setOnClickListener(this);
        lunbutton.setOnClickListener(this);
        fwfytext.setText("￥0.00");
        sjdztext.setText("￥0.00");
        lvtext.setText("￥0.00");
        dqyh.setText("￥0.00");
        numtext.setText("￥" + decimalFormat.format(kynum));
        lptext.setText(tiem + "天");
        nextbutton.setText("下一步");

        // Every change to the amount text, including ones made in code by the clamp and the
        // handler, goes through this watcher.
        edt.addTextChangedListener(new EditChangedlistener());
        nextbutton.setBackgroundResource(R.drawable.btn_dlkuangqian);
        check = (CheckBox) findViewById(R.id.check);
        // Stays disabled until a valid amount and a grade are both set; the watcher and the grade
        // picker enable it.
        check.setEnabled(false);
        // Next becomes active only when isvas is true and the box is unchecked; checking the box
        // grays Next and stops clicks.
        check.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkboole = check.isChecked();
                if (!isvas){
                    nextbutton.setBackgroundResource(R.drawable.btn_dlkuangqian);
                    nextbutton.setClickable(false);
                }else {
                    if (!checkboole) {
                        nextbutton.setBackgroundResource(R.drawable.btn_zhuti_zj);
                        nextbutton.setClickable(true);

                        // Replaces the listener set in iniview, so from here a tap on Next skips
                        // onClick's checks and opens the confirm dialog.
                        nextbutton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doilg();
                            }
                        });
                    } else if (checkboole) {
                        nextbutton.setBackgroundResource(R.drawable.btn_dlkuangqian);
                        nextbutton.setClickable(false);
                    }
                }
            }
        });
    }

    /**
     * 银行卡信息加载
     * */
    private void getCardInfo() {
        // Shown while the card loads; each callback branch dismisses it.
        wcdialog = new CustomProgressDialog(this, "正在加载",R.drawable.frame);
        wcdialog.show();
        String posts = "https://api.loanapp.example/customer/bank_card";
        RequestParams params = new RequestParams();
        // Sets the HTTP cache expiry to 100 ms before the GET, so a cached card answer is reused
        // only within that short window.
        Config.utils.configCurrentHttpCacheExpiry(100);
        // The saved login token is sent as the Authorization header; the same header is used by
        // apply.
        params.addHeader("Authorization", SPUtils.gettoken(context));
        Config.utils.send(HttpRequest.HttpMethod.GET, posts, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        // A 403 opens the login screen; any other failure only shows a toast.
                        if (exception.getExceptionCode()==403){
                            ToastUtils.showToast(context,"登录超时，请重新登录！");
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                            wcdialog.dismiss();
                        }else {
                            ToastUtils.showToast(context, "加载超时");
                            wcdialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // Null or empty bodies show a failure toast, and cardId stays null in that
                        // case.
                        if (arg0.result!=null&&!arg0.result.equals("")){
                            System.out.println("-----CardInfoResultresult---->"+arg0.result.toString());
                            Gson gson = new Gson();
                            CardInfoModel response = gson.fromJson(arg0.result, new TypeToken<CardInfoModel>() {
                            }.getType());
                            cardId=response.getId();
                            // The last four characters come from substring(length - 4), so
                            // 12345678 shows as 5678; a non-empty number shorter than four
                            // characters would throw.
                            if (!response.getCardNumber().equals("")){
                             yhtext.setText(response.getBank()+"（尾号"+response.getCardNumber().substring(response.getCardNumber().length()-4,response.getCardNumber().length())+"）");
                            }
                            wcdialog.dismiss();
                        }else {
                            ToastUtils.showToast(context, "获取银行卡信息失败");
                            wcdialog.dismiss();
                        }

                    }

                });
    }


    /**
     * Each pass sleeps 300 ms and then posts message 1, so one decrement runs on the UI thread
     * about three times a second. The flag is tested before the sleep, so a release during the
     * sleep can still let one more step through.
     */
    class MiusThread extends Thread {
        public void run() {
            while (isOnLongClick) {
                try {
                    sleep(300);
                    myHandler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }
    }

    /**
     * Same loop as MiusThread but posts message 2, which steps up.
     */
    class PlusThread extends Thread {
        public void run() {
            while (isOnLongClick) {

                try {
                    sleep(300);
                    myHandler.sendEmptyMessage(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }
    }

    MiusThread miusThread;
    PlusThread plusThread;

    /**
     * On press a new thread is made and started with the flag set. On release the flag is cleared,
     * ending the loop after its current pass. A move sets the flag again while a thread exists.
     * The null checks only skip release and move events that come before any press.
     */
    private void onTouchChange(String type, int action) {
        if ("mius".equals(type)) {
            if (MotionEvent.ACTION_DOWN == action) {
                miusThread = new MiusThread();
                isOnLongClick = true;
                miusThread.start();
            } else if (MotionEvent.ACTION_UP == action) {
                if (null != miusThread)
                    isOnLongClick = false;
            } else if (MotionEvent.ACTION_MOVE == action) {
                if (null != miusThread)
                    isOnLongClick = true;
            }
        } else if ("plus".equals(type)) {
            if (MotionEvent.ACTION_DOWN == action) {
                plusThread = new PlusThread();
                isOnLongClick = true;
                plusThread.start();
            } else if (MotionEvent.ACTION_UP == action) {
                if (null != plusThread)
                    isOnLongClick = false;
            } else if (MotionEvent.ACTION_MOVE == action) {
                if (null != plusThread)
                    isOnLongClick = true;
            }

        }
    }



    /**
     * 输入框监听类
     */
    class EditChangedlistener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        /**
         * Runs for each change to the amount text. An empty field clears typedAmount and disables
         * Next. Otherwise it checks the cap, then the multiple-of-100 rule, then computes the fees
         * and decides Next from the chosen grade.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Text that is not a plain int, or that overflows int, makes Integer.valueOf throw
            // NumberFormatException.
            if (!edt.getText().toString().equals("")){
            typedAmount = Integer.valueOf(edt.getText().toString());

            if (typedAmount % iStep ==0){
                nextbutton.setBackgroundResource(R.drawable.btn_dlkuangqian);
            }

            if (Integer.valueOf(edt.getText().toString()) >= iStep) {
                // Over the cap, the text is reset to the integer cap. That setText runs this
                // watcher again with the new value. With a cap of 2550, typing 3000 gives 2550,
                // which then fails the multiple-of-100 check.
                if (typedAmount > num) {

                    ToastUtils.showTextToast(context, "额度不足,请提升您的额度");

                    edt.setText(String.valueOf((int)kynum));

                    return;
                } else if (typedAmount % iStep !=0){
                    ToastUtils.showToast(context,"请输入"+iStep+"的整数！");
                    nextbutton.setBackgroundResource(R.drawable.btn_dlkuangqian);
                    nextbutton.setClickable(false);
                    isvas=false;
                    return;
                } else {
                    // Worked example: amount 1000, interestRate 10, fuwu 20, lilv 30 gives
                    // serviceFee 1000*0.1*0.2 = 20, interestFee 1000*0.1*0.3 = 30, and a paid-out
                    // sum of 1000-20-30 = 950.
                    loanAmount = Integer.valueOf(edt.getText().toString());
                    // 计算服务费
                    serviceFee = loanAmount * (interestRate / 100 * fuwu / 100);
                    // 计算利息
                    interestFee = loanAmount * (interestRate / 100 * lilv / 100);
                    sjfei = loanAmount - serviceFee -interestFee;
                    fwfytext.setText("￥" + decimalFormat.format(serviceFee));
                    lvtext.setText("￥" + decimalFormat.format(interestFee));
                    dqyh.setText("￥" + decimalFormat.format(loanAmount));
                    sjdztext.setText("￥" + decimalFormat.format(sjfei));
                    // Next is enabled only once a grade has been picked; with no grade it stays
                    // gray.
                    if (!luntxt.getText().toString().equals("")) {
                        // With the box unchecked, a valid amount and a grade enable both Next and
                        // the checkbox.
                        if (check.isChecked() == false) {
                            isvas = true;
                            nextbutton.setBackgroundResource(R.drawable.btn_zhuti_zj);
                            check.setEnabled(true);
                            nextbutton.setClickable(true);

                        } else if(check.isChecked() == true){
                            if (!luntxt.getText().toString().equals("")){
                                isvas = true;
                                nextbutton.setBackgroundResource(R.drawable.btn_dlkuangqian);
                                nextbutton.setClickable(false);
                            }else {
                                isvas=false;
                                nextbutton.setBackgroundResource(R.drawable.btn_dlkuangqian);
                                nextbutton.setClickable(false);
                            }

                        }
                    }else {
                        isvas=false;
                        nextbutton.setBackgroundResource(R.drawable.btn_dlkuangqian);
                    }
                }
            } else {
                loanAmount = Integer.valueOf(edt.getText().toString());
                nextbutton.setClickable(false);
                isvas = false;
                nextbutton.setBackgroundResource(R.drawable.btn_dlkuangqian);
            }
            if (typedAmount<iStep){
                isvas=false;
                nextbutton.setBackgroundResource(R.drawable.btn_dlkuangqian);
            }
            // Runs for every non-empty entry, after all the branches above except the early
            // returns.
            luntextnum();
        }  else {
                // Clearing the field leaves loanAmount and the fee fields at their last values, so
                // Next is disabled and the typed amount reset until a new amount is entered.
                typedAmount = 0;
                isvas = false;
                nextbutton.setBackgroundResource(R.drawable.btn_dlkuangqian);
                nextbutton.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * With no grade chosen, Next is grayed but left clickable, so a tap reaches onClick, which
     * shows a toast and returns.
     */
    private void luntextnum() {
        if (luntxt.getText().toString().equals("")){
            nextbutton.setBackgroundResource(R.drawable.btn_dlkuangqian);
            nextbutton.setClickable(true);
        }
    }

    /**
     * Steps the amount by 100 and keeps it in range. Minus subtracts only when the amount is at
     * least 100. Plus always adds. Results below 100 become 0, and results over the cap become the
     * cap, with a toast. With a cap of 2550, plus from 2500 gives 2550, which is not a multiple of
     * 100; minus from 150 gives 50, then 0.
     */
    private int getQuota(int preAmount, boolean isMinus) {
        if (isMinus) {
            if (preAmount > iStep || preAmount == iStep) {
                preAmount = preAmount - iStep;
            }
        } else {
            preAmount = preAmount + iStep;
        }
        if (preAmount < iStep) {
            preAmount = 0;

        } else if (preAmount > num) {
            ToastUtils.showTextToast(context, "额度不足,请提升您的额度");
            preAmount = num;

        }
        return preAmount;
    }



    /**
     * Created on the UI thread, so steps posted by the repeat threads run there. Message 1 steps
     * down and message 2 steps up. Each writes the text, which makes the watcher validate again,
     * then recomputes the same fee figures as the watcher.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loanAmount = getQuota(loanAmount, true);
                    // setText calls the watcher at once, so its checks and button states apply
                    // before the fees below are written.
                    edt.setText(String.valueOf(loanAmount));
                    // 计算服务费
                    serviceFee = loanAmount * (interestRate / 100 * fuwu / 100);
                    // 计算利息
                    interestFee = loanAmount * (interestRate / 100 * lilv / 100);
                    sjfei = loanAmount - serviceFee -interestFee;
                    fwfytext.setText("￥" + decimalFormat.format(serviceFee));
                    lvtext.setText("￥" + decimalFormat.format(interestFee));
                    dqyh.setText("￥" + decimalFormat.format(loanAmount));
                    sjdztext.setText("￥" + decimalFormat.format(sjfei));
                    luntextnum();
                    break;
                case 2:
                    loanAmount = getQuota(loanAmount, false);
                    edt.setText(String.valueOf(loanAmount));
                    // 计算服务费
                    serviceFee = loanAmount * (interestRate / 100 * fuwu / 100);
                    // 计算利息
                    interestFee = loanAmount * (interestRate / 100 * lilv / 100);
                    sjfei = loanAmount - serviceFee -interestFee;
                    fwfytext.setText("￥" + decimalFormat.format(serviceFee));
                    lvtext.setText("￥" + decimalFormat.format(interestFee));
                    dqyh.setText("￥" + decimalFormat.format(loanAmount));
                    sjdztext.setText("￥" + decimalFormat.format(sjfei));
                    luntextnum();
                    break;
            }
        }

    };

    /**
     * Handles back, the agreement screen, Next, the grade picker and the two help icons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanh:
                finish();
                break;
            case R.id.heyue:
                Intent intent = new Intent(context, Agreement_xy.class);
                intent.putExtra("TAB","2");
                startActivity(intent);
                break;
            case R.id.nextbutton:
                // Refuses amounts below 100 and a missing grade. Both checks are bypassed once the
                // checkbox listener has replaced Next's listener.
                if (loanAmount < iStep) {
                    ToastUtils.showTextToast(context,"请输入正确数字");
                    return;
                } else if (luntxt.getText().toString().equals("")) {
                    ToastUtils.showToast(context, "请选择成色");
                    return;
                }

                // Forwards the product figures to the detail screen under keys with an s suffix.
                // The figures parsed as doubles are sent as doubles, and the amount goes as an int
                // under "is".
                Intent intent11 = new Intent(this,
                        BorrowMoney_Detail.class);
                intent11.putExtra("ids", String.valueOf(id));
                intent11.putExtra("totalAmounts", totalAmount);
                intent11.putExtra("interestRates", interestRate);
                intent11.putExtra("tiems", tiem);
                intent11.putExtra("productIds", productId);
                intent11.putExtra("kynums", kynum);
                intent11.putExtra("fuwus", fuwu);
                intent11.putExtra("lilvs", lilv);
                intent11.putExtra("is",loanAmount);
                intent11.putExtra("purpose",luntxt.getText().toString());

                startActivity(intent11);
                break;
            case R.id.lunbutton:
                Lpdoilg();
                break;
            case R.id.ptzjimage:
                tabdolg="3";
                savePicDialog();
                break;
            case R.id.rsywimg:
                tabdolg="2";
                savePicDialog();
                break;

        }
    }

    /**
     * Opens a bottom dialog that repeats the grade, term and fee figures for confirmation. Its
     * confirm button closes it and opens the password pad; the close icon only dismisses it.
     */
    private void doilg() {

        View view = getLayoutInflater().inflate(R.layout.loan_jk_dolig, null);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.width = LayoutParams.MATCH_PARENT;
        wl.height = LayoutParams.WRAP_CONTENT;
        wl.copyFrom(window.getAttributes());
        wl.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        xieyi = (TextView) view.findViewById(R.id.xieyi);
        shutimage = (ImageView) view.findViewById(R.id.shutimage);
        dliogbutton = (Button) view.findViewById(R.id.dliogbutton);
        fytext1 = (TextView) view.findViewById(R.id.fytext1);
        fytext2 = (TextView) view.findViewById(R.id.fytext2);
        fytext3 = (TextView) view.findViewById(R.id.fytext3);
        fytext4 = (TextView) view.findViewById(R.id.fytext4);
        fytext5 = (TextView) view.findViewById(R.id.fytext5);
        fytext6 = (TextView) view.findViewById(R.id.fytext6);
        // The values shown are those last computed by the watcher or the handler, so they match
        // the amount on screen.
        fytext1.setText(luntxt.getText().toString());
        fytext2.setText(tiem + "天");
        fytext3.setText("￥" + decimalFormat.format(serviceFee));
        fytext4.setText("￥" + decimalFormat.format(interestFee));
        fytext5.setText("￥" + decimalFormat.format(loanAmount));
        fytext6.setText("￥" + decimalFormat.format(sjfei));

        String s = "费用和价值根据风险定价模型综合评估，回收金额到账过后，合约立即生效。若您出现违约的情况，可能降低您的个人网络征信，而且会视情况严重与否，将违约数据上报于互联网个人征信系统，并申请司法或仲裁手段依法处理。";
        SpannableString spannableString = new SpannableString(s);
        // Characters from index 19 to the end are drawn in #484848; the first 19 keep the
        // TextView's default color.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#484848")),19,s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        xieyi.setText(spannableString);

        shutimage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dliogbutton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                Jydolig();
            }
        });

    }

    /**
     * 交易密码弹框
     */
    private void Jydolig() {

        // A new pad is built for each confirm. Entering a full password stores it and calls apply;
        // the forgot link opens Transaction with biaos set to forgot.
        myInputPwdUtil = new MyInputPwdUtil(this);
        myInputPwdUtil.getMyInputDialogBuilder().setAnimStyle(R.style.dialog_anim);
        myInputPwdUtil.setListener(new InputPwdView.InputPwdListener() {
            public void finishPwd(String pwd) {
                pawmm = pwd;
                apply();
            }

            @Override
            public void hide() {
                myInputPwdUtil.hide();
            }


            @Override
            public void forgetPwd() {
                Intent intent = new Intent(context, Transaction.class);
                intent.putExtra("biaos","forgot");
                startActivity(intent);
            }
        });
        myInputPwdUtil.show();
    }

    /**
     * 提交借款申请
     */
    private void apply() {
        // Posts the grade, amount, business id, product id and password with the token header. On
        // success it opens the success screen; on refusal it acts on the content text.
        wcdialog = new CustomProgressDialog(this, "正在加载中",R.drawable.frame);
        wcdialog.show();
        String posts = "https://api.loanapp.example/customer/borrowing_record/apply";
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SPUtils.gettoken(context));
        params.addBodyParameter("purpose",luntxt.getText().toString());
        params.addBodyParameter("amount", String.valueOf(loanAmount));
        params.addBodyParameter("businessId", id);
        params.addBodyParameter("productId", productId);
        params.addBodyParameter("payPassword",pawmm );
        Config.utils.send(HttpRequest.HttpMethod.POST, posts, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        // A 401 clears the token and opens login in a new, cleared task. A 403
                        // clears the token but stays on this screen. Any other failure only shows
                        // a toast.
                        if (exception.getExceptionCode() == 401) {
                            ToastUtils.showToast(context, "登录超时，请重新登录！");
                            Intent intent = new Intent(context,
                                    LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            SPUtils.settoken(context, "");
                            wcdialog.dismiss();
                        } else if (exception.getExceptionCode() == 403) {
                            ToastUtils.showToast(context, "该用户不存在或者已被禁用！");
                            SPUtils.settoken(context, "");
                            wcdialog.dismiss();
                        }else {
                            ToastUtils.showToast(context, "加载超时");
                            wcdialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        Gson gson = new Gson();
                        // An empty body parses to null and is shown as an unknown state. Otherwise
                        // arg0.result must be JSON with a non-null type, or parsing or
                        // getType().equals fails.
                        ReturnData response = gson.fromJson(arg0.result, new TypeToken<ReturnData>() {
                        }.getType());

                        if (response == null) {
                            ToastUtils.showToast(context, "系统未知状态");
                            wcdialog.dismiss();
                        } else if (response.getType().equals("success")) {

                            Intent intent = new Intent(
                                    context,
                                    ApplyForSuccess_sqcg.class);
                            startActivity(intent);
                            wcdialog.dismiss();

                        } else {
                            // Content 1210 gets a wrong-password toast and leaves the pad open. An
                            // unsigned card opens the signing screen with the cardId from
                            // getCardInfo and hides the pad. A quota not yet approved opens the
                            // result dialog with tabdolg 1. Anything else shows a generic toast.
                            if (response.getContent().equals("1210")){
                                ToastUtils.showToast(context,"交易密码错误");
                            }else if (response.getContent().equals("银行卡未签约")){
                                Intent intent = new Intent(BorrowMoney_jq.this,
                                        SignActivity.class);
                                intent.putExtra("cardId",cardId);
                                startActivity(intent);
                                wcdialog.dismiss();
                                myInputPwdUtil.hide();
                            }else if (response.getContent().equals("额度信息未通过审核")){
                                tabdolg="1";
                                savePicDialog();
                            }else {
                                ToastUtils.showToast(context, "系统未知状态");

                            }

                            // Runs for each non-success branch, including those that already
                            // dismissed the progress dialog.
                            wcdialog.dismiss();

                        }

                    }

                });
    }

    /**
     * Shows one of three texts chosen by tabdolg. Touches outside do not close it, so only the yes
     * button does. For tabdolg 1 that button also closes the progress dialog and hides the
     * password pad, which exist then because the dialog was opened from apply.
     */
    private void savePicDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_jk, null);
        final Dialog savePicdialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        savePicdialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        Window window = savePicdialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.width = LayoutParams.MATCH_PARENT;
        wl.height = LayoutParams.WRAP_CONTENT;
        savePicdialog.onWindowAttributesChanged(wl);
        savePicdialog.setCanceledOnTouchOutside(false);
        savePicdialog.show();

        TextView orthertv1 = (TextView) view.findViewById(R.id.orthertv1);
        TextView titel = (TextView) view.findViewById(R.id.titel);

        // tabdolg 1 hides the title; 2 and any other value show a title above the text.
        if (tabdolg.equals("1")){
            titel.setVisibility(View.GONE);
            orthertv1.setText("今日名额已被抢光,请稍后再来！");
        }else if (tabdolg.equals("2")){
            titel.setVisibility(View.VISIBLE);
            titel.setText("折旧费说明");
            orthertv1.setText("当用户合约生效时，按每日折旧率计算费用。折旧费算法说明：回购金额*每日折旧率（2.28%）*合约期限");
        }else {
            titel.setVisibility(View.VISIBLE);
            titel.setText("平台服务费说明");
            orthertv1.setText("用户在平台申请回收服务，平台以第三方身份为用户提供本次服务，系统自动为用户寻求合适的回收人来撮合本次业务！");
        }

        Button buttonYes = (Button) view.findViewById(R.id.button_yes);
        buttonYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabdolg.equals("1")){
                    savePicdialog.dismiss();
                    wcdialog.dismiss();
                    myInputPwdUtil.hide();
                }else if (tabdolg.equals("2")){
                    savePicdialog.dismiss();
                }else {
                    savePicdialog.dismiss();
                }

            }
        });

    }

    /**
     * The five grade labels; the wheel index maps straight into this array and the chosen label is
     * posted as purpose.
     */
    private final String[] mProvinceDataszij = new String[]{"九成新","八成新","七成新","六成新","五成新"};

    /**
     * Opens a bottom wheel dialog for the condition grade. Close only dismisses it. Select writes
     * the chosen label to luntxt and, if typedAmount is a valid multiple, enables Next and the
     * checkbox.
     */
    private void Lpdoilg() {

        View wheelview = getLayoutInflater().inflate(R.layout.loan_lpwheelview, null);
        lpdialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        lpdialog.setContentView(wheelview, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        Window window = lpdialog.getWindow();

        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The y offset is set to the full display height.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = LayoutParams.MATCH_PARENT;
        wl.height = LayoutParams.WRAP_CONTENT;

        lpdialog.onWindowAttributesChanged(wl);
        lpdialog.setCanceledOnTouchOutside(true);
        lpdialog.show();

        mPziji = (WheelViewtools) wheelview.findViewById(R.id.sWheelView);

        TextView close = (TextView) wheelview.findViewById(R.id.text_close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lpdialog.dismiss();
            }
        });
        TextView select = (TextView) wheelview.findViewById(R.id.text_select);
        select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lpdialog.dismiss();
                // getCurrentItem is read only here, at confirm time, so scrolling the wheel
                // changes nothing until Select is tapped.
                luntxt.setText(mProvinceDataszij[mPziji.getCurrentItem()]);
                // Only an amount of 100 or more in steps of 100 lets choosing a grade enable Next
                // and the checkbox.
                if (typedAmount < iStep || typedAmount % iStep != 0) {
                    nextbutton.setBackgroundResource(R.drawable.btn_dlkuangqian);
                }else if (!luntxt.getText().toString().equals("")) {
                    nextbutton.setBackgroundResource(R.drawable.btn_zhuti_zj);
                    isvas = true;
                    check.setEnabled(true);
                }
            }
        });

        // The adapter and the five visible rows match the five labels, so the whole list shows at
        // once.
        mPziji.setViewAdapter(new ArrayWheelAdapter<String>(this,
                mProvinceDataszij));
        mPziji.addChangingListener(this);

        mPziji.setVisibleItems(5);
    }

    /**
     * Left empty, because the selection is read only when Select is tapped.
     */
    @Override
    public void onChanged(WheelViewtools wheel, int oldValue, int newValue) {

    }
}
