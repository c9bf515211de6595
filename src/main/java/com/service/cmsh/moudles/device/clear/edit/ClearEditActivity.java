/*
 * Provides the edit screen for a single clear-device record. It reads a ClearDTO passed in the
 * launching intent under the key "dto" and fills two read-only labels and five edit boxes from it.
 * On submit it copies the edited text back into that same object and hands it to ClearEditPresent.
 * The presenter posts the record, then calls back into showLoading, hideLoading and showToast
 * defined here to report progress and the result.
 */
package com.service.cmsh.moudles.device.clear.edit;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.service.cmsh.R;
import com.service.cmsh.base.BaseActivity;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.device.clear.bean.ClearDTO;

public class ClearEditActivity extends BaseActivity<ClearEditPresent>
        implements IClearEditView {

    private static final String TAG=ClearEditActivity.class.getSimpleName();

    TextView txt_1, txt_2;
    EditText edt_1, edt_2, edt_4, edt_5, edt_6;
    Button btn_submit;
    /**
     * Record received from the intent. It stays null when the activity starts without extras, and
     * then the submit button does nothing. Edits are written into this same instance, not a copy.
     */
    ClearDTO dto;

    @Override
    protected ClearEditPresent getPresenter() {
        return new ClearEditPresent(this);
    }
    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue",true,"",null,"编辑设备",false,"",null,false,null);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.device_clear_edit_activity;
    }
    private void log(String msg){Log.d(TAG,msg);}

    @Override
    protected void initView() {
        txt_1 = (TextView) findViewById(R.id.txt_1);
        txt_2 = (TextView) findViewById(R.id.txt_2);
        edt_1 = (EditText) findViewById(R.id.edt_1);
        edt_2 = (EditText) findViewById(R.id.edt_2);
        edt_4 = (EditText) findViewById(R.id.edt_4);
        edt_5 = (EditText) findViewById(R.id.edt_5);
        edt_6 = (EditText) findViewById(R.id.edt_6);
        btn_submit = (Button) findViewById(R.id.btn_submit);


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that isFastClick flags is answered with a toast and sends no request.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                // Only the five editable fields are overwritten. Id, serial number, status and the
                // remaining fields keep their intent values and go back to the server unchanged in
                // the presenter's request.
                if (dto != null) {
                    dto.setBrand(getEditTxtContent(edt_1));
                    dto.setCity(getEditTxtContent(edt_2));
                    dto.setAddress(getEditTxtContent(edt_4));
                    dto.setGatewaySerieNo(getEditTxtContent(edt_5));
                    dto.setRemark(getEditTxtContent(edt_6));

                    mPresenter.submit(dto);
                }
            }
        });
    }


    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }
    @Override
    protected void getData() {
        getIntentData();
    }

    /**
     * A missing intent or a missing extras bundle leaves dto null and the views empty.
     */
    private void getIntentData() {
        if (getIntent() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        dto = (ClearDTO) bundle.getSerializable("dto");

        updateShow(dto);
    }

    /**
     * Writes into the views looked up in initView, so it relies on initView having run before
     * getData.
     */
    private void updateShow(ClearDTO dto) {
        if (dto == null) {
            return;
        }
        txt_1.setText(StringUtil.parseStr(dto.getSerieNo()));
        // Status is shown as a label, not edited, and the raw code in dto is submitted as it came.
        txt_2.setText(transStatus(dto.getStatus()));
        edt_1.setText(StringUtil.parseStr(dto.getBrand()));
        edt_2.setText(StringUtil.parseStr(dto.getCity()));
        edt_4.setText(StringUtil.parseStr(dto.getAddress()));
        edt_5.setText(StringUtil.parseStr(dto.getGatewaySerieNo()));
        edt_6.setText(StringUtil.parseStr(dto.getRemark()));
    }

    private String getTxtContent(TextView textView) {
        return StringUtil.parseStr(textView.getText().toString());
    }
    private String getEditTxtContent(EditText editText) {
        return StringUtil.parseStr(editText.getText().toString());
    }
    /**
     * Trims surrounding whitespace, then maps "0", "1" and "2" to labels, so " 1 " gets the label
     * for "1". Any other or absent code shows the same label as "0".
     */
    private String transStatus(String status) {
        String str = StringUtil.parseStr(status);
        if (str.equals("0")) {
            return "录入";
        } else if (str.equals("1")) {
            return "激活";
        } else if (str.equals("2")) {
            return "废弃";
        } else {
            return "录入";
        }
    }


    @Override
    public void showLoading(String s) {
        if (s == null) {
            showLoadingView(s);
        } else {
            showLoadingView(s);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String s) {
        showToastView(s);
    }
}
