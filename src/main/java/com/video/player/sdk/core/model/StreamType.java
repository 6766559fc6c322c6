/*
 * Lists the two stream types; the constructor adds no data to either constant.
 */
package com.video.player.sdk.core.model;

public enum StreamType{
    MOBILE_MP4_SMOOTH,
    MOBILE_MP4_HDV;



    StreamType(){
    }

}
