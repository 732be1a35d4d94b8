/*
 * Base for MVP screens, where onCreate runs a fixed order: emit CREATE, inflate getLayoutId, bind
 * ButterKnife views, build the presenter through loadPresenter, register with ActivityPageManager
 * and attach the presenter, then call initView, initData and initListener. Each lifecycle callback
 * pushes an event into lifecycleSubject, which lets Rx streams end through bindToLifecycle or
 * bindUntilEvent, and onDestroy undoes the registration and presenter attachment. Title-bar
 * helpers look up their views by id on every call. skipAct writes the sender's simple class name
 * under "fromWhere", which initFromWhere reads back on the target screen.
 */
package com.telvitra.jhzdoctor.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.internal.$Gson$Preconditions;
import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.common.ActivityPageManager;
import com.telvitra.jhzdoctor.utils.GlideUtils;
import com.telvitra.jhzdoctor.utils.ToastUtils;
import com.telvitra.jhzdoctor.widgets.CircleImageView;
import com.telvitra.jhzdoctor.widgets.dialog.DialogLoading;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.ActivityLifecycleProvider;
import com.trello.rxlifecycle.RxLifecycle;
import com.umeng.analytics.MobclickAgent;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Activity 基类
 * <ul>
 * <li>将Activity加入Activity管理类</li>
 * <li>初始化控件(使用了butterknife)</li>
 * </ul>
 */

abstract public class BaseMvpActivity<P extends IPresenter> extends AppCompatActivity implements IView, ActivityLifecycleProvider {

    /**
     * These title-bar fields stay null until the matching setter runs, since each setter does its
     * own findViewById.
     */
    public ImageView iv_tabbar_right,iv_tabbar_left;
    public CircleImageView civ_tabbar_right;
    public LinearLayout ll_main;
    public TextView tabbar_title, tv_tabbar_left, tv_tabbar_right;
    protected Context mContext;
    protected P mPresenter;
    protected DialogLoading loading;// 加载的圆形进度条
    protected String fromWhere;//取得跳转到当前界面的途径
    protected View view;//从inflater获得view

    public void createPresenter(P presenter) {}

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract P loadPresenter();//自己写的presenter

    /**
     * A BehaviorSubject replays its latest event to new subscribers, so a stream bound after
     * RESUME still sees the current state.
     */
    public final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @NonNull
    @Override
    public Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    @NonNull
    @Override
    public <T> Observable.Transformer<T, T> bindUntilEvent(@NonNull ActivityEvent event) {
        // The returned transformer ends the stream when the given event is next emitted into
        // lifecycleSubject.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @NonNull
    @Override
    public <T> Observable.Transformer<T, T> bindToLifecycle() {
        // The stream ends on the paired event: CREATE pairs with DESTROY, RESUME with PAUSE, PAUSE
        // with STOP and STOP with DESTROY. This class emits CREATE, RESUME, PAUSE, STOP and
        // DESTROY.
        return RxLifecycle.bindActivity(lifecycleSubject);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.mContext = this;
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        // The framework requires requestWindowFeature before setContentView and throws if content
        // was already added, so these two calls must stay in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // getView also stores the inflated root in the view field as a side effect.
        setContentView(getView());
        // Binding must follow setContentView, because ButterKnife looks up views in the content
        // already set.
        ButterKnife.bind(this);
        // loadPresenter may return null, and both initCommonData and onDestroy check for that.
        mPresenter = loadPresenter();

        // The presenter is attached before initView and initData, so those hooks can already call
        // into it with this view set.
        initCommonData();
        initView();
        initData();
        initListener();

    }

    private void initCommonData() {
        ActivityPageManager.getInstance().addActivity(this);
        if(mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    public View getView()
    {
        // With a null parent, the layout params of the XML root are not resolved against any
        // parent.
        view = View.inflate(this, getLayoutId(), null);
        return view;
    }

    public void setBackground()
    {
        // The layout must contain a view with this id; otherwise findViewById returns null and the
        // next call throws a NullPointerException, and the same holds for every title-bar setter
        // below.
        ll_main = ((LinearLayout) findViewById(R.id.tabbar_main));
        ll_main.setBackgroundColor(getResources().getColor(R.color.transparent2));
    }

    public void setTile(String title)
    {
        tabbar_title = ((TextView) findViewById(R.id.tv_tabbar_title));
        tabbar_title.setVisibility(View.VISIBLE);
        tabbar_title.setText(title);
    }
    public void setWhiteTile(String title)
    {
        tabbar_title = ((TextView) findViewById(R.id.tv_tabbar_title));
        tabbar_title.setVisibility(View.VISIBLE);
        tabbar_title.setTextColor(getResources().getColor(R.color.txt_white));
        tabbar_title.setText(title);
    }
    public void setTv_tabbar_left(String title)
    {
        tv_tabbar_left = ((TextView) findViewById(R.id.tv_tabbar_left));
        tv_tabbar_left.setVisibility(View.VISIBLE);
        tv_tabbar_left.setText(title);
    }

    public void setTv_tabbar_right(String title)
    {
        tv_tabbar_right = (TextView) findViewById(R.id.tv_tabbar_right);
        tv_tabbar_right.setVisibility(View.VISIBLE);
        tv_tabbar_right.bringToFront();
        tv_tabbar_right.setText(title);
    }
    public void hideTv_tabbar_right()
    {
        // Only works after setTv_tabbar_right has assigned the field; before that it is null.
        tv_tabbar_right.setVisibility(View.GONE);
    }

    public void setBackImage()
    {
        iv_tabbar_left = ((ImageView) findViewById(R.id.iv_tabbar_left));
        iv_tabbar_left.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        iv_tabbar_left.setVisibility(View.VISIBLE);
        iv_tabbar_left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
    /**
     * Same icon as setBackImage but with no click handler, so tapping it does not close the
     * activity.
     */
    public void setLeftBackImage()
    {
        iv_tabbar_left = ((ImageView) findViewById(R.id.iv_tabbar_left));
        iv_tabbar_left.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        iv_tabbar_left.setVisibility(View.VISIBLE);
    }
    public void setLeftImage(Drawable drawable)
    {
        iv_tabbar_left = ((ImageView) findViewById(R.id.iv_tabbar_left));
        iv_tabbar_left.setVisibility(View.VISIBLE);
        iv_tabbar_left.setImageDrawable(drawable);
    }

    public void setLeftBackImage(Drawable drawable)
    {
        iv_tabbar_left = ((ImageView) findViewById(R.id.iv_tabbar_left));
        iv_tabbar_left.setVisibility(View.VISIBLE);
        iv_tabbar_left.setImageDrawable(drawable);
        iv_tabbar_left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
    public void setRightImage(Drawable drawable)
    {
        iv_tabbar_right = ((ImageView) findViewById(R.id.iv_tabbar_right));
        iv_tabbar_right.setVisibility(View.VISIBLE);
        iv_tabbar_right.setImageDrawable(drawable);

    }
    public void setRightIntentImage(String url)
    {
        civ_tabbar_right = (CircleImageView) findViewById(R.id.civ_tabbar_right);
        civ_tabbar_right.setVisibility(View.VISIBLE);
        GlideUtils.showHead(mContext,url,civ_tabbar_right);

    }
    //得到fromwhere,描述跳转头向的Activity
    protected void initFromWhere() {
        // getExtras returns null when the intent carries no extras, which is why it is checked
        // before containsKey.
        if(getIntent().getExtras() != null) {
            if(getIntent().getExtras().containsKey("fromWhere"))
                fromWhere = getIntent().getExtras().getString("fromWhere").toString();
        }
    }
    public String getFromWhere() {
        return fromWhere;
    }
    /**
     * 添加Fragment
     */
    protected void addFragmentToActivity(@NonNull Fragment fragment, int frameId) {
        // Throws NullPointerException on a null fragment before any transaction is begun.
        $Gson$Preconditions.checkNotNull(fragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        // commit schedules the add asynchronously, so the fragment is not yet attached when this
        // method returns.
        transaction.commit();
    }

    @Override
    public void showProgress() {
        // One dialog is created lazily and reused by every later showProgress call.
        if (loading == null) {
            loading = new DialogLoading(this);
        }
        loading.show();
    }
    @Override
    public void dismissProgress() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    @Override
    public void showMessage(String msg) {
        // Null messages are dropped, while an empty string still reaches ToastUtils.
        if (msg != null) {
            ToastUtils.showShort(msg);
        }
    }

    public void skipAct(Class c) {
        Intent intent=new Intent(this,c);
        // The value is the simple class name with no package, for example the name a target screen
        // later compares against in getFromWhere.
        intent.putExtra("fromWhere", getClass().getSimpleName());
        startActivity(intent);
    }
    public void skipAct(Class c, Bundle bundle) {
        Intent intent=new Intent(this,c);
        intent.putExtras(bundle);
        // putExtras copies the bundle first, so a "fromWhere" key inside the bundle is overwritten
        // by this line.
        intent.putExtra("fromWhere", getClass().getSimpleName());
        startActivity(intent);
    }
    public void skipAct(Class c, Bundle bundle, int flags) {
        Intent intent=new Intent(this,c);
        intent.putExtras(bundle);
        intent.putExtra("fromWhere", getClass().getSimpleName());
        // setFlags replaces all existing intent flags rather than adding to them.
        intent.setFlags(flags);
        startActivity(intent);
    }

    @Override
    protected void onDestroy()
    {

        // Teardown order: unregister the page, emit DESTROY so bound streams end, detach the
        // presenter, then unbind views before super.onDestroy.
        ActivityPageManager.getInstance().removeActivity(this);
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        if(mPresenter != null) {
            mPresenter.detachView();
        }
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        lifecycleSubject.onNext(ActivityEvent.RESUME);
        super.onResume();
        //MobclickAgent 统计,自定义统计的统计方法如下
        MobclickAgent.onPageStart(getClass().getCanonicalName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
        //MobclickAgent 统计,自定义统计的统计方法如下
        MobclickAgent.onPageEnd(getClass().getCanonicalName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop()
    {
        // STOP ends streams that bindToLifecycle bound during PAUSE, following the pairing
        // described above.
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }


}
