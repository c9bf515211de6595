package com.service.cmsh.moudles.main;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * getNewestVersion 返回的最新版本信息
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AndroidVersion {
    /**
     * 安装包下载地址，文件名以 Cmsh 开头
     */
    private String downloadPath;
    /**
     * 版本名称，如 1.2.2
     */
    private String versionShortName;
    /**
     * 更新说明，多条用 ; 分隔
     */
    private String updateDesc;
    /**
     * 升级方式，1 为强制升级
     */
    private Integer upWay;
}
