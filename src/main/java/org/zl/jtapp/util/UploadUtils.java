/*
 * Uploads an image file as a multipart form post through the shared OkHttp client and reports the
 * outcome to an ImageUploader. Before sending, it reads the image's pixel size and signs token,
 * width and height with JtRequest.buidSign. These values go both into form fields and into query
 * parameters. The response JSON is parsed into ImageUploadResult. Each completed call ends in one
 * onImgUploadResult call, with an empty URL and id unless success equals "true".
 */
package org.zl.jtapp.util;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.zl.jtapp.R;
import org.zl.jtapp.app.ImageUploader;
import org.zl.jtapp.http.OKHttpUtil;
import org.zl.jtapp.model.ImageUploadResult;
import org.zl.jtapp.model.JtRequest;

public class UploadUtils {
	
	/**
	 * 图片上传
	 * @param httpUrl  http地址
	 * @param filePath 图片地址
	 */
	public static void upLoadImg(final Context context, String httpUrl, String filePath, String fileName, final ImageUploader uploader){
		BitmapFactory.Options optios = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the dimensions without allocating pixels; if the file
		// cannot be decoded, outWidth and outHeight stay -1 and are sent that way.
		optios.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, optios);
		int h = optios.outHeight;
		int w = optios.outWidth;
		
		String url = httpUrl;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);//构建要上传的文件
        File file = new File(filePath);
        // The stored user token, or an empty string when none is saved.
        String token = (String) SPUtils.get(context,"user_token","");
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("w", w+"");
        builder.addFormDataPart("h", h+"");
        Map<String, String> map = new HashMap<String, String>();
        map.put("token",token);
        map.put("w",w+"");
        map.put("h",h+"");
        builder.addFormDataPart("sign", JtRequest.buidSign(map));
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        MultipartBody requestBody =builder.build();
        //构建请求
        Request request = new Request.Builder()
                .url(PathUtil.getUrl(url) +"?h=" + h + "&w="  + w +"&sign=" + JtRequest.buidSign(map) + "&token=" + token )//地址
                .post(requestBody)//添加请求体
                .build();

        OkHttpClient client = OKHttpUtil.getUtil().getOkHttpClient();
        // enqueue runs the call asynchronously, and the callbacks run on OkHttp's background
        // thread, so the uploader must switch threads before touching views.
        client.newCall(request).enqueue(new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The whole body is read without checking the HTTP status, so a non-2xx body also
				// goes through the JSON parsing below.
				String strData = response.body().string();
				ImageUploadResult result = null;
				if(strData == null){
					uploader.onImgUploadResult(context.getString(R.string.server_exception_please_retry), "", "");
				}else{
					//获得返回数据的地址
					try {
						Type typeToken = new TypeToken<ImageUploadResult>() {}.getType();
		                Gson gson = new Gson();
		                result = gson.fromJson(strData, typeToken);
					} catch (Exception e) {}
					if(result == null){
						uploader.onImgUploadResult(context.getString(R.string.server_exception_please_retry), "", "");
					}else{
						// success is compared as the string "true"; any other value passes the
						// server's msg with an empty URL and id.
						if(result.success == null || !result.success.equals("true")){
							uploader.onImgUploadResult(result.msg, "", "");
						}else{
							uploader.onImgUploadResult(result.msg, result.fileUrl, result.fileId);//上传成功
						}
					}
				}
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				// Transport failures report the network-exception message with an empty URL and
				// id.
				uploader.onImgUploadResult(context.getString(R.string.network_exception_please_retry), "", "");
			}
		});
	}
}
