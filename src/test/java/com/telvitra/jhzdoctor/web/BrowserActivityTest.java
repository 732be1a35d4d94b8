/*
 * Opens BrowserActivity with and without a url extra and plays the page's script side by calling
 * the AndroidtoJs object registered as "android" straight from the test. Each bridge call that
 * replies does so by evaluating JavaScript in the WebView. ShadowWebView keeps only the last
 * script. answer() polls it until it starts with the expected function name, because network
 * replies come later. open() sets activity, web and js, which every helper reads, so it must run
 * first in each test.
 */
package com.telvitra.jhzdoctor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.StandIns;
import com.telvitra.jhzdoctor.common.Constant;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;
import com.telvitra.jhzdoctor.net.reponse.User;
import com.telvitra.jhzdoctor.patient.activity.CaseListActivity;
import com.telvitra.jhzdoctor.user.activity.LoginActivity;
import com.telvitra.jhzdoctor.web.utils.AndroidtoJs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * BrowserActivity with the user-list page: the page's calls on the "android" bridge (made here as
 * its script makes them) and what the host answers into the page, with requests to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * The page both tests expect: passed explicitly in one, reached as the default in the other.
     */
    private static final String PAGE = "file:///android_asset/userpotential/userlist.html";

    private BrowserActivity activity;
    private ShadowWebView web;
    private AndroidtoJs js;

    @BeforeClass
    public static void startServer() throws Exception {
        StandIns.freshServer();
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        web = shadowOf((WebView) activity.findViewById(R.id.web_view));
        // The object the activity registered under the name the page's script uses; if none is
        // registered this is null and the bridge calls below throw.
        js = (AndroidtoJs) web.getJavascriptInterface("android");
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.tv_tabbar_title)).getText().toString();
    }

    private String answer(String prefix) throws InterruptedException {
        // Only the latest evaluated script is kept, so the prefix picks out the reply this step
        // waits for; an older one is overwritten.
        StandIns.settle(() -> web.getLastEvaluatedJavascript() != null && web.getLastEvaluatedJavascript().startsWith(prefix));
        return web.getLastEvaluatedJavascript();
    }

    @Test
    public void pageGetsTheTokenAndTheUserList() throws Exception {
        User user = StandIns.logIn(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        intent.putExtra("url", PAGE);
        intent.putExtra("title", "潜在用户");
        open(intent);
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertEquals("潜在用户", title());
        // Opening the asset throws FileNotFoundException if the app does not ship the page.
        activity.getAssets().open("userpotential/userlist.html").close();

        js.GetToken();
        // The token is passed as a quoted string argument, so the expected script is built from
        // the logged-in user's token.
        assertEquals("SetToken(\"" + user.getToken() + "\")", answer("SetToken("));

        // SetToken's request, then the same by GET, then one that cannot connect
        js.PostRequest("{\"url\":\"" + Constant.getBasePHPURL() + "\",\"methodname\":\"Personal/get_user_list\","
                + "\"postdata\":{\"token\":\"" + user.getToken() + "\"},\"function\":\"ShowList\",\"refunction\":\"ShowFail\"}");
        String list = answer("ShowList(");
        assertTrue(list, list.contains("\"code\":1000") && list.contains("张三") && list.contains("13900000102"));
        web.getLastEvaluatedJavascript();
        js.GetRequest("{\"url\":\"" + Constant.getBasePHPURL() + "\",\"methodname\":\"Personal/get_user_list?token=bad\","
                + "\"function\":\"ShowGet\",\"refunction\":\"ShowFail\"}");
        // A bad token still answers through the success function; the refusal shows only as code
        // 1002 in the body.
        assertTrue(answer("ShowGet(").contains("\"code\":1002"));
        // Port 1 on localhost has nothing listening, so this request cannot connect and takes the
        // failure function.
        js.GetRequest("{\"url\":\"http://127.0.0.1:1/\",\"methodname\":\"x\",\"function\":\"ShowGet\",\"refunction\":\"ShowFail\"}");
        // The failure function is called with no arguments, and the prefix without a parenthesis
        // matches it.
        assertEquals("ShowFail()", answer("ShowFail"));
    }

    @Test
    public void signedPatientsOpenTheSamePageAndEveryBridgeCallIsHandled() throws Exception {
        StandIns.logIn(RuntimeEnvironment.getApplication());
        open(new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class));
        assertEquals(PAGE, web.getLastLoadedUrl());
        // Without url and title extras, the activity falls back to this title and the page above.
        assertEquals("签约患者", title());

        TextView right = (TextView) activity.findViewById(R.id.tv_tabbar_right);
        js.SetRightBtn("{\"text\":\"筛选\",\"function\":\"Filter\"}");
        // The button is updated through the main looper, so idle runs that work before the check.
        StandIns.idle();
        assertEquals("筛选", right.getText().toString());
        right.performClick();
        // A click evaluates the function named in SetRightBtn, called with no arguments.
        assertEquals("Filter()", web.getLastEvaluatedJavascript());
        js.ClearButton();
        StandIns.idle();
        // ClearButton hides the right button, not just its text.
        assertEquals(View.GONE, right.getVisibility());

        js.CallNativePage("{\"callname\":\"userCase\",\"data\":{\"userid\":\"101\",\"username\":\"张三\"}}");
        StandIns.idle();
        Intent cases = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaseListActivity.class.getName(), cases.getComponent().getClassName());
        // The userid from the call's data reaches CaseListActivity inside a
        // ConsultationorderlistBean under the key patient.
        assertEquals("101", ((ConsultationorderlistBean) cases.getSerializableExtra("patient")).getUserid());

        js.CallNativePage("{\"callname\":\"callLogin\"}");
        StandIns.idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        js.BackLastPage();
        StandIns.idle();
        // BackLastPage finishes the activity once the looper has run.
        assertTrue(activity.isFinishing());
    }
}
