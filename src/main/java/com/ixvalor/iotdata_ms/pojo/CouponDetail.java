/*
 * Carries the full set of coupon attributes as private fields, each with a plain getter and setter
 * and no logic between them. It has only the implicit no-argument constructor, so every field
 * starts as null, 0, 0.0f or false until a setter runs. CouponDetailData wraps one instance as its
 * data payload.
 */
package com.ixvalor.iotdata_ms.pojo;

import java.util.Date;

public class CouponDetail {
    /**
     * Text attributes such as code, title, color and tag are stored exactly as given, with no
     * trimming or validation.
     */
    private String code;
    private String title;
    private String color;
    private String tag;
    /**
     * price and discount are held as String while use_threshold is a float, so comparing a price
     * against the threshold means the caller must parse the strings first; a null or non-numeric
     * string is not caught here.
     */
    private String price;
    private String discount;
    /**
     * Every boolean flag defaults to false when never set, so an unset flag and an explicit false
     * look the same to readers.
     */
    private boolean is_threshold;
    private float use_threshold;
    private boolean is_no_order_use;
    /**
     * Int codes like coupon_type, effective_type and put_type are kept raw; this class defines no
     * constants or checks, so any int is accepted and 0 is both the unset default and a storable
     * value.
     */
    private int coupon_type;
    private int effective_type;
    /**
     * start_time and end_time are mutable java.util.Date objects; nothing here checks that
     * start_time comes before end_time.
     */
    private Date start_time;
    private Date end_time;
    /**
     * effective_delay_day and effective_day are plain int counts with no bounds, so negative
     * values are stored as given.
     */
    private int effective_delay_day;
    private int effective_day;
    private int put_type;
    /**
     * The counters from put_num down to has_use_num are independent ints; the class keeps no
     * relation between them, so has_use_num may exceed has_receive_num without any error.
     */
    private int put_num;
    private int send_put_num;
    private int open_giftbag_num;
    private int exchange_num;
    private int activity_put_num;
    private int has_receive_num;
    private int has_use_num;
    /**
     * remark, use_notice, path and share_describe are free text with no length limit or format
     * imposed here.
     */
    private String remark;
    private boolean is_limit_member;
    /**
     * receive_type and receive_num are stored independently; nothing ties the count to the type.
     */
    private int receive_type;
    private int receive_num;
    private boolean use_channel_store;
    private boolean use_channel_shop;
    private int use_goods_type;
    private int use_goods_filter_type;
    private int use_store_type;
    private int share_type;
    private boolean is_share_activity;
    private boolean is_share_member_discount;
    private String use_notice;
    private boolean is_replace_use;
    private boolean is_give;
    private String path;
    private String share_describe;
    private boolean enable;
    private boolean is_show;
    /**
     * status is an int code with no enumeration in this class, so 0 is both the unset default and
     * a value a setter can store.
     */
    private int status;
    /**
     * deleted is a boolean here, whereas GivingMembersBean keeps its deleted flag as an int.
     */
    private boolean deleted;
    /**
     * created_at and updated_at share the Date reference behaviour of start_time and end_time.
     */
    private Date created_at;
    private Date updated_at;
    /**
     * id and group_id are int while gift_id is a String, so code comparing ids across these fields
     * must convert between the two forms.
     */
    private int id;
    private int group_id;
    private String gift_id;
    private String gift_url;
    private String gift_name;

    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }
    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }
    public int getGroup_id() {
        return group_id;
    }
    public void setCoupon_type(int coupon_type) {
        this.coupon_type = coupon_type;
    }
    public int getCoupon_type() {
        return coupon_type;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getCode() {
        return code;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }
    public void setColor(String color) {
        this.color = color;
    }
    public String getColor() {
        return color;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
    public String getTag() {
        return tag;
    }
    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }
    public String getGift_id() {
        return gift_id;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public String getPrice() {
        return price;
    }
    public void setDiscount(String discount) {
        this.discount = discount;
    }
    public String getDiscount() {
        return discount;
    }
    public void setIs_threshold(boolean is_threshold) {
        this.is_threshold = is_threshold;
    }
    /**
     * Boolean getters use the get prefix plus the field name, so bean introspection sees a
     * property named is_threshold rather than threshold; the same pattern holds for every boolean
     * getter in this class.
     */
    public boolean getIs_threshold() {
        return is_threshold;
    }
    /**
     * Takes a float, so a value such as 0.1 is stored as the nearest float and can differ from the
     * double 0.1 in comparisons.
     */
    public void setUse_threshold(float use_threshold) {
        this.use_threshold = use_threshold;
    }
    public float getUse_threshold() {
        return use_threshold;
    }
    public void setIs_no_order_use(boolean is_no_order_use) {
        this.is_no_order_use = is_no_order_use;
    }
    public boolean getIs_no_order_use() {
        return is_no_order_use;
    }
    public void setEffective_type(int effective_type) {
        this.effective_type = effective_type;
    }
    public int getEffective_type() {
        return effective_type;
    }
    /**
     * Stores the caller's Date instance itself, so a later change the caller makes to that Date
     * shows up here too.
     */
    public void setStart_time(Date start_time) {
        this.start_time = start_time;
    }
    /**
     * Returns the stored Date reference, not a copy, or null if it was never set; mutating the
     * result mutates this object.
     */
    public Date getStart_time() {
        return start_time;
    }
    public void setEnd_time(Date end_time) {
        this.end_time = end_time;
    }
    public Date getEnd_time() {
        return end_time;
    }
    public void setEffective_delay_day(int effective_delay_day) {
        this.effective_delay_day = effective_delay_day;
    }
    public int getEffective_delay_day() {
        return effective_delay_day;
    }
    public void setEffective_day(int effective_day) {
        this.effective_day = effective_day;
    }

    public int getEffective_day() {
        return effective_day;
    }
    public void setPut_type(int put_type) {
        this.put_type = put_type;
    }
    public int getPut_type() {
        return put_type;
    }
    public void setPut_num(int put_num) {
        this.put_num = put_num;
    }
    public int getPut_num() {
        return put_num;
    }
    public void setSend_put_num(int send_put_num) {
        this.send_put_num = send_put_num;
    }
    public int getSend_put_num() {
        return send_put_num;
    }
    public void setOpen_giftbag_num(int open_giftbag_num) {
        this.open_giftbag_num = open_giftbag_num;
    }
    public int getOpen_giftbag_num() {
        return open_giftbag_num;
    }
    public void setExchange_num(int exchange_num) {
        this.exchange_num = exchange_num;
    }
    public int getExchange_num() {
        return exchange_num;
    }
    public void setActivity_put_num(int activity_put_num) {
        this.activity_put_num = activity_put_num;
    }
    public int getActivity_put_num() {
        return activity_put_num;
    }
    public void setHas_receive_num(int has_receive_num) {
        this.has_receive_num = has_receive_num;
    }
    public int getHas_receive_num() {
        return has_receive_num;
    }
    public void setHas_use_num(int has_use_num) {
        this.has_use_num = has_use_num;
    }
    public int getHas_use_num() {
        return has_use_num;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getRemark() {
        return remark;
    }
    public void setIs_limit_member(boolean is_limit_member) {
        this.is_limit_member = is_limit_member;
    }
    public boolean getIs_limit_member() {
        return is_limit_member;
    }
    public void setReceive_type(int receive_type) {
        this.receive_type = receive_type;
    }
    public int getReceive_type() {
        return receive_type;
    }
    public void setReceive_num(int receive_num) {
        this.receive_num = receive_num;
    }
    public int getReceive_num() {
        return receive_num;
    }
    public void setUse_channel_store(boolean use_channel_store) {
        this.use_channel_store = use_channel_store;
    }
    public boolean getUse_channel_store() {
        return use_channel_store;
    }
    public void setUse_channel_shop(boolean use_channel_shop) {
        this.use_channel_shop = use_channel_shop;
    }
    public boolean getUse_channel_shop() {
        return use_channel_shop;
    }
    public void setUse_goods_type(int use_goods_type) {
        this.use_goods_type = use_goods_type;
    }
    public int getUse_goods_type() {
        return use_goods_type;
    }
    public void setUse_goods_filter_type(int use_goods_filter_type) {
        this.use_goods_filter_type = use_goods_filter_type;
    }
    public int getUse_goods_filter_type() {
        return use_goods_filter_type;
    }

    public void setUse_store_type(int use_store_type) {
        this.use_store_type = use_store_type;
    }
    public int getUse_store_type() {
        return use_store_type;
    }
    public void setShare_type(int share_type) {
        this.share_type = share_type;
    }
    public int getShare_type() {
        return share_type;
    }
    public void setIs_share_activity(boolean is_share_activity) {
        this.is_share_activity = is_share_activity;
    }
    public boolean getIs_share_activity() {
        return is_share_activity;
    }
    public void setIs_share_member_discount(boolean is_share_member_discount) {
        this.is_share_member_discount = is_share_member_discount;
    }
    public boolean getIs_share_member_discount() {
        return is_share_member_discount;
    }
    public void setUse_notice(String use_notice) {
        this.use_notice = use_notice;
    }
    public String getUse_notice() {
        return use_notice;
    }
    public void setIs_replace_use(boolean is_replace_use) {
        this.is_replace_use = is_replace_use;
    }
    public boolean getIs_replace_use() {
        return is_replace_use;
    }
    public void setIs_give(boolean is_give) {
        this.is_give = is_give;
    }
    public boolean getIs_give() {
        return is_give;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public String getPath() {
        return path;
    }
    public void setShare_describe(String share_describe) {
        this.share_describe = share_describe;
    }
    public String getShare_describe() {
        return share_describe;
    }
    public void setEnable(boolean enable) {
        this.enable = enable;
    }
    public boolean getEnable() {
        return enable;
    }
    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }
    public boolean getIs_show() {
        return is_show;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public int getStatus() {
        return status;
    }
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
    public boolean getDeleted() {
        return deleted;
    }
    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }
    public Date getCreated_at() {
        return created_at;
    }
    public void setUpdated_at(Date updated_at) {
        this.updated_at = updated_at;
    }
    public Date getUpdated_at() {
        return updated_at;
    }

    /**
     * The gift_url and gift_name accessors sit after the rest but behave the same way, returning
     * null until set.
     */
    public String getGift_url() {
        return gift_url;
    }

    public void setGift_url(String gift_url) {
        this.gift_url = gift_url;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }
}
