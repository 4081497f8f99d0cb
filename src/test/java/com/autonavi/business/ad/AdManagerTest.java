/*
 * Tests the splash-ad flow on a hidden splash frame that sits over a page container. Most tests
 * cache an ad as JSON in SplashAdServer, build an AdManager through show, and drive time by idling
 * the main looper. They then check three things: the finish codes in codes, the Boolean values in
 * isVideo, and the views that appear inside splash. SplashAdServer's cache and AdUtil.isShowSplash
 * are static, so tearDown resets both after each test. The multi-image cases skip AdManager and
 * feed an AdResult straight to AdMutiImageSplashManager.
 */
package com.autonavi.business.ad;

import com.autonavi.business.pages.mvp.PageHost;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageFramework;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.webivew.config.WebViewPageConfig;
import com.autonavi.business.webivew.page.WebViewPage;
import com.autonavi.common.Callback;
import com.autonavi.foundation.common.PageBundle;
import com.autonavi.minimap.common.R;
import com.autonavi.server.ad.SplashAdServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private FragmentActivity activity;
    private FrameLayout splash;
    private AdManager manager;
    /**
     * Every code handed to the manager's finish callback, in call order; tests compare whole
     * lists, so an extra or repeated call shows up as an extra entry.
     */
    private final List<Integer> codes = new ArrayList<>();
    /**
     * Every value passed to the result callback; the error callback records nothing.
     */
    private final List<Object> isVideo = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so views added later are
        // attached to a live window.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        FrameLayout pages = new FrameLayout(activity);
        splash = new FrameLayout(activity);
        // The splash frame starts GONE so that tests can check whether the manager made it
        // visible.
        splash.setVisibility(View.GONE);
        root.addView(pages);
        root.addView(splash);
        activity.setContentView(root);
        // Registers the page container with PageHost; pages opened by an ad tap are later read
        // back through AMapPageUtil.
        PageHost.attach(pages);
    }

    @After
    public void tearDown() {
        SplashAdServer.setCachedSplashAd(null);
        AdUtil.isShowSplash = false;
    }

    /**
     * Writes an 8x8 PNG of one color under the files directory and returns an item that points to
     * it; with org.json, putting a null link or bg_color removes that key, so passing null means
     * the key is absent.
     */
    private JSONObject image(int color, String link, String bgColor) throws Exception {
        File file = new File(activity.getFilesDir(), "ad" + color + ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new JSONObject().put("pic_path", file.getPath()).put("link", link).put("bg_color", bgColor);
    }

    /**
     * With no items, the cache is left as tearDown set it (null), so show(1) alone means no cached
     * ad; idling afterwards runs the work the check posted.
     */
    private void show(int type, JSONObject... items) throws Exception {
        if (items.length > 0) {
            SplashAdServer.setCachedSplashAd(new JSONObject().put("id", "ad1").put("type", type)
                    .put("items", new JSONArray(Arrays.asList(items))).toString());
        }
        manager = new AdManager(activity, activity.getSupportFragmentManager(), splash, codes::add,
                new Callback<Boolean>() {
                    @Override
                    public void callback(Boolean result) {
                        isVideo.add(result);
                    }

                    @Override
                    public void error(Throwable ex, boolean isCallbackError) {
                    }
                });
        manager.checkNeedShowAdSplash();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Advances the main looper one simulated second per step, running the tasks that come due,
     * such as each countdown tick.
     */
    private void idleSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void noCachedAdShowsNothing() throws Exception {
        // With no ad, the manager reports 0 at once, never shows the frame, and never calls the
        // result callback.
        show(1);
        assertEquals(Arrays.asList(0), codes);
        assertEquals(0, splash.getChildCount());
        assertEquals(View.GONE, splash.getVisibility());
        assertFalse(AdUtil.isShowSplash);
        assertTrue(isVideo.isEmpty());
    }

    @Test
    public void imageAdCountsDownToStartApp0() throws Exception {
        // The countdown starts at 3 and drops by one each second; after 3 seconds it reports 0
        // once, and 5 more seconds add no second code while the text stays at 0.
        show(1, image(Color.RED, null, null));
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertTrue(AdUtil.isShowSplash);
        assertEquals(Arrays.asList((Object) false), isVideo);
        assertNotNull(((ImageView) splash.findViewById(R.id.ad_imageView)).getDrawable());
        TextView time = splash.findViewById(R.id.ad_time);
        assertEquals("3s跳过", time.getText().toString());
        idleSeconds(1);
        assertEquals("2s跳过", time.getText().toString());
        idleSeconds(2);
        assertEquals(Arrays.asList(0), codes);
        idleSeconds(5);
        assertEquals(Arrays.asList(0), codes);
        assertEquals("0s跳过", time.getText().toString());
    }

    @Test
    public void imageAdSkipGives2AndLinkTapOpensWebPageAndGives1() throws Exception {
        show(1, image(Color.RED, null, null));
        // A tap on the countdown reports 2; idling 5 more seconds shows that the countdown adds no
        // 0 after the skip.
        splash.findViewById(R.id.ad_time).performClick();
        idleSeconds(5);
        assertEquals(Arrays.asList(2), codes);

        // Clearing the views and codes lets the second ad start from an empty frame and an empty
        // list.
        splash.removeAllViews();
        codes.clear();
        show(1, image(Color.BLUE, "https://example.com/ad", null));
        // Tapping an image that has a link reports 1 and opens a WebViewPage whose h5_config
        // carries that link.
        splash.findViewById(R.id.ad_imageView).performClick();
        shadowOf(getMainLooper()).idle();
        idleSeconds(5);
        assertEquals(Arrays.asList(1), codes);
        WebViewPage page = (WebViewPage) AMapPageUtil.getPageContext();
        assertEquals("https://example.com/ad",
                ((WebViewPageConfig) page.getArguments().getObject("h5_config")).getUrl());
    }

    @Test
    public void videoAdEndsWith0OnCompletionAndErrorAndResumesWherePaused() throws Exception {
        // Type 2 with res_path is a video ad: the result callback gets true and the video view is
        // given that path and started.
        show(2, new JSONObject().put("res_path", "/data/ad.mp4"));
        assertEquals(Arrays.asList((Object) true), isVideo);
        AdSplashVideoView video = splash.findViewById(R.id.ad_videoView);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals("/data/ad.mp4", shadow.getVideoPath());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        // Saves position 1500, moves the video to 0, and then checks that playMovieSplashVideo
        // seeks back to the saved 1500.
        video.seekTo(1500);
        manager.getVideoSplashPosition();
        video.seekTo(0);
        manager.playMovieSplashVideo();
        assertEquals(1500, video.getCurrentPosition());

        MediaPlayer player = new MediaPlayer();
        // Fires the prepared, completion and error listeners by hand; completion and error each
        // report 0, so the two end paths are not deduplicated.
        shadow.getOnPreparedListener().onPrepared(player);
        shadowOf(player).invokeCompletionListener();
        assertEquals(Arrays.asList(0), codes);
        shadow.getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(Arrays.asList(0, 0), codes);
    }

    @Test
    public void multiImageDotsFollowPagerAndLastPageTapGives0() throws Exception {
        // Two images give two dots; the first dot starts selected, so its color differs from the
        // second dot's.
        show(1, image(Color.RED, null, null), image(Color.GREEN, null, "#FF0000"));
        LinearLayout dots = splash.findViewById(R.id.pos_points_layout);
        assertEquals(2, dots.getChildCount());
        int selected = dotColor(dots, 0);
        int normal = dotColor(dots, 1);
        assertTrue(selected != normal);

        ViewPager pager = splash.findViewById(R.id.viewpager);
        pager.setCurrentItem(1, true); // settles as the screen draws
        // Nothing draws the screen here, so computeScroll is called after each idle second to let
        // the smooth scroll to page 1 finish.
        for (int i = 0; i < 3; i++) {
            idleSeconds(1);
            pager.computeScroll();
        }
        idleSeconds(1);
        // Once page 1 has settled, the dot colors swap and the root background takes the second
        // item's bg_color, "#FF0000", which equals Color.RED.
        assertEquals(normal, dotColor(dots, 0));
        assertEquals(selected, dotColor(dots, 1));
        assertEquals(Color.RED, ((ColorDrawable) splash.findViewById(R.id.ad_root_layout).getBackground()).getColor());

        // A tap on a page view that has no link reports 0.
        pager.getChildAt(0).performClick();
        assertEquals(Arrays.asList(0), codes);
    }

    @Test
    public void multiImageManagerWithOneImageSettlesAndTapsThrough() throws Exception {
        multi(image(Color.RED, null, null));
        ViewPager pager = splash.findViewById(R.id.viewpager);
        // A fake drag that begins and ends with no movement must leave the single page tappable,
        // and that tap reports 0.
        pager.beginFakeDrag();
        pager.endFakeDrag();
        pager.getChildAt(0).performClick();
        assertEquals(Arrays.asList(0), codes);

        splash.removeAllViews();
        multi(image(Color.BLUE, "https://example.com/ad", null));
        PageBundle home = new PageBundle();
        home.putObject("h5_config", new WebViewPageConfig("https://example.com/home"));
        // Opens a page first so that the stack has a known size before the linked ad is tapped.
        AMapPageFramework.getMvpActivityContext().startPage(WebViewPage.class, home);
        int before = AMapPageUtil.getPagesStacks().size();
        pager = splash.findViewById(R.id.viewpager);
        pager.getChildAt(0).performClick();
        idleSeconds(1);
        // A second tap one second after the first must not open another page: after idling, the
        // stack has grown by exactly one.
        pager.getChildAt(0).performClick();
        idleSeconds(5);
        assertEquals(before + 1, AMapPageUtil.getPagesStacks().size());
    }

    /**
     * Builds an AdResult directly and shows it, bypassing AdManager and the SplashAdServer cache.
     */
    private void multi(JSONObject item) throws Exception {
        AdResult ad = new AdResult(new JSONObject().put("id", "ad1").put("type", 1)
                .put("items", new JSONArray().put(item)));
        new AdMutiImageSplashManager(activity, splash, ad, codes::add).showSplashAd();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Each dot's background is a GradientDrawable, and its color is read as the ColorStateList's
     * default color.
     */
    private static int dotColor(LinearLayout dots, int index) {
        return ((GradientDrawable) dots.getChildAt(index).getBackground()).getColor().getDefaultColor();
    }
}
