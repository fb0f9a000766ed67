/*
 * Drives the registration and login activities through their views against the server set up by
 * the base class, and checks both the result code they finish with and the user state they leave
 * behind. Each login test first registers its own account through Zhuceled, so the server knows
 * the name and phone before Dluyesss is used. A successful login is judged by dengluHou: the
 * activity finishes with result 265, the pandunsf preferences hold both tokens, and the
 * application's user info matches them.
 */
package com.weltavel.tuwzhkkiiiiiiippp.guanyuyonghu;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.weltavel.tuwzhkkiiiiiiippp.FuwuqiCeshi;
import com.weltavel.tuwzhkkiiiiiiippp.Quanjubianli;
import com.weltavel.tuwzhkkiiiiiiippp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class DengluTest extends FuwuqiCeshi {

    /**
     * The user info comes from the Application, so it is the same object whichever activity is
     * passed in.
     */
    private static Yonghuxinxil yonghu(android.app.Activity a) {
        return ((Quanjubianli) a.getApplication()).getUserInfo();
    }

    private static void dengluHou(Dluyesss d, String name) throws InterruptedException {
        // The login may finish after the click returns, so the checks wait until the activity is
        // finishing before reading its result and stored tokens.
        dengdai(d::isFinishing);
        assertEquals(265, shadowOf(d).getResultCode());
        SharedPreferences prefs = d.getSharedPreferences("pandunsf", Context.MODE_PRIVATE);
        // The access token stored under yaoshid must be the one the user info now carries; the
        // refresh token under shuaxint only has to be present.
        assertEquals(prefs.getString("yaoshid", null), yonghu(d).getShiytoken());
        assertNotNull(prefs.getString("shuaxint", null));
        assertEquals(name, yonghu(d).getYonghum());
        // A logged-in user's third field reads ppp here; after logout GerenqkTest expects www
        // instead.
        assertEquals("ppp", yonghu(d).getWeizhishiyong3());
    }

    @Test
    public void registrationLogsTheNewUserIn() throws Exception {
        qidong();
        Zhuceled z = Robolectric.buildActivity(Zhuceled.class).setup().get();
        zhuce(z, "wangwu01", "13900000001", "Mima1234");
        // Registration finishes with the same 265 result code as login, and the new account starts
        // with 20 available uses, held as a string.
        assertEquals(265, shadowOf(z).getResultCode());
        assertNotNull(z.getSharedPreferences("pandunsf", Context.MODE_PRIVATE).getString("yaoshid", null));
        assertEquals("wangwu01", yonghu(z).getYonghum());
        assertEquals("13900000001", yonghu(z).getShoujihao());
        assertEquals("20", yonghu(z).getKeyongcishu());
        assertEquals("ppp", yonghu(z).getWeizhishiyong3());
    }

    @Test
    public void loginWithUserNameAndPassword() throws Exception {
        qidong();
        zhuce(Robolectric.buildActivity(Zhuceled.class).setup().get(), "zhaoliu2", "13900000002", "Mima1234");
        Dluyesss d = Robolectric.buildActivity(Dluyesss.class).setup().get();
        tian(d, R.id.yonghudd, "zhaoliu2");
        tian(d, R.id.mimaddf, "Mima1234");
        d.findViewById(R.id.dengluan).performClick();
        dengluHou(d, "zhaoliu2");
    }

    @Test
    public void loginWithSmsCode() throws Exception {
        qidong();
        zhuce(Robolectric.buildActivity(Zhuceled.class).setup().get(), "sunqi003", "13900000003", "Mima1234");
        Dluyesss d = Robolectric.buildActivity(Dluyesss.class).setup().get();
        // The mode toggle reveals the phone section shouduan; the SMS fields are only filled after
        // this click.
        d.findViewById(R.id.denglufangshi).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.shouduan).getVisibility());
        tian(d, R.id.shoujihao, "13900000003");
        d.findViewById(R.id.yanzhenghuoqu).performClick();
        toast("请查收短信验证码");
        assertEquals(false, d.findViewById(R.id.yanzhenghuoqu).isEnabled());
        // The code is read back from the server object by phone number, so the test needs no real
        // message.
        tian(d, R.id.yanzhengma, fuwuqi.getYanzhengma("13900000003"));
        d.findViewById(R.id.dengluan).performClick();
        dengluHou(d, "sunqi003");
    }

    @Test
    public void loginErrorsAreToldApart() throws Exception {
        qidong();
        zhuce(Robolectric.buildActivity(Zhuceled.class).setup().get(), "zhouba04", "13900000004", "Mima1234");
        Dluyesss d = Robolectric.buildActivity(Dluyesss.class).setup().get();
        // With both fields empty the name check fails first, and its toast is read directly, while
        // the server-backed errors below go through toast().
        d.findViewById(R.id.dengluan).performClick();
        assertEquals("没有输入用户名", ShadowToast.getTextOfLatestToast());
        tian(d, R.id.yonghudd, "zhouba04");
        tian(d, R.id.mimaddf, "Falsch999");
        d.findViewById(R.id.dengluan).performClick();
        toast("密码错误");
        // The wrong password from before is kept and only the name changes, so this error comes
        // from the unknown name.
        tian(d, R.id.yonghudd, "niemand9");
        d.findViewById(R.id.dengluan).performClick();
        toast("用户名尚未注册");

        d.findViewById(R.id.denglufangshi).performClick();
        tian(d, R.id.shoujihao, "13900000099");
        d.findViewById(R.id.yanzhenghuoqu).performClick();
        toast("手机号未注册");
        tian(d, R.id.shoujihao, "13900000004");
        // A code the server did not issue must be rejected, and after all these errors the
        // activity must still be open.
        tian(d, R.id.yanzhengma, "00000");
        d.findViewById(R.id.dengluan).performClick();
        toast("短信码不正确");
        assertEquals(false, d.isFinishing());
    }

    @Test
    public void registrationChecksEachField() throws Exception {
        qidong();
        Zhuceled z = Robolectric.buildActivity(Zhuceled.class).setup().get();
        TextView cuowu = z.findViewById(R.id.cuowushu);
        // Fields are checked as they are typed: a 2-character name gets the minimum-4 message and
        // shows its marker tuxian1 before any button is pressed.
        tian(z, R.id.userming, "ab");
        assertEquals("用户名输入字数不能少于4个", cuowu.getText().toString());
        assertEquals(View.VISIBLE, z.findViewById(R.id.tuxian1).getVisibility());
        tian(z, R.id.mimayi, "nurklein12");
        assertEquals(View.VISIBLE, z.findViewById(R.id.tuxian4).getVisibility());
        // With the name still invalid, pressing register replaces the field message with the
        // summary error.
        z.findViewById(R.id.zhuceanniu).performClick();
        assertEquals("上面输入有误", cuowu.getText().toString());
        // Correcting the name hides its marker, so each marker follows that field's latest input.
        tian(z, R.id.userming, "gutname5");
        assertEquals(View.GONE, z.findViewById(R.id.tuxian1).getVisibility());
    }
}
