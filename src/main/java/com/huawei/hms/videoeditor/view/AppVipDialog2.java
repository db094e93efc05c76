/*
 * Shows a full-screen subscription dialog that builds its product rows from Play Billing data and
 * lets the user buy one. Construction picks the configured SkuListData entry and checks existing
 * purchases. For every configured offer it then takes ProductDetails from MyApplication's cache or
 * queries the store, and matches store offers against the configured tags to make
 * GooglePayGoodsListItem rows. Row changes go through mHandler message codes, which recompute unit
 * prices, discount rates, trial visibility and the default selection before re-sorting the
 * adapter. Tapping a row launches billing; unacknowledged purchases are acknowledged with one
 * re-check before an UpdateVipInfoEvent is posted.
 */
package com.huawei.hms.videoeditor.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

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
import com.huawei.hms.videoeditor.bean.GooglePayGoodsListItem;
import com.huawei.hms.videoeditor.bean.PaySkuListInfo;
import com.huawei.hms.videoeditor.bean.SkuListData;
import com.huawei.hms.videoeditor.bean.SubscriptionOfferDetails;
import com.huawei.hms.videoeditor.bean.UpdateVipInfoEvent;
import com.huawei.hms.videoeditor.config.Constants;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.utils.ExceptionTool;
import com.huawei.hms.videoeditor.utils.LogTool;
import com.huawei.hms.videoeditor.utils.SPTool;
import com.huawei.hms.videoeditor.utils.ValueUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.calrono.library.google.pay.GooglePayManger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Back presses and outside taps do not cancel this dialog. Its state is changed from view
 * listeners, billing callbacks and mHandler. The row list googlePayGoodsListItemList is the same
 * object passed to the adapter, so the rebuild steps mutate the data the list view shows.
 */
public class AppVipDialog2 extends Dialog {

    /**
     * Used for inflation, resources and the loading dialog, and as the Activity that
     * launchBillingFlow needs to open the purchase sheet.
     */
    Activity mContext;

    private LinearLayout ll_month_pay;
    private LinearLayout ll_year_pay;
    private TextView tv_ll_month_pay_p;
    private TextView tv_ll_year_pay_p;
    private TextView tv_see_privacy_policy;
    private TextView tv_terms_of_use_str;
    private TextView tv_expired_nubscription;
    private TextView tv_try_days_free_str;
    private TextView tv_dydocs;
    private ImageView iv_shut_own;

    /**
     * The purchasable rows; message 7 shows it and message 10 hides it.
     */
    private ListViewInScrollView grid_view_pay_goods;
    /**
     * Placeholder shown by message 6 while products are being queried and hidden by 7 and 10.
     */
    private LinearLayout ll_loading_data;
    /**
     * Retry view shown by message 10; tapping it reruns the subscription check and the product
     * query.
     */
    private LinearLayout ll_no;

    /**
     * Snapshot taken in initData; getSkuListData picks one entry from it.
     */
    private PaySkuListInfo paySkuListInfo;

    /**
     * Free-trial toggle row; message 2 shows it and message 3 hides it.
     */
    private LinearLayout ll_free_trial;
    private TextView tv_free_trial_title;
    private AppCompatImageView iv_free_trial_but;

    private LinearLayout ll_discount;
    private TextView tv_discount_countdown_s;
    private TextView tv_discount_countdown_m;
    private TextView tv_discount_countdown_h;

    /**
     * Created lazily on the first showLoading and reused after that.
     */
    private MyLoadingDialog loadingDialog;
    /**
     * Appended to the success event names and sent in UpdateVipInfoEvent; nothing in this class
     * assigns it, so it carries -1.
     */
    private int fromCode = -1;

    /**
     * Filled by updateProductDetailsList and cleared before each fresh query. The same instance is
     * sorted in place and handed to the adapter.
     */
    private List<GooglePayGoodsListItem> googlePayGoodsListItemList = new ArrayList<>();
    private PayGoodsListAdapter payGoodsListAdapter;
    /**
     * The purchase target. A tap or setDefaultSelectPrice sets it, launchBillingFlow buys it, and
     * the acknowledgement callback reads it for event detail.
     */
    private GooglePayGoodsListItem googlePayGoods;
    /**
     * Compared with SkuListData.getSkuList() to choose which configured page of offers to show.
     */
    private int googlePayPageShowNum = 1;
    /**
     * The chosen config entry. While it is null, queryPaySkuGoodsList and
     * updateQueryPaySkuGoodsList do nothing, so no rows appear.
     */
    private SkuListData mSkuListData;
    /**
     * When equal to "discount", a matched trial offer turns isStartTrial on and hides the toggle
     * row.
     */
    private String adSloganType;
    /**
     * Trial mode. When true, trial rows replace the base rows linked to them (see updateTryUse).
     */
    private boolean isStartTrial = false;
    private int freeTrialDays;
    private int countDown = 0;
    private boolean effectiveSubscription;
    private int payTypeCode = -1;
    /**
     * Acknowledgement retry budget. Each billing launch resets it to 1, one failed acknowledgement
     * spends it on a re-check, and the next failure posts message 8.
     */
    private int reHandlePurchaseNum = 1;
    /**
     * Holds the largest unit price found by the most recent getMaxUnitPrice call.
     */
    private Comparable maxUnitPriceValue;

    /**
     * The order matters. initView binds the views that initEvent attaches listeners to, and
     * initEvent creates payGoodsListAdapter, which initData's query path updates. mHandler is a
     * field initializer, so it already exists here even though it is declared at the end of the
     * class.
     */
    public AppVipDialog2(Activity context) {
        super(context, R.style.UpdateDialog);
        this.mContext = context;
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {

        // The adapter is given the same list object that the rebuild steps later sort and mutate.
        payGoodsListAdapter = new PayGoodsListAdapter(mContext, googlePayGoodsListItemList, R.layout.layout_pay_goods_list_item);
        grid_view_pay_goods.setAdapter(payGoodsListAdapter);
        grid_view_pay_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Selection is exclusive. Every row is cleared, the tapped one is marked, and then
                // the adapter is refreshed, which re-sorts and redraws.
                try {
                    List<GooglePayGoodsListItem> mDatas = payGoodsListAdapter.getmDatas();
                    if (ValueUtils.isListNotEmpty(mDatas)) {
                        for (GooglePayGoodsListItem data : mDatas) {
                            if (ValueUtils.isNotEmpty(data)) {
                                data.setSelected(false);
                            }
                        }

                        // position indexes getmDatas(), the list last passed to setmDatas, which
                        // is the sorted row list.
                        googlePayGoods = mDatas.get(position);
                        if (ValueUtils.isNotEmpty(googlePayGoods)) {
                            googlePayGoods.setSelected(true);
                        }

                        // This listener only reads and logs the selected row's payGoods;
                        // updateGooglePayGoodsAB replaces it on every rebuild.
                        payGoodsListAdapter.setPayGoodsListAdapterListener(new PayGoodsListAdapter.PayGoodsListAdapterListener() {
                            @Override
                            public void selectGoods(int pos, GooglePayGoodsListItem googlePayGoods) {
                                String payGoods = "";
                                if (ValueUtils.isNotEmpty(googlePayGoods)) {
                                    payGoods = AppVipDialog2.this.googlePayGoods.getPayGoods();
                                    LogTool.d("isShowNoPaymentNow " + AppVipDialog2.this.googlePayGoods.isShowNoPaymentNow());
                                    LogTool.d("payGoods " + payGoods);
                                }

                                try {
                                    ValueUtils.isStrNotEmpty(payGoods);
                                } catch (Throwable e) {
                                }

                            }
                        });

                        updatePayGoodsListAdapter(mDatas);
                    }
                } catch (Throwable e) {

                }

                // With a selection, the retry budget is reset so each purchase attempt gets one
                // acknowledgement re-check. With no selection (no rows loaded yet), the loading
                // dialog is shown and the products are queried again.
                try {
                    if (ValueUtils.isNotEmpty(googlePayGoods)) {
                        reHandlePurchaseNum = 1;
                        launchBillingFlow(googlePayGoods);
                    } else {
                        try {
                            mHandler.sendEmptyMessage(4);
                        } catch (Throwable t) {

                        }

                        queryPaySkuGoodsList();
                    }
                } catch (Throwable e) {

                }

            }
        });

        // Retry after a failed connection or query: it does the same work as the ready branch of
        // initGooglePay, except that it keeps the product cache.
        ll_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    checkUserSubStatus(false);
                } catch (Throwable e) {
                }

                try {
                    MyApplication.getApplication().updateFirebaseEvent("pay_service_c_error_retry", "pay_service_c_error_retry", "GP订阅-服务链接失败-点击重试", AppVipDialog.class.getName(), 3, "GP订阅-服务链接失败-点击重试");
                } catch (Throwable e) {
                }

                try {
                    // The rows are cleared and the placeholder shown (message 6) before
                    // re-querying, so only freshly matched offers appear. The query path ends with
                    // message 7 or 10.
                    googlePayGoodsListItemList.clear();
                    try {
                        updatePayGoodsListAdapter(googlePayGoodsListItemList);
                    } catch (Throwable e) {
                    }

                    mHandler.sendEmptyMessage(6);
                    queryPaySkuGoodsList();
                } catch (Throwable e) {
                }
            }
        });

        // Toggles trial mode, updates the toggle's look, then rebuilds visibility and default
        // selection for the new mode.
        ll_free_trial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isStartTrial) {
                        isStartTrial = false;
                    } else {
                        isStartTrial = true;
                    }

                    try {
                        updateFreeTrialView(isStartTrial);
                    } catch (Throwable t) {
                    }

                    // The rebuild swaps trial and base rows via updateTryUse and picks the default
                    // selection again, dropping the previous one.
                    updateGooglePayGoodsAB();
                } catch (Throwable e) {

                }
            }
        });

    }

    private void initData() {

        // This must be read before updateGooglePayData, which picks mSkuListData from it.
        // initGooglePay then needs mSkuListData to know which products to query.
        paySkuListInfo = MyApplication.getApplication().getPaySkuListInfo();

        try {
            updateGooglePayData();
        } catch (Throwable e) {

        }

        try {
            // Failures here are logged rather than rethrown, so the dialog still opens, showing
            // whatever state the views were left in.
            initGooglePay();
        } catch (Throwable e) {
            LogTool.e("initGooglePay error " + ExceptionTool.getExceptionDetail(e));
        }

    }

    /**
     * Shows the enabled text and selected icon when trial mode is on, and the "not sure yet" text
     * and unselected icon when it is off.
     */
    private void updateFreeTrialView(boolean isStartTrial) throws Throwable {
        if (isStartTrial) {
            tv_free_trial_title.setText(mContext.getResources().getString(R.string.free_trial_enable_str));
            iv_free_trial_but.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_period_sexuality_selected2));
        } else {
            tv_free_trial_title.setText(mContext.getResources().getString(R.string.not_sure_yet_enable_free_triala_str));
            iv_free_trial_but.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_period_sexuality_unselect));
        }
    }

    /**
     * Opens the purchase sheet for one row. It uses the offer token chosen while matching tags, so
     * the exact base or trial offer is bought. The returned BillingResult only says whether the
     * sheet was launched; it carries no purchase.
     */
    public void launchBillingFlow(GooglePayGoodsListItem googlePayGoods) {
        MyApplication.getApplication().updateFirebaseEvent("pay_page_g", "pay_page_g", " GP订阅-添加购物车 ", AppVipDialog.class.getName(), 1, " GP订阅-添加购物车");

        // Example: a yearly row with discount tags gives addCardKey "4", so the event and the
        // row's key become "pay_page_g04". An unmatched billing period gives null and no per-plan
        // event.
        String addCardKey = getAddCardKey(googlePayGoods);
        String key = "pay_page_g0" + addCardKey;
        String keyName = getAddCardKeyName(googlePayGoods);
        if (ValueUtils.isStrNotEmpty(addCardKey)) {
            MyApplication.getApplication().updateFirebaseEvent(key, key, " GP订阅-添加购物车- " + keyName, AppVipDialog.class.getName(), 1, " GP订阅-添加购物车" + keyName);
            googlePayGoods.setKey(key);
        }

        // updateProductDetailsList sets both values on every row it adds.
        ProductDetails productDetails = googlePayGoods.getProductDetails();
        String selectedOfferToken = googlePayGoods.getSelectedOfferToken();

        LogTool.e("----launchBillingFlow---" + productDetails.toString());
        LogTool.e("----selectedOfferToken---" + selectedOfferToken);

        // One product with one offer token per launch; the offer token selects the base or trial
        // offer of that subscription.
        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(selectedOfferToken).build());

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

        BillingResult billingResult = GooglePayManger.getInstance().getBillingClient().launchBillingFlow(mContext, billingFlowParams);
        if (ValueUtils.isNotEmpty(billingResult)) {
            LogTool.e("launchBillingFlow responseCode :" + billingResult.getResponseCode());
            // Only OK means the sheet opened; any other code is just logged, and the selection
            // stays as it was.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                LogTool.e("toString:" + billingResult.toString());

                MyApplication.getApplication().updateFirebaseEvent("pay_page_cart", "pay_page_cart", " GP订阅-购物车 ", AppVipDialog.class.getName(), 1, " GP订阅-购物车");

                if (ValueUtils.isStrNotEmpty(addCardKey)) {
                    // Uses the same plan number as the add event, e.g. "pay_page_cart_f04".
                    key = "pay_page_cart_f0" + addCardKey;
                    String responseCodeInfo = billingResult.getResponseCode() + billingResult.getDebugMessage();
                    MyApplication.getApplication().updateFirebaseEvent(key, key, "GP订阅-购物车 ", AppVipDialog.class.getName(), 1, "GP订阅-购物车");
                    if (addCardKey.equals("1")) {

                    } else if (addCardKey.equals("2")) {

                    } else if (addCardKey.equals("3")) {

                    } else if (addCardKey.equals("4")) {

                    } else if (addCardKey.equals("5")) {

                    } else if (addCardKey.equals("6")) {

                    }

                }

            } else {
                LogTool.e("getDebugMessage:" + billingResult.getDebugMessage());
            }
        }

    }

    /**
     * Uses the same classification as getAddCardKey but returns a readable label. It returns an
     * empty string rather than null when no case matches.
     */
    public String getAddCardKeyName(GooglePayGoodsListItem googlePayGoods) {

        String key = "";

        List<String> discountTag = googlePayGoods.getDiscountTag();
        String billingPeriod = googlePayGoods.getBillingPeriod();

        // A base row has no discount tags. The billing period is the last pricing phase's period,
        // which updateProductDetailsList stores.
        if (billingPeriod.equals("P1Y") && ValueUtils.isListEmpty(discountTag)) {
            key = "添加-tracker-年";
        } else if (billingPeriod.equals("P1M") && ValueUtils.isListEmpty(discountTag)) {
            key = "添加-tracker-月";
        } else if (billingPeriod.equals("P1W") && ValueUtils.isListEmpty(discountTag)) {
            key = "添加-tracker-周";
        } else if (billingPeriod.equals("P1Y") && ValueUtils.isListNotEmpty(discountTag)) {
            key = "添加-tracker-年-试用";
        } else if (billingPeriod.equals("P1M") && ValueUtils.isListNotEmpty(discountTag)) {
            key = "添加-tracker-月-试用";
        } else if (billingPeriod.equals("P1W") && ValueUtils.isListNotEmpty(discountTag)) {
            key = "添加-tracker-周-试用";
        }

        LogTool.d("getAddCardKeyName " + key);
        return key;
    }

    /**
     * Maps billing period and trial status to a plan number. Base yearly, monthly and weekly rows
     * are "1", "2" and "3"; the same periods with discount tags are "4", "5" and "6". The period
     * must be non-null, or equals throws.
     */
    public String getAddCardKey(GooglePayGoodsListItem googlePayGoods) {

        String key = null;

        List<String> discountTag = googlePayGoods.getDiscountTag();
        String billingPeriod = googlePayGoods.getBillingPeriod();

        if (billingPeriod.equals("P1Y") && ValueUtils.isListEmpty(discountTag)) {
            key = "1";
        } else if (billingPeriod.equals("P1M") && ValueUtils.isListEmpty(discountTag)) {
            key = "2";
        } else if (billingPeriod.equals("P1W") && ValueUtils.isListEmpty(discountTag)) {
            key = "3";
        } else if (billingPeriod.equals("P1Y") && ValueUtils.isListNotEmpty(discountTag)) {
            key = "4";
        } else if (billingPeriod.equals("P1M") && ValueUtils.isListNotEmpty(discountTag)) {
            key = "5";
        } else if (billingPeriod.equals("P1W") && ValueUtils.isListNotEmpty(discountTag)) {
            key = "6";
        }

        LogTool.d("getAddCardKey " + key);
        return key;
    }

    public void initGooglePay() throws Throwable {

        // Only goes ahead if the shared client is already connected; this method does not start a
        // connection.
        BillingClient mBillingClient = GooglePayManger.getInstance().getBillingClient();

        if (ValueUtils.isNotEmpty(mBillingClient) && mBillingClient.isReady()) {

            LogTool.e(" initGooglePay onBillingSetupFinished==ok");

            try {
                checkUserSubStatus(false);
            } catch (Throwable e) {
            }

            try {
                // Clearing the cache makes queryPaySkuGoodsList fetch fresh ProductDetails for
                // every configured product when the dialog opens, instead of reusing earlier
                // results.
                MyApplication.getApplication().clearProductDetailsMap();
            } catch (Throwable e) {
            }

            try {
                googlePayGoodsListItemList.clear();
                try {
                    updatePayGoodsListAdapter(googlePayGoodsListItemList);
                } catch (Throwable e) {
                }

                mHandler.sendEmptyMessage(6);
                queryPaySkuGoodsList();
            } catch (Throwable e) {
            }

        } else {

            LogTool.e("initGooglePay == mBillingClient.isReady()  false");
            String error_connect = "GP订阅-服务链接失败" + " ConnectionState " + mBillingClient.getConnectionState() + " isReady false";
            MyApplication.getApplication().updateFirebaseEvent("CLICK_INDEX_LAYER_PAY_Error", "CLICK_INDEX_LAYER_PAY_Error", "GP订阅-服务链接失败", AppVipDialog.class.getName(), 3, "GP订阅-服务链接失败");

            // Shows the retry view after two seconds; the connection event is reported at once.
            mHandler.sendEmptyMessageDelayed(10, 2000);

        }

    }

    /**
     * Walks the configured offers in order and handles each one separately with its own tags, even
     * when several offers share a product id. A cached product builds its rows at once; otherwise
     * an async store query is started for it.
     */
    private void queryPaySkuGoodsList() {

        // Without a config entry or with no configured offers, nothing is queried and the
        // placeholder stays visible.
        if (ValueUtils.isNotEmpty(mSkuListData) && ValueUtils.isListNotEmpty(mSkuListData.getSubscriptionOfferDetails())) {

            List<SubscriptionOfferDetails> offerDetailsList = mSkuListData.getSubscriptionOfferDetails();
            List<ProductDetails> skuDetailsList = null;
            for (int i = 0; i < offerDetailsList.size(); i++) {
                SubscriptionOfferDetails offerDetails = offerDetailsList.get(i);
                if (ValueUtils.isNotEmpty(offerDetails)) {

                    LogTool.d("queryPaySkuGoodsList  offerDetails " + offerDetails.getProductId() + " " + offerDetails.getBasicTags().toString() + " " + offerDetails.getDiscountTags().toString());

                    // Records the offer's position in the config; updateQueryPaySkuGoodsList
                    // stamps the same values again.
                    offerDetails.setIndex(i);

                    String productId = offerDetails.getProductId();

                    try {
                        skuDetailsList = MyApplication.getApplication().getProductDetailsList(productId);
                    } catch (Throwable t) {

                    }

                    // Cache hit: the rows are built synchronously here, and
                    // updateProductDetailsList itself posts messages 1 and 7.
                    if (ValueUtils.isListNotEmpty(skuDetailsList)) {
                        //生成
                        List<String> basicTags = offerDetails.getBasicTags();
                        List<String> discountTags = offerDetails.getDiscountTags();

                        LogTool.d("queryPaySkuGoodsList 丛缓存更新商品数据" + productId);
                        try {
                            updateProductDetailsList(skuDetailsList,productId,basicTags,discountTags,offerDetails);
                        }catch (Throwable e){

                        }
                    } else {
                        try {
                            LogTool.d("queryPaySkuGoodsList gp拉取数据" + productId);
                            // Cache miss: the rows arrive later through getGoodsByProductId's
                            // callback.
                            queryGoodsByProductId(offerDetails);
                        }catch (Throwable e){

                        }
                    }

                }

            }

        }

    }

    /**
     * 查询商品信息
     */
    public void queryGoodsByProductId(SubscriptionOfferDetails offerDetails) throws Throwable {

        // If the client is ready, the rows are produced later in getGoodsByProductId's callback.
        // If it is not, the loading dialog is hidden and the retry view shown after two seconds.
        String productId = offerDetails.getProductId();
        List<String> basicTags =     offerDetails.getBasicTags();
        List<String> discountTags = offerDetails.getDiscountTags();
        if (GooglePayManger.getInstance().getBillingClient().isReady()) {
            MyApplication.getApplication().updateFirebaseEvent("layer_pay_success", "layer_pay_success", "layer_pay_success ", AppVipDialog.class.getName(), 1, "Google pay 服务连接成功");

            LogTool.e("queryGoodsByProductId.productId：" + productId);
            getGoodsByProductId(offerDetails,productId,basicTags,discountTags);
        }else {

            try {
                mHandler.sendEmptyMessageDelayed(5, 2000);
            } catch (Throwable t) {

            }

            mHandler.sendEmptyMessageDelayed(10, 2000);
            LogTool.e(" google_connect_error      ");
            String error_connect = "GP订阅-服务链接失败" + " ConnectionState " + GooglePayManger.getInstance().getBillingClient().getConnectionState() + " isReady false";
            MyApplication.getApplication().updateFirebaseEvent("CLICK_INDEX_LAYER_PAY_Error", "CLICK_INDEX_LAYER_PAY_Error", "GP订阅-服务链接失败", AppVipDialog.class.getName(), 3, "GP订阅-服务链接失败");
        }
    }

    /**
     * Queries one subscription product. On success the result is cached and every configured offer
     * is run again from the cache, so all offers sharing that product id get rows. On failure the
     * cache is tried for this offer alone before falling back to the retry view.
     */
    private void getGoodsByProductId(SubscriptionOfferDetails offerDetails ,String productId,List<String> basicTags,List<String> discountTags) {

        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.SUBS).build());
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        GooglePayManger.getInstance().getBillingClient().queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult skuDetailsResult, List<ProductDetails> skuDetailsList) {
                try {
                    // The loading dialog is hidden first, whatever the outcome.
                    mHandler.sendEmptyMessage(5);
                } catch (Throwable t) {
                }

                LogTool.e("getGoodsByProductId.getResponseCode：" + skuDetailsResult.getResponseCode());

                try {
                    if (ValueUtils.isListNotEmpty(skuDetailsList) && skuDetailsResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        try {
                            // Caching must happen before updateQueryPaySkuGoodsList, because
                            // message 12 reads the products back from this cache.
                            MyApplication.getApplication().addProductDetailsList(productId,skuDetailsList);
                        }catch (Throwable e){}
                        try {
                            updateQueryPaySkuGoodsList();
                        }catch (Throwable e){

                        }
                    } else {

                        // Even with a failed or empty response, earlier cached details still let
                        // this offer show rows.
                        List<ProductDetails> productDetailsList = MyApplication.getApplication().getProductDetailsList(productId);
                        if (ValueUtils.isListNotEmpty(productDetailsList)) {
                            LogTool.d("getGoodsByProductId 丛缓存更新商品数据" + productId);
                            updateProductDetailsList(productDetailsList,productId,basicTags,discountTags,offerDetails);
                        } else {
                            try {
                                mHandler.sendEmptyMessageDelayed(5, 2000);
                            } catch (Throwable t) {

                            }

                            mHandler.sendEmptyMessageDelayed(10, 2000);
                            LogTool.e(" goods search fail    ");
                            String error_connect = "GP订阅-服务链接失败" + " ConnectionState " + GooglePayManger.getInstance().getBillingClient().getConnectionState() + " isReady false";
                            MyApplication.getApplication().updateFirebaseEvent("CLICK_INDEX_LAYER_PAY_Error", "CLICK_INDEX_LAYER_PAY_Error", "GP订阅-服务链接失败", AppVipDialog.class.getName(), 3, "GP订阅-服务链接失败");
                        }

                    }
                }catch (Throwable e){

                }

            }
        });
    }

    /**
     * Does not build rows directly; it posts message 12 for each configured offer. The handler
     * reads the cache again and builds rows one second later, skipping offers whose product is not
     * cached yet. Offers that already have rows do not gain copies, because
     * updateProductDetailsList removes a row with the same product id and tags before adding.
     */
    private void updateQueryPaySkuGoodsList() {
        try {
            if (ValueUtils.isNotEmpty(mSkuListData)&&ValueUtils.isListNotEmpty(mSkuListData.getSubscriptionOfferDetails())) {
                List<SubscriptionOfferDetails> offerDetailsList = mSkuListData.getSubscriptionOfferDetails();
                for (int i = 0; i < offerDetailsList.size(); i++) {
                    SubscriptionOfferDetails offerDetails = offerDetailsList.get(i);
                    if (ValueUtils.isNotEmpty(offerDetails)) {
                        offerDetails.setIndex(i);
                        LogTool.d("queryPaySkuGoodsList  offerDetails " + offerDetails.getProductId() + " " + offerDetails.getBasicTags().toString() + " " + offerDetails.getDiscountTags().toString());
                        try {
                            Message message = new Message();
                            message.obj = offerDetails;
                            message.what = 12;
                            mHandler.sendMessage(message);
                        }catch (Throwable e){

                        }
                    }

                }
            }
        } catch (Throwable e) {

        }

    }

    /**
     * Builds at most one row per matching store offer of productId, judged against the configured
     * basicTags and discountTags. Each kept row gets the product, the offer token, prices from its
     * pricing phases, and, for trial rows, the discount tags and free-trial days. It then posts a
     * rebuild and shows the list.
     */
    public void updateProductDetailsList(List<ProductDetails> skuDetailsList, String productId, List<String> basicTags, List<String> discountTags,SubscriptionOfferDetails offerDetails) throws Throwable {
        GooglePayGoodsListItem googlePayGoodsListItem = null;
        LogTool.e("updateProductDetailsList.length：" + skuDetailsList.size());
        LogTool.e("updateProductDetailsList productId：" + productId);
        LogTool.e("updateProductDetailsList size：" + skuDetailsList.size());
        for (ProductDetails skuDetails : skuDetailsList) {
            LogTool.e("updateProductDetailsList skuDetails.getProductIdskuDetails.getProductId：" + skuDetails.getProductId());
            if (productId.equals(skuDetails.getProductId())) {
                // The row is reset per product, and again for each offer inside it, so a match
                // from one offer never leaks into the next.
                googlePayGoodsListItem = null;
                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = skuDetails.getSubscriptionOfferDetails();
                if (ValueUtils.isListNotEmpty(subscriptionOfferDetailsList)) {
                    LogTool.d("updateProductDetailsList size " + subscriptionOfferDetailsList.size());
                    for (ProductDetails.SubscriptionOfferDetails productOfferDetails : subscriptionOfferDetailsList) {
                        String offerToken = productOfferDetails.getOfferToken();
                        LogTool.d("updateProductDetailsList offerDetailsofferTags  offerToken   " + offerToken);
                        ProductDetails.PricingPhases pricingPhases = productOfferDetails.getPricingPhases();
                        List<String> offerTags = productOfferDetails.getOfferTags();
                        LogTool.d("updateProductDetailsList offerDetails offerTags size  " + offerTags.size());
                        if (ValueUtils.isNotEmpty(pricingPhases)) {
                            List<ProductDetails.PricingPhase> pricingPhaseList = pricingPhases.getPricingPhaseList();

                            if (ValueUtils.isListNotEmpty(offerTags) && ValueUtils.isListNotEmpty(basicTags)) {

                                String baseTag = offerTags.toString();
                                LogTool.d("updateProductDetailsList offerDetails offerTags baseTag  " + baseTag);

                                int baseTagNum = 0;

                                int discountTagNum = 0;
                                // A base offer is one whose tags equal basicTags as sets and which
                                // has a single pricing phase. Example: basicTags [base] with
                                // offerTags [base] and one phase gives a base row.
                                if (equalList(basicTags,offerTags)&&pricingPhaseList.size()==1){
                                    LogTool.d("updateProductDetailsList baseTagNumTrue 基础报价tag相等 ");
                                    LogTool.d("updateProductDetailsList basicTags basicTags " + basicTags.toString());
                                    LogTool.d("updateProductDetailsList offerTags offerTags " + offerTags.toString());
                                    googlePayGoodsListItem = new GooglePayGoodsListItem();
                                    googlePayGoodsListItem.setProductId(productId);
                                    googlePayGoodsListItem.setSelectedOfferToken(offerToken);
                                    googlePayGoodsListItem.setProductDetails(skuDetails);
                                    googlePayGoodsListItem.setOfferTag(basicTags);
                                }else {
                                    // Otherwise every basic tag, and later every discount tag,
                                    // must appear as a substring of the offer tags' toString form,
                                    // such as "[base, trial]". Example: basicTags [base],
                                    // discountTags [trial], offerTags [base, trial] with two
                                    // phases counts 1 of 1 and then 1 of 1, so a trial row is
                                    // kept. A tag also counts when it is part of a longer tag.
                                    if (ValueUtils.isListNotEmpty(basicTags)) {
                                        for (String tag : basicTags) {
                                            if (baseTag.contains(tag)) {
                                                baseTagNum++;
                                            }
                                        }
                                    }
                                    LogTool.d("updateProductDetailsList baseTagNumTrue " + baseTagNum);
                                    LogTool.d("updateProductDetailsList discountTagNumTrue " + discountTagNum);


                                    if (baseTagNum == basicTags.size()) {
                                        LogTool.d("updateProductDetailsList baseTagNumTrue 基础报价tag相等 ");
                                        googlePayGoodsListItem = new GooglePayGoodsListItem();
                                        googlePayGoodsListItem.setProductId(productId);
                                        googlePayGoodsListItem.setSelectedOfferToken(offerToken);
                                        googlePayGoodsListItem.setProductDetails(skuDetails);
                                        googlePayGoodsListItem.setOfferTag(basicTags);
                                        // On this path, an offer missing some discount tag is
                                        // dropped, and so is every offer when the config has no
                                        // discount tags. So every row this path yields is a trial
                                        // row.
                                        if (ValueUtils.isListNotEmpty(discountTags)) {
                                            for (String tag : discountTags) {
                                                if (baseTag.contains(tag)) {
                                                    discountTagNum++;
                                                }
                                            }
                                            if (discountTagNum == discountTags.size()) {
                                                LogTool.d("updateProductDetailsList discountTagNumTrue 优惠tag ");
                                                googlePayGoodsListItem.setDiscountTag(discountTags);
                                                googlePayGoodsListItem.setFreeTrialDays(offerDetails.getFreeTrialDays());

                                                // This runs for every matched trial offer on every
                                                // rebuild. isStartTrial is therefore set from
                                                // adSloganType each time, which overrides a toggle
                                                // the user made in between.
                                                if (ValueUtils.isStrNotEmpty(adSloganType) && adSloganType.equals("discount")) {
                                                    isStartTrial = true;
                                                    freeTrialDays = offerDetails.getFreeTrialDays();
                                                    try {
                                                        mHandler.sendEmptyMessage(3);
                                                    } catch (Throwable e) {

                                                    }
                                                } else {
                                                    isStartTrial = false;
                                                    try {
                                                        mHandler.sendEmptyMessage(2);
                                                    } catch (Throwable e) {

                                                    }
                                                }
                                            } else {
                                                LogTool.d("updateProductDetailsList googlePayGoodsListItem 优惠不符合条件 ");
                                                googlePayGoodsListItem = null;
                                            }
                                        } else {
                                            LogTool.d("updateProductDetailsList googlePayGoodsListItem 优惠不符合条件 ");
                                            googlePayGoodsListItem = null;
                                        }
                                    } else {
                                        LogTool.d("updateProductDetailsList googlePayGoodsListItem 基础报价不符合条件 ");
                                        googlePayGoodsListItem = null;
                                    }
                                }
                            }

                            // Price, currency and billing period are overwritten by each phase, so
                            // the row keeps the last phase's values. getUnitPrice and
                            // getAddCardKey use those values.
                            if (ValueUtils.isListNotEmpty(pricingPhaseList) && ValueUtils.isNotEmpty(googlePayGoodsListItem)) {
                                LogTool.d("updateProductDetailsList offerDetails  pricingPhaseList  ");
                                for (ProductDetails.PricingPhase pricingPhase : pricingPhaseList) {
                                    int billingCycleCount = pricingPhase.getBillingCycleCount();
                                    String billingPeriod = pricingPhase.getBillingPeriod();
                                    String formattedPrice = pricingPhase.getFormattedPrice();
                                    long priceAmountMicros = pricingPhase.getPriceAmountMicros();
                                    String priceCurrencyCode = pricingPhase.getPriceCurrencyCode();
                                    int recurrenceMode = pricingPhase.getRecurrenceMode();


                                    googlePayGoodsListItem.setPriceAmountMicros(priceAmountMicros);
                                    googlePayGoodsListItem.setPriceCurrencyCode(priceCurrencyCode);
                                    googlePayGoodsListItem.setBillingPeriod(billingPeriod);

                                    // The displayed original price and currency unit come only
                                    // from an endlessly recurring phase whose period equals the
                                    // configured billing period. That is the regular renewal
                                    // price, not a trial phase.
                                    if (recurrenceMode == ProductDetails.RecurrenceMode.INFINITE_RECURRING && billingPeriod.equals(offerDetails.getBillingPeriod())) {
                                        try {
                                            // The character class matches a double quote or a
                                            // digit, and everything before the first match becomes
                                            // the currency unit. Example: "$4.99" gives "$" and
                                            // "US$12.00" gives "US$". A price that starts with a
                                            // digit gives an empty unit.
                                            String regEx = "[\"0-9\"]";
                                            Pattern pattern = Pattern.compile(regEx);
                                            Matcher matcher = pattern.matcher(formattedPrice);
                                            int i = -1;
                                            if (matcher.find()) {
                                                i = matcher.start();
                                            }
                                            if (i != -1) {
                                                String currencyUnit = formattedPrice.substring(0, i);
                                                LogTool.d("updateProductDetailsList i " + i);
                                                LogTool.d("updateProductDetailsList currencyUnit " + currencyUnit);
                                                googlePayGoodsListItem.setCurrencyUnit(currencyUnit);
                                            }
                                        } catch (Throwable e) {

                                        }

                                        googlePayGoodsListItem.setOriginalPrice(formattedPrice);

                                        //重新去除逗号逻辑
                                        if (formattedPrice.contains(",")) {
                                            String priceWithoutComma = formattedPrice.replace(",", "");
                                            if (ValueUtils.isStrNotEmpty(priceWithoutComma)) {
                                                googlePayGoodsListItem.setOriginalPrice(priceWithoutComma);
                                            }
                                        }

                                    }


                                    LogTool.d("pricingPhaseList PricingPhase ----------------------------  ");
                                    LogTool.d("pricingPhaseList PricingPhase  billingCycleCount " + billingCycleCount);
                                    LogTool.d("pricingPhaseList PricingPhase  billingPeriod " + billingPeriod);
                                    LogTool.d("pricingPhaseList PricingPhase  formattedPrice " + formattedPrice);
                                    LogTool.d("pricingPhaseList PricingPhase  priceAmountMicros " + priceAmountMicros);
                                    LogTool.d("pricingPhaseList PricingPhase  priceCurrencyCode " + priceCurrencyCode);
                                    LogTool.d("pricingPhaseList PricingPhase  recurrenceMode " + recurrenceMode);
                                    LogTool.d("pricingPhaseList PricingPhase ----------------------------  ");
                                }

                            }
                        }

                        // Before adding, a row with the same product id, offer tags and discount
                        // tags is removed, so repeated rebuilds of the same product replace rows
                        // rather than pile them up.
                        if (ValueUtils.isNotEmpty(googlePayGoodsListItem)) {

                            try {
                                if (ValueUtils.isListNotEmpty(googlePayGoodsListItemList)) {
                                    for (int i = 0; i < googlePayGoodsListItemList.size(); i++) {
                                        GooglePayGoodsListItem item = googlePayGoodsListItemList.get(i);
                                        if (ValueUtils.isNotEmpty(item)) {
                                            if (googlePayGoodsListItem.getProductId().equals(item.getProductId()) && equalList(googlePayGoodsListItem.getOfferTag(), item.getOfferTag()) && equalList(googlePayGoodsListItem.getDiscountTag(), item.getDiscountTag())) {
                                                LogTool.d("updateProductDetailsList 移除重复数据 商品id相等，基础报价tag全等和优惠tag全等、基础报价关联优惠tag全等");
                                                LogTool.d("updateProductDetailsList 移除重复数据 商品id相等，" + item.getProductId() + " " + item.getOfferTag().toString() + " " + item.getDiscountTag().toString() + " " + item.getAssociatedOfferTag());
                                                googlePayGoodsListItemList.remove(i);
                                            }
                                        }
                                    }
                                }
                            } catch (Throwable t) {

                            }

                            googlePayGoodsListItemList.add(googlePayGoodsListItem);
                        }
                    }

                }

            }

        }

        try {
            // Posted after every call, even when no row was added. Message 1 recomputes prices,
            // visibility and selection; message 7 shows the list and hides the placeholder and
            // retry views.
            mHandler.sendEmptyMessage(1);
            mHandler.sendEmptyMessage(7);
        }catch (Throwable t){

        }

    }

    /**
     * 判断两个list里面的元素是否一样
     */
    public static boolean equalList(List list1, List list2) {
        // Compares lists regardless of order, so [a, b] equals [b, a]. Repeats are not counted, so
        // [a, a, b] also equals [a, b, b]. A null list throws inside the try and gives false, so
        // two null lists are unequal.
        boolean eq = false;
        try {
            // 两个list长度要一样，且互相包含对方的全部元素
            if (list1.size() == list2.size() && list1.containsAll(list2) && list2.containsAll(list1)) {
                eq = true;
            }
        } catch (Throwable t) {

        }

        return eq;
    }

    /**
     * Sorts in place by the rows' natural ordering, so the caller's list and the adapter share
     * that order. If sorting throws, the list is shown unsorted. notifyDataSetInvalidated makes
     * the list view rebuild every row.
     */
    private void updatePayGoodsListAdapter(List<GooglePayGoodsListItem> googlePayGoodsListItemList) throws Throwable {
        try {
            LogTool.d("updatePayGoodsListAdapter Collections.sort 重新排序 ");
            Collections.sort(googlePayGoodsListItemList);//重新排序
        } catch (Throwable e) {

        }

        payGoodsListAdapter.setmDatas(googlePayGoodsListItemList);
        payGoodsListAdapter.notifyDataSetInvalidated();
    }

    /**
     * 检测用户是否已经购买订阅商品。
     */
    private void checkUserSubStatus(boolean isShowTips) throws Throwable {
        // Queries the user's subscription purchases. Unacknowledged ones go to handlePurchase with
        // isShowTips passed through. Acknowledged ones set SP_FREE_EFFECTIVE_SUBSCRIPTION to true.
        // If the client is not connected, the loading dialog is only hidden.
        BillingClient mBillingClient = GooglePayManger.getInstance().getBillingClient();
        if (mBillingClient.isReady()) {
            mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), new PurchasesResponseListener() {

                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    try {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (ValueUtils.isListNotEmpty(list)) {
                                LogTool.e("onQueryPurchasesResponse 商品查询成功 ");
                                List<String> purchaseTokens = new ArrayList<>();
                                for (Purchase purchase : list) {

                                    LogTool.d(" onQueryPurchasesResponse Purchase 订阅信息==== " + purchase.toString());

                                    // Acknowledging is handled per purchase, so one failing
                                    // purchase does not stop the others from being processed.
                                    if (!purchase.isAcknowledged()) {
                                        try {
                                            handlePurchase(purchase, isShowTips);
                                        } catch (Throwable e) {

                                        }

                                    }

                                    if (purchase.isAcknowledged()) {
                                        SPTool.getInstance().set(Constants.SP_FREE_EFFECTIVE_SUBSCRIPTION, true);
                                        String orderID = purchase.getOrderId();
                                        String purchaseToken = purchase.getPurchaseToken();
                                        String originalJson = purchase.getOriginalJson();
                                        String productId = "";
                                        if (ValueUtils.isStrNotEmpty(originalJson)) {
                                            try {
                                                JSONObject originalJsonObject = new JSONObject(originalJson);
                                                if (ValueUtils.isNotEmpty(originalJsonObject)) {
                                                    // optString gives an empty string when the key is
                                                    // absent, so productId is never null here.
                                                    productId = originalJsonObject.optString("productId");
                                                }
                                            } catch (JSONException jsonException) {
                                            }
                                        }

                                        LogTool.d(" orderId " + orderID);
                                        LogTool.d(" originalJson " + originalJson);
                                        LogTool.d(" productId " + productId);
                                        LogTool.d(" purchaseToken " + purchaseToken);

                                        purchaseTokens.add(purchaseToken);
                                    }

                                }
                            } else {
                                // No purchases means nothing to acknowledge, so the loading dialog
                                // is hidden. A non-OK response leaves everything unchanged.
                                LogTool.e("onQueryPurchasesResponse 检测用户订阅商品空 ");
                                MyApplication.getApplication().updateFirebaseEvent("check_User_sub_status", "check_User_sub_status", "检测用户订阅商品失败", AppVipDialog.class.getName(), 1, "检测用户订阅商品失败");
                                mHandler.sendEmptyMessage(5);
                            }
                        }
                    } catch (Throwable e) {

                    }

                }
            });
        } else {
            LogTool.d(" checkUserSubStatus   链接为失败==== ");
            try {
                mHandler.sendEmptyMessage(5);
            } catch (Throwable e) {
            }
        }
    }

    public void handlePurchase(Purchase purchase, boolean isShowTips) throws Throwable {

        // Acts only on purchases in the PURCHASED state; pending and unspecified ones are left
        // alone.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            if (!purchase.isAcknowledged()) {
                LogTool.e("  isAcknowledged->未确认");
                // The token identifies the purchase being acknowledged; the result arrives
                // asynchronously in the listener below.
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        try {
                            // The loading dialog is hidden first, whatever the result.
                            mHandler.sendEmptyMessage(5);
                        } catch (Throwable t) {
                        }

                        try {
                            String debugMessage = billingResult.getDebugMessage();
                            int responseCode = billingResult.getResponseCode();
                            String eventDetail = "";
                            // The detail describes the current selection, which may not be the
                            // product of this purchase.
                            if (ValueUtils.isNotEmpty(googlePayGoods)) {
                                eventDetail = "  " + googlePayGoods.getProductId() + " " + googlePayGoods.getOfferTag().toString() + " " + googlePayGoods.getDiscountTag().toString();
                            }

                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                LogTool.e("  onAcknowledgePurchaseResponse->");

                                MyApplication.getApplication().updateFirebaseEvent("pay_page_cart_g02_success", "pay_page_cart_g02_success", "GP订阅--手动确认订阅-成功 ", AppVipDialog.class.getName(), 1, eventDetail);
                                MyApplication.getApplication().updateFirebaseEvent("pay_page_cart_g02_success_" + fromCode, "pay_page_cart_g02_success_" + fromCode, "GP订阅--手动确认订阅-成功 ", AppVipDialog.class.getName(), 1, eventDetail);

                                //记录订阅已生效
                                effectiveSubscription = true;
                                // Persisted so other screens can read the subscription state
                                // through SPTool.
                                SPTool.getInstance().set(Constants.SP_FREE_EFFECTIVE_SUBSCRIPTION, effectiveSubscription);

                                String originalJson = purchase.getOriginalJson();
                                if (ValueUtils.isStrNotEmpty(originalJson)) {
                                    JSONObject jsonObject = new JSONObject(originalJson);
                                    String productId = jsonObject.optString("productId");

                                    LogTool.d("originalJson productId " + productId);
                                }

                            } else {

                                String debugMessageInfo = debugMessage + " " + responseCode + " \n" + purchase.getOrderId();
                                MyApplication.getApplication().updateFirebaseEvent("pay_page_cart_g02_error", "pay_page_cart_g02_error", "GP订阅--手动确认订阅-失败" + responseCode + " debugMessage " + debugMessage, AppVipDialog.class.getName(), 3, "GP订阅--手动确认订阅-失败");

                                // With a budget of 1, the first failure re-checks purchases with
                                // tips on, which passes the still unacknowledged purchase to
                                // handlePurchase again, and the budget drops to 0. A second
                                // failure posts message 8, which sends an UpdateVipInfoEvent with
                                // fromCode and the purchase token on LiveEventBus.
                                if (reHandlePurchaseNum > 0) {
                                    try {
                                        checkUserSubStatus(true);
                                    } catch (Throwable e) {

                                    }

                                    reHandlePurchaseNum--;
                                } else {
                                    Message message = new Message();
                                    message.obj = purchase.getPurchaseToken();
                                    message.what = 8;
                                    mHandler.sendMessage(message);
                                }

                            }
                        } catch (Throwable e) {

                        }

                    }
                };
                GooglePayManger.getInstance().getBillingClient().acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);

                // Reported as soon as the request is sent, before the acknowledgement result is
                // known.
                MyApplication.getApplication().updateFirebaseEvent("pay_page_cart_g02", "pay_page_cart_g02", " 购物车-支付成功-手动确认订阅", AppVipDialog.class.getName(), 1, " 购物车-支付成功-手动确认订阅");
            } else {
                LogTool.e("  isAcknowledged->已确认");
                // An already acknowledged purchase needs no request; the success toast only
                // appears when the caller asked for tips.
                if (isShowTips) {
                    ToastUtils.getInstance().showToast(mContext, mContext.getResources().getString(R.string.subscription_succeeded_str), Toast.LENGTH_SHORT);
                }
            }

        }
    }

    private void updateGooglePayData() {

        try {
            // Selects the config entry and the settings that come with it; any failure is
            // swallowed, leaving the earlier values in place.
            LogTool.d("updateGooglePayData 非取消订阅状态 跳转到步骤1-6");
            updatePaySkuListInfo();
        } catch (Throwable e) {

        }

    }

    /**
     * If no entry matches googlePayPageShowNum, mSkuListData becomes null and reading adSloganType
     * throws. updateGooglePayData catches that, and adSloganType and countDown keep their previous
     * values.
     */
    private void updatePaySkuListInfo() throws Throwable {

        if (ValueUtils.isNotEmpty(paySkuListInfo) && ValueUtils.isListNotEmpty(paySkuListInfo.getSkuListData())) {
            try {
                mSkuListData = getSkuListData(paySkuListInfo, googlePayPageShowNum);
            } catch (Throwable e) {

            }

            adSloganType = mSkuListData.getAdSloganType();
            countDown = mSkuListData.getCountDown();
        }


    }

    /**
     * Returns the first entry whose getSkuList() equals the page number, or null when none does or
     * the info is empty.
     */
    private SkuListData getSkuListData(PaySkuListInfo paySkuListInfo, int googlePayPageShowNum) throws Throwable {

        if (ValueUtils.isNotEmpty(paySkuListInfo) && ValueUtils.isListNotEmpty(paySkuListInfo.getSkuListData())) {
            for (SkuListData skuListData : paySkuListInfo.getSkuListData()) {
                if (googlePayPageShowNum == skuListData.getSkuList()) {
                    return skuListData;
                }
            }
        }

        return null;
    }

    /**
     * A null listener is ignored, so any listener set earlier stays attached.
     */
    public void setShutDwnOnClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            iv_shut_own.setOnClickListener(onClickListener);
        }
    }

    /**
     * A null listener is ignored, so any listener set earlier stays attached.
     */
    public void setPrivacyPolicyOnClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            tv_see_privacy_policy.setOnClickListener(onClickListener);
        }
    }

    /**
     * A null listener is ignored, so any listener set earlier stays attached.
     */
    public void setTermsOfUseOnClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            tv_terms_of_use_str.setOnClickListener(onClickListener);
        }
    }

    /**
     * Skipped when findViewById found no such view in the layout.
     */
    public void setExpiredNubscriptionText(String text) {
        if (tv_expired_nubscription != null) {
            tv_expired_nubscription.setText(text);
        }
    }

    public void setTryDaysFreeText(String text) {
        if (tv_try_days_free_str != null) {
            tv_try_days_free_str.setText(text);
        }
    }

    public void setYearPayPriceText(String text) {

        if (tv_ll_year_pay_p != null) {
            tv_ll_year_pay_p.setText(text);
        }

    }

    /**
     * Skipped when findViewById found no such view in the layout.
     */
    public void setDyDocsText(String text) {
        if (tv_dydocs != null) {
            tv_dydocs.setText(text);
        }
    }

    /**
     * true shows the view; false removes it from layout with GONE rather than leaving an empty
     * gap.
     */
    public void setVisibilityDyDocs(boolean isVisibility) {
        if (tv_dydocs != null) {
            if (isVisibility) {
                tv_dydocs.setVisibility(View.VISIBLE);
            } else {
                tv_dydocs.setVisibility(View.GONE);
            }
        }
    }

    public void setMonthPayPriceText(String text) {
        if (tv_ll_month_pay_p != null) {
            tv_ll_month_pay_p.setText(text);
        }
    }

    /**
     * A null listener is ignored, so any listener set earlier stays attached.
     */
    public void setMonth_PyClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            ll_month_pay.setOnClickListener(onClickListener);
        }
    }

    /**
     * A null listener is ignored, so any listener set earlier stays attached.
     */
    public void setYear_PyClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            ll_year_pay.setOnClickListener(onClickListener);
        }
    }

    private void initView() {
        // The layout is inflated without a parent, so the root's own layout params are dropped;
        // the window is sized to fill the screen further down.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_app_pro_dailog2, null);

        ll_month_pay = layout.findViewById(R.id.ll_month_pay);
        ll_year_pay = layout.findViewById(R.id.ll_year_pay);

        tv_ll_month_pay_p = layout.findViewById(R.id.tv_ll_month_pay_p);
        tv_ll_year_pay_p = layout.findViewById(R.id.tv_ll_year_pay_p);

        tv_see_privacy_policy = layout.findViewById(R.id.tv_see_privacy_policy);
        tv_terms_of_use_str = layout.findViewById(R.id.tv_terms_of_use_str);

        tv_dydocs = layout.findViewById(R.id.tv_dydocs);

        tv_try_days_free_str = layout.findViewById(R.id.tv_try_days_free_str);
        iv_shut_own = layout.findViewById(R.id.iv_shut_own);

        tv_expired_nubscription = layout.findViewById(R.id.tv_expired_nubscription);
        grid_view_pay_goods = layout.findViewById(R.id.grid_view_pay_goods);
        ll_loading_data = layout.findViewById(R.id.ll_loading_data);
        ll_no = layout.findViewById(R.id.ll_no);

        ll_free_trial = layout.findViewById(R.id.ll_free_trial);
        tv_free_trial_title = layout.findViewById(R.id.tv_free_trial_title);
        iv_free_trial_but = layout.findViewById(R.id.iv_free_trial_but);

        ll_discount = layout.findViewById(R.id.ll_discount);
        tv_discount_countdown_s = layout.findViewById(R.id.tv_discount_countdown_s);
        tv_discount_countdown_m = layout.findViewById(R.id.tv_discount_countdown_m);
        tv_discount_countdown_h = layout.findViewById(R.id.tv_discount_countdown_h);

        setContentView(layout);
        // Both back presses and outside taps leave the dialog open; closing depends on the
        // listener given to setShutDwnOnClickListener or on a direct dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

    }

    /**
     * Recomputes every derived row field, and the order of the steps matters. Unit prices and
     * discount rates come first, because the trial-off default selection uses the discount rate.
     * Base rows are then linked to trial rows, because updateTryUse hides linked base rows.
     * Visibility is reset, which clears all selections, before a default row is picked. Finally
     * the list is sorted and redrawn.
     */
    private void updateGooglePayGoodsAB() {

        LogTool.d("updateGooglePayGoodsAB 更新数据");

        try {
            if (ValueUtils.isListNotEmpty(googlePayGoodsListItemList)) {
                // The shortest billing period present becomes the common unit that every row's
                // price is converted to.
                String unitPriceType = getUnitPriceType(googlePayGoodsListItemList);
                getUnitPrice(unitPriceType, googlePayGoodsListItemList);
            }
        } catch (Throwable e) {

        }

        try {
            // Must run before updateTryUse, which reads the associatedOfferTag set here.
            updateDataByAdSloganType(googlePayGoodsListItemList);
        } catch (Throwable e) {

        }

        try {
            updateTryUse(googlePayGoodsListItemList);
        } catch (Throwable t) {

        }

        try {
            // Must follow updateTryUse, which clears every row's selected flag and decides which
            // rows are shown.
            defaultSelectPrice(googlePayGoodsListItemList);
        } catch (Throwable t) {

        }

        // The listener reads the googlePayGoods field rather than its argument; it only logs.
        payGoodsListAdapter.setPayGoodsListAdapterListener(new PayGoodsListAdapter.PayGoodsListAdapterListener() {
            @Override
            public void selectGoods(int pos, GooglePayGoodsListItem googlePayGoodsListItem) {
                String payGoods = "";
                if (ValueUtils.isNotEmpty(googlePayGoodsListItem)) {
                    payGoods = googlePayGoods.getPayGoods();
                    LogTool.d("isShowNoPaymentNow " + googlePayGoods.isShowNoPaymentNow());
                    LogTool.d("payGoods " + payGoods);
                }

                try {
                    ValueUtils.isStrNotEmpty(payGoods);
                } catch (Throwable e) {
                }

            }
        });

        try {
            updatePayGoodsListAdapter(googlePayGoodsListItemList);
        } catch (Throwable e) {

        }

    }

    //根据优惠标签默认选中
    private void defaultSelectPrice(List<GooglePayGoodsListItem> googlePayGoodsListItemList) throws Throwable {
        // Scans the rows in their current order, before this rebuild's sort. With trial on, it
        // picks the first shown row that has discount tags. With trial off, it picks the first
        // shown row with a discount rate above zero, i.e. cheaper per unit than the most expensive
        // row. If nothing qualifies, no row is selected and googlePayGoods keeps its previous
        // value.
        if (ValueUtils.isListNotEmpty(googlePayGoodsListItemList)) {

            for (GooglePayGoodsListItem googlePayGoodsListItem : googlePayGoodsListItemList) {

                if (isStartTrial) {
                    LogTool.d("defaultSelectPrice ");
                    if (googlePayGoodsListItem.isShow()) {

                        if (ValueUtils.isListNotEmpty(googlePayGoodsListItem.getDiscountTag())) {
                            LogTool.d("defaultSelectPriceByIsStartTrial 是试用报价，默认选中");
                            setDefaultSelectPrice(googlePayGoodsListItem);
                            break;
                        } else if (googlePayGoodsListItem.getDiscount() > 0 && ValueUtils.isListNotEmpty(googlePayGoodsListItem.getDiscountTag())) {
                            LogTool.d("defaultSelectPriceByIsStartTrial 折扣率>0,并且是试用报价，默认选中");
                            setDefaultSelectPrice(googlePayGoodsListItem);
                            break;
                        }

                    }
                } else {
                    if (googlePayGoodsListItem.isShow()) {
                        if (googlePayGoodsListItem.getDiscount() > 0) {
                            setDefaultSelectPrice(googlePayGoodsListItem);
                            break;
                        }
                    }
                }

            }
        }

    }

    private void setDefaultSelectPrice(GooglePayGoodsListItem googlePayGoodsListItem) {
        // The row becomes the purchase target that launchBillingFlow uses when a row is tapped.
        googlePayGoods = googlePayGoodsListItem;
        googlePayGoods.setSelected(true);

        try {
            String payGoods = googlePayGoods.getPayGoods();
            googlePayGoods.isShowNoPaymentNow();
            ValueUtils.isStrNotEmpty(payGoods);
        } catch (Throwable e) {

        }

        LogTool.d("defaultSelectPrice 选中" + googlePayGoodsListItem.getOfferTag().toString());
    }

    /**
     * Every row is deselected. With trial on, all rows are shown except base rows linked to a
     * trial row. With trial off, only base rows (no discount tags) are shown. Example: rows
     * base-yearly linked to trial-yearly, trial-yearly and base-monthly show trial-yearly and
     * base-monthly with trial on, and base-yearly and base-monthly with trial off.
     */
    private void updateTryUse(List<GooglePayGoodsListItem> googlePayGoodsListItemList) throws Throwable {

        for (GooglePayGoodsListItem googlePayGoodsListItem : googlePayGoodsListItemList) {
            LogTool.d("updateTryUse getOfferTag " + googlePayGoodsListItem.getOfferTag());
            LogTool.d("updateTryUse getDiscountTag " + googlePayGoodsListItem.getDiscountTag());
            LogTool.d("updateTryUse getAssociatedOfferTag " + googlePayGoodsListItem.getAssociatedOfferTag());

            googlePayGoodsListItem.setSelected(false);

            if (isStartTrial) {
                googlePayGoodsListItem.setShow(true);
                //已关联优惠报价的基础报价
                if (ValueUtils.isListNotEmpty(googlePayGoodsListItem.getAssociatedOfferTag())) {
                    googlePayGoodsListItem.setShow(false);
                }
            } else {
                //优惠报价
                if (ValueUtils.isListNotEmpty(googlePayGoodsListItem.getDiscountTag())) {
                    googlePayGoodsListItem.setShow(false);
                } else {
                    //基础报价
                    googlePayGoodsListItem.setShow(true);
                }
            }

        }

    }

    /**
     * Collects the rows that have discount tags, i.e. the trial rows, and links each one to its
     * base rows. It does not read adSloganType.
     */
    private void updateDataByAdSloganType(List<GooglePayGoodsListItem> googlePayGoodsListItemList) throws Throwable {
        List<GooglePayGoodsListItem> googlePayGoodsListItems = null;
        if (ValueUtils.isListNotEmpty(googlePayGoodsListItemList)) {
            googlePayGoodsListItems = new ArrayList<>();
            try {
                for (GooglePayGoodsListItem googlePayGoodsListItem : googlePayGoodsListItemList) {
                    if (ValueUtils.isNotEmpty(googlePayGoodsListItem)) {
                        if (ValueUtils.isListNotEmpty(googlePayGoodsListItem.getDiscountTag())) {
                            googlePayGoodsListItems.add(googlePayGoodsListItem);
                        }

                    }

                }
            } catch (Throwable t) {

            }

        }

        if (ValueUtils.isListNotEmpty(googlePayGoodsListItems)) {
            LogTool.d("找出优惠高价的基础价格 " + googlePayGoodsListItems.size());

            try {
                for (GooglePayGoodsListItem googlePayGoodsListItem : googlePayGoodsListItems) {
                    if (ValueUtils.isNotEmpty(googlePayGoodsListItem)) {
                        updateDataByOffer(googlePayGoodsListItem);
                    }
                }
            } catch (Throwable e) {

            }
        }

    }

    /**
     * Base rows whose offer tags equal this trial row's offer tags receive its discount tags as
     * associatedOfferTag. Product ids are not compared. Example: a trial row with offer tags
     * [yearly] and discount tags [trial] links every base row whose offer tags are [yearly].
     */
    private void updateDataByOffer(GooglePayGoodsListItem googlePayGoodsListItem) {
        LogTool.d("updateDataByOffer " + googlePayGoodsListItem.getDiscountTag().toString());

        for (GooglePayGoodsListItem item : googlePayGoodsListItemList) {
            if (equalList(googlePayGoodsListItem.getOfferTag(), item.getOfferTag())) {
                if (ValueUtils.isListEmpty(item.getDiscountTag()) && ValueUtils.isListNotEmpty(googlePayGoodsListItem.getDiscountTag())) {
                    item.setAssociatedOfferTag(googlePayGoodsListItem.getDiscountTag());
                    LogTool.d("updateDataByOffer 基础报价关联对应的优惠报价  " + item.getOfferTag().toString());
                }
            }
        }
    }

    /**
     * Converts each row's price to the common period and stores it with that period, then derives
     * the discount rates from the highest value. A monthly price stays unchanged when the unit is
     * P1Y, and a weekly price is never converted.
     */
    private void getUnitPrice(String unitPriceType, List<GooglePayGoodsListItem> googlePayGoodsListItems) throws Throwable {

        List<Double> unitPrices = new ArrayList<>();
        double unitPrice = 0;
        double tempPrice = 0;
        for (GooglePayGoodsListItem googlePayGoodsListItem : googlePayGoodsListItems) {
            if (ValueUtils.isNotEmpty(googlePayGoodsListItem)) {
                long priceAmountMicros = googlePayGoodsListItem.getPriceAmountMicros();
                String billingPeriod = googlePayGoodsListItem.getBillingPeriod();
                // Micros are millionths of the currency unit, e.g. 29990000 becomes 29.99.
                double priceAmount = priceAmountMicros / 1000000.0;
                if (googlePayGoodsListItem.getBillingPeriod().equals("P1Y")) {
                    if (unitPriceType.equals("P1Y")) {
                        tempPrice = priceAmount;
                        unitPrice = tempPrice;
                    } else if (unitPriceType.equals("P1M")) {
                        // Example with unit P1W: a yearly 29.99 becomes 29.99 / 52 ≈ 0.577, a
                        // monthly 9.99 becomes 9.99 / 4 ≈ 2.498, and a weekly 2.99 stays 2.99.
                        tempPrice = priceAmount / 12;
                        unitPrice = tempPrice;
                    } else if (unitPriceType.equals("P1W")) {
                        tempPrice = priceAmount / 52;
                        unitPrice = tempPrice;
                    }
                } else if (googlePayGoodsListItem.getBillingPeriod().equals("P1M")) {
                    if (unitPriceType.equals("P1Y")) {
                        tempPrice = priceAmount;
                        unitPrice = tempPrice;
                    } else if (unitPriceType.equals("P1M")) {
                        tempPrice = priceAmount;
                        unitPrice = tempPrice;
                    } else if (unitPriceType.equals("P1W")) {
                        tempPrice = priceAmount / 4;
                        unitPrice = tempPrice;
                    }
                } else if (googlePayGoodsListItem.getBillingPeriod().equals("P1W")) {
                    tempPrice = priceAmount;
                    unitPrice = tempPrice;
                }

                googlePayGoodsListItem.setUnitPrice(unitPrice);
                googlePayGoodsListItem.setUnitPriceType(unitPriceType);
                unitPrices.add(unitPrice);
            }

        }

        try {
            double maxUnitPrice = getMaxUnitPrice(unitPrices);
            getDiscountRate(maxUnitPrice);
        } catch (Throwable e) {
        }

    }

    /**
     * Collections.max on the boxed Double values, converted back through toString. An empty list
     * throws NoSuchElementException, which is caught, giving 0.
     */
    private double getMaxUnitPrice(List unitPrices) {
        // 取最高单价，供计算打折率：打折率=（最高单价-单价）/最高单价
        double maxUnitPrice = 0;
        try {

            //查找最大数
             maxUnitPriceValue = (Comparable) Collections.max(unitPrices);
             if (ValueUtils.isNotEmpty(maxUnitPriceValue)){
                 maxUnitPrice = Double.valueOf(maxUnitPriceValue.toString());
             }

            LogTool.d("getUnitPrice maxUnitPrice " + maxUnitPrice);
        } catch (Throwable t) {

        }

        return maxUnitPrice;
    }

    /**
     * Rate = (max unit price - row unit price) / max unit price, so the most expensive row gets 0.
     * Continuing the P1W example with max 2.99: the yearly row gets (2.99 - 0.577) / 2.99 ≈ 0.807
     * and the monthly row ≈ 0.165. A max of 0 leaves the rates unchanged and avoids division by
     * zero.
     */
    private void getDiscountRate(double maxUnitPrice) throws Throwable {
        if (maxUnitPrice > 0) {
            double priceDifference = 0;
            // Iterates the field list, which is the same object updateGooglePayGoodsAB passed to
            // getUnitPrice.
            for (GooglePayGoodsListItem googlePayGoodsListItem : googlePayGoodsListItemList) {
                if (ValueUtils.isNotEmpty(googlePayGoodsListItem)) {
                    priceDifference = maxUnitPrice - googlePayGoodsListItem.getUnitPrice();
                    LogTool.d("tempPrice " + priceDifference);
                    double discountRate = priceDifference / maxUnitPrice;
                    LogTool.d("tempNum " + discountRate);
                    googlePayGoodsListItem.setDiscount(discountRate);
                }
            }
        }
    }

    private String getUnitPriceType(List<GooglePayGoodsListItem> googlePayGoodsListItems) {
        // P1W is the default and wins at once. Otherwise the last P1M or P1Y row seen sets the
        // unit, so [P1Y, P1M] gives P1M but [P1M, P1Y] gives P1Y. A list with none of the three
        // periods keeps P1W.
        String unitPriceType = "P1W";

        try {
            for (GooglePayGoodsListItem googlePayGoodsListItem : googlePayGoodsListItems) {

                if (ValueUtils.isNotEmpty(googlePayGoodsListItem)) {
                    if (googlePayGoodsListItem.getBillingPeriod().equals("P1W")) {
                        unitPriceType = googlePayGoodsListItem.getBillingPeriod();
                        break;
                    } else if (googlePayGoodsListItem.getBillingPeriod().equals("P1M")) {
                        unitPriceType = googlePayGoodsListItem.getBillingPeriod();
                    } else if (googlePayGoodsListItem.getBillingPeriod().equals("P1Y")) {
                        unitPriceType = googlePayGoodsListItem.getBillingPeriod();
                    }
                }

            }
        } catch (Throwable t) {

        }

        LogTool.d("获取单价类型 " + unitPriceType);
        return unitPriceType;
    }

    /**
     * 显示loading
     */
    public void showLoading() {
        // The back-key listener is set on every call; because it returns true for BACK, the user
        // cannot dismiss the loading dialog, which closes only through hideLoading.
        try {
            if (loadingDialog == null) {
                loadingDialog = new MyLoadingDialog(mContext);
            }
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        //不执行父类点击事件
                        return true;
                    }
                    //继续执行父类其他点击事件
                    return false;
                }
            });
            loadingDialog.show();
        } catch (Throwable e) {
            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
        }

    }

    /**
     * 隐藏loading
     */
    public void hideLoading() {
        try {
            // Dismisses only a showing dialog, so calling it when nothing is loading does nothing.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Throwable e) {
            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
        }

    }

    /**
     * The Handler is created without a Looper argument, so it uses the looper of the thread that
     * builds the dialog. Billing callbacks reach the views through these codes. All handling lives
     * in dispatchMessage, keyed by what, and any exception is swallowed.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        try {
                            // Full rebuild of the derived row fields and the adapter.
                            updateGooglePayGoodsAB();
                        } catch (Throwable t) {

                        }

                        break;
                    case 2:
                        // Trial offers exist but trial mode was not forced on, so the user may
                        // toggle it.
                        ll_free_trial.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        // Trial mode was forced on by adSloganType, so the toggle row is hidden.
                        ll_free_trial.setVisibility(View.GONE);
                        break;
                    case 4:
                        // Blocking loading dialog, used while a tap has no row to buy and the
                        // products are being queried again.
                        showLoading();

                        break;
                    case 5:
                        hideLoading();

                        break;
                    case 6:
                        // Placeholder while products are queried; message 7 or 10 replaces it.
                        ll_loading_data.setVisibility(View.VISIBLE);
                        ll_no.setVisibility(View.GONE);
                        break;
                    case 7:
                        // Rows are ready, so the list replaces both the placeholder and the retry
                        // view.
                        grid_view_pay_goods.setVisibility(View.VISIBLE);
                        ll_loading_data.setVisibility(View.GONE);
                        ll_no.setVisibility(View.GONE);
                        break;
                    case 8:
                        // Sent only after the acknowledgement retry budget is used up; the event
                        // carries fromCode and the purchase token.
                        String purchaseToken = (String) msg.obj;
                        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_UPDATE_VIP_INFO)
                                .post(new UpdateVipInfoEvent(fromCode, purchaseToken));
                        break;
                    case 9:
                        try {
                            // Reloads the config entry and rebuilds the rows from the existing
                            // list, without querying the store.
                            updateGooglePayData();
                            updateGooglePayGoodsAB();
                        } catch (Throwable t) {

                        }

                        break;
                    case 10:

                        // Failure state: the retry view replaces the list and the placeholder.
                        ll_no.setVisibility(View.VISIBLE);
                        grid_view_pay_goods.setVisibility(View.GONE);
                        ll_loading_data.setVisibility(View.GONE);

                        break;
                    case 12:
                        // Builds the rows for one configured offer from the cache, one second
                        // after this message; offers whose product is not cached are skipped.
                        SubscriptionOfferDetails offerDetails = (SubscriptionOfferDetails) msg.obj;
                        if (ValueUtils.isNotEmpty(offerDetails)) {
                            LogTool.d("获取商品信息 " + offerDetails.getProductId());
                            List<ProductDetails> skuDetailsList = null ;
                            String finalProductId = offerDetails.getProductId();
                            try {
                                skuDetailsList = MyApplication.getApplication().getProductDetailsList(finalProductId);
                            }catch (Throwable ignore){}

                            List<ProductDetails> finalSkuDetailsList = skuDetailsList;
                            if (ValueUtils.isListNotEmpty(finalSkuDetailsList)) {
                                //生成
                                List<String> finalBasicTags = offerDetails.getBasicTags();
                                List<String> finalDiscountTags = offerDetails.getDiscountTags();
                                // The delay runs on a new Handler bound to the current thread's
                                // looper, here the same looper as mHandler.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            LogTool.d("updateQueryPaySkuGoodsList 更新商品数据" + finalProductId);
                                            updateProductDetailsList(finalSkuDetailsList, finalProductId, finalBasicTags, finalDiscountTags, offerDetails);
                                        } catch (Throwable e) {

                                        }
                                    }
                                }, 1000);
                            }
                        }


                        break;
                    default:
                        break;
                }
            } catch (Throwable t) {

            }

        }
    };


}
