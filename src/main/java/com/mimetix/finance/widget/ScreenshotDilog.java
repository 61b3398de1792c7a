/*
 * Shows a captured screen bitmap in a non-cancelable dialog with actions to close it, send
 * feedback, or open a share screen. onCreate builds the views and sends a POST request. When the
 * response arrives, its URL is saved in preferences and encoded as a 250x250 QR code. JointBitmap
 * combines that code with a bundled image and then with the screenshot. The result is written as a
 * JPEG to external storage, and its path is saved under DiagActivitys.SHARE_IMAGE_KEY. The
 * qrCodeBit field links the response handler to the share click, which recycles it.
 */
package com.mimetix.finance.widget;

import com.android.volley.Request;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.OApplication;
import com.mimetix.finance.R;
import com.mimetix.finance.activity.DiagActivitys;
import com.mimetix.finance.activity.LoginActivity;
import com.mimetix.finance.activity.MoreFeedbackActivity;
import com.mimetix.finance.bean.ShareQr;
import com.mimetix.finance.network.ApiRequest;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.utils.MediaScanUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class ScreenshotDilog extends Dialog implements View.OnClickListener{

    /**
     * bitmap is the caller's screenshot. qrCodeBit stays null until a response arrives and a code
     * is built.
     */
    private Bitmap bitmap,qrCodeBit;
    private Context mContext;
    private String mShareBitmap;
    private ImageView screen_imageview;
    private ImageView screen_dissem;
    private TextView screen_feedback,screen_share;
    private File file;

    /**
     * The constructor only stores its arguments; the views exist only once onCreate runs.
     */
    public ScreenshotDilog(Context context, Bitmap bitmap,File file) {
        super(context);
        this.bitmap = bitmap;
        this.mContext = context;
        this.file=file;
    }

    private void initView() {
        screen_imageview = (ImageView)findViewById(R.id.screen_imageview);
        screen_dissem = (ImageView)findViewById(R.id.screen_dissem);
        screen_feedback = (TextView)findViewById(R.id.screen_feedback);
        screen_share = (TextView)findViewById(R.id.screen_share);

        // A null screenshot leaves the image view empty. onResponse also checks for it, so in that
        // case nothing is combined or saved.
        if(bitmap!=null){
            screen_imageview.setImageBitmap(bitmap);
        }
        screen_dissem.setOnClickListener(this);
        screen_feedback.setOnClickListener(this);
        screen_share.setOnClickListener(this);
    }

    private void setNewBimap(Bitmap bitmaps){

        Bitmap mark = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.activity_qrcodebit);
        // This reads the screenshot field, not the argument, which is why it is only called once
        // bitmap is known to be non-null.
        int screeWeidth=bitmap.getWidth();

        JointBitmap mJointBitmap = new JointBitmap(getContext(),screeWeidth);
        Bitmap newBitmap = mJointBitmap.doodleTwo(mark,bitmaps);
        int mScreePoster=newBitmap.getWidth();
        Bitmap mScreenshot=mJointBitmap.newBitmap(bitmap, newBitmap);
        // 将拼接后的图片保存到SD卡中
        saveBitmapFile(getContext(), mScreenshot);

    }



    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.screen_dissem:
                dismiss();
                break;
            case R.id.screen_feedback:

                // Feedback opens directly only when hasPassword is set; otherwise the login screen
                // opens with an intentType extra of SCREESHOT.
                if (OApplication.hasPassword) {
                    Intent intent=new Intent();
                    intent.setClass(mContext,MoreFeedbackActivity.class);
                    intent.putExtra("show","show");
                    mContext.startActivity(intent);
                    dismiss();
                }else{
                    Intent intent=new Intent();
                    intent.putExtra("intentType","SCREESHOT");
                    intent.setClass(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                    dismiss();
                }

                break;
            case R.id.screen_share:
                Intent intent=new Intent();
                intent.setClass(mContext, DiagActivitys.class);
                mContext.startActivity(intent);
                // The QR bitmap is recycled once the share screen has been started. It is still
                // null if no response has arrived, hence the check.
                if (qrCodeBit != null) {
                    qrCodeBit.recycle();
                }
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dilog_screenshot);
        // The dialog is not cancelable, so back presses and outside taps leave it open, and only
        // the listed actions close it.
        setCancelable(false);
        initView();
        // The request is sent each time onCreate runs, after the views exist. Its response is
        // handled later through the ResultHandler.
        setShowRule();

    }

    /**
     * 保存圖片
     * @param bmp
     */
    public  void saveBitmapFile(Context context,Bitmap bmp) {
        // mkdir creates only this one folder under the external storage root. If it fails, opening
        // the stream throws and the IOException branch prints the trace.
        File dirFile = new File(Environment.getExternalStorageDirectory(), "11qrcode");
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        BufferedOutputStream bos = null;
        try {

            // Each save gets a new timestamped name, so earlier images are not overwritten.
            String path = dirFile.getPath() + "/" +  "QRCode_" + System.currentTimeMillis() + ".jpg";

            bos = new BufferedOutputStream(new FileOutputStream(path));

            // Quality 100 is the highest JPEG setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            //修改最后一次分享的二维码为最新的生成二维码
            AppPreferences.getInstance(getContext()).putString(DiagActivitys.SHARE_IMAGE_KEY, path);
            MediaScanUtils.scanFile(context, path);
            // The path is recorded only after a successful write; on failure, mShareBitmap keeps
            // its previous value.
            mShareBitmap = path;

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void setShowRule() {

        // 创建一个RequestData对象，并把请求地址传给它
        RequestData requestData = new RequestData("https://app.example//qrCode", Request.Method.POST, null,this);

        // 创建一个ApiRequest对象，并把RequestData对象和结果处理的ResultHandler传给它
        ApiRequest request = new ApiRequest(requestData, new ResultHandler(mContext) {

            @Override
            public void onResponse(JSONObject response) {
                // The URL is stored under SHAREPICURE before encoding, so it is kept even if QR
                // creation returns null.
                ShareQr qr= GsonUtils.fromJson(response.toString(),ShareQr.class);
                String url=qr.data.url;
                AppPreferences.getInstance(ScreenshotDilog.this.getContext()).putString("SHAREPICURE", url);
                qrCodeBit = com.jwsd.libzxing.QRCodeManager.getInstance().createQRCode(url,250,250);

                // Both bitmaps are required; with either one missing, nothing is combined or
                // saved.
                if(bitmap!=null&&qrCodeBit!=null){
                    setNewBimap(qrCodeBit);
                }
            }

            // Errors, error codes and busy replies are not handled in this class, so qrCodeBit
            // stays null and no image is saved.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void getErrorCode(int code) {

            }

            @Override
            public void onServerBusy() {

            }

        }, mContext);

        // 发送这个请求
        request.send();
    }


}
