/*
 * Checks where WelcomeActivity routes in three states, and that the guide's button shows only on
 * its last page and is remembered once clicked. The route depends on the MMKV flag needNavigation
 * and on a stored login. The tests set both directly, through MMKV and loginAs.
 */
package com.mx.norlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.mx.norlario.ui.LoginActivity;
import com.mx.norlario.ui.NavigationActivity;
import com.mx.norlario.ui.WelcomeActivity;
import com.mx.norlario.ui.main.MyOrderActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Test;

/** The welcome screen's routing and the first-run guide. */
public class StartJobsTest extends AppTest {

    /**
     * Builds a fresh WelcomeActivity on each call and idles 1000 ms before reading the started
     * Intent, so a route posted with a delay is counted.
     */
    private String routeFromWelcome() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        assertTrue(welcome.findViewById(android.R.id.content) != null);
        idleFor(1000);
        Intent next = nextStarted();
        return next.getComponent().getClassName();
    }

    @Test
    public void welcomeRoutesFirstStartToGuideThenLoginThenOrders() {
        assertEquals(NavigationActivity.class.getName(), routeFromWelcome());
        // With the guide off and no login stored, the route is login; after loginAs it becomes
        // orders.
        MMKV.defaultMMKV().putBoolean("needNavigation", false);
        assertEquals(LoginActivity.class.getName(), routeFromWelcome());
        loginAs(MOBILE, PASSWORD);
        assertEquals(MyOrderActivity.class.getName(), routeFromWelcome());
    }

    @Test
    public void guideButtonOnLastPageLeadsToLoginAndIsRemembered() {
        NavigationActivity guide = start(NavigationActivity.class);
        View go = guide.findViewById(R.id.navigation_go);
        // The button is hidden on the first page and shows after moving to page index 1.
        assertFalse(go.isShown());
        ((ViewPager) guide.findViewById(R.id.navigation_viewpager)).setCurrentItem(1, false);
        assertTrue(go.isShown());
        go.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // Read with true as the default, so an unwritten key fails the check.
        assertFalse(MMKV.defaultMMKV().getBoolean("needNavigation", true));
    }
}
