/*
 * Plain holder for the user's account details: each field is a String with a matching getter and
 * setter and no logic. The launcher puts an empty instance into the application, so every field
 * starts null until something sets it, and screens such as the usage page and the password page
 * read the remaining count, expiry date and token from that one shared object.
 */
package com.weltavel.tuwzhkkiiiiiiippp.guanyuyonghu;

//用户信息，Gson由服务器返回的用户json填入
public class Yonghuxinxil {
    /**
     * Gson matches json keys to these field names, so renaming a field stops it being filled
     * unless an annotation maps the old key.
     */
    private String yonghum;  //用户名
    private String shoujihao;  //手机号
    private String chengshi;  //城市
    /**
     * Count and expiry are kept as Strings, not numbers or dates, so they are shown exactly as
     * received with no parsing; a null value shows as empty text in a TextView.
     */
    private String keyongcishu;  //可用次数
    private String daoqishijian;  //到期时间
    /**
     * Sent as access_token by the password-change screen.
     */
    private String shiytoken;  //使用中的token
    private String weizhishiyong1;  //预留
    private String weizhishiyong2;  //预留
    private String weizhishiyong3;  //预留
    private String weizhishiyong4;  //预留
    private String weizhishiyong5;  //预留
    private String weizhishiyong6;  //预留
    private String weizhishiyong7;  //预留

    public String getYonghum() {
        return yonghum;
    }

    public void setYonghum(String yonghum) {
        this.yonghum = yonghum;
    }

    public String getShoujihao() {
        return shoujihao;
    }

    public void setShoujihao(String shoujihao) {
        this.shoujihao = shoujihao;
    }

    public String getChengshi() {
        return chengshi;
    }

    public void setChengshi(String chengshi) {
        this.chengshi = chengshi;
    }

    public String getKeyongcishu() {
        return keyongcishu;
    }

    public void setKeyongcishu(String keyongcishu) {
        this.keyongcishu = keyongcishu;
    }

    public String getDaoqishijian() {
        return daoqishijian;
    }

    public void setDaoqishijian(String daoqishijian) {
        this.daoqishijian = daoqishijian;
    }

    public String getShiytoken() {
        return shiytoken;
    }

    public void setShiytoken(String shiytoken) {
        this.shiytoken = shiytoken;
    }

    public String getWeizhishiyong1() {
        return weizhishiyong1;
    }

    public void setWeizhishiyong1(String weizhishiyong1) {
        this.weizhishiyong1 = weizhishiyong1;
    }

    public String getWeizhishiyong2() {
        return weizhishiyong2;
    }

    public void setWeizhishiyong2(String weizhishiyong2) {
        this.weizhishiyong2 = weizhishiyong2;
    }

    public String getWeizhishiyong3() {
        return weizhishiyong3;
    }

    public void setWeizhishiyong3(String weizhishiyong3) {
        this.weizhishiyong3 = weizhishiyong3;
    }

    public String getWeizhishiyong4() {
        return weizhishiyong4;
    }

    public void setWeizhishiyong4(String weizhishiyong4) {
        this.weizhishiyong4 = weizhishiyong4;
    }

    public String getWeizhishiyong5() {
        return weizhishiyong5;
    }

    public void setWeizhishiyong5(String weizhishiyong5) {
        this.weizhishiyong5 = weizhishiyong5;
    }

    public String getWeizhishiyong6() {
        return weizhishiyong6;
    }

    public void setWeizhishiyong6(String weizhishiyong6) {
        this.weizhishiyong6 = weizhishiyong6;
    }

    public String getWeizhishiyong7() {
        return weizhishiyong7;
    }

    public void setWeizhishiyong7(String weizhishiyong7) {
        this.weizhishiyong7 = weizhishiyong7;
    }
}
