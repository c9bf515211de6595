/*
 * Holds a user's profile for the after-service info view: name, creation time, app version, phone
 * details and the user's devices as a list of DeviceInfo. Lombok's @Data supplies accessors,
 * equals, hashCode and toString. Instances come either from the no-args constructor plus setters
 * or from the all-args constructor, which the nested builder calls.
 */
package com.service.cmsh.moudles.user.afterservice.info.bean;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class UserInfo {
    private String userName;
    private String createTime;
    private String appVersion;
    private String phoneInfo;
    /**
     * The constructor and the builder store the given list reference itself, so later changes made
     * through that reference show up here.
     */
    private List<DeviceInfo> deviceWatermeterList;

    public UserInfo(String userName, String createTime, String appVersion, String phoneInfo, List<DeviceInfo> deviceWatermeterList) {
        this.userName = userName;
        this.createTime = createTime;
        this.appVersion = appVersion;
        this.phoneInfo = phoneInfo;
        this.deviceWatermeterList = deviceWatermeterList;
    }

    public static UserInfoBuilder builder() {
        return new UserInfoBuilder();
    }

    public static class UserInfoBuilder {
        private String userName;
        private String createTime;
        private String appVersion;
        private String phoneInfo;
        private List<DeviceInfo> deviceWatermeterList;

        UserInfoBuilder() {
        }

        public UserInfo.UserInfoBuilder userName(String userName) {
            this.userName = userName;
            return this;
        }

        public UserInfo.UserInfoBuilder createTime(String createTime) {
            this.createTime = createTime;
            return this;
        }

        public UserInfo.UserInfoBuilder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public UserInfo.UserInfoBuilder phoneInfo(String phoneInfo) {
            this.phoneInfo = phoneInfo;
            return this;
        }

        public UserInfo.UserInfoBuilder deviceWatermeterList(List<DeviceInfo> deviceWatermeterList) {
            this.deviceWatermeterList = deviceWatermeterList;
            return this;
        }

        /**
         * Passes the builder's list reference straight through, so two UserInfo objects built from
         * one builder share the same device list. A field that was never set stays null.
         */
        public UserInfo build() {
            return new UserInfo(this.userName, this.createTime, this.appVersion, this.phoneInfo, this.deviceWatermeterList);
        }

        public String toString() {
            return "UserInfo.UserInfoBuilder(userName=" + this.userName + ", createTime=" + this.createTime + ", appVersion=" + this.appVersion + ", phoneInfo=" + this.phoneInfo + ", deviceWatermeterList=" + this.deviceWatermeterList + ")";
        }
    }
}
