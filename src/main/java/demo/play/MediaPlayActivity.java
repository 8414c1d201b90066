/*
 * Plays one lesson video on a SurfaceView through a DRM-backed player, lets the user pause, seek,
 * resize and switch definition, and reports the watched span as study time. initViews reads the
 * user's rule list and the intent extras, builds the views and creates the player; surfaceCreated
 * starts an asynchronous prepare, and onPrepared starts a one-second Timer whose ticks reach
 * playerHandler on the main thread. Each tick updates the progress views and, depending on type,
 * runs the in-play check (watchVerifyPlaying) or the preview limit (hintUserWatchOver). Completion
 * or exit ends in subVideo, which posts the span to the server, stores it locally on failure, then
 * sendEventBus posts a VideoStatusEvent. isPrepared gates ticks, touches and most player calls,
 * while isPlaying and isFreeze carry the play state across pauses, surface loss and definition
 * switches.
 */
package demo.play;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.activity.TestCameraActivity;
import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.callback.DialogXutilsCallBack;
import cn.com.brivonia.chongqing.event.AutoPlayerEvent;
import cn.com.brivonia.chongqing.event.VerifyEvent;
import cn.com.brivonia.chongqing.event.VideoStatusEvent;
import cn.com.brivonia.chongqing.manager.MyApplication;
import cn.com.brivonia.chongqing.manager.UIManager;
import cn.com.brivonia.chongqing.study.bean.DivBean;
import cn.com.brivonia.chongqing.study.bean.RemberSubMitClass;
import cn.com.brivonia.chongqing.ui.MineAlert;
import cn.com.brivonia.chongqing.user.bean.RuleList;
import cn.com.brivonia.chongqing.user.bean.UserBean;
import cn.com.brivonia.chongqing.user.util.RuleVerifyUtil;
import cn.com.brivonia.chongqing.user.util.VerifyWhereUtil;
import cn.com.brivonia.chongqing.util.DbHepler;
import cn.com.brivonia.chongqing.util.GetLocalMessage;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;
import cn.com.brivonia.chongqing.util.PrefereStringUtil;
import cn.com.brivonia.chongqing.util.PreferenceUtils;
import cn.com.brivonia.chongqing.util.Toast;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYDialog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;

import demo.util.ParamsUtil;
import demo.view.PopMenu;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaPlayActivity extends BaseActivity implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {
    /**
     * Application object that owns the DRM server; its server is reset before each prepare and its
     * stream is disconnected on a definition switch and in onDestroy.
     */
    private MyApplication demoApplication;
    private String path;
    private MyXutilsUtil mAbHttpUtil;

    /**
     * currentPlayPosition is the position in ms sampled by the last tick; currentPosition is a
     * position in ms saved when the surface is destroyed or the definition changes, and onPrepared
     * seeks back to it.
     */
    int currentPlayPosition, currentPosition;
    /**
     * Stays null until the first onPause or definition switch; onPrepared treats null like true
     * and starts playback on its own.
     */
    private Boolean isPlaying;
    /**
     * isFreeze is set by an onPause that arrives before preparation finishes; while it is set
     * onPrepared does not start playback, leaving that to onResume.
     */
    private boolean isPrepared, isFreeze;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private TextView videoDuration, videoIdText, playDuration;
    private ImageView backPlayList, playOp, ivFullscreen;
    private ProgressBar bufferProgressBar;
    private Dialog dialog;
    private WindowManager wm;
    private LinearLayout playerTopLayout, playerBottomLayout;
    private RelativeLayout rlPlay;
    private Button definitionBtn;
    private SeekBar skbProgress;
    private PopMenu screenSizeMenu, definitionMenu;

    /**
     * One Timer serves the whole activity; only its tasks are replaced and cancelled, and the
     * Timer itself is cancelled in onDestroy.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;
    private Handler playerHandler;
    /**
     * Maps the definition menu labels to the player's definition codes; rebuilt on every prepare.
     */
    private Map<String, Integer> definitionMap;
    /**
     * Index into screenSizeArray, starting at 1 (the 100% entry); getScreenSizeParams stores each
     * new choice here so later relayouts keep it.
     */
    private int currentScreenSizeFlag = 1;
    private int currentDefinition = 0;
    private String[] definitionArray;
    /**
     * The first entry has no percent sign, so getScreenSizeParams gives it the whole target area;
     * the others are parsed as percentages.
     */
    private String[] screenSizeArray = new String[] { "满屏", "100%", "75%", "50%" };
    /**
     * Duration in ms read by the last tick; sendEventBus reports it in seconds after a completed
     * lesson.
     */
    private int duration;
    private boolean firstInitDefinition = true;
    /** 播放类型 1：播放 2：点播 3：回顾 **/
    private int type;
    private DivBean bean;// to播放的bean
    private int is_finish;// 已完成为1
    /**
     * Whether seeking is allowed: it decides if the seek bar gets its listener and whether
     * horizontal scrolls move the playback position.
     */
    private boolean isHistory;
    private int where;//验证来源 2 播放中 5 播放完成
    /**
     * vTime is compared in seconds against the play time since the last check; vType 0 means no
     * in-play check.
     */
    private int vType, vTime;//播放的验证方式 和验证时间
    private int stop;//播放完成时的验证方式
    /**
     * True only after onCompletion; subVideo then reports the whole video duration instead of the
     * current position.
     */
    private boolean isCommplte;
    /**
     * In seconds; it is both the resume point sought in onPrepared and the baseline for the next
     * in-play check, which moves it forward.
     */
    private int watchPoint;//上次看的时间点
    private int user_source;// 用户来源
    /** 播放和暂停未传的时间 **/
    private int rember_time;
    /**
     * Seconds since the epoch when this lesson session began; reset by changeVideo.
     */
    private long start_time;//开始播放时间
    private DbUtils dbUtils;
    private String ip;
    private String userId;
    /** 滑动调节播放器时间 **/
    private float scrollTotalDistance, scrollCurrentPosition;
    /**
     * Value 1 lets unfinished lessons be sought; 0 (also the value without a rule list) forbids
     * it.
     */
    private int drag;
    private Context context=this;
    private GestureDetector detector;

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadData() {

    }

    private boolean isFistFace = true;
    /**
     * Hides both control bars; setLayoutVisibility, resetHideDelayed and the seek bar post it 5
     * seconds ahead so the controls vanish after idle time.
     */
    private Runnable hidePlayRunnable = new Runnable() {
        @Override
        public void run() {
            setLayoutVisibility(View.GONE, false);
        }
    };
/** 正在切换清晰度的标志 **/
private boolean isChangeDefinit=false;
    /**
     * Passed to RuleVerifyUtil by both check paths, so the verifier's result comes back here as a
     * message.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Message 1 is handled as a passed check. For an in-play check (where 2) playback and
            // ticking resume, because the pause and question checks stopped both. Otherwise the
            // watched time is submitted.
            if(msg.what==1){
                if(where==2){//播放中验证 回到播放
                    changePlayStatus();
                    reStartTimerTask();
                }else {//直接算时
                    subVideo();
                }
            }
        }
    };
    /**
     * Each click first restarts the 5-second hide timer, so controls stay up while in use.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetHideDelayed();
            switch (v.getId()) {
                case R.id.btnPlay:
                    if (isPrepared) {
                        changePlayStatus();
                    }
                    break;
                case R.id.backPlayList:
                    // For type 1 the back button submits the watched span as an early exit; the
                    // activity closes after the request in sendEventBus, or at once when less than
                    // one second was watched.
                    if (type == 1) {
                        isCommplte=false;
                        subVideo();
                    } else {
                        finish();
                    }
                    break;
                case R.id.definitionBtn:
                    definitionMenu.showAsDropDown(v);
                    break;
                // Only requests the orientation; onConfigurationChanged then swaps the icon, the
                // fullscreen flag and the surface layout.
                case R.id.iv_fullscreen:
                    if (isPortrait()) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
                default:
                    break;

            }
        }
    };
    /**
     * Attached only when isHistory; the player seeks once on release, not on every move of the
     * thumb.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        int progress = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Applies the last position computed during the drag, then schedules hiding the
            // controls that onStartTrackingTouch kept visible.
            player.seekTo(progress);
            playerHandler.postDelayed(hidePlayRunnable, 5000);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            playerHandler.removeCallbacks(hidePlayRunnable);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progressInt,
                                      boolean fromUser) {
            // Converts bar units to ms: with a bar max of 100, progress 25 and a 600000 ms video
            // this gives 150000 ms.
            progress = progressInt * player.getDuration() / seekBar.getMax();

        }
    };
    private DWMediaPlayer player;
    /**
     * Whether the control bars are currently shown; single taps toggle on it and
     * setLayoutVisibility keeps it current.
     */
    private boolean isDisplay = false;

    /**
     * The order of steps matters: window features must be requested before setContentView, the
     * rule fields must be read before initData (which uses drag), initData must run before
     * initView (which uses isHistory), and initPlayInfo needs both the bean and the views. The
     * EventBus registration here is undone in onDestroy.
     */
    @Override
    protected void initViews() {
        demoApplication = (MyApplication) getApplication();
        demoApplication.getDRMServer().reset();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.media_play);
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        detector=new GestureDetector(this,new MyGesture());
        mAbHttpUtil=MyXutilsUtil.getInstance();
        imei = PreferenceUtils.getPrefString(context, PrefereStringUtil.imei, "");
        EventBus.getDefault().register(context);
        UserBean bean = UserBean.getUserBean(context);
        if (bean!=null)
            user_source = bean.user_source;
        userId = UserBean.getUserBean(context).user_id;
        // Without a rule list vType, vTime, drag and stop keep 0: no in-play check, a direct
        // submit on completion, and no seeking for unfinished lessons.
        RuleList ruleList=UserBean.getUserBean(context).rule_list;
        if (ruleList!=null){
            vType=ruleList.playing.vtype;//权限验证
            vTime=ruleList.playing.vtime;
            drag=ruleList.drag;
            stop=ruleList.stop;
        }
        // Stored in seconds, matching the time field subVideo sends.
        start_time = System.currentTimeMillis() / 1000;
        initData();
        initView();
        initPlayHander();
        initPlayInfo();
        initScreenSizeMenu();
        dbUtils = DbHepler.getDbUtils(context);
        ip = GetLocalMessage.getUser_ip(context);
        if (isPortrait()){
            ivFullscreen.setImageResource(R.drawable.fullscreen_open);
        }else {
            ivFullscreen.setImageResource(R.drawable.fullscreen_close);
        }
    }

    /**
     * Reads type and bean from the extras. For type 1 a finished lesson may be sought, an
     * unfinished one only when drag is 1, and only an unfinished one resumes from bean.point. Type
     * 2 never allows seeking and type 3 always does.
     */
    private void initData() {
        Bundle b = getIntent().getExtras();
        type = b.getInt("type");
        bean = (DivBean) b.getSerializable("divBean");
        if (type == 1) {
            is_finish = bean.is_finish;
            if (is_finish == 1) {
                isHistory = true;
            } else {
                if (drag==1){
                    isHistory = true;
                }else{
                    isHistory = false;
                }
                // Truncates the saved point to whole seconds; onPrepared multiplies it back by
                // 1000.
                watchPoint = (int) bean.point;
            }
        } else if (type == 2) {//点播
            isHistory = false;
        } else if (type == 3) {//回顾

            isHistory = true;

        }
    }

    private void initView() {
        rlPlay = (RelativeLayout) findViewById(R.id.rl_play);
        // Before preparation every touch is consumed and ignored; afterwards each touch restarts
        // the hide timer and goes to the gesture detector.
        rlPlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isPrepared) {
                    return true;
                }
                resetHideDelayed();
                detector.onTouchEvent(event);
                return true;
            }
        });
        rlPlay.setClickable(true);
        rlPlay.setLongClickable(true);
        rlPlay.setFocusable(true);
        surfaceView = (SurfaceView) findViewById(R.id.playerSurfaceView);
        playOp = (ImageView) findViewById(R.id.btnPlay);
        backPlayList = (ImageView) findViewById(R.id.backPlayList);
        bufferProgressBar = (ProgressBar) findViewById(R.id.bufferProgressBar);
        videoIdText = (TextView) findViewById(R.id.videoIdText);
        playDuration = (TextView) findViewById(R.id.playDuration);
        videoDuration = (TextView) findViewById(R.id.videoDuration);
        playDuration.setText(ParamsUtil.millsecondsToStr(0));
        videoDuration.setText(ParamsUtil.millsecondsToStr(0));
        definitionBtn = (Button) findViewById(R.id.definitionBtn);
        skbProgress = (SeekBar) findViewById(R.id.skbProgress);
        playerTopLayout = (LinearLayout) findViewById(R.id.playerTopLayout);
        playerBottomLayout = (LinearLayout) findViewById(R.id.playerBottomLayout);
        ivFullscreen = (ImageView) findViewById(R.id.iv_fullscreen);

        ivFullscreen.setOnClickListener(onClickListener);
        playOp.setOnClickListener(onClickListener);
        backPlayList.setOnClickListener(onClickListener);
        definitionBtn.setOnClickListener(onClickListener);
        // Without this listener a drag on the bar seeks nothing, and the next tick puts the bar
        // back at the real position.
        if (isHistory) {
            skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
        }
        // Preparation waits for surfaceCreated, which this callback registration delivers.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
    }
    /**
     * Receives check results by the where codes: 2 (in play) resumes playback and ticks, 5 (after
     * completion) submits the time; a failed check in either case closes the screen without
     * submitting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(VerifyEvent event) {
        if (event != null) {
            switch (event.type) {
                case 2:
                    if (event.isSuccess) {
                        changePlayStatus();
                        reStartTimerTask();
                    }else {
                        finish();
                    }
                    break;
                case 5:
                    if (event.isSuccess) {
                        subVideo();
                    }else {
                        finish();
                    }
                    break;
            }
        }
    }
    /**
     * Reloads with a new lesson and recomputes isHistory by the same rule as initData. watchPoint
     * is taken from the bean only when the lesson is unfinished. No lesson (none left) closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReturn(AutoPlayerEvent event) {
        // A null event is ignored; an event with no lesson means nothing is left to play.
        if (event != null && event.bean == null) {//没有下一个视频
            finish();
        } else if (event != null) {
            bean=event.bean;
            is_finish = bean.is_finish;
            if (is_finish == 1) {
                isHistory = true;
            } else {
                if (drag==1){
                    isHistory = true;
                }else{
                    isHistory = false;
                }
                watchPoint = (int) bean.point;
            }
            // Seeking rules are recomputed above before the new lesson is loaded, but the seek bar
            // listener attached in initView is not changed here.
            changeVideo(bean);
        }
    }
    @SuppressLint("HandlerLeak")
    private void initPlayHander() {
        playerHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                // Drops ticks that were queued before a reset, a surface loss or a definition
                // switch.
                if (player == null || !isPrepared) {
                    return;
                }
                currentPlayPosition = player.getCurrentPosition();
                duration = player.getDuration();
                if (duration > 0) {
                    long pos = skbProgress.getMax() * currentPlayPosition / duration;
                    playDuration.setText(ParamsUtil
                            .millsecondsToStr(player.getCurrentPosition()));
                    skbProgress.setProgress((int) pos);
                    if (type == 1) {
                        if(is_finish!=1){
                            if (vType!=0){//权限验证
                                where=2;
                                watchVerifyPlaying(vType);
                            }
                        }
                    } else if(type == 2){//点播结束提示
                        hintUserWatchOver();
                    }
                }
            };
        };
    }
    /**
     * 播放过程中验证各项
     */
    private void watchVerifyPlaying(int vType) {
        // Play time since the last check in ms. Example: watchPoint 120 s, position 420000 ms and
        // rember_time 0 give 300000 ms; 300 s exceeds a vTime of 240, so the check fires,
        // watchPoint becomes 420 and rember_time returns to 0. Integer division floors, and the
        // comparison is strict, so exactly vTime seconds does not trigger.
        int now_play_time=rember_time+currentPlayPosition- watchPoint *1000;
        if (now_play_time / 1000 > vTime) {
            watchPoint =  currentPlayPosition/ 1000;//记录本次验证时的播放时间点
            rember_time = 0;
            // Types 1 and 4 stop ticking and open the camera screen with mode 1 or 2; playback
            // pauses in onPause as that screen covers this one. Types 2 and 3 pause playback and
            // ticking before their dialog or question.
            switch (vType) {
                case 0://无验证
                    break;
                case 1://摄像头
                    myTimercancel();
                    startToCameraAct(1,where);
                    break;
                case 2://视频暂停验证
                    stopTimeAndPlayer();
                    new RuleVerifyUtil(context,handler, VerifyWhereUtil.playing,bean).dialogSendMes();
                    break;
                case 3://模拟考试验证
                    stopTimeAndPlayer();
                    new RuleVerifyUtil(context,handler, VerifyWhereUtil.playing,bean).getVerifyQuestionId();
                    break;
                case 4://签到验证
                    myTimercancel();
                    startToCameraAct(2,where);
                    break;

            }
        }
    }
    /**
     * 播放完成或退出时按验证方式验证，无验证直接算时
     *
     */
    private void watchVerifyStop(int vType) {
        switch (vType) {
            case 0://无验证
                subVideo();
                break;
            case 1://摄像头
                startToCameraAct(1,where);
                break;
            case 2://视频暂停验证
                stopTimeAndPlayer();
                new RuleVerifyUtil(context,handler, VerifyWhereUtil.stop,bean).dialogSendMes();
                break;
            case 3://模拟考试验证
                new RuleVerifyUtil(context,handler, VerifyWhereUtil.stop,bean).getVerifyQuestionId();
                break;
            case 4://签到验证
                startToCameraAct(2,where);
                break;
        }
    }
    /**
     * 点播提示
     */
    private void hintUserWatchOver() {
        int hintTime = player.getDuration() / 10;
        if (currentPlayPosition > hintTime) {
            stopTimeAndPlayer();
            final MineAlert alert = new MineAlert(context);
            alert.createAlertTwoButton(false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alert.dimiss();
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alert.dimiss();
                            final MineAlert alert = new MineAlert(context);
                            alert.createAlertDetail(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alert.dimiss();
                                    finish();
                                }
                            });
                        }
                    });
        }
    }
    /**
     * 暂停 计时器和视频
     */
    private void stopTimeAndPlayer() {
        myTimercancel();
        if (player.isPlaying()) {
            player.pause();
            playOp.setImageResource(R.drawable.btn_play);
        }
    }
    /**
     * A new task is made each time because a cancelled TimerTask cannot be scheduled again. The
     * first tick runs at once, then one every 1000 ms on the Timer's thread, and the handler moves
     * the work to the main thread. A second call without cancelling would leave two tasks ticking,
     * so initTimerTask cancels first.
     */
    private void reStartTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!isPrepared){
                    return;
                }
                playerHandler.sendEmptyMessage(0);
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }
    /**
     * The local type picks the screen mode (1 camera, 2 sign-in, as the check rules name them) and
     * shadows the field; where tells that screen which check it answers.
     */
    private void startToCameraAct(int type,int where) {
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putInt("where", where);
        b.putSerializable("divBean", bean);
        UIManager.turnToAct(context, TestCameraActivity.class, b);
    }
    private void myTimercancel() {
        if (timerTask != null) {
            timerTask.cancel();
        }
    }
    /**
     * Error, size, info and completion listeners are set here; buffering and prepared listeners
     * are set in surfaceCreated with the display. The default definition code 15 is the one mapped
     * to the first menu entry in onPrepared.
     */
    private void initPlayInfo() {
        isPrepared = false;
        player = new DWMediaPlayer();
        player.reset();
        // 设置监听器
        player.setOnErrorListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnInfoListener(this);
        player.setOnCompletionListener(this);
        videoIdText.setText(bean.course_name);
        player.setDRMServerPort(demoApplication.getDrmServerPort());
        try {
            player.setVideoPlayInfo(bean.video_ccid , "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", this);
            player.setDefaultDefinition(15);
        } catch (Exception e) {
            Log.e("player error", e.getMessage());
        }
    }

    /**
     * The menu opens with currentScreenSizeFlag highlighted; a choice shows its label, relayouts
     * the surface centred, and through getScreenSizeParams becomes the stored flag.
     */
    private void initScreenSizeMenu() {
        screenSizeMenu = new PopMenu(this, R.drawable.popdown, currentScreenSizeFlag);
        screenSizeMenu.addItems(screenSizeArray);
        screenSizeMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Toast.makeText(getApplicationContext(),
                        screenSizeArray[position], 0).show();
                RelativeLayout.LayoutParams layoutParams = getScreenSizeParams(position);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                surfaceView.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * The target area is the full display width by 2/5 of the height in portrait, or the full
     * display in landscape. A percentage entry first scales the video to fit the area with its
     * aspect kept, then applies the percentage. Example: a 1080x768 area and a 1280x720 video give
     * ratios 1.185 and 0.9375; dividing by the larger one yields 1080x608, and 75% then gives
     * 810x456. Before the player knows its size, 600x400 is used.
     */
    private RelativeLayout.LayoutParams getScreenSizeParams(int flag) {
        currentScreenSizeFlag = flag;
        int screenWidth = 0, screenHeight = 0;
        if(isPortrait()){
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight()*2/5;
        }else{
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
        }
        String screenSize = screenSizeArray[flag];
        // The fill entry has no percent sign, so it keeps the whole area as the surface size.
        if (screenSize.indexOf("%") > 0) {
            int videoWidth = player.getVideoWidth();
            int videoHeight = player.getVideoHeight();
            if (videoWidth == 0) {
                videoWidth = 600;
            }
            if (videoHeight == 0) {
                videoHeight = 400;
            }
            if (videoWidth > screenWidth || videoHeight > screenHeight) {
                float widthRatio = (float) videoWidth / (float) screenWidth;
                float heightRatio = (float) videoHeight / (float) screenHeight;
                float maxRatio = Math.max(heightRatio, widthRatio);
                videoWidth = (int) Math.ceil((float) videoWidth / maxRatio);
                videoHeight = (int) Math.ceil((float) videoHeight / maxRatio);
            } else if (videoWidth < screenWidth || videoHeight < screenHeight) {
                float widthRatio = (float) screenWidth / (float) videoWidth;
                float heightRatio = (float) screenHeight / (float) videoHeight;
                float minRatio = Math.min(heightRatio, widthRatio);
                videoWidth = (int) Math.ceil((float) videoWidth * minRatio);
                videoHeight = (int) Math.ceil((float) videoHeight * minRatio);
            }
            int screenSizePercent = ParamsUtil.getInt(screenSize.substring(0, screenSize.indexOf("%")));
            videoWidth = videoWidth * screenSizePercent / 100;
            videoHeight = videoHeight * screenSizePercent / 100;
            screenWidth = videoWidth;
            screenHeight = videoHeight;
        }
        return new RelativeLayout.LayoutParams(screenWidth, screenHeight);
    }

    /**
     * Runs again each time the surface is recreated, and because surfaceDestroyed resets the
     * player, every new surface starts a fresh prepare; the DRM server is reset before the prepare
     * as on the other prepare paths.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnBufferingUpdateListener(this);
            player.setOnPreparedListener(this);
            player.setDisplay(surfaceholder);
            player.setScreenOnWhilePlaying(true);
            demoApplication.getDRMServer().reset();
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("videoPlayer", "error", e);
        }
        Log.i("videoPlayer", "surface created");
    }
    private void initTimerTask() {
        myTimercancel();
        reStartTimerTask();
    }
    /**
     * Fixes the surface buffer to the new width and height.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        surfaceholder.setFixedSize(j, k);

    }

    /**
     * The position is saved only while prepared, so onPrepared can seek back to it; clearing
     * isPrepared first stops ticks and touches until the next prepare.
     */
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        if (player == null) {
            return;
        }

        if (isPrepared) {
            currentPosition = player.getCurrentPosition();
        }
        isPrepared = false;
        player.stop();
        player.reset();
    }


    /**
     * Ticks restart before isPrepared is set, and the first tick returns early unless the flag is
     * already on. Playback starts unless a pause arrived before preparation, or the last known
     * state was paused. When both seeks are issued the later one wins: watchPoint 120 seeks to
     * 120000 ms, then a saved currentPosition of 300000 moves it to 300000.
     */
    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        initTimerTask();
        isPrepared = true;
        isChangeDefinit=false;
        if (!isFreeze) {
            if (isPlaying == null || isPlaying) {
                player.start();
                playOp.setImageResource(R.drawable.btn_pause);
            }
        }
        if (watchPoint > 0) {
            player.seekTo(watchPoint * 1000);
        }
        if (currentPosition > 0) {
            player.seekTo(currentPosition);
        }
        // Rebuilt on every prepare, including after a definition switch.
        definitionMap = new HashMap<String, Integer>();
        definitionMap.put("流畅", 15);
        definitionMap.put("清晰", 10);
        definitionMap.put("高清", 20);
        initDefinitionPopMenu();
        bufferProgressBar.setVisibility(View.GONE);
        setSurfaceViewLayout();
        videoDuration.setText(ParamsUtil.millsecondsToStr(player.getDuration()));

    }
    /**
     * Reuses the stored size choice; called after prepare, on video size changes and on rotation,
     * since the target area depends on both.
     */
    private void setSurfaceViewLayout() {
        RelativeLayout.LayoutParams layoutParams = getScreenSizeParams(currentScreenSizeFlag);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(layoutParams);
    }
    /**
     * The map always holds three entries here, so the first call resets the highlight to the first
     * entry once; later calls after a switch keep the chosen index.
     */
    private void initDefinitionPopMenu() {
        if (definitionMap.size() > 1 && firstInitDefinition) {
            currentDefinition = 0;
            firstInitDefinition = false;
        }
        definitionMenu = new PopMenu(this, R.drawable.popup, currentDefinition);
        definitionArray = new String[] {
                "流畅", "清晰", "高清"
        };
        definitionMenu.addItems(definitionArray);
        definitionMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                isChangeDefinit =true;
                try {
                    currentDefinition = position;
                    int definition = definitionMap.get(definitionArray[position]);
                    definitionBtn.setText(definitionArray[position]);
                    // 记录当前播放位置
                    if (isPrepared) {
                        currentPosition = player.getCurrentPosition();
                        if (player.isPlaying()) {
                            isPlaying = true;
                        } else {
                            isPlaying = false;
                        }
                    }
                    isPrepared = false;
                    setLayoutVisibility(View.GONE, false);
                    bufferProgressBar.setVisibility(View.VISIBLE);
                    demoApplication.getDRMServer()
                            .disconnectCurrentStream();
                    player.reset();
                    demoApplication.getDRMServer().reset();
                    player.setDisplay(surfaceHolder);
                    player.setDefinition(getApplicationContext(), definition);
                } catch (IOException e) {
                    Log.e("player error", e.getMessage());
                }
            }
        });
    }


    /**
     * The buffered percentage is written unscaled as secondary progress, while primary progress is
     * scaled by the bar max in the tick handler.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        skbProgress.setSecondaryProgress(percent);
    }


    /**
     * Does nothing until the player reports a positive duration. Showing with change true
     * schedules hiding 5 seconds later; hiding with false cancels any pending hide; isDisplay
     * records which state was set.
     */
    private void setLayoutVisibility(int visibility, boolean change) {
        if (player == null) {
            return;
        }
        if (player.getDuration() <= 0) {
            return;
        }
        playerHandler.removeCallbacks(hidePlayRunnable);
        isDisplay = change;
        if (change) {
            playerHandler.postDelayed(hidePlayRunnable, 5000);
        }
        playerTopLayout.setVisibility(visibility);
        playerBottomLayout.setVisibility(visibility);
    }

    /**
     * Message 1 reports a recorded study time, 2 a failed one; sent from sendEventBus.
     */
    @SuppressLint("HandlerLeak")
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showToast("学时记录成功");
                    break;
                case 2:
                    showToast("学时记录失败");
                    break;
            }
        }
    };
    /**
     * Only the three SDK error codes matched below raise a dialog; any other code is ignored. The
     * dialog cannot be cancelled, its button closes the screen, and it is kept in the dialog field
     * so onDestroy can dismiss it.
     */
    @SuppressLint("HandlerLeak")
    private Handler alertHandler = new Handler() {
        AlertDialog.Builder builder;
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };

        @Override
        public void handleMessage(android.os.Message msg) {
            boolean acceptError = true;
            String message = "";
            if (ErrorCode.INVALID_REQUEST.Value() == msg.what) {
                message = "无法播放此视频，请检查视频状态";
                acceptError = false;
            } else if (ErrorCode.NETWORK_ERROR.Value() == msg.what) {
                message = "无法播放此视频，请检查网络状态";
                acceptError = false;
            } else if (ErrorCode.PROCESS_FAIL.Value() == msg.what) {
                message = "无法播放此视频，请检查帐户信息";
                acceptError = false;
            }
            if (!acceptError) {
                builder = new AlertDialog.Builder(MediaPlayActivity.this);
                dialog = builder.setTitle("提示").setMessage(message)
                        .setPositiveButton("OK", onClickListener)
                        .setCancelable(false).show();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 播放错误回调
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The error code becomes the message code so alertHandler can match it against the SDK
        // error values on the main thread.
        android.os.Message msg = new android.os.Message();
        msg.what = what;
        if (alertHandler != null) {
            alertHandler.sendMessage(msg);
        }
        // Handled: an error is no completion, so it must not reach onCompletion.
        return true;
    }

    /**
     * Recomputes the layout with the player's real video size instead of the 600x400 fallback.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        setSurfaceViewLayout();
    }

    /**
     * Pushes hiding of the controls 5 seconds past the latest interaction.
     */
    private void resetHideDelayed() {
        playerHandler.removeCallbacks(hidePlayRunnable);
        playerHandler.postDelayed(hidePlayRunnable, 5000);
    }

    /**
     * Ignored while a definition switch is under way or the player is not prepared. An unfinished
     * type 1 lesson stops ticking, marks completion, sets where to 5 and runs the stop rule;
     * finished lessons and other types just close.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (isChangeDefinit||!isPrepared){
            return;
        }
        if (type == 1) {//进入验证
            if (is_finish != 1){
                myTimercancel();
                isCommplte=true;
                where = 5;
                watchVerifyStop(stop);
            }else {
                finish();
            }
        }else{
            finish();
        }
    }
    /**
     * Toggles play and pause; the icon shows the action the next press will take.
     */
    private void changePlayStatus() {
        if (player.isPlaying()) {
            player.pause();
            playOp.setImageResource(R.drawable.btn_play);
        } else {
            player.start();
            playOp.setImageResource(R.drawable.btn_pause);
        }
    }
    /**
     * The spinner appears at buffering start only if playback is running, and any buffering end
     * hides it; returning false leaves the events unconsumed.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (player.isPlaying()) {
                    bufferProgressBar.setVisibility(View.VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                bufferProgressBar.setVisibility(View.GONE);
                break;
        }
        return false;
    }

    /**
     * Every orientation other than landscape, undefined included, counts as portrait.
     */
    private boolean isPortrait() {
        return getApplicationContext().getResources()
                .getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Before preparation a dialog lets the user quit or keep waiting. After it, an unfinished type
     * 1 lesson submits the partial span, and the screen closes after the request in sendEventBus,
     * or at once when under one second was watched; other cases close directly.
     */
    @Override
    public void onBackPressed() {
        if (!isPrepared) {
            new SYDialog.Builder(context)
                    .setTitle("提示")
                    .setContent("视频资源正在准备中，是否要退出等待？")
                    .setPositiveButton("退出等待", new IDialog.OnClickListener() {
                        @Override
                        public void onClick(IDialog dialog) {
                            dialog.dismiss();
                            finish();

                        }
                    })
                    .setNegativeButton("继续等待", new IDialog.OnClickListener() {
                        @Override
                        public void onClick(IDialog dialog) {
                            dialog.dismiss();

                        }
                    }).show();
            return;
        } else {
            if (type == 1) {
                if(is_finish!=1){//退出算时
                    isCommplte=false;
                    subVideo();
                }else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * A freeze set before preparation is cleared and playback starts if the player is now ready;
     * otherwise playback resumes only if it was playing when paused. If preparation is still
     * running, onPrepared decides.
     */
    @Override
    public void onResume() {
        if (isFreeze) {
            isFreeze = false;
            if (isPrepared) {
                player.start();
            }
        } else if (isPlaying != null && isPlaying) {
            if (isPrepared) {
                player.start();
            }
        }
        super.onResume();
    }

    /**
     * Records whether playback was running so onResume restarts only in that case; when not yet
     * prepared it sets isFreeze, which keeps onPrepared from autostarting.
     */
    @Override
    public void onPause() {
        if (isPrepared) {
            if (player.isPlaying()) {
                isPlaying = true;
            } else {
                isPlaying = false;
            }
            player.pause();
        } else {
            isFreeze = true;
        }
        super.onPause();
    }
    /**
     * Timer ticks (and the Timer's thread) and queued messages are cleared before the handlers are
     * nulled. EventBus is unregistered last.
     */
    @Override
    protected void onDestroy() {
        myTimercancel();
        timer.cancel();
        playerHandler.removeCallbacksAndMessages(null);
        playerHandler = null;
        alertHandler.removeCallbacksAndMessages(null);
        alertHandler = null;
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        demoApplication.getDRMServer().disconnectCurrentStream();
        super.onDestroy();
        EventBus.getDefault().unregister(context);
    }



    /**
     * Hides the controls, sets the fullscreen flag only in landscape, swaps the icon, and
     * recomputes the surface size because the portrait target area is 2/5 of the display height.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(isPrepared) {
            setLayoutVisibility(View.GONE, false);
        }
        if(newConfig.orientation== Configuration.ORIENTATION_PORTRAIT){//竖屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ivFullscreen.setImageResource(R.drawable.fullscreen_open);

        }else if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ivFullscreen.setImageResource(R.drawable.fullscreen_close);
        }
        setSurfaceViewLayout();




    }



    private String imei;
    /**
     * For a completed lesson e_point is the full video duration and the span since the last
     * in-play check is added to rember_time; otherwise it is the last tick position in seconds, so
     * 95400 ms gives 95.4. Under one second closes the screen without a request. On success
     * sendEventBus(true) runs; code 2 closes without storing; any other non-zero code or a network
     * failure stores the record through getSubClass, then reports failure.
     */
    private void subVideo() {
        String uuid= PreferenceUtils.getPrefString(context,PrefereStringUtil.uuid,"");
        String user_ip=PreferenceUtils.getPrefString(context,PrefereStringUtil.user_ip,"");
        Long currentTime = System.currentTimeMillis()/1000;
        Map<String, String> map = GetMapParams.getMap();
        double e_point;
        if (isCommplte){
            e_point= bean.video_duration;
            if (vType!=0&&is_finish!=1){//权限验证 加上上次剩余时间
                rember_time=rember_time+currentPlayPosition- watchPoint *1000;
            }

        }else{
            e_point= (double)currentPlayPosition/1000.0;
        }
        // Also catches a lesson that reports less than one second of duration on completion.
        if (e_point<1){
            finish();
            return;
        }
        map.put("subject_id", bean.subject_id + "");
        map.put("course_id", bean.course_id);
        // The start point sent is the lesson's saved point, not watchPoint, which in-play checks
        // move forward.
        map.put("s_point", bean.point+"");
        map.put("user_id", userId);
        map.put("uuid", uuid);
        map.put("start_time", start_time+"");
        map.put("ip",  user_ip);
        map.put("e_point", e_point+"");
        map.put("course_duration", bean.video_duration+"");
        map.put("time", currentTime+"");
        map.put("period", bean.period);
        map.put("user_source", user_source+"");

        MyRequestParams params= new MyRequestParams(map);
        mAbHttpUtil.post("v1/course/commitDuration", params, new DialogXutilsCallBack(context, "记录学时"){
            @Override
            protected void accessNetworkSuccess(String t) {
                sendEventBus(true);
            }
            @Override
            public void codeIsNotZero(int code) {
                super.codeIsNotZero(code);
                if(code == 2){
                    finish();
                }else {
                    try {
                        dbUtils.saveOrUpdate(getSubClass(map));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    sendEventBus(false);
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                try {
                    dbUtils.saveOrUpdate(getSubClass(map));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                sendEventBus(false);
            }
        });
    }
    /**
     * 得到学时本地存储数数据类
     */
    private RemberSubMitClass getSubClass(Map<String, String> map){
        RemberSubMitClass rsmc = new RemberSubMitClass();
        rsmc.course_id=map.get("course_id");
        rsmc.course_duration=map.get("course_duration");
        rsmc.subject_id=map.get("subject_id");
        rsmc.user_id=map.get("user_id");
        rsmc.s_point=map.get("s_point");
        rsmc.e_point=map.get("e_point");
        rsmc.uuid=map.get("uuid");
        rsmc.start_time=map.get("start_time");
        rsmc.period=map.get("period");
        rsmc.user_source=map.get("user_source");
        rsmc.ip=map.get("ip");
        return rsmc;

    }
    /**
     * On success after completion the activity stays open. On success after an early exit it
     * finishes. A successful completion reports the duration from the last tick; otherwise the
     * position reached is reported as the new resume point, both in seconds.
     */
    private void sendEventBus(boolean isSuccess) {
        if (isSuccess) {
            toastHandler.sendEmptyMessage(1);
            if (isCommplte){
                EventBus.getDefault().post(new VideoStatusEvent(isSuccess,isCommplte,bean.course_id, (double)duration/1000.0));
            }else {
                EventBus.getDefault().post(new VideoStatusEvent(isSuccess,isCommplte,bean.course_id, (double)currentPlayPosition/1000.0));
                finish();
            }
        } else {//失败提示后退出
            toastHandler.sendEmptyMessage(2);
            EventBus.getDefault().post(new VideoStatusEvent(isSuccess,isCommplte,bean.course_id, (double)currentPlayPosition/1000.0));
            finish();
        }
    }

    /**
     * Starts a new session: new start time, spinner shown, positions cleared so onPrepared seeks
     * only to watchPoint, ticks cancelled, the player stopped and reset, reloaded at normal
     * definition on the existing surface, then prepared asynchronously; onPrepared restarts the
     * ticks.
     */
    private void changeVideo(DivBean bean) {
        start_time=System.currentTimeMillis()/1000;
        videoIdText.setText(bean.course_name);
        isPrepared = false;
        setLayoutVisibility(View.GONE, false);
        bufferProgressBar.setVisibility(View.VISIBLE);
        currentPosition = 0;
        currentPlayPosition = 0;
        timerTask.cancel();
        player.pause();
        player.stop();
        player.reset();
        player.setDefaultDefinition(DWMediaPlayer.NORMAL_DEFINITION);
        player.setVideoPlayInfo(bean.video_ccid, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", this);
        player.setDisplay(surfaceHolder);
        demoApplication.getDRMServer().reset();
        player.prepareAsync();
    }
    /**
     * Only scroll, down, double tap and confirmed single tap change behaviour; the other overrides
     * pass straight to the base listener.
     */
    private class MyGesture extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // Horizontal drags seek only when isHistory. distanceX is the previous x minus the
            // current x, so a drag to the right makes the total negative and moves time forward,
            // and three quarters of the display width spans the whole duration. Example: duration
            // 600000 ms, width 1080 px gives 810 px; starting at 60000 ms, an 81 px drag right
            // gives 120000 ms. The result is clamped to 0 through the duration and sought on every
            // scroll event.
            if (isHistory) {
                if (!isDisplay) {
                    setLayoutVisibility(View.VISIBLE, true);
                }
                scrollTotalDistance += distanceX;
                float maxDistance;
                float duration = player.getDuration();
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                maxDistance = display.getWidth() * 0.75f;
                float time = scrollCurrentPosition - scrollTotalDistance * duration / maxDistance;
                if (time < 0) {
                    time = 0;
                } else if (time > duration) {
                    time = duration;
                }
                player.seekTo((int) time);
                playDuration.setText(ParamsUtil.millsecondsToStr((int) time));
                int progress = (int) (skbProgress.getMax() * time / duration);
                skbProgress.setProgress(progress);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Sets the baseline for the next drag: accumulated distance back to 0, and the start
            // position taken from the player.
            scrollTotalDistance = 0;
            scrollCurrentPosition = player.getCurrentPosition();
            return super.onDown(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap shows the controls if hidden and toggles play and pause.
            if (!isDisplay) {
                setLayoutVisibility(View.VISIBLE, true);
            }
            changePlayStatus();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap toggles the controls; showing them schedules their hiding 5
            // seconds later.
            if (isDisplay) {
                setLayoutVisibility(View.GONE, false);
            } else {
                setLayoutVisibility(View.VISIBLE, true);
            }
            return super.onSingleTapConfirmed(e);
        }


    }
}
