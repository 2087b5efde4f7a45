/*
 * Checks the app's small helpers under Robolectric: request signing in SignUtils, money and
 * relative-time text in MoneyUtils, on-demand directories in StorageUtils, and link routing in
 * JumpUtils.openUrl. Each test builds its own input and needs no server. The jump test goes
 * through the private jump helper, which fires a link, takes the next started Intent from the
 * matching shadow and checks which screen it targets. Each getNextStartedActivity call consumes
 * one intent, so jumps must be checked in the order they are fired.
 */
package com.alnolin.hqts.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.ui.goodsDetail.GoodsDetailActivity;
import com.alnolin.hqts.ui.limitShopping.LimitSHoppingActivity;
import com.alnolin.hqts.ui.localwebView.LocalWebViewActivity;
import com.alnolin.hqts.ui.search.SearchActivity;
import com.alnolin.hqts.ui.setting.SettingActivity;
import com.alnolin.hqts.ui.vipUpdate.VipUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void signIgnoresOrderNullsAndOldSign() {
        // The keys are inserted out of order and b is null, so sign must sort the keys and treat a
        // null value like an empty one.
        Map<String, String> first = new LinkedHashMap<>();
        first.put("c", "3");
        first.put("a", "1");
        first.put("b", null);
        // This map differs from the first only in its order, an empty b and an extra "sign" entry.
        // Equal signatures below show that none of these three changes the result.
        Map<String, String> second = new TreeMap<>();
        second.put("a", "1");
        second.put("b", "");
        second.put("c", "3");
        second.put("sign", "stale");
        // MD5 of "a=1&b=&c=3"
        assertEquals("4082b65e08d7eff4df7439c8e9cbafb7", SignUtils.sign(first));
        assertEquals(SignUtils.sign(first), SignUtils.sign(second));
        // Changing a real value must change the signature, which shows the equality above does not
        // come from ignoring values.
        second.put("c", "4");
        assertFalse(SignUtils.sign(first).equals(SignUtils.sign(second)));
    }

    @Test
    public void moneyFormatting() {
        // Trailing zeros are dropped: 12.0 gives "12" and 3.50 gives "3.5". The 0.005 case shows
        // two-decimal rounding that carries this input up to "0.01".
        assertEquals("12", MoneyUtils.format(12.0));
        assertEquals("3.5", MoneyUtils.format(3.50));
        assertEquals("0.01", MoneyUtils.format(0.005));
        assertEquals("0", MoneyUtils.format(0));
        assertEquals("880", MoneyUtils.format(880));
        assertEquals("2.5", MoneyUtils.calculateEarnings(10, 0.2, 0.05));
        // A fixed "now" is passed in, so the labels never depend on the system clock. The offsets
        // of 30 s, 5 min, 3 h and 2 days each fall in a different band.
        long now = 1_000_000_000L;
        assertEquals("刚刚", MoneyUtils.formatTime(now - 30_000, now));
        assertEquals("5分钟前", MoneyUtils.formatTime(now - 5 * 60_000, now));
        assertEquals("3小时前", MoneyUtils.formatTime(now - 3 * 3_600_000, now));
        assertEquals("2天前", MoneyUtils.formatTime(now - 2 * 86_400_000L, now));
    }

    @Test
    public void storageDirsCreatedOnDemand() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The poster directory is keyed by the id and returned with a trailing separator.
        // isDirectory shows that the getter itself created it.
        String poster = StorageUtils.getPosterDir(app, "10001");
        assertTrue(poster.endsWith(File.separator + "10001" + File.separator));
        assertTrue(new File(poster).isDirectory());
        String web = StorageUtils.getImageCacheDir(app);
        // Unlike the poster and video paths, the image cache path has no trailing separator, so
        // callers must add one before a file name.
        assertFalse(web.endsWith(File.separator));
        assertTrue(new File(web).isDirectory());
        String video = StorageUtils.getVideoDir(app);
        assertTrue(video.endsWith(File.separator) && new File(video).isDirectory());
        assertTrue(new File(StorageUtils.getPictureDirectory(app)).isDirectory());

        // The target lies two levels below the cache dir and is checked absent first, so saveFile
        // has to create the missing parents.
        File dir = new File(StorageUtils.getCacheDir(app), "new" + File.separator + "dir");
        assertFalse(dir.exists());
        byte[] bytes = {1, 2, 3};
        assertTrue(StorageUtils.saveFile(new ByteArrayInputStream(bytes), "a.mp4", dir.getPath()));
        assertArrayEquals(bytes, Files.readAllBytes(new File(dir, "a.mp4").toPath()));
    }

    @Test
    public void jumpOpensTheScreenOfEachLinkKind() {
        // A real activity is the starting context, so the screens it starts are recorded on its
        // shadow.
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // Links to an http(s) URL open LocalWebViewActivity with the URL as its "url" extra.
        Intent web = jump(activity, "https://example.com/a", LocalWebViewActivity.class);
        assertEquals("https://example.com/a", web.getStringExtra("url"));
        assertEquals(1, jump(activity, "limit", LimitSHoppingActivity.class).getIntExtra("pageType", 0));
        // "activity:<id>" gives pageType 2 plus the id as a string, while plain "limit" gave
        // pageType 1.
        Intent act = jump(activity, "activity:1", LimitSHoppingActivity.class);
        assertEquals(2, act.getIntExtra("pageType", 0));
        assertEquals("1", act.getStringExtra("activityId"));
        assertEquals(2, jump(activity, "search:2", SearchActivity.class).getIntExtra("searchType", 0));
        // "goods:<id>:<platform>:<merchants>" splits into three extras. Here 600001, 1 and 0
        // become goods_id "600001", platform 1 and ismerchants 0.
        Intent goods = jump(activity, "goods:600001:1:0", GoodsDetailActivity.class);
        assertEquals("600001", goods.getStringExtra("goods_id"));
        assertEquals(1, goods.getIntExtra("goods_platform", 0));
        // The default of -1 makes the 0 proof that the extra was actually set.
        assertEquals(0, goods.getIntExtra("goods_ismerchants", -1));
        jump(activity, "vip", VipUpdateActivity.class);
        // A bare page name such as weal_1 is resolved against EricApp.getWebBaseUrl().
        assertEquals(EricApp.getWebBaseUrl() + "weal_1",
                jump(activity, "weal_1", LocalWebViewActivity.class).getStringExtra("url"));

        // From a non-activity context the screen opens in a new task.
        Intent fromApp = jump(RuntimeEnvironment.getApplication(), "vip", VipUpdateActivity.class);
        // The application is not an activity, so openUrl must add FLAG_ACTIVITY_NEW_TASK.
        assertTrue((fromApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Malformed links throw unchecked, which the callers turn into "参数错误，无法跳转".
        for (String bad : new String[]{"", "goods:600001", "activity:"}) {
            try {
                JumpUtils.openUrl(activity, bad);
                // fail throws AssertionError, which is not a RuntimeException, so it escapes the
                // catch below and names the link that did not throw.
                fail(bad);
            } catch (RuntimeException expected) {
                // ok
            }
        }
    }

    private static Intent jump(android.content.Context context, String link, Class<?> screen) {
        JumpUtils.openUrl(context, link);
        // Activity contexts record started intents on their own shadow, and anything else records
        // them on the application's shadow.
        Intent intent = context instanceof Activity
                ? Shadows.shadowOf((Activity) context).getNextStartedActivity()
                : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The link is the failure message, so a wrong target names the link that caused it.
        assertEquals(link, screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
