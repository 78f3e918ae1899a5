/*
 * Reads colour values saved through SharedpreferenceUtils and paints them onto the views passed
 * in, as text, background, border, progress, tint or status-bar colours. Each static method reads
 * its own stored value once per call and then loops over the given views. Most methods compare the
 * stored value with a fixed R.layout id and leave the views unchanged, or fall back to a colour
 * resource, when the two are equal. setSelfColor sends an integer type code to one of these
 * methods. Nothing is cached, so each call reflects whatever is stored at that moment.
 */
package branevel.com.lmzx_android_sdk_v10.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import branevel.com.lmzx_android_sdk_v10.R;
import branevel.com.lmzx_android_sdk_v10.ui.BaseActivity;
import branevel.com.lmzx_android_sdk_v10.widget.TextViewBorder;
import branevel.com.lmzx_android_sdk_v10.widget.circleimage.RoundProgressBar;

/**
 * Description : 设置颜色
 */

public class ColorUtils {
    //设置字体颜色
    public static void setTextColor(Context context, View[] textViews) {
        int color = SharedpreferenceUtils.getTextStyle(context);
        // When the stored value equals the R.layout.vw_divide_margin id, the method returns
        // without touching any view, so the views keep their current colours.
        if (R.layout.vw_divide_margin != color) {
            for (int i = 0; i < textViews.length; i++) {
                View view=textViews[i];
                if(view instanceof TextView){
                    ((TextView) view).setTextColor(color);
                }
                // This check is separate from the TextView check, so a view that passes both
                // checks gets both colour updates; a view that passes neither is skipped.
                if(view instanceof RoundProgressBar){
                    ((RoundProgressBar) view).setRoundProgressColor(color);
                    ((RoundProgressBar) view).setTextColor(color);
                }
            }
        }
    }
    //设置框框字体和边框颜色
    public static void setBorderText(Context context, View[] textViews) {
        int color = SharedpreferenceUtils.getTextStyle(context);
        if (R.layout.vw_divide_margin != color) {
            for (int i = 0; i < textViews.length; i++) {
                View view=textViews[i];
                // Only TextViewBorder views are recoloured here; every other entry in the array is
                // ignored.
                if(view instanceof TextViewBorder){
                    ((TextViewBorder) view).setTextColor(color);
                    ((TextViewBorder) view).setBorderColor(color);
                }
            }
        }
    }
    //设置文字控件背景颜色
    public static void setTextColor2(Context context, View[] textViews) {
        int color = SharedpreferenceUtils.getTextStyle(context);
        if (R.layout.vw_divide_margin != color) {
            for (int i = 0; i < textViews.length; i++) {
                View view=textViews[i];
                // Same checks as setTextColor, except that a TextView gets the colour as its
                // background rather than its text colour.
                if(view instanceof TextView){
                    ((TextView) view).setBackgroundColor(color);
                }
                if(view instanceof RoundProgressBar){
                    ((RoundProgressBar) view).setRoundProgressColor(color);
                    ((RoundProgressBar) view).setTextColor(color);
                }
            }
        }
    }

    //设置按钮颜色
    public static void setButtonColor(Context context, View[] views) {
        int color = SharedpreferenceUtils.getButtonStyle(context);
        for (int i = 0; i < views.length; i++) {
            // Unlike the text methods, this one never skips a view. If two views are passed and
            // the stored value equals the listview_footer id, both get R.color.btn_back_color; any
            // other value is applied to both as is.
            if (color != com.huishouxia.vantran.R.layout.listview_footer) {
                views[i].setBackgroundColor(color);
            } else {
                views[i].setBackgroundColor(context.getResources().getColor(R.color.btn_back_color));
            }
        }

    }

    //设置页面背景颜色
    public static void setBackColor(Context context, View view) {
        int background = SharedpreferenceUtils.getPageBackStyle(context);
        // The stored value is applied without any check against a fixed id.
        view.setBackgroundColor(background);

    }

    //设置Banner颜色
    public static void setBannerStyle(Context context) {
        int title_color = SharedpreferenceUtils.getBannerStyle(context);
        Log.i("backcolor", "" + title_color);
        // The context must be a BaseActivity, because it is cast to both Activity and
        // BaseActivity; passing any other context throws ClassCastException.
        if (com.huishouxia.vantran.R.layout.sr == title_color) {
            StatusBarUtils.setWindowStatusBarColor(((Activity) context), context.getResources().getColor(R.color.title_color));
            ((BaseActivity) context).setTitleBarColor(R.color.title_color);
        } else {
            StatusBarUtils.setWindowStatusBarColor(((Activity) context), title_color);
            ((BaseActivity) context).setTitleBarColor2(title_color);
        }

    }
    //设置Banner颜色
    public static void setBannerStyle(Context context, TextView titleBar) {
        int title_color = SharedpreferenceUtils.getBannerStyle(context);
        Log.i("backcolor", "" + title_color);
        // This overload only touches the given TextView. When the stored value equals the
        // R.layout.sr id, the TextView keeps its current background.
        if (com.huishouxia.vantran.R.layout.sr != title_color) {
            titleBar.setBackgroundColor(title_color);
        }

    }

    //设置banner上的文字颜色
    public static void setBannerTextStyle(Context context, View[] views) {
        int textcolor = SharedpreferenceUtils.getBannerTextStyle(context);
        for (int i = 0; i < views.length; i++) {
            View view=views[i];
            if(view instanceof ImageView){
                // When the stored value equals the vw_divide_margin id, icons and text fall back
                // to R.color.white; any other value is used directly.
                if (R.layout.vw_divide_margin == textcolor) {
                    ((ImageView) view).setColorFilter(context.getResources().getColor(R.color.white));
                } else {
                    ((ImageView) view).setColorFilter(textcolor);
                }
            }
            if(view instanceof TextView){
                if (R.layout.vw_divide_margin == textcolor) {
                    ((TextView) view).setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    ((TextView) view).setTextColor(textcolor);
                }
            }

        }
    }
    //设置banner上的图标颜色和文字背景颜色
    public static void setBannerTextStyle2(Context context, View[] views) {
        int textcolor = SharedpreferenceUtils.getBannerTextStyle(context);
        for (int i = 0; i < views.length; i++) {
            View view=views[i];
            if(view instanceof ImageView){
                if (R.layout.vw_divide_margin == textcolor) {
                    ((ImageView) view).setColorFilter(context.getResources().getColor(R.color.white));
                } else {
                    ((ImageView) view).setColorFilter(textcolor);
                }
            }
            if(view instanceof TextView){
                // Differs from setBannerTextStyle only in setting the TextView background rather
                // than the text colour; ImageViews are still tinted.
                if (R.layout.vw_divide_margin == textcolor) {
                    ((TextView) view).setBackgroundColor(context.getResources().getColor(R.color.white));
                } else {
                    ((TextView) view).setBackgroundColor(textcolor);
                }
            }

        }
    }

    /**
     * Type codes 0 to 4 select text, button, page background, banner, and banner text styling; any
     * other code does nothing. views is unused for codes 2 and 3, and backgroundView is used only
     * for code 2.
     */
    public static void setSelfColor(Context context, int viewType, final View[] views, ViewGroup backgroundView) {
        switch (viewType) {
            case 0:
                setTextColor(context, views);

                break;
            case 1:
                setButtonColor(context, views);
                break;
            case 2:
                setBackColor(context, backgroundView);
                break;
            case 3:
                // Code 3 uses the single-argument overload, so the context must be a BaseActivity.
                setBannerStyle(context);
                break;
            case 4:
                setBannerTextStyle(context, views);
            default:
                break;


        }

    }




}
