/*
 * Builds a centered dialog from layout_how_to_download_dialog that the back key and outside
 * touches cannot close, and lets callers fill its title, message and two buttons through setters
 * that return the dialog for chaining. The constructor runs initView, which inflates the layout,
 * stores the text views and sizes the window, and every setter relies on those views being in
 * place. htmlFont fills four instruction lines. For each one it puts a quoted highlight word in
 * place of the "|" marker in a string resource, splits the text around that word and hands the
 * pieces, with the color #FF0250, to HtmlUtil.fromHtml.
 */
package com.huawei.hms.videoeditor.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.benh5.ard.common.video.R;

import com.huawei.hms.videoeditor.utils.HtmlUtil;

public class HowToDownloadDialog extends Dialog {

    Context mContext;
    TextView tv_right_btn;
    TextView tv_msg;
    TextView tv_title;
    TextView tv_left_btn;
    TextView tv_choose_tikmate_str;
    TextView tv_swipe_left_and_click_order;
    TextView tv_open_ttclick_of_the_post;
    TextView tv_open_ttclick_of_the_post2;
    TextView tv_swipe_left_and_click2;


    /**
     * The setters change only views found in initView and return this, so calls can be chained
     * before show(). Each listener setter replaces any listener set earlier on the same view.
     */
    public HowToDownloadDialog setTitleText(String titleText){
        tv_title.setText(titleText);
        return this;
    }

    public HowToDownloadDialog setLeftBtnOnClickListener(View.OnClickListener leftBtnOnClickListener){
        tv_left_btn.setOnClickListener(leftBtnOnClickListener);
        return this;
    }


    public HowToDownloadDialog setTitleOnClickListener(View.OnClickListener titleOnClickListener){
        tv_title.setOnClickListener(titleOnClickListener);
        return this;
    }

    public HowToDownloadDialog setRightBtnOnClickListener(View.OnClickListener rightBtnOnClickListener){
        tv_right_btn.setOnClickListener(rightBtnOnClickListener);
        return this;
    }


    public HowToDownloadDialog setMsgText(String msgText){
        tv_msg.setText(msgText);
        return this;
    }

    public HowToDownloadDialog setLeftBtnText(String leftBtnText){
        tv_left_btn.setText(leftBtnText);
        return this;
    }
    /**
     * Each "|" in a template is replaced, but the split happens at the first occurrence of the
     * word. Example: the template 'Tap | below' with share_btn 'Share' becomes 'Tap "Share"
     * below', giving string_msg1 'Tap "' and string_msg2 '" below', so the quotes stay outside the
     * highlighted word. If the word is not found, indexOf gives -1, substring throws, and the
     * catch leaves that view with its layout text while the later blocks still run.
     */
    public HowToDownloadDialog htmlFont(){
        try {
            String open_ttclick_of_the_post = mContext.getString(R.string.open_ttclick_of_the_post);
            String share_btn = mContext.getString(R.string.share_btn);
            open_ttclick_of_the_post = open_ttclick_of_the_post.replace("|","\"" + share_btn + "\"");
            String string_msg1 = open_ttclick_of_the_post.substring(0, open_ttclick_of_the_post.indexOf(share_btn));
            String string_msg2 = open_ttclick_of_the_post.substring(open_ttclick_of_the_post.indexOf(share_btn) + share_btn.length(), open_ttclick_of_the_post.length());
            // The same Spanned is set on both tv_open_ttclick_of_the_post views, so the two lines
            // read alike.
            Spanned spString = HtmlUtil.fromHtml(string_msg1, "#FF0250",share_btn,string_msg2);
            tv_open_ttclick_of_the_post2.setText(spString);
            tv_open_ttclick_of_the_post.setText(spString);
        }catch (Throwable e){
        }



        try {

            String  string_msg =  mContext.getString(R.string.click_then_open);
            String  welcome_str_02 =  mContext.getString(R.string.welcome_str_02);

            String ttclick_free_download =  mContext.getString(R.string.app_name);


            string_msg = string_msg.replace("|","\"" + welcome_str_02 + "\"");

            String string_msg1 = string_msg.substring(0, string_msg.indexOf(welcome_str_02));
            String string_msg2 = string_msg.substring(string_msg.indexOf(welcome_str_02) + welcome_str_02.length(), string_msg.length());

            // Besides the three split pieces, four more arguments are passed: a quote, the same
            // color, the app_name string and a closing quote.
            Spanned spString = HtmlUtil.fromHtml(string_msg1, "#FF0250",welcome_str_02,string_msg2,"\"", "#FF0250", ttclick_free_download, "\"");
            tv_swipe_left_and_click2.setText(spString);
        }catch (Throwable e){
        }

        try {

            String  string_msg =  mContext.getString(R.string.swipe_left_and_click);

            // The highlighted word here comes from R.string.other_str, not from the template's own
            // resource.
            String select_order =  mContext.getString(R.string.other_str);
            string_msg = string_msg.replace("|","\"" + select_order + "\"");

            String string_msg1 = string_msg.substring(0, string_msg.indexOf(select_order));
            String string_msg2 = string_msg.substring(string_msg.indexOf(select_order) + select_order.length(), string_msg.length());

            Spanned spString = HtmlUtil.fromHtml(string_msg1, "#FF0250",select_order,string_msg2);
            tv_swipe_left_and_click_order.setText(spString);
        }catch (Throwable e){
        }



        try {

            String  string_msg =  mContext.getString(R.string.download_with_str);

            // Here the app name itself is the word that is quoted and split around.
            String ttclick_free_download =  mContext.getString(R.string.app_name);
            string_msg = string_msg.replace("|","\"" + ttclick_free_download + "\"");

            String string_msg1 = string_msg.substring(0, string_msg.indexOf(ttclick_free_download));
            String string_msg2 = string_msg.substring(string_msg.indexOf(ttclick_free_download) + ttclick_free_download.length(), string_msg.length());

            Spanned spString   =      HtmlUtil.fromHtml(string_msg1, "#FF0250",ttclick_free_download,string_msg2);

            tv_choose_tikmate_str.setText(spString);
        }catch (Throwable e){
        }




        // Returns this so htmlFont can be chained with the setters.
        return this;
    }
    public HowToDownloadDialog setRightBtnText(String rightBtnText){
        tv_right_btn.setText(rightBtnText);
        return this;
    }


    /**
     * false uses GONE, so the hidden button gives up its layout space instead of leaving a gap;
     * setVisibilityForLift does the same for the left button.
     */
    public HowToDownloadDialog setVisibilityForRight(boolean visibility){
        if(visibility)
            tv_right_btn.setVisibility(View.VISIBLE);
        else
            tv_right_btn.setVisibility(View.GONE);
        return this;
    }


    public HowToDownloadDialog setVisibilityForLift(boolean visibility){
        if(visibility)
            tv_left_btn.setVisibility(View.VISIBLE);
        else
            tv_left_btn.setVisibility(View.GONE);
        return this;
    }

    /**
     * A failure in initView is thrown on with its cause, rather than left to the setters as null
     * view fields.
     */
    public HowToDownloadDialog(Context context) {
        super(context, R.style.UpdateDialog);
        mContext = context;
        try {
            initView();
        }catch (Throwable e){
            // Wrapping in an unchecked exception lets the constructor go without a throws clause
            // even though initView declares Throwable.
            throw new IllegalStateException(e);
        }
    }


    private void initView() throws Throwable {
        // With a null parent the root's layout_ attributes are not applied, so the window size set
        // below decides the width.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_how_to_download_dialog, null);
        tv_title = view.findViewById(R.id.tv_title);
        tv_msg = view.findViewById(R.id.tv_msg);
        tv_left_btn = view.findViewById(R.id.tv_left_btn);
        tv_right_btn = view.findViewById(R.id.tv_right_btn);
        tv_choose_tikmate_str = view.findViewById(R.id.tv_choose_tikmate_str);
        tv_swipe_left_and_click_order = view.findViewById(R.id.tv_swipe_left_and_click_order);
        tv_open_ttclick_of_the_post = view.findViewById(R.id.tv_open_ttclick_of_the_post);
        tv_open_ttclick_of_the_post2 = view.findViewById(R.id.tv_open_ttclick_of_the_post2);
        tv_swipe_left_and_click2 = view.findViewById(R.id.tv_swipe_left_and_click2);

        setContentView(view);
        //设置点击dialog以外的地方dialog不会消失
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The window is centered, fills the screen width and is only as tall as its content.
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }


}
