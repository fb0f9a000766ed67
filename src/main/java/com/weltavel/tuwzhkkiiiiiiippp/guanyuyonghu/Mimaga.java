/*
 * Password-change screen: tijiao checks that the two new-password fields match, then posts the old
 * and new passwords with the stored token to the server's xiugaimima endpoint. The reply arrives
 * on an OkHttp background thread, so every message goes through tishi, which moves the toast onto
 * the UI thread.
 */
package com.weltavel.tuwzhkkiiiiiiippp.guanyuyonghu;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.weltavel.tuwzhkkiiiiiiippp.Biaotiye;
import com.weltavel.tuwzhkkiiiiiiippp.Quanjubianli;
import com.weltavel.tuwzhkkiiiiiiippp.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//修改密码：原密码、新密码和再次输入的新密码，带用户的token提交
public class Mimaga extends Biaotiye {
    private EditText jiumima;
    private EditText xinmima;
    private EditText chongfumima;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shezhiJiemian(R.layout.mima_ga, "修改密码");
        jiumima = findViewById(R.id.jiumima);
        xinmima = findViewById(R.id.xinmima);
        chongfumima = findViewById(R.id.chongfumima);
        findViewById(R.id.xiugai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tijiao();
            }
        });
    }

    private void tijiao() {
        String xin = xinmima.getText().toString().trim();
        // Both entries are trimmed before comparing, so "abc " and "abc" count as equal, and two
        // empty fields also pass this check.
        if (!xin.equals(chongfumima.getText().toString().trim())) {
            tishi("两次输入的新密码不相同");
            return;
        }
        // The token is read from the shared user info, so a login or registration must have set it
        // before this screen submits.
        String token = ((Quanjubianli) getApplication()).getUserInfo().getShiytoken();
        RequestBody requestBody = new FormBody.Builder()
                .add("access_token", token)
                .add("jiumima", jiumima.getText().toString().trim())
                .add("xinmima", xin)
                .build();
        Request request = new Request.Builder().url(Quanjubianli.getFuwuqi() + "/xiugaimima").post(requestBody).build();
        // A new client is built for each submission; enqueue returns at once and the callback runs
        // later off the main thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                tishi("网络存在问题");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //1：已修改，2：原密码错误，401：token已失效
                if (response.code() == 401) {
                    tishi("登录已失效，请重新登录");
                } else if ("1".equals(response.body().string())) {
                    tishi("密码修改成功");
                } else {
                    tishi("原密码错误");
                }
            }
        });
    }

    /**
     * The toast is posted through runOnUiThread because callers may be on a network thread; text
     * is final so the anonymous Runnable can capture it.
     */
    private void tishi(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Quanjubianli) getApplication()).showToast(text, Toast.LENGTH_SHORT);
            }
        });
    }
}
