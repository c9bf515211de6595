/*
 * Shows a list of DeviceInfo records through BaseQuickAdapter, which calls convert once for each
 * row it binds. Each row gets four text views, filled with the serial number, a combined
 * name-and-address line, the owner name and the owner phone, each value first passed through
 * StringUtil.parseStr.
 */
package com.service.cmsh.moudles.user.afterservice.info.basequickAdaper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.service.cmsh.R;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.moudles.user.afterservice.info.bean.DeviceInfo;

import java.util.List;

public class UserInfoDeviceItemAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {
    public UserInfoDeviceItemAdapter(int layoutResId, List<DeviceInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DeviceInfo deviceInfo) {
        String serieno = StringUtil.parseStr(deviceInfo.getSerieNo());
        String username = StringUtil.parseStr(deviceInfo.getUsername());
        String address = StringUtil.parseStr(deviceInfo.getAddress());
        String ownerName = StringUtil.parseStr(deviceInfo.getOwnerName());
        String ownerPhone = StringUtil.parseStr(deviceInfo.getOwnerPhone());
        // The username goes in front of the address unless the address already contains it, so it
        // is not shown twice; with username "Li", an address of "Li Road 5" stays "Li Road 5",
        // while "Road 5" becomes "Li Road 5".
        String address_ =username+" "+address;
        if(address.contains(username)) {
            address_ = address;
        }
        baseViewHolder.setText(R.id.rl_it2_txt,serieno);
        baseViewHolder.setText(R.id.rl_it3_txt,address_);
        baseViewHolder.setText(R.id.rl_it4_txt,ownerName);
        baseViewHolder.setText(R.id.rl_it5_txt,ownerPhone);
    }
}
