/*
 * Wraps the consultation endpoints of ConsultService, which the constructor builds from the shared
 * RetrofitServiceManager instance. Each method hands the service's observable to the inherited
 * httpManager with progress off and the toast flag on, then registers it through addsubscribe. The
 * constructor also loads the stored User from UserInfoSP.
 */
package com.telvitra.jhzdoctor.patient.model;

import android.content.Context;

import com.telvitra.jhzdoctor.base.BaseModel;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.net.HttpOnListener;
import com.telvitra.jhzdoctor.net.HttpOnNextListener;
import com.telvitra.jhzdoctor.net.RetrofitServiceManager;
import com.telvitra.jhzdoctor.net.reponse.User;
import com.telvitra.jhzdoctor.net.requestparamete.ChatListParams;
import com.telvitra.jhzdoctor.net.requestparamete.ConsultDetailParams;
import com.telvitra.jhzdoctor.net.requestparamete.ConsultStateInParams;
import com.telvitra.jhzdoctor.net.requestparamete.ConsultStateParams;
import com.telvitra.jhzdoctor.net.service.ConsultService;

/**
 * 咨询列表Model实现
 * 
 */
public class ConsultModel extends BaseModel {

	private ConsultService consultService;
	private User user;
	  
    public ConsultModel(Context context) {
    	super(context);
    	consultService = RetrofitServiceManager.getInstance().create(ConsultService.class);
    	user = UserInfoSP.getUser(context);
    }
    
    /**
     * 获取咨询列表
     * @param params
     * @param listener
     */
    public void getConsultList(ChatListParams params, HttpOnListener listener) {
		// Only the list call reports through an HttpOnListener; every other method here takes an
		// HttpOnNextListener.
		addsubscribe(httpManager.showProgress(false).showToast(true).setObservable(consultService.getConsultList(params)).setHttpOnListener(listener));
	}

	/**
	 * 判断是否可以立即咨询
	 * @param params
	 * @param listener
     */
	public void checkConsultState(ConsultStateParams params, HttpOnNextListener listener) {
		// Uses the same checkConsultStatus endpoint as checkConsultState2; the two differ only in
		// which listener setter they call.
		addsubscribe(httpManager.showProgress(false).showToast(true).setObservable(consultService.checkConsultStatus(params)).setHttpOnNextListener(listener));
	}

	/**
	 * 获取咨询状态
	 * @param params
	 * @param listener
     */
    public void getConsultState(ConsultStateInParams params, HttpOnNextListener listener){
        addsubscribe(httpManager.showProgress(false).showToast(true).setObservable(consultService.getConsultState(params)).setHttpOnNextListener(listener));
    }

	/**
	 * 获取立即咨询状态 (不使用统一的处理方法)
	 * @param params
	 * @param listener
     */
	public void checkConsultState2(ConsultStateParams params, HttpOnNextListener listener) {
		// The NoCompose setter here is shared with getConsultDetail, while checkConsultState and
		// getConsultState use setHttpOnNextListener.
		addsubscribe(httpManager.showProgress(false).showToast(true).setObservable(consultService.checkConsultStatus(params)).setHttpOnNextNoComposeListener(listener));
	}

	/**
	 * 获取咨询详情
	 * @param params
	 * @param listener
     */
	public void getConsultDetail(ConsultDetailParams params, HttpOnNextListener listener) {
		addsubscribe(httpManager.showProgress(false).showToast(true).setObservable(consultService.getConsultDetail(params)).setHttpOnNextNoComposeListener(listener));
	}
}
