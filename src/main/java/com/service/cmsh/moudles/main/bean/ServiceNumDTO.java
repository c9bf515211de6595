/*
 * Carries counts of pending service work by category, as a serializable Lombok bean that can also
 * be built with a builder, and derives two totals from them.
 */
package com.service.cmsh.moudles.main.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class ServiceNumDTO implements Serializable{

    private static final long serialVersionUID = -7840895015164884890L;
    private Integer id;
    //投诉未处理
    private Integer complaintUnprocessedNum;
    //反馈未处理
    private Integer feedbackUnprocessedNum;
    //安装派工
    private Integer installSendedNum;
    //维修派工
    private Integer repairSendedNum;
    //客户未处理
    private Integer userAfterServiceUnprocessedNum;
    //安装未处理
    private Integer installSubmitNum;
    //维修未处理
    private Integer repairSubmitNum;
    //客户问题
    private Integer userQuestionNum;
    //任务总数
    public Integer getTotalNum(){
        // Adds the complaint, feedback, install-sent, repair-sent and customer counts, so 1, 2, 3,
        // 4 and 5 give 15. A null field makes auto-unboxing throw NullPointerException.
        return complaintUnprocessedNum + feedbackUnprocessedNum +installSendedNum + repairSendedNum + userAfterServiceUnprocessedNum;

    }
    public Integer getTotalNum2(){
        // Uses the submit counts in place of the sent counts and also adds userQuestionNum, so all
        // six fields must be set.
        return complaintUnprocessedNum + feedbackUnprocessedNum + installSubmitNum + repairSubmitNum+ userAfterServiceUnprocessedNum+userQuestionNum ;

    }
}
