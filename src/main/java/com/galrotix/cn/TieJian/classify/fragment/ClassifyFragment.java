/*
 * Shows a two-pane product category browser: a left list of first-level categories and a right
 * list of second-level categories with their third-level children, both loaded by HTTP POST.
 * getLeftLvDatas fills the left list and selects its first entry through onItemClick, which clears
 * the right-side lists and calls getClsfySecondandThirdDatas for that id. Both network callbacks
 * record which request failed in flag and show a hint view, and tapping the hint calls update to
 * repeat that request. The header also opens search, messages and a barcode scanner, whose result
 * is checked and offered for opening as a link in a browser.
 */
package com.galrotix.cn.TieJian.classify.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GoodsListActivity;
import com.galrotix.cn.TieJian.classify.activity.SearchActivity;
import com.galrotix.cn.TieJian.classify.adapter.ClassifyLeftLvAdapter;
import com.galrotix.cn.TieJian.classify.adapter.ClsfyRightLvAdapter;
import com.galrotix.cn.TieJian.classify.entity.Clsfy;
import com.galrotix.cn.TieJian.classify.utils.DialogUtils;
import com.galrotix.cn.TieJian.homepage.activity.NewsActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.fragment.BaseFragment;
import com.galrotix.cn.TieJian.other.utils.ImmersedStatusbarUtils;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.other.utils.Px2BDpUtil;
import com.galrotix.cn.TieJian.other.utils.RegularUtils;
import com.galrotix.cn.TieJian.other.utils.ScreenSizeUtils;
import com.galrotix.cn.TieJian.other.utils.ToUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import peng.library.zxing.android.CaptureActivity;

/**
 * Serves as the click listener for the left list and for the header views; the right list gets its
 * own anonymous listener in initEvents.
 */
public class ClassifyFragment extends BaseFragment implements AdapterView.OnItemClickListener ,View.OnClickListener{

    private TextView virtualStatebar;
    private ListView clsfyLeft;
    private ListView clsfyRight;
    private TextView tvNodataHint;
    private ClassifyLeftLvAdapter classifyLeftLvAdapter;
    private ClsfyRightLvAdapter clsfyBodyLvAdapter;
    /**
     * First-level categories shown in the left list, in server order; position N in the left list
     * is classifyLefts.get(N).
     */
    private  List<Clsfy> classifyLefts=new ArrayList<>();
    /**
     * Second-level categories for the selected first-level entry; index i here pairs with index i
     * in clsfyThirds.
     */
    private  List<Clsfy> clsfySeconds=new ArrayList<>();
    /**
     * Only cleared in onItemClick and read for a log line; parsed third-level entries go into
     * per-entry lists inside clsfyThirds instead.
     */
    private  List<Clsfy> clsfyThird=new ArrayList<>();
    private  List<List<Clsfy>> clsfyThirds=new ArrayList<>();
    private TextView search;

    /**
     * Id of the most recently selected first-level category, reused by update to retry the
     * right-side request.
     */
    private int classFirstId;
    private LinearLayout headRl;
    private ImageView scan;
    private ImageView msg;
    /*调用zxing二维码的int*/
    private static final int REQUEST_CODE_SCAN = 0x0000;
    private static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * Built in initViews on the thread running the fragment's lifecycle, so runnables posted to it
     * from the scroll thread in onItemClick run on that thread and may touch views.
     */
    private Handler handler;
    private View footer;

    /**
     * Set to "left" or "right" by the failure callbacks so that update knows which request to
     * repeat; stays null until a request fails.
     */
    private String flag;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_classify;
    }

    @Override
    protected void initViews() {
        handler=new Handler();
        LogU.d("initViews", ":ClassifyFragment");
        /*设置虚拟状态栏*/
        if (Build.VERSION.SDK_INT >= 19) {
            virtualStatebar = (TextView) root.findViewById(R.id.tv_virtualstatebar);
            virtualStatebar.setVisibility(View.VISIBLE);
            virtualStatebar.setHeight(ImmersedStatusbarUtils.getStatusBarHeight(getActivity()));
        }

        tvNodataHint = (TextView) root.findViewById(R.id.tv_nodatahint);

        clsfyLeft = (ListView) root.findViewById(R.id.lv_clsfyleft);
        clsfyRight = (ListView) root.findViewById(R.id.lv_clsfyright);
        search = (TextView) root.findViewById(R.id.tv_classify_search);
        headRl = (LinearLayout) root.findViewById(R.id.headRl);
        scan = (ImageView) root.findViewById(R.id.clisfy_scan);
        msg = (ImageView) root.findViewById(R.id.classify_msg);
    }

    @Override
    protected void initEvents() {
        clsfyLeft.setOnItemClickListener(this);


        // Position indexes clsfySeconds, so the tapped second-level entry is passed to the goods
        // list under the extra key "clsfyThird".
        clsfyRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Clsfy clsfy = clsfySeconds.get(position);
                Intent intent = new Intent(getActivity(),GoodsListActivity.class);
                intent.putExtra("clsfyThird", clsfy);
                startActivity(intent);

            }
        });

        search.setOnClickListener(this);
        scan.setOnClickListener(this);
        msg.setOnClickListener(this);
        tvNodataHint.setOnClickListener(this);

    }

    @Override
    protected void initDatas() {
        LogU.d("initDatas", ":ClassifyFragment");
        // Both adapters are given the fragment's own list objects, so callbacks fill those lists
        // in place and then call notifyDataSetChanged instead of setting new adapters.
        classifyLeftLvAdapter = new ClassifyLeftLvAdapter(getActivity(),classifyLefts);
        clsfyLeft.setAdapter(classifyLeftLvAdapter);

        clsfyBodyLvAdapter = new ClsfyRightLvAdapter(getActivity(),clsfySeconds,clsfyThirds);
        clsfyRight.setAdapter(clsfyBodyLvAdapter);
        // Starts the chain: the left list loads, then its first entry is auto-selected, which
        // loads the right list.
        getLeftLvDatas();

    }

    /**
     * 显示二级和三级栏目
     * @param id 一级栏目id
     */
    private void getClsfySecondandThirdDatas(int id) {

        // Closed in both onSuccess and onFailure, so each call to this method opens exactly one
        // dialog and its callback closes it.
        DialogUtils.showProgressDialog(getActivity(),"加载中");
        LogU.d("一级id", "" + id);
        RequestParams params = new RequestParams();
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("appKey", "YOUR_APP_KEY");
        // parentid carries the first-level id, so the response holds only that category's
        // children.
        params.addBodyParameter("parentid",String.valueOf(id) );
        String url = "http://mall-open.example/router/rest/product/getClassAndModify";
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // Undoes what an earlier failure did, so a retry that succeeds brings the right
                // list back.
                tvNodataHint.setVisibility(View.GONE);
                clsfyRight.setVisibility(View.VISIBLE);

                LogU.d("二三级下载成功", responseInfo.result.toString());
                DialogUtils.closeProgressDialog();

                String json = responseInfo.result.toString();

                try {
                    JSONObject jsonObject = new JSONObject(json);


                    // Expects data to be an array of objects with name, id and a nested data array
                    // of name/id children; a missing key throws JSONException and jumps to the
                    // catch.
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonData = data.getJSONObject(i);
                        Clsfy clsfy = new Clsfy();
                        clsfy.setName(jsonData.getString("name"));
                        clsfy.setId(jsonData.getInt("id"));

                        //二级获取三级栏目
                    JSONArray childData = jsonData.getJSONArray("data");
                        LogU.d("三级", childData.toString());

                        // A fresh list for each second-level entry, so every row keeps its own
                        // third-level children.
                        List<Clsfy> clsfythird = new ArrayList<>();

                        for (int j = 0; j < childData.length(); j++) {
                        Clsfy clsfy1 = new Clsfy();

                            JSONObject childDatum = childData.getJSONObject(j);
                        clsfy1.setName(childDatum.getString("name"));
                            LogU.d("三级子数据",childDatum.getString("name"));
                        clsfy1.setId(childDatum.getInt("id"));
                            clsfythird.add(clsfy1);
                    }
                        LogU.d("三级子数据大小",clsfyThird.size()+"");
                        // Added together with clsfyThirds.add so that both lists share indexes.
                        clsfySeconds.add(clsfy);
                        clsfyThirds.add(clsfythird);
                        // Called once per parsed entry, so the right list grows while the loop
                        // runs.
                        clsfyBodyLvAdapter.notifyDataSetChanged();

                    SimpleDateFormat sDateFormat2 = new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss");
                    String date2 = sDateFormat2.format(new java.util.Date());
                        Log.d("ClsfySecond:date2 ", date2);
                }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Marks the right-side request as the one update should retry with classFirstId.
                flag = "right";
                clsfyRight.setVisibility(View.GONE);
                tvNodataHint.setVisibility(View.VISIBLE);
                DialogUtils.closeProgressDialog();

                Toast.makeText(getActivity(), "抱歉！网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                LogU.d("二级下载失败", msg.toLowerCase());

            }
        });





    }

    //加载classify一级栏目标题
    private void getLeftLvDatas(){
        LogU.d("getLeftLvDatas", ":ClassifyFragment");
        RequestParams params = new RequestParams();
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("appKey", "YOUR_APP_KEY");
        params.addBodyParameter("filter", "1");
        String url = "http://mall-open.example/router/rest/product/getClassTree";
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // Closes the dialog that update opens before a retry; on the first load from
                // initDatas no dialog was opened here.
                DialogUtils.closeProgressDialog();
                LogU.d("一级下载成功", responseInfo.result.toString());

                try {

                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());

                    JSONArray data = jsonObject.getJSONArray("data");

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonData = data.getJSONObject(i);
                        Clsfy clsfy = new Clsfy();
                        clsfy.setName(jsonData.getString("name"));
                        clsfy.setId(jsonData.getInt("id"));
                        classifyLefts.add(clsfy);
                        classifyLeftLvAdapter.notifyDataSetChanged();
                    }
                    /*传递商品类目Id给二级数据*/
                    if (!classifyLefts.isEmpty()) {
                        // Called directly with a null view; onItemClick uses only position, so
                        // this acts like a tap on row 0.
                        onItemClick(clsfyLeft,null,0,0);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                DialogUtils.closeProgressDialog();
                flag = "left";

                clsfyRight.setVisibility(View.GONE);
                tvNodataHint.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), "抱歉！网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                LogU.d("下载失败", msg.toLowerCase());

            }
        });



    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Highlights the chosen row before the right side reloads.
        classifyLeftLvAdapter.setSelectedItem(position);
        classifyLeftLvAdapter.notifyDataSetChanged();

        Clsfy clsfy = classifyLefts.get(position);
        classFirstId = clsfy.getId();

        /*清空右边二三级数据*/
        if (clsfySeconds != null) {
            clsfySeconds.clear();
        }

        if (clsfyThird != null) {
            clsfyThird.clear();
        }

        if (clsfyThirds != null) {
            clsfyThirds.clear();
        }

        // Starts the request right after clearing, so the right list is empty until its response
        // arrives.
        getClsfySecondandThirdDatas(classFirstId);
        /*list左点击item,item平滑的移动到中间*/
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = ScreenSizeUtils.getHeight(getActivity());
                        int statusBarHeight = ImmersedStatusbarUtils.getStatusBarHeight(getActivity());
                        int dp94 = Px2BDpUtil.Dp2Px(getActivity(), 94);
                        // Space left for the list once the 94 dp chrome and the status bar are
                        // taken off; for example 1920 px height, 75 px status bar and density 3
                        // give 1920 - 282 - 75 = 1563.
                        int scroll = height - dp94- statusBarHeight;
                        int i1 = Px2BDpUtil.Dp2Px(getActivity(), 30);
                    // Puts the tapped row about at the middle of that space: with the numbers
                    // above the offset is 1563 / 2 - 90 = 691 px from the top.
                    clsfyLeft.smoothScrollToPositionFromTop(position,(scroll/2-i1));
                    }
                });
            }
        }).start();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clisfy_scan:
                //扫码
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // The decoded text comes back in onActivityResult under REQUEST_CODE_SCAN, in the
                // extra named by DECODED_CONTENT_KEY.
                startActivityForResult(intent, REQUEST_CODE_SCAN);
                break;
            case R.id.tv_classify_search:
                    startActivity(new Intent(getActivity(),SearchActivity.class));
                break;
            case R.id.classify_msg:
                startActivity(new Intent(getActivity(), NewsActivity.class));
                break;
            // The no-data hint also works as a retry button after a failed load.
            case R.id.tv_nodatahint:
                update();
                break;
        }

    }

    private static final int REQUESTCODE = 1;
    private void update() {


        // "left" runs initDatas, which builds new adapters over the same lists and reloads the
        // first level; any other value repeats only the second-level request for classFirstId.
        if (flag.equals("left")) {
            DialogUtils.showProgressDialog(getActivity(), "加载中");
            initDatas();
        } else {
            getClsfySecondandThirdDatas(classFirstId);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //处理扫描结果
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == Activity.RESULT_OK) {

                if (data != null) {
                    final String content = data.getStringExtra(DECODED_CONTENT_KEY);
                    LogU.d("HomeFragment", "扫码结果" + content);
                    LogU.d("HomeFragment", "扫码小写结果" + content.toLowerCase());
                    LogU.d("HomeFragment", "扫码结果" + RegularUtils.checkURl(content));
                    // A dialog asking for confirmation is shown only when RegularUtils.checkURl
                    // accepts the text; otherwise a toast is shown.
                    if (RegularUtils.checkURl(content) && content != null) {

                        AlertDialog alert = new AlertDialog.Builder(getActivity()).create();

                        alert.setTitle("安全提示");
                        alert.setMessage("可能存在风险，确定打开此链接？" + content);
                        // The positive button hands the parsed URI to any activity that handles
                        // ACTION_VIEW.
                        alert.setButton(AlertDialog.BUTTON_POSITIVE, "在浏览器中打开", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Only the scheme is lowercased: the path and query keep their case.
                                Uri uri = Uri.parse(content).normalizeScheme();
                                LogU.d("HomeFragment", "扫描uri：" + uri);

                                Intent it = new Intent(
                                        "android.intent.action.VIEW", uri);
                                startActivity(it);

                            }
                        });
                        // The negative listener is empty; the dialog closes on the button press
                        // without doing anything else.
                        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alert.show();

                    } else {
                        // Scanned text that checkURl rejects is only reported with a toast and not
                        // opened.
                        ToUtil.showToast(getActivity(), "网址不合法");
                    }
                }
            }
        }
    }
}
