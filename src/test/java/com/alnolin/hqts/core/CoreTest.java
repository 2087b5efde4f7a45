/*
 * Robolectric tests of the app's core: the application class, its API service following the
 * hqts.base.url system property, BaseModel's success and need-login flags, and BaseObserver
 * turning every failure into a NoNetworkException with a fixed message. The last test checks an
 * activity's thread-independent toast and its loading dialog. Recorder subclasses BaseObserver and
 * stores each callback in a list, so a test can count how many deliveries reached each side. A
 * test that repoints the base URL restores it in a finally block, because the property is global
 * to the JVM and later tests must reach the stub server again.
 */
package com.alnolin.hqts.core;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.TestSupport;
import com.alnolin.hqts.base.BaseModel;
import com.alnolin.hqts.base.BaseObserver;
import com.alnolin.hqts.error.NoNetworkException;
import com.alnolin.hqts.model.HomeBannerModel;
import com.alnolin.hqts.ui.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /** Collects what reaches onSuccess / onEricError. */
    private static class Recorder<T> extends BaseObserver<T> {
        /**
         * Both lists keep every delivery in arrival order, so a size of exactly 1 shows the
         * callback ran once and not, say, once per retry.
         */
        final List<Object> successes = new ArrayList<>();
        final List<Throwable> errors = new ArrayList<>();

        @Override
        protected void onSuccess(T t) {
            successes.add(t);
        }

        @Override
        protected void onEricError(Throwable e) {
            errors.add(e);
        }
    }

    @Test
    public void appStartsAndApiServiceFollowsBaseUrlSetting() {
        // The Robolectric application must be the app's own class, and its static context must
        // already be set before any test body runs.
        assertTrue(RuntimeEnvironment.getApplication() instanceof EricApp);
        assertNotNull(EricApp.getAppContext());

        // The current base URL is kept so the finally block can put it back after the property is
        // pointed elsewhere.
        String url = TestSupport.server().baseUrl();
        Recorder<BaseModel<List<HomeBannerModel>>> ok = new Recorder<>();
        // blockingSubscribe runs the whole request on the test thread, so both recorder lists are
        // final when the asserts below read them.
        EricApp.getApiService().getHomeList(new HashMap<String, String>()).blockingSubscribe(ok);
        assertEquals(1, ok.successes.size());
        assertTrue(ok.errors.isEmpty());
        // The cast is needed because the recorder stores values as Object.
        BaseModel<?> home = (BaseModel<?>) ok.successes.get(0);
        assertTrue(home.isSuccess());
        assertFalse(((List<?>) home.getData()).isEmpty());

        // Pointed at a closed port, the next call goes there and fails with the connect message.
        System.setProperty("hqts.base.url", "http://127.0.0.1:1/");
        try {
            // A fresh recorder keeps this failure apart from the successful call above.
            Recorder<BaseModel<List<HomeBannerModel>>> down = new Recorder<>();
            EricApp.getApiService().getHomeList(new HashMap<String, String>()).blockingSubscribe(down);
            assertTrue(down.successes.isEmpty());
            assertEquals(1, down.errors.size());
            // This is the same message the ConnectException row expects in
            // errorsReachOnEricErrorOnceWithTheirMessage, so the refused connection is mapped
            // through that branch.
            assertEquals("网络连接超时,请稍后再次", down.errors.get(0).getMessage());
        } finally {
            // Restoring here, even if an assert failed, keeps later tests from all failing against
            // the closed port.
            System.setProperty("hqts.base.url", url);
        }
    }

    @Test
    public void baseModelTellsSuccessNeedLoginAndOtherErrors() {
        // Called only so that the server is running; its return value is not needed.
        TestSupport.server();
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", "1");
        map.put("pageSize", "20");
        // blockingFirst returns the raw BaseModel without going through BaseObserver, so the flags
        // are read exactly as the response set them; the map carries no login data.
        BaseModel<?> noLogin = EricApp.getApiService().getCollectionList(map).blockingFirst();
        assertTrue(noLogin.isNeedLogin());
        assertFalse(noLogin.isSuccess());

        // The same map is reused, so the page parameters are still sent next to the unknown
        // activity id.
        map.put("actId", "no-such-activity");
        BaseModel<?> failed = EricApp.getApiService().getActivityGoods(map).blockingFirst();
        assertFalse(failed.isSuccess());
        assertFalse(failed.isNeedLogin());
        // A failure that is not need-login carries the server's own message in getMessage.
        assertEquals("活动不存在", failed.getMessage());
    }

    @Test
    public void errorsReachOnEricErrorOnceWithTheirMessage() {
        // causes and expected are parallel lists: index i of one pairs with index i of the other.
        // The IOException and the IllegalStateException share the last, generic message.
        List<Throwable> causes = Arrays.asList(new SocketTimeoutException(), new ConnectException(),
                new UnknownHostException(), new IOException("reset"), new IllegalStateException("bad json"));
        List<String> expected = Arrays.asList("网络连接超时,请检查网络!  连接不上外网", "网络连接超时,请稍后再次",
                "似乎断开了与互联网的连接", "网络异常，请稍后再试", "网络异常，请稍后再试");
        for (int i = 0; i < causes.size(); i++) {
            Recorder<Object> recorder = new Recorder<>();
            // Observable.error emits only onError, so nothing may reach onSuccess, and the error
            // must arrive wrapped.
            Observable.error(causes.get(i)).subscribe(recorder);
            assertTrue(recorder.successes.isEmpty());
            assertEquals(1, recorder.errors.size());
            // Even a non-network cause such as IllegalStateException comes out as
            // NoNetworkException.
            assertTrue(recorder.errors.get(0) instanceof NoNetworkException);
            assertEquals(expected.get(i), recorder.errors.get(0).getMessage());
        }

        Recorder<String> recorder = new Recorder<>();
        // The normal path must pass each value through unchanged and in order, with no error
        // recorded.
        Observable.just("a", "b").subscribe(recorder);
        assertEquals(Arrays.<Object>asList("a", "b"), recorder.successes);
        assertTrue(recorder.errors.isEmpty());
    }

    @Test
    public void showShortFromAnyThreadAndLoadingIdempotent() throws Exception {
        // setup() runs the activity through create, start and resume, so its views and window
        // exist before the toast and dialog calls.
        final SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // showShort is called from a background thread; join ensures the call has happened before
        // the wait, and await covers a toast that is posted to the main thread later.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                activity.showShort("下载完成");
            }
        });
        worker.start();
        worker.join();
        TestSupport.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());

        // Calling showLoading twice, then hideLoading twice, checks that neither call is repeated
        // in effect: getShownDialogs of size 1 proves that only one dialog was ever shown.
        activity.showLoading();
        activity.showLoading();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        activity.hideLoading();
        activity.hideLoading();
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
    }
}
