/*
 * Mutable record of one sale, with money fields held as strings, int type codes and a timestamp
 * held as text. The accessors store and return values unchanged.
 */
package com.ixvalor.iotdata_ms.pojo;

/**
 * 销售记录详情实体类（按门店）
 */
public class SaleRecordBean {
    private int id;
    private String store_name;
    private String ba_name;
    /**
     * type, transaction_type and payment_type are plain ints with no constants or checks in this
     * class; an unset one reads 0.
     */
    private int type;
    private int transaction_type;
    private int payment_type;
    /**
     * sold_at is kept as text, so ordering sales or doing date arithmetic requires the caller to
     * parse it first.
     */
    private String sold_at;
    /**
     * amount_payable, actual_payment_amount and discount are Strings, so values such as "10.50"
     * and "2.00" must be parsed into numbers before adding, whereas cut_price is already a double.
     */
    private String amount_payable;
    private String actual_payment_amount;
    private String discount;
    private double cut_price;
    /**
     * order_no is a String, so leading zeros or letters in it are kept exactly as given.
     */
    private String order_no;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getBa_name() {
        return ba_name;
    }

    public void setBa_name(String ba_name) {
        this.ba_name = ba_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(int payment_type) {
        this.payment_type = payment_type;
    }

    public String getSold_at() {
        return sold_at;
    }

    public void setSold_at(String sold_at) {
        this.sold_at = sold_at;
    }

    public String getAmount_payable() {
        return amount_payable;
    }

    public void setAmount_payable(String amount_payable) {
        this.amount_payable = amount_payable;
    }

    public String getActual_payment_amount() {
        return actual_payment_amount;
    }

    public void setActual_payment_amount(String actual_payment_amount) {
        this.actual_payment_amount = actual_payment_amount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public double getCut_price() {
        return cut_price;
    }

    public void setCut_price(double cut_price) {
        this.cut_price = cut_price;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public int getTransaction_type() {
        return transaction_type;
    }

    public void setTransaction_type(int transaction_type) {
        this.transaction_type = transaction_type;
    }
}
