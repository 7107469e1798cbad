/*
 * Shows a vote-style news item and lets the user vote, comment, store it and share it. onCreate
 * reads id, classid, mtype and Url from the intent and calls DataMethod.getVotes. GetVotesHandler
 * passes the reply to parseVotesData, which fills mReplyList, mRelatedList and mOptionItem, and
 * setView then builds the option, reply and related sections from them. A vote goes from
 * onVotesUpAction, through login if needed, to onVotesUp; setVotes rebuilds valueList from the
 * server reply and redraws it as results. Actions that need a login resume in onActivityResult by
 * request code, and each Handler reaches the activity only through a WeakReference.
 */
package cn.tornevio.mobile.hnrb.activity.news;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.BaseActivity;
import cn.tornevio.mobile.hnrb.activity.center.LoginActivity;
import cn.tornevio.mobile.hnrb.activity.comment.CommentActivity;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.jsonparser.bean.VotesParser;
import cn.tornevio.mobile.hnrb.listener.ICommentCallback;
import cn.tornevio.mobile.hnrb.util.CommonUtil;
import cn.tornevio.mobile.hnrb.util.Logcat;
import cn.tornevio.mobile.hnrb.util.TimeConvert;
import cn.tornevio.mobile.hnrb.view.CommentPopupWindow;
import cn.tornevio.mobile.hnrb.view.MyToast;
import cn.tornevio.mobile.hnrb.view.RoundTransformation;

import com.androidquery.AQuery;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投票新闻详情  界面
 */
@SuppressLint("ClickableViewAccessibility")
public class VotesActivity extends BaseActivity implements OnClickListener, OnTouchListener, OnGestureListener{
	/**
	 * Compared with the absolute velocityX in onFling's leftward branch, so at zero any nonzero
	 * horizontal speed passes.
	 */
	private static final int MIN_VELOCITY  = 0;			//手指离开屏幕后，水平方向的速度
	
	private TextView titleTv;
	private TextView contentTv;
	private ImageView topPic;
	private LinearLayout optioncontainer;
	private LinearLayout relatecontainer;
	private LinearLayout replyview;
	private LinearLayout replycontainer;
	private TextView tvReplyMore;
	private LinearLayout relatedview;
	
	
	/**
	 * Filled by parseVotesData from the "reply" and "related" arrays and drawn by addReplysView
	 * and addRelatedView.
	 */
	private ArrayList<ReplyItem> mReplyList = new ArrayList<ReplyItem>();
	private ArrayList<RelatedItem> mRelatedList = new ArrayList<RelatedItem>();
	/**
	 * Holds the vote question; setView reads yitou to choose between selectable options and
	 * results, and setVotes replaces its valueList after a vote.
	 */
	private OptionItem mOptionItem = new OptionItem();
	private AQuery aq;
	/**
	 * Saved by onVotesUpAction before any login detour: vote_id holds mOptionItem.ID and vote_oid
	 * holds the chosen value's ID.
	 */
	private String vote_id;
	private String vote_oid;
	private LayoutInflater mInflater;
	
	
	/**
	 * Request code for the login started from the vote dialog; onActivityResult matches it and
	 * sends the saved vote.
	 */
	private static final int requestCode_ToVote = 1212;
	private final int PINGLUN_LOGIN_REQUEST_CODE = 1000;// 评论跳到登陆界面的ID
	public class ReplyItem{
		public String author = "";
		public String dateline = "";
		public String content = "";
		public String avatar = "";
	}
	public class RelatedItem{
		public String ID = "";
		public String IsAtlas = "";
		public String title = "";
	}
	/**
	 * yitou equal to 1 makes setView draw results instead of choices; isStore equal to 1 marks the
	 * item as stored and sets the filled fav icon.
	 */
	public class OptionItem{
		public String title = "";
		public String ID = "";
		public int yitou = 0;
		public int isStore = 0;
		public ArrayList<OptionItemValue> valueList = new ArrayList<OptionItemValue>();
	}
	/**
	 * voteNum sets bar length or weight in addVotesResultView; in type 2 layouts yes equal to 1
	 * puts the value on the post side and anything else on the negative side.
	 */
	public class OptionItemValue{
		public String title = "";
		public String ID = "";
		public int voteNum = 0;
		public int yes = 0;
	}
	
	
	
	
	
	
	private ImageView ivBack;
	private ImageView ivFav;
	private ImageView ivShare;
	private Button btnComment;
	private ImageView ivComment;
	private ViewFlipper vf;
	private TextView tvReload;
	private CommentPopupWindow popupWindow;
	/**
	 * String id 新闻获取详情用的
	 * String classid 评论  分享用的
	 * String title 分享用的
	 * String sharepic 分享用的
	 * String content 用来分享 
	 * int pinglun_mtype 获取评论 回复用的
	 * int pinglun_type 回复用的type
	 */
	private String id,classid,title,sharepic,content,shareUrl;
	/**
	 * Read from the intent extra "mtype" with default 0 and sent with both getVotes and
	 * addComment.
	 */
	private int pinglun_mtype;
	/**
	 * Fixed at 9 and sent as the type for comments, for CommentActivity and for the store call.
	 */
	private int pinglun_type = 9;
	/**
	 * Set from the server field "type"; the value 2 selects the two-button layouts and anything
	 * else selects the list layouts.
	 */
	private int type;
	/**
	 * Current stored state; shoucang uses it to pick the delete or set action, and it changes only
	 * through isShoucang() or a successful collectHandler reply.
	 */
	private boolean isShoucang = false;
	private LinearLayout detail_bottom;
	private LinearLayout windowview;
	private String pic;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.votes_activity);
		aq = new AQuery(this);
		mInflater = LayoutInflater.from(this);
		init();
		//初始化手势识别
		initGesture();
		if (!TextUtils.isEmpty(id))
			DataMethod.getVotes(this, classid, id, pinglun_mtype, new Messenger(new GetVotesHandler(VotesActivity.this)));
		else {
			MyToast.show(this, "id为空，获取失败！");
			vf.setDisplayedChild(2);
		}
			
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(popupWindow != null)
			popupWindow.clearContent();
	}

	@Override
	public void onClick(View v) {
		// tv_reload puts the flipper back on the loading page and repeats the same getVotes
		// request that onCreate made.
		switch (v.getId()) {
			case R.id.tv_reload:
				vf.setDisplayedChild(0);
				DataMethod.getVotes(this, classid, id, pinglun_mtype, new Messenger(new GetVotesHandler(VotesActivity.this)));
				break;
			case R.id.btn_pinglun:
			{
				// If logged out, login opens for a result with isCallBack set, and
				// onActivityResult opens the comment box once login succeeds.
				if(SharedPreferencesTools.isLogin(this)){
					showPinglunEditext();
				}else{
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("isCallBack", true);
					startActivityForResult(intent, PINGLUN_LOGIN_REQUEST_CODE);
				}
				break;
			}
			case R.id.title_back:
				finish();
				break;
			case R.id.iv_fav:
			{
				// If logged out, login is started without a result, so nothing is stored after it
				// returns and the user must tap again.
				if(SharedPreferencesTools.isLogin(this)){
					shoucang();
				}else{
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
			}
				break;
			case R.id.iv_share:
				// shareUrl comes only from the intent extra "Url", so an item opened without it
				// cannot be shared.
				if (!TextUtils.isEmpty(shareUrl)) {
					showShare(title, content, shareUrl, sharepic, false);
					MobclickAgent.onEvent(VotesActivity.this, "VOTES_DETAIL_SHARE");
				} else
					MyToast.show(this, "无分享数据!");
				break;
			case R.id.iv_comment:
			// The comment icon and the "more replies" link both open the full comment list with
			// the same extras.
			case R.id.replymore:
				Intent intent = new Intent(this,CommentActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("id", id);
				intent.putExtra("classid", classid);
				intent.putExtra("mtype", pinglun_mtype);
				intent.putExtra("type",pinglun_type);
				startActivity(intent);
				break;
		}
	}
	
	/**
	 * A new popup is made only when none is showing, so repeated taps don't stack popups; the
	 * bottom bar slides out and comes back through showDetailBottom when the popup calls dismiss.
	 */
	private void showPinglunEditext(){
		if(popupWindow == null || !popupWindow.isShowing()){
			popupWindow = new CommentPopupWindow(this, mICommentCallback);
			popupWindow.showPopupWindow(findViewById(R.id.votes_details_main));
		}
		if(detail_bottom != null && detail_bottom.isShown()){
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
			detail_bottom.startAnimation(animation);
			detail_bottom.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Called from AddCommentHandler after a comment posts, which closes the box and empties its
	 * text.
	 */
	private void dismissPinglunEditext(){
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismissPopupWindow();
			popupWindow.clearContent();
		}
	}
	
	
	private void showDetailBottom(){
		if(detail_bottom != null && !detail_bottom.isShown()){
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
			detail_bottom.startAnimation(animation);
			detail_bottom.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * addComment trims the text and rejects an empty result and any single-character result, so
	 * "a" gets comm_short; classid and id must be numeric strings for Integer.valueOf to succeed.
	 */
	private ICommentCallback mICommentCallback = new ICommentCallback() {
		@Override
		public void addComment(String content) {
			String comment = content.trim();
			if (comment == null || "".equals(comment)) {
				MyToast.show(VotesActivity.this, getResources().getString(R.string.comm_empty));
				return;
			}
			if (comment.length() <= 1) {
				MyToast.show(VotesActivity.this, getResources().getString(R.string.comm_short));
				return;
			}
			showProgress();
			DataMethod.addComment(VotesActivity.this, Integer.valueOf(classid), Integer.valueOf(id), pinglun_mtype, pinglun_type,
					comment, new Messenger(new AddCommentHandler(VotesActivity.this)));

		}

		@Override
		public void dismiss() {
			//评论框消失，重新显示底部评论等布局
			showDetailBottom();
		}
	};
	
	/**
	 * The wanted new state goes to collectHandler instead of being set here, so isShoucang and the
	 * icon change only when the server reports success.
	 */
	private void shoucang() {
		String type = "";
		boolean isFav = false;
		if(isShoucang){
			type = "del_news_store";
			isFav = false;
		}else{
			type = "set_news_store";
			isFav = true;
		}
		showProgress();
		DataMethod.addOrDelCollect(this, Integer.valueOf(classid), Integer.valueOf(id), pinglun_type,
				type, new Messenger(new collectHandler(this,isFav)));
	}
	
	/**
	 * Called during parsing right after isStore is read, which syncs the flag and icon with the
	 * server's record.
	 */
	private void isShoucang(){
		if(mOptionItem != null){
			if(mOptionItem.isStore == 1){
				isShoucang = true;
				ivFav.setImageResource(R.drawable.icon_fav_pre);
			}else{
				isShoucang = false;
				ivFav.setImageResource(R.drawable.icon_fav_normal);
			}
		}
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		ivBack = (ImageView) findViewById(R.id.title_back);
		ivFav = (ImageView) findViewById(R.id.iv_fav);
		ivShare = (ImageView) findViewById(R.id.iv_share);
		btnComment = (Button) findViewById(R.id.btn_pinglun);
		ivComment = (ImageView) findViewById(R.id.iv_comment);
		ivBack.setOnClickListener(this);
		ivFav.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		btnComment.setOnClickListener(this);
		ivComment.setOnClickListener(this);
		// The intent extras are read here, which is why onCreate calls init before it checks id.
		id = getIntent().getStringExtra("id");
		shareUrl = getIntent().getStringExtra("Url");
		classid = getIntent().getStringExtra("classid");
		pinglun_mtype = getIntent().getIntExtra("mtype", 0);
		vf = (ViewFlipper) findViewById(R.id.vf);
		tvReload = (TextView) findViewById(R.id.tv_reload);
		tvReload.setOnClickListener(this);
		// The header image height is half the screen width, so a 1080 px wide screen gives a 540
		// px tall image.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, CommonUtil.getScreenWidth(this)/2);
		topPic = (ImageView)findViewById(R.id.image);
		topPic.setLayoutParams(lp);
		titleTv = (TextView)findViewById(R.id.title);
		contentTv = (TextView)findViewById(R.id.content);
		optioncontainer = (LinearLayout)findViewById(R.id.optioncontainer);
		relatecontainer = (LinearLayout)findViewById(R.id.relatecontainer);
		replycontainer = (LinearLayout)findViewById(R.id.replycontainer);
		replyview = (LinearLayout)findViewById(R.id.replyview);
		relatedview = (LinearLayout)findViewById(R.id.related);
		windowview = (LinearLayout)findViewById(R.id.windowview);
		tvReplyMore = (TextView)findViewById(R.id.replymore);
		tvReplyMore.setOnClickListener(this);
		detail_bottom = (LinearLayout)findViewById(R.id.detail_bottom);
		// Page 0 is the loading page, shown until GetVotesHandler switches pages.
		vf.setDisplayedChild(0);
	}
	
	
	
	
	/**
	 * GET_VOTES
	 * 接口成功以后会调用该方法解析 获取的投票数据 
	 */
	private void parseVotesData(JSONObject object){
		// statecode 1 means success. title, pic, sharepic, Content, type, isStore and option are
		// required, so a missing one throws into the outer catch and shows page 2, while reply,
		// related and option value each have their own try and lose only the entries after the
		// failure.
		if (object != null) {
			try {
				int stateCode = object.getInt("statecode");
				String msg = object.getString("message");
				if (stateCode == 1) {
					//解析
					title = object.getString("title");
					pic = object.getString("pic");
					sharepic = object.getString("sharepic");
					String text = object.getString("Content");
					// The server sends Content as Base64, and the decoded bytes become a String in
					// the platform's default charset.
					byte[] b = Base64.decode(text, Base64.DEFAULT);
					content = new String(b);
					type = object.getInt("type");
					try {
						JSONArray replyArray = object.getJSONArray("reply");
						for (int i = 0; i < replyArray.length(); i++) {
							ReplyItem item = new ReplyItem();
							JSONObject objItem = replyArray.getJSONObject(i);
							item.author = objItem.getString("author");
							item.dateline = objItem.getString("dateline");
							item.content = objItem.getString("content");
							item.avatar = objItem.getString("avatar");
							mReplyList.add(item);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						JSONArray relatedArray = object.getJSONArray("related");
						for (int i = 0; i < relatedArray.length(); i++) {
							JSONObject relatedObject = relatedArray.getJSONObject(i);
							RelatedItem item = new RelatedItem();
							item.ID = relatedObject.getString("ID");
							item.IsAtlas = relatedObject.getString("IsAtlas");
							item.title = relatedObject.getString("title");
							mRelatedList.add(item);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// isStore is read and applied before "option" is fetched, so the fav icon is
					// right even when the option block is missing.
					mOptionItem.isStore = object.getInt("isStore");
					isShoucang();
					JSONObject optionObject = object.getJSONObject("option");
					mOptionItem.ID = optionObject.getString("ID");
					mOptionItem.title = optionObject.getString("title");
					mOptionItem.yitou = optionObject.getInt("yitou");
					try {
						JSONArray valueArray = optionObject.getJSONArray("value");
						for (int i = 0; i < valueArray.length(); i++) {
							OptionItemValue itemValue = new OptionItemValue();
							JSONObject valueObject = valueArray.getJSONObject(i);
							itemValue.ID = valueObject.getString("ID");
							itemValue.title = valueObject.getString("title");
							// voteNum and yes are optional and stay 0 when absent, which also puts
							// the value on the negative side in type 2 layouts.
							if (valueObject.has("voteNum"))
								itemValue.voteNum = valueObject.getInt("voteNum");
							if (valueObject.has("yes"))
								itemValue.yes = valueObject.getInt("yes");
							mOptionItem.valueList.add(itemValue);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					setView();
				} else {
					MyToast.show(this, msg);
					vf.setDisplayedChild(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				vf.setDisplayedChild(2);
			}
		} else {
			MyToast.show(this, "获取数据失败！");
			vf.setDisplayedChild(2);
		}
	}
	
	/**
	 * 调用aquery 显示 相应的数据 title  pic content 评论和关联
	 */
	private void setView()
	{
		// Each field is set only when its value is nonempty; AQuery loads pic with memory and file
		// caching, no target width, and pic_default as the fallback image.
		if(!TextUtils.isEmpty(pic))
		{
			if(topPic!=null)
			{
				aq.id(topPic).image(pic,true,true,0,R.drawable.pic_default);
			}
		}
		if(!TextUtils.isEmpty(title))
		{
			if(titleTv!=null)
			{
				titleTv.setText(title);
			}
		}
		if(!TextUtils.isEmpty(content))
		{
			if(contentTv!=null)
			{
				contentTv.setText(content);
			}
		}
		
		if(mOptionItem!=null&&mOptionItem.valueList!=null)
		{
			if(mOptionItem.valueList.size()>0&&optioncontainer!=null)
			{
				optioncontainer.setVisibility(View.VISIBLE);
				// yitou equal to 1 means the user has already voted, so results are shown and not
				// choices.
				if(mOptionItem.yitou==1){
					addVotesResultView();
				}else{
					addOptionView();
				}
			}
			else
			{
				optioncontainer.setVisibility(View.GONE);
			}
		}
		if(mReplyList!=null)
		{
			if(mReplyList.size()>0&&replycontainer!=null&&replyview!=null)
			{
				replycontainer.setVisibility(View.VISIBLE);
				addReplysView();
			}
			else
			{
				replycontainer.setVisibility(View.GONE);
			}
		}
		
		
		if(mRelatedList!=null)
		{
			if(mRelatedList.size()>0&&relatecontainer!=null&&relatedview!=null)
			{
				relatecontainer.setVisibility(View.VISIBLE);
				addRelatedView();
			}
			else
			{
				relatecontainer.setVisibility(View.GONE);
			}
		}
		
		
	
		
		
		
	}
	
	
	
	/**
	 * totle is the sum of all voteNum values and is used only by the list layout to scale bars.
	 * Both branches clear optioncontainer first, because after a vote this runs on a container
	 * that addOptionView already filled.
	 */
	public void addVotesResultView()
	{
		int totle = 0;
		for(int i=0;i<mOptionItem.valueList.size();i++)
		{
			OptionItemValue item = mOptionItem.valueList.get(i);
			totle += item.voteNum;
		}
		View tmp;
		if(type==2)
		{
			optioncontainer.removeAllViews();
			tmp = mInflater.inflate(R.layout.voteoption2result, null);
			Button post = (Button) tmp.findViewById(R.id.post);
			
			Button negative = (Button) tmp.findViewById(R.id.negative);
			
			
			TextView negativetext = (TextView) tmp.findViewById(R.id.negativetext);			
			TextView posttext = (TextView) tmp.findViewById(R.id.posttext);
			
			
			TextView postnumtext = (TextView)tmp.findViewById(R.id.postnumtext);
			TextView negativenumtext = (TextView)tmp.findViewById(R.id.negativenumtext);
			
			LinearLayout postnum = (LinearLayout)tmp.findViewById(R.id.postnum);
			LinearLayout negativenum = (LinearLayout)tmp.findViewById(R.id.negativenum);
			
			// After voting, both buttons only show the "already voted" toast from
			// mOnClickListener.
			post.setOnClickListener(mOnClickListener);
			negative.setOnClickListener(mOnClickListener);
			for(int i=0;i<mOptionItem.valueList.size();i++)
			{
				OptionItemValue item = mOptionItem.valueList.get(i);
				if(item.yes==1)
				{
					posttext.setText(item.title);
					post.setTag(item);
					postnumtext.setText(item.voteNum+"票");
					// The bar weight equals the vote count, so 30 votes gives weight 30.0 next to
					// the other side's bar.
					float weight = item.voteNum;
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(this, 5));
					lp.weight = weight;
					postnum.setBackgroundColor(Color.rgb(205, 102, 103));
					postnum.setLayoutParams(lp);
				}
				else
				{
					negativetext.setText(item.title);
					negative.setTag(item);
					negativenumtext.setText(item.voteNum+"票");
					float weight = item.voteNum;
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(this, 5));
					lp.weight = weight;
					negativenum.setBackgroundColor(Color.rgb(102, 154, 204));
					negativenum.setLayoutParams(lp);
				}
			}
			optioncontainer.addView(tmp);
		}
		else
		{
			tmp = LayoutInflater.from(this).inflate(R.layout.voteoption1, null);
			TextView optiontitle = (TextView) tmp.findViewById(R.id.optiontitle);
			optiontitle.setText(mOptionItem.title);
			LinearLayout votecontainer =  (LinearLayout) tmp.findViewById(R.id.votecontainer);
			optioncontainer.removeAllViews();
			for(int i=0;i<mOptionItem.valueList.size();i++)
			{
				OptionItemValue item = mOptionItem.valueList.get(i);
				View itemview =  mInflater.inflate(R.layout.votesrelustitem, null);
				itemview.setTag(item);
				TextView text = (TextView) itemview.findViewById(R.id.text);
				text.setText(item.title);
				TextView votenumtext = (TextView) itemview.findViewById(R.id.votenumtext);
				votenumtext.setText(item.voteNum+"票");
				LinearLayout votenum = (LinearLayout) itemview.findViewById(R.id.votenum);
				// The bar width is this value's share of totle times the screen width minus 100
				// dp; with a 1080 px screen, 100 dp as 300 px and 20 of 80 votes, 0.25 × 780 gives
				// 195 px, and the int cast truncates.
				int w = (int) (((float)item.voteNum/totle)* (CommonUtil.getScreenWidth(this)-CommonUtil.dip2px(this, 100)));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, CommonUtil.dip2px(this, 5));
				votenum.setBackgroundColor(Color.rgb(205, 102, 103));
				votenum.setLayoutParams(lp);
				votecontainer.addView(itemview);
			}
			
			
			optioncontainer.addView(tmp);
		}
	}
	/**
	 * Each choice stores its OptionItemValue as the view tag, and a click reads it back and calls
	 * onVotesUpAction with mOptionItem.ID and that value's ID. In type 2, every value with yes
	 * equal to 1 writes to the post button and every other value to the negative button, so with
	 * more than two values the last one on each side wins.
	 */
	public void addOptionView()
	{
		View tmp;
		if(type==2)
		{
			tmp = mInflater.inflate(R.layout.voteoption2, null);
			Button post = (Button) tmp.findViewById(R.id.post);
			Button negative = (Button) tmp.findViewById(R.id.negative);
			TextView negativetext = (TextView) tmp.findViewById(R.id.negativetext);			
			TextView posttext = (TextView) tmp.findViewById(R.id.posttext);
			for(int i=0;i<mOptionItem.valueList.size();i++)
			{
				OptionItemValue item = mOptionItem.valueList.get(i);
				if(item.yes==1)
				{
					posttext.setText(item.title);
					post.setTag(item);
					post.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							 OptionItemValue item =  (OptionItemValue) v.getTag();
							 onVotesUpAction(mOptionItem.ID,item.ID);
						}
					});
				}
				else
				{
					negativetext.setText(item.title);
					negative.setTag(item);
					negative.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							 OptionItemValue item =  (OptionItemValue) v.getTag();
							 onVotesUpAction(mOptionItem.ID,item.ID);
						}
					});
				}
			}
			optioncontainer.addView(tmp);
		}
		else
		{
			tmp = mInflater.inflate(R.layout.voteoption1, null);
			TextView optiontitle = (TextView) tmp.findViewById(R.id.optiontitle);
			optiontitle.setText(mOptionItem.title);
			LinearLayout votecontainer =  (LinearLayout) tmp.findViewById(R.id.votecontainer);
			for(int i=0;i<mOptionItem.valueList.size();i++)
			{
				OptionItemValue item = mOptionItem.valueList.get(i);
				View itemview =  mInflater.inflate(R.layout.optionselectitem, null);
				itemview.setTag(item);
				TextView text = (TextView) itemview.findViewById(R.id.text);
				text.setText(item.title);
				itemview.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 OptionItemValue item =  (OptionItemValue) v.getTag();
						 onVotesUpAction(mOptionItem.ID,item.ID);
					}
				});
				votecontainer.addView(itemview);
			}
			optioncontainer.addView(tmp);
		}
	}
	
	/**
	 * Rows alternate background colours, with even indexes using replyitem_bg_1, and a divider
	 * goes between rows but not after the last, so 3 replies make 5 children.
	 */
	private void addReplysView()
	{
		if(replyview!=null)
		{
			replyview.removeAllViews();
		}
		for(int i=0;i<mReplyList.size();i++)
		{
			ReplyItem item = mReplyList.get(i);
			View replyView = mInflater.inflate(R.layout.replyitem, null);
			ImageView avatar = (ImageView) replyView.findViewById(R.id.avater);
			TextView author = (TextView) replyView.findViewById(R.id.author);
			TextView dateline = (TextView) replyView.findViewById(R.id.date);
			TextView content = (TextView) replyView.findViewById(R.id.content);
			LinearLayout mainview = (LinearLayout) replyView.findViewById(R.id.mainview);
			if (i%2==0) {
				mainview.setBackgroundColor(getResources().getColor(R.color.replyitem_bg_1));
			}else {
				mainview.setBackgroundColor(getResources().getColor(R.color.replyitem_bg_2));
			}
			if(!TextUtils.isEmpty(item.author))
				author.setText(item.author);
			if(!TextUtils.isEmpty(item.dateline))
				dateline.setText(TimeConvert.getStrTime(item.dateline, "yyyy-MM-dd HH:mm:ss"));
			if(!TextUtils.isEmpty(item.content))
				content.setText("\t\t\t\t"+item.content);
			if(!TextUtils.isEmpty(item.avatar))
				Picasso.with(this).load(item.avatar).transform(new RoundTransformation()).into(avatar);
			replyView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
				}
			});
			replyview.addView(replyView);
			if(i!=mReplyList.size()-1)
			{
				replyview.addView(getDividerView());
			}
		}
	}
	/**
	 * Each row keeps its RelatedItem as the tag. A click opens NewsDetailActivity with the item's
	 * ID as newsID and this page's classid, empty pic and Url, and SINGLE_TOP.
	 */
	public void addRelatedView()
	{
		for(int i=0;i<mRelatedList.size();i++)
		{
			View tmp;
			tmp = mInflater.inflate(R.layout.relateditem, null);
			TextView title = (TextView) tmp.findViewById(R.id.title);
			title.setText(mRelatedList.get(i).title);
			tmp.setTag(mRelatedList.get(i));
			tmp.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v) {
					RelatedItem item = (RelatedItem) v.getTag();
					Intent intent =  new Intent(VotesActivity.this,NewsDetailActivity.class);
					intent.putExtra("newsID", item.ID);
					intent.putExtra("classid", classid);
					intent.putExtra("title", item.title);
					intent.putExtra("pic","");
					intent.putExtra("Url","");
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			});
			relatedview.addView(tmp);
			if(i!=mRelatedList.size()-1)
			{
				relatedview.addView(getDividerView());
 			}
		}
	}

	
	/**
	 * The divider is 1 dp high, fills the parent's width and is light grey.
	 */
	private View getDividerView() {
		LinearLayout divider = new LinearLayout(VotesActivity.this);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, CommonUtil.dip2px(this, 1));
		divider.setLayoutParams(lp);
		divider.setBackgroundColor(Color.rgb(222, 222, 222));
		return divider;
	}
	
	
	
	
	/**
	 * Shared by the post and negative buttons of the type 2 result view.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MyToast.show(VotesActivity.this, "已经投过票了！");
		}
	};
	
	
	/**
	 * The ids are saved in fields before the login check so the dialog path can resume in
	 * onActivityResult; Cancel does nothing, and the vote is dropped.
	 */
	private void onVotesUpAction(String id,String oid){
		vote_id = id;
		vote_oid = oid;
		if(!SharedPreferencesTools.isLogin(this)){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("请先登陆");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// If the login started here succeeds (30002), onActivityResult casts the vote
					// using the saved vote_id and vote_oid.
					tologin(requestCode_ToVote);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			builder.create().show();
		}
		else
		{
			onVotesUp(vote_id,vote_oid);
		}
		
	}
	private void tologin(int requestCode)
	{
		Intent i = new Intent(VotesActivity.this, LoginActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(i, requestCode);
	}
	
	/**
	 * vid is the option ID and oid the value ID; setVotes receives oid before vid, and the news id
	 * used is the field, not a parameter.
	 */
	private void onVotesUp(String vid,String oid)
	{
		if(!TextUtils.isEmpty(id))
			DataMethod.setVotes(this, classid, id, oid, vid, new Messenger(new SetVoteHandler(this)));
		else
			Logcat.I("投票新闻id是个空！");
	}
	
	/**
	 * On statecode 1 valueList is cleared and rebuilt from data.value, then drawn as results. The
	 * message is shown for any non-null reply, and because stateCode is set before the list is
	 * read, a parse error after that still draws results from the entries added so far.
	 */
	private void setVotes(JSONObject object)
	{
		int stateCode = 0;
		String msg = "";
		if (object != null) {
			try {
				stateCode = object.getInt("statecode");
				msg = object.getString("message");
				if(stateCode==1)
				{
					mOptionItem.valueList.clear();
					JSONArray optionlist = object.getJSONObject("data").getJSONArray("value");
					for(int i=0;i<optionlist.length();i++)
					{
						JSONObject tmp = optionlist.getJSONObject(i);
						OptionItemValue info = new OptionItemValue();
						info.ID = tmp.getString("ID");
						info.title = tmp.getString("title");
						if (tmp.has("voteNum"))
							info.voteNum = tmp.getInt("voteNum");
						if(tmp.has("yes"))
							info.yes = tmp.getInt("yes");
						mOptionItem.valueList.add(info);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			MyToast.show(VotesActivity.this, msg);
			if(stateCode==1)
			{
			 	addVotesResultView();
			}
		} else {
			MyToast.show(VotesActivity.this, "投票失败！");
		}
	}
	
	/**
	 * Static, so it holds the activity only through wActivity. A success reply that is not a
	 * VotesParser is ignored, and any other arg1 shows the bundle's message.
	 */
	private static class SetVoteHandler extends Handler
	{
		WeakReference<VotesActivity> wActivity;
		public SetVoteHandler(VotesActivity votesActivity)
		{
			super();
			wActivity = new WeakReference<VotesActivity>(votesActivity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(wActivity.get()!=null)
			{
				String error = msg.getData().getString("message");
				switch (msg.arg1)
				{
					case RESULT.RESULT_SUCCESS:
						Object obj = msg.obj;
						if(obj instanceof VotesParser)
						{
							VotesParser parser = (VotesParser) obj;
							JSONObject object = parser.getData();
							wActivity.get().setVotes(object);
						}
						break;
					default:
						MyToast.show(wActivity.get(), error);
						break;
				}
			}
		}
	}
	
	
	/**
	 * Reached only while the activity is alive, which is checked through the weak reference; a
	 * non-success arg1 shows the message and moves to the error page.
	 */
	private class GetVotesHandler extends Handler
	{
		WeakReference<VotesActivity> activityWeakReference;
		public GetVotesHandler(VotesActivity votesActivity)
		{
			super();
			activityWeakReference = new WeakReference<VotesActivity>(votesActivity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(activityWeakReference.get()!=null)
			{
				Bundle bundle = msg.getData();
				switch (msg.arg1)
				{
					case RESULT.RESULT_SUCCESS:
						Object obj = msg.obj;
						if(obj instanceof VotesParser)
						{
							VotesParser votesParser = (VotesParser) obj;
							JSONObject object = votesParser.getData();
							// ViewFlipper children: 0 is loading, 1 is the content, and 2 is the
							// error or reload page, which parsing turns to when it fails.
							vf.setDisplayedChild(1);
							//解析
							parseVotesData(object);
						}
						break;
					default:
						String error = bundle.getString("message");
						MyToast.show(VotesActivity.this, error);
						vf.setDisplayedChild(2);
						break;
				}
			}
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case PINGLUN_LOGIN_REQUEST_CODE:
				if(resultCode == RESULT.RESULT_LOGIN_SUCCESS){
					showPinglunEditext();
				}
				break;
			case RESULT.RESULT_DETAIL_LOGIN:
				if(resultCode == RESULT.RESULT_LOGIN_SUCCESS){
					shoucang();
				}
				break;
			case requestCode_ToVote:
				if(resultCode == RESULT.RESULT_LOGIN_SUCCESS){
					onVotesUp(vote_id,vote_oid);
				}
				break;
		}		
	}
	
	
//**********************************************************************手势滑动事件*******************************************************************
	private GestureDetector			mGestureDetector;	// 手势识别
	/**
	 * Both thresholds are raw pixel distances between the fling's start and end events.
	 */
	private int MIN_DISTANCE = 200;				// 触发滑动的最小X轴距离
	private int OffSET_Y = 80;					// X轴滑动时Y轴的偏移
	/**
	 * 初始化手势识别
	 */
	private void initGesture() {
		// This activity is the OnGestureListener, so flings come back to onFling.
		mGestureDetector = new GestureDetector(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * A right swipe of more than 200 px with less than 80 px vertical drift closes the page; for
	 * example x from 100 to 350 and y drift 30 finishes it. A long enough left swipe only logs,
	 * and false is returned in every case.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Logcat.I("Y轴移动绝对值：" + (Math.abs(e2.getY() - e1.getY()))+"--"+OffSET_Y);
		Logcat.I("X轴滑动的距离：" + (e2.getX() - e1.getX())+"--屏幕1/3的值："+MIN_DISTANCE);
		if (e2.getX() - e1.getX() > MIN_DISTANCE && Math.abs(e2.getY() - e1.getY()) < OffSET_Y) {
			// 向右滑
			Logcat.I("向右滑动退出");
			finish();
		} else if (e1.getX() - e2.getX() > MIN_DISTANCE && Math.abs(velocityX) > MIN_VELOCITY) {
			// 向左滑
			Logcat.I("向左滑");
		}
		return false;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
//*********************************************************************结束手势滑动事件*****************************************************************

	static class  collectHandler extends Handler
	{
		WeakReference<VotesActivity> mActivity;
		boolean isFav = false;
		public collectHandler(VotesActivity activity, boolean isFav)
		{
			super();
			mActivity = new WeakReference<VotesActivity>(activity);
			this.isFav = isFav;
		}
		/**
		 * The server message is shown and the progress dialog closed before arg1 is checked;
		 * failures show the message a second time, and success applies the isFav state to the flag
		 * and icon.
		 */
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			VotesActivity activity = mActivity.get();
			if(activity == null)
				return;
			String errorStr = msg.getData().getString("message");
			MyToast.show(activity,errorStr);
			activity.dismissProgress();
			switch (msg.arg1) 
			{
				case RESULT.ERROR:
				case RESULT.RESULT_FAIL:
					MyToast.show(activity,errorStr);
					break;
				case RESULT.RESULT_SUCCESS:
					if(isFav)
					{
						activity.isShoucang = true;
						activity.ivFav.setImageResource(R.drawable.icon_fav_pre);
					}
					else
					{
						activity.isShoucang = false;
						activity.ivFav.setImageResource(R.drawable.icon_fav_normal);
					}
					break;
			}
		}
	}

	/**
	 * The progress dialog is closed and the message shown for every reply, but the comment box
	 * closes only on success, so failed text stays for another try.
	 */
	static class AddCommentHandler extends Handler
	{
		WeakReference<VotesActivity> activity;
		AddCommentHandler(VotesActivity votesActivity)
		{
			activity = new WeakReference<VotesActivity>(votesActivity);
		}
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(activity.get() == null)
				return;
			activity.get().dismissProgress();
			String errorStr = msg.getData().getString("message");
			switch (msg.arg1) {
				case RESULT.RESULT_SUCCESS:
					activity.get().dismissPinglunEditext();
					break;
				default:
					break;
			}
			MyToast.show(activity.get(),errorStr);
		}
	};
	
}
