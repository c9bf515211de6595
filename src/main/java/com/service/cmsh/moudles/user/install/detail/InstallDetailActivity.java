/*
 * Shows one install work order passed in through the launching intent's extras, and moves it to
 * its next status through InstallDetailPresent. getData reads the serialized dto, and updateShow
 * fills the text fields; for status "0" it also reveals the dispatch panel and asks the presenter
 * for districts. The district list arrives in getDistrictSucess, which fills the first spinner;
 * picking a district requests its engineers, which getEngineerSucess loads into the second
 * spinner. The submit button then sends either a dispatch (status "0", with district and engineer
 * ids) or a plain status advance, reading the shared status, dto and selection fields.
 */
package com.service.cmsh.moudles.user.install.detail;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.service.cmsh.R;
import com.service.cmsh.base.BaseActivity;
import com.service.cmsh.common.utils.ListUtil;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.user.bean.Enginner;
import com.service.cmsh.moudles.user.bean.YunweiDistrict;
import com.service.cmsh.moudles.user.install.bean.InstallDTO;

import java.util.ArrayList;
import java.util.List;

public class InstallDetailActivity extends BaseActivity<InstallDetailPresent> implements IInstallDetailView {
	private static final String TAG = "InstallDetailActivity";

	@Override
	protected InstallDetailPresent getPresenter() {
		// The presenter gets this activity as its context, which it uses to look up error strings
		// in resources.
		return new InstallDetailPresent(this);
	}

	@Override
	protected void setTitleBar() {
		setMyTitleBar3("blue", true, "", null, "报装工单详情", false,
				"", null, false, null);
	}

	private void log(String str) {
		Log.d(TAG, str);
	}

	@Override
	protected String getStatusBarClolor() {
		return "blue";
	}

	/**
	 * Order read from the "dto" extra; it stays null when the intent or its extras are missing,
	 * and then the submit button does nothing.
	 */
	InstallDTO dto;
	TextView
			txt_qq, txt_create_time, txt_state, rl_it2_txt, rl_it3_txt, rl_it4_txt,
			rl_it5_txt, rl_it6_txt, rl_it7_txt, rl_it8_txt, rl_it9_txt,rl_it10_txt,rl_it11_txt,
			rl_it12_txt;
	Spinner quyu_sp, engineer_sp;
	RelativeLayout ll_paidan;

	Button btn_submit;

	@Override
	protected void initView() {
		txt_qq = findViewById(R.id.txt_qq);
		txt_create_time = findViewById(R.id.txt_create_time);
		txt_state = findViewById(R.id.txt_state);
		rl_it2_txt = findViewById(R.id.rl_it2_txt);
		rl_it3_txt = findViewById(R.id.rl_it3_txt);
		rl_it4_txt = findViewById(R.id.rl_it4_txt);
		rl_it5_txt = findViewById(R.id.rl_it5_txt);
		rl_it6_txt = findViewById(R.id.rl_it6_txt);
		rl_it7_txt = findViewById(R.id.rl_it7_txt);
		rl_it8_txt = findViewById(R.id.rl_it8_txt);
		rl_it9_txt = findViewById(R.id.rl_it9_txt);
		rl_it10_txt = findViewById(R.id.rl_it10_txt);
		rl_it11_txt = findViewById(R.id.rl_it11_txt);
		rl_it12_txt = findViewById(R.id.rl_it12_txt);
		ll_paidan = findViewById(R.id.ll_paidan);
		quyu_sp = findViewById(R.id.rl_it13_sp);
		engineer_sp = findViewById(R.id.rl_it14_sp);

		btn_submit = findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dto == null) {
					return;
				}

				// Status "0" is the undispatched state, so the request must also carry the chosen
				// district and engineer, and both must have been picked from the spinners first.
				if (status.equals("0")) {
					// 派单
					if (yunweiDistrictSelected == null) {
						showToast("请选择运维区域");
						return;
					}

					if (enginnerSelected == null) {
						showToast("请选择接单工程师");
						return;
					}

					// Ids become strings by concatenation; submit2 turns status "0" into the new
					// status "1" it sends to the server.
					mPresenter.submit2(dto.getId() + "", status, yunweiDistrictSelected.getId() + "", enginnerSelected.getId() + "");
					return;
				}

				// For other statuses, submit advances 1 to 2 and 2 to 3; any other value makes the
				// presenter return without sending a request.
				mPresenter.submit(dto.getId() + "", status);
			}
		});

	}

	@Override
	protected int getLayoutId() {
		return R.layout.user_install_detail_activity;
	}

	@Override
	protected void getData() {
		// Loading only reads the intent here; districts are fetched later from updateShow, and
		// only for undispatched orders.
		getIntentData();
	}

	private void getIntentData() {
		if (getIntent() == null)
			return;
		Bundle data = getIntent().getExtras();
		if (data == null)
			return;
		// The cast assumes the extra was stored as a serializable InstallDTO under the key "dto".
		dto = (InstallDTO) data.getSerializable("dto");
		updateShow(dto);
	}

	private void getDistrict(String status) {
		// Districts are needed only for dispatching, so any status other than "0" skips the
		// request.
		if (!status.equals("0"))
			return;
		mPresenter.getYunweiDistrict();
	}

	private void getEnginners(Integer regionId) {
		mPresenter.getEngineers(regionId);
	}

	/**
	 * Status code of the loaded order, read by the click handler to choose between a dispatch and
	 * a plain status advance.
	 */
	String status;
	private void updateShow(InstallDTO dto) {
		if (dto == null)
			return;
		status = dto.getStatus();
		// Appending "" turns a null value into the text "null" instead of throwing; the time and
		// handler fields go through StringUtil.parseStr instead.
		txt_qq.setText(dto.getUserName() + "");
		txt_create_time.setText(dto.getApplyTime() + "");
		txt_state.setText(transStatus(status));
		rl_it2_txt.setText(dto.getId() + "");
		rl_it3_txt.setText(dto.getApplyNo() + "");
		rl_it4_txt.setText(dto.getAddress() + "");
		rl_it5_txt.setText(dto.getApplyName() + "");
		rl_it6_txt.setText(dto.getContactPhone() + "");
		rl_it7_txt.setText(StringUtil.parseStr(dto.getApplyTime()));
		rl_it8_txt.setText(StringUtil.parseStr(dto.getSendTime()));
		rl_it9_txt.setText(StringUtil.parseStr(dto.getHandleTime()));
		rl_it10_txt.setText(StringUtil.parseStr(dto.getHandleNickname()));
		rl_it11_txt.setText(StringUtil.parseStr(dto.getOverTime()));
		rl_it12_txt.setText(dto.getContent() + "");

//		0：未派单，待提交
//		1：已提交，待开始处理
//		2：处理中，待完成
//		3：已完成，已关闭
		if (status.equals("1"))
		    btn_submit.setText("开始处理");
		else if(status.equals("2"))
			btn_submit.setText("安装完成");
		else if(status.equals("0")){
			// Only undispatched orders show the district and engineer pickers; the district
			// request started below fills them asynchronously.
			ll_paidan.setVisibility(View.VISIBLE);
			btn_submit.setText("立即派发");
            getDistrict(status);
		}else
		    btn_submit.setVisibility(View.GONE);

	}

	/**
	 * Turns the status code into a display label; trimming first lets codes with surrounding
	 * spaces still match, and unknown codes fall back to the same label as "1".
	 */
	private String transStatus(String status) {
		status = status.trim();
		if (status.equals("0")) {
			return "已提交";
		} else if (status.equals("1")) {
			return "已派发";
		} else if (status.equals("2")) {
			return "处理中";
		} else if (status.equals("3")) {
			return "已完成";
		}
		return "已派发";

	}

	@Override
	public void showLoading(String msg) {
		if (msg == null)
			showLoadingView(msg);
		else
			showLoadingView(msg);
	}

	/**
	 * Districts from the server, in the same order as the names in quyuList, so a spinner position
	 * maps straight back to its district.
	 */
	List<YunweiDistrict> districtList;
	private ArrayAdapter<String> quyuAdapter;
	private List<String> quyuList;
	/**
	 * District picked in the first spinner; its id is sent with the dispatch and is used to load
	 * the engineer list.
	 */
	YunweiDistrict yunweiDistrictSelected;

	@Override
	public void getDistrictSucess(List<YunweiDistrict> list) {
		// The list is stored before posting to the UI thread, because the spinner and adapter may
		// only be changed on that thread.
		districtList = list;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!ListUtil.isEmpty(list)) {
					// A fresh name list and adapter are built on each reply rather than updating
					// the old adapter in place.
					quyuList = new ArrayList<>();
					for (YunweiDistrict item : districtList) {
						quyuList.add(StringUtil.parseStr(item.getRegionName()));
					}
					if (ListUtil.isEmpty(quyuList))
						return;
					// 区域
					quyuAdapter = new ArrayAdapter<String>(InstallDetailActivity.this.mContext,
							R.layout.custom_spinner_text_item, quyuList);
					quyuAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
					quyu_sp.setAdapter(quyuAdapter);
					// Each pick maps the position back into districtList and requests that
					// district's engineers, which replaces the engineer spinner's contents.
					quyu_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

						@Override
						public void onItemSelected(AdapterView<?> parent, View view,
								int position, long id) {
							if (ListUtil.isEmpty(districtList))
								return;
							yunweiDistrictSelected = districtList.get(position);

							getEnginners(yunweiDistrictSelected.getId());
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {}

					});
				} else {
					// quyuList is only filled when quyuAdapter is created, so a non-empty list
					// means there is an adapter to notify; an empty reply then clears the names
					// already shown.
					if(!ListUtil.isEmpty(quyuList)) {
						quyuList.clear();
						quyuAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}



	/**
	 * Engineers of the currently picked district, in the same order as the names in gcsList.
	 */
	List<Enginner> enginnerList;
	private ArrayAdapter<String> engineerAdapter;
	private List<String> gcsList;
	Enginner enginnerSelected;
	@Override
	public void getEngineerSucess(List<Enginner> list) {
		enginnerList = list;
		// Clearing the selection first keeps a dispatch from going out with an engineer from the
		// previously picked district until one is chosen from the new list.
		enginnerSelected = null;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!ListUtil.isEmpty(list)) {
					gcsList = new ArrayList<>();
					for (Enginner item : enginnerList) {
						gcsList.add(StringUtil.parseStr(item.getName()));
					}
					if (ListUtil.isEmpty(gcsList))
						return;

					// 运维工程师
					engineerAdapter = new ArrayAdapter<String>(InstallDetailActivity.this.mContext,
							R.layout.custom_spinner_text_item, gcsList);
					engineerAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
					engineer_sp.setAdapter(engineerAdapter);
					// Positions map back into enginnerList; the chosen engineer's id is what
					// submit2 sends as engineerId.
					engineer_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

						@Override
						public void onItemSelected(AdapterView<?> parent, View view,
								int position, long id) {
							if (ListUtil.isEmpty(enginnerList))
								return;
							enginnerSelected = enginnerList.get(position);
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {}

					});
				} else {

					// gcsList is only filled when engineerAdapter is created, so this clears the
					// engineer names left over from the previous district.
					if (!ListUtil.isEmpty(gcsList)) {
						gcsList.clear();

						// 运维工程师
						engineerAdapter.notifyDataSetChanged();

					}
				}
			}
		});
	}

	int selectedItem = -1;
	@Override
	public void hideLoading() {
		hideLoadingView();
	}

	@Override
	public void showToast(String msg) {
		showToastView(msg);
	}

}
