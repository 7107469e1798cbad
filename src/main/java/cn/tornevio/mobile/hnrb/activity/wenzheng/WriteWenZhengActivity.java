/*
 * Collects a question with a category, an area, a leader, contact details and photos, then uploads
 * it. On create, the category and area lists are requested through DataMethod, and the three
 * static handlers later refill those same lists in place. Each ViewFlipper shows child 0 while
 * loading, child 1 once its list is non-empty, and child 2 on a failed or empty reply. Area and
 * leader are picked in selector activities whose results return through onActivityResult, and a
 * new area triggers the leader request. On submit, checkData validates the form and UploadTask
 * sends each photo in chunks before posting the form with the returned image paths.
 */
package cn.tornevio.mobile.hnrb.activity.wenzheng;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.broke.WheelAdapter;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.db.table.BiaoqianList;
import cn.tornevio.mobile.hnrb.db.table.WenzhengArea;
import cn.tornevio.mobile.hnrb.db.table.WenzhengLeader;
import cn.tornevio.mobile.hnrb.jsonparser.bean.BiaoqianListParser;
import cn.tornevio.mobile.hnrb.jsonparser.bean.WenzhengAreaParser;
import cn.tornevio.mobile.hnrb.jsonparser.bean.WenzhengLeaderParser;
import cn.tornevio.mobile.hnrb.util.CommonUtil;
import cn.tornevio.mobile.hnrb.util.FileAccessI;
import cn.tornevio.mobile.hnrb.util.HttpUtil;
import cn.tornevio.mobile.hnrb.util.Logcat;
import cn.tornevio.mobile.hnrb.view.MyGridView;
import cn.tornevio.mobile.hnrb.view.MyToast;

import com.belteria.android.photopickerplus.ui.activity.ServicesActivity;
import com.belteria.android.photopickerplus.util.intent.GridActivityIntentWrapper;
import com.belteria.sdk.v2.model.AssetModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import kankan.wheel.widget.WheelView;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the form fields, the reload buttons, the back and submit buttons
 * and the popup's OK button, with onClick dispatching by view id. It is also the item listener for
 * the photo grid.
 */
public class WriteWenZhengActivity extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private PopupWindow myPop;
	// 主控件
	private WheelView typeWheelView;
	private Button btnOk;

	private EditText etTitle;
	private EditText etType;
	private EditText etArea;
	private EditText etLeader;
	private EditText etContent;
	private EditText etName;
	private EditText etTel;
	private Button common_back;
	private MyGridView grid;
	/**
	 * Backs the photo grid. While it holds fewer than PIC_LIMIT photos, its last entry is a blank
	 * AssetModel with a null thumbnail that serves as the add tile, so the real photo count is
	 * then size minus one.
	 */
	private ArrayList<AssetModel> accountMediaList;
	private final static String KEY_SELECTED_ITEMS = "keySelectedItems";
	private GridAdapter adapter;
	private Button btnSubmit;

	/**
	 * Upper bound on photos, enforced when a pick is merged in onActivityResult; a full list
	 * carries no add tile.
	 */
	public static final int PIC_LIMIT = 9;
	public static final int REQUEST_CODE_SELECT_LEADER = 185;// 选择领导
	public static final int REQUEST_CODE_SELECT_AREA = 186;// 选择区域
	public static final int REQUEST_CODE_SELECT_PHOTO = 189;// 选择图片

	private ViewFlipper vf_type;
	private Button btn_reload_type;

	private ViewFlipper vf_area;
	private Button btn_reload_area;

	private ViewFlipper vf_leader;
	private Button btn_reload_leader;

	/**
	 * Names in the same order as typeMap, so one wheel position selects both the shown name and
	 * the id.
	 */
	private String[] typeArray;
	private String typeName;
	private String typeID;
	/**
	 * The list returned by DataMethod. The type handler clears and refills it in place, so it must
	 * be non-null when a success message arrives.
	 */
	private List<BiaoqianList> typeMap;

	private String areaName;
	private String areaID;
	private List<WenzhengArea> areaMap;

	private String leaderName;
	private String leaderID;
	private List<WenzhengLeader> leaderMap;

	private WheelAdapter typeAdapter;

	private String title;
	private String content;
	private String telephone;
	private String tname;

	private UploadTask uTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_wenzheng);
		init();
		initType();
		initArea();
		// A restored list already ends with its add tile, or is full, so only a fresh start
		// appends the blank entry below.
		if (savedInstanceState != null) {
			accountMediaList = savedInstanceState
					.getParcelableArrayList(KEY_SELECTED_ITEMS);
			adapter = new GridAdapter(WriteWenZhengActivity.this,
					accountMediaList);
		} else if (accountMediaList != null) {
			adapter = new GridAdapter(WriteWenZhengActivity.this,
					accountMediaList);
		} else {
			accountMediaList = new ArrayList<AssetModel>();
			adapter = new GridAdapter(WriteWenZhengActivity.this,
					accountMediaList);
		}
		// Every other path has either restored the tile or needs a new one here; an empty form
		// therefore shows just the add tile.
		if (savedInstanceState == null) {
			accountMediaList.add(new AssetModel());
		}
		grid.setAdapter(adapter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The blank add tile is saved along with the photos, which is why onCreate does not append
		// another after a restore.
		outState.putParcelableArrayList(KEY_SELECTED_ITEMS, accountMediaList);
		super.onSaveInstanceState(outState);
	}

	@SuppressLint("ResourceAsColor")
	private void init() {
		etTitle = (EditText) findViewById(R.id.write_wenzheng_title);
		etType = (EditText) findViewById(R.id.write_wenzheng_type);
		etType.setOnClickListener(this);
		etArea = (EditText) findViewById(R.id.write_wenzheng_area);
		etArea.setOnClickListener(this);
		etLeader = (EditText) findViewById(R.id.write_wenzheng_leader);
		etLeader.setOnClickListener(this);
		etContent = (EditText) findViewById(R.id.write_wenzheng_content);
		etName = (EditText) findViewById(R.id.write_wenzheng_name);
		etTel = (EditText) findViewById(R.id.write_wenzheng_phone);
		common_back = (Button) findViewById(R.id.common_back);
		common_back.setOnClickListener(this);
		grid = (MyGridView) findViewById(R.id.grid);
		grid.setOnItemClickListener(this);

		btnSubmit = (Button) findViewById(R.id.write_wenzheng_submit);
		btnSubmit.setOnClickListener(this);

		vf_type = (ViewFlipper) findViewById(R.id.vf_type);
		btn_reload_type = (Button) findViewById(R.id.btn_reload_type);
		btn_reload_type.setOnClickListener(this);

		vf_area = (ViewFlipper) findViewById(R.id.vf_area);
		btn_reload_area = (Button) findViewById(R.id.btn_reload_area);
		btn_reload_area.setOnClickListener(this);

		vf_leader = (ViewFlipper) findViewById(R.id.vf_leader);
		// The leader flipper starts on its content child because no leader request is made until
		// an area is chosen.
		vf_leader.setDisplayedChild(1);
		btn_reload_leader = (Button) findViewById(R.id.btn_reload_leader);
		btn_reload_leader.setOnClickListener(this);
	}

	/**
	 * Shows the loading child, then keeps whatever list DataMethod returns at once. initTypeMap
	 * switches to content only if that list is already non-empty; otherwise the handler's reply
	 * decides which child is shown.
	 */
	private void initType() {
		vf_type.setDisplayedChild(0);
		typeMap = DataMethod.getWenzhengType(this, new Messenger(
				new WenzhengTypeHandler(this)));
		initTypeMap();
	}

	private void initArea() {
		vf_area.setDisplayedChild(0);
		areaMap = DataMethod.getWenzhengArea(this, new Messenger(
				new WenzhengAreaHandler(this)));
		initAreaMap();
	}

	/**
	 * Leaders depend on the area, so any earlier choice is wiped first. With no area set, the
	 * method only clears and leaves the flipper alone.
	 */
	private void initLeader() {
		leaderID = leaderName = null;
		if (leaderMap != null && leaderMap.size() > 0) {
			// The old list is emptied in place rather than replaced, before DataMethod returns the
			// new one.
			leaderMap.clear();
		}
		etLeader.setText("");
		if (areaID != null) {
			vf_leader.setDisplayedChild(0);
			leaderMap = DataMethod.getWenzhengLeader(this, areaID, new Messenger(
					new WenzhengLeaderHandler(this)));
			initLeaderMap();
		}
	}

	/**
	 * typeArray is rebuilt only from a non-empty list; otherwise it keeps its previous value,
	 * which may be null.
	 */
	private void initTypeMap() {
		if (typeMap != null && typeMap.size() > 0) {
			typeArray = new String[typeMap.size()];
			for (int i = 0; i < typeMap.size(); i++) {
				typeArray[i] = typeMap.get(i).getName();
			}
			vf_type.setDisplayedChild(1);
		}
	}

	private void initAreaMap() {
		if (areaMap != null && areaMap.size() > 0) {
			vf_area.setDisplayedChild(1);
		}
	}

	private void initLeaderMap() {
		if (leaderMap != null && leaderMap.size() > 0) {
			vf_leader.setDisplayedChild(1);
		}
	}

	/**
	 * Hides the keyboard, then shows a bottom popup with a non-cyclic wheel over typeArray,
	 * starting at item 0. The popup's OK button comes back to onClick as R.id.btnOK, where the
	 * wheel's position is read.
	 */
	private void showTypePopupWindow() {
		closeJianpan();
		View popView = LayoutInflater.from(this).inflate(R.layout.wheel_type,
				null);
		typeWheelView = (WheelView) popView.findViewById(R.id.type);
		typeAdapter = new WheelAdapter(this, typeArray, 0);
		typeWheelView.setViewAdapter(typeAdapter);
		typeWheelView.setCurrentItem(0);
		typeWheelView.setCyclic(false);

		btnOk = (Button) popView.findViewById(R.id.btnOK);
		btnOk.setOnClickListener(this);

		myPop = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		myPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		myPop.setContentView(popView);
		myPop.setFocusable(true);
		myPop.setAnimationStyle(R.style.PopupAnimation);
		myPop.showAtLocation((View) findViewById(R.id.write_wenzheng_main),
				Gravity.BOTTOM, 0, 0);
	}

	private void dismissPopupWindow() {
		if (myPop != null && myPop.isShowing()) {
			myPop.dismiss();
		}
	}

	/**
	 * Uses the decor view's window token so the keyboard closes whichever field has focus.
	 */
	private void closeJianpan() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				getWindow().getDecorView().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void doPhoto() {
		Intent intent = new Intent(WriteWenZhengActivity.this,
				ServicesActivity.class);

		startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
	}

	/**
	 * Results other than RESULT_OK are ignored, so cancelling a selector keeps the previous
	 * choice.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {// 得到requestCode，并进行判断
			case REQUEST_CODE_SELECT_LEADER:
				String lei = data.getStringExtra("leaderID");
				String nei = data.getStringExtra("leaderName");
				// Both extras must be non-empty; otherwise the previously chosen leader stays.
				if (!TextUtils.isEmpty(lei) && !TextUtils.isEmpty(nei)) {
					leaderID = lei;
					leaderName = nei;
					etLeader.setText(leaderName);
				}
				break;
			case REQUEST_CODE_SELECT_AREA:
				String sid = data.getStringExtra("areaID");
				String name = data.getStringExtra("areaName");
				if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(name)) {
					areaID = sid;
					areaName = name;
					etArea.setText(areaName);
					// A new area makes the old leader invalid, so initLeader clears it and
					// requests leaders for the new areaID.
					initLeader();
				}
				break;
			case REQUEST_CODE_SELECT_PHOTO:
				GridActivityIntentWrapper pickerData = new GridActivityIntentWrapper(
						data);
				ArrayList<AssetModel> tempList = pickerData.getMediaCollection();
				// The loop walks a copy so that removing entries from tempList inside it does not
				// break the iteration.
				ArrayList<AssetModel> tempList_temp = new ArrayList<AssetModel>();
				tempList_temp.addAll(tempList);
				boolean cantGet = false;
				for (AssetModel asset : tempList_temp) {
					String url = asset.getUrl();
					String thumbnail = asset.getThumbnail();
					if (url == null || "".equals(url)
							|| thumbnail == null || "".equals(thumbnail)) {
						tempList.remove(asset);
						cantGet = true;
					} else {
						// File.length() returns 0 for a missing file as well as for an empty one,
						// so both kinds are dropped and reported.
						File temp = new File(url.replace("file://", ""));
						if (temp.length() == 0) {
							tempList.remove(asset);
							cantGet = true;
							continue;
						}
					}
				}
				tempList_temp.clear();
				if (tempList.size() > 0) {
					// Size minus one leaves out the add tile. For example, 4 photos plus the tile
					// is 5 entries; adding 6 new photos gives 4 + 6 = 10, which is over 9, so the
					// whole pick is rejected and the list is unchanged.
					if(accountMediaList.size() -1 + tempList.size() > PIC_LIMIT){
						MyToast.show(WriteWenZhengActivity.this, "最多选"+PIC_LIMIT+"张照片，请重新选择");
						break;
					}
					// Removes the add tile before appending and re-adds it only if there is room.
					// For example, 4 photos plus 5 new ones makes 9, so no tile comes back.
					accountMediaList.remove(accountMediaList.size() - 1);
					accountMediaList.addAll(tempList);
					if (accountMediaList.size() < PIC_LIMIT) {
						accountMediaList.add(new AssetModel());
					}
					adapter.changeData(accountMediaList);
					if (cantGet) {
						MyToast.show(WriteWenZhengActivity.this, "您选择的部分照片无法获取");
					}
				} else {
					if (cantGet) {
						MyToast.show(WriteWenZhengActivity.this, "您选择的照片无法获取");
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handles the leader request reply. It holds the activity weakly, so a late reply neither
	 * keeps a finished activity alive nor touches it once it has been collected.
	 */
	private static class WenzhengLeaderHandler extends Handler {
		WeakReference<WriteWenZhengActivity> mActivity;

		private WenzhengLeaderHandler(WriteWenZhengActivity activity) {
			mActivity = new WeakReference<WriteWenZhengActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			WriteWenZhengActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}

			String message = msg.getData().getString("message");
			// arg1 carries the result status, and the data bundle carries a message for the toast.
			switch (msg.arg1) {
			case RESULT.ERROR:
			case RESULT.RESULT_FAIL:
			case RESULT.RESULT_NO_DATA:
				// The failure child is shown only when there are no leaders to display; if a list
				// is already on screen, the failure just shows a toast.
				if(activity.leaderMap == null || activity.leaderMap.size() <=0){
					activity.vf_leader.setDisplayedChild(2);
				}
				MyToast.show(activity, message);
				break;
			case RESULT.RESULT_SUCCESS:
				Object object = msg.obj;
				WenzhengLeaderParser parser;
				if (object instanceof WenzhengLeaderParser) {
					parser = (WenzhengLeaderParser) object;
					if (parser != null) {
						List<WenzhengLeader> list = parser.getList();
						if (list != null && list.size() > 0) {
							// Refills the existing list in place, so the reference passed to
							// LeaderSelectorActivity later holds the new entries.
							activity.leaderMap.clear();
							activity.leaderMap.addAll(list);
							activity.initLeaderMap();
						}else{
							activity.vf_leader.setDisplayedChild(2);
						}
					}
				}
				break;
			default:
				break;

			}
		}
	}

	/**
	 * Same flow as the leader handler, but for the area list and vf_area.
	 */
	private static class WenzhengAreaHandler extends Handler {
		WeakReference<WriteWenZhengActivity> mActivity;

		private WenzhengAreaHandler(WriteWenZhengActivity activity) {
			mActivity = new WeakReference<WriteWenZhengActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			WriteWenZhengActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}

			String message = msg.getData().getString("message");
			switch (msg.arg1) {
			case RESULT.ERROR:
			case RESULT.RESULT_FAIL:
			case RESULT.RESULT_NO_DATA:
				// Keeps any areas already shown on screen and switches to the failure child only
				// when there are none.
				if(activity.areaMap == null || activity.areaMap.size() <=0){
					activity.vf_area.setDisplayedChild(2);
				}
				MyToast.show(activity, message);
				break;
			case RESULT.RESULT_SUCCESS:
				Object object = msg.obj;
				WenzhengAreaParser parser;
				if (object instanceof WenzhengAreaParser) {
					parser = (WenzhengAreaParser) object;
					if (parser != null) {
						List<WenzhengArea> list = parser.getList();
						if (list != null && list.size() > 0) {
							// The area list is refilled in place and later passed to
							// AreaSelectorActivity as an extra.
							activity.areaMap.clear();
							activity.areaMap.addAll(list);
							activity.initAreaMap();
						}else{
							activity.vf_area.setDisplayedChild(2);
						}
					}
				}
				break;
			default:
				break;

			}
		}
	}

	/**
	 * Same flow for the category list; on success it also rebuilds typeArray through initTypeMap.
	 */
	private static class WenzhengTypeHandler extends Handler {
		WeakReference<WriteWenZhengActivity> mActivity;

		private WenzhengTypeHandler(WriteWenZhengActivity activity) {
			mActivity = new WeakReference<WriteWenZhengActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			WriteWenZhengActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}

			String message = msg.getData().getString("message");
			switch (msg.arg1) {
			case RESULT.ERROR:
			case RESULT.RESULT_FAIL:
			case RESULT.RESULT_NO_DATA:
				if(activity.typeMap == null || activity.typeMap.size() <=0){
					activity.vf_type.setDisplayedChild(2);
				}
				MyToast.show(activity, message);
				break;
			case RESULT.RESULT_SUCCESS:
				Object object = msg.obj;
				BiaoqianListParser parser;
				if (object instanceof BiaoqianListParser) {
					parser = (BiaoqianListParser) object;
					if (parser != null) {
						List<BiaoqianList> list = parser.getList();
						if (list != null && list.size() > 0) {
							activity.typeMap.clear();
							activity.typeMap.addAll(list);
							// Rebuilds typeArray so the wheel's names stay index-aligned with the
							// refreshed typeMap.
							activity.initTypeMap();
						}else{
							activity.vf_type.setDisplayedChild(2);
						}
					}
				}
				break;
			default:
				break;

			}
		}
	}

	/**
	 * A tap on the last position whose thumbnail is null means the add tile and opens the picker.
	 * Any other tile offers a single delete option.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		if ((accountMediaList.size() - 1 == position)
				&& (accountMediaList.get(position).getThumbnail() == null)) {
			doPhoto();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(new String[] { "删除" },
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								// When the grid is full (9 photos, no tile), deleting must bring
								// the add tile back, so a blank entry is appended first. For
								// example, 9 photos become 10 entries, then one is removed,
								// leaving 8 photos plus the tile; position stays valid because the
								// append is at the end.
								if (accountMediaList.size() == PIC_LIMIT
										&& accountMediaList.get(PIC_LIMIT - 1)
												.getThumbnail() != null) {
									accountMediaList
											.add(new AssetModel());
								}
								accountMediaList.remove(position);
								adapter.changeData(accountMediaList);
								break;
							default:
								break;
							}
						}
					});
			builder.create().show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			this.finish();
			break;
		case R.id.btn_reload_type:
			initType();
			break;
		case R.id.write_wenzheng_submit:
			// Only a valid form starts an upload; checkData also copies the text fields that
			// UploadTask reads.
			if(checkData()){
				uTask = new UploadTask(this);
				uTask.execute();
			}
			break;
		case R.id.write_wenzheng_type:
			showTypePopupWindow();
			break;
		case R.id.write_wenzheng_area:
			Intent intent = new Intent(WriteWenZhengActivity.this,
					AreaSelectorActivity.class);
			intent.putExtra("areaList", (Serializable) areaMap);
			startActivityForResult(intent, REQUEST_CODE_SELECT_AREA);
			break;
		case R.id.btn_reload_area:
			initArea();
			break;
		case R.id.write_wenzheng_leader:
			// Leaders can only be chosen after an area, because the leader list is requested per
			// area.
			if(areaID != null){
				Intent intent_leader = new Intent(WriteWenZhengActivity.this,
						LeaderSelectorActivity.class);
				intent_leader.putExtra("leaderList", (Serializable) leaderMap);
				startActivityForResult(intent_leader, REQUEST_CODE_SELECT_LEADER);
			}else{
				MyToast.show(WriteWenZhengActivity.this, "请先选择地域，再选部门领导！");
			}
			break;
		case R.id.btn_reload_leader:
			initLeader();
			break;
		case R.id.btnOK:
			dismissPopupWindow();
			// The wheel index selects from both typeArray and typeMap, which initTypeMap keeps
			// aligned.
			typeName = typeArray[typeWheelView.getCurrentItem()];
			etType.setText(typeName);
			typeID = String.valueOf(typeMap.get(typeWheelView.getCurrentItem()).getThe_id());
			break;
		default:
			break;
		}
	}

	/**
	 * Trims the four text fields into the fields that UploadTask sends. These, plus the chosen
	 * type, area and leader names, must all be non-empty. After that, the title needs at least 2
	 * characters, the content at least 10, and the phone must pass CommonUtil.isMobile. Only the
	 * first failing rule is shown as a toast.
	 */
	private boolean checkData() {
		title = etTitle.getText().toString().trim();
		content = etContent.getText().toString().trim();
		telephone = etTel.getText().toString().trim();
		tname = etName.getText().toString().trim();
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)
				&& !TextUtils.isEmpty(telephone) && !TextUtils.isEmpty(tname)
				&& !TextUtils.isEmpty(typeName) && !TextUtils.isEmpty(areaName)
				&& !TextUtils.isEmpty(leaderName)) {
			// 标题
			if (title.length() < 2) {
				MyToast.show(this, "标题不能少于2个字");
			} else if (content.length() < 10) {
				// 内容
				MyToast.show(this, "内容不能少于10个字");
			} else if (((!"".equals(telephone)) && !CommonUtil
					.isMobile(telephone))) {
				MyToast.show(this, "请输入正确手机号");
			} else {
				return true;
			}
		} else {
			MyToast.show(this, "所有内容都必须填写");
		}
		return false;
	}

	/**
	 * Being an inner class, the task reads the activity's form fields and photo list directly. Its
	 * progress dialog is shown in the constructor, before execute, and cancelling the dialog
	 * cancels the task.
	 */
	private class UploadTask extends AsyncTask<Void, Integer, Integer>
			implements DialogInterface.OnCancelListener {
		private Context context;
		private String[] location;
		private String auth;
		private ProgressDialog mProgress;

		public UploadTask(Context c) {
			this.context = c;
			// location[0] is sent as xindex and location[1] as yindex on every chunk request.
			location = SharedPreferencesTools.getLocation(context);
			auth = SharedPreferencesTools.getUserInfo(context, "auth");
			mProgress = new ProgressDialog(context);
			mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgress.setTitle("准备中...");
			mProgress.setMessage("");
			mProgress.setCancelable(true);
			mProgress.setOnCancelListener(this);
			mProgress.setCanceledOnTouchOutside(false);
			mProgress.show();
		}
		
		@Override
		protected void onPreExecute() {
			// More than one entry means at least one real photo, because the list always ends with
			// the tile unless it is full.
			if(accountMediaList.size() >1){
				mProgress.setTitle("正在压缩上传照片...");
			}
			super.onPreExecute();
		}

		/**
		 * Each photo's share of the 90 points reserved for uploading.
		 */
		private double oneFileProSize;
		private int count;
		// 提交失败时显示
		private String failMessage = "提交失败";
		/**
		 * Server paths of the uploaded photos, in grid order, later sent as img1 to imgN.
		 */
		private String[] imgs;
		@Override
		protected Integer doInBackground(Void... args) {
			int i = 0;
			// 0%
			publishProgress(0,0);
			// Photos take the bar from 0 to 90 and the form post the rest. count leaves out the
			// add tile; for example, 3 photos give each photo 30 points.
			if(accountMediaList.size() >1){
				if(accountMediaList.get(accountMediaList.size()-1).getThumbnail() == null){
					count = accountMediaList.size() - 1;
				}else{
					count = accountMediaList.size();
				}
				// 计算每个文件的进度
				oneFileProSize = 1.0f/(double)count *90;
				imgs = new String[count];
				for (i = 0; i < count; i++) {
					// Uploads a compressed copy when one can be written; otherwise it uploads the
					// original file.
					File file = getImgFile(accountMediaList.get(i));
					try {
						long nStartPos = 0;
						FileAccessI fileAccessI = new FileAccessI(
								file.getAbsolutePath(), nStartPos);
						Long nFileLength = fileAccessI.getFileLength();
						// One chunk's share of the photo's points, computed as if each chunk were
						// 102400 bytes. For example, 30 points for a 204800-byte file gives 30 ×
						// 102400 / 204800 = 15.
						int onePiceSize = (int)(oneFileProSize*(102400.0/nFileLength.longValue()));
						byte[] bFileBuffer = new byte[102400];
						// One random FileName is reused for every chunk of a photo, while start
						// carries the offset reached after that chunk.
						String dt = UUID.randomUUID().toString();
						long nStart = nStartPos;
						while (nStart < nFileLength) {
							// Cancellation is checked before each chunk, so a cancel stops the
							// upload at the next chunk boundary.
							if (isCancelled()) {
								return 0;
							}
							FileAccessI.Detail detail = fileAccessI.getContent(
									nStart);
							long nRead = detail.length;
							bFileBuffer = detail.b;
							nStart += nRead;
							StringBuilder sb = new StringBuilder();
							sb.append("https://cgi.provincepaper.example/voccgi/app/mobile/mobilepush.php?");
							sb.append("version=2.2");
							sb.append("&model=android");
							sb.append("&action=upload");
							sb.append("&yindex=").append(location[1]);
							sb.append("&").append("xindex").append("=").append(location[0]);
							sb.append("&").append("rtime").append("=").append(String.valueOf(System.currentTimeMillis()));
							sb.append("&oauth_token=").append(auth);
							sb.append("&FileName=").append(dt);
							sb.append("&start=").append(nStart);
							sb.append("&type=").append(1);
							String url = sb.toString();
							// Each chunk is posted as raw bytes. A reply whose status is not 1, or
							// that is not JSON, ends the whole task with 0 and the default
							// failMessage.
							String r = HttpUtil.doPostByte(url, bFileBuffer);
							Logcat.I(r);
							try {
								JSONObject root = new JSONObject(r);
								if(root.getInt("status") == 1){
									// 服务器说保存成功了再更新
									if (root.has("imgPath")) {
										// The last imgPath seen for this photo is kept; if no
										// reply carries one, the entry stays null.
										imgs[i] = root.getString("imgPath");
									}
								} else {
									return 0;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								return 0;
							}
							// Reports the finished photos' share plus one chunk's share. For
							// example, i = 1 of 3 with onePiceSize 15 gives 30 + 15 = 45, and the
							// second value is the number of photos done.
							publishProgress((int)(((double)i/(double)count*90 + onePiceSize)), i);
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						return 0;
					} catch (IOException e) {
						e.printStackTrace();
						return 0;
					}
					// 第i张图片传完成了
					publishProgress((int)(((double)(i+1)/(double)count*90)), (i+1));
				}
			}
			if (isCancelled()) {
				return 0;
			}
			// 90%
			publishProgress(90,count);
			// The form post is built from DataMethod's default parameters plus the validated
			// fields and the chosen names.
			HashMap<String, String> params = new HashMap<String, String>();
			DataMethod.setDefultParams(context, params);
			params.put("action", "set_wen_news");
			params.put("area", areaName);
			params.put("oauth_token", SharedPreferencesTools.getUserInfo(
					context, "auth"));
			params.put("title", title);
			params.put("wtype", typeName);
			params.put("content", content);
			params.put("memo", telephone);
			params.put("tname", tname);
			params.put("depart", leaderName);
			// imgs is null when no photo was attached, so no img parameters are sent.
			if(imgs != null){
				for(int xx =0;xx<imgs.length;xx++){
					params.put("img"+(xx+1), imgs[xx]);
				}
			}

			String response = null;
			try {
				response = HttpUtil.doVolleyPost("https://cgi.provincepaper.example/voccgi/app/mobile/mobilepush.php", params);
				try {
					JSONObject root = new JSONObject(response);
					// A statecode of 1 means success; any other value shows the server's message
					// instead of the default text.
					if (root.getInt("statecode") == 1) {
						// 100%
						publishProgress(100,count);
						return 1;
					} else {
						failMessage = root.getString("message");
						return 0;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return 0;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				return 0;
			}
		}

		/**
		 * progress[0] is the bar percentage and progress[1] the number of photos finished. The
		 * title switches to the submit text exactly at 90.
		 */
		@Override
		protected void onProgressUpdate(Integer... progress) {
			mProgress.setProgress(progress[0]);
			if(accountMediaList.size() >1){
				mProgress.setMessage(progress[1]+" / "+count);
			}
			if(progress[0] == 90){
				mProgress.setTitle("正在提交...");
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Dismisses the dialog only while it still has a window.
			if(mProgress.getWindow() != null){
				mProgress.dismiss();
			}
			if (result == 1) {
				MyToast.show(context, "提交成功！");
				WriteWenZhengActivity.this.finish();
			} else {
				MyToast.show(context, failMessage);
			}
			super.onPostExecute(result);
		}

		/**
		 * Cancelling the dialog cancels the task with interruption; doInBackground also checks
		 * isCancelled between chunks and before the form post.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			this.cancel(true);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	private File getImgFile(AssetModel assetModel) {
		File file = makeNewImageFileByZip(assetModel.getUrl().replace(
				"file://", ""));
		if (file == null) {
			file = new File(assetModel.getUrl().replace("file://", ""));
		}
		Logcat.I(file.getAbsolutePath());
		return file;
	}

	/**
	 * 压缩图片并保存新的图片到拍照目录
	 */
	public File makeNewImageFileByZip(String oldImagePath) {
		// Writes the downscaled bitmap as a JPEG at quality 100 to a new timestamped file. It
		// returns null when decoding fails, when writing throws, or when that file name already
		// exists.
		Bitmap bmp = null;
		File file = getNextFileName();
		if(!file.exists()){
			try {
				bmp = beginZIPimg(oldImagePath);
				if (bmp != null) {
					file.createNewFile();
					OutputStream oos = new FileOutputStream(file);
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, oos);
					oos.flush();
					oos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				bmp = null;
			}
		}
		if (bmp == null) {
			file = null;
		}
		return file;
	}
	
	// 获得本地存储文件夹名
	private static final String TAKEPHOTOPATH = "/tornevio/takephoto";

	/***
	 * 图片的命名
	 * **/
	private File getNextFileName() {
		// Names are unique only per millisecond; a clash makes makeNewImageFileByZip return null.
		return new File(getDirectory(), "hnrb_bl_"
				+ System.currentTimeMillis() + ".jpg");
	}

	/***
	 * 
	 * 判断文件夹是否存在,如果不存在则创建文件夹
	 * ***/
	private String getDirectory() {
		// The directory is created using the full path first; only the returned string has its
		// leading /mnt removed.
		String dir = getSDPath() + "/" + TAKEPHOTOPATH;
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		if (dir.substring(0, 4).equals("/mnt")) {
			dir = dir.replace("/mnt", "");
		}
		return dir;
	}

	/***
	 * 获取SDCard的目录路径功能
	 */
	public String getSDPath() {
		// Returns an empty string when external storage is not mounted, so the photo directory
		// path then starts at the root.
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		if (sdDir != null) {
			return sdDir.toString();
		} else {
			return "";
		}
	}

	/**
	 * Target JPEG size in whole kilobytes for compressImage.
	 */
	private static final int MAX_SIZE = 100;
	private static final float PIC_MAX_WIDTH = 720f;
	private static final float PIC_MAX_HEIGHT = 1280f;

	/**
	 * 压缩图片
	 */
	private Bitmap beginZIPimg(String srcPath) {
		// Decodes in two passes: the first reads only the dimensions, and the second decodes with
		// the sample size chosen from them.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		// 压缩比例
		int be = 1;
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = PIC_MAX_HEIGHT;// 这里设置高度为1280f
		float ww = PIC_MAX_WIDTH;// 这里设置宽度为720f
		// 缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		// Keeps the sample size at least 1, so the second decode never gets a zero factor.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		if (bitmap == null) {
			return null;
		}
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	/**
	 * Re-encodes at quality 100, then 100, 90 and so on down to 0 until the bytes divided by 1024
	 * (integer) are at most MAX_SIZE. For example, 103423 bytes gives 100 and stops. The result is
	 * decoded back to a bitmap, which the caller encodes again at quality 100.
	 */
	private Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		while (baos.toByteArray().length / 1024 > MAX_SIZE && options >= 0) {
			// 循环判断如果压缩后图片是否大于MAX_SIZEkb,大于继续压缩，最低压到质量0

			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
	}
}
