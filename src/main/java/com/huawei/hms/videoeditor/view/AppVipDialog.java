/*
 * Shows a full-screen, non-cancelable subscription screen. It turns remotely configured offers
 * into priced, selectable items and drives Google Play Billing purchases and acknowledgements.
 * Construction inflates the views, wires the click handlers, then loads the config picked by
 * googlePayPageShowNum. With a ready billing client it checks existing subscriptions and resolves
 * each product either from the application's ProductDetails store or through an async store query.
 * Resolved offers flow through updateProductDetailsList into googlePayGoodsListItemList, and
 * updateGooglePayGoodsAB then derives unit prices, discounts, trial visibility and the default
 * selection before the adapter redraws. Billing callbacks post what-codes to mHandler, which does
 * the view, loading and event-bus work.
 */
package com.huawei.hms.videoeditor.view;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
 * State is shared through instance fields by the click listeners, the billing callbacks and
 * mHandler. googlePayGoodsListItemList is the list object handed to the adapter in
 * updatePayGoodsListAdapter, so sorting, clearing or removing from it changes what the adapter is
 * given on the next refresh.
 */
public class AppVipDialog extends Dialog {
    /**
     * Kept as an Activity rather than a plain Context because BillingClient.launchBillingFlow
     * needs an Activity. The same reference supplies resources, toasts and the loading dialog.
     */
    Activity mContext = null;
    /**
     * Holds one item per accepted store offer. updateProductDetailsList removes any entry with the
     * same product id, offer tags and discount tags before it appends, so re-processing a product
     * replaces its items instead of doubling them.
     */
    private List<GooglePayGoodsListItem> googlePayGoodsListItemList = new ArrayList<>();
    /**
     * The current selection, set by a list click or by defaultSelectPrice. launchBillingFlow and
     * the acknowledge analytics read it. When it is null, a click re-runs the product query
     * instead of buying.
     */
    private GooglePayGoodsListItem googlePayGoods;
    private PayGoodsListAdapter payGoodsListAdapter;
    private PaySkuListInfo paySkuListInfo;
    /**
     * Matched against SkuListData.getSkuList() in getSkuListData. With the value 1, the first
     * config entry whose getSkuList() returns 1 becomes mSkuListData.
     */
    private int googlePayPageShowNum = 1;
    /**
     * The page config that lists the SubscriptionOfferDetails to resolve. When no config entry
     * matches it stays null, and queryPaySkuGoodsList and updateQueryPaySkuGoodsList then do
     * nothing.
     */
    private SkuListData mSkuListData;
    private LinearLayout ll_month_pay;
    private LinearLayout ll_year_pay;

    private TextView tv_ll_month_pay_p;
    private TextView tv_ll_year_pay_p;

    private TextView tv_see_privacy_policy;
    private TextView tv_terms_of_use_str;

    private TextView tv_dydocs;
    private TextView tv_try_days_free_str;
    private ImageView iv_shut_own;
    private TextView tv_expired_nubscription;
    private ListViewInScrollView grid_view_pay_goods;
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
     * Appended to the acknowledge-success event name and passed into UpdateVipInfoEvent. No method
     * in this class assigns it, so the event name reads "pay_page_cart_g02_success_-1".
     */
    private int fromCode = -1;

    /**
     * The order of the three calls matters. initView must bind the views before initEvent attaches
     * listeners to them, and initEvent must create payGoodsListAdapter before initData can trigger
     * updatePayGoodsListAdapter. mHandler and the fields declared further down are already
     * initialised here, because Java runs field initialisers before the constructor body.
     */
    public AppVipDialog(Activity context) {
        super(context, R.style.UpdateDialog);
        mContext = context;
        this.initView();
        this.initEvent();
        this.initData();
    }

    private void initEvent() {
        // The adapter starts with the still-empty field list. Later refreshes pass the same list
        // through setmDatas after sorting it.
        payGoodsListAdapter = new PayGoodsListAdapter(mContext, googlePayGoodsListItemList, R.layout.layout_pay_goods_list_item);
        grid_view_pay_goods.setAdapter(payGoodsListAdapter);
        grid_view_pay_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click first clears every item's selected flag, then marks only the clicked
                // item. This keeps at most one item flagged as selected.
                try {
                    List<GooglePayGoodsListItem> data = payGoodsListAdapter.getmDatas();
                    if (ValueUtils.isListNotEmpty(data)) {
                        for (GooglePayGoodsListItem googlePayGoodsListItem : data) {
                            if (ValueUtils.isNotEmpty(googlePayGoodsListItem)) {
                                googlePayGoodsListItem.setSelected(false);
                            }
                        }
                        // position indexes the adapter's current data. updatePayGoodsListAdapter
                        // sorts afterwards, but googlePayGoods keeps the item reference, so the
                        // selection survives the reorder.
                        googlePayGoods = data.get(position);
                        if (ValueUtils.isNotEmpty(googlePayGoods)) {
                            googlePayGoods.setSelected(true);
                        }
                        // The same listener is installed by updateGooglePayGoodsAB. It only reads
                        // and logs the payGoods value of the current selection.
                        payGoodsListAdapter.setPayGoodsListAdapterListener(new PayGoodsListAdapter.PayGoodsListAdapterListener() {
                            @Override
                            public void selectGoods(int position, GooglePayGoodsListItem googlePayGoodsListItem) {
                                String payGoods = "";
                                if (ValueUtils.isNotEmpty(googlePayGoodsListItem)) {
                                    payGoods = googlePayGoods.getPayGoods();
                                    LogTool.d("isShowNoPaymentNow " + googlePayGoods.isShowNoPaymentNow());
                                    LogTool.d("payGoods " + payGoods);
                                }
                                try {
                                    ValueUtils.isStrNotEmpty(payGoods);
                                } catch (Throwable throwable) {
                                }
                            }
                        });
                        updatePayGoodsListAdapter(data);
                    }

                } catch (Throwable throwable) {
                }
                // This runs even if the selection block above threw. reHandlePurchaseNum is reset
                // to 1 so each new purchase attempt gets one acknowledge retry in handlePurchase.
                // With nothing selected, message 4 shows the loading dialog and the product query
                // runs again.
                try {
                    if (ValueUtils.isNotEmpty(googlePayGoods)) {
                        reHandlePurchaseNum = 1;
                        launchBillingFlow(googlePayGoods);
                    } else {
                        try {
                            mHandler.sendEmptyMessage(4);
                        } catch (Throwable throwable) {
                        }
                        queryPaySkuGoodsList();
                    }
                } catch (Throwable throwable) {
                }
            }
        });
        // The retry panel re-checks subscriptions, logs a retry event, empties the list and
        // redraws the empty adapter before querying again. Clearing first matters because
        // updateProductDetailsList only appends, so stale items would otherwise sit beside the new
        // ones.
        ll_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    checkUserSubStatus(false);
                } catch (Throwable throwable) {
                }
                try {
                    MyApplication.getApplication().updateFirebaseEvent(
                            "pay_service_c_error_retry",
                            "pay_service_c_error_retry",
                            "GP订阅-服务链接失败-点击重试",
                            AppVipDialog.class.getName(), 3, "GP订阅-服务链接失败-点击重试");
                } catch (Throwable throwable) {
                }
                try {
                    googlePayGoodsListItemList.clear();
                    try {
                        updatePayGoodsListAdapter(googlePayGoodsListItemList);
                    } catch (Throwable throwable) {
                    }
                    // Message 6 shows the loading panel and hides this retry panel while the async
                    // queries run. Message 7 or 10 later replaces it.
                    mHandler.sendEmptyMessage(6);
                    queryPaySkuGoodsList();
                } catch (Throwable throwable) {
                }
            }
        });
        // The trial toggle flips isStartTrial, swaps the label and icon, then re-runs
        // updateGooglePayGoodsAB. That method's updateTryUse and defaultSelectPrice read
        // isStartTrial to decide which items show and which one is preselected.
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
                    } catch (Throwable throwable) {
                    }
                    updateGooglePayGoodsAB();
                } catch (Throwable throwable) {
                }
            }
        });
    }

    private void initData() {
        // Read once at construction. The reload behind message 9 reuses this same object, so a
        // newer config only takes effect if this reference sees the change.
        paySkuListInfo = MyApplication.getApplication().getPaySkuListInfo();

        try {
            updateGooglePayData();
        } catch (Throwable throwable) {
        }

        // Unlike most catches in this class, a failure here is logged with its full detail instead
        // of being swallowed.
        try {
            initGooglePay();
        } catch (Throwable throwable) {
            LogTool.e("initGooglePay error " + ExceptionTool.getExceptionDetail(throwable));
        }

    }

    /**
     * The flag picks between the enabled label with the selected icon and the not-yet-enabled
     * label with the unselected icon. The method does not change isStartTrial itself.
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
     * You've already received the user's choice of product. Now make the actual purchase
     */
    public void launchBillingFlow(GooglePayGoodsListItem googlePayGoodsListItem) {
        // The generic add-to-cart event is always logged. A second event keyed by product type is
        // logged only when getAddCardKey recognises the item's billing period.
        MyApplication.getApplication().updateFirebaseEvent("pay_page_g",
                "pay_page_g",
                " GP订阅-添加购物车 ",
                AppVipDialog.class.getName(), 1, " GP订阅-添加购物车");
        // For a yearly item without discount tags, getAddCardKey returns "1" and the event key
        // becomes "pay_page_g01". That key is also stored on the item through setKey.
        String addCartKey = getAddCardKey(googlePayGoodsListItem);
        String addCartEventKey = "pay_page_g" + 0 + addCartKey;
        String addCartKeyName = getAddCardKeyName(googlePayGoodsListItem);
        if (ValueUtils.isStrNotEmpty(addCartKey)) {
            MyApplication.getApplication().updateFirebaseEvent(
                    addCartEventKey,
                    addCartEventKey,
                    " GP订阅-添加购物车- " + addCartKeyName,
                    AppVipDialog.class.getName(), 1, " GP订阅-添加购物车" + addCartKeyName);
            googlePayGoodsListItem.setKey(addCartEventKey);
        }
        // The offer token picked in updateProductDetailsList identifies which base plan or offer
        // of this subscription product is bought. Play Billing requires a token for subscription
        // products.
        ProductDetails productDetails = googlePayGoodsListItem.getProductDetails();
        String offerToken = googlePayGoodsListItem.getSelectedOfferToken();
        LogTool.e("----launchBillingFlow---" + productDetails.toString());
        LogTool.e("----selectedOfferToken---" + offerToken);

        // The flow carries exactly one product, so a purchase always covers a single subscription
        // offer.
        ImmutableList productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(offerToken)
                                .build()
                );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // Launch the billing flow
        BillingResult billingResult = GooglePayManger.getInstance().getBillingClient().launchBillingFlow(mContext, billingFlowParams);
        // The returned result only reports whether the purchase sheet could be launched. OK means
        // the sheet was shown, not that the user paid; the outcome arrives through the
        // BillingClient's purchases-updated listener, and acknowledgement goes through
        // checkUserSubStatus and handlePurchase.
        if (ValueUtils.isNotEmpty(billingResult)) {
            LogTool.e("launchBillingFlow responseCode :" + billingResult.getResponseCode());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                LogTool.e("toString:" + billingResult.toString());
                MyApplication.getApplication().updateFirebaseEvent("pay_page_cart",
                        "pay_page_cart",
                        " GP订阅-购物车 ",
                        AppVipDialog.class.getName(), 1, " GP订阅-购物车");
                if (ValueUtils.isStrNotEmpty(addCartKey)) {
                    // For a discounted yearly item (key "4") the cart event key becomes
                    // "pay_page_cart_f04".
                    String cartEventKey = "pay_page_cart_f0" + addCartKey;
                    String googleCode = billingResult.getResponseCode() + billingResult.getDebugMessage();
                    MyApplication.getApplication().updateFirebaseEvent(
                            cartEventKey,
                            cartEventKey,
                            "GP订阅-购物车 ",
                            AppVipDialog.class.getName(), 1, "GP订阅-购物车");
                    if (addCartKey.equals("1")) {
                    } else if (addCartKey.equals("2")) {
                    } else if (addCartKey.equals("3")) {
                    } else if (addCartKey.equals("4")) {
                    } else if (addCartKey.equals("5")) {
                    } else if (addCartKey.equals("6")) {
                    }
                }
            } else {
                LogTool.e("getDebugMessage:" + billingResult.getDebugMessage());
            }
        }
    }

    /**
     * Builds the human-readable label that goes with getAddCardKey. It uses the same six cases and
     * returns an empty string when the billing period is none of P1Y, P1M or P1W.
     */
    public String getAddCardKeyName(GooglePayGoodsListItem googlePayGoodsListItem) {
        String addCartKey = "";
        List<String> oldDiscountTagList = googlePayGoodsListItem.getDiscountTag();
        String billingPeriod = googlePayGoodsListItem.getBillingPeriod();
        // billingPeriod must be non-null: it comes from the last pricing phase set in
        // updateProductDetailsList. A non-empty discount tag list marks the trial variant of each
        // period.
        if (billingPeriod.equals("P1Y") && ValueUtils.isListEmpty(oldDiscountTagList)) {
            addCartKey = "添加-tracker-年";
        } else if (billingPeriod.equals("P1M") && ValueUtils.isListEmpty(oldDiscountTagList)) {
            addCartKey = "添加-tracker-月";
        } else if (billingPeriod.equals("P1W") && ValueUtils.isListEmpty(oldDiscountTagList)) {
            addCartKey = "添加-tracker-周";
        } else if (billingPeriod.equals("P1Y") && ValueUtils.isListNotEmpty(oldDiscountTagList)) {
            addCartKey = "添加-tracker-年-试用";
        } else if (billingPeriod.equals("P1M") && ValueUtils.isListNotEmpty(oldDiscountTagList)) {
            addCartKey = "添加-tracker-月-试用";
        } else if (billingPeriod.equals("P1W") && ValueUtils.isListNotEmpty(oldDiscountTagList)) {
            addCartKey = "添加-tracker-周-试用";
        }
        LogTool.d("getAddCardKeyName " + addCartKey);
        return addCartKey;
    }

    /**
     * Maps period and discount presence to "1" to "6": yearly, monthly and weekly plain are 1 to
     * 3, and the same periods with discount tags are 4 to 6. Any other period, such as "P3M",
     * leaves the key null, and launchBillingFlow then skips its per-product events.
     */
    public String getAddCardKey(GooglePayGoodsListItem googlePayGoodsListItem) {
        String addCartKey = null;
        List<String> oldDiscountTagList = googlePayGoodsListItem.getDiscountTag();
        String billingPeriod = googlePayGoodsListItem.getBillingPeriod();
        if (billingPeriod.equals("P1Y") && ValueUtils.isListEmpty(oldDiscountTagList)) {
            addCartKey = "1";
        } else if (billingPeriod.equals("P1M") && ValueUtils.isListEmpty(oldDiscountTagList)) {
            addCartKey = "2";
        } else if (billingPeriod.equals("P1W") && ValueUtils.isListEmpty(oldDiscountTagList)) {
            addCartKey = "3";
        } else if (billingPeriod.equals("P1Y") && ValueUtils.isListNotEmpty(oldDiscountTagList)) {
            addCartKey = "4";
        } else if (billingPeriod.equals("P1M") && ValueUtils.isListNotEmpty(oldDiscountTagList)) {
            addCartKey = "5";
        } else if (billingPeriod.equals("P1W") && ValueUtils.isListNotEmpty(oldDiscountTagList)) {
            addCartKey = "6";
        }
        LogTool.d("getAddCardKey " + addCartKey);
        return addCartKey;
    }

    /**
     * GooglePay
     */
    public void initGooglePay() throws Throwable {
        // On the ready path the steps run in a fixed order: check existing subscriptions, clear
        // the application's ProductDetails map, empty and redraw the list, show the loading panel,
        // then start resolving products. Each step has its own catch so one failure does not stop
        // the rest.
        BillingClient billingClient = GooglePayManger.getInstance().getBillingClient();
        if (ValueUtils.isNotEmpty(billingClient) && billingClient.isReady()) {
            LogTool.e(" initGooglePay onBillingSetupFinished==ok");
            try {
                checkUserSubStatus(false);
            } catch (Throwable throwable) {
            }
            try {
                // The map is cleared before queryPaySkuGoodsList runs, so the lookups that follow
                // read whatever clearProductDetailsMap leaves behind.
                MyApplication.getApplication().clearProductDetailsMap();
            } catch (Throwable throwable) {
            }
            try {
                googlePayGoodsListItemList.clear();
                try {
                    updatePayGoodsListAdapter(googlePayGoodsListItemList);
                } catch (Throwable throwable) {
                }
                // The loading panel is shown before the query because the store requests complete
                // asynchronously. Message 7 hides it once updateProductDetailsList has produced
                // items.
                mHandler.sendEmptyMessage(6);
                queryPaySkuGoodsList();
            } catch (Throwable throwable) {
            }
        } else {
            LogTool.e("initGooglePay == mBillingClient.isReady()  false");
            String failedMessage = "GP订阅-服务链接失败 " + "ConnectionState " + billingClient.getConnectionState() + " isReady false";
            MyApplication.getApplication().updateFirebaseEvent("CLICK_INDEX_LAYER_PAY_Error", "CLICK_INDEX_LAYER_PAY_Error", "GP订阅-服务链接失败", AppVipDialog.class.getName(), 3, "GP订阅-服务链接失败");
            // When the client is not ready, an error event is logged and the retry panel appears
            // two seconds later through message 10.
            mHandler.sendEmptyMessageDelayed(10, 2000);
        }
    }

    /**
     * Walks the configured offers in order and records each one's config position through
     * setIndex. For each product it uses stored ProductDetails when available and otherwise asks
     * the store. Without config or offers the method returns without any message, so the loading
     * panel stays as it was.
     */
    private void queryPaySkuGoodsList() {
        if (ValueUtils.isNotEmpty(mSkuListData) && ValueUtils.isListNotEmpty(mSkuListData.getSubscriptionOfferDetails())) {
            List<SubscriptionOfferDetails> subscriptionOfferDetails = mSkuListData.getSubscriptionOfferDetails();

            List<ProductDetails> productDetailsLists = null;
            for (int i = 0; i < subscriptionOfferDetails.size(); i++) {
                SubscriptionOfferDetails offerDetails = subscriptionOfferDetails.get(i);
                if (ValueUtils.isNotEmpty(offerDetails)) {
                    LogTool.d("queryPaySkuGoodsList  offerDetails " + offerDetails.getProductId() + " " + offerDetails.getBasicTags().toString() + " " + offerDetails.getDiscountTags().toString());
                    offerDetails.setIndex(i);
                    String productId = offerDetails.getProductId();

                    try {
                        // The variable lives outside the loop, so if this lookup throws, the list
                        // from an earlier product is kept. updateProductDetailsList only accepts
                        // entries whose product id equals productId, so such a list adds nothing
                        // for this product.
                        productDetailsLists = MyApplication.getApplication().getProductDetailsList(productId);
                    } catch (Throwable throwable) {
                    }

                    // A non-empty stored list is used directly and no store request is made. An
                    // empty or null list sends this offer to queryGoodsByProductId.
                    if (ValueUtils.isListNotEmpty(productDetailsLists)) {
                        List<String> baseOfferTagList = offerDetails.getBasicTags();
                        List<String> oldDiscountTagList = offerDetails.getDiscountTags();
                        try {
                            LogTool.d("queryPaySkuGoodsList 丛缓存更新商品数据" + productId);
                            updateProductDetailsList(productDetailsLists, productId, baseOfferTagList, oldDiscountTagList, offerDetails);
                        } catch (Throwable throwable) {
                        }
                    } else {
                        try {
                            LogTool.d("queryPaySkuGoodsList gp拉取数据" + productId);
                            queryGoodsByProductId(offerDetails);
                        } catch (Throwable throwable) {
                        }
                    }

                }
            }

        }
    }

    /**
     * Checks that the billing client is ready before the async query. It throws if
     * getBillingClient returns null, and queryPaySkuGoodsList swallows that.
     */
    public void queryGoodsByProductId(SubscriptionOfferDetails offerDetails) throws Throwable {
        String productId = offerDetails.getProductId();
        List<String> baseOfferTagList = offerDetails.getBasicTags();
        List<String> oldDiscountTagList = offerDetails.getDiscountTags();
        BillingClient billingClient = GooglePayManger.getInstance().getBillingClient();
        if (billingClient.isReady()) {
            MyApplication.getApplication().updateFirebaseEvent("layer_pay_success",
                    "layer_pay_success",
                    "layer_pay_success ",
                    AppVipDialog.class.getName(), 1, "Google pay 服务连接成功");
            LogTool.e("queryGoodsByProductId.productId：" + productId);
            getGoodsByProductId(offerDetails, productId, baseOfferTagList, oldDiscountTagList);
        } else {
            try {
                // If the client is not ready, the loading dialog is hidden and the retry panel is
                // shown, both after two seconds, and an error event is logged.
                mHandler.sendEmptyMessageDelayed(5, 2000);
            } catch (Throwable throwable) {
            }
            mHandler.sendEmptyMessageDelayed(10, 2000);
            LogTool.e(" google_connect_error      ");

            String failedMessage = "GP订阅-服务链接失败 " + "ConnectionState " + GooglePayManger.getInstance().getBillingClient().getConnectionState() + " isReady false";
            MyApplication.getApplication().updateFirebaseEvent("CLICK_INDEX_LAYER_PAY_Error", "CLICK_INDEX_LAYER_PAY_Error", "GP订阅-服务链接失败", AppVipDialog.class.getName(), 3, "GP订阅-服务链接失败");
        }
    }

    /**
     * @param offerDetails
     * @param productId
     * @param baseOfferTagList
     * @param oldDiscountTagList
     */
    private void getGoodsByProductId(SubscriptionOfferDetails offerDetails, String productId, List<String> baseOfferTagList, List<String> oldDiscountTagList) {
        // Requests details for exactly one product, typed as a subscription, so productDetailsList
        // in the callback only concerns this productId.
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(productId)
                                                .setProductType(BillingClient.ProductType.SUBS)
                                                .build()))
                        .build();

        GooglePayManger.getInstance().getBillingClient().queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                // Process the result
                try {
                    // The loading dialog is hidden first, whatever the outcome, so a failed query
                    // never leaves it on screen.
                    mHandler.sendEmptyMessage(5);
                } catch (Throwable throwable) {
                }
                LogTool.e("getGoodsByProductId.getResponseCode：" + billingResult.getResponseCode());

                try {
                    // On success the product is stored in the application and
                    // updateQueryPaySkuGoodsList re-processes every configured offer, not only
                    // this one. With three configured products and three successful responses,
                    // that is nine message-12 passes; deduplication in updateProductDetailsList
                    // keeps one item per product, offer tags and discount tags.
                    if (ValueUtils.isListNotEmpty(productDetailsList) && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        try {
                            MyApplication.getApplication().addProductDetailsList(productId, productDetailsList);
                        } catch (Throwable throwable) {
                        }
                        updateQueryPaySkuGoodsList();
                    } else {
                        // On an empty or failed response, a stored copy of this product is used if
                        // present. Only when none exists are the retry panel and the error event
                        // triggered.
                        List<ProductDetails> productDetailsListCatch = MyApplication.getApplication().getProductDetailsList(productId);
                        if (ValueUtils.isListNotEmpty(productDetailsListCatch)) {
                            LogTool.d("getGoodsByProductId 丛缓存更新商品数据" + productId);
                            updateProductDetailsList(productDetailsListCatch, productId, baseOfferTagList, oldDiscountTagList, offerDetails);
                        } else {
                            try {
                                mHandler.sendEmptyMessageDelayed(5, 2000);
                            } catch (Throwable throwable) {
                            }
                            mHandler.sendEmptyMessageDelayed(10, 2000);
                            LogTool.e(" goods search fail    ");

                            String failedMessage = "GP订阅-服务链接失败 " + "ConnectionState " + GooglePayManger.getInstance().getBillingClient().getConnectionState() + " isReady false";
                            MyApplication.getApplication().updateFirebaseEvent("CLICK_INDEX_LAYER_PAY_Error", "CLICK_INDEX_LAYER_PAY_Error", "GP订阅-服务链接失败", AppVipDialog.class.getName(), 3, "GP订阅-服务链接失败");

                        }
                    }
                } catch (Throwable throwable) {
                }
            }
        });
    }

    /**
     * Posts one message 12 per configured offer, with the offer as msg.obj. The handler then reads
     * the stored ProductDetails and rebuilds the items after a one-second delay. Posting keeps the
     * rebuild on the handler's thread instead of the billing callback.
     */
    private void updateQueryPaySkuGoodsList() {
        try {
            if (ValueUtils.isNotEmpty(mSkuListData) && ValueUtils.isListNotEmpty(mSkuListData.getSubscriptionOfferDetails())) {
                List<SubscriptionOfferDetails> subscriptionOfferDetails = mSkuListData.getSubscriptionOfferDetails();
                for (int i = 0; i < subscriptionOfferDetails.size(); i++) {
                    SubscriptionOfferDetails offerDetails = subscriptionOfferDetails.get(i);
                    if (ValueUtils.isNotEmpty(offerDetails)) {
                        offerDetails.setIndex(i);
                        LogTool.d("queryPaySkuGoodsList  offerDetails " + offerDetails.getProductId() + " " + offerDetails.getBasicTags().toString() + " " + offerDetails.getDiscountTags().toString());
                        try {
                            Message message = new Message();
                            message.obj = offerDetails;
                            message.what = 12;
                            mHandler.sendMessage(message);
                        } catch (Throwable throwable) {
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
        }

    }

    /**
     * @param productDetailsLists
     * @param productId
     * @param baseOfferTagList
     * @param oldDiscountTagList
     * @param offerDetails
     */
    public void updateProductDetailsList(List<ProductDetails> productDetailsLists, String productId, List<String> baseOfferTagList, List<String> oldDiscountTagList, SubscriptionOfferDetails offerDetails) throws Throwable {
        // For every store offer of the matching product, decides whether it corresponds to the
        // configured base tags (a plain item) or to base plus discount tags (a trial item). It
        // builds a GooglePayGoodsListItem with the offer token, price data and tags. It ends by
        // sending messages 1 and 7 so the list is recomputed and shown after each call.
        LogTool.e("updateProductDetailsList.length：" + productDetailsLists.size());
        LogTool.e("updateProductDetailsList productId：" + productId);
        LogTool.e("updateProductDetailsList size：" + productDetailsLists.size());
        for (ProductDetails skuDetails : productDetailsLists) {
            LogTool.e("updateProductDetailsList skuDetails.getProductIdskuDetails.getProductId：" + skuDetails.getProductId());
            // productDetailsLists may hold other products, so only entries whose id equals
            // productId are used.
            if (productId.equals(skuDetails.getProductId())) {
                GooglePayGoodsListItem googlePayGoodsListItem = null;
                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = skuDetails.getSubscriptionOfferDetails();

                if (ValueUtils.isListNotEmpty(subscriptionOfferDetailsList)) {
                    LogTool.d("updateProductDetailsList size " + subscriptionOfferDetailsList.size());
                    for (ProductDetails.SubscriptionOfferDetails productOffer : subscriptionOfferDetailsList) {
                        String offerToken = productOffer.getOfferToken();
                        LogTool.d("updateProductDetailsList offerDetailsofferTags  offerToken   " + offerToken);
                        ProductDetails.PricingPhases pricingPhases = productOffer.getPricingPhases();
                        List<String> baseTagList = productOffer.getOfferTags();
                        LogTool.d("updateProductDetailsList offerDetails offerTags size  " + baseTagList.size());

                        if (ValueUtils.isNotEmpty(pricingPhases)) {

                            List<ProductDetails.PricingPhase> pricingPhaseList = pricingPhases.getPricingPhaseList();

                            // Both the store's offer tags and the configured basic tags must be
                            // non-empty. Otherwise googlePayGoodsListItem stays null and the offer
                            // is skipped, because the pricing step and the append below need a
                            // non-null item.
                            if (ValueUtils.isListNotEmpty(baseTagList) && ValueUtils.isListNotEmpty(baseOfferTagList)) {
                                String baseTag = baseTagList.toString();
                                LogTool.d("updateProductDetailsList offerDetails offerTags baseTag  " + baseTag);
                                boolean equal = equalList(baseOfferTagList, baseTagList);
                                // An exact match requires set-equal tags through equalList and
                                // exactly one pricing phase, meaning a base plan with no trial
                                // phase. Configured [base] against store tags [base] with one
                                // phase gives a plain item with no discount tags.
                                if (equal && pricingPhaseList.size() == 1) {
                                    LogTool.d("updateProductDetailsList baseTagNumTrue 基础报价tag相等 ");
                                    LogTool.d("updateProductDetailsList basicTags basicTags " + baseOfferTagList.toString());
                                    LogTool.d("updateProductDetailsList offerTags offerTags " + baseTagList.toString());
                                    googlePayGoodsListItem = new GooglePayGoodsListItem();
                                    googlePayGoodsListItem.setProductId(productId);
                                    googlePayGoodsListItem.setSelectedOfferToken(offerToken);
                                    googlePayGoodsListItem.setProductDetails(skuDetails);
                                    googlePayGoodsListItem.setOfferTag(baseOfferTagList);
                                } else {
                                    // Matching here is by substring against the store list's
                                    // toString form. For store tags [base, trial], baseTag is
                                    // "[base, trial]", so configured "base" counts and baseTagNum
                                    // is 1. contains also matches partial words, so a configured
                                    // "year" counts against a store tag "yearly".
                                    int baseTagNum = 0;
                                    // discountTagNum stays 0. It is only logged; the discount
                                    // count that decides acceptance is discountTagNumTrue1.
                                    int discountTagNum = 0;
                                    // 基础报价
                                    for (String baseOfferTag : baseOfferTagList) {
                                        if (baseTag.contains(baseOfferTag)) {
                                            baseTagNum = baseTagNum + 1;
                                        }
                                    }
                                    LogTool.d("updateProductDetailsList baseTagNumTrue " + baseTagNum);
                                    LogTool.d("updateProductDetailsList discountTagNumTrue " + discountTagNum);
                                    if (baseTagNum == baseOfferTagList.size()) {
                                        LogTool.d("updateProductDetailsList baseTagNumTrue 基础报价tag相等 ");
                                        googlePayGoodsListItem = new GooglePayGoodsListItem();
                                        googlePayGoodsListItem.setProductId(productId);
                                        googlePayGoodsListItem.setSelectedOfferToken(offerToken);
                                        googlePayGoodsListItem.setProductDetails(skuDetails);
                                        googlePayGoodsListItem.setOfferTag(baseOfferTagList);
                                        // 优惠报价
                                        int discountTagNumTrue1 = 0;
                                        // This branch only produces discounted items: every
                                        // configured discount tag must also appear in baseTag.
                                        // Continuing the example, configured discount [trial] is
                                        // found in "[base, trial]", so the item gets discount tags
                                        // and the configured free-trial days.
                                        if (ValueUtils.isListNotEmpty(oldDiscountTagList)) {
                                            for (String discountTag : oldDiscountTagList) {
                                                if (baseTag.contains(discountTag)) {
                                                    discountTagNumTrue1 = discountTagNumTrue1 + 1;
                                                }
                                            }
                                            if (discountTagNumTrue1 == oldDiscountTagList.size()) {
                                                LogTool.d("updateProductDetailsList discountTagNumTrue 优惠tag ");
                                                googlePayGoodsListItem.setDiscountTag(oldDiscountTagList);
                                                googlePayGoodsListItem.setFreeTrialDays(offerDetails.getFreeTrialDays());
                                                // adSloganType "discount" forces trial mode and
                                                // hides the trial toggle through message 3. Any
                                                // other value turns trial mode off and shows the
                                                // toggle through message 2. This runs for every
                                                // accepted discount offer, so the last one processed
                                                // decides.
                                                if (ValueUtils.isStrNotEmpty(adSloganType) && adSloganType.equals("discount")) {
                                                    freeTrialDays = offerDetails.getFreeTrialDays();
                                                    isStartTrial = true;
                                                    try {
                                                        mHandler.sendEmptyMessage(3);
                                                    } catch (Throwable throwable) {
                                                    }
                                                } else {
                                                    isStartTrial = false;
                                                    try {
                                                        mHandler.sendEmptyMessage(2);
                                                    } catch (Throwable throwable) {
                                                    }
                                                }
                                            } else {
                                                // The discount tags were not all found, so the offer
                                                // is dropped instead of being treated as plain.
                                                googlePayGoodsListItem = null;
                                                LogTool.d("updateProductDetailsList googlePayGoodsListItem 优惠不符合条件 ");
                                            }
                                        } else {
                                            // No discount tags are configured, yet the tags were
                                            // not an exact match, so this offer matches neither
                                            // case and is dropped.
                                            googlePayGoodsListItem = null;
                                            LogTool.d("updateProductDetailsList googlePayGoodsListItem 优惠不符合条件 ");
                                        }
                                    } else {
                                        // Some configured base tag is missing from the store tags,
                                        // so the offer belongs to another configuration entry.
                                        googlePayGoodsListItem = null;
                                        LogTool.d("updateProductDetailsList googlePayGoodsListItem 基础报价不符合条件 ");
                                    }
                                }
                            }
                            // Each phase overwrites micros, currency and billing period, so the
                            // values of the last phase in the list remain on the item. For a free
                            // P1W trial phase followed by a recurring P1Y phase, the item ends up
                            // with the yearly price and period "P1Y".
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
                                    // The displayed original price comes only from a phase that
                                    // recurs indefinitely and whose period equals the configured
                                    // billing period. A trial or limited-cycle phase never sets
                                    // it.
                                    if (recurrenceMode == ProductDetails.RecurrenceMode.INFINITE_RECURRING && billingPeriod.equals(offerDetails.getBillingPeriod())) {
                                        // The currency unit is the text before the first digit of the formatted price
                                        try {
                                            // The character class matches a digit or a double
                                            // quote. The prefix before the first such character
                                            // becomes the currency unit: "US$1,299.00" gives i = 3
                                            // and unit "US$". A price with no digit leaves the
                                            // unit unset.
                                            Pattern pattern = Pattern.compile("[\"0-9\"]");
                                            int i = -1;
                                            Matcher matcher = pattern.matcher(formattedPrice);
                                            if (matcher.find()) {
                                                i = matcher.start();
                                            }
                                            if (i != -1) {
                                                String currencyUnit = formattedPrice.substring(0, i);
                                                LogTool.d("updateProductDetailsList i " + i);
                                                LogTool.d("updateProductDetailsList currencyUnit " + currencyUnit);
                                                googlePayGoodsListItem.setCurrencyUnit(currencyUnit);
                                            }
                                        } catch (Throwable throwable) {
                                        }
                                        googlePayGoodsListItem.setOriginalPrice(formattedPrice);
                                        // Thousands separators are stripped for the stored
                                        // original price: "US$1,299.00" is stored as "US$1299.00".
                                        if (formattedPrice.contains(",")) {
                                            String formattedPrice_new = formattedPrice.replace(",", "");
                                            if (ValueUtils.isStrNotEmpty(formattedPrice_new)) {
                                                googlePayGoodsListItem.setOriginalPrice(formattedPrice_new);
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
                        // Before appending, any existing item with the same product id, offer tags
                        // and discount tags is removed. If either compared tag list is null,
                        // equalList returns false and nothing is removed for that pair.
                        if (ValueUtils.isNotEmpty(googlePayGoodsListItem)) {
                            try {
                                if (ValueUtils.isListNotEmpty(googlePayGoodsListItemList)) {
                                    for (int i = 0; i < googlePayGoodsListItemList.size(); i++) {
                                        GooglePayGoodsListItem item = googlePayGoodsListItemList.get(i);
                                        if (ValueUtils.isNotEmpty(item)) {
                                            boolean idEqual = googlePayGoodsListItem.getProductId().equals(item.getProductId());
                                            boolean offerTagsEqual = equalList(googlePayGoodsListItem.getOfferTag(), item.getOfferTag());
                                            boolean discountTagEqual = equalList(googlePayGoodsListItem.getDiscountTag(), item.getDiscountTag());
                                            if (idEqual && offerTagsEqual && discountTagEqual) {
                                                LogTool.d("updateProductDetailsList 移除重复数据 商品id相等，基础报价tag全等和优惠tag全等、基础报价关联优惠tag全等");
                                                LogTool.d("updateProductDetailsList 移除重复数据 商品id相等，" + item.getProductId() + " " + item.getOfferTag().toString() + " " + item.getDiscountTag().toString() + " " + item.getAssociatedOfferTag());
                                                googlePayGoodsListItemList.remove(i);
                                            }
                                        }
                                    }
                                }
                            } catch (Throwable throwable) {
                            }
                            googlePayGoodsListItemList.add(googlePayGoodsListItem);
                        }
                    }
                }
            }
        }
        try {
            // Message 1 recomputes prices, visibility and selection; message 7 shows the list and
            // hides the loading and retry panels. Both are sent even when no item was produced.
            mHandler.sendEmptyMessage(1);
            mHandler.sendEmptyMessage(7);
        } catch (Throwable throwable) {
        }
    }

    /**
     * Compares two lists as sets of equal size, ignoring order: [a, b] and [b, a] are equal.
     * Multiplicity is ignored as long as sizes match, so [a, a, b] and [a, b, b] also count as
     * equal. A null list makes size() throw, which is caught, and the result is false.
     */
    public static boolean equalList(List<String> list1, List<String> list2) {
        boolean isEequal = false;
        try {
            if (list1.size() == list2.size()) {
                if (list1.containsAll(list2) && list2.containsAll(list1)) {
                    isEequal = true;
                }
            }
        } catch (Throwable throwable) {
        }

        return isEequal;
    }

    /**
     * Sorts the given list in place using GooglePayGoodsListItem's own ordering, then hands it to
     * the adapter and invalidates the view. A sort failure is swallowed, and the adapter still
     * refreshes with the unsorted list.
     */
    private void updatePayGoodsListAdapter(List<GooglePayGoodsListItem> googlePayGoodsListItemList) throws Throwable {
        try {
            LogTool.d("updatePayGoodsListAdapter Collections.sort 重新排序 ");
            Collections.sort(googlePayGoodsListItemList);
        } catch (Throwable throwable) {
        }
        payGoodsListAdapter.setmDatas(googlePayGoodsListItemList);
        payGoodsListAdapter.notifyDataSetInvalidated();
    }

    /**
     * Queries the user's subscription purchases asynchronously. Unacknowledged purchases go to
     * handlePurchase; acknowledged ones set the effective-subscription preference to true.
     * isErrorCheckUser is passed through so handlePurchase can tell a retry check from a normal
     * one.
     */
    private void checkUserSubStatus(boolean isErrorCheckUser) throws Throwable {
        BillingClient billingClient = GooglePayManger.getInstance().getBillingClient();
        if (billingClient.isReady()) {
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(
                                BillingResult billingResult,
                                List<Purchase> purchaseList) {
                            try {
                                // A non-OK response code takes no branch, so no message is sent
                                // from this callback in that case.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    if (ValueUtils.isListNotEmpty(purchaseList)) {
                                        // Process the list of purchases
                                        LogTool.e("onQueryPurchasesResponse 商品查询成功 ");
                                        List<String> needAcknowledgePurchaseTokenList = new ArrayList<>(purchaseList.size());
                                        for (Purchase purchase : purchaseList) {
                                            LogTool.d(" onQueryPurchasesResponse Purchase 订阅信息==== " + purchase.toString());
                                            // Only unacknowledged purchases go to handlePurchase,
                                            // so its already-acknowledged branch is not reached
                                            // through this method.
                                            if (!purchase.isAcknowledged()) {
                                                try {
                                                    handlePurchase(purchase, isErrorCheckUser);
                                                } catch (Throwable throwable) {
                                                }
                                            } else if (purchase.isAcknowledged()) {

                                                // An acknowledged purchase means an active
                                                // subscription, so the flag is stored as true.
                                                // productId is parsed from the purchase JSON only
                                                // for logging, and a malformed JSON leaves it empty.
                                                SPTool.getInstance().set(Constants.SP_FREE_EFFECTIVE_SUBSCRIPTION, true);
                                                String orderId = purchase.getOrderId();
                                                String purchaseToken = purchase.getPurchaseToken();
                                                String originalJson = purchase.getOriginalJson();
                                                String productId = "";
                                                if (ValueUtils.isStrNotEmpty(originalJson)) {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(originalJson);
                                                        if (ValueUtils.isNotEmpty(jsonObject)) {
                                                            productId = jsonObject.optString("productId");
                                                        }
                                                    } catch (JSONException e) {

                                                    }
                                                }
                                                LogTool.d(" orderId " + orderId);
                                                LogTool.d(" originalJson " + originalJson);
                                                LogTool.d(" productId " + productId);
                                                LogTool.d(" purchaseToken " + purchaseToken);

                                                needAcknowledgePurchaseTokenList.add(purchaseToken);
                                            }
                                        }

                                    } else {
                                        // The list of purchases is empty, indicating no purchases for the specified product type
                                        LogTool.e("onQueryPurchasesResponse 检测用户订阅商品空 ");
                                        MyApplication.getApplication().updateFirebaseEvent(
                                                "check_User_sub_status",
                                                "check_User_sub_status",
                                                "检测用户订阅商品失败",
                                                AppVipDialog.class.getName(), 1, "检测用户订阅商品失败");
                                        // No subscription purchases were found: a check event is
                                        // logged and the loading dialog is hidden.
                                        mHandler.sendEmptyMessage(5);
                                    }
                                }
                            } catch (Throwable throwable) {
                            }
                        }
                    });
        } else {
            LogTool.d(" checkUserSubStatus   链接为失败==== ");
            try {
                mHandler.sendEmptyMessage(5);
            } catch (Throwable throwable) {
            }
        }

    }

    /**
     * Acts only on PURCHASED purchases; pending or unspecified purchases are ignored until a later
     * check sees them completed. An unacknowledged purchase is acknowledged, because Play refunds
     * subscriptions that stay unacknowledged for three days.
     */
    public void handlePurchase(Purchase purchase, boolean isErrorCheckUser) throws Throwable {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                // 未确认
                LogTool.e("  isAcknowledged->" + "未确认");
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult
                                                                      billingResult) {
                        try {
                            // The loading dialog is hidden as soon as the acknowledgement answers,
                            // before success or failure is handled.
                            mHandler.sendEmptyMessage(5);
                        } catch (Throwable throwable) {
                        }
                        try {

                            String debugMessage = billingResult.getDebugMessage();
                            int responseCode = billingResult.getResponseCode();
                            String cartGoodsInfo = "";
                            // Describes the current selection for the event payload. When nothing
                            // is selected, the payload stays empty.
                            if (ValueUtils.isNotEmpty(googlePayGoods)) {
                                String s = "  " + googlePayGoods.getProductId() + " " + googlePayGoods.getOfferTag().toString() + " " + googlePayGoods.getDiscountTag().toString();
                                cartGoodsInfo = s + cartGoodsInfo;
                            }

                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // 处理确认成功的情况
                                LogTool.e("  onAcknowledgePurchaseResponse->");

                                MyApplication.getApplication().updateFirebaseEvent("pay_page_cart_g02_success",
                                        "pay_page_cart_g02_success",
                                        "GP订阅--手动确认订阅-成功 ",
                                        AppVipDialog.class.getName(), 1, String.valueOf(cartGoodsInfo));

                                // The second success event carries fromCode in its name so events
                                // can be split by entry point.
                                MyApplication.getApplication().updateFirebaseEvent("pay_page_cart_g02_success" + "_" + fromCode,
                                        "pay_page_cart_g02_success" + "_" + fromCode,
                                        "GP订阅--手动确认订阅-成功 ",
                                        AppVipDialog.class.getName(), 1, String.valueOf(cartGoodsInfo));

                                // Acknowledgement succeeded, so the subscription is recorded both
                                // in the field and in the stored preference.
                                effectiveSubscription = true;
                                SPTool.getInstance().set(Constants.SP_FREE_EFFECTIVE_SUBSCRIPTION, effectiveSubscription);

                                String originalJson = purchase.getOriginalJson();
                                String productId = "";
                                if (ValueUtils.isStrNotEmpty(originalJson)) {
                                    productId = new JSONObject(originalJson).optString("productId");
                                    LogTool.d("originalJson productId " + productId);
                                }
                            } else {
                                // 处理确认失败的情况
                                String failedMessage = "";
                                String debugMessages = debugMessage + " " + responseCode + " \n" + purchase.getOrderId();
                                failedMessage = "GP订阅--手动确认订阅-失败" + responseCode + " debugMessage " + debugMessage;

                                MyApplication.getApplication().updateFirebaseEvent("pay_page_cart_g02_error",
                                        "pay_page_cart_g02_error",
                                        failedMessage,
                                        AppVipDialog.class.getName(), 3, "GP订阅--手动确认订阅-失败");

                                // reHandlePurchaseNum starts at 1 and is reset to 1 on each
                                // purchase click. The first failed acknowledgement re-runs
                                // checkUserSubStatus(true), which re-reads purchases and retries
                                // those still unacknowledged, and decrements to 0. A second
                                // failure posts message 8 with the purchase token so the event-bus
                                // listeners can handle the order.
                                if ((reHandlePurchaseNum > 0)) {
                                    // 本地检测用户最新的订阅
                                    try {
                                        checkUserSubStatus(true);
                                    } catch (Throwable throwable) {
                                    }
                                    reHandlePurchaseNum--;
                                } else {
                                    Message message = new Message();
                                    message.obj = purchase.getPurchaseToken();
                                    message.what = 8;
                                    mHandler.sendMessage(message);
                                }
                            }

                        } catch (Throwable throwable) {
                        }

                    }

                };
                BillingClient billingClient = GooglePayManger.getInstance().getBillingClient();
                // The acknowledgement is asynchronous. The event below is logged as soon as the
                // request starts, before its result is known.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);

                MyApplication.getApplication().updateFirebaseEvent(
                        "pay_page_cart_g02",
                        "pay_page_cart_g02",
                        " 购物车-支付成功-手动确认订阅",
                        AppVipDialog.class.getName(), 1, " 购物车-支付成功-手动确认订阅");
            } else {
                // 已确认
                LogTool.e("  isAcknowledged->" + "已确认");
                // Already acknowledged: the success toast appears only for checks flagged with
                // isErrorCheckUser.
                if (isErrorCheckUser) {
                    ToastUtils.getInstance().showToast(mContext, mContext.getResources().getString(R.string.subscription_succeeded_str), Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * The last maximum found by getMaxUnitPrice, kept as the Comparable returned by
     * Collections.max.
     */
    private Comparable maxUnitPriceValue;
    /**
     * Read from the page config. The value "discount" switches trial mode on when a discounted
     * offer is accepted.
     */
    private String adSloganType;
    /**
     * Trial mode flag. The toggle click flips it and updateProductDetailsList sets it;
     * updateTryUse and defaultSelectPrice read it.
     */
    private boolean isStartTrial = false;
    private int freeTrialDays;
    /**
     * Copied from the page config in updatePaySkuListInfo.
     */
    private int countDown = 0;
    /**
     * Becomes true after a successful acknowledgement and is mirrored into the stored preference.
     */
    private boolean effectiveSubscription;
    private int payTypeCode = -1;
    /**
     * Allows one re-check after a failed acknowledgement; see handlePurchase.
     */
    private int reHandlePurchaseNum = 1;

    /**
     * Returns the first config entry whose getSkuList() equals dataINitType. For entries returning
     * 2 and 1 with dataINitType 1, the second entry is returned. It returns null when the info is
     * null, has no entries, or nothing matches.
     */
    private SkuListData getSkuListData(PaySkuListInfo paySkuListInfoDataInfo, int dataINitType) throws Throwable {
        if (ValueUtils.isNotEmpty(paySkuListInfoDataInfo) && ValueUtils.isListNotEmpty(paySkuListInfoDataInfo.getSkuListData())) {
            List<SkuListData> skuListDataList = paySkuListInfoDataInfo.getSkuListData();
            for (SkuListData skuListData : skuListDataList) {
                if (dataINitType == skuListData.getSkuList()) {
                    return skuListData;
                }
            }
        }
        return null;
    }

    /**
     * Bound to the looper of the thread that builds the dialog. It overrides dispatchMessage
     * instead of handleMessage, so only what-codes are processed and a Runnable posted to it would
     * not run; case 12 therefore posts its Runnable through a separate Handler. Every case has its
     * own catch, and an outer catch keeps any failure from leaving the handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Recomputes prices, visibility and selection, then redraws the list.
                    case 1:
                        try {

                            updateGooglePayGoodsAB();
                        } catch (Throwable throwable) {

                        }

                        break;
                    // Shows the trial toggle; sent when a discounted offer is accepted outside
                    // "discount" slogan mode.
                    case 2:

                        try {
                            ll_free_trial.setVisibility(View.VISIBLE);
                        } catch (Throwable throwable) {

                        }
                        break;
                    // Hides the trial toggle; sent when "discount" slogan mode forces trial on.
                    case 3:
                        try {
                            ll_free_trial.setVisibility(View.GONE);
                        } catch (Throwable throwable) {
                        }
                        break;
                    case 4:
                        try {
                            showLoading();
                        } catch (Throwable throwable) {
                        }
                        break;
                    case 5:
                        try {
                            hideLoading();
                        } catch (Throwable throwable) {
                        }
                        break;
                    // Loading panel visible and retry panel hidden, sent before each product
                    // query.
                    case 6:
                        try {
                            ll_loading_data.setVisibility(View.VISIBLE);
                            ll_no.setVisibility(View.GONE);

                        } catch (Throwable throwable) {
                        }
                        break;
                    // List visible, with the loading and retry panels hidden, sent after each
                    // updateProductDetailsList pass.
                    case 7:
                        try {
                            grid_view_pay_goods.setVisibility(View.VISIBLE);
                            ll_loading_data.setVisibility(View.GONE);
                            ll_no.setVisibility(View.GONE);
                        } catch (Throwable throwable) {
                        }
                        break;
                    // msg.obj is the purchase token from handlePurchase, even though the local
                    // variable is named googleOrderId. It is posted with fromCode to the VIP-info
                    // event bus channel.
                    case 8:
                        try {
                            String googleOrderId = (String) msg.obj;
                            LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_UPDATE_VIP_INFO).post(new UpdateVipInfoEvent(fromCode, googleOrderId));
                        } catch (Throwable throwable) {

                        }
                        break;
                    // Reloads the page config into mSkuListData, adSloganType and countDown, then
                    // recomputes the list.
                    case 9:
                        try {
                            updateGooglePayData();
                            updateGooglePayGoodsAB();
                        } catch (Throwable throwable) {

                        }
                        break;
                    // Retry panel visible, list and loading panel hidden. It usually arrives two
                    // seconds after a connection or query failure.
                    case 10:

                        try {
                            ll_no.setVisibility(View.VISIBLE);
                            grid_view_pay_goods.setVisibility(View.GONE);
                            ll_loading_data.setVisibility(View.GONE);
                        } catch (Throwable throwable) {
                        }
                        break;
                    // Rebuilds the items for one configured offer from stored ProductDetails after
                    // a one-second delay. When nothing is stored for that product, nothing
                    // happens. The final copies exist because the anonymous Runnable can only
                    // capture effectively final locals.
                    case 12:

                        try {
                            SubscriptionOfferDetails subscription = (SubscriptionOfferDetails) msg.obj;
                            if (ValueUtils.isNotEmpty(subscription)) {
                                LogTool.d("获取商品信息 " + subscription.getProductId());
                                String productId = subscription.getProductId();
                                List<ProductDetails> productDetailsLists = null;
                                try {
                                    productDetailsLists = MyApplication.getApplication().getProductDetailsList(productId);
                                } catch (Throwable throwable) {
                                }
                                List<ProductDetails> finalProductDetailsLists = productDetailsLists;
                                List<String> baseOfferTagList = subscription.getBasicTags();
                                List<String> oldDiscountTagList = subscription.getDiscountTags();
                                if (ValueUtils.isListNotEmpty(finalProductDetailsLists)) {

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                LogTool.d("updateQueryPaySkuGoodsList 更新商品数据" + productId);
                                                updateProductDetailsList(finalProductDetailsLists, productId, baseOfferTagList, oldDiscountTagList, subscription);
                                            } catch (Throwable throwable) {
                                            }
                                        }
                                    }, 1000);

                                }
                            }


                        } catch (Throwable throwable) {
                        }
                        break;
                    default:
                        break;
                }
            } catch (Throwable throwable) {
            }

        }
    };


    /**
     * The steps depend on their order. Unit prices and discount rates come first because
     * defaultSelectPrice reads getDiscount. The offer associations come before updateTryUse, which
     * reads getAssociatedOfferTag. updateTryUse runs before defaultSelectPrice because it clears
     * every selection and sets the show flags that the selection checks. The adapter is sorted and
     * refreshed last.
     */
    private void updateGooglePayGoodsAB() {
        LogTool.d("updateGooglePayGoodsAB 更新数据");

        try {
            if (ValueUtils.isListNotEmpty(googlePayGoodsListItemList)) {
                String unitPriceType = getUnitPriceType(googlePayGoodsListItemList);
                getUnitPrice(unitPriceType, googlePayGoodsListItemList);
            }
        } catch (Throwable throwable) {
        }

        try {
            updateDataByAdSloganType(googlePayGoodsListItemList);
        } catch (Throwable throwable) {
        }
        try {
            updateTryUse(googlePayGoodsListItemList);
        } catch (Throwable throwable) {
        }

        try {
            defaultSelectPrice(googlePayGoodsListItemList);
        } catch (Throwable throwable) {
        }

        payGoodsListAdapter.setPayGoodsListAdapterListener(new PayGoodsListAdapter.PayGoodsListAdapterListener() {
            @Override
            public void selectGoods(int position, GooglePayGoodsListItem googlePayGoodsListItem) {
                String payGoods = "";
                if (ValueUtils.isNotEmpty(googlePayGoodsListItem)) {
                    payGoods = googlePayGoods.getPayGoods();
                    LogTool.d("isShowNoPaymentNow " + googlePayGoods.isShowNoPaymentNow());
                    LogTool.d("payGoods " + payGoods);
                }
                try {
                    ValueUtils.isStrNotEmpty(payGoods);
                } catch (Throwable throwable) {
                }
            }
        });

        try {
            updatePayGoodsListAdapter(googlePayGoodsListItemList);
        } catch (Throwable throwable) {
        }
    }

    /**
     * In trial mode, selects the first visible item that has discount tags. Otherwise it selects
     * the first visible item with a discount rate above 0, which the item with the highest unit
     * price never has. If nothing qualifies, googlePayGoods keeps its earlier reference, while
     * updateTryUse has already cleared that item's selected flag.
     */
    private void defaultSelectPrice(List<GooglePayGoodsListItem> googlePayGoodsListItemList) throws Throwable {
        if (ValueUtils.isListNotEmpty(googlePayGoodsListItemList)) {
            for (GooglePayGoodsListItem googlePayGoodsListItem : googlePayGoodsListItemList) {
                if (isStartTrial) {
                    LogTool.d("defaultSelectPrice ");
                    boolean isShow = googlePayGoodsListItem.isShow();
                    if (isShow) {
                        if (ValueUtils.isListNotEmpty(googlePayGoodsListItem.getDiscountTag())) {
                            LogTool.d("defaultSelectPriceByIsStartTrial 是试用报价，默认选中");
                            setDefaultSelectPrice(googlePayGoodsListItem);
                            break;
                        } else {
                            if (googlePayGoodsListItem.getDiscount() > 0 && ValueUtils.isListNotEmpty(googlePayGoodsListItem.getDiscountTag())) {
                                LogTool.d("defaultSelectPriceByIsStartTrial 折扣率>0,并且是试用报价，默认选中");
                                setDefaultSelectPrice(googlePayGoodsListItem);
                                break;
                            }
                        }
                    }

                } else {
                    boolean isShow = googlePayGoodsListItem.isShow();
                    if (isShow) {
                        if (googlePayGoodsListItem.getDiscount() > 0) {
                            setDefaultSelectPrice(googlePayGoodsListItem);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the item as the current selection and flags it. Only one item is flagged at a time
     * because updateTryUse clears the flags beforehand.
     */
    private void setDefaultSelectPrice(GooglePayGoodsListItem goodsItem) {
        googlePayGoods = goodsItem;
        googlePayGoods.setSelected(true);
        try {
            String payGoods = googlePayGoods.getPayGoods();
            boolean showNoPaymentNow = googlePayGoods.isShowNoPaymentNow();
            ValueUtils.isStrNotEmpty(payGoods);
        } catch (Throwable throwable) {
        }
        LogTool.d("defaultSelectPrice 选中" + goodsItem.getOfferTag().toString());
    }

    /**
     * Clears every selection, then sets visibility. In trial mode all items show except plain
     * items linked to a discount offer, so the trial version replaces its plain counterpart.
     * Outside trial mode discounted items are hidden and plain items show. For items Y plain
     * (linked) and Y trial: trial mode shows only Y trial, and otherwise only Y plain.
     */
    private void updateTryUse(List<GooglePayGoodsListItem> googlePayGoodsListItemList) throws Throwable {
        for (GooglePayGoodsListItem item : googlePayGoodsListItemList) {
            LogTool.d("updateTryUse getOfferTag " + item.getOfferTag());
            LogTool.d("updateTryUse getDiscountTag " + item.getDiscountTag());
            LogTool.d("updateTryUse getAssociatedOfferTag " + item.getAssociatedOfferTag());
            item.setSelected(false);
            if (isStartTrial) {
                item.setShow(true);
                if (ValueUtils.isListNotEmpty(item.getAssociatedOfferTag())) {
                    item.setShow(false);
                }
            } else {
                if (ValueUtils.isListNotEmpty(item.getDiscountTag())) {
                    item.setShow(false);
                } else {
                    item.setShow(true);
                }
            }
        }
    }

    /**
     * 用于更新数据
     *
     * @param googlePayGoodsListItemList
     * @throws Throwable
     */
    private void updateDataByAdSloganType(List<GooglePayGoodsListItem> googlePayGoodsListItemList) throws Throwable {
        // Collects the items that carry discount tags, then links each of them to the plain items
        // that share its offer tags. The links must be rebuilt before updateTryUse reads them.
        List<GooglePayGoodsListItem> googlePayGoodsListItems = null;
        if (ValueUtils.isListNotEmpty(googlePayGoodsListItemList)) {
            googlePayGoodsListItems = new ArrayList<>();
            try {
                for (GooglePayGoodsListItem item : googlePayGoodsListItemList) {
                    if (ValueUtils.isNotEmpty(item)) {
                        if (ValueUtils.isListNotEmpty(item.getDiscountTag())) {
                            googlePayGoodsListItems.add(item);
                        }
                    }
                }
            } catch (Throwable throwable) {
            }
        }

        // 找出优惠高价的基础价格
        if (ValueUtils.isListNotEmpty(googlePayGoodsListItems)) {
            LogTool.d("找出优惠高价的基础价格 " + googlePayGoodsListItems.size());
            try {
                for (GooglePayGoodsListItem googlePayGoodsListItem : googlePayGoodsListItems) {
                    if (ValueUtils.isNotEmpty(googlePayGoodsListItem)) {
                        updateDataByOffer(googlePayGoodsListItem);
                    }
                }
            } catch (Throwable throwable) {
            }
        }

    }

    /**
     * @param googlePayGoodsListItem
     */
    private void updateDataByOffer(GooglePayGoodsListItem googlePayGoodsListItem) {
        // Scans the whole field list, not the collected subset. Each item with set-equal offer
        // tags and no discount tags gets this item's discount tags as its associated tag, which
        // marks it as having a trial counterpart.
        LogTool.d("updateDataByOffer " + googlePayGoodsListItem.getDiscountTag().toString());

        for (GooglePayGoodsListItem listItem : googlePayGoodsListItemList) {
            boolean offerTagsEqual = equalList(googlePayGoodsListItem.getOfferTag(), listItem.getOfferTag());

            if (offerTagsEqual) {
                if (ValueUtils.isListEmpty(listItem.getDiscountTag())) {
                    if (ValueUtils.isListNotEmpty(googlePayGoodsListItem.getDiscountTag())) {
                        listItem.setAssociatedOfferTag(googlePayGoodsListItem.getDiscountTag());
                        LogTool.d("updateDataByOffer 基础报价关联对应的优惠报价  " + listItem.getOfferTag().toString());
                    }
                }
            }
        }
    }

    /**
     * @param unitPriceType
     * @param googlePayGoodsListItemList
     */
    private void getUnitPrice(String unitPriceType, List<GooglePayGoodsListItem> googlePayGoodsListItemList) throws Throwable {
        // Expresses every price in the unit chosen by getUnitPriceType, then derives discount
        // rates from the highest unit price. unitPrice is declared outside the loop, so an item
        // whose period matches no branch takes the value left by the previous item, or 0 for the
        // first.
        List<Double> unitPriceList = new ArrayList<>();
        double unitPrice = 0;
        for (GooglePayGoodsListItem googlePayGoodsListItem : googlePayGoodsListItemList) {
            if (ValueUtils.isNotEmpty(googlePayGoodsListItem)) {
                double priceAmountMicros = googlePayGoodsListItem.getPriceAmountMicros();
                // Micros are millionths of the currency unit: 49,990,000 micros is 49.99. The
                // division is done in double, so fractions survive.
                double priceAmount = priceAmountMicros / 1000000;
                if (googlePayGoodsListItem.getBillingPeriod().equals("P1Y")) {
                    if (unitPriceType.equals("P1Y")) {
                        unitPrice = priceAmount;
                    } else if (unitPriceType.equals("P1M")) {
                        // Per-period scaling uses 12 months or 52 weeks per year and 4 weeks per
                        // month. With weekly units, a 49.99 yearly plan gives 49.99 / 52 ≈ 0.961.
                        unitPrice = priceAmount / 12;
                    } else if (unitPriceType.equals("P1W")) {
                        unitPrice = priceAmount / 52;
                    }
                } else if (googlePayGoodsListItem.getBillingPeriod().equals("P1M")) {
                    if (unitPriceType.equals("P1Y")) {
                        unitPrice = priceAmount;
                    } else if (unitPriceType.equals("P1M")) {
                        unitPrice = priceAmount;
                    } else if (unitPriceType.equals("P1W")) {
                        unitPrice = priceAmount / 4;
                    }
                } else if (googlePayGoodsListItem.getBillingPeriod().equals("P1W")) {
                    // Weekly prices are never scaled, whatever the unit type.
                    unitPrice = priceAmount;
                }
                googlePayGoodsListItem.setUnitPrice(unitPrice);
                googlePayGoodsListItem.setUnitPriceType(unitPriceType);
                unitPriceList.add(unitPrice);
            }
        }
        // If the maximum cannot be computed, it stays 0 and getDiscountRate sets no rates.
        double maxUnitPrice = 0;
        try {
            maxUnitPrice = getMaxUnitPrice(unitPriceList);
        } catch (Throwable throwable) {
        }

        try {
            getDiscountRate(maxUnitPrice);
        } catch (Throwable throwable) {
        }
    }

    /**
     * Collections.max throws on an empty list; that is caught and 0 is returned. Otherwise the
     * maximum is also kept in maxUnitPriceValue.
     */
    private double getMaxUnitPrice(List<Double> unitPriceList) {
        double maxUnitPrice = 0;
        try {
            maxUnitPriceValue = Collections.max(unitPriceList);
            if(ValueUtils.isNotEmpty(maxUnitPriceValue)){
                maxUnitPrice = Double.valueOf(maxUnitPriceValue.toString()).doubleValue();
            }
            LogTool.d("getUnitPrice maxUnitPrice " + maxUnitPrice);
        } catch (Throwable throwable) {
        }
        return maxUnitPrice;
    }

    /**
     * The discount rate is (max − unit) / max and is only computed when max > 0, which avoids
     * dividing by zero. With a weekly 4.99 as the maximum, a yearly plan at 0.961 per week gets
     * (4.99 − 0.961) / 4.99 ≈ 0.807, and the weekly plan itself gets 0.
     */
    private void getDiscountRate(double maxUnitPrice) throws Throwable {
        if (maxUnitPrice > 0) {
            for (GooglePayGoodsListItem googlePayGoodsListItem : googlePayGoodsListItemList) {
                if (ValueUtils.isNotEmpty(googlePayGoodsListItem)) {
                    double priceDifference = maxUnitPrice - googlePayGoodsListItem.getUnitPrice();
                    LogTool.d("tempPrice " + priceDifference);
                    double discountRate = priceDifference / maxUnitPrice;
                    LogTool.d("tempNum " + discountRate);
                    googlePayGoodsListItem.setDiscount(
                            discountRate
                    );
                }
            }
        }
    }

    /**
     * Any weekly item stops the scan with "P1W". Otherwise the last monthly or yearly item seen
     * wins, so [P1Y, P1M] gives "P1M" and [P1M, P1Y] gives "P1Y". The default "P1W" stays when no
     * period matches.
     */
    private String getUnitPriceType(List<GooglePayGoodsListItem> googlePayGoodsListItemList) {
        String unitPriceType = "P1W";
        try {
            for (GooglePayGoodsListItem googlePayGoodsListItem : googlePayGoodsListItemList) {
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
        } catch (Throwable throwable) {
        }

        LogTool.d("获取单价类型 " + unitPriceType);
        return unitPriceType;
    }


    /**
     * Wraps the config reload so a failure never reaches the constructor or message 9.
     */
    private void updateGooglePayData() {
        try {
            LogTool.d("updateGooglePayData 非取消订阅状态 跳转到步骤1-6");
            updatePaySkuListInfo();
        } catch (Throwable throwable) {
        }
    }

    /**
     * Picks the config entry for googlePayPageShowNum and copies its slogan type and countdown. If
     * no entry matches, mSkuListData is null, the getter calls throw, and the callers catch it.
     */
    private void updatePaySkuListInfo() throws Throwable {
        if (ValueUtils.isNotEmpty(paySkuListInfo) && ValueUtils.isListNotEmpty(paySkuListInfo.getSkuListData())) {
            try {
                mSkuListData = getSkuListData(paySkuListInfo, googlePayPageShowNum);
            } catch (Throwable throwable) {
            }

            adSloganType = mSkuListData.getAdSloganType();
            countDown = mSkuListData.getCountDown();
        }
    }

    /**
     * Created on the first showLoading call and reused afterwards.
     */
    private MyLoadingDialog loadingDialog;

    /**
     * 设置点击关闭控件的监听器
     */
    public void setShutDwnOnClickListener(View.OnClickListener listener) {
        // A null listener is ignored, so an existing close listener cannot be removed this way.
        // Because the dialog is not cancelable, this listener is the only way shown here to close
        // it.
        if (listener != null)
            iv_shut_own.setOnClickListener(listener);
    }

    /**
     * 隐私政策点击事件
     *
     * @param listener
     */
    public void setPrivacyPolicyOnClickListener(View.OnClickListener listener) {
        // Null is ignored, as with the other listener setters.
        if (listener != null)
            tv_see_privacy_policy.setOnClickListener(listener);
    }

    /**
     * 用户协议点击事件
     *
     * @param listener
     */
    public void setTermsOfUseOnClickListener(View.OnClickListener listener) {
        if (listener != null)
            tv_terms_of_use_str.setOnClickListener(listener);
    }

    /**
     * 设置 过期
     *
     * @param expiredNubscription
     */
    public void setExpiredNubscriptionText(String expiredNubscription) {
        // The null check lets this run safely even if the layout lacks the view; the other text
        // setters below follow the same rule.
        if (tv_expired_nubscription != null) {
            tv_expired_nubscription.setText(expiredNubscription);
        }
    }

    /**
     * 设置试用
     *
     * @param tryDaysFree
     */
    public void setTryDaysFreeText(String tryDaysFree) {
        if (tv_try_days_free_str != null) {
            tv_try_days_free_str.setText(tryDaysFree);
        }
    }


    /**
     * 设置包年
     *
     * @param yearPayPrice
     */
    public void setYearPayPriceText(String yearPayPrice) {
        if (tv_ll_year_pay_p != null) {
            tv_ll_year_pay_p.setText(yearPayPrice);
        }
    }

    /**
     * 设置订阅文案
     */
    public void setDyDocsText(String docs) {
        if (tv_dydocs != null) {
            tv_dydocs.setText(docs);
        }
    }

    /**
     * 设置订阅文案
     */
    public void setVisibilityDyDocs(boolean visible) {
        // Switches between VISIBLE and GONE, so a hidden text takes no layout space.
        if (tv_dydocs != null) {
            if (visible) {
                tv_dydocs.setVisibility(View.VISIBLE);
            } else {
                tv_dydocs.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置 包月汉字信息
     */
    public void setMonthPayPriceText(String monthPayPrice) {
        if (tv_ll_month_pay_p != null) {
            tv_ll_month_pay_p.setText(monthPayPrice);
        }
    }

    public void setMonth_PyClickListener(View.OnClickListener onClickListener) {
        // Null is ignored, keeping any listener already set on the monthly panel.
        if (onClickListener != null) {
            ll_month_pay.setOnClickListener(onClickListener);
        }
    }

    public void setYear_PyClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            ll_year_pay.setOnClickListener(onClickListener);
        }
    }

    private void initView() {
        // The layout is inflated without a parent because setContentView attaches it to the dialog
        // window.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_app_pro_dailog, null);
        ll_month_pay = contentView.findViewById(R.id.ll_month_pay);
        ll_year_pay = contentView.findViewById(R.id.ll_year_pay);

        tv_ll_month_pay_p = contentView.findViewById(R.id.tv_ll_month_pay_p);
        tv_ll_year_pay_p = contentView.findViewById(R.id.tv_ll_year_pay_p);

        tv_see_privacy_policy = contentView.findViewById(R.id.tv_see_privacy_policy);
        tv_terms_of_use_str = contentView.findViewById(R.id.tv_terms_of_use_str);
        tv_dydocs = contentView.findViewById(R.id.tv_dydocs);
        tv_try_days_free_str = contentView.findViewById(R.id.tv_try_days_free_str);
        iv_shut_own = contentView.findViewById(R.id.iv_shut_own);
        tv_expired_nubscription = contentView.findViewById(R.id.tv_expired_nubscription);
        grid_view_pay_goods = contentView.findViewById(R.id.grid_view_pay_goods);

        ll_loading_data = contentView.findViewById(R.id.ll_loading_data);
        ll_no = contentView.findViewById(R.id.ll_no);
        ll_free_trial = contentView.findViewById(R.id.ll_free_trial);
        tv_free_trial_title = contentView.findViewById(R.id.tv_free_trial_title);
        iv_free_trial_but = contentView.findViewById(R.id.iv_free_trial_but);
        ll_discount = contentView.findViewById(R.id.ll_discount);
        tv_discount_countdown_s = contentView.findViewById(R.id.tv_discount_countdown_s);
        tv_discount_countdown_m = contentView.findViewById(R.id.tv_discount_countdown_m);
        tv_discount_countdown_h = contentView.findViewById(R.id.tv_discount_countdown_h);

        setContentView(contentView);
        // Neither the back key nor a touch outside closes the dialog, so only the caller's close
        // listener or dismiss ends it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.CENTER);
        // The window fills the screen in both directions and is centred.
        getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
    }

    public void showLoading() {
        try {
            if (loadingDialog == null) {
                loadingDialog = new MyLoadingDialog(mContext);
            }
            // The key listener is set again on every call. It consumes the back key, so the
            // loading dialog cannot be dismissed while a request is running.
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            loadingDialog.show();
        } catch (Throwable throwable) {
            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
        }
    }

    public void hideLoading() {
        try {
            // Dismisses only a dialog that exists and is showing, so repeated message-5 hides are
            // harmless.
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        } catch (Throwable throwable) {
            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
        }
    }
}
