/*
 * Takes a photo with the front camera, checks whether the scene was too dark, and sends the photo
 * to the server's verify endpoint, either as a face verification or as a plain photo upload.
 * initViews reads where and type from the intent and opens the camera, and the preview callback
 * keeps a rolling brightness record in isDark while the user frames the shot. A tap on the
 * take-photo button starts a capture. A worker thread then turns the JPEG into a Base64 string and
 * posts message 5, and the handler either warns about darkness or calls recordLimit. The server's
 * answer comes back as handler messages 1 to 4, which drive the result panel, and the buttons then
 * finish with a VerifyEvent or open the player.
 */
package cn.com.brivonia.chongqing.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.callback.NoDialogLogXutilsCallBack;
import cn.com.brivonia.chongqing.event.VerifyEvent;
import cn.com.brivonia.chongqing.manager.UIManager;
import cn.com.brivonia.chongqing.study.bean.DivBean;
import cn.com.brivonia.chongqing.ui.CameraPreview2;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.user.util.VerifyWhereUtil;
import cn.com.brivonia.chongqing.util.CamearUtil;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.LogUtil;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;

import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYDialog;
import com.lidroid.xutils.exception.HttpException;

import demo.play.MediaPlayActivity;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener and as the JPEG callback passed to Camera.takePicture, so
 * onPictureTaken receives the captured bytes.
 */
public class TestCameraActivity extends BaseActivity implements View.OnClickListener, Camera.PictureCallback {
    private Button btn_ok, btn_exit, btn_take_again;
    private ImageView close_face_verify, icon_face_result;
    private TextView text_face_result;
    private Context context = this;
    private TextView title_bar_name;
    private CameraPreview2 mSurfaceView;
    Camera mCamera;
    private Button mTakePhoto;
    private MyXutilsUtil myXutilsUtil;
    private String imageStream;
    private ImageView show_photo;
    private RelativeLayout layout_result;
    private String userId;
    private DivBean divBean;
    /**
     * Calling context from 1 to 5; it picks verifyWhere, decides whether divBean is read, and
     * decides how btn_ok and verifyFail leave the screen.
     */
    private int where;
    private String verifyWhere;
    /**
     * Sent to the server and used to pick the handler message: 1 for face verification, 4 for a
     * photo upload, set in initViews from type.
     */
    private int value = 1;
    private int type;
    private String uuid;
    // 判断是否可以拍照
    private boolean safeToTakePicture = true;
    long lastRecordTime = System.currentTimeMillis();    // 用于保存上次记录时间
    /**
     * Next slot of darkList to overwrite; it is taken modulo the list length before use, so writes
     * cycle through 0, 1, 2, 3.
     */
    int darkIndex = 0;
    /**
     * Every slot starts at 255, so isDark cannot turn true until four measured readings have
     * replaced them, about 1.2 s of preview at the 300 ms interval.
     */
    long[] darkList = {255, 255, 255, 255};    // 用于保存 非常暗的历史记录
    int waitScanTime = 300;        // 两次扫描的时间间隔 单位ms
    int darkValue = 60;           // 太暗阈值
    /**
     * Read from the preview size on the first analysed frame and kept for all later frames.
     */
    private int width, height;    // 保存当前相机宽，高
    /**
     * Starts true, so a picture taken before any frame has been analysed is treated as dark and
     * brings up the warning dialog.
     */
    boolean isDark = true;        // 是否太暗了
    /**
     * Rotated capture, written on the worker thread in handleAndSaveBitmap and shown by message 5.
     */
    private Bitmap rightBitmap;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages 1 and 3 answer a face verification (value 1), 2 and 4 answer a photo upload
            // (value 4), and 5 means the captured image is encoded and ready.
            switch (msg.what) {
                case 1:
                    dismissProgressDialog();
                    // 认证成功
                    mTakePhoto.setVisibility(View.GONE);
                    layout_result.setVisibility(View.VISIBLE);
                    icon_face_result.setBackgroundResource(R.drawable.face_icon_right);
                    text_face_result.setText(R.string.string_face_success);
                    btn_ok.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // 提交照片成功
                    dismissProgressDialog();
                    layout_result.setVisibility(View.VISIBLE);
                    mTakePhoto.setVisibility(View.GONE);
                    icon_face_result.setBackgroundResource(R.drawable.face_icon_right);
                    text_face_result.setText(R.string.photo_over);
                    btn_ok.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // 认证失败
                    dismissProgressDialog();
                    mTakePhoto.setVisibility(View.GONE);
                    layout_result.setVisibility(View.VISIBLE);
                    icon_face_result.setBackgroundResource(R.drawable.face_icon_failure);
                    text_face_result.setText(R.string.string_face_failure);
                    btn_take_again.setVisibility(View.VISIBLE);
                    btn_exit.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    // 提交照片失败
                    dismissProgressDialog();
                    // Unlike a failed verification, a failed upload goes straight back to the live
                    // preview and allows a new capture instead of showing the result panel.
                    mSurfaceView.setVisibility(View.VISIBLE);
                    show_photo.setVisibility(View.GONE);
                    safeToTakePicture = true;
                    mTakePhoto.setText(R.string.btn_take_photo);
                    break;
                // Sent only after handleAndSaveBitmap has set both rightBitmap and imageStream, so
                // the submit below uses the new image.
                case 5:
                    mSurfaceView.setVisibility(View.GONE);
                    show_photo.setVisibility(View.VISIBLE);
                    show_photo.setImageBitmap(rightBitmap);
                    // 图片可用了
                    if (isDark) {
                        //太暗了
                        dismissProgressDialog();
                        new SYDialog.Builder(context)
                                .setTitle("提示")
                                .setContent("系统检测您的照片可能光线不足，是否继续验证？")
                                .setPositiveButton("继续验证", new IDialog.OnClickListener() {
                                    @Override
                                    public void onClick(IDialog iDialog) {
                                        iDialog.dismiss();
                                        showProgressDialog("请等待");
                                        // Submits despite the warning; imageStream holds the
                                        // Base64 JPEG from handleAndSaveBitmap.
                                        recordLimit(verifyWhere, value, imageStream);
                                    }
                                })
                                .setNegativeButton("重新拍照", new IDialog.OnClickListener() {
                                    @Override
                                    public void onClick(IDialog iDialog) {
                                        iDialog.dismiss();
                                        // Resets the same state as the take-again button so a new
                                        // capture is allowed.
                                        safeToTakePicture = true;
                                        mTakePhoto.setText(R.string.btn_take_photo);
                                        mTakePhoto.setVisibility(View.VISIBLE);
                                        mSurfaceView.setVisibility(View.VISIBLE);
                                        show_photo.setVisibility(View.GONE);
                                    }
                                })
                                .show();
                    } else {
                        //光线充足，直接提交
                        recordLimit(verifyWhere, value, imageStream);
                    }

                    break;
            }
        }
    };

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_test_camera);
        setStatusBarBg(R.color.white);
        // The extras bundle must be present; getInt returns 0 for a missing type or where key.
        Bundle bundle = getIntent().getExtras();
        uuid = PreferenceUtils.getPrefString(context, PrefereStringUtil.uuid, "");
        type = bundle.getInt("type");
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        icon_face_result = (ImageView) findViewById(R.id.icon_face_result);
        text_face_result = (TextView) findViewById(R.id.text_face_result);
        mTakePhoto = (Button) this.findViewById(R.id.take_photo);
        mSurfaceView = (CameraPreview2) findViewById(R.id.my_surfaceView);
        myXutilsUtil = MyXutilsUtil.getInstance();
        show_photo = (ImageView) findViewById(R.id.image_show_photo);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_exit = (Button) findViewById(R.id.btn_small_exit);
        btn_take_again = (Button) findViewById(R.id.btn_take_again);
        layout_result = (RelativeLayout) findViewById(R.id.layout_result);
        close_face_verify = (ImageView) findViewById(R.id.title_img_back);
        ((ImageView) findViewById(R.id.title_img_close)).setVisibility(View.GONE);
        userId = UserBean.getUserBean(context).user_id;
        where = bundle.getInt("where");
        // For a where outside 1 to 5, verifyWhere stays null. Only 1, 2 and 5 read a course into
        // divBean, which recordLimit then sends as course_id.
        switch (where) {
            case 1:
                verifyWhere = VerifyWhereUtil.start;
                divBean = (DivBean) bundle.getSerializable("divBean");
                break;
            case 2:
                divBean = (DivBean) bundle.getSerializable("divBean");
                verifyWhere = VerifyWhereUtil.playing;
                break;
            case 3:
                verifyWhere = VerifyWhereUtil.Login;
                break;
            case 4:
                verifyWhere = VerifyWhereUtil.logout;
                break;
            case 5:
                divBean = (DivBean) bundle.getSerializable("divBean");
                verifyWhere = VerifyWhereUtil.stop;
                break;
        }
        // Any type other than 1 counts as a photo upload with value 4.
        if (type == 1) {
            value = 1;
            title_bar_name.setText(R.string.facing);
        } else {
            title_bar_name.setText(R.string.string_take_photo);
            value = 4;
        }
        // The camera is started only after mSurfaceView is bound, because startCamera hands the
        // camera to it.
        startCamera();
    }


    /**
     * Opens the front camera if none is held, hands it (or null after a failure) to the preview
     * view, and installs the brightness sampler; called from initViews and again from onRestart
     * after onStop released it.
     */
    private void startCamera() {
        try {
            if (mCamera == null) {
                // Opening can throw, for example when the camera is busy or permission is missing;
                // mCamera then stays null and only the toast shows.
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(TestCameraActivity.this, "启动照相机失败，请检查设备并打开权限", Toast.LENGTH_SHORT).show();
        }
        mSurfaceView.setCamera(mCamera);
        // Capture is allowed again each time the camera is started or restarted.
        safeToTakePicture = true;
        // Without a camera no sampler is installed, so isDark keeps its last value.
        if (mCamera == null) {
            return;
        }

        //预览监听
        mCamera.setPreviewCallback(new Camera.PreviewCallback() {
            public void onPreviewFrame(byte[] data, Camera camera) {

                // 每隔 waitScanTime 的时间才进行处理，以节约处理器资源
                long curTime = System.currentTimeMillis();   // 当前时间
                // Example: with waitScanTime 300, frames arriving 100 ms and 250 ms after the last
                // analysed one are skipped, and the one at 320 ms is processed.
                if (curTime - lastRecordTime < waitScanTime) {
                    // 未到达间隔时间
                    return;
                }
                // 更新上次记录时间
                lastRecordTime = curTime;

                try {
                    // The size is read only once; width and height are not reset when the camera
                    // is reopened.
                    if (width == 0 || height == 0) {
                        // 图片分辨率
                        Camera.Parameters parameters = camera.getParameters();
                        if (parameters != null) {
                            Camera.Size size = parameters.getPreviewSize();
                            width = size.width;
                            height = size.height;
                        }
                    }
                    // Example: a 640x480 preview gives total 307200 and an NV21 buffer of 460800
                    // bytes, which equals total * 1.5 and passes the length check below.
                    long total = width * height;

                    // 只处理长度与 width * height 对应的数据
                    if (Math.abs(data.length - total * 1.5f) < 0.00001f) {
                        // preview data 为 NV21 格式，长度为 width*height（Y 亮度信息）+ width*height/2（UV 信息）
                        // 这也就是为啥 total * 1.5f，这里只处理 Y 数据来判断是否是暗环境，用 long 求和避免溢出
                        // 每隔 10 个取一个样本，求平均值时也按此缩放
                        long all = 0;
                        // With total 307200, i runs 0, 10, ..., 307190, which gives 30720 samples
                        // of the Y plane.
                        for (int i = 0; i < total; i += 10) {
                            // 按无符号字节取亮度值
                            all += (255l & ((long) data[i]));
                        }
                        // Dividing by total / 10, the sample count, gives an average brightness
                        // from 0 to 255; for example, a sum of 1228800 over 30720 samples gives
                        // 40.
                        long end = all / (total / 10);
                        // 加入历史记录并循环覆盖
                        int length = darkList.length;
                        // darkIndex is folded back into range and stored before use, so it never
                        // grows past the list length.
                        int n = darkIndex = darkIndex % length;
                        darkList[n] = end;
                        darkIndex++;
                        // 所有历史记录都不超过阈值才算太暗
                        isDark = true;
                        // Example: readings 40, 55, 30, 70 leave isDark false because 70 exceeds
                        // darkValue 60; it turns true only when all four are at most 60.
                        for (int i = 0; i < length; i++) {
                            if (darkList[i] > darkValue) {
                                isDark = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    // 处理出错时视为不暗
                    isDark = false;
                }
            }
        });

    }

    /**
     * Sends back presses to verifyFail instead of the default finish, so back reports the outcome
     * the same way as the exit and back icon; for a where outside 1 to 5 it does nothing.
     */
    @Override
    public void onBackPressed() {
        //判断是否在课程进行中
        verifyFail();
    }


    /**
     * The preview callback is removed before release so no frame reaches the sampler afterwards.
     * mCamera is set to null so startCamera opens a fresh camera and a second release does
     * nothing.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mSurfaceView.setCamera(null);
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void setListener() {
        close_face_verify.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
        btn_take_again.setOnClickListener(this);
        mTakePhoto.setOnClickListener(this);
    }

    /**
     * The camera is let go while the screen is in the background, so other apps can open it, and
     * opened again when it comes back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        releaseCamera();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        startCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Does nothing if onStop already released the camera, since mCamera is then null.
        releaseCamera();
    }

    /**
     * takePhotoAction passes only a JPEG callback; without a camera nothing is captured.
     */
    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (null != mCamera) {
            mCamera.takePicture(shutter, raw, jpeg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // From the study start screen (where 1), success opens the player for the same
                // course; other contexts report success to EventBus subscribers through a
                // VerifyEvent.
                if (where == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putSerializable("divBean", divBean);
                    UIManager.turnToAct(context, MediaPlayActivity.class, bundle);
                    finish();
                } else {
                    EventBus.getDefault().post(new VerifyEvent(where, true));
                    finish();
                }
                break;
            case R.id.btn_small_exit:
                verifyFail();
                break;
            // Returns to the live preview after a failed verification and hides the failure
            // controls.
            case R.id.btn_take_again:
                safeToTakePicture = true;
                mTakePhoto.setText(R.string.btn_take_photo);
                mTakePhoto.setVisibility(View.VISIBLE);
                mSurfaceView.setVisibility(View.VISIBLE);
                show_photo.setVisibility(View.GONE);
                btn_take_again.setVisibility(View.GONE);
                btn_exit.setVisibility(View.GONE);
                layout_result.setVisibility(View.GONE);
                break;
            case R.id.take_photo:
                // Taps are ignored while a capture is pending, because takePhotoAction clears
                // safeToTakePicture.
                if (safeToTakePicture) {
                    takePhotoAction();
                }
                break;
            case R.id.title_img_back:
                verifyFail();
                break;
        }
    }

    private void takePhotoAction() {
        // Cleared before the shutter fires so a second tap cannot start another takePicture. It is
        // set again when the user retakes or an upload fails.
        safeToTakePicture = false;
        takePicture(null, null, this);
        showProgressDialog("请等待");
    }

    /**
     * Leaves the screen as a failed check: where 1 just finishes, 2 and 5 ask for confirmation
     * first, and 3 and 4 report failure at once.
     */
    private void verifyFail() {
        switch (where) {
            case 1:
                //学习开始页面
                finish();
                break;
            // Case 2 falls through to case 5, so both share the confirmation dialog.
            case 2:
                //课程进行中的验证
            case 5:
                //课程结束的验证
                new SYDialog.Builder(context)
                        .setTitle("提示")
                        .setContent("退出会影响学时记录，确定要关闭吗？")
                        .setPositiveButton(
                                new IDialog.OnClickListener() {
                                    @Override
                                    public void onClick(IDialog iDialog) {
                                        iDialog.dismiss();
                                        // Only a confirmed close posts the failed VerifyEvent; the
                                        // negative button keeps the user on this screen.
                                        EventBus.getDefault().post(new VerifyEvent(where, false));
                                        finish();
                                    }
                                }
                        )
                        .setNegativeButton(
                                new IDialog.OnClickListener() {
                                    @Override
                                    public void onClick(IDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }
                        )
                        .show();
                break;
            case 3:
            case 4:
                //登录、退出验证失败
                EventBus.getDefault().post(new VerifyEvent(where, false));
                finish();
                break;
        }
    }


    /**
     * Posts the Base64 image with type set to verifyWhere, plus value, a time in seconds, the user
     * id and uuid, and course_id when a course is known. Every outcome becomes a handler message,
     * chosen by value: 1 or 2 on success, 3 or 4 on a non-zero code or a network failure.
     */
    private void recordLimit(String type, final int value, String content) {
        Map map = GetMapParams.getMap();
        // Milliseconds are cut to whole seconds; for example, 12345678 ms becomes 12345.
        long currentTime = System.currentTimeMillis() / 1000;
        map.put("type", type);
        map.put("user_id", userId);
        map.put("value", value + "");
        map.put("time", currentTime + "");
        map.put("uuid", uuid);
        map.put("content", content);
        if (divBean != null) {
            map.put("course_id", divBean.course_id);
        }
        MyRequestParams params = new MyRequestParams(map);
        myXutilsUtil.post("v1/user/verify", params, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                Message message = Message.obtain();
                // This reads the final parameter, not the field; a value other than 1 or 4 leaves
                // what at 0, which the handler ignores.
                if (value == 1) {
                    message.what = 1;
                } else if (value == 4) {
                    message.what = 2;
                }
                handler.sendMessage(message);
                dismissProgressDialog();
            }

            @Override
            public void codeIsNotZero(int code) {
                super.codeIsNotZero(code);
                Message message = Message.obtain();
                if (value == 1) {
                    message.what = 3;
                } else if (value == 4) {
                    message.what = 4;
                }
                handler.sendMessage(message);
                dismissProgressDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                Message message = Message.obtain();
                if (value == 1) {
                    message.what = 3;
                } else if (value == 4) {
                    message.what = 4;
                }
                handler.sendMessage(message);
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onPictureTaken(final byte[] data, Camera camera) {
        camera.startPreview();
        new Thread(new Runnable() {
            @Override
            public void run() {
                handleAndSaveBitmap(data);
            }
        }).start();
    }

    /**
     * Synchronized on the activity so two captures cannot interleave their writes to rightBitmap
     * and imageStream; the handler reads them only after message 5.
     */
    private synchronized void handleAndSaveBitmap(byte[] data) {
        Bitmap bitmap = CamearUtil.Bytes2Bitmap(data);
        // Rotated by 270 degrees; the same rotated bitmap is both shown and uploaded.
        rightBitmap = CamearUtil.rotate(bitmap, 270);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 把位图压缩到字节流中
        rightBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        LogUtil.log("压缩后" + bytes.length / 1024);
        // Base64.DEFAULT wraps the output into lines; recordLimit sends this string as content.
        imageStream = Base64.encodeToString(bytes, Base64.DEFAULT);
        // The views are updated through the handler because this method runs on the worker thread.
        handler.sendEmptyMessage(5);
    }
}
