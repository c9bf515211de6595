/*
 * Shows live monitoring data for one water purifier, identified by the "serieNo" extra of the
 * launching intent. getData reads that serial and asks the presenter for data. The presenter
 * answers through getRecordsSucess, which stores the DTO and redraws the views on the UI thread.
 * The refresh button repeats the request. The read button asks the presenter for a remote read,
 * and the power button asks for a remote power switch after a confirmation dialog. Both of those
 * buttons use the stored dto and isOpen, so they do nothing until a first load has succeeded.
 */
package com.service.cmsh.moudles.device.clear.monitor.v3;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.service.cmsh.R;
import com.service.cmsh.base.BaseActivity;
import com.service.cmsh.common.custview.commondialog.ConfirmDialog;
import com.service.cmsh.common.utils.DoubleUtil;
import com.service.cmsh.common.utils.ListUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.device.clear.basequickAdaper.MoreInfoItemAdapter;
import com.service.cmsh.moudles.device.clear.bean.ClearHotV4DTO;
import com.service.cmsh.moudles.device.clear.bean.ClearWatchDynamicItem;

import java.util.ArrayList;
import java.util.List;

public class ClearMonitorV3Activity extends BaseActivity<ClearMonitorV3Present> implements IClearMonitorV3View {
    private static final String TAG = ClearMonitorV3Activity.class.getSimpleName();
    Button btn_refresh;
    Button btn_read;
    Button btn_open;
    /**
     * In order, these show serial number, activation time, online status, power status, last
     * upload time, last heartbeat time, inlet TDS and outlet TDS; updateShow fills them.
     */
    TextView rl_it2_txt,rl_it3_txt,rl_it4_txt,rl_it5_txt,rl_it6_txt,rl_it7_txt,rl_it10_txt,rl_it11_txt;
    String serieNo;
    /**
     * Latest DTO from the presenter; it stays null until the first successful load, and the read
     * and power click handlers check it before sending anything.
     */
    ClearHotV4DTO dto;
    /**
     * Power state as last reported; the power button sends its inverse, so the request always asks
     * for the opposite of what the screen shows.
     */
    boolean isOpen;
    boolean isOnline;
    RecyclerView rv_view_more;
    /**
     * This list is shared by reference with the adapter, so updateShow changes it in place rather
     * than replacing it.
     */
    List<ClearWatchDynamicItem> clearWatchDynamicItems = new ArrayList<>();
    MoreInfoItemAdapter moreInfoItemAdapter;
    @Override
    protected ClearMonitorV3Present getPresenter() {
        // The activity is passed as the presenter's Context, which the presenter uses to look up
        // string resources.
        return new ClearMonitorV3Present(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_clear_monitor_activity3;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue",true,"",null,"实时监控",false,"",null,false,null);
    }

    private void log(String str){
        Log.d(TAG,str);
    }

    @Override
    protected void initView() {
        rl_it2_txt =  findViewById(R.id.rl_it2_txt);
        rl_it3_txt = findViewById(R.id.rl_it3_txt);
        rl_it4_txt = findViewById(R.id.rl_it4_txt);
        rl_it5_txt = findViewById(R.id.rl_it5_txt);
        rl_it6_txt = findViewById(R.id.rl_it6_txt);
        rl_it7_txt = findViewById(R.id.rl_it7_txt);
        rl_it10_txt = findViewById(R.id.rl_it10_txt);
        rl_it11_txt = findViewById(R.id.rl_it11_txt);

        btn_refresh = findViewById(R.id.btn_refresh);
        btn_read = findViewById(R.id.btn_read);
        btn_open = findViewById(R.id.btn_open);

        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNetData();
            }
        });
        btn_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dto!=null) {
                    mPresenter.farRead(dto.getSerieNo(), dto.getGatewaySerieno());
                }
            }
        });
        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog warns that frequent remote power switching can damage the purifier;
                // only the OK button sends a request, and the dialog cannot be dismissed by
                // tapping outside it.
                ConfirmDialog.newInstance()
                        .setMargin(30)
                        .setOutCancel(false)
                        .setTitle("警告")
                        .setMsg("危险操作，频繁使用将会损坏净水器，并且扰乱系统供水服务。非紧急情况，请谨慎操作！")
                        .setOkButtonName("继续")
                        .setOkButtonLisenner(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(dto!=null) {
                                    // Example: a reported open status of "1" makes isOpen true, so
                                    // false is sent and the presenter picks the power-off URL.
                                    mPresenter.farOpen(dto.getSerieNo(), dto.getGatewaySerieno(), !isOpen);
                                }
                            }
                        })
                        .setCanceButtonVisible(true)
                        .setCanceButtonName("取消")
                        .setCancelButtonLisenner(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show(getSupportFragmentManager());
            }
        });

        rv_view_more = findViewById(R.id.rv_view_more);
        rv_view_more.setLayoutManager(new LinearLayoutManager(this));
        rv_view_more.setNestedScrollingEnabled(false);
        // The adapter is built on clearWatchDynamicItems, so later changes to that list appear
        // after notifyDataSetChanged.
        moreInfoItemAdapter = new MoreInfoItemAdapter(R.layout.device_clear_monitor_activity3_recv_item, clearWatchDynamicItems);
        rv_view_more.setAdapter(moreInfoItemAdapter);

    }

    @Override
    protected void getData() {
        getIntentData();
    }

    private void getIntentData() {
        if (getIntent() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // A missing extra gives an empty serial, and getNetData then sends no request.
        serieNo = bundle.getString("serieNo", "");
        getNetData();
    }


    private void getNetData() {
       // With no serial nothing is requested, so both the first load and the refresh button do
       // nothing.
       if(!StringUtil.isEmpty(serieNo)){
           mPresenter.getClearHotData(serieNo);
       }
    }

    @Override
    public void getRecordsSucess(ClearHotV4DTO dto) {
        // The DTO is stored before the UI update is posted, so the click handlers can use it at
        // once.
        this.dto = dto;
        // The presenter's callback may arrive off the main thread, so the views are changed only
        // inside runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateShow(dto);
            }
        });
    }

    private void updateShow(ClearHotV4DTO dto){
        if(dto==null) return;

        rl_it2_txt.setText(StringUtil.parseStr2(dto.getSerieNo()));
        rl_it3_txt.setText(StringUtil.parseStr2(dto.getActiveTime()));

        String onlineStatus = StringUtil.parseStr2(dto.getOnlineStatus());
        // Values other than "1" and "0" leave the label's earlier text and color unchanged.
        if(onlineStatus.equals("1")){
            rl_it4_txt.setText("在线");
            rl_it4_txt.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }else if(onlineStatus.equals("0")){
            rl_it4_txt.setText("离线");
            rl_it4_txt.setTextColor(mContext.getResources().getColor(R.color.red));
        }

        String openStatus = StringUtil.parseStr2(dto.getOpen());
        if(openStatus.equals("1")){
            rl_it5_txt.setText("开机");
            rl_it5_txt.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }else if(openStatus.equals("0")){
            rl_it5_txt.setText("关机");
            rl_it5_txt.setTextColor(mContext.getResources().getColor(R.color.red));
        }

        rl_it6_txt.setText(StringUtil.parseStr2(dto.getLastUploadTime()));
        rl_it7_txt.setText(StringUtil.parseStr2(dto.getLastHeartbeatTime()));

        Double inTDS = DoubleUtil.parseDouble(dto.getInTDS(),1);
        // The Double is joined with its unit by string concatenation, so the text uses Double's
        // default formatting.
        rl_it10_txt.setText(inTDS+" mg/L");
        Double outTDS = DoubleUtil.parseDouble(dto.getOutTDS(),1);
        rl_it11_txt.setText(outTDS+" mg/L");

        // the button offers the opposite of the current power state
        if(openStatus.equals("1")){
            // Any value except "1", including "0" or an empty one, counts as off here and makes
            // the button offer power-on.
            isOpen=true;
            btn_open.setText("远程关机");
        }else{
            isOpen=false;
            btn_open.setText("远程开机");
        }

        isOnline = onlineStatus.equals("1")?true:false;

        List<ClearWatchDynamicItem> items = dto.getClearWatchDynamicItem();
        // An empty list from the server leaves the rows from the previous load on screen.
        if(!ListUtil.isEmpty(items)){
            // Clearing and refilling the same list, instead of assigning a new one, keeps the
            // adapter bound to the data it shows.
            clearWatchDynamicItems.clear();
            clearWatchDynamicItems.addAll(items);
            moreInfoItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoading(String title) {
        if (title == null) {
            showLoadingView(title);
        } else {
            showLoadingView(title);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String str) {
        showToastView(str);
    }
}
