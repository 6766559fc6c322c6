/*
 * Checked exception for failed API calls, carrying a code that stays empty in both constructors.
 */
package com.video.player.sdk.core.model;

public class ApiException extends Exception{

    private String code = "";

    public ApiException(){
        super();
        code="";
    }

    public ApiException(Exception e){
        super(e);
    }

    public String getCode(){
        return this.code;
    }
}
