package com.weltavel.tuwzhkkiiiiiiippp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.weltavel.tuwzhkkiiiiiiippp.guanyuyonghu.Zhuceled;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import fuwuqi.Tidaifuwuqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Tests that run the app against the stand-in server, started on a free port for each test class.
@RunWith(RobolectricTestRunner.class)
public abstract class FuwuqiCeshi {
    protected static Tidaifuwuqi fuwuqi;

    @BeforeClass
    public static void qidongFuwuqi() throws Exception {
        fuwuqi = xinFuwuqi("1.1");
    }

    @AfterClass
    public static void tingzhiFuwuqi() {
        fuwuqi.stop();
    }

    // A server whose latest version is the given one, with a 30 000-byte file for it.
    protected static Tidaifuwuqi xinFuwuqi(String banben) throws Exception {
        File wenjian = new File(Files.createTempDirectory("gengxin").toFile(), "tuwen-" + banben + ".apk");
        Files.write(wenjian.toPath(), new byte[30000]);
        Tidaifuwuqi f = new Tidaifuwuqi(0, banben, wenjian);
        System.setProperty("fuwuqi.dizhi", f.getDizhi());
        return f;
    }

    // Opens the launcher, as the app starts.
    protected static Shouye qidong() {
        return Robolectric.buildActivity(Shouye.class).setup().get();
    }

    // Starts the activity the given one opened last, checking its class.
    protected static <T extends Activity> T dakai(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void tian(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    // Registers a new user on the registration screen, with the code the server sent.
    protected static void zhuce(Zhuceled z, String name, String phone, String password) throws InterruptedException {
        tian(z, R.id.shoujihaomd, phone);
        z.findViewById(R.id.huoquyaz).performClick();
        dengdai(() -> fuwuqi.getYanzhengma(phone) != null);
        toast("请查收短信验证码");
        tian(z, R.id.userming, name);
        tian(z, R.id.yanzhmmm, fuwuqi.getYanzhengma(phone));
        tian(z, R.id.mimayi, password);
        tian(z, R.id.quemima, password);
        z.findViewById(R.id.zhuceanniu).performClick();
        dengdai(z::isFinishing);
    }

    // The colour a dot shows at its centre (needs native graphics).
    protected static int yanse(View dot) {
        Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        dot.layout(0, 0, 30, 30);
        dot.draw(new Canvas(bitmap));
        return bitmap.getPixel(15, 15);
    }

    // Opens the launcher's saved row at the given position.
    protected static <T extends Activity> T dakai(Shouye shouye, Class<T> cls, int position) {
        shadowOf((android.widget.ListView) shouye.findViewById(R.id.jilulb)).performItemClick(position);
        return dakai(shouye, cls);
    }

    // Waits until the latest toast shows the text and no network callback thread is left inside
    // Looper.loop() after showing a toast.
    protected static void toast(String text) throws InterruptedException {
        dengdai(() -> text.equals(ShadowToast.getTextOfLatestToast()) && Thread.getAllStackTraces().entrySet().stream()
                .noneMatch(t -> t.getKey().getName().startsWith("OkHttp") && Arrays.stream(t.getValue())
                        .anyMatch(f -> f.getClassName().equals("android.os.Looper") && f.getMethodName().equals("loop"))));
    }

    // Runs the main looper until the condition holds, for at most 10 s.
    protected static void dengdai(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
