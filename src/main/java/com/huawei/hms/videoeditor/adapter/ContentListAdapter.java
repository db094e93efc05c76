/*
 * Binds a list of HVEProject drafts to rows through MyBaseAdapter, which calls convert for each
 * row it draws. Each row shows a square cover loaded with Glide plus the name, formatted update
 * time, size and duration. An edit mode, switched by setIsEditStatus, swaps the more button for a
 * select box and keeps a selection list that row clicks and box clicks add to or remove from.
 * Entering or leaving edit mode also sends a local broadcast with one of two actions. Clicks are
 * reported to a single OnItemClickListener, and nothing is reported or selected while it is null.
 */
package com.huawei.hms.videoeditor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.benh5.ard.common.video.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hms.videoeditor.sdk.HVEProject;
import com.huawei.hms.videoeditor.ui.common.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.ui.common.utils.ScreenUtil;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.common.view.EditorTextView;
import com.huawei.hms.videoeditor.utils.Utils;
import com.huawei.hms.videoeditor.utils.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * drafts box
 */
public class ContentListAdapter extends MyBaseAdapter<HVEProject> {

    // Is it in edit state
    private boolean mIsEditStatus = false;

    // Selected drafts
    private List<HVEProject> mSelectList = new ArrayList<>();

    /**
     * A fixed pattern and locale make the update time read year.month.day hour:minute with the
     * same digits whatever the device language.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA);

    // Picture maximum width in draft entry
    private int mImageViewMaxWidth;

    public ContentListAdapter(Activity context, List<HVEProject> mList, int layoutId) {
        super(context, mList, layoutId);
        // Worked example: a 1080-pixel-wide screen at density 3 gives 1080 − 96 = 984 pixels.
        mImageViewMaxWidth = SizeUtils.screenWidth(mContext) - SizeUtils.dp2Px(mContext, 32);
    }

    /**
     * Get selected drafts
     *
     * @return mSelectList
     */
    public List<HVEProject> getSelectList() {
        // Returns the adapter's own list rather than a copy, so a caller that changes it changes
        // the selection.
        return mSelectList;
    }

    /**
     * Replace the selected drafts
     *
     * @param mList drafts to select
     */
    public void setSelectList(List<HVEProject> mList) {
        // Copies into the existing list instead of replacing the reference, so lists obtained
        // earlier from getSelectList stay current; passing that same list in empties the
        // selection, because clear runs before addAll.
        mSelectList.clear();
        mSelectList.addAll(mList);
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * Item click callbacks
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick();

        void onSelectClick(List<HVEProject> selectList, int position);

        void onActionClick(View anchorView, HVEProject editorProjectEntity, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Leaving edit mode also clears the selection; notifyDataSetChanged redraws every visible row
     * so each switches between the more button and the select box.
     */
    public void setIsEditStatus(boolean isEditStatus) {
        mIsEditStatus = isEditStatus;
        Intent intent = new Intent();
        if (!isEditStatus) {
            intent.setAction("TABLAYOUT-VISIBLE");
            mSelectList.clear();
        } else {
            intent.setAction("TABLAYOUT-GONE");
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        notifyDataSetChanged();
    }

    /**
     * Do you want to edit status
     *
     * @return mIsEditStatus
     */
    public boolean getIsEditStatus() {
        return mIsEditStatus;
    }

    @Override
    public void convert(ViewHolder viewHolder, HVEProject item) throws Throwable {
        View convertView = viewHolder.getmConvertView();
        ConstraintLayout contentLayout = viewHolder.getView(R.id.content_layout_home_item);
        ImageView imageView = viewHolder.getView(R.id.iv_content);
        TextView textView = viewHolder.getView(R.id.clip_title);
        EditorTextView timeText = viewHolder.getView(R.id.update_time);
        TextView sizeText = viewHolder.getView(R.id.clip_size);
        TextView secondText = viewHolder.getView(R.id.clip_time);
        ImageView iv_more = viewHolder.getView(R.id.clip_more);
        ImageView ivDelete = viewHolder.getView(R.id.clip_delete);

        int mPosition = viewHolder.getmPosition();

        // The cover is square: with a maximum width of 984, 984 / 4.31 truncates to 228, so the
        // image is 228 by 228 pixels.
        int imageWidth = (int) (mImageViewMaxWidth / 4.31f);
        int imageHeight = imageWidth;

        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(imageWidth, imageHeight);
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

        // On devices matched by Utils.isMateX the square size is replaced by a fixed 156 by 88 dp.
        if (mContext instanceof Activity && Utils.isMateX((Activity) mContext)) {
            params.width = ScreenUtil.dp2px(156);
            params.height = ScreenUtil.dp2px(88);
        }

        imageView.setLayoutParams(params);
        // Reapplies the container's existing layout params unchanged.
        contentLayout.setLayoutParams(layoutParams);

        Glide.with(mContext)
                .load(item.getCoverPath())
                .apply(new RequestOptions().transform(new MultiTransformation(new CenterCrop())))
                .into(imageView);

        textView.setText(item.getName());
        // The formatted time is inserted into the localized template using Locale.ROOT.
        timeText.setText(""+String.format(Locale.ROOT,mContext.getResources().getString(R.string.main_update_text),mSimpleDateFormat.format(item.getUpdateTime())));
        sizeText.setText(SizeUtils.bytes2kb(item.getSize()));
        secondText.setText(TimeUtils.makeTimeString(mContext, item.getDuration()));

        iv_more.setVisibility(mIsEditStatus ? View.INVISIBLE : View.VISIBLE);
        ivDelete.setVisibility(mIsEditStatus ? View.VISIBLE : View.INVISIBLE);

        // Mark the item as selected
        if (mIsEditStatus && mSelectList.contains(item)) {
            ivDelete.setSelected(true);
        } else {
            ivDelete.setSelected(false);
        }

        // Click on the cover entry to edit
        convertView.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mOnItemClickListener != null) {
                // Unlike the select-box handler below, this path toggles the selection without
                // changing ivDelete's selected state itself; the listener receives the updated
                // list and the row position.
                if (mIsEditStatus) {// In edit status
                    if (mSelectList.contains(item)) {
                        mSelectList.remove(item);
                    } else {
                        mSelectList.add(item);
                    }
                    mOnItemClickListener.onSelectClick(mSelectList, mPosition);
                } else {
                    mOnItemClickListener.onItemClick(mPosition);
                }
            }
        }));

        // Long press on the entry
        convertView.setOnLongClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemLongClick();
            }
            // Returning true consumes the long press, so it is not also handled as a click.
            return true;
        });

        // Click on the more button
        iv_more.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onActionClick(v, item, mPosition);
            }
        }));

        // Click on the select box
        ivDelete.setOnClickListener(new OnClickRepeatedListener(v -> {
            // With no listener the click neither changes the selection nor updates the box, and
            // outside edit mode it does nothing.
            if (mOnItemClickListener == null) {
                return;
            }
            if (mIsEditStatus) {
                if (mSelectList.contains(item)) {
                    ivDelete.setSelected(false);
                    mSelectList.remove(item);
                } else {
                    ivDelete.setSelected(true);
                    mSelectList.add(item);
                }
                mOnItemClickListener.onSelectClick(mSelectList, mPosition);
            }
        }));
    }

}
