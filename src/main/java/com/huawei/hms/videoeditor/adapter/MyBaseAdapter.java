/*
 * Generic list adapter that holds a data list and a row layout id; getView obtains a ViewHolder
 * for the row and passes it, with the item at that position, to the subclass's convert.
 * Constructors accept an Activity or a plain Context; only the Activity forms set
 * mActivityContext, and radian is 0 unless a value is given. Data changes through upData and
 * setmDatas are not redrawn until notifyDataSetChanged is called. Static helpers test strings for
 * emptiness and test whether a view is hidden or overlapped, and two instance helpers open the
 * dialer or start an activity.
 */
package com.huawei.hms.videoeditor.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.huawei.hms.videoeditor.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * adapter base class
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    // Context
    protected Context mContext;
    /**
     * Obtained from the constructor's context through getApplicationContext, and used as the
     * package context by startActivity below.
     */
    public Application app;
    protected Activity mActivityContext;
    protected LayoutInflater mInflater;
    protected List<T> mDatas;
    protected int layoutId = 0;
    /**
     * Passed to ViewHolder.get along with every row.
     */
    protected int radian = 5;

    public MyBaseAdapter(Activity context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mActivityContext = context;
        app = (Application) context.getApplicationContext();
        mInflater = LayoutInflater.from(context);
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        // The given list is stored as the same reference rather than copied; a null argument
        // leaves mDatas null, which getCount treats as no rows.
        mDatas = datas;
        this.layoutId = layoutId;
        radian = 0;
    }

    public MyBaseAdapter(Activity context, List<T> datas, int layoutId, int num) {
        this.mContext = context;
        this.mActivityContext = context;
        app = (Application) context.getApplicationContext();
        mInflater = LayoutInflater.from(context);
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas = datas;
        this.layoutId = layoutId;
        radian = num;
    }

    /**
     * The only constructor without a data list; it starts from an empty ArrayList.
     */
    public MyBaseAdapter(Context context, int layoutId, int radian) {
        this.mContext = context;
        app = (Application) context.getApplicationContext();
        mInflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.radian = radian;
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
    }


    public List<T> getmDatas() {
        return mDatas;
    }

    public MyBaseAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        app = (Application) context.getApplicationContext();
        mInflater = LayoutInflater.from(context);
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas = datas;
        this.layoutId = layoutId;
        radian = 0;
    }

    public MyBaseAdapter(Context context, List<T> datas, int layoutId, int num) {
        this.mContext = context;
        app = (Application) context.getApplicationContext();
        mInflater = LayoutInflater.from(context);
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas = datas;
        this.layoutId = layoutId;
        radian = num;
    }

    /**
     * get Count.
     */
    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the items
        // themselves.
        return position;
    }

    /**
     * get item object.
     */
    @Override
    public T getItem(int position) {
        // No bounds check: a position outside the list throws from List.get.
        return mDatas.get(position);
    }

    public static boolean isNotNullString(String str) {
        // The literal text "null" also counts as missing: "null" and "" give false, "a" gives
        // true.
        if (str != null && !str.equals("") && !str.equals("null")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * update data.
     */
    public void upData(T t, int index) {
        // Replaces the item in place without notifying, so the row changes only after
        // notifyDataSetChanged.
        mDatas.set(index, t);
    }


    /**
     * get Detail View.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, layoutId, position, radian);

        try {
            // Any exception thrown by convert is swallowed, so the row view is returned in
            // whatever state convert left it.
            convert(viewHolder, getItem(position));
        } catch (Throwable e) {
        }
        return viewHolder.getmConvertView();

    }

    /**
     * All data is empty simultaneously clear adapters
     */
    public void removedata() {
        if (mDatas != null) {
            try {
                // Clears the shared list itself, so the caller's list is emptied too.
                mDatas.clear();
                notifyDataSetChanged();
            } catch (Throwable e) {
            }
        }

    }

    /**
     * Replaces the data list
     */
    public void setmDatas(List<T> mDatas) {
        try {
            // Only swaps the reference; the caller must call notifyDataSetChanged for the rows to
            // change.
            this.mDatas = mDatas;
        } catch (Throwable e) {
        }
    }

    public abstract void convert(ViewHolder helper, T item) throws Throwable;

    public void setSelectedItem(int selectedItem) {
        // The argument is not stored; the call only triggers a redraw.
        notifyDataSetChanged();
    }

    /**
     *Whether the view is covered or invisible
     */
    public static boolean isViewCovered(View view) {
        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is on screen; the size
        // checks then require the visible part to cover the full measured height and width.
        boolean state = view.getGlobalVisibleRect(rect);// Controls how much of the visibility is captured
        int h = rect.bottom - rect.top;
        boolean hFull = h >= view.getMeasuredHeight();
        int w = rect.right - rect.left;
        boolean wFull = w >= view.getMeasuredWidth();
        if (!(state && hFull && wFull)) {
            return true;// If the view is not displayed on a window, it can be considered to be covered
        }

        View currView = view;
        // Walks up every ancestor; at each level the view's own rectangle is compared with the
        // siblings after the current child, which in default drawing order are drawn above it.
        while (currView.getParent() instanceof ViewGroup) {
            ViewGroup currentParent = (ViewGroup) currView.getParent();// Get the parent view

            if (currentParent.getVisibility() != View.VISIBLE) {
                return true;// As long as one of the views is invisible, he is covered
            }
            int start = indexOfViewInParent(currView, currentParent);// Gets the position of the currView in the same-level view
            // If the current child is not found, indexOfViewInParent returns the child count, so
            // this loop runs zero times.
            for (int i = start + 1; i < currentParent.getChildCount(); i++) {
                Rect viewRect = new Rect(); // Capture the rectangle area occupied by the control in a custom object
                view.getGlobalVisibleRect(viewRect);
                View otherView = currentParent.getChildAt(i);
                Rect otherViewRect = new Rect();
                otherView.getGlobalVisibleRect(otherViewRect);
                // If there is any view that intersects the first view, he is blocked
                if (Rect.intersects(viewRect, otherViewRect)) {
                    return true;
                }
            }
            currView = currentParent;
        }
        // Reached only when the whole view is visible, every ancestor is visible and no later
        // sibling at any level intersects it.
        return false;
    }

    private static int indexOfViewInParent(View view, ViewGroup parent) {
        int index;
        for (index = 0; index < parent.getChildCount(); index++) {
            if (parent.getChildAt(index) == view) break;
        }
        // Returns getChildCount() when the view is not a child of the parent.
        return index;
    }

    /**
     * Is the parameter null
     */
    protected boolean isNullParameter(String param) {
        // Treats null, the empty string and the text "null" alike as a missing parameter.
        if (TextUtils.isEmpty(param) || param.equals("null")) {
            return true;
        }
        return false;
    }

    /**
     * Opens the dialer with the given number
     */
    public void tallPhone(String phone, Context context) {
        Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // FLAG_ACTIVITY_NEW_TASK lets the dialer start even when the given context is not an
        // Activity.
        call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(call);
    }

    /**
     * Starts the given activity class
     */
    public void startActivity(Context context, Class<?> activityClass) {
        // The intent names the target class through the application context and is launched from
        // the context passed in.
        Intent intent = new Intent(app, activityClass);
        context.startActivity(intent);
    }
}
