/*
 * Runs the account screen: it shows the user's name and a round avatar read from shared
 * preferences, and lets the user change the nickname, open the password screen or replace the
 * avatar. For a new avatar, a chooser dialog starts the camera or the gallery, and
 * onActivityResult gets the returned file. It downscales and compresses that file, saves it as a
 * PNG under /tornevio and passes the path to DataMethod.changeUserAvatars. Server replies come
 * back through a Messenger to static handlers that hold the activity weakly; they hide the
 * progress, show a toast and refresh the view. cameraPicPath is set before the camera starts and
 * read on return. The back button and the back key both set RESULT_ACCOUNT_OK for the caller.
 */
package cn.tornevio.mobile.hnrb.activity.center;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.tornevio.mobile.hnrb.R;
import cn.tornevio.mobile.hnrb.activity.BaseActivity;
import cn.tornevio.mobile.hnrb.api.DataMethod;
import cn.tornevio.mobile.hnrb.api.RESULT;
import cn.tornevio.mobile.hnrb.config.SharedPreferencesTools;
import cn.tornevio.mobile.hnrb.listener.IDialogCallback;
import cn.tornevio.mobile.hnrb.util.CommonUtil;
import cn.tornevio.mobile.hnrb.view.CustomDialog;
import cn.tornevio.mobile.hnrb.view.MyToast;
import cn.tornevio.mobile.hnrb.view.RoundTransformation;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Every clickable view on the screen uses this activity as its listener; onClick tells them apart
 * by view id.
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {
    private Button btnBack;
    private ImageButton ibHead;
    private TextView tvName;//用户名
    private ImageView ivCamera;//摄像
    private LinearLayout llNick;// 修改昵称
    private LinearLayout llPwd;// 修改密码
    private TextView tvTitle;


    private Dialog customDialog; // 选择头像方式
    private Dialog nickDialog = null; // 修改昵称


    private String cameraPicPath = "";  // 相机拍照保存路径
    /**
     * Filled in onCreate, with index 0 as the screen width and index 1 as the height; the copies
     * in width and height size the nickname dialog.
     */
    private int screenSize[] = new int[2];// 保存设备宽高
    private int width = 0;
    private int height = 0;

    private String userName = "";// 用户名称
    private String photo = "";// 用户头像


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // The screen may be recreated while the camera is in front; the capture path comes back.
        if (savedInstanceState != null) {
            cameraPicPath = savedInstanceState.getString("cameraPicPath", "");
        }
        // The screen size must be known before init, because the nickname dialog is sized from
        // width and height.
        screenSize = CommonUtil.getScreen(this);
        width = screenSize[0];
        height = screenSize[1];
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file path so onActivityResult can still find the photo if the
        // activity is destroyed while the camera is in front.
        outState.putString("cameraPicPath", cameraPicPath);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set and the key is then passed on, so the default back handling still
        // closes the screen, and the caller gets the same code as from the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT.RESULT_ACCOUNT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init() {
        btnBack = (Button) findViewById(R.id.account_back);
        tvTitle = (TextView) findViewById(R.id.account_title);
        ibHead = (ImageButton) findViewById(R.id.account_head_img);
        tvName = (TextView) findViewById(R.id.account_name);
        ivCamera = (ImageView) findViewById(R.id.account_camera);

        tvTitle.setText("账号管理");
        // Runs after ibHead and tvName are found, because it writes into both.
        setUserInfo();

        llNick = (LinearLayout) findViewById(R.id.account_modify_nick);
        llPwd = (LinearLayout) findViewById(R.id.account_modify_pwd);

        ivCamera.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        ibHead.setOnClickListener(this);
        llNick.setOnClickListener(this);
        llPwd.setOnClickListener(this);

    }

    /**
     * Caches the stored username and photo URL in fields; photo is compared later in
     * modifyAvatarHanlder to decide whether to reload the image.
     */
    private void setUserInfo() {
        userName = SharedPreferencesTools.getUserInfo(this, "username");
        photo = SharedPreferencesTools.getUserInfo(this, "photo");
        // An empty or missing photo URL falls back to the bundled default icon, so the head button
        // always shows a round image.
        if (!"".equals(photo) && photo != null) {
            Picasso.with(this).load(photo).transform(new RoundTransformation()).into(ibHead);
        } else {
            Picasso.with(this).load(R.drawable.icon_personal).transform(new RoundTransformation()).into(ibHead);
        }
        tvName.setText(userName);
    }


    private void showModifyNickDialog() {
        nickDialog = new Dialog(this, R.style.nick_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.modify_nick_dialog, null);
        nickDialog.setContentView(view);
        // Sizes the dialog to four fifths of the screen width and a quarter of its height; on a
        // 1080x1920 screen that is 864x480.
        nickDialog.getWindow().setLayout(width * 4 / 5, height / 4);
        nickDialog.show();
        final EditText etDialogNick = (EditText) view.findViewById(R.id.modify_nick_dialog_nick);
        Button btnDialogOk = (Button) view.findViewById(R.id.modify_nick_dialog_ok);
        btnDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newNick = etDialogNick.getText().toString();
                // An empty nickname keeps the dialog open and only shows a toast; nothing is sent.
                if (!"".equals(newNick)) {
                    // The dialog is closed before the progress indicator appears, and the reply is
                    // handled in modifyNickHanlder.
                    dismissNickDialog();
                    showProgress();
                    DataMethod.changeUserName(AccountActivity.this, newNick, new Messenger(new modifyNickHanlder(AccountActivity.this)));
                } else {
                    MyToast.show(AccountActivity.this, "请输入新的昵称");
                }
            }
        });
    }

    /**
     * The reference is cleared only when the dialog is showing, so each call to
     * showModifyNickDialog builds a new dialog.
     */
    private void dismissNickDialog() {
        if (nickDialog != null && nickDialog.isShowing()) {
            nickDialog.dismiss();
            nickDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_back:
                setResult(RESULT.RESULT_ACCOUNT_OK);
                finish();
                break;
            // The avatar image and the camera icon open the same chooser.
            case R.id.account_head_img:
            case R.id.account_camera:
                // The item order sets the positions that mIDialogCallback handles: 0 is the
                // camera, 1 is the gallery and 2 is cancel.
                customDialog = new CustomDialog(AccountActivity.this, new String[]{"拍照", "从手机相册中选择", "取消"}, mIDialogCallback);
                customDialog.show();
                break;
            case R.id.account_modify_nick:
                // 修改昵称
                showModifyNickDialog();
                break;
            case R.id.account_modify_pwd:
                // 修改密码

                Intent intent = new Intent(this, ModifyPwdActivity.class);
                startActivity(intent);

                break;
        }
    }

    /**
     * Closes the chooser first, then starts the chosen source; cancel and any other position only
     * close it.
     */
    private IDialogCallback mIDialogCallback = new IDialogCallback() {
        @Override
        public void onItemClick(int position) {
            if (customDialog != null && customDialog.isShowing()) {
                customDialog.dismiss();
                customDialog = null;
            }
            switch (position) {
                case 0:
                    fromCamera();
                    break;
                case 1:
                    fromPhoto();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The request codes tell onActivityResult which source a returned result came from.
     */
    public static final int PHOTO = 10002; // 从相册选择图片
    public static final int CAMERA = 10003;// 从照相选择图片

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: the picked content URI is resolved to a file path before the image can
        // be scaled.
        if (requestCode == PHOTO && resultCode == RESULT_OK) {
            showProgress();
            Uri uri = data.getData();
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                // The query returns one row for the picked image; its columns are scanned for
                // MediaStore's DATA column, which holds the file path.
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    if (cursor.getColumnName(i).equals(MediaStore.Images.Media.DATA)) {
                        String srcpath = cursor.getString(i);
                        // The cursor is closed here because the method returns from inside the
                        // loop once the path is found.
                        cursor.close();
                        String Path;
                        String out_file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tornevio";
                        File dir = new File(out_file_path);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // The millisecond timestamp makes each scaled copy a new file in /tornevio,
                        // so an earlier upload file is not overwritten.
                        Path = out_file_path + "/" + System.currentTimeMillis() + ".png";
                        try {
                            // The image is downscaled and compressed, written as a new PNG, and
                            // only that copy's path is uploaded.
                            saveMyBitmap(Path, getimage(srcpath, 480, 320));
                            postAvatarImage(Path);
                        } catch (IOException e) {
                            dismissProgress();
                            e.printStackTrace();
                        }
                        return;
                    }
                }
                // Reached when no DATA column was found; the cursor is still closed before the
                // progress is dismissed.
                cursor.close();
            }
            // No readable picture: nothing is uploaded.
            dismissProgress();
        }
        // Camera result: the photo was written to cameraPicPath, which was set in fromCamera, so
        // the intent's data is not used.
        if (requestCode == CAMERA && resultCode == RESULT_OK) {
            showProgress();
            // 拍照
            if (!TextUtils.isEmpty(cameraPicPath)) {
                String Path;
                String out_file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tornevio";
                File dir = new File(out_file_path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                Path = out_file_path + "/" + System.currentTimeMillis() + ".png";
                try {
                    saveMyBitmap(Path, getimage(cameraPicPath, 480, 320));
                    postAvatarImage(Path);
                } catch (IOException e) {
                    dismissProgress();
                    e.printStackTrace();
                }
            }
        }
    }

    private void fromPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO);
    }

    private void fromCamera() {
        // The picture is written to external storage, so the camera is started only when that
        // storage is mounted; otherwise a toast is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断是否插入SD卡
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            String out_file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tornevio";
            File dir = new File(out_file_path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // A timestamped .jpg name is set before launch, and EXTRA_OUTPUT below tells the
            // camera app to write the full photo to that file.
            cameraPicPath = out_file_path + "/" + System.currentTimeMillis() + ".jpg";
            getImageByCamera.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPicPath)));
            getImageByCamera.putExtra("reture-data", true);
            startActivityForResult(getImageByCamera, CAMERA);
        } else {
            MyToast.show(AccountActivity.this, "请确认已经插入SD卡");
        }
    }

    /**
     * Creates the file, then writes the bitmap into it as a PNG; PNG is lossless, so the quality
     * value 100 does not change the output.
     */
    public void saveMyBitmap(String filename, Bitmap bitmap)
            throws IOException {
        File f = new File(filename);
        f.createNewFile();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片初级处理
     */
    private Bitmap getimage(String srcPath, int newWidth, int newHeight) throws IOException {
        // Two-pass decode: the first pass reads only the image size, and the second decodes at the
        // reduced sample size chosen from it.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设为true
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // The longer side sets the sample size. A 3000x2000 landscape gives 3000/480 = 6; a
        // 2000x3000 portrait gives 3000/320 = 9. Images already within the limit keep be = 1.
        if (w >= h && w > newWidth) {// 如果宽度大的话根据宽度固定大小缩放
            be = newOpts.outWidth / newWidth;
        } else if (w < h && h > newHeight) {// 如果高度高的话根据高度固定大小缩放
            be = newOpts.outHeight / newHeight;
        }
        // Keeps the sample size at 1 or more. If the size could not be read, outWidth and
        // outHeight are -1, both branches above are skipped and be stays 1.
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        // A null bitmap means the file could not be decoded; it is reported as an IOException, and
        // both callers in onActivityResult handle that by hiding the progress.
        if (bitmap == null) {
            throw new IOException("cannot decode " + srcPath);
        }
        // The sampled bitmap is passed on for JPEG quality reduction before it is saved.
        return compressImage(bitmap);
    }

    /**
     * 压缩图片
     */
    private Bitmap compressImage(Bitmap image) {
        // Makes the encoded JPEG fit about 100 KB by re-encoding it at lower quality and measuring
        // the byte count each time.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos); // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // Each pass clears the buffer, encodes at the current quality and then lowers it by 10, so
        // the passes use 100, 90, 80 and so on until the size is 100 KB or less.
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();
            if (options >= 0 && options <= 100) {
                image.compress(Bitmap.CompressFormat.JPEG, options, baos); // 这里压缩options%，把压缩后的数据存放到baos中
            }
            options -= 10;
        }
        // The final JPEG bytes are decoded back into a new bitmap, so the saved PNG carries the
        // JPEG's quality loss.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray()); // 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null); // 把ByteArrayInputStream数据生成图片
        // The input bitmap is no longer needed once the new one is decoded, so its pixel memory is
        // released.
        image.recycle();
        return bitmap;
    }

    /**
     * The server's reply arrives in modifyAvatarHanlder through the Messenger.
     */
    private void postAvatarImage(String path) {
        DataMethod.changeUserAvatars(AccountActivity.this, path, new Messenger(new modifyAvatarHanlder(AccountActivity.this)));
    }


    /**
     * The handler holds the activity through a WeakReference so a pending reply does not keep a
     * finished screen in memory; a reply that arrives after the activity is collected is dropped.
     */
    static class modifyNickHanlder extends Handler {
        WeakReference<AccountActivity> mActivity;

        public modifyNickHanlder(AccountActivity activity) {
            mActivity = new WeakReference<AccountActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AccountActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            activity.dismissProgress();
            // The reply carries its result code in arg1 and the text to show under the "message"
            // key of its data bundle.
            String errorStr = msg.getData().getString("message");
            // On success the name is read back from preferences rather than from the typed text;
            // on ERROR or RESULT_FAIL only the message is shown.
            switch (msg.arg1) {
                case RESULT.RESULT_SUCCESS:
                    MyToast.show(activity, errorStr);
                    activity.tvName.setText(SharedPreferencesTools.getUserInfo(activity, "username"));
                    break;
                case RESULT.ERROR:
                case RESULT.RESULT_FAIL:
                    MyToast.show(activity, errorStr);
                    break;
            }
        }
    }

    /**
     * Works like modifyNickHanlder, but the message toast is shown for every result code before
     * the switch.
     */
    static class modifyAvatarHanlder extends Handler {
        WeakReference<AccountActivity> mActivity;

        public modifyAvatarHanlder(AccountActivity activity) {
            mActivity = new WeakReference<AccountActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AccountActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            activity.dismissProgress();
            String errorStr = msg.getData().getString("message");
            MyToast.show(activity, errorStr);
            switch (msg.arg1) {
                case RESULT.RESULT_SUCCESS:
                    // The avatar is reloaded only when the stored photo URL differs from the
                    // cached field, so an unchanged URL does not trigger another Picasso load.
                    if (!activity.photo.equals(SharedPreferencesTools.getUserInfo(activity, "photo"))) {
                        activity.photo = SharedPreferencesTools.getUserInfo(activity, "photo");
                        if (!"".equals(activity.photo) && activity.photo != null) {
                            Picasso.with(activity).load(activity.photo).transform(new RoundTransformation()).into(activity.ibHead);
                        } else {
                            Picasso.with(activity).load(R.drawable.icon_personal).transform(new RoundTransformation()).into(activity.ibHead);
                        }
                    }
                    break;
            }
        }
    }
}
