/*
 * Provides a form for sending a news tip with a title, a type, content, a name, a phone number and
 * up to nine photos. The type names come from DataMethod.getBrokeType, and BrokeTypeHandler
 * refills them in place when they arrive. A ViewFlipper shows child 0 while loading, 1 when names
 * are ready, and 2 when there is nothing to show. Photos chosen in a picker activity go into
 * accountMediaList, which ends in an empty AssetModel acting as the "add" cell while under the
 * limit. Submitting runs checkData, then UploadTask. UploadTask compresses each photo, posts it in
 * 100 KB chunks, and then posts the form fields with the returned image paths.
 */
package cn.tornevio.mobile.hnrb.activity.broke;

import android.app.Activity;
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
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.BaseActivity;
import cn.tornevio.mobile.hnrb.activity.wenzheng.GridAdapter;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.db.table.BiaoqianList;
import cn.tornevio.mobile.hnrb.jsonparser.bean.BiaoqianListParser;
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
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import kankan.wheel.widget.WheelView;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteBrokeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Maximum number of real photos; once nine are held, the list carries no trailing add
	 * placeholder.
	 */
	public static final int PIC_LIMIT = 9;
	public static final int REQUEST_CODE = 189;
	private Button btnBack, btnOk;
	private TextView tvTitle;
	private EditText etTitle, etType, etContent, etName, etTel;
	private TextView tvPosition;
	private Button btnSubmit;
	private PopupWindow myPop;
	private WheelView typeWheelView;
	private String[] typeArray;
	private WheelAdapter typeAdapter;
	private String typeName;
	private String typeID;
	/**
	 * The same list object is kept for the activity's life, because the handler clears and refills
	 * it rather than replacing it; typeArray is index-aligned with it.
	 */
	private List<BiaoqianList> typeMap;
	private MyGridView mGridView;
	private ViewFlipper vf_type;
	private Button btn_reload_type;
	/**
	 * Picked photos followed by one AssetModel with a null thumbnail as the add cell, present only
	 * while fewer than PIC_LIMIT photos are held.
	 */
	private ArrayList<AssetModel> accountMediaList;
	private GridAdapter adapter;
	private static final String KEY_SELECTED_ITEMS = "keySelectedItems";
	private String title,content,telephone,tname;
	private UploadTask uTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_broke);
		init();
		initWeels();
		
		if (savedInstanceState != null) {
			accountMediaList = savedInstanceState.getParcelableArrayList(KEY_SELECTED_ITEMS);
			adapter = new GridAdapter(this,accountMediaList);
		} else if (accountMediaList != null) {
			adapter = new GridAdapter(this,accountMediaList);
		} else {
			accountMediaList = new ArrayList<AssetModel>();
			adapter = new GridAdapter(this,accountMediaList);
		}
		// The placeholder is added only on a fresh start, because a restored list already contains
		// it.
		if (savedInstanceState == null)
			accountMediaList.add(new AssetModel());
		mGridView.setAdapter(adapter);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The saved list includes the placeholder, so onCreate restores the grid exactly as it
		// was.
		outState.putParcelableArrayList(KEY_SELECTED_ITEMS, accountMediaList);
		super.onSaveInstanceState(outState);
	}

	private void init(){
		btnBack = (Button) findViewById(R.id.top_bar_back);
		tvTitle = (TextView) findViewById(R.id.top_bar_title);
		btnBack.setOnClickListener(this);
		tvTitle.setText("我要爆料");
		
		etTitle = (EditText) findViewById(R.id.write_broke_title);
		etType = (EditText) findViewById(R.id.write_broke_type);
		etType.setOnClickListener(this);
		etContent = (EditText) findViewById(R.id.write_broke_content);
		etName = (EditText) findViewById(R.id.write_broke_name);
		etTel = (EditText) findViewById(R.id.write_broke_tel);
		tvPosition = (TextView) findViewById(R.id.write_broke_position);
		// Indices 3 and 2 are joined for display; for example "A" and "B" give "A，B", and either
		// one alone is shown as is.
		String[] location = SharedPreferencesTools.getLocation(this);
		if (TextUtils.isEmpty(location[2]) && TextUtils.isEmpty(location[3])) {
			tvPosition.setVisibility(View.GONE);
		}else {
			tvPosition.setVisibility(View.VISIBLE);
			String loc = "";
			if (!TextUtils.isEmpty(location[3])) {
				loc += location[3];
				if (!TextUtils.isEmpty(location[2]))
					loc += "，" + location[2];
			} else 
				loc += location[2];
			tvPosition.setText(loc);
		}
		btnSubmit = (Button) findViewById(R.id.write_broke_submit);
		btnSubmit.setOnClickListener(this);
		
		mGridView = (MyGridView) findViewById(R.id.grid);
		mGridView.setOnItemClickListener(mItemClickListener);
		
		vf_type = (ViewFlipper) findViewById(R.id.vf_type);
		btn_reload_type = (Button) findViewById(R.id.btn_reload_type);
		btn_reload_type.setOnClickListener(this);
	}
	
	private void initWeels(){
		// Shows the loading child until a non-empty type list is available.
		vf_type.setDisplayedChild(0);
		// The returned list is used at once; a later message to the handler may replace its
		// contents and call initTypeMap again.
		typeMap = DataMethod.getBrokeType(this, new Messenger(new BrokeTypeHandler(this)));
		
		initTypeMap();
	}
	
	/**
	 * Rebuilds the wheel's name array from typeMap; with an empty or null list the flipper is left
	 * unchanged.
	 */
	public void initTypeMap() {
		if (typeMap != null && typeMap.size() > 0) {
			typeArray = new String[typeMap.size()];
			for (int i = 0; i < typeMap.size(); i++) {
				typeArray[i] = typeMap.get(i).getName();
			}
			vf_type.setDisplayedChild(1);
		}
	}
	
	private void doPhoto(){
		Intent intent = new Intent(this, ServicesActivity.class);
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.write_broke_type:
			showTypePopupWindow();
			break;
		case R.id.btn_reload_type:
			// Requests the type list again and returns the flipper to its loading child.
			initWeels();
			break;
		case R.id.write_broke_submit:
			if (checkData()) {
				uTask = new UploadTask(this);
				uTask.execute();
			}
			break;
		case R.id.top_bar_back:
			finish();
			break;
		case R.id.btnOK://类型确定
			dismissPopupWindow();
			// The wheel position indexes both typeArray and typeMap, which is why the two must
			// stay aligned.
			typeName = typeArray[typeWheelView.getCurrentItem()];
			etType.setText(typeName);
			typeID = String.valueOf(typeMap.get(typeWheelView.getCurrentItem()).getThe_id());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hides the keyboard first, then builds a new wheel each time starting at item 0, so an
	 * earlier choice is not preselected.
	 */
	private void showTypePopupWindow() {
		closeJianpan();
		View popView = LayoutInflater.from(this).inflate(R.layout.wheel_type, null);
		typeWheelView = (WheelView) popView.findViewById(R.id.type);
		typeAdapter = new WheelAdapter(this, typeArray, 0);
		typeWheelView.setViewAdapter(typeAdapter);
		typeWheelView.setCurrentItem(0);
		typeWheelView.setCyclic(false);
		
		btnOk = (Button) popView.findViewById(R.id.btnOK);
		btnOk.setOnClickListener(this);
		
		myPop = new PopupWindow(popView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// A background drawable together with focusability lets the popup be dismissed by the back
		// key or by a touch outside it.
		myPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		myPop.setContentView(popView);
		myPop.setFocusable(true);
		myPop.setAnimationStyle(R.style.PopupAnimation);
		myPop.showAtLocation((View) findViewById(R.id.write_broke_main), Gravity.BOTTOM, 0, 0);
	}
	
	private void dismissPopupWindow(){
		if(myPop != null && myPop.isShowing()){
			myPop.dismiss();
		}
	}
	
	private void closeJianpan() {
		// Uses the decor view's window token so the keyboard is hidden whichever field has focus.
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
	}
	
	/**
	 * Stores the trimmed inputs in fields that UploadTask reads later. It shows only one toast per
	 * call: the "all required" message first, then title under 2 characters, content under 10, or
	 * a number rejected by CommonUtil.isMobile.
	 */
	private boolean checkData(){
		boolean isAllRight = false;
		title = etTitle.getText().toString().trim();
		content = etContent.getText().toString().trim();
		telephone = etTel.getText().toString().trim();
		tname = etName.getText().toString().trim();
		if (!"".equals(title) 
				&& !"".equals(content) 
				&& !"".equals(telephone) 
				&& !"".equals(tname) 
				&& typeID != null 
				&& !"".equals(typeID)) {
			if (title.length() < 2){
				MyToast.show(this,"标题不能少于2个字");
			}
			else if (content.length() < 10){
				MyToast.show(this,"内容不能少于10个字");
			} 
			else if (!"".equals(telephone) && !CommonUtil.isMobile(telephone)) {
				MyToast.show(this,"请输入正确手机号");
			}
			else
				isAllRight = true;
		} else {
			MyToast.show(this,"所有内容都必须填写");
		}
		return isAllRight;
	}
	
	/**
	 * Static, and holding only a weak reference, so a late reply neither keeps a finished activity
	 * alive nor touches it.
	 */
	private static class BrokeTypeHandler extends Handler {
		WeakReference<WriteBrokeActivity> mActivity;

		private BrokeTypeHandler(WriteBrokeActivity activity) {
			mActivity = new WeakReference<WriteBrokeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			WriteBrokeActivity activity = mActivity.get();
			if (activity == null)
				return;
			String message = msg.getData().getString("message");
			switch (msg.arg1) {
			case RESULT.RESULT_SUCCESS:
				Object object = msg.obj;
				if(object instanceof BiaoqianListParser){
					BiaoqianListParser parser = (BiaoqianListParser)object;
					if(parser != null){
						List<BiaoqianList> list = parser.getList();
						if(list != null && list.size() > 0){
							// Refills the shared list in place and rebuilds the names; an empty
							// success shows the error child instead.
							activity.typeMap.clear();
							activity.typeMap.addAll(list);
							activity.initTypeMap();
						} else {
							activity.vf_type.setDisplayedChild(2);
						}
					}
				}
				break;
			case RESULT.ERROR:
			case RESULT.RESULT_FAIL:
			case RESULT.RESULT_NO_DATA:
				// A failure switches to the error child only when no types were loaded before, so
				// an earlier list stays usable.
				if(activity.typeMap == null || activity.typeMap.size() <= 0)
					activity.vf_type.setDisplayedChild(2);
				MyToast.show(activity, message);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			GridActivityIntentWrapper wrapper = new GridActivityIntentWrapper(
					data);
			ArrayList<AssetModel> tempList = wrapper.getMediaCollection();
			ArrayList<AssetModel> tempList2 = new ArrayList<AssetModel>();
			tempList2.addAll(tempList);
			boolean cantGet = false;
			for (AssetModel model : tempList2) {
				String url = model.getUrl();
				String thumb = model.getThumbnail();
				if (url != null && !"".equals(url) && thumb != null
						&& !"".equals(thumb)) {
					File f = new File(url.replace("file://", ""));
					if (f.length() == 0) {
						tempList.remove(model);
						cantGet = true;
					}
				} else {
					tempList.remove(model);
					cantGet = true;
				}
			}
			tempList2.clear();
			if (tempList.size() > 0) {
				// Subtracting one discounts the placeholder. For example, 3 photos plus the
				// placeholder with 7 new picks gives 3 + 7 = 10, which is rejected; 6 new picks
				// gives exactly 9 and is accepted.
				if (accountMediaList.size() - 1 + tempList.size() > PIC_LIMIT) {
					MyToast.show(this,"最多选" + PIC_LIMIT + "张照片，请重新选择");
				} else {
					// Drops the placeholder, appends the new photos, then re-adds the placeholder
					// only if still under the limit.
					accountMediaList.remove(accountMediaList.size() - 1);
					accountMediaList.addAll(tempList);
					if (accountMediaList.size() < PIC_LIMIT) {
						accountMediaList.add(new AssetModel());
					}
					adapter.changeData(accountMediaList);
					if (cantGet)
						MyToast.show(this,"您选择的部分照片无法获取");
				}
			}
		}
	}
	
	/*
	 * 点击添加位选择图片，点击已选图片弹出删除对话框
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
				final int position, long arg3) {
			// The last cell with no thumbnail is the add cell; any other cell offers deletion.
			if (accountMediaList.size() - 1 == position
					&& accountMediaList.get(position).getThumbnail() == null) {
				doPhoto();
			} else {
				AlertDialog.Builder dialog = new AlertDialog.Builder(WriteBrokeActivity.this);
				dialog.setItems(new String[] { "删除" },
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									// When nine real photos fill the grid, a placeholder is
									// appended before removal, so the result is eight photos plus
									// the add cell.
									if (accountMediaList.size() == PIC_LIMIT
											&& accountMediaList.get(
													PIC_LIMIT - 1)
													.getThumbnail() != null) {
										accountMediaList.add(new AssetModel());
									}
									accountMediaList.remove(position);
									adapter.changeData(accountMediaList);
									break;

								default:
									break;
								}
							}
						});
				dialog.create().show();
			}
		}
	};
	
	/**
	 * Created and shown from the UI thread in onClick, reading location and auth once. Cancelling
	 * the dialog calls cancel(true), which is checked before each chunk and before the form post.
	 */
	private class UploadTask extends AsyncTask<Void, Integer, Integer> implements DialogInterface.OnCancelListener {
		private ProgressDialog mProgress;
		private String[] imgs;
		private String auth;
		private String[] location;
		private int count;
		private String failMessage = "提交失败";
		private Context context;
		private double oneFileProSize;
		
		public UploadTask(Context context) {
			this.context = context;
			location = SharedPreferencesTools.getLocation(this.context);
			auth = SharedPreferencesTools.getUserInfo(this.context,"auth");
			mProgress = new ProgressDialog(this.context);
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
			// A size above one means at least one photo besides the placeholder.
			if (accountMediaList.size() > 1) {
				mProgress.setTitle("正在压缩上传照片...");
			}
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			this.publishProgress(0,0);
			// count excludes the trailing placeholder when one is present.
			if (accountMediaList.size() > 1) {
				if (accountMediaList.get(accountMediaList.size() - 1).getThumbnail() == null)
					count = accountMediaList.size() - 1;
				else
					count = accountMediaList.size();
				// Each file's share of the 0 to 90 photo band; with count 3 it is 30.
				oneFileProSize = (double) 1 / count * 90;
				imgs = new String[count];
				for (int i = 0; i < count; i++) {
					File file = getImgFile(accountMediaList.get(i));
					long nStartPos = 0;
					// 分块上传图片
					try {
						FileAccessI fileAccessI = new FileAccessI(
								file.getAbsolutePath(), nStartPos);
						Long length = fileAccessI.getFileLength();
						// Progress points for one 100 KB chunk; for a 204800-byte file with share
						// 30 this is 30 × 0.5 = 15, added to the file's starting percentage.
						int onePiceSize = (int) (oneFileProSize * (102400.0d / length));
						int mBufferSize = 102400;
						byte[] bs = new byte[mBufferSize];
						long nRead = 0;
						// One random name per file, sent with every chunk of that file.
						String fileName = UUID.randomUUID().toString();
						while (nStartPos < length) {
							if (isCancelled())
								return 0;
			    				// Advances by the length actually read, so the start value sent is
			    				// the offset just past this chunk.
			    				FileAccessI.Detail detail = fileAccessI.getContent(nStartPos);
			    				nRead = detail.length;
			    				bs = detail.b;
							nStartPos += nRead;
							// The query carries location indices 0 and 1, the current time, the
							// auth token, the file name and the end offset.
							String url = "https://cgi.newsportal.example/voccgi/app/mobile/mobilepush.php?version=2.2&model=android&action=upload&yindex="
									+ location[0]
									+ "&"
									+ "xindex"
									+ "="
									+ location[1]
									+ "&"
									+ "rtime"
									+ "="
									+ System.currentTimeMillis()
									+ "&oauth_token="
									+ auth
									+ "&FileName="
									+ fileName
									+ "&start="
									+ nStartPos
									+ "&type=1";
							String jsonString = HttpUtil.doPostByte(url, bs);
							Logcat.I(jsonString);
							try {
								JSONObject obj = new JSONObject(jsonString);
								// Status 1 continues, and any imgPath given replaces the previous
								// one for this file. Any other status or unparsable reply ends the
								// whole task with 0.
								if (obj.getInt("status") == 1) {
									if (obj.has("imgPath")) {
										imgs[i] = obj.getString("imgPath");
									}
								} else {
									return 0;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								return 0;
							}
							this.publishProgress(
									(int) (((double) i / count) * 90) + onePiceSize,
									i);
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						return 0;
					} catch (IOException e) {
						e.printStackTrace();
						return 0;
					}
					// Marks file i as done. For example, after the second of four files this gives
					// 45 and shows "2 / 4".
					this.publishProgress(
							(int) (((double) (i + 1) / count) * 90),
							i + 1);
				}
			}
			if (isCancelled())
				return 0;
			// Reaching 90 ends the photo phase; onProgressUpdate changes the title at this value.
			this.publishProgress(90,count);
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			DataMethod.setDefultParams(context, paramsMap);
			paramsMap.put("action", "set_boom_news");
			// Area and token are read again here, not from the values stored in the constructor.
			paramsMap.put("area",
					SharedPreferencesTools.getLocation(context)[2]);
			paramsMap.put("oauth_token",
					SharedPreferencesTools.getUserInfo(context, "auth"));
			paramsMap.put("title", title);
			paramsMap.put("type", typeName);
			paramsMap.put("content", content);
			paramsMap.put("memo", telephone);
			paramsMap.put("tname", tname);
			// Image keys are numbered from one, so two paths become img1 and img2; with no photos
			// imgs is null and no image keys are sent.
			if(imgs != null){
				for (int i = 0; i < imgs.length; i++) {
					paramsMap.put("img" + (i + 1), imgs[i]);
				}
			}
				// ret stays 0 unless statecode is 1. A server message then replaces failMessage,
				// while a parse error or any other exception leaves the default text.
				int ret = 0;
				try {
					String result = HttpUtil.doVolleyPost("https://cgi.newsportal.example/voccgi/app/mobile/mobilepush.php", paramsMap);
					try {
						JSONObject jobj = new JSONObject(result);
						int statecode = jobj.getInt("statecode");
						if (statecode == 1) {
							ret = 1;
							this.publishProgress(100,count);
						} else {
							failMessage = jobj.getString("message");
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			return ret;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the percentage and values[1] the number of files finished.
			mProgress.setProgress(values[0]);
			if (accountMediaList.size() > 1) {
				mProgress.setMessage(values[1] + " / " + count);
			}
			if (values[0] == 90) {
				mProgress.setTitle("正在提交...");
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Dismisses only while the dialog still has a window.
			if (mProgress.getWindow() != null) {
				mProgress.dismiss();
			}
			if (result == 1) {
				MyToast.show(context,"爆料成功！");
				// Closes the form only after a successful post; on failure the inputs remain for
				// another try.
				WriteBrokeActivity.this.finish();
			} else {
				MyToast.show(context,failMessage);
			}
			super.onPostExecute(result);
		}
		
		public void onCancel(DialogInterface dialog) {
			this.cancel(true);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	private File getImgFile(AssetModel asset) {
		File file = makeNewImageFileByZip(asset.getUrl().replace("file://", ""));
		if (file == null) {
			file = new File(asset.getUrl().replace("file://", ""));
		}
		Logcat.I(file.getAbsolutePath());
		return file;
	}
	
	// 压缩图片并另存为新文件，压缩失败时返回null
	public File makeNewImageFileByZip(String oldImagePath) {
		File f = getNextFileName();
		Bitmap b = null;
		if (!f.exists()) {
			try {
				b = beginZIPimg(oldImagePath);
				if (b != null) {
					f.createNewFile();
					OutputStream out = new FileOutputStream(f);
					b.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				b = null;
			}
		}
		if (b == null) {
			f = null;
		}
		return f;
	}
	
	private File getNextFileName() {
		// Names files by current milliseconds, so two calls within the same millisecond yield the
		// same name, and the second falls back to the original file.
		return new File(getDirectory(), "hnrb_bl_" + System.currentTimeMillis() + ".jpg");
	}
	
	/**
	 * Creates the directory before returning; if the path starts with "/mnt", that prefix is
	 * removed from the returned string only.
	 */
	private String getDirectory() {
		String mDirectory = null;
		mDirectory = getSDPath() + "/" + TAKEPHOTOPATH;
		File f = new File(mDirectory);
		if (!f.exists()) {
			f.mkdirs();
		}
		if (mDirectory.substring(0, 4).equals("/mnt")) {
			mDirectory = mDirectory.replace("/mnt", "");
		}
		return mDirectory;
	}
	
	private static final String TAKEPHOTOPATH = "/tornevio/takephoto";
	
	/**
	 * 获取sdcard路径
	 */
	public String getSDPath() {
		// Returns an empty string when external storage is not mounted.
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir != null ? sdDir.toString() : "";
	}
	
	/**
	 * 图片按尺寸采样压缩：横图宽度超过720、竖图高度超过1280时缩小
	 */
	private Bitmap beginZIPimg(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// The first pass reads only the dimensions, and the second decodes with the computed
		// sample size.
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 1280f;
		float ww = 720f;
		int be = 1;
		// For example, 3000×2000 gives (int)(3000/720) = 4 and 2000×3000 gives (int)(3000/1280) =
		// 2; square images are never sampled down.
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0) {
			be = 1;
		}
		newOpts.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		if (bitmap == null) {
			return null;
		} else {
			return compressImage(bitmap);
		}
	}
	
	/**
	 * 质量压缩
	 */
	private Bitmap compressImage(Bitmap image) {
		// The loop tests whole kilobytes, so it re-encodes only while the output is 101 KB or
		// more. Qualities run 100, 100, 90 and so on down to 0. The result is decoded back into a
		// bitmap, which makeNewImageFileByZip encodes again at quality 100.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩，最低压到质量0
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());
		return BitmapFactory.decodeStream(
				isBm, null, null);
	}
}
