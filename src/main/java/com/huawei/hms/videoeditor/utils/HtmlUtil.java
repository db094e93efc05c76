/*
 * Builds styled text from HTML in three parts, parsed with Html.fromHtml: a plain lead, a span in
 * the given font color, then a tail whose newlines become <br /> breaks. The eight-argument
 * overload appends a second lead, colored span and tail built the same way. The inputs are
 * inserted as-is, so any markup or entities they contain are parsed rather than shown, and a null
 * text03 or text06 throws.
 */
package com.huawei.hms.videoeditor.utils;

import android.text.Html;
import android.text.Spanned;

public class HtmlUtil {


    /**
     * @param text01
     * @param text02Color 颜色
     * @param text02
     * @param text03
     * @return
     */
    public static Spanned fromHtml(String text01, String text02Color, String text02, String text03) {

        String[] tempArr = null;

        // "a\nb" becomes "a<br />b", and "\na" becomes "<br />a". String.split drops trailing
        // empty pieces, so "a\n" becomes just "a". A lone "\n" splits to an empty array and falls
        // to the else branch, which appends it unchanged.
        if (text03.contains("\n")) {
            tempArr = text03.split("\n");
        }

        StringBuffer sb = new StringBuffer();
        if (null != tempArr && tempArr.length > 0) {

            for (int i = 0; i < tempArr.length; i++) {
                sb.append(tempArr[i]);
                if (i != tempArr.length - 1) {
                    sb.append("<br />");
                }
            }
        } else {
            sb.append(text03);
        }

        return Html.fromHtml(text01 + "<font color='" + text02Color + "'>" + text02 + "</font>" + sb.toString());

    }


    /**
     * @param text01
     * @param text02Color 颜色
     * @param text02
     * @param text03
     * @return
     */
    public static Spanned fromHtml(String text01, String text02Color, String text02, String text03, String text04, String text05Color,String text05,String text06) {

        String[] tempArr = null;

        if (text03.contains("\n")) {
            tempArr = text03.split("\n");
        }

        StringBuffer sb = new StringBuffer();
        if (null != tempArr && tempArr.length > 0) {

            for (int i = 0; i < tempArr.length; i++) {
                sb.append(tempArr[i]);
                if (i != tempArr.length - 1) {
                    sb.append("<br />");
                }
            }
        } else {
            sb.append(text03);
        }




        String[] tempArr01 = null;

        // text06 gets the same newline handling as text03.
        if (text06.contains("\n")) {
            tempArr01 = text06.split("\n");
        }

        StringBuffer sb01 = new StringBuffer();
        if (null != tempArr01 && tempArr01.length > 0) {
            for (int i = 0; i < tempArr01.length; i++) {
                sb01.append(tempArr01[i]);
                if (i != tempArr01.length - 1) {
                    sb01.append("<br />");
                }
            }
        } else {
            sb01.append(text06);
        }




        // text04 is inserted as-is with no newline conversion, between the first tail and the
        // second colored span.
        return Html.fromHtml(text01 + "<font color='" + text02Color + "'>" + text02 + "</font>" + sb.toString()+text04+"<font color='" + text05Color + "'>" + text05 + "</font>" + sb01.toString());

    }


}
