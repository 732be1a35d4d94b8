/*
 * Checks the order list screen against the server's starting data. The default tab shows six
 * orders, newest end time first, with each row's fields formatted. The close marker shows only for
 * closed states, and the text and video tabs narrow the list by consultation type. The row, text
 * and age helpers are package-visible and are reused by the order-close test.
 */
package com.telvitra.jhzdoctor.order.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.StandIns;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.Period;

/** The order list through OrderListActivity, OrderPresenter, OrderModel, real HTTP and the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; this test closes nothing, so the list shows the server's
        // starting data.
        StandIns.freshServer();
    }

    /** Row n of the list, laid out. */
    static View row(RecyclerView list, int n) {
        // Measuring and laying out at a fixed 1080 by 10000 px makes the RecyclerView bind rows,
        // so findViewHolderForAdapterPosition can return row n; without layout it can return null,
        // and the itemView access would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Age in whole years today, as the rows show it. */
    static String age(String birthday) {
        // Period counts whole years, so the age goes up only on the birthday itself; for example,
        // a birthday thirty years back but falling one day after today gives 29岁, not 30岁.
        return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears() + "岁";
    }

    @Test
    public void eachTabShowsItsOrdersNewestEndTimeFirst() throws Exception {
        StandIns.logIn(RuntimeEnvironment.getApplication());
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waiting for 6 rows means the first load has landed; asserting earlier would see an empty
        // adapter.
        StandIns.settle(() -> list.getAdapter().getItemCount() == 6);

        assertEquals(6, list.getAdapter().getItemCount());
        View first = row(list, 0);
        // order 1006 of 周八 (born 1966-07-30), ended 2026-12-15, state 3: closed
        assertEquals("周八", text(first, R.id.tv_patient_name));
        assertEquals("订单日期：2026-12-15 10:00:00", text(first, R.id.tv_order_time));
        assertEquals(age("1966-07-30"), text(first, R.id.tv_patient_age));
        assertEquals("13900000106", text(first, R.id.tv_patient_mobile));
        assertEquals("北京市通州区", text(first, R.id.tv_patient_address));
        // The price is shown with a currency sign and two decimals.
        assertEquals("￥30.00", text(first, R.id.tv_order_price));
        assertEquals("文本咨询", text(first, R.id.tv_order_type));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_order_close).getVisibility());
        // 1005 state 2 is closed too, 1004 state 0 is not
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_order_close).getVisibility());
        // Row 2's order is not in a closed state, so its marker is GONE, not just INVISIBLE, and
        // takes no space.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.iv_order_close).getVisibility());
        assertEquals("张三", text(row(list, 5), R.id.tv_patient_name));

        // Each tab click reloads from the server, so the count wait is what shows that the reload
        // finished before rows are read.
        activity.findViewById(R.id.rb_order_chat).performClick();
        StandIns.settle(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            assertEquals("文本咨询", text(row(list, i), R.id.tv_order_type));
        }

        activity.findViewById(R.id.rb_order_videochat).performClick();
        StandIns.settle(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("孙七", text(row(list, 0), R.id.tv_patient_name));
        assertEquals("视频咨询", text(row(list, 1), R.id.tv_order_type));
        assertEquals("李四", text(row(list, 1), R.id.tv_patient_name));
    }
}
