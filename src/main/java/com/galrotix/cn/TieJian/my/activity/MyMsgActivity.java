/*
 * Shows and edits a member's profile: nickname, gender, email, account, level and avatar. On
 * creation it either fills the view from shared preferences for a "third" login type, or posts a
 * profile request for MyApplication.mAccount and fills the fields once the JSON reply is parsed
 * into a VipMsg.DataBean. The loaded values are remembered in the old* fields. A check box toggles
 * editing, and unchecking it validates nickname and email before posting the changes, with the old
 * values written back on failure. Tapping the avatar opens a photo popup; the camera or gallery
 * result goes through the system crop activity, and the cropped bitmap is shown, saved and
 * uploaded as Base64.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.utils.DialogUtils;
import com.galrotix.cn.TieJian.my.entity.VipMsg;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.customview.RoundImageView;
import com.galrotix.cn.TieJian.other.customview.SelectPicPopupWindow;
import com.galrotix.cn.TieJian.other.customview.WheelView;
import com.galrotix.cn.TieJian.other.utils.FileUtils;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.other.utils.SharedUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_my_msg)
public class MyMsgActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	@ViewInject(R.id.iv_common_right)
	private ImageView ivRight;
	@ViewInject(R.id.tv_common_centre)
	private TextView tvTitle;
	@ViewInject(R.id.mymsg_isedit)
	CheckBox isEditable;
	@ViewInject(R.id.round_head)
	private RoundImageView headPic;
	@ViewInject(R.id.et_name)
	EditText etName;
	@ViewInject(R.id.et_email)
	EditText etEmail;
	@ViewInject(R.id.mymsg_tvaccount)
	TextView tvAccount;
	private RelativeLayout tvTitleBar;
	@ViewInject(R.id.tv_gender)
	TextView tvGender;
	@ViewInject(R.id.tv_level)
	TextView tvLevel;
	/**
	 * Filled in init with the three labels getGenderCode understands; selectGender shows them on
	 * the wheel in this order.
	 */
	private String[] genderlist;
	private InputMethodManager imm;
	private String loginStrUrl;
	/**
	 * Values last loaded from or accepted by the server; postInfo writes them back into the fields
	 * when validation or the update fails.
	 */
	private String oldNickName = "";
	private String oldGender = "";
	private String oldEmail = "";
	private VipMsg.DataBean vipMsg;

	/**
	 * Label reported by the gender wheel while its dialog is open; selectGender resets it to null
	 * each time so the OK button can tell whether the wheel reported a choice.
	 */
	private String currentItem;
	private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
	private static final int REQUESTCODE_PICK = 0;
	private static final int REQUESTCODE_TAKE = 1;
	private static final int REQUESTCODE_CUTTING = 2;
	/**
	 * Progress dialog opened by upLoadImage and dismissed by each of its callbacks.
	 */
	private static ProgressDialog pd;
	/**
	 * Path returned by FileUtils.saveFile for the cropped avatar; only its extension is used, sent
	 * as extName.
	 */
	private String urlpath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the @ViewInject fields and @OnClick methods; it has to run before init and
		// setListener, which touch those views.
		ViewUtils.inject(this);
		init();
		setListener();
	}

	private void init() {
		String mType = (String) SharedUtil.getString("mType");
		// The "third" branch makes no server request: the avatar comes from the cached URL and the
		// name from the "mid" preference. genderlist and imm are still set up because selectGender
		// and setEditable use them.
		if("third".equals(mType)){
			Picasso.with(MyMsgActivity.this).load(SharedUtil.getString("loginStrUrl"))
					.placeholder(R.drawable.mine_profile_btn)
					.error(R.drawable.mine_profile_btn)
					.into(headPic);
			etName.setText((String) SharedUtil.getString("mid"));
			genderlist = new String[]{"女", "男","保密"};
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}else{
			// The request is asynchronous, so its reply is handled after onCreate returns; by then
			// loginStrUrl below has been read, and parseVipInfo uses it to decide whether to load
			// the server's image.
			requestInfo();
			tvTitle.setText("个人信息");
			genderlist = new String[]{"女", "男","保密"};
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			loginStrUrl = SharedUtil.getString("loginStrUrl");
			if(!TextUtils.isEmpty(loginStrUrl)){
				Picasso.with(MyMsgActivity.this).load(loginStrUrl)
						.placeholder(R.drawable.mine_profile_btn)
						.error(R.drawable.mine_profile_btn)
						.into(headPic);
			}
		}
	}
	/**
	 * Shows a progress dialog and posts the account; on success the body is parsed and initMsg
	 * runs only when parsing produced a bean, and on failure a toast is shown and the fields keep
	 * their layout defaults.
	 */
	private void requestInfo() {
		DialogUtils.showProgressDialog(MyMsgActivity.this);
		String url = "http://api.shop.example/router/rest/member/getMemberList";
		RequestParams params = new RequestParams();
		params.addBodyParameter("channelId", "45");
		params.addBodyParameter("account", MyApplication.mAccount);
		params.addBodyParameter("mtype", "1");
		MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new
				RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						DialogUtils.closeProgressDialog();
						LogU.d("个人信息请求成功", responseInfo.result.toString());
						String vipInfoStr = (String) responseInfo.result.toString();
						vipMsg = parseVipInfo(vipInfoStr);
						if (vipMsg != null) {
							initMsg();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						DialogUtils.closeProgressDialog();
						Toast.makeText(MyMsgActivity.this, "抱歉！服务器异常，请稍候再试！",
								Toast.LENGTH_SHORT).show();
						LogU.d("个人信息请求失败", msg);
					}
				});
	}
	private void initMsg() {
		// A null nickname falls back to the account, and a null sex or email shows the "未填写"
		// placeholder. A sex code other than 0, 1 or 2 makes getGenderString return null, so the
		// gender view shows empty text.
		oldNickName = vipMsg.getNick_name() == null ? vipMsg.getAccount() : vipMsg.getNick_name();
		etName.setText(oldNickName);
		oldGender = vipMsg.getSex() == null ? "未填写" : getGenderString(vipMsg.getSex());
		tvGender.setText(oldGender);
		// If this placeholder is saved unchanged it does not match matcherEmail, so postInfo
		// rejects it and writes it back.
		oldEmail = vipMsg.getTemp_email() == null ? "未填写" : vipMsg.getTemp_email();
		etEmail.setText(oldEmail);
		tvAccount.setText(vipMsg.getAccount());
		tvLevel.setText(vipMsg.getLevel_name());

	}
	//解析vip信息
	private VipMsg.DataBean parseVipInfo(final String vipInfoStr) {
		LogU.d("parseVipIn:fovipInfoStr", vipInfoStr);
		VipMsg.DataBean vipMsg = null;
		if (vipInfoStr != null && !vipInfoStr.equals("")) {
			LogU.d("parseVipIn:fovipInfoStr", vipInfoStr);
			try {
				JSONObject vipInfoObj = new JSONObject(vipInfoStr);
				if(vipInfoObj.has("state") && vipInfoObj.has("data")) {
					if (vipInfoObj.getInt("state") == 0 && vipInfoObj.getJSONArray("data") != null) {
						String dataString = vipInfoObj.getJSONArray("data").getJSONObject(0).toString();
						LogU.d("parseVipIn:dataString", dataString);
						vipMsg = new Gson().fromJson(dataString, VipMsg.DataBean.class);
						String img = vipMsg.getImg();
						if(TextUtils.isEmpty(loginStrUrl) && !TextUtils.isEmpty(img)){
							Picasso.with(MyMsgActivity.this).load(img)
									.placeholder(R.drawable.mine_profile_btn)
									.error(R.drawable.mine_profile_btn)
									.into(headPic);
						}
						SharedUtil.putString("loginStrUrl", img);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return vipMsg;
	}
	private void setListener() {
		isEditable.setOnCheckedChangeListener(this);
	}
	/**
	 * Opens the keyboard and focuses the nickname with the cursor at its end; enables the gender
	 * view and makes both text fields focusable. setUnEditable below undoes each of these steps.
	 */
	private void setEditable(){
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		etName.setFocusable(true);
		etName.setFocusableInTouchMode(true);
		etName.requestFocus();
		etName.setSelection(etName.getText().length());
		etName.setTextColor(getResources().getColor(R.color.editable_text_color));
		tvGender.setEnabled(true);
		tvGender.setTextColor(getResources().getColor(R.color.editable_text_color));
		etEmail.setFocusable(true);
		etEmail.setFocusableInTouchMode(true);
		etEmail.setTextColor(getResources().getColor(R.color.editable_text_color));
	}
	private void setUnEditable(){
		// Hides the keyboard using the nickname field's window token, then removes focusability
		// and dims the colours.
		imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
		etName.setFocusable(false);
		etName.setFocusableInTouchMode(false);
		etName.setTextColor(getResources().getColor(R.color.uneditable_text_color));
		tvGender.setEnabled(false);
		tvGender.setTextColor(getResources().getColor(R.color.uneditable_text_color));
		etEmail.setFocusable(false);
		etEmail.setFocusableInTouchMode(false);
		etEmail.setTextColor(getResources().getColor(R.color.uneditable_text_color));
	}
	@OnClick(R.id.iv_common_back)
	private void goBack(View v){
		finish();
	}
	@OnClick(R.id.layout_gender)
	private void selectGender(View v){
		currentItem = null;
		View outerView = LayoutInflater.from(this).inflate(R.layout.wheel_gender_view, null);
		WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
		wv.setOffset(1);
		wv.setItems(Arrays.asList(genderlist));
		wv.setSeletion(1);
		wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				tvGender.setText(item);
				currentItem = item;
			}
		});
		new AlertDialog.Builder(MyMsgActivity.this)
				.setView(outerView)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(currentItem == null){
							tvGender.setText("男");
						}
					}
				}).show();
	}
	//选择框的监听器
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking switches the box label to "保存" and unlocks the fields; unchecking tries to
		// save. A failed validation in postInfo only relabels the box "保存" and leaves it unchecked
		// with the fields still editable. The next tap therefore checks it again and runs
		// setEditable, not a save.
		if(isChecked){
			isEditable.setText("保存");
			setEditable();
		}else{
			isEditable.setText("编辑");
			postInfo();
		}
	}

	/**
	 * Checks run in order: nickname non-empty, email non-empty, email matches the pattern; the
	 * first failing check toasts and restores only that field. The update posts mid, aid,
	 * nickname, email and the sex code. State 0 locks the fields, stores the new values and closes
	 * the screen. A non-zero state restores name and gender, while the JSON-error and
	 * network-failure paths also restore the email.
	 */
	private void postInfo() {
		if(!etName.getText().toString().equals("") && etName.getText().toString() != null){
			if(!etEmail.getText().toString().equals("") && etEmail.getText().toString() != null){
				if(!matcherEmail()){
					Toast.makeText(MyMsgActivity.this, "您输入的邮箱不符合规范！请重新输入", Toast.LENGTH_SHORT)
							.show();
					isEditable.setText("保存");
					etEmail.setText(oldEmail);
					etEmail.setSelection(etEmail.getText().length());
				}else {
					DialogUtils.showProgressDialog(MyMsgActivity.this,"信息上传中...");
					String url = "http://api.shop.example/router/rest/member/updateMemberInfo";
					RequestParams params = new RequestParams();
					params.addBodyParameter("channelId","45");
					params.addBodyParameter("mid", MyApplication.mMid);
					params.addBodyParameter("aid", MyApplication.mAccountId);
					params.addBodyParameter("nick_name",etName.getText().toString());
					params.addBodyParameter("temp_email",etEmail.getText().toString());
					// The label is mapped back to a code; a label outside the three known ones,
					// such as the "未填写" placeholder or empty text, yields null.
					params.addBodyParameter("sex",getGenderCode(tvGender.getText().toString()));
					MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new
							RequestCallBack<Object>() {
								@Override
								public void onSuccess(ResponseInfo<Object> responseInfo) {
									DialogUtils.closeProgressDialog();
									LogU.d("个人信息上传成功MyMsg", responseInfo.result.toString());
									String strInfo = (String) responseInfo.result.toString();
									try {
										JSONObject objectInfo = new JSONObject(strInfo);
										if(objectInfo.has("state") && objectInfo.getInt("state") == 0){
											setUnEditable();
											Toast.makeText(MyMsgActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
											//替换原有数据
											oldNickName = etName.getText().toString();
											oldGender = tvGender.getText().toString();
											oldEmail = etEmail.getText().toString();
											finish();
										}else{
											Toast.makeText(MyMsgActivity.this, "修改失败，请稍后再试！", Toast.LENGTH_SHORT).show();
											etName.setText(oldNickName);
											tvGender.setText(oldGender);
											setUnEditable();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(MyMsgActivity.this, "修改失败，请稍后再试！", Toast.LENGTH_SHORT).show();
										etName.setText(oldNickName);
										tvGender.setText(oldGender);
										etEmail.setText(oldEmail);
										setUnEditable();
									}
								}
								@Override
								public void onFailure(HttpException error, String msg) {
									DialogUtils.closeProgressDialog();
									LogU.d("个人信息上传失败", msg);
									Toast.makeText(MyMsgActivity.this, "修改失败，请稍后再试！", Toast.LENGTH_SHORT).show();
									etName.setText(oldNickName);
									tvGender.setText(oldGender);
									etEmail.setText(oldEmail);
									setUnEditable();
								}
							});
				}
			}else{
				Toast.makeText(MyMsgActivity.this, "邮箱不能为空！", Toast.LENGTH_SHORT).show();
				isEditable.setText("保存");
				etEmail.setText(oldEmail);
				etEmail.setSelection(etEmail.getText().length());

			}
		}else{
			Toast.makeText(MyMsgActivity.this, "昵称不能为空！", Toast.LENGTH_SHORT).show();
			isEditable.setText("保存");
			etName.setText(oldNickName);
			etName.setSelection(etName.getText().length());
		}

	}

	private boolean matcherEmail() {
		String regEmail = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern pattern = Pattern.compile(regEmail);
		Matcher matcher = pattern.matcher(etEmail.getText().toString());
		return matcher.matches();
	}

	/**
	 * 0表示女  1表示男  2表示保密
	 */
	//获得性别
	private String getGenderString(String gendercode) {
		String genderString = null;
		switch (gendercode) {
			case "1":
				genderString = "男";
				break;
			case "2":
				genderString = "保密";
				break;
			case "0":
				genderString = "女";
				break;
		}
		return genderString;
	}
	//获得性别代码
	private String getGenderCode(String genderstring) {
		String genderCode = null;
		switch (genderstring) {
			case "男":
				genderCode = "1";
				break;
			case "女":
				genderCode = "0";
				break;
			case "保密":
				genderCode = "2";
				break;
		}
		return genderCode;
	}

	@OnClick(R.id.layout_head)
	private void changeHeadPic(View v){

		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(MyMsgActivity.this, itemsOnClick);
		// 显示窗口
		menuWindow.showAtLocation((View) findViewById(R.id.ll_my_msg),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// The popup is dismissed before either branch starts another activity. The camera writes
		// its photo to avatarImage.jpg at the external storage root, the same path
		// onActivityResult reads under REQUESTCODE_TAKE; the gallery returns the picked image's
		// URI in the result data.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
				// 点击拍照按钮后调用
				case R.id.takePhotoBtn:
					Intent intentTake = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 指定调用相机拍照后照片的储存路径
					intentTake.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
					startActivityForResult(intentTake, REQUESTCODE_TAKE);
					break;
				case R.id.pickPhotoBtn:
					Intent intentPick = new Intent(Intent.ACTION_PICK, null);
					intentPick.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(intentPick, REQUESTCODE_PICK);
					break;
				default:
					break;
			}
		}
	};
	private SelectPicPopupWindow menuWindow;
	//重写onActivityResult，使用startActivityForResult启动的Activity执行回调

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not examined here. A cancelled gallery pick returns null data, and the
		// NullPointerException from data.getData() is caught so no crop starts. The camera branch
		// hands the fixed file path to the crop step.
		switch (requestCode) {
			case REQUESTCODE_PICK:// 直接从相册获取
				try {
					startPhotoZoom(data.getData());
				} catch (NullPointerException e) {
					e.printStackTrace();
// 用户点击取消操作
				}
				break;
			case REQUESTCODE_TAKE:// 调用相机拍照
				File temp = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
				startPhotoZoom(Uri.fromFile(temp));
				break;
			case REQUESTCODE_CUTTING:// 取得裁剪后的图片
				if (data != null) {
					setPicToView(data);
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 剪切图片
	 *
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the crop activity for a square (aspect 1:1) 300x300 result returned inline in the
		// "data" extra, which setPicToView reads. The request code 2 equals REQUESTCODE_CUTTING,
		// so the result lands in that branch of onActivityResult.
		Intent intent = new Intent("com.android.camera.action.CROP");
// 照片的url地址
		intent.setDataAndType(uri, "image/*");
// 在开启的Activity中设置宽高的比例
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
// 设置裁切后图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	/**
	 * The bitmap is shown on the avatar and saved as temphead.jpg before the upload starts, so a
	 * failed upload leaves the new image on screen. The saved path supplies the extension, and the
	 * same bitmap is Base64-encoded for the request. Any exception from encoding or starting the
	 * upload is caught and printed.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(null, photo);
			urlpath = FileUtils.saveFile(MyMsgActivity.this, "temphead.jpg", photo);
			headPic.setImageDrawable(drawable);
			LogU.d("setPicToView", urlpath);
			String base64String = null;
			try {
				base64String = FileUtils.Bitmap2StrByBase64(photo);
				String extensionName = FileUtils.getExtensionName(urlpath);
				upLoadImage(base64String,extensionName);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Opens a progress dialog and posts mid, the extension, type "memLogo" and the Base64 image.
	 * Every reply path dismisses the dialog. State "0" changes nothing else because the view
	 * already shows the image, while another state, a JSON error or a network failure leaves only
	 * a toast or a log entry.
	 */
	private void upLoadImage(String base64String, String extensionName) {
		LogU.d("setPicToView", "name:" + extensionName);
		LogU.d("setPicToView", base64String);
		pd = ProgressDialog.show(MyMsgActivity.this, null, "正在上传图片，请稍候...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("appKey", "12345");
		params.addBodyParameter("channelId", "45");
		params.addBodyParameter("mid", MyApplication.mMid);
		params.addBodyParameter("extName", extensionName);
		params.addBodyParameter("type", "memLogo");
		params.addBodyParameter("imageStr", base64String);
		MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.shop.example/router/rest/upload/uploadImgByBase64",
				params, new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						String resultInfo = (String) responseInfo.result.toString();
						LogU.d("setPicToView", "上传用户头像成功：" + resultInfo);
						if (responseInfo != null) {
							try {
								JSONObject object = new JSONObject(resultInfo);
								String state = object.getString("state");
								if ("0".equals(state)) {

									pd.dismiss();
								} else {
									Toast.makeText(MyMsgActivity.this,"上传头像失败，请稍后重试",Toast.LENGTH_SHORT).show();
									pd.dismiss();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								pd.dismiss();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogU.d("setPicToView", "上传用户头像失败：" + msg);
						Toast.makeText(MyMsgActivity.this,"上传头像失败，请稍后再试",Toast.LENGTH_SHORT).show();
						pd.dismiss();
					}
				});
	}
}
