/*
 * Holds one inflated item layout for an adapter row and caches its child views, so repeated
 * binding avoids findViewById. The static get either inflates a new layout through the
 * constructor, which stores the holder as the root view's tag, or takes the holder back out of a
 * recycled view's tag and updates its position. Every setter goes through getView, which resolves
 * an id once and keeps the result in a SparseArray. Most setters return the holder for chaining,
 * while a few return the widget itself.
 */
package com.huawei.hms.videoeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.benh5.ard.common.video.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 万能的ViewHolder
 */
public class ViewHolder {
    private SparseArray<View> mViews;
    /**
     * Row position last bound. get overwrites it on each reuse, so getmPosition reflects the
     * latest row rather than the one the layout was first inflated for.
     */
    private int mPosition;
    private View mConvertView;
    public static final int NOSPAN = 0;
    public static final int TOPCOLSPAN = 2;
    public static final int BOTTOMCOLSPAN = 3;
    public static final int LEFTROWSPAN = 4;
    private int radian;
    private Context mContext;

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public ViewHolder(Context context, ViewGroup parent, int layoutId,
                      int position, int radian) {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        this.radian = radian;
        this.mContext = context;
        // Inflating with the parent but attachToRoot false gives the root the parent's layout
        // params without adding it, leaving the adapter to attach the returned view.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        // The tag is how get finds this holder again. Without it a recycled view would yield null,
        // and the position update would throw.
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象
     *
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @param position
     * @param radian
     * @return
     */
    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position, int radian) {

        // A null convertView means the adapter has nothing to recycle, so a fresh layout is
        // inflated.
        if (convertView == null) {

            return new ViewHolder(context, parent, layoutId, position, radian);
        }
        // Reuse ignores layoutId and radian: the holder keeps whatever layout it was built with,
        // so callers that show several layouts must not pass a view built for another one. A view
        // whose tag is not a ViewHolder fails this cast.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    /**
     * 通过viewId获取控件
     *
     * @param viewId
     * @return
     */
    public <T extends View> T getView(int viewId) {
        // Cache lookup comes first. A miss, including an id stored earlier as null because it was
        // absent, falls through to findViewById.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong widget type only fails with ClassCastException at
        // the caller's assignment, for example when a TextView id is assigned to an ImageView.
        return (T) view;
    }

    public View getmConvertView() {
        return mConvertView;
    }

    /**
     * 设置TextView的值
     *
     * @param viewId
     * @param text
     * @return
     */
    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 通过url加载图片
     *
     * @param viewId
     * @param url
     * @return
     */
    public ImageView setImageUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        {
            {
                // Glide shows the loading image until the request finishes and the fail image on
                // error, and skips the fade-in. With DiskCacheStrategy.DATA it caches the fetched
                // source data rather than the resized result.
                Glide.with(mContext)
                        .load(url)
                        .error(R.mipmap.x_module_common_ic_load_fail)
                        .placeholder(R.mipmap.x_module_common_ic_load_ing)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(view);

            }

        }
        return view;
    }

    /**
     * 设置TextView的值
     *
     * @param viewId
     * @param text
     * @return
     */
    public ViewHolder setText(int viewId, SpannableString text) throws Throwable {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 设置TextView的值并返回该控件
     *
     * @param viewId
     * @return
     */
    public TextView setTexts(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return view;
    }

    /**
     * 加删除线
     *
     * @param viewId
     * @return
     */
    public ViewHolder getPaint(int viewId) {
        TextView view = getView(viewId);
        // setFlags replaces the whole flag set, so any other flags on this paint are cleared and
        // only strike-through and anti-aliasing remain.
        view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        return this;

    }

    /**
     * 设置TextView的值
     *
     * @param viewId
     * @param text
     * @return
     */
    public ViewHolder setHtml(int viewId, String text) {
        TextView view = getView(viewId);
        // The text is wrapped in bold tags before parsing, so its own markup is still interpreted;
        // "a<i>b</i>" renders a bold a and a bold-italic b.
        view.setText(Html.fromHtml("<b>" + text + "</b>"));
        return this;
    }

    /**
     * 设置ImageView的图片
     *
     * @param viewId
     * @param resId
     * @return
     */
    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /**
     * 获取ImageView
     *
     * @param viewId
     * @return
     */
    public ImageView setImageResource(int viewId) {
        // Only resolves and returns the ImageView; no image is set.
        return getView(viewId);
    }

    /**
     * 设置ImageView的图片
     *
     * @param viewId
     * @param bm
     * @return
     */
    public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    /**
     * 设置ImageView的图片
     *
     * @param viewId
     * @param drawable
     * @return
     */
    public ViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    /**
     * 设置二唯矩阵
     * @param viewId
     * @param
     * @return
     */
    public ViewHolder setImageMatrix(int viewId, Matrix matrix) {
        ImageView view = getView(viewId);
        view.setImageMatrix(matrix);
        return this;
    }

    /**
     * 通过uri设置ImageView的图片
     * @param viewId
     * @return
     */
    public ViewHolder setImageURI(int viewId, Uri uri) {
        ImageView view = getView(viewId);
        view.setImageURI(uri);
        return this;
    }

    /**
     * 设置GridView的适配器
     *
     * @param viewId
     * @return
     */
    public GridView setGridViewAdapter(int viewId, BaseAdapter baseAdapter) {
        GridView view = getView(viewId);
        view.setAdapter(baseAdapter);
        return view;
    }

    /**
     * 设置ListView的适配器
     *
     * @param viewId
     * @return
     */
    public ListView setListViewAdapter(int viewId, BaseAdapter baseAdapter) {
        ListView view = getView(viewId);
        view.setAdapter(baseAdapter);
        return view;
    }
}
