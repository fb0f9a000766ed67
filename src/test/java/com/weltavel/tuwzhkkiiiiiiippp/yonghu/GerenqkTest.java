/*
 * Tests the personal page Gerenqk and the screens it opens: the guest and user panels, the update
 * check with its permission and install steps, logout, password change, customer service with
 * saving the contact image, and the settings, about and usage pages. wode reaches the page through
 * the launcher's wode button, and zhuceHou registers a new user from there so a test starts logged
 * in. Permissions are switched on the shadow application, and answers to requests are fed back
 * through onRequestPermissionsResult and receiveResult, because Robolectric delivers neither by
 * itself.
 */
package com.weltavel.tuwzhkkiiiiiiippp.yonghu;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltavel.tuwzhkkiiiiiiippp.FuwuqiCeshi;
import com.weltavel.tuwzhkkiiiiiiippp.R;
import com.weltavel.tuwzhkkiiiiiiippp.Shouye;
import com.weltavel.tuwzhkkiiiiiiippp.guanyuyonghu.Kefuyem;
import com.weltavel.tuwzhkkiiiiiiippp.guanyuyonghu.Mimaga;
import com.weltavel.tuwzhkkiiiiiiippp.guanyuyonghu.Xiaxile;
import com.weltavel.tuwzhkkiiiiiiippp.guanyuyonghu.Zhuceled;
import com.weltavel.tuwzhkkiiiiiiippp.guanyuyonghu.fwxyyszc.Shezhil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;

import fuwuqi.Tidaifuwuqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GerenqkTest extends FuwuqiCeshi {
    /**
     * The three permissions that the update check and the image save answer for, together, under
     * request code 102 below.
     */
    private static final String[] QUANXIAN = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static Gerenqk wode() {
        Shouye shouye = qidong();
        shouye.findViewById(R.id.wode).performClick();
        return dakai(shouye, Gerenqk.class);
    }

    // My page after registering there as a new user.
    private static Gerenqk zhuceHou(String name, String phone) throws InterruptedException {
        Gerenqk g = wode();
        g.findViewById(R.id.jujhhf).performClick();
        Zhuceled z = dakai(g, Zhuceled.class);
        zhuce(z, name, phone, "Mima1234");
        // The register screen's result is handed back by hand with its 265 code, after which the
        // page shows the logged-in panel.
        shadowOf(g).receiveResult(z.getIntent(), 265, new Intent());
        return g;
    }

    @Test
    public void guestPanelThenTheUserAfterRegistering() throws Exception {
        Gerenqk g = wode();
        // Before login the web view loads sokjud.html from the server address, and only the guest
        // panel ookusdd is shown.
        assertEquals(fuwuqi.getDizhi() + "/sokjud.html", shadowOf((WebView) g.findViewById(R.id.jiiee)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, g.findViewById(R.id.ookusdd).getVisibility());
        assertEquals(View.GONE, g.findViewById(R.id.diiuhs).getVisibility());
        assertEquals(View.GONE, g.findViewById(R.id.mjjds).getVisibility());

        g = zhuceHou("wode0001", "13700000001");
        assertEquals(View.GONE, g.findViewById(R.id.ookusdd).getVisibility());
        assertEquals(View.VISIBLE, g.findViewById(R.id.diokss).getVisibility());
        assertEquals("wode0001", ((TextView) g.findViewById(R.id.kkibfff)).getText().toString());
    }

    @Test
    public void updateAsksForPermissionChecksDownloadsAndInstalls() throws Exception {
        Gerenqk g = wode();
        // With all three permissions granted the update button checks at once, and the server
        // reports no newer version.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(QUANXIAN);
        g.findViewById(R.id.ldiikfd).performClick();
        toast("已是最新版本");

        // Cleared so the next step cannot pass on the earlier toast.
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(QUANXIAN);
        g.findViewById(R.id.ldiikfd).performClick();
        // With permissions denied the button requests them with code 102 instead of checking.
        assertEquals(102, shadowOf(g).getLastRequestedPermission().requestCode);
        // Camera granted, storage denied: the overlay, not the same request again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        g.onRequestPermissionsResult(102, QUANXIAN, new int[]{0, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, g.findViewById(R.id.hbgfr).getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(QUANXIAN);
        // Once all three come back granted, the pending update check runs and gives the same toast
        // as the direct click.
        g.onRequestPermissionsResult(102, QUANXIAN, new int[]{0, 0, 0});
        toast("已是最新版本");

        // The finally block puts the fuwuqi.dizhi property back to the first server's address and
        // stops the server offering 1.2, so later tests reach the original server again.
        Tidaifuwuqi newer = xinFuwuqi("1.2");
        try {
            g.findViewById(R.id.ldiikfd).performClick();
            // The download prompt juussdd only appears after the check returns, so the test waits
            // for it; lloid then starts the download.
            dengdai(() -> g.findViewById(R.id.juussdd).getVisibility() == View.VISIBLE);
            g.findViewById(R.id.lloid).performClick();
            // When the download ends the page opens a settings screen for a result, and that
            // started activity is what the wait looks for.
            dengdai(() -> shadowOf(g).peekNextStartedActivityForResult() != null);
        } finally {
            newer.stop();
            System.setProperty("fuwuqi.dizhi", fuwuqi.getDizhi());
        }
        File apk = new File(Environment.getExternalStorageDirectory(), "tuwen-1.2.apk");
        // The file is named after the offered version and must hold all 30000 bytes.
        assertEquals(30000, apk.length());
        ShadowActivity.IntentForResult settings = shadowOf(g).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals(332, settings.requestCode);

        // With installs allowed, the answer from settings under request 332 makes the page start
        // the installer with a FileProvider content URI under the external path, typed as an
        // Android package archive.
        shadowOf(g.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(g).receiveResult(settings.intent, 0, null);
        Intent install = shadowOf(g).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.weltavel.tuwzhkkiiiiiiippp.fileprovider/external/tuwen-1.2.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void logoutForgetsTheTokens() throws Exception {
        Gerenqk g = zhuceHou("wode0002", "13700000002");
        g.findViewById(R.id.diokss).performClick();
        // Logout may finish after the click returns, so the guest panel reappearing is the signal
        // to check.
        dengdai(() -> g.findViewById(R.id.ookusdd).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, g.findViewById(R.id.diiuhs).getVisibility());
        // The access token is gone and the user's third field is back to www, unlike the ppp seen
        // after login.
        assertNull(g.getSharedPreferences("pandunsf", Context.MODE_PRIVATE).getString("yaoshid", null));
        assertEquals("www", ((com.weltavel.tuwzhkkiiiiiiippp.Quanjubianli) g.getApplication()).getUserInfo().getWeizhishiyong3());
    }

    @Test
    public void passwordChangeSaysWhatTheServerAnswered() throws Exception {
        Gerenqk g = zhuceHou("wode0003", "13700000003");
        g.findViewById(R.id.mjjds).performClick();
        Mimaga m = dakai(g, Mimaga.class);
        tian(m, R.id.jiumima, "Mima1234");
        tian(m, R.id.xinmima, "Neu12345");
        // The repeat differs from the new password by one character, and this check shows its
        // toast at once.
        tian(m, R.id.chongfumima, "Neu12346");
        m.findViewById(R.id.xiugai).performClick();
        assertEquals("两次输入的新密码不相同", ShadowToast.getTextOfLatestToast());
        // New and repeat now match, so only the wrong old password is left to reject.
        tian(m, R.id.jiumima, "Falsch123");
        tian(m, R.id.chongfumima, "Neu12345");
        m.findViewById(R.id.xiugai).performClick();
        toast("原密码错误");
        // With the old password corrected all three fields are valid and the change goes through.
        tian(m, R.id.jiumima, "Mima1234");
        m.findViewById(R.id.xiugai).performClick();
        toast("密码修改成功");
    }

    @Test
    public void customerServiceOpensTheContactPageWhoseImageSaves() throws Exception {
        Gerenqk g = wode();
        g.findViewById(R.id.ddeerdcc).performClick();
        Kefuyem k = dakai(g, Kefuyem.class);
        // The first contact way in fangshi is tapped, and the contact page must show that same
        // text.
        TextView weixin = (TextView) ((LinearLayout) k.findViewById(R.id.fangshi)).getChildAt(0);
        weixin.performClick();
        Lianxifs l = dakai(k, Lianxifs.class);
        assertEquals(weixin.getText().toString(), ((TextView) l.findViewById(R.id.jjujhndd)).getText().toString());

        // A long press on the image starts the save, which first requests the permissions with
        // code 102.
        l.findViewById(R.id.imalkuuhh).performLongClick();
        assertEquals(102, shadowOf(l).getLastRequestedPermission().requestCode);
        l.onRequestPermissionsResult(102, new String[0], new int[0]);   // request interrupted
        // An interrupted request returns empty arrays and must not count as a denial, so the
        // overlay stays hidden.
        assertEquals(View.GONE, l.findViewById(R.id.hbgfr).getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        l.onRequestPermissionsResult(102, QUANXIAN, new int[]{0, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, l.findViewById(R.id.hbgfr).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(QUANXIAN);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.getParentFile().mkdirs();
        camera.createNewFile();   // a file where the folder should be: nothing can be written
        l.findViewById(R.id.imalkuuhh).performLongClick();
        // With DCIM/Camera blocked by a plain file the save fails with a toast, and nothing is
        // inserted into MediaStore.
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(l.getContentResolver()).getInsertStatements().isEmpty());
        camera.delete();
        l.findViewById(R.id.imalkuuhh).performLongClick();
        // Once the blocking file is gone the save creates Camera as a folder holding exactly one
        // non-empty .jpg.
        File[] saved = camera.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        assertFalse(saved[0].getName().contains(":"));   // shared storage takes no colons
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The saved image is also registered in the MediaStore images collection on external
        // storage.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(l.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void settingsLearnMoreAndUsageShowWhatTheyAreFor() throws Exception {
        Gerenqk g = zhuceHou("wode0004", "13700000004");
        // Settings opens Shezhil, whose two buttons switch the neirong text between the service
        // agreement and the privacy policy strings.
        g.findViewById(R.id.njhhd).performClick();
        Shezhil s = dakai(g, Shezhil.class);
        TextView neirong = s.findViewById(R.id.neirong);
        s.findViewById(R.id.fuwuxieyi).performClick();
        assertEquals(s.getString(R.string.fuwu_xieyi), neirong.getText().toString());
        s.findViewById(R.id.yinsizhengce).performClick();
        assertEquals(s.getString(R.string.yinsi_zhengce), neirong.getText().toString());

        g.findViewById(R.id.uujjd).performClick();
        // uujjd opens Xiaxile, whose banben label shows the app version after a prefix.
        assertEquals("版本：1.1", ((TextView) dakai(g, Xiaxile.class).findViewById(R.id.banben)).getText().toString());

        g.findViewById(R.id.linjuuuhd).performClick();
        Chapsyq c = dakai(g, Chapsyq.class);
        assertEquals("20", ((TextView) c.findViewById(R.id.cishu)).getText().toString());
        // A new user has 20 uses left and an expiry one year from today, written the way
        // LocalDate.toString gives it.
        assertEquals(LocalDate.now().plusYears(1).toString(), ((TextView) c.findViewById(R.id.shijian)).getText().toString());
    }
}
