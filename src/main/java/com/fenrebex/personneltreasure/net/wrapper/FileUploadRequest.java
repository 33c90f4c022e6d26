package com.fenrebex.personneltreasure.net.wrapper;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.json.parser.BaseParser;
import com.fenrebex.personneltreasure.util.OpenFileUtil;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;

public class FileUploadRequest extends ApiRequest {

    public FileUploadRequest(String url, Context context, HashMap<String, Object> params, BaseParser<?> parser) {
        super(url, context, params, parser);
    }

    @Override
    public MediaType getMediaType() {
        String mediaType = "text/plain";
        try {
            // Each call to getFile parses the request JSON again and builds a new File.
            if(!"*/*".equals(OpenFileUtil.getMIMEType(getFile()))){
                mediaType = OpenFileUtil.getMIMEType(getFile());
            }
        }catch (Throwable e){
            return MediaType.parse("text/plain");
        }
        return MediaType.parse(mediaType);
    }

    /**
     * Returns null when the JSON has no "filePath" key, and getFileName then returns "".
     */
    public File getFile(){
        JSONObject jsonObject = JSON.parseObject(params.get("requestJson"));
        if (jsonObject != null && jsonObject.containsKey("filePath")) {
            return new File((String) jsonObject.get("filePath"));
        }
        return null;
    }

    public String getFileName(){
        String fileName = "";
        File file = getFile();
        if(file != null){
            fileName = file.getName();
        }
        return fileName;
    }
}
