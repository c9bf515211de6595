/*
 * Gives the personal-info screen access to stored profile values through the model that getModel
 * returns: user name, nickname and head image URL. The activity calls displayHeadImage on each
 * resume and saveHeadUrltoSp after a successful upload, so a new URL shows the next time the
 * screen resumes. Each method except getHeadURL uses the context passed to the constructor;
 * getHeadURL takes its own.
 */
package com.service.cmsh.moudles.me.personalinfo;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.service.cmsh.base.BasePresenter;
import com.service.cmsh.common.utils.ImageUtilXutils;
import com.service.cmsh.common.utils.StringUtil;

import org.xutils.image.ImageOptions;

public class PersonalInfoPresent extends BasePresenter<PersonalInfoActivity, PersonalInfoModel> {

    private static final String TAG = PersonalInfoPresent.class.getSimpleName();
    private Context mContext;

    public PersonalInfoPresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected PersonalInfoModel getModel() {
        return new PersonalInfoModel();
    }

    /**
     * 保存头像的地址到sp文件中
     */
    public void saveHeadUrltoSp(String urlStr) {
        // An empty URL returns without writing, which leaves any stored URL in place.
        if (StringUtil.isEmpty(urlStr)) {
            return;
        }
        model.saveHeadUrlToSp(mContext, urlStr);
    }

    public String getUserName() {
        // The user name shown on the screen is the phone number held in the store.
        return model.getPhoneNoFromSp(mContext);
    }

    public String getNickName() {
        return model.getNickNameFromSp(mContext);
    }

    /**
     * 根据sp文件里的地址显示头像
     */
    public void displayHeadImage(ImageView imageView, ImageOptions imageOptions) {
        String url = getHeadURL(mContext);
        // With no stored URL nothing is loaded, and the ImageView keeps whatever image it already
        // has.
        if (!StringUtil.isEmpty(url)) {
            Log.e("head", "开始加载图片 url：" + url);

            ImageUtilXutils.displayImage(imageView, url, imageOptions);

        }
    }

    /**
     * 根据key从sp文件里取出头像的url地址
     */
    public String getHeadURL(Context context) {
        return model.getHeadUrlFromSp(context);
    }
}
