/*
 * Uploads a local file to a fixed upload endpoint through UploadUtil, attaching form fields. The
 * overloads all narrow to one method. The plain forms send a data field holding a type and the
 * signed-in userId, plus an MD5 token. The keyed image form sends only type and key, with no
 * token. Progress goes to the listener passed to the constructor.
 */
package com.galdetec.drjing.http.api;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.util.MD5Util;
import com.galdetec.drjing.util.UploadUtil;

import java.util.LinkedHashMap;

/**
 * CommonApi用于处理公共的文件上传API
 *
 */
public class CommonApi {
    protected Context context;
    protected UploadUtil uploadUtil;
    protected String baseUrl;

    public CommonApi(Context context, UploadUtil.OnUploadProcessListener onUploadProcessListener) {
        this.context = context;
        this.uploadUtil = UploadUtil.getInstance();
        baseUrl = "http://www.api-host.example/";
        // The listener is set on the UploadUtil instance obtained above and is not kept in a field
        // here.
        uploadUtil.setOnUploadProcessListener(onUploadProcessListener);
    }

    /**
     * 上传图片到服务器
     * @param filePath 本地文件路径
     */
    public void uploadImage(String filePath) {
        // Ends up as uploadFile(filePath, "file", {data, token}) with type "image".
        uploadFile(filePath, "image");
    }

    public void uploadImage(String filePath, String key) {
        uploadFile(filePath, "file", wrapParams("image", key));
    }

    public void uploadFile(String filePath, String fileType) {
        uploadFile(filePath, "file", fileType);
    }

    /**
     * 上传文件到服务器
     * @param filePath 本地文件路径
     */
    public void uploadFile(String filePath, String fileKey, String fileType) {
        uploadFile(filePath, fileKey, wrapParams(fileType));
    }

    public void uploadFile(String filePath, String fileKey, LinkedHashMap<String, String> params) {
        //若使用params.put()的方式添加键值对，要注意put进去的参数不能以key=value格式,否则键名会变为key=value
        //如 params.put("data="+"{"type":"json"}");的结果为，key="data={"type":"json"}";
        //正确写法为params.put("data","{"type":"json"}")，key="data"
        uploadUtil.uploadFile(filePath, fileKey, getAbsoluteUrl("API/public/upload.do"), params);
    }

    private String getAbsoluteUrl(String relativeUrl) {
        return baseUrl + relativeUrl;
    }

    //构造MultiPart FormData参数
    private LinkedHashMap<String, String> wrapParams(String fileType) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        JSONObject data = new JSONObject();
        data.put("type", fileType);
        data.put("userId", AppContext.getInstance().getUserId_2());
        // Same token rule as BaseApi's plain signed post: the MD5 of the data JSON followed by the
        // session code. The text is serialized twice from an unchanged object, so the signed text
        // and the sent text match.
        String token = MD5Util.md5(data.toJSONString() + AppContext.getInstance().getSessionCode());
        params.put("data", data.toJSONString());
        params.put("token", token);
        return params;
    }
    private LinkedHashMap<String, String> wrapParams(String fileType, String key) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        JSONObject data = new JSONObject();
        data.put("type", fileType);
        data.put("key", key);
        params.put("data", data.toJSONString());
        return params;
    }
}
