/*
 * Pairs the notice screen's presenter and view: the presenter's getNoticeMessage loads messages
 * and delivers them through the view's showMessages.
 */
package com.telvitra.jhzdoctor.notice.contract;

import com.telvitra.jhzdoctor.base.IPresenter;
import com.telvitra.jhzdoctor.base.IView;
import com.telvitra.jhzdoctor.greendao.Message;

import java.util.List;

public interface MessageContract {

    interface Presenter extends IPresenter {
        void getNoticeMessage();
    }

    interface View extends IView {
        void showMessages(List<Message> datas);
    }
}
