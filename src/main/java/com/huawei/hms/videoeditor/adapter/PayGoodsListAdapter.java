/*
 * Binds each subscription product in a payment list to its row: the row is shown or collapsed, and
 * a name, an original-price line and a per-unit price are built from string resources whose
 * placeholders are filled with the item's values. The branch taken depends on the item's billing
 * period (P1Y, P1M or P1W, ISO 8601 periods). Separately, the unit-price suffix depends on the
 * period the unit price is quoted in. Binding also writes back into the item: it resets and may
 * set the no-payment-now flag, and it stores the label for the continue button. When a selected
 * row is bound while a listener is registered, the listener receives that position and item once
 * and is then cleared.
 */
package com.huawei.hms.videoeditor.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.benh5.ard.common.video.R;

import com.huawei.hms.videoeditor.bean.GooglePayGoodsListItem;
import com.huawei.hms.videoeditor.utils.ExceptionTool;
import com.huawei.hms.videoeditor.utils.LogTool;
import com.huawei.hms.videoeditor.utils.ValueUtils;
import com.huawei.hms.videoeditor.utils.ViewHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 订阅商品列表
 */
public class PayGoodsListAdapter extends MyBaseAdapter<GooglePayGoodsListItem> {

    /**
     * Receives the selected row; it is set to null after its first notification in convert, so it
     * fires at most once per registration.
     */
    private PayGoodsListAdapterListener payGoodsListAdapterListener;

    public PayGoodsListAdapter.PayGoodsListAdapterListener getPayGoodsListAdapterListener() {
        return payGoodsListAdapterListener;
    }

    /**
     * Registering re-arms the one-shot selection callback, and the next row bound with its item
     * selected triggers it.
     */
    public void setPayGoodsListAdapterListener(PayGoodsListAdapterListener payGoodsListAdapterListener) {
        this.payGoodsListAdapterListener = payGoodsListAdapterListener;
    }

    public PayGoodsListAdapter(Activity activityContext, List<GooglePayGoodsListItem> mList, int itemId) {
        super(activityContext, mList, itemId);
    }

    /**
     * Fills one row from item. Most steps sit in their own try/catch that logs and carries on, so
     * a failure in one part leaves the remaining views still bound with whatever values had been
     * computed so far.
     */
    @Override
    public void convert(ViewHolder helper, GooglePayGoodsListItem item) {

        RelativeLayout relativeLayout = helper.getView(R.id.rl_goods_list_item);
        LinearLayout llPayA = helper.getView(R.id.ll_pay_a);
        TextView tvGoodsNameA = helper.getView(R.id.tv_goods_name_a);
        TextView tvOriginalPriceA = helper.getView(R.id.tv_original_price_a);
        TextView tvUnitPriceA = helper.getView(R.id.tv_unit_price_a);
        TextView tvDiscountA = helper.getView(R.id.tv_discount_a);

        String productId = item.getProductId();
        boolean isSelected = item.isSelected();
        String offerTag = item.getOfferTag().toString();
        String discountTag = item.getDiscountTag().toString();
        String billingPeriod = item.getBillingPeriod();
        String originalPrice = item.getOriginalPrice();
        boolean isShow = item.isShow();
        String currencyUnit = item.getCurrencyUnit();
        double discount = item.getDiscount();
        double unitPrice = item.getUnitPrice();
        String unitPricrType = item.getUnitPriceType();
        int freeTrialDays = item.getFreeTrialDays();

        // This is the position handed to the listener when the row is selected.
        int mPosition = helper.getmPosition();

        LogTool.d("PayGoodsListAdapter mPosition " + mPosition + " " + productId + " " + offerTag + " " + discountTag + " " + billingPeriod +
                " " + originalPrice + " freeTrialDays " + freeTrialDays + " unitPrice " + unitPrice);

        // These resource strings are templates: the replace calls below put a price or discount
        // where '=' is and the trial day count where '%' is; continue_str and cancel_anytime_str
        // may be rewritten below.
        String cancel_anytime_str = mActivityContext.getResources().getString(R.string.cancel_anytime_str);
        String continue_str = mActivityContext.getResources().getString(R.string.continue_str);
        String discount_str = mActivityContext.getResources().getString(R.string.discount_str);
        String free_trial_30_days_str = mActivityContext.getResources().getString(R.string.free_trial_30_days_str);
        String start_free_trial_30_days_str = mActivityContext.getResources().getString(R.string.start_free_trial_30_days_str);

        LogTool.d("是否展示 " + isShow);

        // Hidden items are collapsed to zero size, not only made GONE; see setVisibility.
        if (isShow) {
            try {
                setVisibility(true, relativeLayout);
            } catch (Throwable e) {
                LogTool.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
            }
        } else {
            try {
                setVisibility(false, relativeLayout);
            } catch (Throwable e) {
                LogTool.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
            }
        }

        // These start empty, so a period that matches no branch leaves the matching text blank.
        String unitPriceStr = "";
        String originalPriceA = "";
        String goodsName_a = "";
        try {
            // The unit-price suffix follows unitPricrType, independent of billingPeriod; an
            // unrecognised type leaves unitPriceStr empty, and a null type throws inside this try,
            // is logged, and also leaves it empty.
            if (unitPricrType.equals("P1Y")) {
                unitPriceStr = mActivityContext.getResources().getString(R.string.per_year_str);
            } else if (unitPricrType.equals("P1M")) {
                unitPriceStr = mActivityContext.getResources().getString(R.string.year_mouth_unit_price_str);
            } else if (unitPricrType.equals("P1W")) {
                unitPriceStr = mActivityContext.getResources().getString(R.string.week_week_str);
            }
        } catch (Throwable e) {
            LogTool.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
        }

        // Reset on every bind; only the selected free-trial branches below set it back to true.
        item.setShowNoPaymentNow(false);

        // The trial wording needs both a non-empty discount tag and a positive trial length. For
        // example, with a discount tag present, freeTrialDays 7 and the row selected, the title
        // and continue label get 7 in place of '%' and the item is flagged as needing no payment
        // now. Unselected or non-trial rows use the plain one-year name.
        if (billingPeriod.equals("P1Y")) {
            try {
                if (ValueUtils.isStrNotEmpty(discountTag) && freeTrialDays > 0) {
                    if (!isSelected) {
                        goodsName_a = mActivityContext.getResources().getString(R.string.one_year_str);
                        originalPriceA = mActivityContext.getResources().getString(R.string.per_year_str);
                    } else {
                        continue_str = start_free_trial_30_days_str.replace("%", freeTrialDays + "");
                        goodsName_a = free_trial_30_days_str.replace("%", freeTrialDays + "");
                        originalPriceA = mActivityContext.getResources().getString(R.string.per_year_str);

                        item.setShowNoPaymentNow(true);
                    }
                } else {
                    goodsName_a = mActivityContext.getResources().getString(R.string.one_year_str);
                    originalPriceA = mActivityContext.getResources().getString(R.string.per_year_str);
                }

            } catch (Throwable e) {
                LogTool.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
            }
            try {
                // The original price is prefixed only when the unit price is quoted in another
                // period than the bill, e.g. a yearly plan shown per month: the per-year template
                // gets originalPrice in place of '=' and goes before the cancel-anytime text;
                // otherwise only the cancel-anytime text is shown.
                if (!unitPricrType.equals("P1Y")) {
                    LogTool.d("originalPriceA " + originalPriceA);
                    String originalPrice_a = originalPriceA.replace("=", originalPrice + "");
                    LogTool.d("tempOriginalPriceA " + originalPrice_a);
                    cancel_anytime_str = originalPrice_a + " " + cancel_anytime_str;
                    LogTool.d("original_price_a " + cancel_anytime_str);
                }
            } catch (Throwable e) {
                // On failure the whole line is blanked.
                cancel_anytime_str = "";
                LogTool.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
            }

            try {
                // The double goes through its string form and is truncated, not rounded, to two
                // decimals: 4.999 becomes 4.99. It is then printed as a double again, so 5.0 shows
                // as 5.0, not 5.00.
                BigDecimal unitPriceBigDecimal = new BigDecimal(unitPrice + "");
                double unitPriceD = unitPriceBigDecimal.setScale(2, RoundingMode.DOWN).doubleValue();
                unitPriceStr = unitPriceStr.replace("=", unitPriceD + "");
            } catch (Throwable e) {
                LogTool.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                unitPriceStr = "";
            }
        } else if (billingPeriod.equals("P1M")) {

            // Same scheme as the yearly branch, with the one-month name and the per-month
            // template.
            try {
                if (ValueUtils.isStrNotEmpty(discountTag) && freeTrialDays > 0) {
                    if (!isSelected) {
                        goodsName_a = mActivityContext.getResources().getString(R.string.one_month_str);
                        originalPriceA = mActivityContext.getResources().getString(R.string.per_month_str);
                    } else {
                        continue_str = start_free_trial_30_days_str.replace("%", freeTrialDays + "");
                        goodsName_a = free_trial_30_days_str.replace("%", freeTrialDays + "");
                        originalPriceA = mActivityContext.getResources().getString(R.string.per_month_str);

                        item.setShowNoPaymentNow(true);
                    }
                } else {
                    goodsName_a = mActivityContext.getResources().getString(R.string.one_month_str);
                    originalPriceA = mActivityContext.getResources().getString(R.string.per_month_str);
                }

            } catch (Throwable e) {
                LogTool.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
            }

            try {
                // The prefix is added only when the unit price is not quoted per month.
                if (!unitPricrType.equals("P1M")) {
                    String originalPrice_a = originalPriceA.replace("=", originalPrice + "");
                    cancel_anytime_str = originalPrice_a + " " + cancel_anytime_str;
                }
            } catch (Throwable e) {
                LogTool.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                cancel_anytime_str = "";
            }

            try {
                BigDecimal unitPriceBigDecimal = new BigDecimal(unitPrice + "");
                double unitPriceD = unitPriceBigDecimal.setScale(2, RoundingMode.DOWN).doubleValue();
                unitPriceStr = unitPriceStr.replace("=", unitPriceD + "");
            } catch (Throwable e) {
                LogTool.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                unitPriceStr = "";
            }
        } else if (billingPeriod.equals("P1W")) {
            try {
                if (ValueUtils.isStrNotEmpty(discountTag) && freeTrialDays > 0) {
                    if (!isSelected) {
                        goodsName_a = mActivityContext.getResources().getString(R.string.one_week_str);
                        mActivityContext.getResources().getString(R.string.week_week_str);
                    } else {
                        continue_str = start_free_trial_30_days_str.replace("%", freeTrialDays + "");
                        goodsName_a = free_trial_30_days_str.replace("%", freeTrialDays + "");
                        mActivityContext.getResources().getString(R.string.week_week_str);

                        item.setShowNoPaymentNow(true);
                    }
                } else {
                    goodsName_a = mActivityContext.getResources().getString(R.string.one_week_str);
                    mActivityContext.getResources().getString(R.string.week_week_str);
                }

            } catch (Throwable e) {
                LogTool.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
            }

            try {
                BigDecimal unitPriceBigDecimal = new BigDecimal(unitPrice + "");
                double unitPriceD = unitPriceBigDecimal.setScale(2, RoundingMode.DOWN).doubleValue();
                unitPriceStr = unitPriceStr.replace("=", unitPriceD + "");
            } catch (Throwable e) {
                LogTool.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                unitPriceStr = "";
            }
        } else {
            // Any other billing period blanks all three texts.
            unitPriceStr = "";
            cancel_anytime_str = "";
            goodsName_a = "";
        }
        try {
            tvGoodsNameA.setText(goodsName_a);
            tvOriginalPriceA.setText(cancel_anytime_str);
            // The currency unit is prepended as is; with an empty unitPriceStr only the currency
            // unit shows.
            tvUnitPriceA.setText(currencyUnit + unitPriceStr);
            LogTool.d("tv_goods_name_a  " + goodsName_a);
            LogTool.d("tv_original_price_a  " + cancel_anytime_str);
            LogTool.d("tv_unit_price_a  " + currencyUnit + unitPriceStr);
        } catch (Throwable e) {
            LogTool.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
        }

        try {
            // The continue label is stored on the item: the free-trial wording when this row is
            // selected with a trial, otherwise the default continue text.
            item.setPayGoods(continue_str);
            if (ValueUtils.isNotEmpty(llPayA)) {
                if (isSelected) {
                    llPayA.setBackground(mActivityContext.getResources().getDrawable(R.drawable.bg_pay_selected_5));
                    if (ValueUtils.isNotEmpty(payGoodsListAdapterListener)) {
                        // Clearing the listener makes the callback one-shot: later binds of
                        // selected rows do not notify until the setter is called again.
                        payGoodsListAdapterListener.selectGoods(mPosition, item);
                        payGoodsListAdapterListener = null;
                    }
                } else {
                    llPayA.setBackground(mActivityContext.getResources().getDrawable(R.drawable.bg_pay_unselected));
                }
            }
        } catch (Throwable e) {
            LogTool.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
        }
        try {
            // A zero or negative discount hides the badge. Otherwise the fraction is scaled to a
            // whole percent and truncated: 0.257 gives 25.7, then 25.70 after the scale, then 25
            // as an int, which is put where '=' is in the template.
            if (discount <= 0) {
                tvDiscountA.setVisibility(View.GONE);
            } else {
                tvDiscountA.setVisibility(View.VISIBLE);
                BigDecimal discountBigDecimal = new BigDecimal(String.valueOf(discount * 100));
                int discountD = (int) discountBigDecimal.setScale(2, RoundingMode.DOWN).doubleValue();
                tvDiscountA.setText(discount_str.replace("=", discountD + ""));
            }

        } catch (Throwable e) {
        }
    }

    /**
     * Besides GONE, a hidden row is sized to zero width and height so it takes no space, and a
     * shown row gets wrap-content height and full width back. The layout params must be
     * LinearLayout.LayoutParams or the cast throws, which the callers catch and log.
     */
    public void setVisibility(boolean visible, View view) throws Throwable {
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (visible) {
            layoutParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            layoutParam.height = 0;
            layoutParam.width = 0;
        }

        view.setLayoutParams(layoutParam);
    }

    /**
     * Receives the position and item of a selected row bound while the listener is registered.
     */
    public interface PayGoodsListAdapterListener {
        void selectGoods(int position, GooglePayGoodsListItem item);
    }
}
