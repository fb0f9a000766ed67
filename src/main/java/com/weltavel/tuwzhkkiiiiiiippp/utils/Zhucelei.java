/*
 * Registration request sent to the server as json: only setters exist, because Gson reads the
 * private fields directly when serialising.
 */
package com.weltavel.tuwzhkkiiiiiiippp.utils;

//注册请求，Gson转成json发给服务器
public class Zhucelei {
    private String yonghum;  //用户名
    private String mmiima;  //密码
    /**
     * Fields left unset stay null, and Gson by default leaves null fields out of the json.
     */
    private String yanzhengma;  //短信验证码
    private String shoujihao;  //手机号
    private String chengshi;  //城市
    private String youxiang;  //邮箱

    public void setYonghum(String yonghum) {
        this.yonghum = yonghum;
    }

    public void setMmiima(String mmiima) {
        this.mmiima = mmiima;
    }

    public void setYanzhengma(String yanzhengma) {
        this.yanzhengma = yanzhengma;
    }

    public void setShoujihao(String shoujihao) {
        this.shoujihao = shoujihao;
    }

    public void setChengshi(String chengshi) {
        this.chengshi = chengshi;
    }

    public void setYouxiang(String youxiang) {
        this.youxiang = youxiang;
    }
}
