/*
 * Login screen with two modes that one link toggles: username and password, or phone number and
 * SMS code. The submit button checks the visible mode's inputs, shows a blocking progress dialog
 * and posts a form through OkHttp. A successful reply is decrypted, copied into the user object
 * held by the Application, and its tokens are written to SharedPreferences; then the activity
 * finishes with result 265. Asking for an SMS code starts a one-second Timer whose ticks reach the
 * main thread through a Handler, which counts down and re-enables the button at zero. Network
 * callbacks report through tishi, which shows Toasts on the UI thread.
 */
package com.weltavel.tuwzhkkiiiiiiippp.guanyuyonghu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.weltavel.tuwzhkkiiiiiiippp.Quanjubianli;
import com.weltavel.tuwzhkkiiiiiiippp.R;
import com.weltavel.tuwzhkkiiiiiiippp.utils.Jiajiemi;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Dluyesss extends AppCompatActivity {

    private Context activityContext = this;    //用户登陆上下文
    /**
     * Decides which layout is visible and which branch submit takes; only the switch link in
     * setkongjian flips it.
     */
    private boolean isUsernameMode = true;//true为用户名及密码登陆
    private ProgressDialog dialog; //加载圈圈
    private TextView switchModeText;  //转换登陆方式
    private EditText yonghu;  //用户名
    private EditText mima;  //用户密码
    private EditText phoneInput; //手机号
    private EditText duanxinma;  //验证码
    private LinearLayout usernameLayout;  //用户名和密码布局
    private LinearLayout smsLayout;   //通过短信验证登陆
    private  TextView codeButton;  //短信验证码时间

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Shared by the click handler and timerHandler. The first tick comes at once and shows 59, and
     * the 60th reaches 0 and resets to 60, so the button stays disabled about 59 seconds.
     */
    private int secondsLeft=60;  //短信验证码间隔

    private Jiajiemi cryptoUtil = new Jiajiemi();//初始化加解密工具
    /**
     * The same key is used to decrypt the fanhuixinxi field in both login paths.
     */
    private String secretKey=  "YOUR_SECRET_KEY";  //用来加解密的密钥

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.ucrop_color_toolbar));
        setContentView(R.layout.dengluye_denglu);
        setupAppBar(); //代码实现自定义菜单栏
        // Must come after setContentView because it looks up views in the inflated layout.
        setkongjian();
        Button dengl=findViewById(R.id.dengluan);
        dengl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                //两个方式点击登陆之后都使用同一个处理方法
                submit();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no items; only the
        // navigation icon reaches onOptionsItemSelected.
        return true;
    }

    //处理菜单栏的点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id sent when the toolbar's navigation icon (the cross set in
        // setupAppBar) is tapped, so the tap acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //设置标题旁边的返回按钮
    private void setupAppBar() {
        Toolbar toolbar = findViewById(R.id.toolbaraa);
        TextView title = toolbar.findViewById(R.id.toolbar_titleaa);
        title.setText("用户登陆");
        toolbar.setNavigationIcon(R.drawable.ucrop_ic_cross);
        // setSupportActionBar has to run before getSupportActionBar, or the bar returned would not
        // wrap this toolbar.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title is shown by the custom TextView set above, so the default title is hidden
            // and only one appears.
            actionBar.setDisplayShowTitleEnabled(false); // 隐藏默认标题
        }
    }

    //主界面组件的初始化
    public void setkongjian(){
        yonghu=findViewById(R.id.yonghudd);
        mima=findViewById(R.id.mimaddf);
        phoneInput=findViewById(R.id.shoujihao);
        duanxinma=findViewById(R.id.yanzhengma);

        usernameLayout=findViewById(R.id.yonghumima);  //用户名和密码布局
        smsLayout=findViewById(R.id.shouduan);  //用短信验证码登录布局

        switchModeText=findViewById(R.id.denglufangshi);   //切换登陆方式
        switchModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //实现切换登陆方式
                if(isUsernameMode) {
                    // Only one input group is shown at a time; the link text names the mode the
                    // next tap switches to.
                    usernameLayout.setVisibility( View.GONE);
                    smsLayout.setVisibility(View.VISIBLE);
                    ((TextView) v).setText( "用户名密码登陆");
                    isUsernameMode = false;
                } else {
                    // 切换到用户名登录模式
                    usernameLayout.setVisibility( View.VISIBLE);
                    smsLayout.setVisibility(View.GONE);
                    ((TextView) v).setText("手机短信登陆");
                    isUsernameMode = true;
                }
            }
        });

        //获取验证码的点击事件
        codeButton=findViewById(R.id.yanzhenghuoqu);
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //使用前处理校验获取验证码手机号是否符合符合规则，点击去请求读秒等代码
                String phone = phoneInput.getText().toString().trim();
                //校验手机号是否合法
                if (!checkPhone(phone)) {
                    // checkPhone has already shown its Toast, so a bad number sends nothing and
                    // leaves the button enabled.
                    return;
                }
                //手机号输入合法，去发送验证码
                sendSmsCode(phone);
                //点击获取验证码之后立即禁用按钮，并改变按钮背景色
                codeButton.setEnabled(false);
                codeButton.setBackgroundColor(getResources().getColor(R.color.bbbddee));
                //定义倒计时定时器，一点击就开始60秒的倒计时
                if (timer != null) {
                    timer.cancel();//如果已经在读秒过程中，就重新设置倒计时
                } else {
                    timer = new Timer();
                }
                // Runs on the Timer's own thread, so it only posts message 1 to timerHandler and
                // touches no views.
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        timerHandler.sendMessage(message);
                    }
                };
                //开始定时器
                timer.schedule(timerTask, 0, 1000);
            }
        });
    }

    //秒表设置
    private Handler timerHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the activity,
        // which is the main thread, so updating codeButton here runs on the UI thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                secondsLeft--;
                codeButton.setText(secondsLeft + "秒后可重发");
                // At zero the task and Timer are cancelled and timer set to null, so the next
                // click creates a fresh Timer; the counter is reset for the next cycle.
                if (secondsLeft== 0) {
                    timerTask.cancel();
                    timer.cancel();
                    timer = null;
                    codeButton.setBackgroundColor(getResources().getColor(R.color.iiujd));
                    codeButton.setText("点击获取验证码");
                    secondsLeft= 60;
                    codeButton.setEnabled(true);//恢复按钮点击功能
                }
            }
        }
    };

    //在用短信验证登录时候点击验证码就去发起请求发送短信
    public void sendSmsCode(String phone) {
        OkHttpClient okHttpClient = new OkHttpClient();
        // The phone number and a fixed second parameter go in the query string; the reply body is
        // a bare integer code.
        Request request = new Request.Builder().get().url(Quanjubianli.getFuwuqi()+"/fasonshojym?shojht="+phone+"&cccvb=dengl").build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                tishi("网络存在问题");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On 200 the body is read as an integer: 3, 18 and 21 each show a message and any
                // other number shows nothing. Other statuses close the response and report
                // failure.
                if(response.code()==200) {
                    //处理各种返回码
                    // 使用 switch 语句处理返回码
                    switch( Integer.valueOf(response.body().string())) {
                        case 3:
                            tishi("一天之内已超过3次");
                            break;
                        case 18:
                            tishi("请查收短信验证码");
                            break;
                        case 21:
                            tishi("手机号未注册");
                            break;
                    }
                }
                else{
                    response.close();
                    tishi("未能发送");
                }
            }
        });
    }

    //网络回调的线程没有消息循环：提示交给主线程显示，回调线程直接返回
    private void tishi(final String text) {
        // OkHttp calls back on a worker thread, so the Toast is built and shown inside
        // runOnUiThread; tishi itself returns at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activityContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //点击登陆按钮的处理方法
    public  void  submit(){
        // Each branch checks its fields in order and stops at the first failure with one Toast;
        // only when every check passes are the dialog shown and the request started.
        if(isUsernameMode==true){
            String username=yonghu.getText().toString().trim();
            String password=mima.getText().toString().trim();
            //校验输入用户名和密码是否合法
            if(username.equals("")){
                Toast.makeText(activityContext,"没有输入用户名", Toast.LENGTH_SHORT).show();
                return;
            }
            if(password.equals("")){
                Toast.makeText(activityContext,"没有输入密码", Toast.LENGTH_SHORT).show();
                return;
            }
            //校验用户名是否由4到12位字母或数字组成
            if (!username.matches("[0-9a-zA-Z]{4,12}")) {
                Toast.makeText(activityContext,"输入的用户名只能由大小写字母，数字和下划线组成", Toast.LENGTH_SHORT).show();
                return;
            }
            // Indeterminate and not cancelable (last argument false), so the user cannot close it;
            // both callbacks of loginWithPassword dismiss it.
            dialog= ProgressDialog.show(this,null,"正在加载中",true,false);
            loginWithPassword(username,password);
        }else{
            //短信验证者登录方式
            String phone=phoneInput.getText().toString().trim();
            String code=duanxinma.getText().toString().trim();
            if(phone.equals("")){
                Toast.makeText(activityContext,"手机号输入为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if(code.equals("")){
                Toast.makeText(activityContext,"没有输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the length is tested, the same 11-character rule checkPhone applies before a
            // code is requested.
            if(phone.length()!=11){
                Toast.makeText(activityContext,"请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            dialog= ProgressDialog.show(this,null,"正在加载中",true,false);
            //请求后台接口，返回用户数据并存入本地
            loginWithSms(phone, code);
        }
    }

    //用户名登陆请求
    public void loginWithPassword(String username, String password){
        OkHttpClient okHttpClient = new OkHttpClient();
        // Fields follow the OAuth2 password grant: user credentials plus client id and secret,
        // posted to /oauth/token.
        RequestBody requestBody = new FormBody.Builder()
                .add("username",username)
                .add("password",password)
                .add("client_id","YOUR_CLIENT_ID")
                .add("client_secret","YOUR_CLIENT_SECRET")
                .add("grant_type","password").
                build();
        Request request=new Request.Builder().url(Quanjubianli.getFuwuqi()+"/oauth/token").post(requestBody).build();
        Call call=okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dialog.dismiss();
                tishi("网络存在问题");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 401 and 400 map to the two credential messages, 200 reads the tokens, and any
                // other status gets a generic message.
                int statusCode=response.code();
                dialog.dismiss();
                // The body is read for every status, which also closes the response, but it is
                // only parsed on 200.
                String responseData = response.body().string( );
                try {
                    if (statusCode == 401) {
                        tishi("用户名尚未注册");
                    } else if(statusCode==400) {
                        tishi("密码错误");
                    }else if(statusCode==200){
                        // getString throws JSONException if any of the three keys is missing,
                        // which skips saving and lands in the catch below.
                        JSONObject  json=new JSONObject(responseData);
                        String token =json.getString("access_token");
                        String refresh_token =json.getString("refresh_token");
                        String userInfo = json.getString("fanhuixinxi");  //用户加密值
                        // The user record arrives encrypted; the decrypted text is the JSON that
                        // saveUserInfo parses with Gson.
                        String userInfoJson = cryptoUtil.decrypt(userInfo, secretKey);

                        // The Application's user object is updated and the tokens are saved on the
                        // callback thread; only after that is the UI thread asked to finish.
                        saveUserInfo(token, userInfoJson);
                        saveTokens(token, refresh_token);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run( ) {
                                dialog.dismiss();
                                //返回上一个页面代码
                                setResult(265, new Intent());
                                finish();
                            }
                        });
                    }else {
                        tishi("存在其它异常");
                    }
                }catch (JSONException e) {
                    tishi("读取错误");
                }
            }
        });
    }

    //短信登陆请求
    public void loginWithSms(String phone, String code) {
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("shoujih", phone)
                .add("yanzhengma", code)
                .add("client_id","YOUR_CLIENT_ID")
                .add("client_secret","YOUR_CLIENT_SECRET")
                .add("grant_type","password").build();
        // Same form as the password grant, but the phone and code replace username and password,
        // and the post goes to /mobile/token.
        Request request = new Request.Builder().url(Quanjubianli.getFuwuqi()+"/mobile/token").post(requestBody).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dialog.dismiss();
                tishi("网络存在问题");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int statusCode = response.code();
                dialog.dismiss();
                // Only 200 is parsed; any other status closes the response and shows a generic
                // message.
                if(statusCode == 200){
                    String responseData = response.body().string( );
                    try {
                        JSONObject json = new JSONObject(responseData);
                        String scope = json.getString("scope");
                        // A 200 can still be a refusal. When scope ends with this suffix, data
                        // holds a short code: two values map to the wrong-code and
                        // unregistered-phone messages, and any other value shows nothing.
                        // Otherwise the body carries the same token fields as the password login.
                        if(scope.endsWith("dxmacw")){
                            String data = json.getString("data");
                            if(data.equals("yazmsb")){
                                tishi("短信码不正确");
                            }else if(data.equals("sjhbcz")){
                                tishi("手机号没有注册");
                            }
                        }else{
                            // 直接登录：保存令牌和信息
                            String token = json.getString("access_token");
                            String refreshToken = json.getString("refresh_token");
                            String userInfo = json.getString("fanhuixinxi");
                            //解密用户信息
                            String userInfoJson = cryptoUtil.decrypt(userInfo, secretKey);
                            saveUserInfo(token, userInfoJson);
                            saveTokens(token, refreshToken);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    //返回上一个页面代码
                                    setResult(265, new Intent());
                                    finish();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        tishi("解读数据出错");
                    }
                }
                else {
                    response.close();
                    tishi("出现未知错误");
                }
            }
        });
    }

    //手机号合法校验
    public boolean checkPhone(String phone) {
        // Length is the only test here, so any 11 characters pass; on failure the Toast is shown
        // and the caller just returns.
        if(phone.length()!=11){
            Toast.makeText(activityContext, "手机号输入不等于11位数", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    //两个token存到手机本地存储器
    public void saveTokens( String accessToken,String refreshToken) {
        // A private preferences file read by name; it holds the access token, refresh token and
        // save time. commit writes synchronously, but it runs on the OkHttp callback thread, not
        // the UI thread.
        SharedPreferences sharedPreferences = getSharedPreferences("pandunsf", MODE_PRIVATE);
        //实例化SharedPreferences . Editor对象
        SharedPreferences.Editor editor = sharedPreferences.edit();
        //用putString的方法保存数据
        editor.putString("yaoshid", accessToken);
        editor.putString("shuaxint", refreshToken);
        // Saves the time of writing in milliseconds since the epoch next to the two tokens.
        editor.putLong("cunrushijian",  System.currentTimeMillis());
        editor.commit();
    }

    //用户信息的储存
    public void saveUserInfo(String token, String userInfoJson) {
        // 解析解密后的用户JSON
        Gson gson = new Gson();
        //使用新建的用户组件类接收用户json
        Yonghuxinxil userInfo = gson.fromJson(userInfoJson, Yonghuxinxil.class);

        //组装用户信息
        Yonghuxinxil clientInfo =((Quanjubianli)getApplication()).getUserInfo();

        // 基础字段
        clientInfo.setYonghum(userInfo.getYonghum());
        // Values are copied field by field into the user object already held by the Application,
        // not swapped in, so any code holding that reference sees the new values.
        clientInfo.setShoujihao(userInfo.getShoujihao());
        clientInfo.setChengshi(userInfo.getChengshi());
        clientInfo.setKeyongcishu(userInfo.getKeyongcishu());
        clientInfo.setDaoqishijian(userInfo.getDaoqishijian());

        // Token和预留
        clientInfo.setShiytoken(token);
        // Besides the access token set just above, the numbered slots are copied from the decoded
        // record, except slot 3, which gets a fixed value.
        clientInfo.setWeizhishiyong1(userInfo.getWeizhishiyong1());
        clientInfo.setWeizhishiyong2(userInfo.getWeizhishiyong2());
        clientInfo.setWeizhishiyong3("ppp");
        clientInfo.setWeizhishiyong4(userInfo.getWeizhishiyong4());
        clientInfo.setWeizhishiyong5(userInfo.getWeizhishiyong5());
        clientInfo.setWeizhishiyong6(userInfo.getWeizhishiyong6());
        clientInfo.setWeizhishiyong7(userInfo.getWeizhishiyong7());
    }


}
