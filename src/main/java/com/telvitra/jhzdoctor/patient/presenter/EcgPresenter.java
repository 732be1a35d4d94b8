/*
 * Loads ECG records for the view and turns raw ECG sample strings into displayable forms. The two
 * list methods request a page through EcgModel with a fixed "10" and the page number, and pass the
 * results to showEcgList; getEcgDetail fetches one recording for showEcgDetail. createLocalFile
 * and createPng both take an underscore-separated sample string. The first wraps it in an
 * EcgDataSource for the view's ecg browser; the second renders up to six rows into a bitmap, adds
 * a watermark and a patient caption, and hands the result to showBitmap.
 */
package com.telvitra.jhzdoctor.patient.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BasePresenter;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.net.HttpOnListener;
import com.telvitra.jhzdoctor.net.HttpOnNextListener;
import com.telvitra.jhzdoctor.net.reponse.EcgDetail;
import com.telvitra.jhzdoctor.net.reponse.EcgList;
import com.telvitra.jhzdoctor.net.reponse.User;
import com.telvitra.jhzdoctor.net.requestparamete.EcgDetailParams;
import com.telvitra.jhzdoctor.net.requestparamete.EcgListParams;
import com.telvitra.jhzdoctor.patient.contract.EcgContract;
import com.telvitra.jhzdoctor.patient.model.EcgDataSource;
import com.telvitra.jhzdoctor.patient.model.EcgModel;
import com.telvitra.jhzdoctor.patient.model.EcgRender;
import com.telvitra.jhzdoctor.utils.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EcgPresenter extends BasePresenter<EcgModel ,EcgContract.View> implements EcgContract.Presenter {

    /**
     * Read once at construction. Its token goes into every request below, and its account goes
     * into the list requests.
     */
    private User user ;
    public EcgPresenter(Context context) {
        super(context);
        user =UserInfoSP.getUser(context);

    }

    @Override
    public EcgModel loadModel() {
        return new EcgModel(mContext);
    }


    @Override
    public void getAllEcgList(boolean showProgress, int page ,String userid,String type,String associatedid) {

        // The page number is sent as text, so page 3 becomes "3". Results go to showEcgList, and
        // onCompleted makes the view run showError.
        getIModel().getEcgList(showProgress,new EcgListParams("10", "" + page, userid,user.getDoctordetailed().getDoctoraccount()
                                                       , user.getToken(),associatedid,type), new HttpOnListener<List<EcgList>>() {
            @Override
            public void onNext(List<EcgList> t) {
                getIView().showEcgList(t);
            }

            @Override
            public void onCompleted() {
                getIView().showError();
            }
        });
    }

    @Override
    public void getEcgListByTime(boolean showProgress, int page, String userid,String selecttime,String type,String associatedid) {

        // Same as getAllEcgList, plus the caller's selecttime.
        getIModel().getEcgList(showProgress,new EcgListParams("10", "" + page, userid,user.getDoctordetailed().getDoctoraccount()
                                                           , user.getToken(),associatedid,type,selecttime), new HttpOnListener<List<EcgList>>() {
            @Override
            public void onNext(List<EcgList> t) {
                getIView().showEcgList(t);
            }

            @Override
            public void onCompleted() {
                getIView().showError();
            }
        });

    }

    @Override
    public void getEcgDetail(String testtime, String type, String userid,String associatedid) {
        // The ids come from the caller. Only the token is taken from the stored user.
        getIModel().getEcgDetail(new EcgDetailParams(userid, testtime, associatedid, user.getToken(),type), new HttpOnNextListener<EcgDetail>() {
            @Override
            public void onNext(EcgDetail t) {
                getIView().showEcgDetail(t);
            }
        });
    }

    @Override
    public void createLocalFile(String data, String testtime,String sample) {

        try {

            // Empty or null data does nothing. Any unparsable value, test time or sample rate
            // throws inside the try and is silently dropped, so the view gets nothing either.
            if (!TextUtils.isEmpty(data)) {
                List<int[]> ecgs = new ArrayList<>();
                // Each sample becomes its own one-element package, so "12_-3_40" gives [12], [-3],
                // [40]. A doubled underscore yields an empty token that makes Integer.valueOf
                // throw, while trailing underscores are dropped by split.
                for (String value : data.split("_")) {
                    int[] pkg = new int[1];
                    pkg[0] = Integer.valueOf(value);
                    ecgs.add(pkg);
                }
                long startTime= Long.parseLong(testtime);
                int sampleRate=Integer.parseInt(sample);

                EcgDataSource ecgDataSource =new EcgDataSource(startTime,sampleRate);
                ecgDataSource.fillPackage(ecgs);
                getIView().ecgbrowser(ecgDataSource);
            }

         }catch (Exception e){

        }
    }

    @Override
    public void createPng(EcgDetail ecgDetail) {

        try{
            String datastring =ecgDetail.getDatastring();
            if(!TextUtils.isEmpty(datastring)){
                String[] values = datastring.split("_");
                int[] data = new int[values.length];
                for (int i = 0; i < values.length; i++) {
                    data[i] = Integer.parseInt(values[i]);
                }
                List<int[]> ecgList = new ArrayList<int[]>();
                // 获取采样率
                int sampleRate=Integer.parseInt(ecgDetail.getSample());
                // Each row holds sampleRate*10 samples; at a rate of 250 that is 2500.
                int step = sampleRate*10;
                int row = 0;
                // A do-while loop, so at least one row is made even from short data. For 6000
                // samples at step 2500, the rows hold samples 0-2499, then 2500-4999, then
                // 5000-5999 with the remaining 1500 slots left as zero. At that point row is 3 and
                // 6000 > 7500 fails, so three rows result. At most six rows are built, and any
                // later samples are ignored.
                do {
                    int[] ecg = new int[step];
                    for (int i = 0; i < ecg.length; i++) {
                        int index = (row * step) + i;
                        if (data.length <= index) {
                            break;
                        }
                        ecg[i] = data[index];
                    }
                    row++;
                    ecgList.add(ecg);
                } while ((data.length > (step * row)) && (row < 6));

                //心电数据转bitmap
                 imgBitmap = EcgRender.render(ecgList, sampleRate);
                // If rendering gives no bitmap, the view is not called. Otherwise the ecg mipmap
                // is laid over the centre, and then a caption with name, sex and test time is
                // drawn at the top left.
                if (imgBitmap != null) {
                    //水印
                    waterBitmap =BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.ecg);
                    watermarkBitmap=ImageUtil.createWaterMaskCenter(imgBitmap,waterBitmap);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // testtime is read as epoch milliseconds and formatted in the device's default
                    // time zone.
                    long testMillis =Long.valueOf(ecgDetail.getTesttime());
                    //心电检测时间
                    String testTime=format.format(new Date(testMillis));
                    //性别
                    String sex = ecgDetail.getSex();
                    //姓名
                    String username =ecgDetail.getUsername();
                    //写入文字
                    textBitmap=ImageUtil.drawTextToLeftTop(mContext, watermarkBitmap, "姓名："+username
                                    +"     性别："+sex+"      检测时间："+testTime, 13, Color.BLACK, 25, 20);

                    getIView().showBitmap(textBitmap);
                }

            }

        }catch (Exception e){
            // Errors are only printed; the view is not told.
            e.printStackTrace();

        }

    }
    /**
     * These hold the images from the last createPng call. Each call overwrites them, and they stay
     * referenced after the final bitmap is handed to the view.
     */
    private Bitmap imgBitmap;
    private Bitmap waterBitmap;
    private Bitmap watermarkBitmap;
    private Bitmap textBitmap;


}
