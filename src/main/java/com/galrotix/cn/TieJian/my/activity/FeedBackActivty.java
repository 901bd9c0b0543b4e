/*
 * Collects a feedback text and a category and posts them as the member's feedback. init fills the
 * shared category list and gives it to the CustomerSpinner and its adapter. initEvent attaches a
 * watcher that shows the current length and cuts input beyond 140 characters. submit takes the
 * spinner's text as the title, falling back to the first category, sends the trimmed text, and
 * closes the screen when the reply's state is "0".
 */
package com.galrotix.cn.TieJian.my.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.galrotix.cn.TieJian.my.customview.CustomerSpinner;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.other.utils.ToUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
@ContentView(R.layout.activity_feed_back_activty)
public class FeedBackActivty extends BaseActivity {
    @ViewInject(R.id.tv_common_right)
    private TextView tvRight;
    @ViewInject(R.id.et_feed_back)
    private EditText etFeedBack;
    @ViewInject(R.id.spinner)
    private CustomerSpinner spinner;
    @ViewInject(R.id.tv_feed_back_number)
    private TextView tvFeedBack;
    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;
    /**
     * Shared by the spinner, its adapter and the fallback title in submit; it is emptied when back
     * is pressed.
     */
    private ArrayList<String> list = new ArrayList<>();
    private ArrayAdapter<String> adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, which uses the injected views.
        ViewUtils.inject(this);
        init();
        initEvent();
    }


    /**
     * 弹出窗口
     *
     * @param view
     */
    @OnClick(R.id.iv_common_right)
    private void showPopMenu(View view) {
        showPopMenu(FeedBackActivty.this, R.id.iv_common_right);
    }


    /**
     * 初始化
     */
    public void init() {
        tvTitle.setText("意见反馈");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("提交");
        tvRight.setTextColor(getResources().getColor(R.color.home_title_bar));
        list.add("页面相关");
        list.add("购物相关");
        list.add("支付相关");
        list.add("反馈相关");
        list.add("操作相关");
        spinner.setList(list);
        adapter = new ArrayAdapter<String>(FeedBackActivty.this,android.R.layout.simple_spinner_item, list);
        spinner.setAdapter(adapter);

    }

    private void initEvent() {
        etFeedBack.addTextChangedListener(new TextWatcher() {
            // Set in beforeTextChanged and read by the other two callbacks, so they depend on
            // beforeTextChanged running first for each edit.
            private CharSequence temp;
            private int editStart;
            private int editEnd;


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                tvFeedBack.setText(temp.length() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = etFeedBack.getSelectionStart();
                editEnd = etFeedBack.getSelectionEnd();
                // Past 140 characters, the characters over the limit just before the cursor are removed.
                if (temp.length() > 140) {
                    Toast.makeText(FeedBackActivty.this,"你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                    // Example: typing at the end up to 145 characters gives an excess of 5, so
                    // positions 140 to 145 are deleted and the cursor lands at 140.
                    int excess = temp.length() - 140;
                    s.delete(editStart - excess, editEnd);
                    int tempSelection = editStart - excess;
                    // setText re-runs the watcher with at most 140 characters, so this branch does
                    // not run again. setSelection then puts back the cursor that setText moved.
                    etFeedBack.setText(s);
                    etFeedBack.setSelection(tempSelection);
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns false-or-true from super unchanged; clearing only empties the list the
            // spinner and adapter share before the screen closes.
            list.clear();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回
     *
     * @param view
     */
    @OnClick(R.id.iv_common_left)
    private void goBack(View view) {
        finish();
    }

    /**
     * 提交
     *
     * @param view
     */
    @OnClick(R.id.tv_common_right)
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void submit(View view) {
        final String trim = etFeedBack.getText().toString().trim();
        String text = spinner.getText();
        // A null text means no category was picked, so the first entry, "页面相关", becomes the title.
        if(text==null){
            text=list.get(0).toString();
        }
        LogU.d("goLogin","提交意见反馈成功111:"+text+":"+trim);
        // Empty input only gets a toast; the separate check below is what keeps an empty text from
        // being sent.
        if(TextUtils.isEmpty(trim)){
            Toast.makeText(FeedBackActivty.this, "请填写您宝贵的建议哦~", Toast.LENGTH_SHORT).show();
        }
        if(!TextUtils.isEmpty(trim)){
            RequestParams params = new RequestParams();
            params.addBodyParameter("appKey", "12345");
            params.addBodyParameter("channelId", "45");
            params.addBodyParameter("mid",MyApplication.mMid);
            params.addBodyParameter("title",text);
            params.addBodyParameter("contents",trim);
            params.addBodyParameter("sendee","100");
            // The reply is handled in onSuccess; a failure is only logged and the screen stays
            // open with the text intact.
            MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,"https://api.example/router/rest/member/saveFeedbackInfo", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    String resultMsg = responseInfo.result.toString();
                    LogU.d("goLogin","提交意见反馈成功"+resultMsg);
                    if(resultMsg!=null){
                        JSONObject object = null;
                        try {
                            object = new JSONObject(resultMsg);
                            String state = object.getString("state");
                            // Success shows a toast and closes the screen; any other state shows
                            // the server's message and keeps the input for another try.
                            if("0".equals(state)){
                                ToUtil.showToast(FeedBackActivty.this, "提交意见成功~");
                                finish();
                            }else{
                                Toast.makeText(FeedBackActivty.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }





                }

                @Override
                public void onFailure(HttpException e, String s) {
                    LogU.d("goLogin","提交意见反馈失败"+s);
                }
            });

        }




    }



}
