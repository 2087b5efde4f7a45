/*
 * Launches MainActivity twice under Robolectric against the test server to check the first-showing
 * sequence on the home tab. The first launch has an installed version code below the server's, so
 * it should show the update offer, the new-user tip and the protocol dialog, and accepting the
 * update should open the download dialog. One helper finds the protocol dialog among the attached
 * fragments. The other rewrites the package manager's version code so the second launch sees the
 * server's version. SPUtils' default preferences carry the flags from the first launch into the
 * second.
 */
package com.alnolin.hqts.home;

import static com.alnolin.hqts.TestSupport.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.TestSupport;
import com.alnolin.hqts.ui.main.MainActivity;
import com.alnolin.hqts.ui.widget.dialog.AppDownloadDialog;
import com.alnolin.hqts.ui.widget.dialog.NewManTipDialog;
import com.alnolin.hqts.ui.widget.dialog.ProtocolDialog;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The home tab, as MainActivity shows it, checks for updates and shows its first-use dialogs. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    /**
     * Searches by type rather than by tag and returns null when no ProtocolDialog is attached; the
     * second launch's last assertion depends on that null.
     */
    private static ProtocolDialog protocol(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof ProtocolDialog) return (ProtocolDialog) f;
        }
        return null;
    }

    private static void installedVersion(int code) {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's stored PackageInfo is changed in place, so the next activity built reads
        // the new version code.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
    }

    @Test
    public void updateOfferTipAndAgreementOnFirstShowingOnly() {
        TestSupport.server();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing the preferences makes this a first run: open_first, user_protocol_agree and
        // app_update_info all start unset.
        SPUtils.getInstance().clear();

        // The manifest's version code 1 is below the server's 2.
        FragmentManager fm = Robolectric.buildActivity(MainActivity.class).setup().get().getSupportFragmentManager();
        // The update check answers asynchronously, so the test polls until the dialog is attached
        // before reading the stored update info.
        await(() -> fm.findFragmentByTag("UpdataAppDialog") != null);
        assertTrue(SPUtils.getInstance().getString("app_update_info").contains("1.0.1"));
        assertTrue(fm.findFragmentByTag("NewManTipDialog") instanceof NewManTipDialog);
        assertTrue(SPUtils.getInstance().getBoolean("open_first"));

        // Agreement is recorded only through this button, and the next assertion reads the flag
        // back.
        protocol(fm).getView().findViewById(R.id.tv_protocol_agree).performClick();
        assertTrue(SPUtils.getInstance().getBoolean("user_protocol_agree"));
        fm.findFragmentByTag("UpdataAppDialog").getView().findViewById(R.id.tv_update_confirm).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AppDownloadDialog);
        // The server's file is downloaded in full.
        TextView progress = ShadowDialog.getLatestDialog().findViewById(R.id.tv_download_progress);
        await(() -> "100%".equals(progress.getText().toString()));

        // Shown again with the server's version installed: no offer, and the tip and agreement are done.
        installedVersion(2);
        // With the stored info removed, the next await turns true only after the second launch's
        // check has finished, so the null assertions below aren't read too early.
        SPUtils.getInstance().remove("app_update_info");
        FragmentManager again = Robolectric.buildActivity(MainActivity.class).setup().get().getSupportFragmentManager();
        await(() -> !SPUtils.getInstance().getString("app_update_info").isEmpty());
        assertNull(again.findFragmentByTag("UpdataAppDialog"));
        assertNull(again.findFragmentByTag("NewManTipDialog"));
        assertFalse(protocol(again) != null);
    }
}
