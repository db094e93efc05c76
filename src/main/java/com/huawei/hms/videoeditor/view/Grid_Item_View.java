/*
 * A GridView that measures its full content height instead of scrolling internally.
 */
package com.huawei.hms.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class Grid_Item_View extends GridView {

    public Grid_Item_View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Grid_Item_View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Grid_Item_View(Context context) {
        super(context);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 让高度随内容完全展开，以便嵌套在可滚动容器中
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
