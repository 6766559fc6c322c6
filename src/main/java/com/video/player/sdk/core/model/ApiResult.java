/*
 * Holds an API call's code and message; "A00000" marks success. Instances come only from create(),
 * which starts both fields empty, so toString then prints "code: msg:".
 */
package com.video.player.sdk.core.model;

public class ApiResult {

    private ApiResult(){
        code="";
        msg="";
    }

    public static ApiResult create(){
        return new ApiResult();
    }

    private String code;
    private String msg;

    /**
     * Returns true only when the code is exactly "A00000", and false for null.
     */
    public static boolean isValidCode(String code){

        if(code!=null && code != "" && code.compareTo("A00000") ==0){
           return true;
        }

        return false;

    }

    public void setCode(String code){
        this.code = code;
    }

    public void setMsg(String msg){
        this.msg = msg;
    }

    public boolean isSuccess(){
        return "A00000".equals(this.code);
    }

    public String getCode(){
        return code;
    }

    public String toString(){
        return "code:"+code+" msg:"+msg;
    }

}
