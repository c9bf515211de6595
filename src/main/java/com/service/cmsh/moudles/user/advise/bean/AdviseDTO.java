/*
 * A feedback or complaint entry passed to its detail page as a Lombok value class. @Builder relies
 * on @AllArgsConstructor for its constructor. Both status and type are string codes.
 */
package com.service.cmsh.moudles.user.advise.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 意见反馈或投诉，详情页通过 Bundle 以 Serializable 传递；
 * status "0" 未处理、"1" 已处理，type "1" 反馈、"2" 投诉
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AdviseDTO implements Serializable {

    /**
     * Fixed so a copy put into a Bundle reads back after compatible field edits; Java would
     * otherwise derive it from the class shape.
     */
    private static final long serialVersionUID = -7840895015164885902L;

    private Integer id;

    private String userName;

    private String createTime;

    private String status;

    private String type;

    private String content;

    private String name;//联系人

    private String phone;

    private String address;

    private String handleNickname;

    private String handleTime;

    private String handleDesc;
}
