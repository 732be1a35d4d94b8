/*
 * Base activity for landscape-only MVP screens. onCreate removes the title bar, locks the
 * orientation, inflates the layout through getView, binds ButterKnife, loads the presenter, then
 * registers the activity with ActivityPageManager and attaches the presenter before running
 * initView, initData and initListener. The skipAct overloads put the sender's simple class name
 * into a "fromWhere" extra, and initFromWhere reads it back on the receiving screen. A single
 * loading dialog is created on first use and reused, and onDestroy detaches the presenter and
 * unbinds ButterKnife.
 */
package com.telvitra.jhzdoctor.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.internal.$Gson$Preconditions;
import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.common.ActivityPageManager;
import com.telvitra.jhzdoctor.utils.ToastUtils;
import com.telvitra.jhzdoctor.widgets.dialog.DialogLoading;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseMvpLandscapeactivity<P extends IPresenter> extends AppCompatActivity implements IView {

    protected View view;
    protected P mPresenter;
    protected Context mContext;
    // 页面间传递的数据
    protected String fromWhere;
    /**
     * Created on the first showProgress call and reused afterwards.
     */
    protected DialogLoading loading;

    public TextView tabbar_title;
    public TextView tv_tabbar_left;
    public TextView tv_tabbar_right;
    public ImageView iv_tabbar_left;
    public ImageView iv_tabbar_right;

    /**
     * 设置标题
     */
    public void setTile(String title) {
        // findViewById only succeeds after setContentView in onCreate, so the title-bar helpers
        // must not be called before that.
        tabbar_title = (TextView) findViewById(R.id.tv_tabbar_title);
        tabbar_title.setVisibility(View.VISIBLE);
        tabbar_title.setText(title);
    }
    public void setTv_tabbar_left(String text) {
        tv_tabbar_left = (TextView) findViewById(R.id.tv_tabbar_left);
        tv_tabbar_left.setVisibility(View.VISIBLE);
        tv_tabbar_left.setText(text);
    }

    public void setTv_tabbar_right(String text) {
        tv_tabbar_right = (TextView) findViewById(R.id.tv_tabbar_right);
        tv_tabbar_right.setVisibility(View.VISIBLE);
        tv_tabbar_right.setText(text);
    }
    public void setBackImage(){
        iv_tabbar_left = (ImageView) findViewById(R.id.iv_tabbar_left);
        iv_tabbar_left.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        iv_tabbar_left.setVisibility(View.VISIBLE);
        iv_tabbar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this activity.
                finish();
            }
        });
    }
    public void setLeftImage(Drawable drawable){
        iv_tabbar_left = (ImageView) findViewById(R.id.iv_tabbar_left);
        iv_tabbar_left.setVisibility(View.VISIBLE);
        iv_tabbar_left.setImageDrawable(drawable);
    }
    public void setRightImage(Drawable drawable) {
        iv_tabbar_right = (ImageView) findViewById(R.id.iv_tabbar_right);
        iv_tabbar_right.setVisibility(View.VISIBLE);
        iv_tabbar_right.setImageDrawable(drawable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Must come before setContentView; Android throws if a window feature is requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // getView also stores the inflated root in the view field.
        setContentView(getView());
        ButterKnife.bind(this);// 绑定ButterKnife
        // Called after binding so the subclass can hand bound views to its presenter.
        mPresenter = loadPresenter();// 让子类实例化自己的presenter
        // Runs before initView so the presenter is already attached when subclass setup starts.
        initCommonData();
        initView();// 让实现类来初始化视图
        initData();
        initListener();
    }

    private void initCommonData() {
        // 统一管理activity
        ActivityPageManager.getInstance().addActivity(this);
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    public void createPresenter(P presenter) {

    }

    public View getView() {
        // Inflated with a null parent, so layout_ attributes on the root element get no parent to
        // apply them; setContentView then gives the root its own layout params.
        view = View.inflate(this, getLayoutId(), null);
        return view;
    }

    /**
     * 当前页面布局layoutID
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 加载presenter
     *
     * @return presenter
     */
    protected abstract P loadPresenter();

    /**
     * 初始化view--->子类实现
     */
    protected abstract void initView();

    /**
     * 初始化数据--->子类实现
     */
    protected abstract void initData();

    /**
     * 初始化监听--->子类实现
     */
    protected abstract void initListener();

    // 读取上一个页面传递的fromWhere
    protected void initFromWhere() {
        if (this.getIntent().getExtras() != null) {
            // The key is read only when present; for example, after HomeActivity calls skipAct,
            // fromWhere becomes "HomeActivity".
            if (this.getIntent().getExtras().containsKey("fromWhere")) {
                fromWhere = this.getIntent().getExtras().getString("fromWhere").toString();
            }
        }
    }

    // 获取上一个页面传递的参数
    public String getFromWhere() {
        return fromWhere;
    }

    // 往Activity中添加Fragment
    protected void addFragmentToActivity(@NonNull Fragment fragment, int frameId) {
        // Throws NullPointerException for a null fragment before any transaction is begun.
        $Gson$Preconditions.checkNotNull(fragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // add rather than replace, so calling this twice with the same frameId stacks both
        // fragments in that container.
        transaction.add(frameId, fragment);
        // commit is asynchronous and throws IllegalStateException if called after the activity has
        // saved its state.
        transaction.commit();
    }

    /**
     * 展示进度条
     */
    @Override
    public void showProgress() {
        // Lazy creation ensures repeated calls show the same dialog instead of opening new ones.
        if (loading == null) {
            loading = new DialogLoading(this);
        }
        loading.show();
    }

    /**
     * 隐藏进度条
     */
    @Override
    public void dismissProgress() {
        // Does nothing if showProgress was never called.
        if (loading != null) {
            loading.dismiss();
        }
    }

    /**
     * Toast提示
     *
     * @param msg
     */
    @Override
    public void showMessage(String msg) {
        if (msg != null) {
            // 吐丝
            ToastUtils.showShort(msg);
        }
    }

    public void skipAct(Class cls) {
        Intent intent = new Intent(this, cls);
        // The receiver sees the sender's simple class name under "fromWhere".
        intent.putExtra("fromWhere", this.getClass().getSimpleName());
        startActivity(intent);
    }

    public void skipAct(Class cls, Bundle data) {
        Intent intent = new Intent(this, cls);
        // data is copied first, so a "fromWhere" entry in it is overwritten by the sender's name
        // on the next line.
        intent.putExtras(data);
        intent.putExtra("fromWhere", this.getClass().getSimpleName());
        startActivity(intent);
    }

    public void skipAct(Class cls, Bundle data, int flags) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(data);
        intent.putExtra("fromWhere", this.getClass().getSimpleName());
        // setFlags replaces the intent's flags rather than adding to them.
        intent.setFlags(flags);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        ButterKnife.unbind(this);// 解绑ButterKnife
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracks both the named page and the activity session; onPause ends both.
        MobclickAgent.onPageStart(this.getClass().getCanonicalName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getCanonicalName());
        MobclickAgent.onPause(this);
    }
}
