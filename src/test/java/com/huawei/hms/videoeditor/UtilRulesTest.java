/*
 * Robolectric tests that pin small rules of the app's helpers: SPTool's typed reads, the daily
 * reset MyApplication.initFist makes when the saved launch date is not today,
 * GooglePayGoodsListItem's sort order, BaseBean's null handling, FileTool's temp image folder and
 * MD5Tool's output. The tests share only the preference store behind SPTool.getInstance() and the
 * MyApplication singleton.
 */
package com.huawei.hms.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elmelio.library.ads.admob.config.AdType;
import com.huawei.hms.videoeditor.bean.BaseBean;
import com.huawei.hms.videoeditor.bean.GooglePayGoodsListItem;
import com.huawei.hms.videoeditor.config.Constants;
import com.huawei.hms.videoeditor.utils.DateTool;
import com.huawei.hms.videoeditor.utils.FileTool;
import com.huawei.hms.videoeditor.utils.MD5Tool;
import com.huawei.hms.videoeditor.utils.SPTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
    @Test
    public void stringPrefHoldingATimestampReadsAsToday() {
        SPTool sp = SPTool.getInstance();
        sp.set("stamp", 1_700_000_000_000L);
        sp.set("text", "kept");
        // A long read back with a String default is expected as today's date in DateTool's format,
        // not as the stored number.
        assertEquals(DateTool.transForDate(new Date().getTime()), sp.get("stamp", "x"));
        assertEquals("kept", sp.get("text", "x"));
        assertEquals("x", sp.get("absent", "x"));
    }

    @Test
    public void newDayResetsFreeUsersAdCountersAndMovesTheDate() throws Throwable {
        MyApplication app = MyApplication.getApplication();
        // Now minus 86,400,000 ms, in the launch-date format, so initFist sees a stored date other
        // than today.
        String yesterday = DateTool.transForDate(new Date().getTime() - 24L * 3600 * 1000);
        SPTool.getInstance().set(Constants.SP_APP_LANCH_TIME, yesterday);
        SPTool.getInstance().set(Constants.SP_SHOW_DOWNLOADVIDEODIALOG, false);
        app.setShowAppAdsNum(AdType.INTERSTITIAL.adType, 3);
        // A count of 3 already stops interstitials, so the reset must lift it.
        assertFalse(app.isShowAppAds(AdType.INTERSTITIAL.adType));

        app.initFist(false);

        assertTrue(app.isShowAppAds(AdType.INTERSTITIAL.adType));
        assertTrue(SPTool.getInstance().get(Constants.SP_SHOW_DOWNLOADVIDEODIALOG, false));
        assertEquals(DateTool.transForDate(new Date().getTime()), SPTool.getInstance().get(Constants.SP_APP_LANCH_TIME, ""));
    }

    @Test
    public void offersSortByLargerDiscountThenLowerUnitPrice() {
        List<GooglePayGoodsListItem> items = new ArrayList<>();
        items.add(item("cheap-no-discount", 0, 1.0));
        items.add(item("dear-big-discount", 50, 9.0));
        items.add(item("dear-no-discount", 0, 5.0));
        // The 50 discount ranks first despite the highest unit price, 9.0; the two 0-discount
        // items then go by unit price, 1.0 before 5.0.
        Collections.sort(items);
        assertEquals("dear-big-discount", items.get(0).getName());
        assertEquals("cheap-no-discount", items.get(1).getName());
        assertEquals("dear-no-discount", items.get(2).getName());
    }

    private static GooglePayGoodsListItem item(String name, double discount, double unitPrice) {
        GooglePayGoodsListItem item = new GooglePayGoodsListItem();
        item.setName(name);
        item.setDiscount(discount);
        item.setUnitPrice(unitPrice);
        return item;
    }

    @Test
    public void beanTreatsNullTextAsEmptyButKeepsBlank() {
        BaseBean bean = new BaseBean();
        // The text "null" counts as missing, like null itself, while an empty string is kept.
        assertEquals("d", bean.optString("null", "d"));
        assertEquals("d", bean.optString(null, "d"));
        assertEquals("", bean.optString("", "d"));
        assertEquals(7, bean.optInteger(null, 7));
        assertTrue(Double.isNaN(bean.optDouble(null)));
    }

    @Test
    public void tempImageFolderIsMadeInsideTheAppFiles() {
        File temp = new File(MyApplication.getApplication().getFilesDir(), "imagetemp");
        // The path ends with a separator, and the folder must exist after the call.
        assertEquals(temp.getPath() + "/", FileTool.getAppTempImagePath());
        assertTrue(temp.isDirectory());
    }

    @Test
    public void md5IsLowercaseHexPaddedAndEmptyForNull() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Tool.md5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Tool.md5(""));
        // 32 lowercase hex digits with leading zeros kept; null gives an empty string.
        assertEquals("", MD5Tool.md5(null));
    }
}
