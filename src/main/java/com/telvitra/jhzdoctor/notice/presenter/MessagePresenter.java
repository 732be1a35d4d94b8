/*
 * Connects the notice view to NoticeMessageModel. The base presenter gets its model from
 * loadModel, and getNoticeMessage reads all stored messages and passes them straight to the view.
 */
package com.telvitra.jhzdoctor.notice.presenter;

import android.content.Context;

import com.telvitra.jhzdoctor.base.BasePresenter;
import com.telvitra.jhzdoctor.notice.contract.MessageContract;
import com.telvitra.jhzdoctor.notice.model.NoticeMessageModel;

public class MessagePresenter extends BasePresenter<NoticeMessageModel, MessageContract.View> implements MessageContract.Presenter {

    public MessagePresenter(Context context) {
        super(context);
    }

    /**
     * Builds a new model bound to the presenter's context whenever the base class asks for one.
     */
    @Override
    public NoticeMessageModel loadModel() {
        return new NoticeMessageModel(mContext);
    }

    @Override
    public void getNoticeMessage() {
        getIView().showMessages(getIModel().getNoticMessages());
    }
}
