/*
 * Exercises the editor that shows recognition results: paging through the texts with the dot
 * indicator, the photo toggle, saving to and reopening from the records provider, deleting the
 * images on back, and exporting to .txt and .docx. Each test builds the editor through shibie,
 * which writes two small image files into a temporary folder, registers them as the application's
 * cache files and passes a JSON extra holding two texts under ssedc. Saved rows are read back
 * through hang, which collects the wenzi column of every row in the provider, so a second save
 * that updated rather than inserted still shows one row.
 */
package com.weltavel.tuwzhkkiiiiiiippp.shibiene;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.weltavel.tuwzhkkiiiiiiippp.FuwuqiCeshi;
import com.weltavel.tuwzhkkiiiiiiippp.Quanjubianli;
import com.weltavel.tuwzhkkiiiiiiippp.R;
import com.weltavel.tuwzhkkiiiiiiippp.jilu.JluProvider;
import com.weltavel.tuwzhkkiiiiiiippp.shibiebianji.YemianAdapter;
import com.weltavel.tuwzhkkiiiiiiippp.wenjianxuanze.FilePickerdeActivity;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShibihouTest extends FuwuqiCeshi {
    /**
     * The current test's image files, kept so a test can check afterwards whether back deleted
     * them or a save kept them.
     */
    private List<File> tupian;

    // The editor as the recognition step opens it: two texts, two photos.
    private Shibihou shibie() throws Exception {
        qidong();
        File dir = Files.createTempDirectory("tupian").toFile();
        tupian = new ArrayList<>(Arrays.asList(new File(dir, "1.jpg"), new File(dir, "2.jpg")));
        for (File f : tupian) Files.write(f.toPath(), new byte[]{1, 2, 3});
        ((Quanjubianli) RuntimeEnvironment.getApplication()).setCacheFiles(new ArrayList<>(tupian));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Shibihou.class)
                .putExtra("kkiuu", "iijhyd").putExtra("eeeww", "{\"ssedc\":[\"第一段\",\"第二段\"]}");
        return Robolectric.buildActivity(Shibihou.class, intent).setup().get();
    }

    /**
     * Page i of the pager as a Wenziye, which tests edit directly as a user would.
     */
    private static Wenziye ye(Shibihou s, int i) {
        return (Wenziye) ((YemianAdapter) ((ViewPager) s.findViewById(R.id.eeeddc)).getAdapter()).getData().get(i);
    }

    private static List<String> hang(Shibihou s) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = s.getContentResolver().query(JluProvider.CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) rows.add(c.getString(c.getColumnIndexOrThrow("wenzi")));
        }
        return rows;
    }

    @Test
    public void pagesDotsAndImageStayInStepAndEditsAreKept() throws Exception {
        Shibihou s = shibie();
        ViewPager pager = s.findViewById(R.id.eeeddc);
        LinearLayout dots = s.findViewById(R.id.ghbhik);
        int current = ContextCompat.getColor(s, R.color.ttghhgg);
        int other = ContextCompat.getColor(s, R.color.bbbddee);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        assertEquals(current, yanse(dots.getChildAt(0)));

        // Changing the page in code must move the highlight too, not only tapping a dot.
        pager.setCurrentItem(1);
        assertEquals(other, yanse(dots.getChildAt(0)));
        assertEquals(current, yanse(dots.getChildAt(1)));
        // Taps work the other way round: dot 0 turns the pager back to page 0 and the highlight
        // follows.
        dots.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(current, yanse(dots.getChildAt(0)));

        View photo = s.findViewById(R.id.iiiudd);
        // The same control toggles the photo: the first press shows it, the second hides it.
        s.findViewById(R.id.iiiidd).performClick();
        assertEquals(View.VISIBLE, photo.getVisibility());
        s.findViewById(R.id.iiiidd).performClick();
        assertEquals(View.GONE, photo.getVisibility());

        // Only page 1 is edited, yet the saved row joins both pages with the separator, so the
        // unchanged first page is stored as well.
        ye(s, 1).setText("第二段改过");
        s.findViewById(R.id.kiikkd).performClick();
        assertEquals(Arrays.asList("第一段/,/,/,/,/第二段改过"), hang(s));
    }

    @Test
    public void firstSaveInsertsLaterSavesUpdateAndTheRowReopens() throws Exception {
        Shibihou s = shibie();
        // The first save inserts a row; the second must update it, which hang shows by still
        // finding exactly one row.
        s.findViewById(R.id.kiikkd).performClick();
        ye(s, 0).setText("改了第一段");
        s.findViewById(R.id.kiikkd).performClick();
        assertEquals(Arrays.asList("改了第一段/,/,/,/,/第二段"), hang(s));

        // Back after a save keeps the images, unlike backWithoutSavingDeletesTheImages where no
        // save happened.
        s.onBackPressed();
        assertTrue(tupian.get(0).exists());
        // Position 0 of the launcher list reopens the saved row, and the editor rebuilds both
        // pages and both dots from it.
        Shibihou again = dakai(qidong(), Shibihou.class, 0);
        assertEquals("改了第一段", ye(again, 0).getText().toString());
        assertEquals(2, ((LinearLayout) again.findViewById(R.id.ghbhik)).getChildCount());
        ye(again, 1).setText("第二段也改了");
        again.findViewById(R.id.kiikkd).performClick();
        assertEquals(Arrays.asList("改了第一段/,/,/,/,/第二段也改了"), hang(again));
    }

    @Test
    public void backWithoutSavingDeletesTheImages() throws Exception {
        Shibihou s = shibie();
        s.onBackPressed();
        assertFalse(tupian.get(0).exists());
        assertFalse(tupian.get(1).exists());
    }

    // Picks a folder and a name in the file picker the export opens, and hands its result back.
    private static String daochu(Shibihou s, int menu) {
        // The folder is created before the picker opens, and the asserted path shows that list
        // item 0 is this folder.
        File folder = new File(Environment.getExternalStorageDirectory(), "wendang");
        folder.mkdirs();
        s.findViewById(menu).performClick();
        FilePickerdeActivity picker = dakai(s, FilePickerdeActivity.class);
        shadowOf((android.widget.ListView) picker.findViewById(R.id.mulu)).performItemClick(0);
        tian(picker, R.id.mingcheng, "jieguo");
        picker.findViewById(R.id.queding).performClick();
        ShadowActivity shadow = shadowOf(picker);
        // The picker finishes with code 100 and the chosen path, without extension, in
        // result_pick; the editor adds .txt or .docx itself.
        assertEquals(100, shadow.getResultCode());
        // Robolectric does not pass one activity's result to another, so it is handed to the
        // editor here.
        shadowOf(s).receiveResult(picker.getIntent(), 100, shadow.getResultIntent());
        String path = shadow.getResultIntent().getStringExtra("result_pick");
        assertEquals(new File(folder, "jieguo").getAbsolutePath(), path);
        return path;
    }

    @Test
    public void exportsWriteTxtAndDocx() throws Exception {
        Shibihou s = shibie();
        String txt = daochu(s, R.id.kkiiii);
        // Each page is written followed by a blank line, so two pages give text, two newlines,
        // text, two newlines.
        assertEquals("第一段\n\n第二段\n\n", new String(Files.readAllBytes(new File(txt + ".txt").toPath()), "UTF-8"));
        String docx = daochu(s, R.id.oooliu);
        try (XWPFDocument doc = new XWPFDocument(new FileInputStream(docx + ".docx"))) {
            // The docx check only needs both texts somewhere in the first paragraph, not a
            // particular separator between them.
            String text = doc.getParagraphs().get(0).getText();
            assertTrue(text, text.contains("第一段") && text.contains("第二段"));
        }
    }

    @Test
    public void exportsThatCannotBeWrittenSaySo() throws Exception {
        Shibihou s = shibie();
        // The meiyou folder is not created, so writing jieguo inside it fails for both formats.
        Intent picked = new Intent().putExtra("result_pick", new File(s.getCacheDir(), "meiyou/jieguo").getPath());
        for (int menu : new int[]{R.id.kkiiii, R.id.oooliu}) {
            s.findViewById(menu).performClick();
            // The started picker intent is answered at once with the prepared path, without
            // opening the picker.
            shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), 100, picked);
            assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        }
    }
}
