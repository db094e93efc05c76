/*
 * Shows a subscription paywall and turns the configured offer list into a selectable, priced list
 * of Play Billing subscription offers. Each resume checks that the billing client is ready, checks
 * the user's existing subscriptions, then goes through every SubscriptionOfferDetails in
 * mSkuListData and fills googlePayGoodsListItemList, from cached ProductDetails or from a
 * queryProductDetailsAsync call. Every rebuild then computes a common unit price and a discount
 * rate, links base offers to their discount offers, decides which items show for the trial switch,
 * picks a default selection, sorts and refreshes the adapter. Tapping an item launches the billing
 * flow for its offer token, and purchases that are not yet acknowledged are acknowledged, with
 * retries and a final UpdateVipInfoEvent on repeated failure. Billing callbacks change the UI only
 * through numbered messages to mHandler, and the list, the selection, isStartTrial and the retry
 * counter are shared by all these paths.
 */
package com.huawei.hms.videoeditor.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;

import cn.benh5.ard.common.video.R;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.huawei.hms.videoeditor.MyApplication;
import com.huawei.hms.videoeditor.adapter.PayGoodsListAdapter;
import com.huawei.hms.videoeditor.bean.AppProEvent;
import com.huawei.hms.videoeditor.bean.AppSkuProEvent;
import com.huawei.hms.videoeditor.bean.AppUpdateProEvent;
import com.huawei.hms.videoeditor.bean.CurrentRunningForegroundEvent;
import com.huawei.hms.videoeditor.bean.GooglePayGoodsListItem;
import com.huawei.hms.videoeditor.bean.HideLoading;
import com.huawei.hms.videoeditor.bean.PaySkuListInfo;
import com.huawei.hms.videoeditor.bean.SkuListData;
import com.huawei.hms.videoeditor.bean.SubscriptionOfferDetails;
import com.huawei.hms.videoeditor.bean.UpdateNativeEvent;
import com.huawei.hms.videoeditor.bean.UpdateVipInfoEvent;
import com.huawei.hms.videoeditor.config.Constants;
import com.huawei.hms.videoeditor.ui.common.BaseFragment;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.utils.ExceptionTool;
import com.huawei.hms.videoeditor.utils.LogTool;
import com.huawei.hms.videoeditor.utils.SPTool;
import com.huawei.hms.videoeditor.utils.ValueUtils;
import com.huawei.hms.videoeditor.view.ListViewInScrollView;
import com.huawei.hms.videoeditor.view.MyLoadingDialog;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.calrono.library.google.pay.GooglePayManger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle hooks come from BaseFragment: initView must bind the views before initEvent builds the
 * adapter, because the click handlers, the list refresh and the loading states all dereference
 * those views and payGoodsListAdapter.
 */
public class VipFragment extends BaseFragment {
    /**
     * Set only when adSloganType is "discount" and a discount offer matches; it then holds that
     * offer's getFreeTrialDays value.
     */
    private int freeTrialDays;
    /**
     * Holds the result of the last Collections.max call in getMaxUnitPrice, kept as a Comparable
     * and turned into a double through its string form.
     */
    private Comparable maxUnitPriceValue;

    private ImageView iv_shut_own;
    private TextView tv_expired_nubscription;

    private TextView tv_see_privacy_policy;

    private TextView tv_terms_of_use_str;

    private TextView tv_try_days_free_str;

    private LinearLayout ll_month_pay;
    private LinearLayout ll_year_pay;

    private TextView tv_ll_month_pay_p;
    private TextView tv_ll_year_pay_p;

    /**
     * Default prices shown by initData before any store data exists; the month text becomes
     * "$3.99/" followed by the month_msg string.
     */
    private String monthPrice = "3.99";
    private String yearPrice = "36.99";
    /**
     * tryDays keeps its "0" default here.
     */
    private String tryDays = "0";

    /**
     * Created lazily by showLoading and reused afterwards, so repeated show and hide calls work on
     * one dialog.
     */
    private MyLoadingDialog loadingDialog;

    private ListViewInScrollView grid_view_pay_goods;
    private PayGoodsListAdapter payGoodsListAdapter;

    private LinearLayout ll_loading_data;
    private LinearLayout ll_no;
    private LinearLayout ll_free_trial;
    private TextView tv_free_trial_title;
    private AppCompatImageView iv_free_trial_but;

    private LinearLayout ll_discount;

    private TextView tv_discount_countdown_s;
    private TextView tv_discount_countdown_m;
    private TextView tv_discount_countdown_h;

    /**
     * Read from MyApplication in initData; it must be set before updatePaySkuListInfo runs, or
     * mSkuListData stays null and no offers are queried.
     */
    private PaySkuListInfo paySkuListInfo;
    /**
     * The SkuListData entry whose getSkuList equals googlePayPageShowNum; its offer list drives
     * queryPaySkuGoodsList and updateQueryPaySkuGoodsList.
     */
    private SkuListData mSkuListData;

    /**
     * Set to true only after a successful acknowledgement in handlePurchase, and written to SPTool
     * under SP_FREE_EFFECTIVE_SUBSCRIPTION.
     */
    private boolean effectiveSubscription;
    /**
     * When this equals "discount", a matching discount offer forces trial mode on and hides the
     * trial switch; any other value shows the switch with trial mode off.
     */
    private String adSloganType;
    /**
     * SKU ids that the month and year buttons post on the event bus through recharge; they are not
     * used to query the billing client.
     */
    String mSkuMonth = "tapgapstudio_vc_moth";
    String mSkuYear = "tapgapstudio_vc_year";
    private TextView tv_dydocs;

    //gp订阅计费
    private List<GooglePayGoodsListItem> googlePayGoodsListItemList = new ArrayList<>();

    /**
     * The item the user or defaultSelectPrice last selected; launchBillingFlow buys it, and
     * handlePurchase reads its tags for event text.
     */
    private GooglePayGoodsListItem googlePayGoods;

    /**
     * Selects which SkuListData entry getSkuListData returns; with 1, the first entry whose
     * getSkuList is 1 wins.
     */
    private int googlePayPageShowNum = 1;
    /**
     * Stays at -1 in the shown code; it is added to the acknowledgement event names and passed in
     * UpdateVipInfoEvent.
     */
    private int fromCode = -1;

    /**
     * true shows discount (trial) offers and hides base offers linked to them; false shows only
     * offers without discount tags. Toggled by ll_free_trial and set while matching discount
     * offers.
     */
    private boolean isStartTrial = false;

    /**
     * Copied from mSkuListData in updatePaySkuListInfo.
     */
    private int countDown = 0;

    private int payTypeCode = -1;

    /**
     * How many re-checks of the subscription status handlePurchase may start after a failed
     * acknowledgement; each item tap resets it to 1.
     */
    private int reHandlePurchaseNum = 1;
    /**
     * Message codes: 1 rebuild the list, 2 and 3 show or hide the trial switch, 4 and 5 show or
     * hide the loading dialog, 6 loading view, 7 list view, 8 post UpdateVipInfoEvent, 9 reload
     * config and rebuild, 10 error view, 12 rebuild one offer from cache; every Throwable thrown
     * here is swallowed.
     */
    private Handler mHandler = new Handler() {

        public void dispatchMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Reruns the whole pricing, visibility and selection pipeline on the current
                    // list.
                    case 1: {
                        updateGooglePayGoodsAB();
                        break;
                    }
                    case 2: {
                        ll_free_trial.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 3: {
                        ll_free_trial.setVisibility(View.GONE);
                        break;
                    }
                    case 4: {
                        showLoading();
                        break;
                    }
                    case 5: {
                        hideLoading();
                        break;
                    }
                    case 6: {
                        // Loading state: the progress view is shown and the retry view hidden,
                        // while the list keeps its current visibility.
                        ll_loading_data.setVisibility(View.VISIBLE);
                        ll_no.setVisibility(View.GONE);
                        break;
                    }
                    case 7: {
                        // Ready state: the list replaces both the loading and the retry view.
                        grid_view_pay_goods.setVisibility(View.VISIBLE);
                        ll_loading_data.setVisibility(View.GONE);
                        ll_no.setVisibility(View.GONE);
                        break;
                    }
                    // Sent by handlePurchase once its retry budget is used up; msg.obj must be the
                    // purchase token String.
                    case 8:
                        String purchaseToken = (String) msg.obj;
                        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_UPDATE_VIP_INFO)
                            .post(new UpdateVipInfoEvent(fromCode, (String) purchaseToken));
                        break;
                    // Reselects mSkuListData from paySkuListInfo before rebuilding, so a changed
                    // config is picked up.
                    case 9:
                        updateGooglePayData();
                        updateGooglePayGoodsAB();
                        break;
                    // Error state with the retry view visible; initGooglePay and the query paths
                    // send it two seconds after a billing connection or query failure.
                    case 10: {
                        ll_no.setVisibility(View.VISIBLE);
                        grid_view_pay_goods.setVisibility(View.GONE);
                        ll_loading_data.setVisibility(View.GONE);
                    }
                    break;

                    // Sent once per configured offer by updateQueryPaySkuGoodsList after fresh
                    // product data has been cached; msg.obj must be a SubscriptionOfferDetails.
                    case 12:
                        SubscriptionOfferDetails offerDetails = (SubscriptionOfferDetails) msg.obj;
                        if (ValueUtils.isNotEmpty(offerDetails)) {
                            LogTool.d("获取商品信息 " +offerDetails.getProductId());
                            List<ProductDetails> productDetailsList = null;
                            final String productId = offerDetails.getProductId();
                            try {
                                // Reads the product list cached under this product id; if the read
                                // throws, the list stays null and nothing is rebuilt for this
                                // offer.
                                productDetailsList = MyApplication.getApplication().getProductDetailsList(productId);
                            } catch (Throwable r) {
                            }
                            final List<ProductDetails> finalProductDetailsList = productDetailsList;
                            if (ValueUtils.isListNotEmpty(finalProductDetailsList)) {
                                final List<String> basicTags = offerDetails.getBasicTags();
                                final List<String> discountTags = offerDetails.getDiscountTags();

                                // The rebuild waits one second on a new Handler tied to this
                                // handler's thread, so it runs after the current message; the
                                // captured lists are the offer's tags at the time the message was
                                // handled.
                                new Handler().postDelayed(new Runnable(){
                                    public void run() {
                                        try {
                                            LogTool.d("updateQueryPaySkuGoodsList 更新商品数据" + productId);
                                            updateProductDetailsList(finalProductDetailsList, productId, basicTags, discountTags, offerDetails);
                                        } catch (Throwable r) {
                                        }
                                    }
                                }, 1000);
                            }
                        }
                        break;
                }

            } catch (Throwable r) {
            }
        }
    };

    @Override
    protected int getContentViewId() {
        // Layout inflated by BaseFragment for this page.
        return R.layout.layout_tab_vip_fragment;
    }

    @Override
    protected int setViewLayoutEvent() {
        return 0;
    }

    @Override
    protected void initViewModelObserve() {

    }

    @Override
    protected void initView(View view) {
        // Binds every view the fragment uses; the setters below check some of these for null
        // because they may be called before this runs.
        ll_month_pay = view.findViewById(R.id.ll_month_pay);
        ll_year_pay = view.findViewById(R.id.ll_year_pay);
        tv_ll_month_pay_p = view.findViewById(R.id.tv_ll_month_pay_p);
        tv_ll_year_pay_p = view.findViewById(R.id.tv_ll_year_pay_p);
        tv_see_privacy_policy = view.findViewById(R.id.tv_see_privacy_policy);
        tv_terms_of_use_str = view.findViewById(R.id.tv_terms_of_use_str);
        tv_dydocs = view.findViewById(R.id.tv_dydocs);
        tv_try_days_free_str = view.findViewById(R.id.tv_try_days_free_str);
        iv_shut_own = view.findViewById(R.id.iv_shut_own);
        tv_expired_nubscription = view.findViewById(R.id.tv_expired_nubscription);

        grid_view_pay_goods = view.findViewById(R.id.grid_view_pay_goods);

        ll_loading_data = view.findViewById(R.id.ll_loading_data);
        ll_no = view.findViewById(R.id.ll_no);
        ll_free_trial = view.findViewById(R.id.ll_free_trial);
        tv_free_trial_title = view.findViewById(R.id.tv_free_trial_title);

        iv_free_trial_but = view.findViewById(R.id.iv_free_trial_but);

        ll_discount = view.findViewById(R.id.ll_discount);
        tv_discount_countdown_s = view.findViewById(R.id.tv_discount_countdown_s);
        tv_discount_countdown_m = view.findViewById(R.id.tv_discount_countdown_m);
        tv_discount_countdown_h = view.findViewById(R.id.tv_discount_countdown_h);

    }

    /**
     * 初始化对象
     */
    @Override
    protected void initObject() {
        // Registers the four bus observers; onDestroyView removes them again, and any failure to
        // register is ignored.
        try {
            initLiveEventBus();
        } catch (Throwable r) {
        }
    }

    @Override
    protected void initData() {
        // Every comma in the year_msg string is replaced by yearPrice; if that throws, the raw
        // string is shown instead.
        String yearMsg = getString(R.string.year_msg);
        try {
            setYearPayPriceText(yearMsg.replace(",", yearPrice));
        } catch (Throwable r) {
            setYearPayPriceText(yearMsg);
        }

        String monthMsg = getString(R.string.month_msg);
        monthMsg = "$" + monthPrice + "/" + monthMsg;

        setMonthPayPriceText(monthMsg);

        setExpiredNubscriptionText("");

        // paySkuListInfo has to be read before updateGooglePayData, which picks mSkuListData out
        // of it.
        paySkuListInfo = MyApplication.getApplication().getPaySkuListInfo();

        try {
            updateGooglePayData();
        } catch (Throwable r) {
        }
    }


    /**
     * 初始化数据事件
     */
    @Override
    protected void initEvent() {
        // 数据渲染
        payGoodsListAdapter = new PayGoodsListAdapter(getActivity(), googlePayGoodsListItemList, R.layout.layout_pay_goods_list_item);
        // The adapter starts on the same list object as googlePayGoodsListItemList, so later
        // in-place changes and sorting of that list show up after a notify.
        grid_view_pay_goods.setAdapter(payGoodsListAdapter);
        // Taps clear every selection flag, select the tapped item, re-sort and refresh, then buy
        // the selected item; with no selection the offers are queried again under a loading
        // dialog.
        grid_view_pay_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 商品选择
                try {
                    // mDatas is the adapter's current list; position is resolved against it before
                    // updatePayGoodsListAdapter re-sorts it, so the tapped item is the one that
                    // gets bought.
                    final List<GooglePayGoodsListItem> mDatas = payGoodsListAdapter.getmDatas();
                    if (ValueUtils.isListNotEmpty(mDatas)) {
                        for (GooglePayGoodsListItem googlePayGoodsListItem : mDatas) {
                            if (ValueUtils.isNotEmpty(googlePayGoodsListItem)) {
                                googlePayGoodsListItem.setSelected(false);
                            }
                        }

                        googlePayGoods = mDatas.get(position);
                        if (ValueUtils.isNotEmpty(googlePayGoods)) {
                            googlePayGoods.setSelected(true);
                        }

                        // This listener only logs the chosen item's payGoods values; its empty
                        // branch does nothing.
                        payGoodsListAdapter.setPayGoodsListAdapterListener(new PayGoodsListAdapter.PayGoodsListAdapterListener() {
                            @Override
                            public void selectGoods(int position, GooglePayGoodsListItem payGoodsListItem) {

                                String payGoods = "";
                                if (ValueUtils.isNotEmpty(payGoodsListItem)) {
                                    payGoods = googlePayGoods.getPayGoods();
                                    LogTool.d("isShowNoPaymentNow " + googlePayGoods.isShowNoPaymentNow());
                                    LogTool.d("payGoods " + payGoods);
                                }
                                try {
                                    if (ValueUtils.isStrNotEmpty(payGoods)) {
                                    }
                                } catch (Throwable r) {
                                }
                            }
                        });
                        updatePayGoodsListAdapter(mDatas);
                    }
                } catch (Throwable r) {
                }

                try {
                    if (ValueUtils.isNotEmpty(googlePayGoods)) {
                        // Every new purchase attempt gets one re-check of the subscription status
                        // if its acknowledgement fails.
                        reHandlePurchaseNum = 1;
                        // Runs inside the outer catch, so a null product details or a billing
                        // error here is swallowed without a message to the user.
                        launchBillingFlow(googlePayGoods);
                    } else {

                        try {
                            // Message 4 shows the loading dialog; getGoodsByProductId hides it
                            // again with message 5 when its query answers.
                            mHandler.sendEmptyMessage(4);
                        } catch (Throwable r) {
                        }
                        queryPaySkuGoodsList();
                    }
                } catch (Throwable r) {
                }
            }
        });
        // Retry view: re-checks subscriptions, logs an analytics event, empties the list and the
        // adapter, shows the loading view and queries all configured offers again.
        ll_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    checkUserSubStatus(false);
                } catch (Throwable r) {
                }

                try {
                    MyApplication.getApplication().updateFirebaseEvent("pay_service_c_error_retry",
                            "pay_service_c_error_retry", "GP订阅-服务链接失败-点击重试",
                            VipFragment.class.getName(), 3, "GP订阅-服务链接失败-点击重试");
                } catch (Throwable r) {
                }
                try {
                    // Clearing first means products that are no longer returned do not stay on
                    // screen next to the new results.
                    googlePayGoodsListItemList.clear();
                    try {
                        updatePayGoodsListAdapter(googlePayGoodsListItemList);
                    } catch (Throwable r) {
                    }
                    mHandler.sendEmptyMessage(6);
                    queryPaySkuGoodsList();
                } catch (Throwable r) {
                }
            }
        });
        // Trial switch: flips isStartTrial, updates its label and icon, and reruns the list
        // pipeline so the visible items and the default selection follow the new mode.
        ll_free_trial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //试用开关
                try {
                    if (isStartTrial) {
                        isStartTrial = false;
                    } else {
                        isStartTrial = true;
                    }
                    try {
                        updateFreeTrialView(isStartTrial);
                    } catch (Throwable r) {
                    }
                    updateGooglePayGoodsAB();
                } catch (Throwable r) {
                }
            }
        });
        // The close button only logs an analytics event, and only when MyApplication reports no
        // effective subscription.
        setShutDwnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭
                if (MyApplication.getApplication().isEffectiveSubscription()) {

                } else {
                    MyApplication.getApplication().updateFirebaseEvent("Screen_View_Layer_Pay_From_Cancel",
                            "Screen_View_Layer_Pay_From_Cancel", "关闭付费对话框", VipFragment.class.getName(), 1, "关闭付费对话框");
                }

            }
        });
        // Month and year buttons show the loading dialog and post their SKU on the bus; the dialog
        // is dismissed only when a HideLoading event arrives through getHideLoading.
        setMonth_PyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showLoading();
                } catch (Throwable r) {
                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(r));
                }
                rechargeMonth(mSkuMonth);
            }
        });
        setYear_PyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showLoading();
                } catch (Throwable r) {
                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(r));
                }
                rechargeYear(mSkuYear);
            }
        });
        // Opens the policy page with ACTION_VIEW after logging the click; if no activity can
        // handle the intent, startActivity throws and the error is only logged.
        setPrivacyPolicyOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getApplication().updateFirebaseEvent("Click_Index_Layer_Pay_Private", "setPrivacyPolicyOnClickListener",
                        "支付隐私政策按钮", VipFragment.class.getName(), 1, "支付隐私政策按钮");
                try {
                    Uri uri = Uri.parse("https://app-site.example/policy");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Throwable r) {
                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(r));
                }
            }
        });
        // The terms button opens the same page as the privacy button and logs its own event.
        setTermsOfUseOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getApplication().updateFirebaseEvent("Click_Index_Layer_Pay_Userteam", "Click_Index_Layer_Pay_Userteam",
                        "支付使用条款按钮", VipFragment.class.getName(), 1, "支付使用条款按钮");
                try {
                    Uri uri = Uri.parse("https://app-site.example/policy");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Throwable r) {
                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(r));
                }
            }
        });
    }

    //6）、动态（4-付费功能引导点击按钮的订阅名称）
    public String getAddCardKeyName(GooglePayGoodsListItem googlePayGoodsListItem) {
        // Builds the human-readable label for the analytics event: billing period P1Y, P1M or P1W
        // combined with whether the item has discount tags, giving six labels. Any other period
        // gives "". A null billing period throws, and the item-click handler's catch absorbs it.
        String addCardKey = "";

        final List<String> discountTags = googlePayGoodsListItem.getDiscountTag();

        String billingPeriod = googlePayGoodsListItem.getBillingPeriod();
        if (billingPeriod.equals("P1Y") && ValueUtils.isListEmpty(discountTags)) {
            //1）－年
            addCardKey = "添加-tracker-年";
        } else if (billingPeriod.equals("P1M") && ValueUtils.isListEmpty(discountTags)) {
            //2）月
            addCardKey = "添加-tracker-月";
        } else if (billingPeriod.equals("P1W") && ValueUtils.isListEmpty(discountTags)) {
            //3）周
            addCardKey = "添加-tracker-周";
        } else if (billingPeriod.equals("P1Y") && ValueUtils.isListNotEmpty(discountTags)) {
            //4-年-试用
            addCardKey = "添加-tracker-年-试用";
        } else if (billingPeriod.equals("P1M") && ValueUtils.isListNotEmpty(discountTags)) {
            //5-月-试用
            addCardKey = "添加-tracker-月-试用";
        } else if (billingPeriod.equals("P1W") && ValueUtils.isListNotEmpty(discountTags)) {
            //6-周-试用
            addCardKey = "添加-tracker-周-试用";
        }
        LogTool.d("getAddCardKeyName " + addCardKey);

        return addCardKey;
    }

    //5）、动态（4-付费功能引导点击按钮的勾选订阅）
    //pay_page_g 即付费页-GP订阅-付费功能引导点击按钮 埋点改为：
    //pay_page_g+0+动态数字：
    //1）－年: 1
    //2）月: 2
    //3）周: 3
    //4-年-试用：  4
    //5-月-试用：  5
    //6-周-试用：  6
    public String getAddCardKey(GooglePayGoodsListItem googlePayGoodsListItem) {
        // Returns "1" to "6" for the same six cases as getAddCardKeyName and null for any other
        // period. Example: a P1Y item without discount tags gives "1", so the event name becomes
        // "pay_page_g01"; a P1W item with discount tags gives "6".
        String addCardKey = null;

        final List<String> discountTags = googlePayGoodsListItem.getDiscountTag();

        String billingPeriod = googlePayGoodsListItem.getBillingPeriod();
        if (billingPeriod.equals("P1Y") && ValueUtils.isListEmpty(discountTags)) {
            //1）－年
            addCardKey = "1";
        } else if (billingPeriod.equals("P1M") && ValueUtils.isListEmpty(discountTags)) {
            //2）月
            addCardKey = "2";
        } else if (billingPeriod.equals("P1W")&& ValueUtils.isListEmpty(discountTags)) {
            //3）周
            addCardKey = "3";
        }else if (billingPeriod.equals("P1Y") && ValueUtils.isListNotEmpty(discountTags)) {
            //4-年-试用
            addCardKey = "4";
        } else if (billingPeriod.equals("P1M") && ValueUtils.isListNotEmpty(discountTags)) {
            //5-月-试用
            addCardKey = "5";
        } else if (billingPeriod.equals("P1W") && ValueUtils.isListNotEmpty(discountTags)) {
            //6-周-试用
            addCardKey = "6";
        }

        LogTool.d("getAddCardKey " + addCardKey);

        return addCardKey;
    }

    //选择商品
    public void launchBillingFlow(GooglePayGoodsListItem googlePayGoodsListItem) {
        //即付费页-GP订阅-添加购物车 埋点
        MyApplication.getApplication().updateFirebaseEvent("pay_page_g", "pay_page_g",
                " GP订阅-添加购物车 ", VipFragment.class.getName(), 1, " GP订阅-添加购物车");

        //6）、动态（4-付费功能引导点击按钮的订阅名称与勾选的订阅计划相同）
        String addCardKey = getAddCardKey(googlePayGoodsListItem);
        // With no matching period the key is null and concatenation yields "pay_page_g0null"; the
        // event and setKey below happen only when isStrNotEmpty accepts the key.
        String addCardKeyMe = "pay_page_g" + "0" + addCardKey;
        String addCardKeyName = getAddCardKeyName(googlePayGoodsListItem);
        if (ValueUtils.isStrNotEmpty(addCardKey)) {
            MyApplication.getApplication().updateFirebaseEvent(addCardKeyMe, addCardKeyMe,
                    " GP订阅-添加购物车- "+addCardKeyName, VipFragment.class.getName(), 1, " GP订阅-添加购物车" + addCardKeyName);
            //记录商品key
            googlePayGoodsListItem.setKey(addCardKeyMe);
        }

        // The item must carry ProductDetails and an offer token from updateProductDetailsList; a
        // null ProductDetails throws in the log line below, before the billing flow starts.
        ProductDetails skuDetails = googlePayGoodsListItem.getProductDetails();
        String offerToken = googlePayGoodsListItem.getSelectedOfferToken();
        LogTool.e("----launchBillingFlow---" + skuDetails.toString());
        LogTool.e("----selectedOfferToken---" + offerToken);

        // One product per flow: the offer token selects the specific base or trial offer of the
        // subscription that the user picked.
        ImmutableList productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "skuDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(skuDetails)
                                // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                                // for a list of offers that are available to the user
                                .setOfferToken(offerToken)
                                .build()
                );

        // The result returned by the launch only says whether the purchase screen opened; the
        // outcome of the purchase itself is not handled in this method.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // Launch the billing flow
        BillingResult result = GooglePayManger.getInstance().getBillingClient().launchBillingFlow(getActivity(), billingFlowParams);
        if (ValueUtils.isNotEmpty(result)) {
            LogTool.e("launchBillingFlow responseCode :" + result.getResponseCode());
            final int code = result.getResponseCode();
            // On OK a cart event is logged, plus a per-plan event such as "pay_page_cart_f04" for
            // a yearly trial item when the key is set.
            if (code == BillingClient.BillingResponseCode.OK) {
                LogTool.e("toString:" + result.toString());
                MyApplication.getApplication().updateFirebaseEvent("pay_page_cart", "pay_page_cart",
                        " GP订阅-购物车 ", VipFragment.class.getName(), 1, " GP订阅-购物车");

                //6）、动态（4-付费功能引导点击按钮的订阅名称与勾选的订阅计划相同）
                if (ValueUtils.isStrNotEmpty(addCardKey)) {
                    //即付费页-GP订阅-选中商品-点击事件
                    String pay_page_c = "pay_page_cart_f" + "0" + addCardKey;
                    String msg = result.getResponseCode() + result.getDebugMessage();
                    MyApplication.getApplication().updateFirebaseEvent(pay_page_c, pay_page_c,
                            "GP订阅-购物车 ", VipFragment.class.getName(), 1, "GP订阅-购物车");

                    if (addCardKey.equals("1")) {

                    } else if (addCardKey.equals("2")) {

                    } else if (addCardKey.equals("3")) {

                    } else if (addCardKey.equals("4")) {

                    } else if (addCardKey.equals("5")) {

                    } else if (addCardKey.equals("6")) {
                    }
                }
            } else {
                // Any non-OK launch code is only logged; the loading state and the selection are
                // left as they are.
                LogTool.e("getDebugMessage:" + result.getDebugMessage());
            }
        }
    }

    /**
     * Switches the trial label and icon between the enabled and the not-sure states; the caller
     * catches getDrawable or resource failures.
     */
    private void updateFreeTrialView(boolean flag) throws Throwable {
        if (flag) {
            tv_free_trial_title.setText(getResources().getString(R.string.free_trial_enable_str));
            iv_free_trial_but.setImageDrawable(getResources().getDrawable(R.mipmap.ic_period_sexuality_selected2));
        } else {
            tv_free_trial_title.setText(getResources().getString(R.string.not_sure_yet_enable_free_triala_str));
            iv_free_trial_but.setImageDrawable(getResources().getDrawable(R.mipmap.ic_period_sexuality_unselect));
        }
    }

    //初始化
    public void initGooglePay() throws Throwable {
        // Run from every onResume. When the client is ready it checks subscriptions, calls
        // clearProductDetailsMap, empties the list and queries every configured offer again.
        // Otherwise it logs an error event and shows the retry view after two seconds.
        BillingClient billingClient = GooglePayManger.getInstance().getBillingClient();
        if (ValueUtils.isNotEmpty(billingClient) && billingClient.isReady()) {
            LogTool.e(" initGooglePay onBillingSetupFinished==ok");

            try {
                // Acknowledges any pending purchase before the offers load; failures are ignored
                // so the offer query still runs.
                checkUserSubStatus(false);
            } catch (Throwable r) {
            }

            try {
                MyApplication.getApplication().clearProductDetailsMap();

            } catch (Throwable r) {
            }

            try {
                googlePayGoodsListItemList.clear();
                try {
                    updatePayGoodsListAdapter(googlePayGoodsListItemList);
                } catch (Throwable r) {
                }
                // Message 6 shows the loading view while product data arrives; message 7 from
                // updateProductDetailsList replaces it with the list.
                mHandler.sendEmptyMessage(6);
                queryPaySkuGoodsList();
            } catch (Throwable r) {
            }
        } else {
            // Not ready: message 10 shows the retry view two seconds later, and tapping it repeats
            // the status check and the query.
            LogTool.e("initGooglePay == mBillingClient.isReady()  false");
            String ConnectionState = "GP订阅-服务链接失败 ConnectionState "
                    + billingClient.getConnectionState() + " isReady false";
            MyApplication.getApplication().updateFirebaseEvent("CLICK_INDEX_LAYER_PAY_Error",
                    "CLICK_INDEX_LAYER_PAY_Error", "GP订阅-服务链接失败",
                    VipFragment.class.getName(), 3, "GP订阅-服务链接失败");
            //发送延时消息
            mHandler.sendEmptyMessageDelayed(10, 2 * 1000);
        }
    }

    /**
     * For each configured offer, in order: records its index, then builds items at once from
     * cached ProductDetails or asks the billing client for that product. Nothing happens when
     * mSkuListData or its offer list is empty.
     */
    private void queryPaySkuGoodsList() {
        if (ValueUtils.isNotEmpty(mSkuListData)) {
            if (ValueUtils.isListNotEmpty(mSkuListData.getSubscriptionOfferDetails())) {
                List<ProductDetails> productDetailsList = null;
                List<SubscriptionOfferDetails> mOfferDetails = mSkuListData.getSubscriptionOfferDetails();
                for (int i = 0; i < mOfferDetails.size(); i++) {
                    SubscriptionOfferDetails offerDetails = mOfferDetails.get(i);
                    if (ValueUtils.isNotEmpty(offerDetails)) {
                        LogTool.d("queryPaySkuGoodsList  offerDetails " + offerDetails.getProductId() + " " + offerDetails.getBasicTags().toString() + " " + offerDetails.getDiscountTags().toString());
                        // The index records the offer's position in the configured list on the
                        // offer object itself.
                        offerDetails.setIndex(i);
                        String productId = offerDetails.getProductId();
                        try {
                            productDetailsList = MyApplication.getApplication().getProductDetailsList(productId);
                        } catch (Throwable r) {
                        }
                        // A cache hit builds the items synchronously; a miss goes to the
                        // asynchronous query, whose answer arrives later through the listener.
                        if (ValueUtils.isListNotEmpty(productDetailsList)) {
                            List<String> basicTags = offerDetails.getBasicTags();
                            List<String> discountTags = offerDetails.getDiscountTags();
                            LogTool.d("queryPaySkuGoodsList 丛缓存更新商品数据" + productId);
                            try {
                                updateProductDetailsList(productDetailsList, productId, basicTags, discountTags, offerDetails);
                            } catch (Throwable r) {
                            }
                        } else {
                            try {
                                LogTool.d("queryPaySkuGoodsList gp拉取数据" + productId);
                                queryGoodsByProductId(offerDetails);
                            } catch (Throwable r) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For every ProductDetails with this id, each store offer is matched against the configured
     * basic and discount tags and becomes at most one list item. A base item needs tags equal to
     * basicTags and a single pricing phase, or all basic tags found in the offer tags together
     * with all discount tags. Prices come from the pricing phases, duplicates are replaced, and
     * messages 1 and 7 rebuild and show the list.
     */
    public void updateProductDetailsList(List<ProductDetails> productDetailsList, String productId,
                                                   final List<String> basicTags,
                                                   final List<String> discountTags,
                                                   SubscriptionOfferDetails offerDetails) throws Throwable {
        GooglePayGoodsListItem googlePayGoodsListItem;
        LogTool.e("updateProductDetailsList.length：" + productDetailsList.size());
        LogTool.e("updateProductDetailsList productId：" + productId);
        LogTool.e("updateProductDetailsList size：" + productDetailsList.size());
        for (ProductDetails skuDetails : productDetailsList) {
            LogTool.e("updateProductDetailsList skuDetails.getProductId" + "skuDetails.getProductId：" + skuDetails.getProductId());
            // Only products whose id equals the requested one are used; other products in the list
            // are skipped.
            if (productId.equals(skuDetails.getProductId())) {
                /*
                 * 获取商品offerToken
                 */
                List<ProductDetails.SubscriptionOfferDetails> offerDetailslist = skuDetails.getSubscriptionOfferDetails();
                if (ValueUtils.isListNotEmpty(offerDetailslist)) {
                    LogTool.d("updateProductDetailsList size " + offerDetailslist.size());
                    // Reset once per product; each offer below either builds a new item or sets
                    // this back to null.
                    googlePayGoodsListItem = null;
                    for (ProductDetails.SubscriptionOfferDetails productOffer : offerDetailslist) {
                        /*
                         * 购买的时候需要(获取商品token)
                         */
                        String offerToken = productOffer.getOfferToken();
                        LogTool.d("updateProductDetailsList offerDetailsofferTags  offerToken   " + offerToken);

                        ProductDetails.PricingPhases pricingPhases = productOffer.getPricingPhases();

                        final List<String> offerTags = productOffer.getOfferTags();
                        LogTool.d("updateProductDetailsList offerDetails offerTags size  " + offerTags.size());

                        if (ValueUtils.isNotEmpty(pricingPhases)) {
                            List<ProductDetails.PricingPhase> pricingPhaseList = pricingPhases.getPricingPhaseList();
                            // Matching needs both the store offer's tags and the configured
                            // basicTags to be non-empty; otherwise this offer creates no new item.
                            if (ValueUtils.isListNotEmpty(offerTags) && ValueUtils.isListNotEmpty(basicTags)) {

                                String baseTag = offerTags.toString();
                                int baseTagNum = 0;
                                LogTool.d("updateProductDetailsList offerDetails offerTags baseTag  " + baseTag);

                                // equalList ignores order, so configured tags [a, b] match offer
                                // tags [b, a].
                                boolean baseTagNumTrue = equalList(basicTags, offerTags);
                                // Exact tag match with a single pricing phase marks a plain base
                                // offer with no trial or intro phase, and it gets no discount
                                // tags.
                                if (baseTagNumTrue && pricingPhaseList.size() == 1) {
                                    LogTool.d("updateProductDetailsList baseTagNumTrue 基础报价tag相等 ");
                                    LogTool.d("updateProductDetailsList basicTags basicTags " + basicTags.toString());
                                    LogTool.d("updateProductDetailsList offerTags offerTags " + offerTags.toString());

                                    googlePayGoodsListItem = new GooglePayGoodsListItem();
                                    googlePayGoodsListItem.setProductId(productId);
                                    googlePayGoodsListItem.setSelectedOfferToken(offerToken);
                                    googlePayGoodsListItem.setProductDetails(skuDetails);
                                    googlePayGoodsListItem.setOfferTag(basicTags);
                                } else {
                                    // Fallback test: each configured tag is searched as a
                                    // substring of the offer tags' string form, such as "[a, b]",
                                    // so a tag is also found inside a longer tag.
                                    if (ValueUtils.isListNotEmpty(basicTags)) {
                                        for (int b = 0; b < basicTags.size(); b++) {
                                            String basicTag = basicTags.get(b);
                                            if (baseTag.contains(basicTag)) {
                                                baseTagNum = baseTagNum + 1;
                                            }
                                        }
                                    }
                                    LogTool.d("updateProductDetailsList baseTagNumTrue " + baseTagNum);

                                    int discountTagNum = 0;
                                    LogTool.d("updateProductDetailsList discountTagNumTrue " + discountTagNum);
                                    // All basic tags found: the offer counts only if it also holds
                                    // every configured discount tag. Example: basic [a], discount
                                    // [t], offer tags [a, t] with two phases gives baseTagNum 1
                                    // and discountTagNum 1, so a discount item is kept.
                                    if (baseTagNum == basicTags.size() ) {
                                        LogTool.d("updateProductDetailsList baseTagNumTrue 基础报价tag相等 ");
                                        googlePayGoodsListItem = new GooglePayGoodsListItem();
                                        googlePayGoodsListItem.setProductId(productId);
                                        googlePayGoodsListItem.setSelectedOfferToken(offerToken);
                                        googlePayGoodsListItem.setProductDetails(skuDetails);
                                        googlePayGoodsListItem.setOfferTag(basicTags);
                                        if (ValueUtils.isListNotEmpty(discountTags)) {
                                            for (int b = 0; b < discountTags.size(); b++) {
                                                String basicTag = discountTags.get(b);
                                                if (baseTag.contains(basicTag)) {
                                                    discountTagNum = discountTagNum + 1;
                                                }
                                            }
                                            if (discountTagNum == discountTags.size()) {
                                                LogTool.d("updateProductDetailsList discountTagNumTrue 优惠tag ");
                                                googlePayGoodsListItem.setDiscountTag(discountTags);
                                                googlePayGoodsListItem.setFreeTrialDays(offerDetails.getFreeTrialDays());

                                                // With the "discount" slogan the trial is forced on
                                                // and message 3 hides the switch; otherwise message
                                                // 2 shows the switch and the trial starts off.
                                                if (ValueUtils.isStrNotEmpty(adSloganType) && adSloganType.equals("discount")) {
                                                    freeTrialDays = offerDetails.getFreeTrialDays();
                                                    isStartTrial = true;
                                                    try {
                                                        mHandler.sendEmptyMessage(3);
                                                    } catch (Throwable r) {
                                                    }
                                                } else {
                                                    isStartTrial = false;
                                                    try {
                                                        mHandler.sendEmptyMessage(2);
                                                    } catch (Throwable r) {
                                                    }
                                                }
                                            } else {
                                                // Offer holds the basic tags but not every discount
                                                // tag, so no item is made for it.
                                                LogTool.d("updateProductDetailsList googlePayGoodsListItem 优惠不符合条件 ");
                                                googlePayGoodsListItem = null;
                                            }
                                        } else {
                                            // An empty discountTags config means only exact
                                            // matches can create items; the substring path always
                                            // discards its candidate.
                                            LogTool.d("updateProductDetailsList googlePayGoodsListItem 优惠不符合条件 ");
                                            googlePayGoodsListItem = null;
                                        }
                                    } else {
                                        LogTool.d("updateProductDetailsList googlePayGoodsListItem 基础报价不符合条件 ");
                                        googlePayGoodsListItem = null;
                                    }
                                }
                            }

                            // Each phase overwrites price, currency and billing period, so the
                            // last phase wins. Example: a free trial phase followed by a monthly
                            // recurring phase leaves the item with the monthly values.
                            if (ValueUtils.isListNotEmpty(pricingPhaseList) && ValueUtils.isNotEmpty(googlePayGoodsListItem)) {
                                LogTool.d("updateProductDetailsList offerDetails  pricingPhaseList  ");

                                /*
                                 * 获取基础价格，如果是自动续订的包月和包年，后期也可以用来计算每月的均摊价格
                                 */
                                for (int j = 0; j < pricingPhaseList.size(); j++) {
                                    ProductDetails.PricingPhase pricingPhase = pricingPhaseList.get(j);

                                    int billingCycleCount = pricingPhase.getBillingCycleCount();
                                    String billingPeriod = pricingPhase.getBillingPeriod();
                                    String formattedPrice = pricingPhase.getFormattedPrice();
                                    long priceAmountMicros = pricingPhase.getPriceAmountMicros();
                                    String priceCurrencyCode = pricingPhase.getPriceCurrencyCode();
                                    // 如果是自动续订的模式，那么price可以作为均摊价计算的基础
                                    int recurrenceMode = pricingPhase.getRecurrenceMode();

                                    googlePayGoodsListItem.setPriceAmountMicros(priceAmountMicros);
                                    googlePayGoodsListItem.setPriceCurrencyCode(priceCurrencyCode);
                                    googlePayGoodsListItem.setBillingPeriod(billingPeriod);

                                    // Only an endlessly recurring phase whose period equals the
                                    // configured one supplies the currency unit and the shown
                                    // original price.
                                    if (recurrenceMode == ProductDetails.RecurrenceMode.INFINITE_RECURRING
                                            && billingPeriod.equals(offerDetails.getBillingPeriod())) {
                                        // 基础定义为自动续订，同时周期模式相同时
                                        try {
                                            // The character class matches a digit or a double
                                            // quote; everything before the first match is the
                                            // currency unit. Example: "US$4.99" gives "US$", while
                                            // a price with no digit leaves the unit unset.
                                            Pattern p = Pattern.compile("[\"0-9\"]");
                                            Matcher m = p.matcher(formattedPrice);
                                            int i = m.find() ? m.start() : -1;
                                            if (i != -1){
                                                String currencyUnit = formattedPrice.substring(0, i);
                                                LogTool.d("updateProductDetailsList i " + i);
                                                LogTool.d("updateProductDetailsList currencyUnit " + currencyUnit);

                                                googlePayGoodsListItem.setCurrencyUnit(currencyUnit);

                                            }
                                        } catch (Throwable r) {
                                        }

                                        // 设置基础价格
                                        googlePayGoodsListItem.setOriginalPrice(formattedPrice);
                                        // Commas are stripped from the shown price. Example:
                                        // "$1,299.00" is stored as "$1299.00".
                                        boolean containsComma = formattedPrice.contains(",");
                                        if (containsComma) {
                                            String priceWithoutComma = formattedPrice.replace(",", "");
                                            if (ValueUtils.isStrNotEmpty(priceWithoutComma)) {
                                                googlePayGoodsListItem.setOriginalPrice(priceWithoutComma);
                                            }
                                        }
                                    }

                                    LogTool.d("pricingPhaseList PricingPhase ----------------------------  ");
                                    LogTool.d("pricingPhaseList PricingPhase " + " billingCycleCount " + billingCycleCount);
                                    LogTool.d("pricingPhaseList PricingPhase " + " billingPeriod " + billingPeriod);
                                    LogTool.d("pricingPhaseList PricingPhase " + " formattedPrice " + formattedPrice);
                                    LogTool.d("pricingPhaseList PricingPhase " + " priceAmountMicros " + priceAmountMicros);
                                    LogTool.d("pricingPhaseList PricingPhase " + " priceCurrencyCode " + priceCurrencyCode);
                                    LogTool.d("pricingPhaseList PricingPhase " + " recurrenceMode " + recurrenceMode);
                                    LogTool.d("pricingPhaseList PricingPhase ----------------------------  ");

                                }
                            }
                        }
                        // An item that matches one already listed by product id, offer tags and
                        // discount tags replaces it instead of being added twice, so repeated
                        // rebuilds for the same product do not add duplicates.
                        if (ValueUtils.isNotEmpty(googlePayGoodsListItem)) {
                            try {
                                if (ValueUtils.isListNotEmpty(googlePayGoodsListItemList)) {
                                    for (int d = 0; d < googlePayGoodsListItemList.size(); d++) {
                                        GooglePayGoodsListItem existingItem = googlePayGoodsListItemList.get(d);
                                        if (ValueUtils.isNotEmpty(existingItem)) {
                                            //防止数据重复，一定条件下再去添加
                                            //1、商品id相同
                                            //2、基础报价tag全等
                                            //3、优惠tag全等
                                            if (googlePayGoodsListItem.getProductId().equals(existingItem.getProductId())
                                                    && equalList(googlePayGoodsListItem.getOfferTag(), existingItem.getOfferTag())
                                                    && equalList(googlePayGoodsListItem.getDiscountTag(), existingItem.getDiscountTag())) {
                                                LogTool.d("updateProductDetailsList 移除重复数据" + " 商品id相等，基础报价tag全等和优惠tag全等、基础报价关联优惠tag全等");
                                                LogTool.d("updateProductDetailsList 移除重复数据" + " 商品id相等，" + existingItem.getProductId() + " " + existingItem.getOfferTag().toString() + " " + existingItem.getDiscountTag().toString() + " " + existingItem.getAssociatedOfferTag());
                                                googlePayGoodsListItemList.remove(d);
                                            }

                                        }
                                    }
                                }
                            } catch (Throwable r) {
                            }
                            // New items are appended; their order on screen comes from the sort in
                            // updatePayGoodsListAdapter.
                            googlePayGoodsListItemList.add(googlePayGoodsListItem);
                        }
                    }
                }
            }
        }

        // Order matters: message 1 computes prices, visibility and selection before message 7
        // makes the list visible.
        try {
            mHandler.sendEmptyMessage(1);
            mHandler.sendEmptyMessage(7);
        } catch (Throwable r) {
        }
    }

    /**
     * Two lists are equal when their sizes match and each contains every element of the other,
     * ignoring order. Example: [a, b] and [b, a] give true, [a] and [a, b] give false. A null list
     * throws inside the try, and the result stays false.
     */
    public static boolean equalList(List mList1, List mList2) {
        boolean flag = false;
        try {
            if (mList1.size() == mList2.size()) {
                if (mList1.containsAll(mList2) && mList2.containsAll(mList1)) {
                    flag = true;
                } else {
                    flag = false;
                }
            } else {
                flag = false;
            }
        } catch (Throwable r) {
        }
        return flag;
    }

    /**
     * Queries one configured offer's product when the client is ready. Otherwise it hides the
     * loading dialog, shows the retry view two seconds later and logs a connection error event.
     */
    public void queryGoodsByProductId(SubscriptionOfferDetails offerDetails) throws Throwable {
        final String productId = offerDetails.getProductId();

        final List<String> basicTags = offerDetails.getBasicTags();
        final List<String> discountTags = offerDetails.getDiscountTags();

        if (GooglePayManger.getInstance().getBillingClient().isReady()) {
            MyApplication.getApplication().updateFirebaseEvent("layer_pay_success", "layer_pay_success",
                    "layer_pay_success ", VipFragment.class.getName(), 1, "Google pay 服务连接成功");
            LogTool.e("queryGoodsByProductId.productId：" + productId);
            getGoodsByProductId(offerDetails, productId, basicTags, discountTags);
        } else {
            //发送延时消息
            try {
                // Both delayed messages fire two seconds later, so the dialog and the error view
                // change together.
                mHandler.sendEmptyMessageDelayed(5, 2 * 1000);
            } catch (Throwable r) {
            }
            mHandler.sendEmptyMessageDelayed(10, 2 * 1000);
            LogTool.e(" google_connect_error      ");
            String ConnectionState = "GP订阅-服务链接失败 ConnectionState "
                    + GooglePayManger.getInstance().getBillingClient().getConnectionState() + " isReady false";
            MyApplication.getApplication().updateFirebaseEvent("CLICK_INDEX_LAYER_PAY_Error",
                    "CLICK_INDEX_LAYER_PAY_Error", "GP订阅-服务链接失败",
                    VipFragment.class.getName(), 3, "GP订阅-服务链接失败");

        }
    }

    /**
     * Asks the billing client for one subscription product. The answer hides the loading dialog;
     * on success it caches the result and rebuilds every configured offer, and on failure it falls
     * back to the cached list or shows the retry view.
     */
    private void getGoodsByProductId(SubscriptionOfferDetails offerDetails, String productId, List<String> basicTags, List<String> discountTags) {
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(productId)
                                                .setProductType(BillingClient.ProductType.SUBS)
                                                .build()))
                        .build();
        GooglePayManger.getInstance().getBillingClient().queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
                        try {
                            mHandler.sendEmptyMessage(5);
                        } catch (Throwable r) {
                        }
                        LogTool.e("getGoodsByProductId.getResponseCode：" + billingResult.getResponseCode());
                        try {
                            // Success needs both an OK code and a non-empty list; an OK answer
                            // with no products takes the fallback path.
                            if (ValueUtils.isListNotEmpty(skuDetailsList) && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                try {
                                    // The result is cached under the product id, which is where
                                    // message 12 and queryPaySkuGoodsList read it from.
                                    MyApplication.getApplication().addProductDetailsList(productId, skuDetailsList);
                                } catch (Throwable e) {
                                }
                                // Rebuilds every configured offer, not just this product;
                                // duplicates are absorbed by the replace step in
                                // updateProductDetailsList.
                                updateQueryPaySkuGoodsList();
                            } else {
                                // Cache fallback keeps data from an earlier query on screen when a
                                // later query fails.
                                List<ProductDetails> productDetailsList = MyApplication.getApplication().getProductDetailsList(productId);
                                if (ValueUtils.isListNotEmpty(productDetailsList)) {
                                    LogTool.d("getGoodsByProductId 丛缓存更新商品数据" + productId);
                                    updateProductDetailsList(productDetailsList, productId, basicTags, discountTags, offerDetails);
                                } else {
                                    try {
                                        // Nothing cached and nothing returned: the retry view
                                        // appears after two seconds.
                                        mHandler.sendEmptyMessageDelayed(5, 2 * 1000);
                                    } catch (Throwable r) {
                                    }
                                    mHandler.sendEmptyMessageDelayed(10, 2 * 1000);
                                    LogTool.e(" goods search fail    ");
                                    String ConnectionState = "GP订阅-服务链接失败 ConnectionState "
                                            + GooglePayManger.getInstance().getBillingClient().getConnectionState() + " isReady false";
                                    MyApplication.getApplication().updateFirebaseEvent("CLICK_INDEX_LAYER_PAY_Error",
                                            "CLICK_INDEX_LAYER_PAY_Error", "GP订阅-服务链接失败",
                                            VipFragment.class.getName(), 3, "GP订阅-服务链接失败");

                                }
                            }
                        } catch (Throwable r) {
                        }
                    }
                });
    }

    /**
     * Sends message 12 once per configured offer, carrying that offer, so each one is rebuilt from
     * the cache on the handler thread one second later.
     */
    private void updateQueryPaySkuGoodsList() {
        try {
            if (ValueUtils.isNotEmpty(mSkuListData)) {
                if (ValueUtils.isListNotEmpty(mSkuListData.getSubscriptionOfferDetails())) {
                    List<SubscriptionOfferDetails> mOfferDetails = mSkuListData.getSubscriptionOfferDetails();
                    for (int i = 0; i < mOfferDetails.size(); i++) {
                        final SubscriptionOfferDetails offerDetails = mOfferDetails.get(i);
                        if (ValueUtils.isNotEmpty(offerDetails)) {
                            offerDetails.setIndex(i);
                            LogTool.d("queryPaySkuGoodsList  offerDetails " + offerDetails.getProductId() + " " + offerDetails.getBasicTags().toString() + " " + offerDetails.getDiscountTags().toString());
                            try {
                                // A new Message per offer is needed because a Message cannot be
                                // queued twice while it is pending.
                                Message message = new Message();
                                message.obj = offerDetails;
                                message.what = 12;
                                mHandler.sendMessage(message);
                            } catch (Throwable r) {
                            }
                        }
                    }
                }
            }
        } catch (Throwable r) {
        }

    }


    /**
     * Sorts the list in place by its natural order, then gives it to the adapter and invalidates
     * the views. If sorting throws, the unsorted list is still shown.
     */
    private void updatePayGoodsListAdapter(List<GooglePayGoodsListItem> mDatas) throws Throwable {
        try {
            LogTool.d("updatePayGoodsListAdapter Collections.sort 重新排序 ");
            // Items must be Comparable to each other; their compareTo decides the order on screen.
            Collections.sort(mDatas);
        } catch (Throwable r) {
        }
        payGoodsListAdapter.setmDatas(mDatas);
        payGoodsListAdapter.notifyDataSetInvalidated();
    }

    /**
     * Reselects mSkuListData; any Throwable, including a missing matching entry, leaves the
     * earlier fields as they were.
     */
    private void updateGooglePayData() {
        try {
            LogTool.d("updateGooglePayData 非取消订阅状态 跳转到步骤1-6");
            updatePaySkuListInfo();

        } catch (Throwable r) {
        }
    }

    /**
     * Picks the entry for googlePayPageShowNum and copies its slogan type and countdown. If no
     * entry matches, mSkuListData becomes null and the next line throws into updateGooglePayData's
     * catch.
     */
    private void updatePaySkuListInfo() throws Throwable {
        if (ValueUtils.isNotEmpty(paySkuListInfo) && ValueUtils.isListNotEmpty(paySkuListInfo.getSkuListData())) {
            try {
                mSkuListData = getSkuListData(paySkuListInfo, googlePayPageShowNum);
            } catch (Throwable r) {
            }

            adSloganType = mSkuListData.getAdSloganType();
            countDown = mSkuListData.getCountDown();
        }
    }


    /**
     * Returns the first entry whose getSkuList equals payPageType, or null when the info, its list
     * or any match is missing.
     */
    private SkuListData getSkuListData(PaySkuListInfo paySkuListInfo, int payPageType) throws Throwable {
        if (ValueUtils.isNotEmpty(paySkuListInfo)) {
            if (ValueUtils.isListNotEmpty(paySkuListInfo.getSkuListData())) {
                List<SkuListData> skuListData = paySkuListInfo.getSkuListData();
                for (SkuListData skuData : skuListData) {
                    if (payPageType == skuData.getSkuList()) {
                        return skuData;
                    }
                }
            }
        }
        return null;
    }


    /**
     * 设置关闭
     *
     * @param onClickListener
     */
    public void setShutDwnOnClickListener(View.OnClickListener onClickListener) {
        // Setters that ignore a null listener; the targeted view must already be bound by
        // initView.
        if (onClickListener != null) {
            iv_shut_own.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置--隐私政策
     *
     * @param onClickListener
     */
    public void setPrivacyPolicyOnClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            tv_see_privacy_policy.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置--使用条款
     *
     * @param onClickListener
     */
    public void setTermsOfUseOnClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            tv_terms_of_use_str.setOnClickListener(onClickListener);
        }
    }

    /**
     * 过期订阅
     *
     * @param expiredNubscriptionText
     */
    public void setExpiredNubscriptionText(String expiredNubscriptionText) {
        // Text setters check the view for null, so calling them before initView does nothing
        // instead of throwing.
        if (tv_expired_nubscription != null) {
            tv_expired_nubscription.setText(expiredNubscriptionText);
        }
    }

    /**
     * 免费试用的文本
     *
     * @param tryDaysFreeText
     */
    public void setTryDaysFreeText(String tryDaysFreeText) {
        if (tv_try_days_free_str != null) {
            tv_try_days_free_str.setText(tryDaysFreeText);
        }
    }

    /**
     * 设置包年
     *
     * @param yearPayPriceText
     */
    public void setYearPayPriceText(String yearPayPriceText) {
        if (tv_ll_year_pay_p != null) {
            tv_ll_year_pay_p.setText(yearPayPriceText);
        }
    }

    public void setDyDocsText(String dyDocsText) {
        if (tv_dydocs != null) {
            tv_dydocs.setText(dyDocsText);
        }
    }

    /**
     * true shows the view and false removes it from the layout with GONE.
     */
    public void setVisibilityDyDocs(boolean visible) {
        if (tv_dydocs != null) {
            if (visible) {
                tv_dydocs.setVisibility(View.VISIBLE);
            } else {
                tv_dydocs.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置包月
     *
     * @param monthPayPriceText
     */
    public void setMonthPayPriceText(String monthPayPriceText) {
        if (tv_ll_month_pay_p != null) {
            tv_ll_month_pay_p.setText(monthPayPriceText);
        }
    }

    /**
     * 设置包月
     *
     * @param onClickListener
     */
    public void setMonth_PyClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            ll_month_pay.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置包年
     *
     * @param onClickListener
     */
    public void setYear_PyClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            ll_year_pay.setOnClickListener(onClickListener);
        }
    }

    /**
     * Logs the yearly button event, then posts the SKU; a failure while posting is ignored.
     */
    public void rechargeYear(String sku) {
        LogTool.e("t3== setYear_PyClickListener  订阅服务包年 " + sku);
        MyApplication.getApplication().updateFirebaseEvent("Click_Index_Layer_Pay_Year", "Click_Index_Layer_Pay_Year",
                "点击订阅按钮——包年", VipFragment.class.getName(), 1, "点击订阅按钮——包年");
        try {
            recharge(sku);
        } catch (Throwable r) {
        }
    }

    /**
     * Monthly counterpart of rechargeYear with its own event name.
     */
    public void rechargeMonth(String sku) {
        LogTool.e("t3== setMonth_PyClickListener  订阅服务包月 " + sku);
        MyApplication.getApplication().updateFirebaseEvent("Click_Index_Layer_Pay_Month", "Click_Index_Layer_Pay_Month",
                "点击订阅按钮——包月", VipFragment.class.getName(), 1, "点击订阅按钮——包月");
        try {
            recharge(sku);
        } catch (Throwable r) {
        }
    }

    /**
     * Does not start billing here; it only posts the SKU in an AppSkuProEvent for whichever
     * subscriber handles that event.
     */
    public void recharge(String sku) throws Throwable {
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_SKU).post(new AppSkuProEvent(sku));
    }

    /**
     * Creates the dialog once and shows it on every call.
     */
    public void showLoading() {
        try {
            if (loadingDialog == null) {
                loadingDialog = new MyLoadingDialog(getActivity());
            }
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true for the back key consumes it, so back cannot dismiss the
                    // dialog; only hideLoading or a HideLoading event closes it.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            loadingDialog.show();
        } catch (Throwable r) {
            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(r));
        }
    }

    public void hideLoading() {
        try {
            // Dismisses only a dialog that exists and is showing, so extra hide messages do
            // nothing.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Throwable r) {
            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(r));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume posts AppUpdateProEvent(false) and then reloads billing, so the offer list
        // is rebuilt every time the page returns to the foreground.
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_UPDATE_APP_PRO).post(new AppUpdateProEvent(false));
        try {
            initGooglePay();
        } catch (Throwable r) {
            LogTool.e("initGooglePay error " + ExceptionTool.getExceptionDetail(r));
        }
    }

    // Kept so that onDestroyView can remove them; each new view registers them again.
    private Observer<AppProEvent> appProObserver;
    private Observer<HideLoading> hideLoadingObserver;
    private Observer<UpdateNativeEvent> updateNativeObserver;
    private Observer<CurrentRunningForegroundEvent> runningForegroundObserver;

    /**
     * observeForever observers are not tied to a lifecycle, so without these removals they would
     * keep calling this fragment after its view is gone.
     */
    @Override
    public void onDestroyView() {
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_APP_PRO, AppProEvent.class).removeObserver(appProObserver);
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_HIDE_LOADING, HideLoading.class).removeObserver(hideLoadingObserver);
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_UPDATE_NATIVE, UpdateNativeEvent.class).removeObserver(updateNativeObserver);
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_RUNNING_FOREGROUND, CurrentRunningForegroundEvent.class).removeObserver(runningForegroundObserver);
        super.onDestroyView();
    }

    private void initLiveEventBus() throws Throwable {
        // Each observer is kept in a field while it is registered so onDestroyView can remove the
        // same instance; handler failures are only logged.
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_APP_PRO, AppProEvent.class).observeForever(appProObserver = new Observer<AppProEvent>() {
            @Override
            public void onChanged(AppProEvent pro) {
                try {
                    getAppProEvent(pro);
                } catch (Throwable r) {
                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(r));
                }
            }
        });
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_HIDE_LOADING, HideLoading.class).observeForever(hideLoadingObserver = new Observer<HideLoading>() {
            @Override
            public void onChanged(HideLoading hideLoading) {
                try {
                    getHideLoading(hideLoading);
                } catch (Throwable r) {
                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(r));
                }
            }
        });
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_UPDATE_NATIVE, UpdateNativeEvent.class).observeForever(updateNativeObserver = new Observer<UpdateNativeEvent>() {
            @Override
            public void onChanged(UpdateNativeEvent updateNativeEvent) {
                try {
                    getUpdateNativeEvent(updateNativeEvent);
                } catch (Throwable r) {
                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(r));
                }
            }
        });
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_RUNNING_FOREGROUND, CurrentRunningForegroundEvent.class).observeForever(runningForegroundObserver = new Observer<CurrentRunningForegroundEvent>() {
            @Override
            public void onChanged(CurrentRunningForegroundEvent currentRunningForegroundEvent) {
                try {
                    getCurrentRunningForegroundEvent(currentRunningForegroundEvent);
                } catch (Throwable r) {
                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(r));
                }
            }
        });
    }

    private void getAppProEvent(AppProEvent proEvent) {

    }

    /**
     * Closes the dialog opened by the month and year buttons once another part of the app posts
     * HideLoading.
     */
    private void getHideLoading(HideLoading hideLoading) {
        hideLoading();
    }

    private void getUpdateNativeEvent(UpdateNativeEvent updateNativeEvent) {
    }

    private void getCurrentRunningForegroundEvent(CurrentRunningForegroundEvent currentRunningForegroundEvent) {

    }


    /**
     * 检测用户订阅商品
     *
     * @param sub
     */
    private void checkUserSubStatus(boolean sub) throws Throwable {
        // Lists the user's subscription purchases. Unacknowledged ones are sent to handlePurchase,
        // and acknowledged ones set the persistent subscription flag. An empty list or a client
        // that is not ready hides the loading dialog.
        if (GooglePayManger.getInstance().getBillingClient().isReady()) {
            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build();

            GooglePayManger.getInstance().getBillingClient().queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {

                    try {
                        // Only an OK code with at least one purchase enters this branch; any other
                        // non-OK code is neither logged nor reported here.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && ValueUtils.isListNotEmpty(list)) {
                            LogTool.e("onQueryPurchasesResponse 商品查询成功 ");
                            List<String> purchaseTokenList = new ArrayList<>();
                            for (Purchase purchase : list) {
                                LogTool.d(" onQueryPurchasesResponse Purchase 订阅信息==== " + purchase.getOrderId());
                                // The sub flag passes on to handlePurchase, which uses it to
                                // decide whether a success toast appears.
                                if (!purchase.isAcknowledged()) {
                                    try {
                                        handlePurchase(purchase, sub);
                                    } catch (Throwable r) {
                                    }
                                }

                                if (purchase.isAcknowledged()) {
                                    // Any acknowledged subscription marks the user as subscribed
                                    // in SPTool, whichever product it belongs to.
                                    SPTool.getInstance().set(Constants.SP_FREE_EFFECTIVE_SUBSCRIPTION, true);
                                    //采购订单id
                                    String orderId = purchase.getOrderId();
                                    String originalJson = purchase.getOriginalJson();
                                    String productId = "";
                                    if (ValueUtils.isStrNotEmpty(originalJson)) {
                                        try {
                                            // The product id is read from the purchase JSON for
                                            // logging; malformed JSON leaves it empty.
                                            JSONObject jsonObject = new JSONObject(originalJson);
                                            if (ValueUtils.isNotEmpty(jsonObject)) {
                                                productId = jsonObject.optString("productId");
                                            }

                                        } catch (JSONException r) {
                                        }
                                    }
                                    //采购令牌
                                    String purchaseToken = purchase.getPurchaseToken();
                                    LogTool.d(" orderId " + orderId);
                                    LogTool.d(" productId " + productId);
                                    purchaseTokenList.add(purchaseToken);
                                }
                            }
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && ValueUtils.isListEmpty(list)) {
                            //检测用户订阅商品
                            LogTool.e("onQueryPurchasesResponse 检测用户订阅商品空 ");
                            // OK with no purchases means the user holds no subscription; an event
                            // is logged and the loading dialog is closed.
                            MyApplication.getApplication().updateFirebaseEvent("check_User_sub_status",
                                    "check_User_sub_status", "检测用户订阅商品失败",
                                    VipFragment.class.getName(), 1, "检测用户订阅商品失败");
                            mHandler.sendEmptyMessage(5);

                        }
                    } catch (Throwable r) {
                    }
                }
            });
        } else {
            // Without a ready client nothing can be checked, so only the loading dialog is closed.
            LogTool.d(" checkUserSubStatus   链接为失败==== ");
            try {
                mHandler.sendEmptyMessage(5);
            } catch (Throwable r) {
            }
        }
    }

    /**
     * Acts only on purchases in the PURCHASED state. A pending purchase is left alone, an
     * unacknowledged one is acknowledged, and an already acknowledged one only shows a toast when
     * sub is true.
     */
    public void handlePurchase(Purchase purchase, boolean sub) throws Throwable {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // 验证成功，需要用户进行确认的
            if (!purchase.isAcknowledged()) {
                LogTool.e("  isAcknowledged->未确认");
                //手动去确认
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // The callback closes the loading dialog first, then logs success or starts the
                // retry path; every Throwable inside it is swallowed.
                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // 非消耗型商品确认
                        try {
                            mHandler.sendEmptyMessage(5);
                        } catch (Throwable r) {
                        }
                        try {
                            String debugMessage = billingResult.getDebugMessage();
                            int responseCode = billingResult.getResponseCode();
                            String pass = "";
                            // pass is extra event text built from the selected item's product id
                            // and tags; it stays "" when nothing is selected.
                            if (ValueUtils.isNotEmpty(googlePayGoods)) {
                                pass = "  " + googlePayGoods.getProductId() + " "
                                        + googlePayGoods.getOfferTag().toString() + " "
                                        + googlePayGoods.getDiscountTag().toString();
                            }
                            if (billingResult.getResponseCode() == 0) {
                                LogTool.e("  onAcknowledgePurchaseResponse->");
                                if (responseCode == BillingClient.BillingResponseCode.OK) {

                                    MyApplication.getApplication().updateFirebaseEvent("pay_page_cart_g02_success",
                                            "pay_page_cart_g02_success", "GP订阅--手动确认订阅-成功 ",
                                            VipFragment.class.getName(),
                                            1, pass
                                    );
                                    MyApplication.getApplication().updateFirebaseEvent("pay_page_cart_g02_success_" + fromCode,
                                            "pay_page_cart_g02_success_" + fromCode, "GP订阅--手动确认订阅-成功 ",
                                            VipFragment.class.getName(),
                                            1, pass
                                    );

                                    // The flag is persisted so it outlasts this fragment; other
                                    // screens can read it from SPTool.
                                    effectiveSubscription = true;
                                    SPTool.getInstance().set(Constants.SP_FREE_EFFECTIVE_SUBSCRIPTION, effectiveSubscription);


                                    //更新付费状态
                                    String originalJson = purchase.getOriginalJson();
                                    if (ValueUtils.isStrNotEmpty(originalJson)) {
                                        JSONObject jsonObject2 = new JSONObject(originalJson);
                                        String productId = jsonObject2.optString("productId");
                                        LogTool.d("originalJson productId " + productId);
                                    }
                                }
                            } else {
                                String errorMessage = debugMessage + " " + responseCode + " \n" + purchase.getOrderId();
                                // Failure path: while reHandlePurchaseNum is above 0 the status is
                                // checked again with sub=true and the count goes down. Example:
                                // starting from 1, the first failure re-checks and sets it to 0,
                                // and a second failure sends message 8 with the token.
                                MyApplication.getApplication().updateFirebaseEvent("pay_page_cart_g02_error",
                                        "pay_page_cart_g02_error", "GP订阅--手动确认订阅-失败" + responseCode + " debugMessage " + debugMessage,
                                        VipFragment.class.getName(), 3, "GP订阅--手动确认订阅-失败"
                                );
                                //支付失败
                                if (reHandlePurchaseNum > 0) {
                                    //重新刷新订阅状态
                                    try {
                                        checkUserSubStatus(true);
                                    } catch (Throwable r) {
                                    }
                                    reHandlePurchaseNum--;

                                } else {
                                    Message message = new Message();
                                    message.obj = purchase.getPurchaseToken();
                                    message.what = 8;
                                    mHandler.sendMessage(message);

                                }
                            }
                        } catch (Throwable r) {
                        }


                    }
                };
                // Acknowledgement is asynchronous; the event below is logged as soon as the
                // request is sent, before the result is known.
                GooglePayManger.getInstance().getBillingClient().acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                MyApplication.getApplication().updateFirebaseEvent("pay_page_cart_g02", "pay_page_cart_g02",
                        " 购物车-支付成功-手动确认订阅", VipFragment.class.getName(), 1, " 购物车-支付成功-手动确认订阅");

            } else {
                LogTool.e("  isAcknowledged->已确认");

                // sub is true only for checks started by the retry path, so a plain status check
                // shows no toast.
                if (sub) {
                    //订阅成功
                    ToastUtils.getInstance().showToast(getActivity(), getString(R.string.subscription_succeeded_str), Toast.LENGTH_SHORT);
                }
            }
        }
    }


    /**
     * Returns the largest unit price, or 0 when the list is empty, because Collections.max throws
     * and the catch keeps the default. Example: [0.96, 2.50, 2.99] gives 2.99.
     */
    private double getMaxUnitPrice(List<Double> unitPriceList) {
        double maxUnitPrice = 0;
        try {
            maxUnitPriceValue = Collections.max(unitPriceList);
            if (ValueUtils.isNotEmpty(maxUnitPriceValue)) {
                maxUnitPrice = Double.valueOf(maxUnitPriceValue.toString());
            }
            LogTool.d("getUnitPrice maxUnitPrice " + maxUnitPrice);
        } catch (Throwable r) {
        }
        return maxUnitPrice;
    }

    /**
     * Chooses the period used to compare prices. A P1W item ends the search at once; otherwise
     * each P1M or P1Y item overwrites the result, so the last one wins. Example: [P1Y, P1M] gives
     * P1M, [P1M, P1Y] gives P1Y, and an empty list keeps P1W.
     */
    private String getUnitPriceType(List<GooglePayGoodsListItem> goodsList) {
        String unitPriceType = "P1W";
        try {
            for (GooglePayGoodsListItem goodsItem : goodsList) {
                if (ValueUtils.isNotEmpty(goodsItem)) {
                    if (goodsItem.getBillingPeriod().equals("P1W")) {
                        unitPriceType = goodsItem.getBillingPeriod();
                        break;
                    } else if (goodsItem.getBillingPeriod().equals("P1M")) {
                        unitPriceType = goodsItem.getBillingPeriod();
                    } else if (goodsItem.getBillingPeriod().equals("P1Y")) {
                        unitPriceType = goodsItem.getBillingPeriod();
                    }
                }
            }
        } catch (Throwable r) {
        }
        LogTool.d("获取单价类型 " + unitPriceType);
        return unitPriceType;
    }

    /**
     * Rebuild pipeline in a fixed order: unit prices and discount rates, discount-to-base links,
     * visibility with cleared selection, default selection, then sort and refresh. updateTryUse
     * has to run before defaultSelectPrice, since it resets every selected flag and sets the show
     * flags that the selection reads.
     */
    private void updateGooglePayGoodsAB() {
        LogTool.d("updateGooglePayGoodsAB 更新数据");
        //获取基础数据
        try {
            if (ValueUtils.isListNotEmpty(googlePayGoodsListItemList)) {
                //按列表中的周期类型换算统一单价
                String unitPriceType = getUnitPriceType(googlePayGoodsListItemList);

                // Unit prices are computed only for a non-empty list; the later steps still run
                // and refresh the adapter with whatever is there.
                getUnitPrice(unitPriceType, googlePayGoodsListItemList);
            }
        } catch (Throwable r) {
        }

        try {
            // The links set here are what updateTryUse uses to hide base offers that have a trial
            // version.
            updateDataByAdSloganType(googlePayGoodsListItemList);
        } catch (Throwable r) {
        }
        //判断是否是试用的版本
        try {
            updateTryUse(googlePayGoodsListItemList);
        } catch (Throwable r) {
        }

        try {
            defaultSelectPrice(googlePayGoodsListItemList);
        } catch (Throwable r) {
        }
        // Replaces the adapter listener on every rebuild; like the one set on item tap it only
        // logs the payGoods values.
        payGoodsListAdapter.setPayGoodsListAdapterListener(new PayGoodsListAdapter.PayGoodsListAdapterListener() {
            @Override
            public void selectGoods(int position, GooglePayGoodsListItem payGoodsListItem) {

                String payGoods = "";
                if (ValueUtils.isNotEmpty(payGoodsListItem)) {
                    payGoods = googlePayGoods.getPayGoods();
                    LogTool.d("isShowNoPaymentNow " + googlePayGoods.isShowNoPaymentNow());
                    LogTool.d("payGoods " + payGoods);
                }
                try {
                    if (ValueUtils.isStrNotEmpty(payGoods)) {

                    }
                } catch (Throwable r) {
                }
            }
        });
        try {
            updatePayGoodsListAdapter(googlePayGoodsListItemList);
        } catch (Throwable r) {
        }
    }

    /**
     * Collects the items that carry discount tags and links each of them to the base items with
     * the same offer tags. A list with no discounted items changes nothing.
     */
    private void updateDataByAdSloganType(List<GooglePayGoodsListItem> goodsList) throws Throwable {
        List<GooglePayGoodsListItem> discountedItems = null;
        if (ValueUtils.isListNotEmpty(goodsList)) {
            discountedItems = new ArrayList<>();
            try {
                for (GooglePayGoodsListItem goodsItem : goodsList) {
                    if (ValueUtils.isNotEmpty(goodsItem)) {
                        //存在优惠tag的基础报价
                        if (ValueUtils.isListNotEmpty(goodsItem.getDiscountTag())) {
                            //优惠报价
                            discountedItems.add(goodsItem);
                        }
                    }
                }
            } catch (Throwable r) {
            }
        }
        if (ValueUtils.isListNotEmpty(discountedItems)) {
            final int size = discountedItems.size();
            LogTool.d("找出优惠高价的基础价格 " + size);
            try {
                for (GooglePayGoodsListItem goodsItem : discountedItems) {
                    if (ValueUtils.isNotEmpty(goodsItem)) {
                        updateDataByOffer(goodsItem);
                    }
                }
            } catch (Throwable r) {
            }
        }
    }

    /**
     * For every listed item with the same offer tags as the discounted item and no discount tags
     * of its own, stores the discount tags as its associated tags. Example: base [a] and discount
     * item [a] with discount [t] give the base item associated tags [t].
     */
    private void updateDataByOffer(GooglePayGoodsListItem discountedItem) {
        String offerTags = discountedItem.getDiscountTag().toString();

        LogTool.d("updateDataByOffer " + offerTags);

        for (GooglePayGoodsListItem listItem : googlePayGoodsListItemList) {
            if (equalList(discountedItem.getOfferTag(), listItem.getOfferTag())) {
                if (ValueUtils.isListEmpty(listItem.getDiscountTag()) && ValueUtils.isListNotEmpty(discountedItem.getDiscountTag())) {
                    listItem.setAssociatedOfferTag(discountedItem.getDiscountTag());
                    offerTags = listItem.getOfferTag().toString();
                    LogTool.d("updateDataByOffer 基础报价关联对应的优惠报价  " + offerTags);
                }
            }
        }
    }


    /**
     * Trial mode selects the first shown item that has discount tags; otherwise the first shown
     * item with a discount rate above 0. Items are taken in current list order, and when none
     * qualifies googlePayGoods keeps its previous reference.
     */
    private void defaultSelectPrice(List<GooglePayGoodsListItem> googlePayGoodsListItem) throws Throwable {
        if (ValueUtils.isListNotEmpty(googlePayGoodsListItem)) {
            for (GooglePayGoodsListItem googlePayGoodsListItem1 : googlePayGoodsListItem) {
                if (isStartTrial) {
                    LogTool.d("defaultSelectPrice ");
                    //默认选中试用报价
                    if (googlePayGoodsListItem1.isShow()) {
                        //说明存在优惠报价，这个优惠报价就是试用的报价
                        if (ValueUtils.isListNotEmpty(googlePayGoodsListItem1.getDiscountTag())) {
                            LogTool.d("defaultSelectPriceByIsStartTrial 是试用报价，默认选中");
                            setDefaultSelectPrice(googlePayGoodsListItem1);
                            return;
                        }
                        //折扣率>0,并且是试用报价
                        if (googlePayGoodsListItem1.getDiscount() > 0 && ValueUtils.isListNotEmpty(googlePayGoodsListItem1.getDiscountTag())) {
                            LogTool.d("defaultSelectPriceByIsStartTrial 折扣率>0,并且是试用报价，默认选中");
                            setDefaultSelectPrice(googlePayGoodsListItem1);
                            return;
                        }
                    }
                } else if (googlePayGoodsListItem1.isShow() && googlePayGoodsListItem1.getDiscount() > 0) {
                    //默认选中折扣率>0的非试用报价
                    setDefaultSelectPrice(googlePayGoodsListItem1);
                    // Returning after the first match keeps exactly one item selected, because
                    // updateTryUse cleared all flags beforehand.
                    return;
                }
            }
        }
    }

    /**
     * Makes the item the one launchBillingFlow will buy and marks it selected for the adapter; the
     * payGoods lookup after that only reads values.
     */
    private void setDefaultSelectPrice(GooglePayGoodsListItem goodsItem) {
        googlePayGoods = goodsItem;
        googlePayGoods.setSelected(true);
        try {
            String payGoods = "";
            payGoods = googlePayGoods.getPayGoods();
            googlePayGoods.isShowNoPaymentNow();
            if (ValueUtils.isStrNotEmpty(payGoods)) {

            }
        } catch (Throwable r) {
        }
        LogTool.d("defaultSelectPrice 选中" + goodsItem.getOfferTag().toString());
    }

    /**
     * Turns each price from micros into currency units and scales it to the chosen period, records
     * unit price and type on the item, then derives discount rates from the largest unit price.
     * Example with P1W: 49,990,000 micros yearly gives 49.99/52 ≈ 0.961, monthly 9.99 gives
     * 2.4975, weekly 2.99 stays 2.99.
     */
    private void getUnitPrice(String unitPriceType, List<GooglePayGoodsListItem> goodsList) throws Throwable {
        List<Double> unitPriceList = new ArrayList<>();
        double unitPrice = 0;
        for (GooglePayGoodsListItem goodsItem : goodsList) {
            if (ValueUtils.isNotEmpty(goodsItem)) {

                long priceAmountMicros = goodsItem.getPriceAmountMicros();

                // Play Billing prices are in millionths of the currency unit, so 4,990,000 micros
                // becomes 4.99.
                double priceAmount = priceAmountMicros / 1e6;

                final String billingPeriod = goodsItem.getBillingPeriod();
                if (billingPeriod.equals("P1Y")) {
                    if (unitPriceType.equals("P1Y")) {
                        unitPrice = priceAmount;
                    } else if (unitPriceType.equals("P1M")) {
                        unitPrice = priceAmount / 12.00;
                    } else if (unitPriceType.equals("P1W")) {
                        unitPrice = priceAmount / 52.00;
                    }
                } else if (billingPeriod.equals("P1M")) {
                    if (unitPriceType.equals("P1Y")) {
                        unitPrice = priceAmount;
                    } else if (unitPriceType.equals("P1M")) {
                        unitPrice = priceAmount;
                    } else if (unitPriceType.equals("P1W")) {
                        unitPrice = priceAmount / 4.00;
                    }
                } else if (billingPeriod.equals("P1W")) {
                    unitPrice = priceAmount;
                }

                // The unit price is stored on the item and collected, so every listed item gets a
                // discount rate against the same maximum.
                goodsItem.setUnitPrice(unitPrice);
                goodsItem.setUnitPriceType(unitPriceType);
                unitPriceList.add(unitPrice);
            }
        }
        double maxUnitPrice = 0;
        try {
            maxUnitPrice = getMaxUnitPrice(unitPriceList);
        } catch (Throwable r) {
        }
        try {
            getDiscountRate(maxUnitPrice);
        } catch (Throwable r) {
        }

    }

    /**
     * Discount rate is (max − unit) / max for every listed item. Example with max 2.99: weekly
     * 2.99 gives 0, monthly 2.4975 gives about 0.165, yearly 0.961 gives about 0.679. A max of 0
     * skips this step, which avoids dividing by zero and leaves the old rates.
     */
    private void getDiscountRate(double maxUnitPrice) throws Throwable {
        if (maxUnitPrice > 0) {
            for (GooglePayGoodsListItem goodsItem : googlePayGoodsListItemList) {
                if (ValueUtils.isNotEmpty(goodsItem)) {
                    double unitPrice = goodsItem.getUnitPrice();
                    double priceDifference = maxUnitPrice - unitPrice;
                    LogTool.d("tempPrice " + priceDifference);
                    double discountRate = priceDifference / maxUnitPrice;
                    LogTool.d("tempNum " + discountRate);
                    goodsItem.setDiscount(discountRate);
                }
            }

        }
    }

    /**
     * Resets every selection, then sets visibility. In trial mode all items show except base items
     * linked to a discount offer; otherwise only items without discount tags show. Example: base
     * [a] linked to trial [a]+[t] shows only the trial item in trial mode and only the base item
     * otherwise.
     */
    private void updateTryUse(List<GooglePayGoodsListItem> googlePayGoodsListItem) throws Throwable {
        for (GooglePayGoodsListItem googlePayGoods : googlePayGoodsListItem) {
            LogTool.d("updateTryUse getOfferTag " + googlePayGoods.getOfferTag());
            LogTool.d("updateTryUse getDiscountTag " + googlePayGoods.getDiscountTag());
            LogTool.d("updateTryUse getAssociatedOfferTag " + googlePayGoods.getAssociatedOfferTag());

            googlePayGoods.setSelected(false);
            if (isStartTrial) {
                googlePayGoods.setShow(true);
                if (ValueUtils.isListNotEmpty(googlePayGoods.getAssociatedOfferTag())) {
                    googlePayGoods.setShow(false);
                }
            } else {
                if (ValueUtils.isListNotEmpty(googlePayGoods.getDiscountTag())) {
                    googlePayGoods.setShow(false);
                } else {
                    googlePayGoods.setShow(true);
                }
            }
        }
    }

}
