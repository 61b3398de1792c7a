/*
 * Builds a composite share image. A click starts a background thread that downloads an image to
 * external storage as abc.png and then posts message 1 to a main-thread Handler. The handler
 * decodes that file, captures the window as a frame bitmap, joins the two through JointBitmap,
 * saves the result as oldshare.png and shows it in the ImageView. Download failures post message
 * 0, which shows a toast.
 */
package com.mimetix.finance.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.R;
import com.mimetix.finance.widget.JointBitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @描述 :分享拼图界面
 */
public class ShareSdkActivity extends BaseWebActivity implements View.OnClickListener {

	private ImageView imageView;
	private JointBitmap jointBitmap;
	/**
	 * Path of the saved composite, or "" when nothing was written.
	 */
	private String sharePath ;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and the download thread can hand UI work to it.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				Log.d("TAG", "失败了");
				Toast toast = Toast.makeText(ShareSdkActivity.this, "加载失败", Toast.LENGTH_SHORT);
				VdsAgent.showToast(toast);
				break;
			case 1:


				// This is the same name registerScreenshotObservers writes the download to.
				String picName = "abc" + ".png";
				File file = new File(Environment.getExternalStorageDirectory(), picName);//finding file
				try {
					FileInputStream in = new FileInputStream(file);
					Bitmap bitmap;
					try {
						// decodeStream returns null for undecodable data, and that null is passed
						// on to the join.
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						try {
							in.close();
						} catch (IOException ignored) {
						}
					}
					// Called only after the stream is closed; a missing file skips the join
					// entirely.
					saveJointImage(bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}



				break;

			}
		}



	};
	/**
	 * @描述： 将两张图片拼接在一起,
	 * @param ad 下载的图片
	 */
	private void saveJointImage(Bitmap ad) {
		String picNamenew = "oldshare" + ".png";
		// The frame is captured from the current window before the join and also written to its
		// own file.
		Bitmap photo = initErrorDialog(); // 需要分享的 bitmap（框架）例如app打开全屏截屏，
		String sharePath="";
		// 生成bitmap
		jointBitmap = new JointBitmap(this, null);
		// 图片拼接处理
		Bitmap bitmap = jointBitmap.newBitmap(photo, ad);
		// When the join yields null, nothing is written, sharePath stays "", and the ImageView is
		// given null.
		if (bitmap != null) {

			try {
				sharePath = Environment.getExternalStorageDirectory().getPath()
						+ File.separator + picNamenew;
				File picNew = new File(sharePath); //finding file name
                FileOutputStream fos = new FileOutputStream(picNew);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();

			} catch (Exception e) {
				//文件创建失败
				sharePath = "";
				Log.e("TAG", "保存拼图失败", e);
			}

		}
		// The local variable shadows the field, so the result is published to the field only here.
		this.sharePath=sharePath;
		// The toast shows the device brand string.
		Toast toast = Toast.makeText(ShareSdkActivity.this, Build.BRAND, Toast.LENGTH_SHORT);
		VdsAgent.showToast(toast);
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * @描述： 返回一个框架图
	 */
	private Bitmap initErrorDialog() {
		Bitmap bitmap=null;
		// Create bitmap screen capture
		final String picName = "newshare" + ".png";
		View v = getWindow().getDecorView();
		// With the drawing cache enabled and built, getDrawingCache returns the whole window's
		// rendering as a bitmap, or null if it could not be built.
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();
		bitmap = v.getDrawingCache();
		if (bitmap != null) {
			try {
				//Open path

				String sdCardDir = Environment.getExternalStorageDirectory()
						.getPath() + File.separator + picName;

				File picNew = new File(sdCardDir);
				FileOutputStream fos = new FileOutputStream(picNew);
				// PNG is lossless, so the quality value 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();

			} catch (Exception e) {
			    //文件创建失败
			}
		}
		// The bitmap is returned even when writing newshare.png failed, because that failure is
		// swallowed.
		return  bitmap;
	}

	/**
	 * @描述：获取一张新的图片
	 */
	private void registerScreenshotObservers() {
		// Runs on the worker thread that onclickview starts, since network access on the main
		// thread is not allowed.
		InputStream is=null;
		FileOutputStream fos=null;
		try {
			//创建url对象
			URL url = new URL("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1504262170401&di=e8bcb963760c37dc7fd5ddee48cb40cd&imgtype=0&src=http%3A%2F%2Fwww.zhlzw.com%2FUploadFiles%2FArticle_UploadFiles%2F201204%2F20120412123921838.jpg");
			//打开连接
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			//设置链接超时
			connection.setConnectTimeout(5000);
			//设置请求方式
			connection.setRequestMethod("GET");
			//获取 服务器返回状态码
			int code = connection.getResponseCode();
			// Only HTTP 200 continues; any other status sends no message, so neither a toast nor
			// an image appears.
			if(code == 200){
				//获取返回的流信息
			    is = connection.getInputStream();
				String picName ="abc" + ".png";
				File picNew= new File(Environment.getExternalStorageDirectory(), picName);
				 fos = new FileOutputStream(picNew);
				//读取缓冲区
				byte[] buffer = new byte[1024];
				//定义一个数来标记是否流读完完毕
				int len = -1;
				//循环、只要不等于-1、那么说明没有读完
				while((len = is.read(buffer))!= -1){
					// Writes only the len bytes just read, so the last, partial chunk is copied
					// exactly.
					fos.write(buffer,0,len);
				}

				fos.flush();
                // Posting 1 hands off to the handler, which reads abc.png back on the main thread.
                handler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			// Any failure in connecting, reading or writing becomes message 0, which shows the
			// "load failed" toast.
			handler.sendEmptyMessage(0);
			e.printStackTrace();
		} finally{
			// Both streams are closed only when the input stream was opened.
			if(is!=null){
				//关流
				try {
				    is.close();
					if(fos!=null) {
						fos.close();
					}

				} catch (Exception e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}
			}
		}

	}
	@Override
	public String getPageName() {
		return "邀请好友";
	}
	@Instrumented
	@Override
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		onclickview();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GrowingIO.getInstance().setPageName(this,"ShareSdkActivity");
		setContentView(R.layout.sharesdk_activity);
		// The ImageView that saveJointImage fills with the composite.
		imageView = findView(R.id.viewimage);
	}
	/**
	 * @描述 : 点击的时候进入
	 */
	public void onclickview() {
		// Each call starts a new thread, so repeated clicks can run overlapping downloads into the
		// same file.
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run() {
				//启动分屡线程后调用具体的网络连接以及文件操作方法
				registerScreenshotObservers();
			}
		});
		thread.start();
	}


}
