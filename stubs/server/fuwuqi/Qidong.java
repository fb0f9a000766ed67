/*
 * The host's part of starting the app here, where Robolectric stands in for a device: starts the
 * stand-in server (Tidaifuwuqi) on 127.0.0.1, points the app's server setting at it, opens the
 * launcher, prints the texts the screen shows and saves a screenshot to target/qidong.png.
 * Run with: mvn -B test -Dtest=Qidong
 */
package fuwuqi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltavel.tuwzhkkiiiiiiippp.Shouye;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Qidong {

    @Test
    public void qidong() throws Exception {
        File gengxin = new File("target/tuwen-1.1.apk");
        Files.write(gengxin.toPath(), new byte[4096]);
        Tidaifuwuqi fuwuqi = new Tidaifuwuqi(0, "1.1", gengxin);
        System.setProperty("fuwuqi.dizhi", fuwuqi.getDizhi());
        System.out.println("stand-in server: " + fuwuqi.getDizhi());

        Shouye shouye = Robolectric.buildActivity(Shouye.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = shouye.getWindow().getDecorView();
        wenzi(root);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/qidong.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/qidong.png");
        fuwuqi.stop();
    }

    private static void wenzi(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("screen: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wenzi(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
