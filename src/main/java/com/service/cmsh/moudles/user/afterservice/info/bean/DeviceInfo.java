/*
 * Holds one device row read by UserInfoDeviceItemAdapter: serial number, username, address, owner
 * name and owner phone, all as strings. Lombok's @Data generates getters, setters, equals,
 * hashCode and toString, and @NoArgsConstructor adds an empty constructor. The all-args
 * constructor and the nested builder give a second way to fill every field at once.
 */
package com.service.cmsh.moudles.user.afterservice.info.bean;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class DeviceInfo {
    private String serieNo;
    private String username;
    private String address;
    private String ownerName;
    private String ownerPhone;

    /**
     * Arguments are positional and all of type String, so a swapped pair still compiles; build()
     * depends on this exact order.
     */
    public DeviceInfo(String serieNo, String username, String address, String ownerName, String ownerPhone) {
        this.serieNo = serieNo;
        this.username = username;
        this.address = address;
        this.ownerName = ownerName;
        this.ownerPhone = ownerPhone;
    }

    public static DeviceInfoBuilder builder() {
        return new DeviceInfoBuilder();
    }

    public static class DeviceInfoBuilder {
        private String serieNo;
        private String username;
        private String address;
        private String ownerName;
        private String ownerPhone;

        /**
         * Package-private, so code outside this package can get a builder only through
         * DeviceInfo.builder().
         */
        DeviceInfoBuilder() {
        }

        public DeviceInfo.DeviceInfoBuilder serieNo(String serieNo) {
            this.serieNo = serieNo;
            return this;
        }

        public DeviceInfo.DeviceInfoBuilder username(String username) {
            this.username = username;
            return this;
        }

        public DeviceInfo.DeviceInfoBuilder address(String address) {
            this.address = address;
            return this;
        }

        public DeviceInfo.DeviceInfoBuilder ownerName(String ownerName) {
            this.ownerName = ownerName;
            return this;
        }

        public DeviceInfo.DeviceInfoBuilder ownerPhone(String ownerPhone) {
            this.ownerPhone = ownerPhone;
            return this;
        }

        /**
         * Each call makes a new DeviceInfo from the builder's current fields, so one builder can
         * produce several instances. A field whose setter was never called stays null.
         */
        public DeviceInfo build() {
            return new DeviceInfo(this.serieNo, this.username, this.address, this.ownerName, this.ownerPhone);
        }

        public String toString() {
            return "DeviceInfo.DeviceInfoBuilder(serieNo=" + this.serieNo + ", username=" + this.username + ", address=" + this.address + ", ownerName=" + this.ownerName + ", ownerPhone=" + this.ownerPhone + ")";
        }
    }
}
