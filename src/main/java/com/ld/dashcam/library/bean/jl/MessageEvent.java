/*
 * Mutable carrier with public fields for a code, message, data and topic text, and a JsonMap of
 * string pairs.
 */
package com.ld.dashcam.library.bean.jl;

import json.JsonMap;

public  class MessageEvent{
    public  int code;
    public String message,data,topic;
    public JsonMap<String,String> json;
}
