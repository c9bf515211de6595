/*
 * Shows the fee tab as three tappable tiles, each opening its own activity: recharge records,
 * device account balance or deduction records. The presenter and model are created through the
 * BaseFragment hooks. Loading, toast and refresh requests from the view interface are passed on to
 * BaseFragment helpers.
 */
package com.service.cmsh.moudles.main.fee;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.service.cmsh.R;
import com.service.cmsh.base.BaseFragment;
import com.service.cmsh.moudles.fee.deviceaccount.DeviceAccoutActivity;
import com.service.cmsh.moudles.fee.koufeihistrory.KoufeiActivity;
import com.service.cmsh.moudles.fee.payhistory.PayHistoryActivity;

/**
 * The fragment itself is the click listener for every tile, so onClick picks the target by view id
 * instead of using one anonymous listener per tile.
 */
public class FeeFragment extends BaseFragment<FeePresent> implements IFeeView, View.OnClickListener {
    private static final String TAG = FeeFragment.class.getSimpleName();
    boolean isNotFirst = false;

    RelativeLayout ll_service_grid1, ll_service_grid2, ll_service_grid3;

    @Override
    protected int getLayoutId() {
        return R.layout.main_fee_fragment;
    }

    @Override
    protected FeePresent getPresenter() {
        // The hosting activity is handed to the presenter as its Context.
        return new FeePresent(getActivity());
    }

    @Override
    protected void initView() {
        // These lookups search mRootView, so the ids must exist in main_fee_fragment; a missing id
        // gives null, and the setOnClickListener calls below would then throw.
        ll_service_grid1 = (RelativeLayout) mRootView.findViewById(R.id.ll_service_grid1);
        ll_service_grid2 = (RelativeLayout) mRootView.findViewById(R.id.ll_service_grid2);
        ll_service_grid3 = (RelativeLayout) mRootView.findViewById(R.id.ll_service_grid3);

        ll_service_grid1.setOnClickListener(this);
        ll_service_grid2.setOnClickListener(this);
        ll_service_grid3.setOnClickListener(this);
        isNotFirst = true;
    }

    @Override
    public void refreshView() {
        log("refreshView==============================");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids other than the three tiles fall through to default and do nothing.
        switch (id) {
            case R.id.ll_service_grid1:
                log("会员充值记录");
                readyGo(PayHistoryActivity.class);
                break;
            case R.id.ll_service_grid2:
                log("设备账户余额");
                readyGo(DeviceAccoutActivity.class);
                break;
            case R.id.ll_service_grid3:
                log("设备扣费记录");
                readyGo(KoufeiActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading(String msg) {
        showLoadingView(msg);
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String msg) {
        showToastView(msg);
    }

    private void getData() {
    }


    private void log(String msg) {
        Log.d(TAG, msg);
    }
}
