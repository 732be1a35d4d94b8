/*
 * Opens HomeActivity against the local back-end and checks what the home tab shows and opens:
 * three consultations, two marquee notices, and a banner pager that turns every 5 s. open builds
 * the screen, reaches the tab's view through HomeFragment.instance, and waits until both the
 * banner pager and the consultation list have adapters. texts walks a view tree and collects the
 * text of every view with one id. Each test logs the doctor in first, against a server seeded once
 * for the class.
 */
package com.telvitra.jhzdoctor.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.StandIns;
import com.telvitra.jhzdoctor.home.activity.HomeActivity;
import com.telvitra.jhzdoctor.notice.activity.NoticeListActivity;
import com.telvitra.jhzdoctor.web.WebActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home tab in HomeActivity: banners, notices and the latest consultations from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Kept so that a test can drive the screen to destroy.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        StandIns.freshServer();
    }

    @Before
    public void logIn() throws Exception {
        StandIns.logIn(RuntimeEnvironment.getApplication());
    }

    private View open() throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        // The tab's view is reached through the fragment's static instance field, which must be
        // set by the time setup returns.
        final View root = HomeFragment.instance.getView();
        final ListView consults = (ListView) root.findViewById(R.id.home_consulting);
        final ViewPager banner = (ViewPager) root.findViewById(R.id.vp_home_banner);
        // Both adapters must be set before the tests read rows; settle polls for up to 20 s.
        StandIns.settle(() -> banner.getAdapter() != null && consults.getAdapter() != null);
        return root;
    }

    private static List<String> texts(View v, int id) {
        List<String> out = new ArrayList<>();
        // Any view with the id is taken to be a TextView. Children are searched depth first, so
        // texts come back in layout order.
        if (v.getId() == id) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i), id));
            }
        }
        return out;
    }

    @Test
    public void showsBannersNoticesAndTheLatestThreeConsultations() throws Exception {
        View root = open();
        ListView consults = (ListView) root.findViewById(R.id.home_consulting);
        assertEquals(3, consults.getAdapter().getCount());
        // The laid-out rows themselves, not just the adapter, must show three patient names.
        assertEquals(3, texts(consults, R.id.tv_patient_name).size());
        assertTrue(texts(root, R.id.marqueetextview).containsAll(
                Arrays.asList("12月20日系统维护，暂停问诊两小时", "新版医生端已发布，请及时更新")));

        // the pager turns every 5 s
        ViewPager banner = (ViewPager) root.findViewById(R.id.vp_home_banner);
        int first = banner.getCurrentItem();
        // Moving the main looper's clock forward 5000 ms must turn the pager exactly one page.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(first + 1, banner.getCurrentItem());

        // a banner tap opens its page with its name as the title
        banner.findViewById(R.id.iv_banner).performClick();
        // Either seeded banner may be current at this point, so either name passes as the title.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith("http://www.clinic-site.example/index.php/Home_index/news/"));
        assertTrue(Arrays.asList("冬季心血管健康讲座", "远程心电监测服务上线").contains(web.getStringExtra("title")));

        // "go to consult" switches to the consultation tab; "消息" opens the notice centre
        root.findViewById(R.id.ll_home_gotoconsult).performClick();
        StandIns.idle();
        // Position 1 of the bottom bar is the consultation tab.
        assertEquals(1, activity.bottomNavigationBar.getCurrentSelectedPosition());
        root.findViewById(R.id.tv_tabbar_right).performClick();
        assertEquals(NoticeListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // once the screen is gone the pager no longer turns
        final int[] turns = {0};
        // Counts data changes on the banner adapter. After destroy, ten seconds, two turn periods,
        // must pass without a single change.
        banner.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                turns[0]++;
            }
        });
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(10000, TimeUnit.MILLISECONDS);
        assertEquals(0, turns[0]);
    }

    @Test
    public void theRowAndATappedNoticeOpenThatNotice() throws Exception {
        View root = open();
        // Waits until both notices are in the marquee, so the row opens the first one.
        StandIns.settle(() -> texts(root, R.id.marqueetextview).size() == 2);
        // the row opens the notice the marquee shows, the first one
        root.findViewById(R.id.ll_home_notice).performClick();
        StandIns.idle(); // ButterKnife's click listeners take clicks again once the looper runs
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("12月20日系统维护，暂停问诊两小时", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("content").contains("02:00-04:00 系统维护"));

        // once the marquee turns, a tap on the second notice opens the second
        ViewFlipper flipper = (ViewFlipper) root.findViewById(R.id.viewFlipper);
        // showNext moves the marquee to the second notice, whose text view is then tapped
        // directly.
        flipper.showNext();
        flipper.getCurrentView().findViewById(R.id.marqueetextview).performClick();
        web = shadowOf(activity).getNextStartedActivity();
        assertEquals("新版医生端已发布，请及时更新", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("content").contains("医生端 V1.1 已发布"));
    }

    @Test
    public void refreshWithoutNetworkSaysSo() throws Exception {
        open();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network set, the refresh must show the no-network toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeFragment.instance.refreash();
        StandIns.settleUntilToast("当前网络不可用，请检查网络情况");
        assertEquals("当前网络不可用，请检查网络情况", ShadowToast.getTextOfLatestToast());
    }
}
