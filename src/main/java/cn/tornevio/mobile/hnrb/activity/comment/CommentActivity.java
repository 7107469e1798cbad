/*
 * Shows a paged, pull-to-refresh list of comments for one item named by intent extras, and lets a
 * logged-in user post a new comment from a popup. Pulling down reloads page 0 and replaces the
 * list. Pulling up increments pageId and appends the next page. The flags isXiala and isShangla
 * record which kind of pull is in flight; getCommentHandler reads them to choose between replace
 * and append, then clears them and ends the refresh animation. A post goes from the popup through
 * ICommentCallback to DataMethod.addComment, and on success addCommentHandler closes the popup and
 * refetches page 0 into an emptied list.
 */
package cn.tornevio.mobile.hnrb.activity.comment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.BaseActivity;
import cn.tornevio.mobile.hnrb.activity.center.LoginActivity;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.db.table.CommentItem;
import cn.tornevio.mobile.hnrb.jsonparser.bean.CommentParser;
import cn.tornevio.mobile.hnrb.listener.ICommentCallback;
import cn.tornevio.mobile.hnrb.util.CommonUtil;
import cn.tornevio.mobile.hnrb.view.CommentPopupWindow;
import cn.tornevio.mobile.hnrb.view.MyToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论Activity
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView mListView;
    private CommentAdapter adapter;
    /**
     * This list is shared with the adapter and changed in place by the handlers. The adapter is
     * refreshed through notifyData after each change.
     */
    private List<CommentItem> list = new ArrayList<CommentItem>();
    private Button btnStartPl;

    private LinearLayout detail_bottom;// 底部区域

    private CommentPopupWindow popupWindow;

    /**
     * id and classId arrive as string extras and are parsed to int, while type and mtype are int
     * extras defaulting to 0. All four are sent with every list and post request.
     */
    private int id = 0, classId = 0, type = 0, mtype = 0;
    private String title = "";

    /**
     * pageId is the index of the last page requested. It is raised before a pull-up request and
     * lowered again when that request fails or has nothing more.
     */
    public int totalPages = -1;
    public int pageId = 0;

    /**
     * isShangla marks a pull-up (load more) in flight; isXiala marks a pull-down reload in flight.
     */
    public boolean isShangla = false;
    public boolean isXiala = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null)
            popupWindow.clearContent();
    }

    @SuppressLint("NewApi")
    private void init() {
        // Empties the "commentContent" preferences each time the screen is set up; commit writes
        // synchronously.
        SharedPreferences.Editor editor = getSharedPreferences("commentContent", MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();

        title = getIntent().getStringExtra("title");
        // Integer.parseInt throws NumberFormatException if the extra is missing or not numeric, so
        // callers must pass both ids as numeric strings.
        id = Integer.parseInt(getIntent().getStringExtra("id"));
        classId = Integer.parseInt(getIntent().getStringExtra("classid"));
        type = getIntent().getIntExtra("type", 0);
        mtype = getIntent().getIntExtra("mtype", 0);

        initCommonBar("评论");

        detail_bottom = (LinearLayout) findViewById(R.id.detail_bottom);

        btnStartPl = (Button) findViewById(R.id.btn_start_pl);
        btnStartPl.setOnClickListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.list_comment);
        // BOTH enables pull-down and pull-up on the same list.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.getRefreshableView().setOverscrollFooter(null);
        mListView.setOnRefreshListener(mOnRefreshListener2);

        adapter = new CommentAdapter(this, list);
        mListView.setAdapter(adapter);
        // Setting the flag before the first refresh makes that first load a reload of page 0.
        isXiala = true;
        mListView.setRefreshing(CommonUtil.getBannerAndMenuHeight(this));
    }

    private void getCommentListData() {
        // A reload always asks for page 0, whatever pageId holds. For example, after two pull-ups
        // pageId is 2, but a pull-down requests page 0 and the handler then resets pageId to 0.
        if (isXiala) {
            DataMethod.getCommentList(this, classId, id, 0, mtype, type, new Messenger(new getCommentHandler(this)));
        } else
            DataMethod.getCommentList(this, classId, id, pageId, mtype, type, new Messenger(new getCommentHandler(this)));
    }

    static class getCommentHandler extends Handler {
        WeakReference<CommentActivity> mActivity;

        public getCommentHandler(CommentActivity activity) {
            mActivity = new WeakReference<CommentActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommentActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }

            String errorStr = msg.getData().getString("message");
            switch (msg.arg1) {
                case RESULT.ERROR:
                case RESULT.RESULT_FAIL:
                case RESULT.RESULT_NO_DATA:
                    // Undoing the pull-up increment makes the next pull-up request the same page
                    // again. For example, pageId 1 rises to 2, the request fails, and pageId
                    // returns to 1.
                    if (activity.isShangla) {
                        activity.pageId--;
                    }
                    MyToast.show(activity, errorStr);
                    break;
                case RESULT.RESULT_SUCCESS:
                    Object object = msg.obj;
                    if (object instanceof CommentParser) {
                        CommentParser parser = (CommentParser) object;
                        if (parser != null) {
                            // A reload replaces the contents and resets paging, while a load-more
                            // appends to what is already shown.
                            if (activity.isXiala) {
                                activity.list.clear();
                                activity.list.addAll(parser.getCommentList());
                                activity.pageId = 0;
                                if (activity.adapter != null)
                                    activity.adapter.notifyData(activity.list);
                            } else {
                                activity.list.addAll(parser.getCommentList());
                            }
                            if (activity.adapter != null)
                                activity.adapter.notifyData(activity.list);
                        }
                    }
                    break;
                case RESULT.RESULT_NO_MORE:
                    // Rolls back the increment and records the last page that had data. For
                    // example, requesting page 3 with nothing more sets pageId and totalPages to
                    // 2.
                    activity.pageId--;
                    activity.totalPages = activity.pageId;
                    MyToast.show(activity, "没有更多了！");
                    break;
                default:
                    break;
            }
            // Runs after every result code, including unlisted ones, so the refresh animation
            // stops and both flags are reset.
            if (activity.isShangla || activity.isXiala) {
                activity.isShangla = false;
                activity.isXiala = false;
                activity.mListView.onRefreshComplete();
            }
        }
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            String label = DateUtils.formatDateTime(CommentActivity.this, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            isXiala = true;
            getCommentListData();
        }

        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The increment happens before the request, and getCommentHandler reverses it on
            // failure or when there is nothing more.
            pageId++;
            isShangla = true;
            getCommentListData();
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_start_pl:
                // A user who is not logged in is sent to LoginActivity and must tap the button
                // again afterwards to open the popup.
                if (SharedPreferencesTools.isLogin(this))
                    showPinglunEditext();
                else {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 回调接口
     */
    private ICommentCallback mICommentCallback = new ICommentCallback() {

        @Override
        public void dismiss() {
            // Closing the popup brings the bottom bar back.
            showDetailBottom();
        }

        @Override
        public void addComment(String text) {
            // Only trimmed text longer than one character is sent. For example, "a " trims to "a"
            // and is rejected, while "ab" is submitted.
            text = text.trim();
            if (!"".equals(text) && text != null) {
                if (text.length() > 1) {
                    showProgress();
                    DataMethod.addComment(CommentActivity.this, classId, id, mtype, type, text,
                            new Messenger(new addCommentHandler(CommentActivity.this)));
                } else
                    MyToast.show(CommentActivity.this, "评论内容太少了，无法提交");
            } else
                MyToast.show(CommentActivity.this, "说点什么吧");
        }
    };

    static class addCommentHandler extends Handler {
        WeakReference<CommentActivity> mActivity;

        public addCommentHandler(CommentActivity activity) {
            mActivity = new WeakReference<CommentActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommentActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            activity.dismissProgress();

            String errorStr = msg.getData().getString("message");
            switch (msg.arg1) {
                case RESULT.ERROR:
                case RESULT.RESULT_FAIL:
                case RESULT.RESULT_NO_DATA:
                    MyToast.show(activity, errorStr);
                    break;
                case RESULT.RESULT_SUCCESS:
                    // After a successful post, the popup closes and the list is emptied. Page 0 is
                    // then fetched with both flags false, so getCommentHandler appends into the
                    // empty list and leaves the refresh animation alone.
                    activity.dismissPinglunEditext();
                    activity.list.clear();
                    activity.pageId = 0;
                    DataMethod.getCommentList(activity, activity.classId, activity.id, activity.pageId, activity.mtype,
                            activity.type, new Messenger(new getCommentHandler(activity)));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示文本框
     */
    private void showPinglunEditext() {
        // A new popup is created only when none is showing. The bottom bar slides out while the
        // user is typing.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new CommentPopupWindow(this, mICommentCallback);
            popupWindow.showPopupWindow(findViewById(R.id.comment_main));
        }
        if (detail_bottom != null && detail_bottom.isShown()) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
            detail_bottom.startAnimation(animation);
            detail_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * 关闭文本框
     */
    private void dismissPinglunEditext() {
        // The popup's content is cleared only when it was showing and is being closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismissPopupWindow();
            popupWindow.clearContent();
        }
    }

    /**
     * 显示底部区域
     */
    private void showDetailBottom() {
        // The slide-in animation plays only when the bar is hidden, so a repeated dismiss does not
        // replay it.
        if (detail_bottom != null && !detail_bottom.isShown()) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
            detail_bottom.startAnimation(animation);
            detail_bottom.setVisibility(View.VISIBLE);
        }
    }
}
