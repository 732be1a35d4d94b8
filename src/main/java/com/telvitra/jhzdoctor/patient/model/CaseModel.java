/*
 * Sends the case list and case detail requests through the inherited httpManager. The constructor
 * builds the Retrofit CaseService that supplies each request observable, and addsubscribe
 * registers every call with the base model.
 */
package com.telvitra.jhzdoctor.patient.model;

import android.content.Context;

import com.telvitra.jhzdoctor.base.BaseModel;
import com.telvitra.jhzdoctor.net.HttpOnListener;
import com.telvitra.jhzdoctor.net.HttpOnNextListener;
import com.telvitra.jhzdoctor.net.RetrofitServiceManager;
import com.telvitra.jhzdoctor.net.requestparamete.CaseDetailParams;
import com.telvitra.jhzdoctor.net.requestparamete.CaseListParams;
import com.telvitra.jhzdoctor.net.service.CaseService;

/**
 * 病例Model实现
 * 
 */
public class CaseModel extends BaseModel {

	private CaseService caseService;
	  
    public CaseModel(Context context) {
    	super(context);
    	caseService = RetrofitServiceManager.getInstance().create(CaseService.class);
    }
    
    /**
     * 病例列表
     * @param progress
     * @param params
     * @param listener
     */
    public void getCaseList(boolean progress,CaseListParams params, HttpOnListener listener) {
		// The caller decides whether a progress indicator shows; the toast flag is always on, and
		// the result goes to a full HttpOnListener.
		addsubscribe(httpManager.showProgress(progress).showToast(true).setObservable(caseService.getCaseList(params)).setHttpOnListener(listener));
	}

    /**
     * 病例详情
     * @param params
     * @param listener
     */
	public void getCaseDetail(CaseDetailParams params, HttpOnNextListener listener) {
		// The detail call always shows progress and reports through an HttpOnNextListener instead
		// of the list call's HttpOnListener.
		addsubscribe(httpManager.showProgress(true).showToast(true).setObservable(caseService.getCaseDetail(params)).setHttpOnNextListener(listener));
	}

}
