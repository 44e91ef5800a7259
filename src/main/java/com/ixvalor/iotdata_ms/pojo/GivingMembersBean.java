/*
 * Describes one member record as a Serializable bean of private fields, each with a plain getter
 * and setter, plus an isSelected flag that starts false and that no other field depends on. Fields
 * typed Object hold whatever value is assigned, so readers must check the runtime type before
 * casting. Timestamps are kept as Strings and several yes or no values as ints, so no parsing or
 * date logic happens in this class.
 */
package com.ixvalor.iotdata_ms.pojo;

import java.io.Serializable;

/**
 * With no declared serialVersionUID the runtime computes one from the class structure, so adding,
 * removing or retyping a field changes it and instances serialized under the old shape no longer
 * deserialize.
 */
public class GivingMembersBean implements Serializable {

    private String address;
    private int age;
    private String age_range;
    /**
     * avg_price is a float while discount and pocket are doubles, so mixing them in arithmetic
     * widens the result to double.
     */
    private float avg_price = (float) 0.00;
    private String ba_code;
    private String ba_name;
    private int bind_status;
    /**
     * bind_time is typed Object, like district_id, fans_id and the other Object fields below; its
     * getter returns exactly what was stored, or null if nothing was.
     */
    private Object bind_time;
    /**
     * birthday starts as an empty String rather than null, so getBirthday returns a non-null value
     * until setBirthday is called with null.
     */
    private String birthday = "";
    private int birthday_modify_num;
    private String birthday_month;
    /**
     * Counters such as buy_num, item_num, visit_num and birthday_modify_num are plain ints that
     * start at 0 and accept any value, negatives included.
     */
    private int buy_num;
    private int city_id;
    /**
     * consume is an int while pocket and discount are doubles, so only the latter can hold
     * fractional values.
     */
    private int consume;
    /**
     * created_at, updated_at, entry_time and the other time fields are Strings, so ordering or
     * comparing them depends entirely on the format the caller supplies.
     */
    private String created_at;
    /**
     * deleted is an int flag here, 0 by default, whereas CouponDetail holds its deleted flag as a
     * boolean.
     */
    private int deleted;
    private double discount;
    /**
     * If any Object field holds a value that is not Serializable, serializing this bean throws
     * NotSerializableException; String, Number and Boolean values serialize without trouble.
     */
    private Object district_id;
    private String entry_time;
    private Object fans_id;
    private Object fans_source;
    private int group_id;
    private int guide_id;
    private String head_image;
    private int id;
    /**
     * is_attention and is_member are ints rather than booleans, so values other than 0 and 1 are
     * stored without complaint.
     */
    private int is_attention;
    private int is_member;
    private int item_num;
    private Object last_buy_time;
    private Object last_chat_time;
    /**
     * level_change_time, relation_time and store_bind_time are String timestamps too, and nothing
     * here checks their format.
     */
    private String level_change_time;
    private int level_id;
    private Object member_card;
    private Object member_org_name;
    private String member_source;
    private int member_store_id;
    private Object mini_openid;
    private String name;
    private String openid;
    /**
     * order_interval is Object rather than a number, so a caller doing arithmetic must first check
     * and cast its runtime type.
     */
    private Object order_interval;
    /**
     * org_id, store_id, city_id and province_id are ints that default to 0, so an unset id cannot
     * be told apart from an explicit 0.
     */
    private int org_id;
    private Object people_id;
    /**
     * phone is kept as a String, so leading zeros and symbols survive unchanged.
     */
    private String phone;
    private double pocket;
    /**
     * point is a String, unlike the numeric counters, so arithmetic on it needs parsing first,
     * which fails for non-numeric text.
     */
    private String point;
    private int province_id;
    private String relation_status;
    private String relation_time;
    private String relation_type;
    private String remark;
    private Object remark_name;
    private String sex;
    private String source_method;
    private String store_code;
    private int store_id;
    private String store_max_category;
    private String store_min_category;
    private String store_name;
    private String store_bind_time;
    private Object unbind_time;
    private Object unionid;
    private String updated_at;
    private int visit_num;
    private String weixin;
    /**
     * isSelected is a Boolean wrapper, so it can hold null as well as true or false; it starts
     * false.
     */
    private Boolean isSelected = false;

    public String getStore_bind_time() {
        return store_bind_time;
    }

    public void setStore_bind_time(String store_bind_time) {
        this.store_bind_time = store_bind_time;
    }

    /**
     * Returns the wrapper as is; code that unboxes it, for example in an if condition, throws
     * NullPointerException once setSelected(null) has been called.
     */
    public Boolean getSelected() {
        return isSelected;
    }

    /**
     * Because the accessors are named getSelected and setSelected, bean introspection exposes this
     * field as a property named selected, not isSelected.
     */
    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAge_range() {
        return age_range;
    }

    public void setAge_range(String age_range) {
        this.age_range = age_range;
    }

    public float getAvg_price() {
        return avg_price;
    }

    public void setAvg_price(float avg_price) {
        this.avg_price = avg_price;
    }

    public String getBa_code() {
        return ba_code;
    }

    public void setBa_code(String ba_code) {
        this.ba_code = ba_code;
    }

    public String getBa_name() {
        return ba_name;
    }

    public void setBa_name(String ba_name) {
        this.ba_name = ba_name;
    }

    public int getBind_status() {
        return bind_status;
    }

    public void setBind_status(int bind_status) {
        this.bind_status = bind_status;
    }

    /**
     * Returns the stored Object unchanged; its runtime type is whatever the setter last received.
     */
    public Object getBind_time() {
        return bind_time;
    }

    public void setBind_time(Object bind_time) {
        this.bind_time = bind_time;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getBirthday_modify_num() {
        return birthday_modify_num;
    }

    public void setBirthday_modify_num(int birthday_modify_num) {
        this.birthday_modify_num = birthday_modify_num;
    }

    public String getBirthday_month() {
        return birthday_month;
    }

    public void setBirthday_month(String birthday_month) {
        this.birthday_month = birthday_month;
    }

    public int getBuy_num() {
        return buy_num;
    }

    public void setBuy_num(int buy_num) {
        this.buy_num = buy_num;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public int getConsume() {
        return consume;
    }

    public void setConsume(int consume) {
        this.consume = consume;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public Object getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(Object district_id) {
        this.district_id = district_id;
    }

    public String getEntry_time() {
        return entry_time;
    }

    public void setEntry_time(String entry_time) {
        this.entry_time = entry_time;
    }

    public Object getFans_id() {
        return fans_id;
    }

    public void setFans_id(Object fans_id) {
        this.fans_id = fans_id;
    }

    public Object getFans_source() {
        return fans_source;
    }

    public void setFans_source(Object fans_source) {
        this.fans_source = fans_source;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getGuide_id() {
        return guide_id;
    }

    public void setGuide_id(int guide_id) {
        this.guide_id = guide_id;
    }

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }

    public int getIs_member() {
        return is_member;
    }

    public void setIs_member(int is_member) {
        this.is_member = is_member;
    }

    public int getItem_num() {
        return item_num;
    }

    public void setItem_num(int item_num) {
        this.item_num = item_num;
    }

    public Object getLast_buy_time() {
        return last_buy_time;
    }

    public void setLast_buy_time(Object last_buy_time) {
        this.last_buy_time = last_buy_time;
    }

    public Object getLast_chat_time() {
        return last_chat_time;
    }

    public void setLast_chat_time(Object last_chat_time) {
        this.last_chat_time = last_chat_time;
    }

    public String getLevel_change_time() {
        return level_change_time;
    }

    public void setLevel_change_time(String level_change_time) {
        this.level_change_time = level_change_time;
    }

    public int getLevel_id() {
        return level_id;
    }

    public void setLevel_id(int level_id) {
        this.level_id = level_id;
    }

    public Object getMember_card() {
        return member_card;
    }

    public void setMember_card(Object member_card) {
        this.member_card = member_card;
    }

    public Object getMember_org_name() {
        return member_org_name;
    }

    public void setMember_org_name(Object member_org_name) {
        this.member_org_name = member_org_name;
    }

    public String getMember_source() {
        return member_source;
    }

    public void setMember_source(String member_source) {
        this.member_source = member_source;
    }

    public int getMember_store_id() {
        return member_store_id;
    }

    public void setMember_store_id(int member_store_id) {
        this.member_store_id = member_store_id;
    }

    public Object getMini_openid() {
        return mini_openid;
    }

    public void setMini_openid(Object mini_openid) {
        this.mini_openid = mini_openid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public Object getOrder_interval() {
        return order_interval;
    }

    public void setOrder_interval(Object order_interval) {
        this.order_interval = order_interval;
    }

    public int getOrg_id() {
        return org_id;
    }

    public void setOrg_id(int org_id) {
        this.org_id = org_id;
    }

    public Object getPeople_id() {
        return people_id;
    }

    public void setPeople_id(Object people_id) {
        this.people_id = people_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * pocket is a double, so decimal amounts are binary approximations and exact equality checks
     * can fail for values like 0.1.
     */
    public double getPocket() {
        return pocket;
    }

    public void setPocket(double pocket) {
        this.pocket = pocket;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public String getRelation_status() {
        return relation_status;
    }

    public void setRelation_status(String relation_status) {
        this.relation_status = relation_status;
    }

    public String getRelation_time() {
        return relation_time;
    }

    public void setRelation_time(String relation_time) {
        this.relation_time = relation_time;
    }

    public String getRelation_type() {
        return relation_type;
    }

    public void setRelation_type(String relation_type) {
        this.relation_type = relation_type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Object getRemark_name() {
        return remark_name;
    }

    public void setRemark_name(Object remark_name) {
        this.remark_name = remark_name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSource_method() {
        return source_method;
    }

    public void setSource_method(String source_method) {
        this.source_method = source_method;
    }

    public String getStore_code() {
        return store_code;
    }

    public void setStore_code(String store_code) {
        this.store_code = store_code;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getStore_max_category() {
        return store_max_category;
    }

    public void setStore_max_category(String store_max_category) {
        this.store_max_category = store_max_category;
    }

    public String getStore_min_category() {
        return store_min_category;
    }

    public void setStore_min_category(String store_min_category) {
        this.store_min_category = store_min_category;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public Object getUnbind_time() {
        return unbind_time;
    }

    public void setUnbind_time(Object unbind_time) {
        this.unbind_time = unbind_time;
    }

    public Object getUnionid() {
        return unionid;
    }

    public void setUnionid(Object unionid) {
        this.unionid = unionid;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public int getVisit_num() {
        return visit_num;
    }

    public void setVisit_num(int visit_num) {
        this.visit_num = visit_num;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    /**
     * getDiscount and setDiscount sit at the end of the class but act like every other pair,
     * returning 0.0 until set.
     */
    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }
}
