/*
 * Shows one ECG record: patient text, summary figures, a scrollable waveform and a seek bar
 * measured in seconds. initData reads four intent extras and asks the presenter for the record.
 * The view callbacks then fill the screen: showEcgDetail sets the text and hands the record back
 * to the presenter for an image and a local file, ecgbrowser connects a data source to the
 * waveform and sizes the bar, and showBitmap keeps the image for preview. The bar and the waveform
 * follow each other both ways. Play runs a task on a shared Timer that scrolls the waveform until
 * it reports the end.
 */
package com.telvitra.jhzdoctor.patient.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpActivity;
import com.telvitra.jhzdoctor.net.reponse.EcgDetail;
import com.telvitra.jhzdoctor.net.reponse.EcgList;
import com.telvitra.jhzdoctor.patient.contract.EcgContract;
import com.telvitra.jhzdoctor.patient.model.EcgDataSource;
import com.telvitra.jhzdoctor.patient.presenter.EcgPresenter;
import com.telvitra.jhzdoctor.utils.GlideUtils;
import com.telvitra.jhzdoctor.widgets.CircleImageView;
import com.calnenex.osdk.ecgbrowser.DataSourceEcgBrowser;
import com.calnenex.osdk.ecgbrowser.EcgBrowserInteractive;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EcgDetailActivity extends BaseMvpActivity<EcgContract.Presenter> implements EcgContract.View {

    @Bind(R.id.civ_patient_avatar)
    CircleImageView civPatientAvatar;
    @Bind(R.id.tv_patient_name)
    TextView tvPatientName;
    @Bind(R.id.tv_patient_age)
    TextView tvPatientAge;
    @Bind(R.id.tv_patient_mobile)
    TextView tvPatientMobile;
    @Bind(R.id.tv_patient_average)
    TextView tvPatientAverage;
    @Bind(R.id.tv_patient_heartrate)
    TextView tvPatientHeartrate;
    @Bind(R.id.tv_patient_rhythm)
    TextView tvPatientRhythm;
    @Bind(R.id.ll_ecg)
    LinearLayout llEcg;
    @Bind(R.id.tv_ecg_testlong)
    TextView tvEcgTestlong;
    @Bind(R.id.dseb_ecg_browser)
    DataSourceEcgBrowser dsebEcgBrowser;
    @Bind(R.id.sb_heartrate_progress)
    SeekBar sbHeartrateProgress;
    @Bind(R.id.iv_lock)
    ImageView ivLock;
    @Bind(R.id.tv_lock)
    TextView tvLock;
    @Bind(R.id.ll_lock)
    LinearLayout llLock;
    @Bind(R.id.iv_play)
    ImageView ivPlay;
    @Bind(R.id.tv_play)
    TextView tvPlay;
    @Bind(R.id.ll_play)
    LinearLayout llPlay;
    @Bind(R.id.tv_tabbar_left)
    TextView tvTabbarLeft;
    @Bind(R.id.iv_tabbar_left)
    ImageView ivTabbarLeft;
    @Bind(R.id.tabbar_left)
    LinearLayout tabbarLeft;
    @Bind(R.id.tv_tabbar_title)
    TextView tvTabbarTitle;
    @Bind(R.id.tv_tabbar_right)
    TextView tvTabbarRight;
    @Bind(R.id.iv_tabbar_right)
    ImageView ivTabbarRight;
    @Bind(R.id.civ_tabbar_right)
    CircleImageView civTabbarRight;
    @Bind(R.id.toolbar_right)
    LinearLayout toolbarRight;
    @Bind(R.id.tabbar_main)
    LinearLayout tabbarMain;
    @Bind(R.id.ll_preview)
    LinearLayout llPreview;

    /**
     * Holds the extra stored under "ecgid", which is passed as the first argument of getEcgDetail.
     */
    private String testtime;
    /**
     * Mirrors the play button. It is flipped by clicks and set back to false when playback reaches
     * the end of the data.
     */
    private boolean isPlaying = false;
    /**
     * A single Timer serves the whole activity. After onDestroy cancels it, any further schedule
     * call on it would throw IllegalStateException.
     */
    private Timer timer = new Timer();
    private String type;
    private String associatedid;
    private String userid;
    /**
     * Stays null until showBitmap runs, and until then the preview click has no effect.
     */
    private Bitmap bitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ecg_detail;
    }

    @Override
    protected EcgContract.Presenter loadPresenter() {
        return new EcgPresenter(mContext);
    }

    @Override
    protected void initListener() {
        dsebEcgBrowser.setEcgBrowserInteractive(new EcgBrowserInteractive() {
            @Override
            public void onChangeGainAndSpeed(int gain, int speed) {

            }
        });


        // The waveform reports its position through this callback so that the bar tracks scrolling
        // and playback.
        dsebEcgBrowser.setDataSourceIndex(new DataSourceEcgBrowser.DataSourceIndex() {
            @Override
            public void updateIndex(int index, int max, int position) {
                // When max is 0 the bar is simply set to 0.
                if (max == 0) {
                    sbHeartrateProgress.setProgress(max);
                } else if (sbHeartrateProgress.getMax() == 30 || sbHeartrateProgress.getMax() == 60) {
                    if (position >= sbHeartrateProgress.getMax() - 1) {
                        if (position + 1 <= sbHeartrateProgress.getMax()) {
                            sbHeartrateProgress.setProgress(position + 1);
                        }
                    } else {
                        sbHeartrateProgress.setProgress(position);
                    }
                } else {
                    sbHeartrateProgress.setProgress(position);
                }
            }
        });

        sbHeartrateProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only when the finger lifts, so dragging does not move the
                // waveform, and the progress value is taken as a time offset, matching the
                // seconds-based max.
                dsebEcgBrowser.setOffsetTimeTo(seekBar.getProgress());
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void initView() {
        setBackground();
        setWhiteTile("心电详情");
        // These speed, gain and sample values apply until data arrives, and ecgbrowser later
        // replaces the sample with the data source's own.
        dsebEcgBrowser.setSpeedAndGain(25, 10);
        dsebEcgBrowser.setOpenTouch(false);
        dsebEcgBrowser.setSample(500);
        dsebEcgBrowser.showFps(true);
        dsebEcgBrowser.clearEcg();
        // The tag must be a Boolean before the first lock click, because onViewClicked unboxes it.
        // false means touch on the waveform is off.
        llLock.setTag(false);
        tvLock.setText("解锁");
        ivLock.setImageResource(R.mipmap.icon_unlock);
        tvPlay.setText("播放");
        ivPlay.setImageResource(R.mipmap.icon_play);
    }

    @Override
    protected void initData() {
        // getStringExtra returns null for a missing key, and these values go to the presenter
        // unchecked.
        testtime = getIntent().getStringExtra("ecgid");
        type = getIntent().getStringExtra("type");
        associatedid = getIntent().getStringExtra("associatedid");
        userid = getIntent().getStringExtra("userid");
        mPresenter.getEcgDetail(testtime,type,userid,associatedid);
        setLeftBackImage(getResources().getDrawable(R.mipmap.icon_back_white));
    }

    @Override
    public void showEcgList(List<EcgList> ecgLists) {

    }

    @Override
    public void showEcgDetail(EcgDetail detail) {
        // The record is handed back to the presenter for the image and the local file before the
        // text is set, and the text is set either way.
        mPresenter.createPng(detail);
        mPresenter.createLocalFile(detail.getDatastring(), detail.getTesttime(), String.valueOf(detail.getSample()));
        GlideUtils.showHead(mContext, detail.getFaceimage(), civPatientAvatar);
        tvPatientName.setText(detail.getUsername());
        tvPatientAge.setText(detail.getSex());
        tvPatientMobile.setText(detail.getPhone());
        // The three summary fields are written only when non-empty, so missing values leave
        // whatever the layout shows.
        if (!TextUtils.isEmpty(detail.getRate())) {
            tvPatientAverage.setText(detail.getRate());
        }
        if (!TextUtils.isEmpty(detail.getRatenormalrange())) {
            tvPatientHeartrate.setText(detail.getRatenormalrange() + "%");
        }
        if (!TextUtils.isEmpty(detail.getJlnormalrange())) {
            tvPatientRhythm.setText(detail.getJlnormalrange() + "%");
        }
        tvEcgTestlong.setText("测试时长：" + detail.getTestlong() + "秒");
    }

    @Override
    public void showError() {

    }

    @Override
    public void ecgbrowser(EcgDataSource ecgDataSource) {
        // A null source is ignored, which leaves the waveform cleared and the bar's max unchanged.
        if (ecgDataSource != null) {
            ecgDataSource.getDataStartTime();
            int seconds = ecgDataSource.getSeconds();
            // The bar's max becomes the recording length in seconds, so progress, the 30/60 cases
            // in updateIndex and setOffsetTimeTo all work in seconds.
            sbHeartrateProgress.setMax(seconds);
            dsebEcgBrowser.setSample(ecgDataSource.getSample());
            dsebEcgBrowser.setDataSourceReader(ecgDataSource);
        }
    }

    @OnClick({R.id.ll_lock, R.id.ll_play, R.id.ll_preview})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_lock:
                // Each click flips the tag together with the label, the icon and whether the
                // waveform accepts touch. The tag is true exactly when touch is on.
                if ((Boolean) llLock.getTag()) {
                    tvLock.setText("解锁");
                    ivLock.setImageResource(R.mipmap.icon_unlock);
                    llLock.setTag(false);
                    dsebEcgBrowser.setOpenTouch(false);
                } else {
                    tvLock.setText("锁定");
                    ivLock.setImageResource(R.mipmap.icon_lock);
                    llLock.setTag(true);
                    dsebEcgBrowser.setOpenTouch(true);
                }
                break;
            case R.id.ll_play:
                // Pausing cancels only the current task, while the Timer keeps running so that
                // play can schedule a new one.
                if (isPlaying) {
                    isPlaying = false;
                    tvPlay.setText("播放");
                    ivPlay.setImageResource(R.mipmap.icon_play);
                    stopTask();
                } else {
                    isPlaying = true;
                    tvPlay.setText("暂停");
                    ivPlay.setImageResource(R.mipmap.icon_pause);
                    play();
                }
                break;
            case R.id.ll_preview:
                // The bitmap is encoded as PNG, which ignores the quality argument, and the bytes
                // are handed to the preview screen.
                if (bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
                    byte[] photo = baos.toByteArray();
                    DetectionPreviewActivity.startAction(mContext, photo);
                }
                break;
        }
    }

    private void play() {
        // A new task is built on every play because a cancelled TimerTask cannot be scheduled
        // again.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so every view call is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dsebEcgBrowser != null) {
                            // Each tick scrolls 3 units, and a false return means there is no more
                            // data to show.
                            boolean isContinuable = dsebEcgBrowser.moveX(3);
                            if (!isContinuable) {
                                // reached the end: stop and rewind to the start
                                stopTask();
                                isPlaying = false;
                                tvPlay.setText("播放");
                                ivPlay.setImageResource(R.mipmap.icon_play);
                                dsebEcgBrowser.setOffsetPackageTo(0L);
                                sbHeartrateProgress.setProgress(0);
                            }
                        }
                    }
                });
            }
        };
        // This runs immediately, then every 10 ms. The shared Timer stays alive; only the task is
        // cancelled when stopping. onDestroy cancels the Timer, which ends its thread.
        timer.schedule(timerTask, 0, 10);
    }

    /**
     * Non-null only while a playback task is scheduled.
     */
    private TimerTask timerTask;

    /**
     * Calling this with nothing scheduled does nothing, so pause, the end of data and onDestroy
     * can all call it.
     */
    private void stopTask() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task is cancelled before the Timer, and cancelling the Timer ends its thread.
        stopTask();
        timer.cancel();
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        // Each call replaces the previous image, and only the latest one is used by the preview
        // click.
        this.bitmap = bitmap;
    }
}
