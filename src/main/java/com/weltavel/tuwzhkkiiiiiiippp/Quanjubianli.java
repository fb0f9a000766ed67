/*
 * Keeps process-wide session state: login flag, token, current user object, permission flag, key
 * and file list. Each sits behind a plain getter and setter, and activities reach it by casting
 * getApplication(), as the login screen does. onCreate builds one Toast that both showToast
 * overloads reuse, changing only its text and duration. getFuwuqi supplies the server base URL
 * that request code joins with endpoint paths.
 */
package com.weltavel.tuwzhkkiiiiiiippp;

import android.app.Application;
import android.widget.Toast;

import com.weltavel.tuwzhkkiiiiiiippp.guanyuyonghu.Yonghuxinxil;

import java.io.File;
import java.util.List;

//全局变量类Application
public class Quanjubianli extends Application {
    private boolean loggedIn = false;    //app登陆全局变量

    private String token;   //认证token
    private Yonghuxinxil userInfo; //用户信息
    private boolean permissionsGranted = false;  //相机和存储三个权限都已允许

    /**
     * Default value; setAppKey replaces it only in memory, for the life of the process.
     */
    private String appKey = "zxcd";
    private List<File> cacheFiles;  //文件列表

    /**
     * Static and null until onCreate runs, so the first showToast overload shows nothing if it is
     * called earlier.
     */
    private static Toast toast=null;  //消息弹出窗口

    @Override
    public void onCreate() {
        super.onCreate();
        // Built with empty text because every showToast call sets its own text before showing.
        toast=Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
    }
    //服务器地址，默认如下，系统属性 fuwuqi.dizhi 可以改成别的
    public static String getFuwuqi() {
        // The property is read on every call, so setting fuwuqi.dizhi changes the base for all
        // later requests; unset, the fixed default is returned.
        return System.getProperty("fuwuqi.dizhi", "http://203.0.113.10:8083");
    }

    public String getToken(){
        return token;
    }

    public void setToken(String token) {
        this.token=token;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public Yonghuxinxil getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(Yonghuxinxil userInfo) {
        this.userInfo = userInfo;
    }

    public void  showToast(String text, int duration) {
        if(toast!=null){
            toast.setText(text);
            toast.setDuration(duration);
            toast.show();
        }
    }

    /**
     * An Integer is passed to setText(int) as a string resource id; any other object is cast to
     * String.
     */
    public void showToast(Object obj, int duration) {
        //将传递的字符串或资源的id赋值给Toast的显示内容
        if (obj instanceof Integer) {
            toast.setText((int) obj);
        } else {
            toast.setText((String) obj);
        }
        //显示的时间长短
        toast.setDuration(duration);
        //显示
        toast.show();
    }

    public void setPermissionsGranted(boolean permissionsGranted) {
        this.permissionsGranted = permissionsGranted;
    }

    public boolean isPermissionsGranted() {
        return permissionsGranted;
    }


    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public List<File> getCacheFiles() {
        return cacheFiles;
    }

    public void setCacheFiles(List<File> cacheFiles) {
        this.cacheFiles = cacheFiles;
    }


}
