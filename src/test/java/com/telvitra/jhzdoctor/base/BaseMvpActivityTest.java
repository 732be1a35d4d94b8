/*
 * Checks that a screen's bindToLifecycle transformer ends a subscription made while the screen is
 * paused once the screen is stopped and destroyed, using AboutUsActivity as the screen.
 */
package com.telvitra.jhzdoctor.base;

import static org.junit.Assert.assertTrue;

import com.telvitra.jhzdoctor.user.activity.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import rx.Observable;
import rx.Subscription;

/** What every screen gets from its base: a stream bound to the screen's lifecycle ends with it. */
@RunWith(RobolectricTestRunner.class)
public class BaseMvpActivityTest {

    @Test
    public void aStreamBoundWhilePausedEndsWhenTheScreenStops() {
        ActivityController<AboutUsActivity> screen = Robolectric.buildActivity(AboutUsActivity.class).setup().pause();
        Observable.Transformer<Object, Object> bind = screen.get().bindToLifecycle();
        // Observable.never() neither emits nor completes, so only the lifecycle binding can
        // unsubscribe it.
        Subscription bound = Observable.never().compose(bind).subscribe();
        screen.stop().destroy();
        assertTrue(bound.isUnsubscribed());
    }
}
