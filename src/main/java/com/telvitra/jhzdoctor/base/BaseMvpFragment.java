/*
 * Base fragment for MVP screens that inflates its layout once and keeps it, so later onCreateView
 * calls return the same view without running setup again. On that first call it binds ButterKnife,
 * asks the subclass for a presenter and attaches it, then runs initView, initData and bindEvent in
 * that order. The title-bar helpers look up views inside the kept content view, so they only work
 * after onCreateView has run. Analytics page tracking is paired across onResume and onPause, and
 * onDestroy detaches the presenter and unbinds ButterKnife; navigation is passed to the hosting
 * BaseMvpActivity.
 */
package com.telvitra.jhzdoctor.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.utils.GlideUtils;
import com.telvitra.jhzdoctor.utils.ToastUtils;
import com.telvitra.jhzdoctor.widgets.CircleImageView;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseMvpFragment<T extends IPresenter> extends Fragment implements IView {

    public Context mContext;
    public T presenter;
    // title
    public TextView tabbar_title;
    public TextView tv_tabbar_left;
    public TextView tv_tabbar_right;
    public ImageView iv_tabbar_left;
    public ImageView iv_tabbar_right;
    public CircleImageView civ_tabbar_right;

    /**
     * Cached root view: null until the first onCreateView, then reused for the life of this
     * fragment instance.
     */
    public View mContentView = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and initializes, so when the view is requested again (for
        // example after returning from the back stack) the init hooks are not repeated.
        if (mContentView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mContentView = inflater.inflate(onSetLayoutId(), container, false);
            mContext = getActivity();
            // Binding comes before loadPresenter and the init hooks so that injected views are
            // already set when subclass code runs.
            ButterKnife.bind(this, mContentView);
            presenter = loadPresenter();
            if (presenter != null) {
                // The presenter is attached before initData so that work started there can call
                // back into this view.
                presenter.attachView(this);
            }
            initView();
            initData();
            bindEvent();
        }
        return mContentView;
    }
    public LinearLayout ll_main;
    public void setBackground(){
        // Requires the layout to contain a LinearLayout with id tabbar_main; if it is missing,
        // findViewById returns null and the next line throws.
        ll_main = (LinearLayout) mContentView.findViewById(R.id.tabbar_main);
        ll_main.setBackgroundColor(getResources().getColor(R.color.transparent2));
    }
    public void setTile(String title) {
        // Looks up inside mContentView, so calling this before onCreateView throws a
        // NullPointerException.
        tabbar_title = (TextView) mContentView.findViewById(R.id.tv_tabbar_title);
        tabbar_title.setVisibility(View.VISIBLE);
        tabbar_title.setText(title);
    }

    public void setWhiteTile(String title) {
        tabbar_title = (TextView) mContentView.findViewById(R.id.tv_tabbar_title);
        tabbar_title.setVisibility(View.VISIBLE);
        tabbar_title.setTextColor(getResources().getColor(R.color.txt_white));
        tabbar_title.setText(title);
    }

    public void setTv_tabbar_left(String text) {
        tv_tabbar_left = (TextView) mContentView.findViewById(R.id.tv_tabbar_left);
        tv_tabbar_left.setVisibility(View.VISIBLE);
        tv_tabbar_left.setText(text);
    }

    public void setTv_tabbar_right(String text) {
        tv_tabbar_right = (TextView) mContentView.findViewById(R.id.tv_tabbar_right);
        tv_tabbar_right.setVisibility(View.VISIBLE);
        tv_tabbar_right.setText(text);
    }

    public void setBackImage() {
        iv_tabbar_left = (ImageView) mContentView.findViewById(R.id.iv_tabbar_left);
        iv_tabbar_left.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        iv_tabbar_left.setVisibility(View.VISIBLE);
        iv_tabbar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    //可监听返回按钮
    public void setLeftBackImage() {
        // Shows the same back icon as setBackImage but sets no click listener, so the subclass can
        // attach its own handling.
        iv_tabbar_left = (ImageView) mContentView.findViewById(R.id.iv_tabbar_left);
        iv_tabbar_left.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        iv_tabbar_left.setVisibility(View.VISIBLE);
    }

    public void setLeftImage(Drawable drawable) {
        iv_tabbar_left = (ImageView) mContentView.findViewById(R.id.iv_tabbar_left);
        iv_tabbar_left.setVisibility(View.VISIBLE);
        iv_tabbar_left.setImageDrawable(drawable);
    }

    public void setRightImage(Drawable drawable) {
        iv_tabbar_right = (ImageView) mContentView.findViewById(R.id.iv_tabbar_right);
        iv_tabbar_right.setVisibility(View.VISIBLE);
        iv_tabbar_right.setImageDrawable(drawable);
    }

    public void setRightIntentImage(String imageUrl) {
        civ_tabbar_right = (CircleImageView) mContentView.findViewById(R.id.civ_tabbar_right);
        civ_tabbar_right.setVisibility(View.VISIBLE);
        // Loads the image through GlideUtils using mContext, which is only set once onCreateView
        // has run.
        GlideUtils.showHead(mContext, imageUrl, civ_tabbar_right);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The canonical class name is used as the page name, so each subclass is reported as a
        // separate page; onPause closes it with the same name.
        MobclickAgent.onPageStart(this.getClass().getCanonicalName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getCanonicalName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching happens in onDestroy rather than onDestroyView, so the presenter stays
        // attached while the cached view is detached from the screen.
        if (presenter != null) {
            presenter.detachView();
        }
        ButterKnife.unbind(this);
    }


    // 当前显示的Fragment所在的Activity对象
    public BaseMvpActivity getBaseActivity() {

        // Casts the host activity, so a host that is not a BaseMvpActivity throws
        // ClassCastException.
        return (BaseMvpActivity) getActivity();
    }

    public void skipAct(Class cls) {
        // Each skipAct overload forwards unchanged to the matching overload on the host activity.
        getBaseActivity().skipAct(cls);
    }

    public void skipAct(Class cls, Bundle data) {
        getBaseActivity().skipAct(cls, data);
    }

    public void skipAct(Class cls, Bundle data, int flags) {
        getBaseActivity().skipAct(cls, data, flags);
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void dismissProgress() {
    }

    @Override
    public void showMessage(String message) {
        // Null messages are dropped silently instead of showing an empty toast.
        if (message != null) {
            // 吐丝
            ToastUtils.showShort(message);
        }
    }

    /**
     * May return null; onCreateView and onDestroy both check for this before using the presenter.
     */
    protected abstract T loadPresenter();

    //    设置layoutid
    public abstract int onSetLayoutId();

    public abstract void initView();

    protected abstract void initData();

    public abstract void bindEvent();
}
