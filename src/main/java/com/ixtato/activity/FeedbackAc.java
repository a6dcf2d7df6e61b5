/*
 * Collects a written feedback message, images for the five thumbnail slots and, optionally, a
 * phone number, then submits them through AddFeedbackNewController. Tapping a slot either opens a
 * bottom dialog to take or pick a photo, or previews an image already attached. Camera and gallery
 * results return through onActivityResult, where saveFeedbackImg writes a compressed copy to the
 * cache and appends its path to imgPath, and updateImg redraws the slots. imgPath, isImageShow and
 * indexOnShow are shared by the click, back-key and delete handlers. Submitting runs
 * isCanContinued first, and a reply holding both "status" and "data" opens FeedbackSuccessAc.
 */
package com.ixtato.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_File;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.thrid.AddFeedbackNewController;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.DateUtils;
import com.ixtato.utils.FileUtils;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_feedback)
public class FeedbackAc extends BaseAc
{
	/**
	 * 拍照获取图片
	 */
	public static final int REQUEST_TAKE_PHOTO = 4;
	/**
	 * 从相册中选择图片
	 */
	public static final int REQUEST_SELECT_PHOTO = 5;

	/**
	 * Created on the first submit and reused afterwards, so every later submit goes through the
	 * same listener.
	 */
	private AddFeedbackNewController addFeedbackNewController;
	/**
	 * Replaced on each showPhotoDg call; the dialog's button handlers cancel whichever dialog this
	 * field holds at that moment.
	 */
	private Dialog setPhotoDg;
	/**
	 * Paths of the compressed cache copies in slot order: entry i is drawn in thumbnail i+1 and
	 * uploaded under the key "img"+i.
	 */
	private ArrayList<String> imgPath = new ArrayList<String>();
	// 选中的图片进行预览
	private boolean isImageShow = false;
	// 正在预览的图片索引
	private int indexOnShow = -1;
	// 文件最大不能超过1M
	public static final int FILEMAXSIZE = 1024;
	/**
	 * True while the phone-number box is shown; it turns on phone validation and decides whether
	 * the typed number is sent.
	 */
	private boolean state = false;

	class Views
	{
		TextView tv_feekback_commit, feedback_call,toast_error;
		ImageView iv_feekback_1, iv_feekback_2, iv_feekback_3, iv_feekback_4, iv_feekback_5, iv_feedback_img,
				iv_feedback_delete;
		LinearLayout ll_feedback_line2;
		EditText et_feedback_content;
		RelativeLayout rl_feedback_delete;
		LinearLayout feedback_ll;
		EditText feedback_et;
	}

	@InjectAll
	Views v;

	/**
	 * Left empty; the back key is handled in onKeyDown instead.
	 */
	@Override
	public void onKeyDownBack()
	{
	}

	@Override
	public void onLeftTvClick()
	{
		// The title-bar left button first closes an open preview and finishes the screen only when
		// no preview is showing.
		if (isImageShow)
		{
			isImageShow = false;
			v.iv_feedback_img.setVisibility(View.GONE);
			v.rl_feedback_delete.setVisibility(View.GONE);
		} else
			finish();
	}

	@Override
	public void initView()
	{
		setTitle(mResources.getString(R.string.feedback_title));
		ViewGroup.LayoutParams l = v.iv_feekback_1.getLayoutParams();
		// Five square slots share the width left after 52dp is taken off; e.g. a 1080px screen
		// with DPtoPX returning 156 gives (1080-156)/5 = 184px per side after integer division.
		l.width = (MyApplication.screenWidth - Tools.DPtoPX(52, mContext)) / 5;
		l.height = l.width;
		l = v.iv_feekback_2.getLayoutParams();
		l.width = (MyApplication.screenWidth - Tools.DPtoPX(52, mContext)) / 5;
		l.height = l.width;
		l = v.iv_feekback_3.getLayoutParams();
		l.width = (MyApplication.screenWidth - Tools.DPtoPX(52, mContext)) / 5;
		l.height = l.width;
		l = v.iv_feekback_4.getLayoutParams();
		l.width = (MyApplication.screenWidth - Tools.DPtoPX(52, mContext)) / 5;
		l.height = l.width;
		l = v.iv_feekback_5.getLayoutParams();
		l.width = (MyApplication.screenWidth - Tools.DPtoPX(52, mContext)) / 5;
		l.height = l.width;
		l = v.iv_feedback_delete.getLayoutParams();
		// The delete icon scales with screen width, e.g. 1080*40/750 = 57.6, truncated to 57px.
		l.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
		l.height = l.width;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed only to close the preview; otherwise it goes to the base class.
			if (isImageShow)
			{
				isImageShow = false;
				v.iv_feedback_img.setVisibility(View.GONE);
				v.rl_feedback_delete.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Slot rule: tapping slot n (counting from 0) opens the picker when exactly n images exist and
	 * previews image n when more exist. With 2 images, slot 3 opens the picker, slot 2 previews
	 * imgPath[1], and slots 4 and 5 do nothing.
	 */
	@InjectMethod(value =
	{ @InjectListener(ids =
	{ R.id.iv_feekback_1, R.id.iv_feekback_2, R.id.iv_feekback_3, R.id.iv_feekback_4, R.id.iv_feekback_5,R.id.tv_feekback_commit,R.id.rl_feedback_delete,
			R.id.feedback_call, R.id.feedback_ok }, listeners = OnClick.class) })
	private void clicks(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_feekback_1:
			if (imgPath.size() == 0)
				showPhotoDg();
			else if (imgPath.size() > 0)
			{
				// Remembered so that the delete button knows which entry to remove.
				indexOnShow = 0;
				isImageShow = true;
				this.v.iv_feedback_img.setVisibility(View.VISIBLE);
				this.v.iv_feedback_img.setImageBitmap(getLoacalBitmap(imgPath.get(0)));
				this.v.rl_feedback_delete.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_feekback_2:
			if (imgPath.size() == 1)
				showPhotoDg();
			else if (imgPath.size() > 1)
			{
				indexOnShow = 1;
				isImageShow = true;
				this.v.iv_feedback_img.setVisibility(View.VISIBLE);
				this.v.iv_feedback_img.setImageBitmap(getLoacalBitmap(imgPath.get(1)));
				this.v.rl_feedback_delete.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_feekback_3:
			if (imgPath.size() == 2)
				showPhotoDg();
			else if (imgPath.size() > 2)
			{
				indexOnShow = 2;
				isImageShow = true;
				this.v.iv_feedback_img.setVisibility(View.VISIBLE);
				this.v.iv_feedback_img.setImageBitmap(getLoacalBitmap(imgPath.get(2)));
				this.v.rl_feedback_delete.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_feekback_4:
			if (imgPath.size() == 3)
				showPhotoDg();
			else if (imgPath.size() > 3)
			{
				indexOnShow = 3;
				isImageShow = true;
				this.v.iv_feedback_img.setVisibility(View.VISIBLE);
				this.v.iv_feedback_img.setImageBitmap(getLoacalBitmap(imgPath.get(3)));
				this.v.rl_feedback_delete.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_feekback_5:
			if (imgPath.size() == 4)
				showPhotoDg();
			else if (imgPath.size() > 4)
			{
				indexOnShow = 4;
				isImageShow = true;
				this.v.iv_feedback_img.setVisibility(View.VISIBLE);
				this.v.iv_feedback_img.setImageBitmap(getLoacalBitmap(imgPath.get(4)));
				this.v.rl_feedback_delete.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.feedback_call:
			// Toggles the phone box together with the check icon, keeping the icon in step with
			// state.
			if (state)
				{
				    state= false;
					this.v.feedback_call.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feedback_uncheck, 0, 0, 0);
					this.v.feedback_ll.setVisibility(View.GONE);
				}
			else{
				state = true;	
				this.v.feedback_call.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feedback_check, 0, 0, 0);
				this.v.feedback_ll.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_feekback_commit:
			// 提交反馈信息
			if (isCanContinued())
				{
				  if(state){
				String s=this.v.feedback_et.getText().toString();
				feedback(this.v.et_feedback_content.getText().toString(),imgPath,s);}
			    else{ 
				String s="";
				feedback(this.v.et_feedback_content.getText().toString(),imgPath,s);
				}
				}
			break;
		case R.id.rl_feedback_delete:
			// 删除该图片
		    imgPath.remove(indexOnShow);
			this.v.iv_feedback_img.setVisibility(View.GONE);
			this.v.rl_feedback_delete.setVisibility(View.GONE);
			updateImg();
			break;
	    }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed pickers add nothing; each handled case adds at most one path.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case REQUEST_TAKE_PHOTO:
				// 拍照返回图像预览
				String filepath = Environment.getExternalStorageDirectory() + "/yjz_temp_img.jpg";
				saveFeedbackImg(filepath, FILEMAXSIZE);
				updateImg();
				break;
			case REQUEST_SELECT_PHOTO:
				Cursor cursor = null;
				Uri url = data.getData();
				// From API 23 the Uri path is used as the file path; below that, the first row of
				// the content query is read and its column at index 1 is taken as the path.
				if (Build.VERSION.SDK_INT >= 23){
					saveFeedbackImg(url.getPath(), FILEMAXSIZE);
				}else{
				ContentResolver cr = getContentResolver();
			    cursor = cr.query(url, null, null, null, null);
				cursor.moveToFirst();
				saveFeedbackImg(cursor.getString(1), FILEMAXSIZE);
				cursor.close();
				}
				updateImg();
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示选择图片的dg
	 */
	@SuppressLint("InflateParams")
	private void showPhotoDg()
	{
		// A new dialog is built on every call rather than reused.
		setPhotoDg = new Dialog(mContext, R.style.dialog);
		View dgView = mInflater.inflate(R.layout.dg_photo, null);
		Button btn_dg_photo_tack = (Button) dgView.findViewById(R.id.btn_dg_photo_tack);
		Button btn_dg_photo_select = (Button) dgView.findViewById(R.id.btn_dg_photo_select);
		Button btn_dg_photo_cancel = (Button) dgView.findViewById(R.id.btn_dg_photo_cancel);

		btn_dg_photo_tack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (Tools.judgeSDCard())
				{
					setPhotoDg.cancel();
					// The permission prompt is asynchronous, and the capture intent below is
					// started right away whatever the answer turns out to be.
					if (ActivityCompat.checkSelfPermission(mContext,	Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA},TAKE_PHOTO_REQUEST_CODE);
						}
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "yjz_temp_img.jpg")));
						startActivityForResult(intent, REQUEST_TAKE_PHOTO);
				} else{toastMsg("请插入SD卡，否则部分功能不可用");}
			}
		});
		btn_dg_photo_select.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (Tools.judgeSDCard())
				{
					setPhotoDg.cancel();
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					// When storage permission is granted later, onRequestPermissionsResult
					// launches the picker again.
					if (ContextCompat.checkSelfPermission(FeedbackAc.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {ActivityCompat.requestPermissions(FeedbackAc.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},MY_PERMISSIONS_REQUEST_CALL_PHONE2);}
						startActivityForResult(intent, REQUEST_SELECT_PHOTO);
				} else
					{
					   toastMsg("请插入SD卡，否则部分功能不可用");
				      }
			}
		});
		btn_dg_photo_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				setPhotoDg.cancel();
			}
		});
		setPhotoDg.setContentView(dgView);
		Window dialogWindow = setPhotoDg.getWindow();
		dialogWindow.setBackgroundDrawable(mResources.getDrawable(R.color.transparent));
		// Pinned to the bottom with a transparent background so that it shows as a sheet.
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.dialog_anim); // 添加动画
		setPhotoDg.show();
	}
		
	/**
	 * Request code for the storage-permission prompt raised before picking from the gallery.
	 */
	private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE2 = 7;//选择图片
	/**
	 * Request code for the camera-permission prompt; onRequestPermissionsResult has no case for
	 * it.
	 */
	private static final int TAKE_PHOTO_REQUEST_CODE = 1; //拍照
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	  // Only the gallery prompt is handled: a grant launches the picker, and a denial shows a
	  // toast.
	  switch (requestCode) {
	case MY_PERMISSIONS_REQUEST_CALL_PHONE2:
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},MY_PERMISSIONS_REQUEST_CALL_PHONE2);}
			startActivityForResult(intent, REQUEST_SELECT_PHOTO);
			} 
		else {
			Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();}
		break;}
	super.onRequestPermissionsResult(requestCode, permissions, grantResults);}

	/**
	 * 压缩图片并保存到本地文件
	 * 
	 * @param path
	 * @param fileSize
	 */
	private void saveFeedbackImg(String path, int fileSize)
	{
		// When compression yields null, no file is written and imgPath stays the same.
		Bitmap bitmap = FileUtils.compressImageFromFile(path);
		if (bitmap != null)
		{
			// Each image gets its own newly created cache file, so slots never share a file.
			String filePath = getFilePath();
			File file = new File(filePath);
			FileUtils.compressBmpToFile(bitmap, file, fileSize);
			// The path is recorded only after the bitmap has been written, and the bitmap is
			// recycled because only the file is used from then on.
			imgPath.add(filePath);
			bitmap.recycle();
		}
	}

	/**
	 * 加载本地图片
	 * 
	 * @param url
	 * @return Bitmap
	 */
	public static Bitmap getLoacalBitmap(String url)
	{
		// Returns null when the file cannot be opened; the stack trace is printed and the null is
		// returned as is.
		Bitmap bitmap = null;
		try
		{
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);// /把流转化为Bitmap图片

		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		return bitmap;
	}

	private String getFilePath()
	{
		// Named from the current time through DateUtils.toString5 inside the "files" external
		// cache directory; the directory and an empty file are created before the path is
		// returned.
		String fileName = Handler_File.getExternalCacheDir(Ioc.getIoc().getApplication(), "files").getPath() + "/"
				+ DateUtils.toString5(new Date()) + ".jpg";
		// 创建根目录
		Tools.makeDir(Handler_File.getExternalCacheDir(Ioc.getIoc().getApplication(), "files").getPath());
		File file = new File(fileName);
		if (!file.exists())
		{
			try
			{
				file.createNewFile();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return fileName;
	}

	private void updateImg()
	{
		// Each branch shows the add icon in the slot just after the last image and hides the slot
		// after that. imgPath only ever changes one entry at a time, so slots further along are
		// already hidden, e.g. going from 3 to 2 images puts the add icon in slot 3 and hides slot
		// 4, while slot 5 was hidden already.
		int size = imgPath.size();
		if (size == 0)
		{
			v.iv_feekback_1.setImageDrawable(mResources.getDrawable(R.drawable.icon_feekback_add));
			v.iv_feekback_1.setVisibility(View.VISIBLE);
			v.iv_feekback_2.setVisibility(View.INVISIBLE);
		} else if (size == 1)
		{
			v.iv_feekback_1.setImageBitmap(getLoacalBitmap(imgPath.get(0)));
			v.iv_feekback_2.setImageDrawable(mResources.getDrawable(R.drawable.icon_feekback_add));
			v.iv_feekback_2.setVisibility(View.VISIBLE);
			v.iv_feekback_3.setVisibility(View.INVISIBLE);
		} else if (size == 2)
		{
			v.iv_feekback_1.setImageBitmap(getLoacalBitmap(imgPath.get(0)));
			v.iv_feekback_2.setImageBitmap(getLoacalBitmap(imgPath.get(1)));
			v.iv_feekback_3.setImageDrawable(mResources.getDrawable(R.drawable.icon_feekback_add));
			v.iv_feekback_3.setVisibility(View.VISIBLE);
			v.iv_feekback_4.setVisibility(View.INVISIBLE);
		} else if (size == 3)
		{
			v.iv_feekback_1.setImageBitmap(getLoacalBitmap(imgPath.get(0)));
			v.iv_feekback_2.setImageBitmap(getLoacalBitmap(imgPath.get(1)));
			v.iv_feekback_3.setImageBitmap(getLoacalBitmap(imgPath.get(2)));
			v.iv_feekback_4.setImageDrawable(mResources.getDrawable(R.drawable.icon_feekback_add));
			v.iv_feekback_4.setVisibility(View.VISIBLE);
			v.iv_feekback_5.setVisibility(View.INVISIBLE);
		} else if (size == 4)
		{
			v.iv_feekback_1.setImageBitmap(getLoacalBitmap(imgPath.get(0)));
			v.iv_feekback_2.setImageBitmap(getLoacalBitmap(imgPath.get(1)));
			v.iv_feekback_3.setImageBitmap(getLoacalBitmap(imgPath.get(2)));
			v.iv_feekback_4.setImageBitmap(getLoacalBitmap(imgPath.get(3)));
			v.iv_feekback_5.setImageDrawable(mResources.getDrawable(R.drawable.icon_feekback_add));
			v.iv_feekback_5.setVisibility(View.VISIBLE);	
		} else if (size == 5)
		{
			// Reached only by adding a fifth image; slots 1 to 4 already show images from the
			// size-4 pass and no add icon remains.
			v.iv_feekback_5.setImageBitmap(getLoacalBitmap(imgPath.get(4)));
		}
	}
	
	/**
	 * 判断是否能继续进行
	 * 
	 * @return
	 */
	private boolean isCanContinued()
	{
		// The message must be 10 to 100 characters inclusive: 9 is rejected and 100 accepted. The
		// error text stays visible until a successful reply hides it.
		if (v.et_feedback_content.getText().length() == 0)
			{
				v.toast_error.setVisibility(View.VISIBLE);
				v.toast_error.setText(mResources.getString(R.string.feedback_null));
				return false;
			}else if(v.et_feedback_content.getText().length() < 10){
				v.toast_error.setVisibility(View.VISIBLE);
				v.toast_error.setText("内容不少于10个字哦~");
				return false;
			}else if(v.et_feedback_content.getText().length() > 100){
				v.toast_error.setVisibility(View.VISIBLE);
				v.toast_error.setText("到字数上限啊啦，不能多于100字哦~");
				return false;
			}
		// The phone is checked only while the box is shown: it must be non-empty and pass
		// Tools.isMobileNO.
		if(state){
			String s=this.v.feedback_et.getText().toString();
			if (TextUtils.isEmpty(s)) {
				v.toast_error.setVisibility(View.VISIBLE);
				v.toast_error.setText("手机号不能为空!");
				return false;}
			if(!Tools.isMobileNO(s)) {
				v.toast_error.setVisibility(View.VISIBLE);
				v.toast_error.setText("手机号填写有误!");
				return false;}
			}
		return true;
	}

	/**
	 * 发送反馈信息
	 * 
	 * @param content即反馈内容，
	 * @param imagePath即反馈图片
	 * @param phone即手机号码
	 */
	private void feedback(String content, ArrayList<String> imagePath, String phone)
	{
		if (addFeedbackNewController == null)
			addFeedbackNewController = new AddFeedbackNewController(mContext, feedbackOnDataGetListener());

		HashMap<String, File> files = new HashMap<String, File>();
		ArrayList<String> imgHashKey = new ArrayList<String>();
		int imgSize = imagePath.size();
		// Keys follow list order, e.g. two images give img0 and img1, and imgHashKey carries the
		// same names in that order.
		for (int i = 0; i < imgSize; i++)
		{
			imgHashKey.add("img" + i);
			files.put("img" + i, new File(imagePath.get(i)));
		}

		// Message 0 to the inherited handler is paired with message 1 sent from both callbacks.
		setLoadingAnimTransparent();
		handler.sendEmptyMessage(0);
		addFeedbackNewController.getDataFeedback(content, imgHashKey, files, phone);
	}

	private OnDataGetListener feedbackOnDataGetListener()
	{
		return new OnDataGetListener()
		{

			@Override
			public void onGetDataSuccesed(ResponseEntity status)
			{
				handler.sendEmptyMessage(1);
				String returnString = status.getContentAsString();
				MyLogger.e(getLocalClassName()," returnString="+returnString);
                // Success needs both "status" and "data" keys in the parsed map; the value of
                // status is not looked at.
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(returnString);
	                if (map != null && map.containsKey("status")){
	                	if (map.containsKey("data")) {
	            		// 反馈成功
            		    v.toast_error.setVisibility(View.GONE);
	    				// The success screen opens on top; this activity is not finished here.
	    				Intent it = new Intent(mContext, FeedbackSuccessAc.class);
    					startActivity(it);
	                 } else {
					MyLogger.e("There is something wrong int LoginFastAc-sendDynamicPasswordListener-Status");
	     			v.toast_error.setVisibility(View.VISIBLE);
	     			v.toast_error.setText(mResources.getString(R.string.data_wrong));
			}
	}else{MyLogger.e("There is something wrong int LoginFastAc-sendDynamicPasswordListener-Status");
		v.toast_error.setVisibility(View.VISIBLE);
		 v.toast_error.setText(mResources.getString(R.string.data_wrong));
		}
	}

			@Override
			public void onGetDataFailed(ResponseEntity status)
			{
				// On failure only message 1 is sent, and no error text is shown.
				handler.sendEmptyMessage(1);
			}
		};
	}

	/**
	 * 跳转
	 * 
	 * @param context
	 */
	public static void goToPage(Context context)
	{
		// Static entry point, so callers need only a Context to open this screen.
		Intent intent = new Intent(context, FeedbackAc.class);
		context.startActivity(intent);
	}

}
