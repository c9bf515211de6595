/*
 * Lists server endpoints as enum constants whose names also serve as URL path segments.
 */
package com.service.cmsh.common.enums;

import com.service.cmsh.config.Constants;

/**
 * 服务器接口地址
 */
public enum URLEnum {

    cancelAccount,
    farCloseClear,
    farOpenClear,
    farOpenWatermeter,
    farReadClear,
    farReadWatermeter,
    feeDeviceAccout,
    feeKoufeiHistory,
    feePayHistory,
    findPageDeviceClear,
    findPageDeviceWaterPurifierWarnData,
    findPageDeviceWaterPurifierWarnDataHistory,
    findPageDeviceWatermeter,
    getAdvises,
    getAfterService,
    getDeviceWatermeterTiaojian,
    getEngineers,
    getInstallRecords,
    getNewestVersion,
    getOneDeviceClearHot,
    getOneDeviceClearHotV2,
    getOneDeviceWatermeterHot,
    getOnePermission,
    getRoom,
    getServiceUnprocessedNum,
    getStorey,
    getTwoPermission,
    getUnitOrBlockOne,
    getUnitOrBlockTwo,
    getUserAfterServiceControllerByPhone,
    getUserInfo,
    getUserQuestions,
    getYunweiDistricts,
    getYunweiXiaoqu,
    installRepairSave,
    login,
    payCash,
    payCashgetOrdersPage,
    replaceWatermeter,
    submitAdviseHandle,
    submitAfterServiceHandle,
    updateDeviceClear,
    updateDeviceWatermeter,
    updateImg,
    updateNickName,
    updatePassword,
    userQuestionAndReply,
    userQuestionReplySave,
    withdrawMessage;

    //接口地址 = 服务器地址/接口名
    public String getUrl() {
        // The constant's exact, case-sensitive name becomes the path, e.g. login gives serverUrl +
        // "/login". Renaming a constant therefore changes the request address. Constants.serverUrl
        // is read on every call.
        return Constants.serverUrl + "/" + name();
    }
}
