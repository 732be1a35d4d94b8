/*
 * A date picker dialog anchored to the bottom of the screen. newInstance puts a title, a key and
 * an initial date string into the arguments. onCreateView reads them back, sets up the calendar
 * wheel with that date and wires the buttons. OK reports the picked date together with the key to
 * the listener. A pick is accepted only when TimeUtils.compareTime returns zero or less; otherwise
 * a toast appears and the dialog stays open.
 */
package com.telvitra.jhzdoctor.widgets;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.utils.AnimationUtils;
import com.telvitra.jhzdoctor.utils.TimeUtils;
import com.telvitra.jhzdoctor.utils.ToastUtils;
import com.telvitra.jhzdoctor.widgets.gregorianlunarcalendarview.view.GregorianLunarCalendarView;

import java.util.Calendar;

public class DateFragment extends DialogFragment {
    private GregorianLunarCalendarView wheel;
    private TextView tv_title;
    private TextView btn_ok;
    private ImageView iv_close;
    private String title;
    private String key;
    private String value;

    /**
     * The values travel in the arguments Bundle, which the fragment restores if it is recreated.
     * key is not used by the dialog itself and is only handed back in onOk.
     */
    public static DateFragment newInstance(String title, String key, String value) {
        DateFragment fragment = new DateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("key", key);
        bundle.putString("value", value);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so bottom gravity and full width are applied here.
        // The transparent background replaces the default window background so only the layout's
        // own shape shows.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_date, container, false);
        AnimationUtils.slideToUp(view);
        initView(view);

        // initView needs only the inflated view, but initData reads title and value, so it must
        // run after the arguments are read; with no arguments, all three stay null.
        Bundle arguments = getArguments();

        if (arguments != null) {
            title = arguments.getString("title");
            key = arguments.getString("key");
            value = arguments.getString("value");
        }

        initData();

        return view;
    }

    private void initView(View view) {
        wheel = (GregorianLunarCalendarView) view.findViewById(R.id.calendar_view);
        tv_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        btn_ok = (TextView) view.findViewById(R.id.tv_ok);
        btn_ok.setText("确定");
        iv_close = (ImageView) view.findViewById(R.id.iv_dialog_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initData() {
        wheel.init(TimeUtils.getCalendarFromString(value));

        tv_title.setText(title);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, tapping OK does nothing, not even dismiss, so
                // setOnOkListener must be called before the user taps OK.
                if (onOkListener != null) {

                    Calendar picked = wheel.getCalendarData().getCalendar();

                    if (TimeUtils.compareTime(picked.getTime()) <= 0) {
                        // The result is unpadded year-month-day with the 0-based Calendar.MONTH
                        // shifted up by one, e.g. month field 0 and day 7 give "-1-7" after the
                        // year.
                        onOkListener.onOk(key, picked.get(Calendar.YEAR) + "-" + (picked.get(Calendar.MONTH) + 1) + "-" + picked.get(Calendar.DAY_OF_MONTH));
                        dismiss();
                    } else {
                        ToastUtils.showShort("选择日期有误");
                    }
                }
            }
        });
    }

    /**
     * Held only in this field and not in the arguments Bundle; onOk receives the same key that was
     * passed to newInstance.
     */
    private OnOkListener onOkListener;

    public void setOnOkListener(OnOkListener onOkListener) {
        this.onOkListener = onOkListener;
    }

    public interface OnOkListener {
        void onOk(String key, String value);
    }
}
