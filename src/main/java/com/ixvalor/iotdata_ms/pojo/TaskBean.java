/*
 * Mutable record of one task message. It holds ids for the entry, task, user and audit info, a
 * guide name, a push time and a task name, several int codes and an award_point count. Every
 * accessor stores or returns its field unchanged.
 */
package com.ixvalor.iotdata_ms.pojo;

public class TaskBean {


    /**
     * id : 1
     * task_id : 32
     * user_id : 20
     * guide_name : 示例导购
     * push_time : 2019-08-21 11:08:00
     * distributed_type : 1
     * rob_result : 1
     * message_type : 1
     * audit_info_id : 4
     * is_read : 0
     * task_name : 七月订单的第一个任务10-11-1
     * award_point : 0
     */

    private int id;
    private int task_id;
    private int user_id;
    private String guide_name;
    /**
     * push_time is text, so sorting tasks by time needs parsing; comparing the strings directly
     * orders them correctly only when every value uses the same fixed-width layout.
     */
    private String push_time;
    /**
     * distributed_type, rob_result and message_type are int codes with no constants or checks in
     * this class.
     */
    private int distributed_type;
    private int rob_result;
    private int message_type;
    private int audit_info_id;
    /**
     * is_read is an int rather than a boolean, so callers test it numerically, for example is_read
     * == 0; non-zero values are not normalized.
     */
    private int is_read;
    private String task_name;
    /**
     * award_point reads 0 when never set, which looks the same as an explicit zero award.
     */
    private int award_point;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getGuide_name() {
        return guide_name;
    }

    public void setGuide_name(String guide_name) {
        this.guide_name = guide_name;
    }

    public String getPush_time() {
        return push_time;
    }

    public void setPush_time(String push_time) {
        this.push_time = push_time;
    }

    public int getDistributed_type() {
        return distributed_type;
    }

    public void setDistributed_type(int distributed_type) {
        this.distributed_type = distributed_type;
    }

    public int getRob_result() {
        return rob_result;
    }

    public void setRob_result(int rob_result) {
        this.rob_result = rob_result;
    }

    public int getMessage_type() {
        return message_type;
    }

    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }

    public int getAudit_info_id() {
        return audit_info_id;
    }

    public void setAudit_info_id(int audit_info_id) {
        this.audit_info_id = audit_info_id;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public int getAward_point() {
        return award_point;
    }

    public void setAward_point(int award_point) {
        this.award_point = award_point;
    }
}
