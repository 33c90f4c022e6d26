package com.fenrebex.personneltreasure.activity.webview.bridge;

import java.net.URLDecoder;

public class BridgeEntity {
    private String functionName;
    private String functionData;
    private String callbackId;

    private String getCallbackIdFromReturnUrl(String url){
        String[] params = url.replace("ihrbridge://","").split("/");
        // split drops trailing empty strings, so a remainder made only of slashes yields an empty
        // array and null.
        if(params.length>=1){
            return params[0];
        }
        return null;
    }

    private String getFunctionNameFromReturnUrl(String url){
        String[] parts = url.replace("ihrbridge://","").split("/");
        if(parts.length<2){
            return null;
        }
        String[] params = parts[1].split("\\?");
        if(params.length>=1){
            return params[0];
        }
        return null;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public String getFunctionData() {
        return functionData;
    }

    public String getFunctionDataFromReturnUrl(String url){
        String data=url.replace("ihrbridge://","");
        int index=data.indexOf("?");
        // A "?" at index 0, meaning no callback id before it, also returns null.
        if(index>0){
            return data.substring(index+1);
        }else {
            return null;
        }
    }

    public String getFunctionName() {
        return functionName;
    }

    public void parse(String url){
        try {
            url= URLDecoder.decode(url,"UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }


        functionName=getFunctionNameFromReturnUrl(url);
        callbackId=getCallbackIdFromReturnUrl(url);
        functionData=getFunctionDataFromReturnUrl(url);
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setFunctionData(String functionData) {
        this.functionData = functionData;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }
}
