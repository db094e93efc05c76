/*
 * Has only the (Context, AttributeSet) constructor that layout inflation uses.
 */
package com.huawei.hms.videoeditor.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EditorTextView extends AppCompatTextView {
    public EditorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
