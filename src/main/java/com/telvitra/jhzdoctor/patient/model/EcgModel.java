/*
 * Sends the Ecg list and detail requests. The constructor builds an EcgService from the shared
 * RetrofitServiceManager, and each method gives its observable to the inherited httpManager and
 * registers the call with addsubscribe.
 */
package com.telvitra.jhzdoctor.patient.model;

import android.content.Context;

import com.telvitra.jhzdoctor.base.BaseModel;
import com.telvitra.jhzdoctor.net.HttpOnListener;
import com.telvitra.jhzdoctor.net.HttpOnNextListener;
import com.telvitra.jhzdoctor.net.RetrofitServiceManager;
import com.telvitra.jhzdoctor.net.requestparamete.EcgDetailParams;
import com.telvitra.jhzdoctor.net.requestparamete.EcgListParams;
import com.telvitra.jhzdoctor.net.service.EcgService;

/**
 * 心电列表Model实现
 * 
 */
public class EcgModel extends BaseModel {

	private EcgService ecgService;
	  
    public EcgModel(Context context) {
    	super(context);
    	ecgService = RetrofitServiceManager.getInstance().create(EcgService.class);
    }
    
    /**
     * 心电列表
     * @param progress
     * @param params
     * @param listener
     */
    public void getEcgList(boolean progress,EcgListParams params, HttpOnListener listener) {
		// The caller decides whether progress shows; the toast flag is always on, and the result
		// goes to an HttpOnListener.
		addsubscribe(httpManager.showProgress(progress).showToast(true).setObservable(ecgService.getEcgList(params)).setHttpOnListener(listener));
	}

	/**
	 * 心电详情
	 * @param params
	 * @param listener
     */
	public void getEcgDetail(EcgDetailParams params, HttpOnNextListener listener) {
		// Unlike CaseModel's detail call, this one shows no progress indicator.
		addsubscribe(httpManager.showProgress(false).showToast(true).setObservable(ecgService.getEcgDetail(params)).setHttpOnNextListener(listener));
	}
}
