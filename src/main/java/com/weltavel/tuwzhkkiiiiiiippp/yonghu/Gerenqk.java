/*
 * Drives the personal-info screen. It shows either a logged-in panel or a guest panel, based on
 * the user record held by the application object, and sends taps to other screens. A version check
 * sends the installed version name to the server; any reply that is not one of two fixed strings
 * is posted to updateHandler, which opens the update dialog. The dialog's download button streams
 * the package to external storage under a progress dialog and hands it to the system installer.
 * Camera and storage permissions are requested together under code 102, and install-permission
 * settings return under 332 so installation can resume. Logout calls the server, then clears the
 * shared user record and saved preferences and switches to the guest panel.
 */
package com.weltavel.tuwzhkkiiiiiiippp.yonghu;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.weltavel.tuwzhkkiiiiiiippp.Quanjubianli;
import com.weltavel.tuwzhkkiiiiiiippp.R;
import com.weltavel.tuwzhkkiiiiiiippp.guanyuyonghu.Dluyesss;
import com.weltavel.tuwzhkkiiiiiiippp.guanyuyonghu.Kefuyem;
import com.weltavel.tuwzhkkiiiiiiippp.guanyuyonghu.Mimaga;
import com.weltavel.tuwzhkkiiiiiiippp.guanyuyonghu.Xiaxile;
import com.weltavel.tuwzhkkiiiiiiippp.guanyuyonghu.Yonghuxinxil;
import com.weltavel.tuwzhkkiiiiiiippp.guanyuyonghu.Zhuceled;
import com.weltavel.tuwzhkkiiiiiiippp.guanyuyonghu.fwxyyszc.Shezhil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 我的页面(个人信息操作)
 */

public class Gerenqk extends AppCompatActivity {
    /**
     * Loaded in setView with a page from the server address; InAppWebViewClient keeps followed
     * links inside this view.
     */
    private  WebView webView;
    /**
     * Captured at field initialisation so anonymous listeners and network callbacks can use the
     * activity as a Context for intents, toasts, permission checks and FileProvider.
     */
    private Context activityContext =this;
    /**
     * Taken from the application object in onCreate and may be null, which is why some listeners
     * return early; logout re-reads it after clearing the shared record.
     */
    private Yonghuxinxil userInfo;
    /**
     * Set by the download callback before any bytes are written, so onActivityResult can still
     * install it after the user comes back from install-permission settings.
     */
    private File apkFile;
    /**
     * Made visible only when the combined permission request is denied; tapping it hides it again
     * together with permissionText.
     */
    private  FrameLayout permissionOverlay;  //存储权限--遮罩层

    //版本更新
    private LinearLayout updateOverlay;      //更新的遮罩层
    /**
     * Filled from the first comma-separated field of an update reply; download progress uses the
     * Wenjdaxiao response header instead.
     */
    private String fileSize;                //文件大小
    /**
     * Written by the dialog's stop button on the UI thread and polled by the download loop on
     * OkHttp's callback thread; xiazaigengx resets it to false at the start of each download.
     */
    private  boolean downloadStopped=false;          //是否终止下载
    /**
     * Holds the update dialog content; it is always shown and hidden together with updateOverlay.
     */
    private LinearLayout wrapper;            //包裹显示布局
    private  TextView permissionText;                //提示打开存储布局
    //已登录
    private LinearLayout userPanel;          //登录成功--用户信息
    private  LinearLayout changePasswordItem;//修改密码
    private  LinearLayout logoutItem;              //退出登录
    private  TextView usernameText;               //用户名称

    //未登录
    private LinearLayout guestPanel;        //未登录--导航布局
    private  LinearLayout zhxd;
    /**
     * Shown and hidden together with changePasswordItem and logoutItem, so all three always switch
     * as a group.
     */
    private  View loggedInDivider;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全面屏
        Window window = getWindow();
        // Clearing translucent status and requesting layout-fullscreen plus stable lets the
        // content draw under the status bar. The system-bar-backgrounds flag is required for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(        // 内容延伸到状态栏下方
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT); // 设置状态栏为透明
        setContentView(R.layout.gere_sz);
        // Read before setView, because setView decides which panel to show from this record.
        userInfo=((Quanjubianli)getApplication()).getUserInfo();
        setView();
    }
    /**
     * Binds all views, picks the logged-in or guest panel, attaches every click listener and loads
     * the menu web page; onCreate calls it once.
     */
    public void setView(){
        LinearLayout usageItem=findViewById(R.id.linjuuuhd);
        LinearLayout updateItem=findViewById(R.id.ldiikfd);
        LinearLayout serviceItem=findViewById(R.id.ddeerdcc);
        LinearLayout settingsItem=findViewById(R.id.njhhd);

        LinearLayout learnMoreItem=findViewById(R.id.uujjd);

        userPanel=findViewById(R.id.diiuhs);      //已登录页面
        guestPanel=findViewById(R.id.ookusdd);    //未登录页面
        changePasswordItem=findViewById(R.id.mjjds);      //修改密码布局
        logoutItem=findViewById(R.id.diokss);

        usernameText = findViewById(R.id.kkibfff);     //用户名

        Button loginButton=findViewById(R.id.mjhd);
        Button  registerButton=findViewById(R.id.jujhhf);

        ImageButton backButton =findViewById(R.id.jiiud);
        loggedInDivider =findViewById(R.id.mjjhbs);   //已登录的分隔线
        wrapper = findViewById(R.id.juussdd);          //包裹显示
        updateOverlay = findViewById(R.id.jujje);      //更新界面的遮罩层
        //更新版本=====
        Button downloadButton=findViewById(R.id.lloid);     //下载资料
        Button cancelButton=findViewById(R.id.juuua);    //取消事件
        webView=findViewById(R.id.jiiee);
        permissionOverlay = findViewById(R.id.hbgfr);  //遮罩界面
        permissionText=findViewById(R.id.jjjjhgf);             //跳转设置

        //判断登录状态
        if(userInfo!=null){
            // The logged-in panel is shown only when the record exists and its state field equals
            // the literal checked below. A null record or any other value, null included, falls
            // through to the guest panel with an empty name.
            String loginState=userInfo.getWeizhishiyong3();
            if(loginState!=null&&loginState.equals("ppp")){           //已登录
                guestPanel.setVisibility(View.GONE);    //隐藏未登录导航
                userPanel.setVisibility(View.VISIBLE);  //显示导航——用户信息
                usernameText.setText(userInfo.getYonghum());
                changePasswordItem.setVisibility(View.VISIBLE);
                loggedInDivider.setVisibility(View.VISIBLE);
                logoutItem.setVisibility(View.VISIBLE);
            }else{
                userPanel.setVisibility(View.GONE);
                changePasswordItem.setVisibility(View.GONE);
                loggedInDivider.setVisibility(View.GONE);
                logoutItem.setVisibility(View.GONE);
                guestPanel.setVisibility(View.VISIBLE);
                usernameText.setText("");

            }
        }else{
            userPanel.setVisibility(View.GONE);
            changePasswordItem.setVisibility(View.GONE);
            loggedInDivider.setVisibility(View.GONE);
            logoutItem.setVisibility(View.GONE);
            guestPanel.setVisibility(View.VISIBLE);
            usernameText.setText("");
        }
        //点击事件
        usageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no user record the usage screen is simply not opened.
                if(userInfo==null)return;
                Intent intent=new Intent(activityContext,Chapsyq.class);
                startActivity(intent);
            }
        });
        updateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application-level flag remembers an earlier full grant, so later taps skip
                // the runtime permission check.
                if(((Quanjubianli)getApplication()).isPermissionsGranted()){
                    //检查版本更新
                    checkUpdate();
                }else if(quanxiansq()){
                    //已有权限就检查，没有时quanxiansq()去申请，结果回到102
                    checkUpdate();
                }
            }
        });
        serviceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent=new Intent(activityContext,Kefuyem.class);
                    startActivity(intent);
            }
        });
        settingsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent=new Intent(activityContext,Shezhil.class);
                    startActivity(intent);
            }
        });
        learnMoreItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(activityContext,Xiaxile.class);
                startActivity(intent);
            }
        });
        //修改密码
        changePasswordItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登录
                if(userInfo==null)return;
                Intent intent=new Intent(activityContext,Mimaga.class);
                // onActivityResult only reacts to result code 265 and request code 332, so coming
                // back from this screen changes the panel only if that screen returns 265.
                startActivityForResult(intent,543);
            }
        });
        //退出登录
        logoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });


        //用户登录
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 Intent intent=new Intent(activityContext,Dluyesss.class);
                 // The panel switch in onActivityResult keys on result code 265, not on this
                 // request code 990. Registration, started with 213, gets the same switch if it
                 // returns 265.
                 startActivityForResult(intent,990);
            }
        });
        //注册
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 Intent intent=new Intent(activityContext, Zhuceled.class);
                 startActivityForResult(intent,213);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });

        //点击遮罩层关闭更新界面
        updateOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the dim area behind the dialog closes the whole update UI. The cancel
                // button below does the same.
                wrapper.setVisibility(View.GONE);     //包裹显示
                updateOverlay.setVisibility(View.GONE);
            }
        });
        //禁止事件穿透
        wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wrapper.setVisibility(View.GONE);
                updateOverlay.setVisibility(View.GONE);
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // xiazaigengx hides the update dialog itself before it shows the progress dialog.
                xiazaigengx();
            }
        });
        //跳转界面
        permissionOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a denial this is the only way to dismiss the permission prompt.
                permissionOverlay.setVisibility(View.GONE);  //遮罩界面
                permissionText.setVisibility(View.GONE);
            }
        });

        //菜单设置===
        WebSettings settings=webView.getSettings();
        // JavaScript and file access are turned on before the page loads; the page address is the
        // server base plus a fixed path.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        webView.loadUrl(Quanjubianli.getFuwuqi()+"/sokjud.html");
        // Registered after loadUrl; links the user follows are then loaded by InAppWebViewClient
        // in this same view.
        webView.setWebViewClient(new InAppWebViewClient());

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从用户登录返回
        if(resultCode==265){
             // Result code 265 from any started screen, whatever the request code, switches to the
             // logged-in panel. The name comes from the userInfo field captured in onCreate, which
             // is not re-read here.
             guestPanel.setVisibility(View.GONE);           //隐藏未登录布局
             userPanel.setVisibility(View.VISIBLE);        //显示登录好的布局
             changePasswordItem.setVisibility(View.VISIBLE);
             loggedInDivider.setVisibility(View.VISIBLE);
             logoutItem.setVisibility(View.VISIBLE);
             usernameText.setText(userInfo.getYonghum());
        }
        // Request 332 is the return from install-permission settings. On O and later the file is
        // installed only if the permission is now granted, otherwise nothing happens; below O it
        // is installed straight away.
        if(requestCode==332){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (isHasInstallPermissionWithO()) {
                    installApk(apkFile);
                }
            } else {
                installApk(apkFile);
            }
        }
    }
    /**
     * Handles the combined request that quanxiansq makes under code 102 and passes every other
     * code to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 102:{
                if(grantResults.length==0)break;       //申请被打断，没有结果
                boolean quanbu=true;                   //三个权限都要给了
                // ANDs every result together. For example, results {0, 0, -1} give false, because
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1.
                for(int result:grantResults) quanbu&=result==PackageManager.PERMISSION_GRANTED;
                if(quanbu){
                    // quanxiansq returns true without asking again once all three are granted. The
                    // grant is then cached in the application before the version check runs.
                    if(quanxiansq()){
                        ((Quanjubianli)getApplication()).setPermissionsGranted(true);
                        checkUpdate();
                    }
                }else{
                    //打开权限设置界面
                    permissionOverlay.setVisibility(View.VISIBLE);
                    permissionText.setVisibility(View.VISIBLE);
                }
                break;
            }default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    //申请权限---三个权限同时申请
    public boolean quanxiansq(){
        // Returns true only when camera, read storage and write storage are all granted. Otherwise
        // it starts one request for all three and returns false, leaving the follow-up to
        // onRequestPermissionsResult under code 102.
        int cameraPermission= ActivityCompat.checkSelfPermission(activityContext,Manifest.permission.CAMERA);
        int readPermission=ActivityCompat.checkSelfPermission(activityContext,Manifest.permission.READ_EXTERNAL_STORAGE);
        int wPermission=ActivityCompat.checkSelfPermission(activityContext,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(cameraPermission==PackageManager.PERMISSION_GRANTED&&
           readPermission==PackageManager.PERMISSION_GRANTED&&
           wPermission==PackageManager.PERMISSION_GRANTED){
            return true;
        }
        String[] permissions={
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        String message="需要申请xx权限";
            requestPermission(permissions,message,102);
            return false;
    }
    /**
     * ActivityCompat shows the system dialog and reports asynchronously to
     * onRequestPermissionsResult with the given code.
     */
    protected void requestPermission(String[] permission, String message,int code){
        ActivityCompat.requestPermissions(this,permission,code);
    }

    /**
     * 判断版本更新
     */

    public void checkUpdate(){
        // A new client is built for each check. The reply is handled on OkHttp's background
        // thread, and a non-200 response is only closed, with no message shown.
        OkHttpClient client=new OkHttpClient();
        Request request=new Request.Builder()
                .get()
                .url(Quanjubianli.getFuwuqi()+"/mnhiii?banku="+getVersionName())
                .build();
        Call call=client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // tishi posts the toast to the main thread, since this callback runs on a
                // background thread.
                tishi("网络存在问题");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code=response.code();
                if(code==200){
                    // The body can be read only once, so it is read into a string here and that
                    // string is used for every comparison.
                    String reply=response.body().string();
                    Message message=updateHandler.obtainMessage();
                    // && binds tighter than ||, so the test is (non-null and first literal) or
                    // (non-null and second literal); either match counts as up to date. Any other
                    // reply is sent to updateHandler with what set to 3.
                    if(reply!=null&&reply.equals("mbudui")||reply!=null&&reply.equals("0.0,null")){
                        tishi("已是最新版本");
                    }else{
                        //异步通信
                        message.what=3;
                        message.obj=reply;
                        message.sendToTarget();
                    }
                }else{
                    response.close();
                }
            }
        });
    }
  /**
   * The no-argument Handler constructor binds to the Looper of the thread that builds it. Field
   * initialisation runs on the main thread, so handleMessage can touch views.
   */
  public Handler updateHandler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 3:
                    String str=(String)msg.obj;
                    // Only the first comma field is kept. For example, a reply "12.5,x" gives
                    // fileSize "12.5"; a reply with no comma keeps the whole string.
                    String[] arr=str.split(",");
                    fileSize=arr[0];         //文件大小
                    //显示更新布局
                    wrapper.setVisibility(View.VISIBLE);     //包裹显示
                    updateOverlay.setVisibility(View.VISIBLE);  //更新界面的遮罩层
                    break;

            }
        }
    };
    //网络回调的线程没有消息循环：提示交给主线程显示，回调线程直接返回
    private void tishi(final String text){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activityContext,text,Toast.LENGTH_SHORT).show();
            }
        });
    }
    //获取当前版本号
    public String getVersionName(){
       // Stays an empty string if the package lookup fails, in which case the version check sends
       // an empty version parameter.
       String versionName="";
        try {
             versionName=this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
              System.out.println(versionName);
        }catch (Exception e){
           e.printStackTrace();
        }
      return versionName;
    }


    /**
     * 下载更新
     */
    public void xiazaigengx(){
        // Reset here so that a stop pressed during an earlier download does not end this one at
        // its first loop check.
        downloadStopped=false;
        wrapper.setVisibility(View.GONE);         //包裹显示
        updateOverlay.setVisibility(View.GONE);      //更新界面的遮罩层
        // The max of 100 matches the whole-number percentage computed in the download loop.
        ProgressDialog progressDialog=new ProgressDialog(activityContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//进度条样式
        progressDialog.setTitle("应用下载");                 //进度条标题
        progressDialog.setMessage("正在下载~");               //进度条信息
        progressDialog.setMax(100);
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE,"停止更新",
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only sets the flag. The loop stops before its next read, the partial
                        // file stays on disk and installation is skipped.
                        downloadStopped=true;
                        dialogInterface.cancel();
                    }
                });
        progressDialog.show();
        OkHttpClient client=new OkHttpClient();
        // A fixed form field is posted. The reply carries the total size in the Wenjdaxiao header,
        // and the Content-Disposition header value is used as-is for the file name.
        RequestBody body = new FormBody.Builder()
                .add("nnjutt","eerrwww")
                .build();
        Request request=new Request.Builder()
                .url(Quanjubianli.getFuwuqi()+"/downloile")
                .post(body)
                .build();
        Call call=client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                progressDialog.cancel();
                tishi("网络存在问题");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                   try{
                       //返回文件大小
                       String maxfileSize=response.header("Wenjdaxiao");
                       String fileName=response.header("Content-Disposition");
                       InputStream is=response.body().byteStream();
                       //获取SD卡的根目录 	//包含.apk
                       File baseDir = Environment.getExternalStorageDirectory();
                       String path = baseDir.getAbsolutePath() +"/"+fileName;
                       File target = new File(path);
                       // The canonical path must lie under the storage root followed by a
                       // separator. A name such as "../x" resolves outside the root and throws
                       // IOException, which ends in the catch below with the failure toast.
                       if (!target.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                           throw new IOException("Invalid file name: " + fileName);
                       }
                       // Assigned before writing, so a later return from install-permission
                       // settings can install this same file.
                       apkFile = target;
                       BufferedInputStream bfs = new BufferedInputStream(is);
                       FileOutputStream fos = new FileOutputStream(apkFile);
                       // Reads in 10 KB chunks, and the stop flag is checked between chunks.
                       byte [] bys = new byte[1024*10];
                       int len = 0;
                       //记录已下载的文件大小
                       long downloadSize=0;
                       //是否终止
                       while(!downloadStopped){
                           len=bfs.read(bys);
                           if(len==-1)break;
                           fos.write(bys,0,len);
                           downloadSize+=len;
                           //计算已经下载的百分比
                           int percent=(int)(downloadSize*100/Double.valueOf(maxfileSize));
                           progressDialog.setProgress(percent);
                       }
                       // The streams are closed only after the loop, whether it reached end of
                       // stream or was stopped.
                       fos.flush();
                       //刷新流___关闭流
                       fos.close();
                       bfs.close();
                       is.close();
                       progressDialog.cancel();
                       System.out.println("下载完成了吗？");
                       // On O and later without install permission, the user is sent to settings
                       // and installation resumes from onActivityResult under request 332.
                       if(downloadStopped==false){
                           //安装APP
                           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                               if (!isHasInstallPermissionWithO()) {
                                   startInstallPermissionSettingActivity();
                                   return;
                               }
                               installApk(apkFile);
                           } else {
                               installApk(apkFile);
                           }
                       }
                   }catch (Exception e){
                       // Any failure lands here, including a rejected file name, a bad size header
                       // or an I/O error: the dialog is closed and a failure toast is shown.
                       System.out.println("出现异常了");
                       progressDialog.cancel();
                       tishi("下载失败");
                   }
            }
        });
    }
    //判断权限的方法
    private boolean isHasInstallPermissionWithO() {
        // canRequestPackageInstalls exists only from API 26; both callers reach it only on O or
        // later.
        if (activityContext == null){
            return false;
        }
        return activityContext.getPackageManager().canRequestPackageInstalls();
    }
    //跳转到设置权限
    private void startInstallPermissionSettingActivity() {
        if (activityContext == null){
            return;
        }
        Intent intent = new Intent();
        // The package URI points the settings screen at this app's own entry.
        intent.setData(Uri.parse("package:" + getPackageName()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            intent.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        }else {
            intent.setAction(Settings.ACTION_SECURITY_SETTINGS);
        }
        // The return arrives in onActivityResult as request 332, which retries the install of
        // apkFile.
        startActivityForResult(intent,332);
    }


    //跳转安装界面
    public void installApk(File file) {
        //核心是下面几句代码
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);// 启动安装APP的界面
        //判断版本大于等于7.0
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            //provider authorities
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // From N on, file URIs cannot be handed to other apps, so a content URI from the
            // FileProvider under package name plus ".fileprovider" is used. The read-grant flag
            // lets the installer open it.
            Uri apkUri = FileProvider.getUriForFile(activityContext,getPackageName()+".fileprovider",file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }else{
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // Below N the raw file URI is used, and the new-task flag replaces the read-grant flag
            // set in the other branch.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);

    }
    //退出登录
    public void logout(){
        // The token comes from the application's current user record and is sent as a query
        // parameter.
        String accessToken=((Quanjubianli)getApplication()).getUserInfo().getShiytoken();
        OkHttpClient client=new OkHttpClient();
        Request request=new Request.Builder()
                .get()
                .url(Quanjubianli.getFuwuqi()+"/logoutb?access_token="+accessToken)
                .build();
        Call call=client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                tishi("网络存在问题");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                 // Runs for any HTTP response regardless of status. The state field is set to a
                 // literal other than the logged-in one, so setView will show the guest panel, and
                 // two further fields are cleared.
                 Yonghuxinxil currentUser=((Quanjubianli)getApplication()).getUserInfo();
                 currentUser.setWeizhishiyong3("www");
                 currentUser.setKeyongcishu(null);
                 currentUser.setDaoqishijian(null);
                // Removes the three saved keys from the "pandunsf" file. commit writes
                // synchronously, and this runs on the callback thread, not the UI thread.
                SharedPreferences preferences = getSharedPreferences("pandunsf", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                //分别移除保存的值
                editor.remove("yaoshid");
                editor.remove("shuaxint");
                editor.remove("cunrushijian");
                //提交数据
                editor.commit();
                // View changes are posted to the main thread, and userInfo is re-read so later
                // checks see the cleared record.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        userPanel.setVisibility(View.GONE);
                        changePasswordItem.setVisibility(View.GONE);
                        loggedInDivider.setVisibility(View.GONE);
                        logoutItem.setVisibility(View.GONE);
                        guestPanel.setVisibility(View.VISIBLE);
                        usernameText.setText("");
                        userInfo=((Quanjubianli)getApplication()).getUserInfo();
                    }
                });
            }
        });

    }



/**
 * webView客户端
 */
  private  class InAppWebViewClient extends WebViewClient {
      /**
       * Every URL is loaded into the same WebView, and returning true stops the system from
       * handing the link to an external browser.
       */
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
          view.loadUrl(url);
          return true; // 返回true，代表事件已处理,事件流到此终止
      }
  }


}
