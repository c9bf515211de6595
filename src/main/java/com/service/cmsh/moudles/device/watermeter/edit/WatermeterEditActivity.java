/*
 * Screen for editing one water-meter device record. getData reads a WatermeterDTO from the
 * launching intent's extras under the key "dto", keeps it in the dto field and fills two read-only
 * labels and ten edit fields from it. On submit, the ten edit fields are copied back onto that
 * same object, which is handed to WatermeterEditPresent.submit. The presenter reports progress and
 * results through the loading and toast methods at the bottom. Submit does nothing until that
 * object has arrived, because the click handler skips the whole update when dto is null.
 */
package com.service.cmsh.moudles.device.watermeter.edit;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.service.cmsh.R;
import com.service.cmsh.base.BaseActivity;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.device.watermeter.bean.WatermeterDTO;

public class WatermeterEditActivity extends BaseActivity<WatermeterEditPresent> implements IWatermeterEditView {


    private static final String TAG = WatermeterEditActivity.class.getSimpleName();


    @Override
    protected WatermeterEditPresent getPresenter() {
        return new WatermeterEditPresent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_watermeter_edit_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue",
                true, "", null, "编辑设备",
                false, "", null,
                false, null);

    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * txt_1 shows the serial number and txt_2 the status label; neither is written back on submit.
     */
    TextView txt_1;
    TextView txt_2;

    /**
     * Each edit field maps to one DTO property, both when filling and when submitting: edt_1
     * schId, edt_2 schName, edt_3 city, edt_4 address, edt_5 userid, edt_6 username, edt_7
     * purifierSerieno, edt_8 ownerName, edt_9 ownerPhone, edt_66 xiaoquId.
     */
    EditText edt_1;
    EditText edt_2;
    EditText edt_3;
    EditText edt_4;
    EditText edt_5;
    EditText edt_6;
    EditText edt_7;
    EditText edt_8;
    EditText edt_9;
    EditText edt_66;
    Button   btn_submit;

    @Override
    protected void initView() {
        txt_1 = (TextView) findViewById(R.id.txt_1);
        txt_2 = (TextView) findViewById(R.id.txt_2);

        edt_1 = findViewById(R.id.edt_1);
        edt_2 = findViewById(R.id.edt_2);
        edt_3 = findViewById(R.id.edt_3);
        edt_4 = findViewById(R.id.edt_4);
        edt_5 = findViewById(R.id.edt_5);
        edt_6 = findViewById(R.id.edt_6);
        edt_7 = findViewById(R.id.edt_7);
        edt_8 = findViewById(R.id.edt_8);
        edt_9 = findViewById(R.id.edt_9);
        edt_66 = findViewById(R.id.edt_66);

        btn_submit = findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that the base class's isFastClick flags as too quick are refused with a
                // toast, so a quick double tap does not send the same update twice.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                // Without a DTO from the intent there is no record id to update, so the tap does
                // nothing. The fields are written onto the same object in place, so after a failed
                // request the edited values stay on it for the next attempt.
                if(dto!=null){
                    dto.setSchId(getEditTxtContent(edt_1));
                    dto.setSchName(getEditTxtContent(edt_2));
                    dto.setCity(getEditTxtContent(edt_3));
                    dto.setAddress(getEditTxtContent(edt_4));
                    dto.setUserid(getEditTxtContent(edt_5));
                    dto.setUsername(getEditTxtContent(edt_6));
                    dto.setPurifierSerieno(getEditTxtContent(edt_7));
                    dto.setOwnerName(getEditTxtContent(edt_8));
                    dto.setOwnerPhone(getEditTxtContent(edt_9));
                    dto.setXiaoquId(getEditTxtContent(edt_66));

                    // Fields not bound to an edit box, such as id, serieNo, status and the
                    // timestamps, travel unchanged from the object the screen was opened with.
                    mPresenter.submit(dto);
                }
            }
        });
    }

    /*----------------传递过来的数据信息---------------*/
    WatermeterDTO dto;

    /**
     * Needs initView to have run already, because updateShow writes into the views it looks up.
     */
    @Override
    protected void getData() {
        getIntentData();
    }

    //获取传递过来的参数,并显示到界面上面
    private void getIntentData() {

        Intent data = getIntent();
        if (data == null) return;
        Bundle bundle = data.getExtras();
        if (bundle == null) return;

        // The launching screen must put a serializable WatermeterDTO under "dto"; if the key is
        // missing, dto stays null and the form stays empty.
        dto = (WatermeterDTO) bundle.getSerializable("dto");
        updateShow(dto);
    }

    private void updateShow(WatermeterDTO dto) {

        if (dto == null) return;

        // Serial number and status are shown only as labels, so the user cannot change them here.
        txt_1.setText(StringUtil.parseStr(dto.getSerieNo()));
        txt_2.setText(transStatus(dto.getStatus()));
        edt_1.setText(StringUtil.parseStr(dto.getSchId()));
        edt_2.setText(StringUtil.parseStr(dto.getSchName()));
        edt_3.setText(StringUtil.parseStr(dto.getCity()));
        edt_4.setText(StringUtil.parseStr(dto.getAddress()));
        edt_5.setText(StringUtil.parseStr(dto.getUserid()));
        edt_6.setText(StringUtil.parseStr(dto.getUsername()));
        edt_7.setText(StringUtil.parseStr(dto.getPurifierSerieno()));
        edt_8.setText(StringUtil.parseStr(dto.getOwnerName()));
        edt_9.setText(StringUtil.parseStr(dto.getOwnerPhone()));
        edt_66.setText(StringUtil.parseStr(dto.getXiaoquId()));


    }

    private String getTxtContent(TextView txt) {
        return StringUtil.parseStr(txt.getText().toString());
    }

    private String getEditTxtContent(EditText txt) {
        return StringUtil.parseStr(txt.getText().toString());
    }

    /**
     * Maps the trimmed status code to a label: "1" gives 激活 (activated), "2" gives 废弃 (discarded),
     * and null, "0" or any other value gives 录入 (entered). For example, " 2 " trims to "2" and
     * shows 废弃.
     */
    private String transStatus(String status) {
        if (status == null) {
            return "录入";
        }
        String temp = status.trim();
        if (temp.equals("0")) {
            return "录入";
        } else if (temp.equals("1")) {
            return "激活";
        } else if (temp.equals("2")) {
            return "废弃";
        }
        return "录入";
    }


    /**
     * Called by the presenter with 请求中... just before it posts, and paired with hideLoading in
     * both callbacks.
     */
    @Override
    public void showLoading(String msg) {
        if (msg == null) {
            showLoadingView(msg);
        } else {
            showLoadingView(msg);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    /**
     * Shows both the presenter's server messages and the local fast-click warning.
     */
    @Override
    public void showToast(String msg) {
        showToastView(msg);
    }
}
