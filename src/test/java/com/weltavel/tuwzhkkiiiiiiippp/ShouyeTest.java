/*
 * Checks the launcher screen and the application's toast helper under Robolectric, using the base
 * class helpers to start the launcher and follow the activities it opens. The first test inserts a
 * row into the records content provider before the launcher starts, so the list reads a row that
 * already exists when it loads.
 */
package com.weltavel.tuwzhkkiiiiiiippp;

import android.content.ContentValues;
import android.widget.ListView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.weltavel.tuwzhkkiiiiiiippp.jilu.JluProvider;
import com.weltavel.tuwzhkkiiiiiiippp.shibiene.Shibihou;
import com.weltavel.tuwzhkkiiiiiiippp.yonghu.Gerenqk;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class ShouyeTest extends FuwuqiCeshi {

    @Test
    public void launcherListsASavedRowOpensItAndOpensMyPage() {
        ContentValues row = new ContentValues();
        row.put("id", "2026-12-01-08-00-00");
        row.put("idd", "2026-12-01 08:00:00");
        row.put("pathd", "/nichts/a.jpg");
        // The wenzi column holds the page texts joined by the /,/,/,/,/ separator, so this one row
        // carries two pages; that is why the editor opened from it counts 2 pages in its pager.
        row.put("wenzi", "第一段/,/,/,/,/第二段");
        RuntimeEnvironment.getApplication().getContentResolver().insert(JluProvider.CONTENT_URI, row);

        Shouye shouye = qidong();
        assertNotNull(((Quanjubianli) shouye.getApplication()).getUserInfo());
        ListView list = shouye.findViewById(R.id.jilulb);
        assertEquals(1, list.getCount());
        // Tapping the only item opens the editor with the row's id column in the iddd extra, not
        // the display time stored in idd.
        shadowOf(list).performItemClick(0);
        Shibihou shibihou = dakai(shouye, Shibihou.class);
        assertEquals("2026-12-01-08-00-00", shibihou.getIntent().getStringExtra("iddd"));
        assertEquals(2, ((ViewPager) shibihou.findViewById(R.id.eeeddc)).getAdapter().getCount());

        shouye.findViewById(R.id.wode).performClick();
        dakai(shouye, Gerenqk.class);
    }

    @Test
    public void showToastTakesATextOrAStringId() {
        Quanjubianli app = (Quanjubianli) RuntimeEnvironment.getApplication();
        app.showToast("已保存", Toast.LENGTH_SHORT);
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // The int overload resolves a string resource, so the toast shows the app_name text and
        // keeps the LONG duration passed in.
        app.showToast(R.string.app_name, Toast.LENGTH_LONG);
        assertEquals("图文转换", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
