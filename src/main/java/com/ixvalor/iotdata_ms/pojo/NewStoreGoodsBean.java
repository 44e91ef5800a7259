/*
 * Mutable record of one goods item, holding identifiers and codes, a three-level category id set
 * plus a category string, two prices, three flags and display fields. Every field has a matching
 * getter and setter that store or return the value unchanged. Primitive fields read 0 or false
 * when never set, so an unset value can't be told apart from an explicit zero or false; String
 * fields read null instead.
 */
package com.ixvalor.iotdata_ms.pojo;

/**
 * 门店商品实体类
 */
public class NewStoreGoodsBean {

    private int goodsId;
    private String goodsCode;
    private String name;
    private String goodsBarCode;
    /**
     * The three category ids are independent ints, and nothing here checks that minCategoryId
     * belongs under midCategoryId or maxCategoryId.
     */
    private int maxCategoryId;
    private int midCategoryId;
    private int minCategoryId;
    /**
     * retailPrice is a double but costPrice is an int, so an expression that mixes them is
     * computed in double; for example, retail 12.5 minus cost 10 gives 2.5.
     */
    private double retailPrice;
    private int costPrice;
    private boolean saleStatus;
    private boolean hasSpec;
    /**
     * The getter for this field is isIsGift and the setter is setIsGift, so callers must use those
     * exact names.
     */
    private boolean isGift;
    private String sku;
    private int weight;
    private String thirdNumber;
    private String unit;
    private String goodsImageUrl;
    /**
     * category is a free String kept beside the numeric category ids, and this class does not keep
     * the two in step.
     */
    private String category;
    private String specDescr;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGoodsBarCode() {
        return goodsBarCode;
    }

    public void setGoodsBarCode(String goodsBarCode) {
        this.goodsBarCode = goodsBarCode;
    }

    public int getMaxCategoryId() {
        return maxCategoryId;
    }

    public void setMaxCategoryId(int maxCategoryId) {
        this.maxCategoryId = maxCategoryId;
    }

    public int getMidCategoryId() {
        return midCategoryId;
    }

    public void setMidCategoryId(int midCategoryId) {
        this.midCategoryId = midCategoryId;
    }

    public int getMinCategoryId() {
        return minCategoryId;
    }

    public void setMinCategoryId(int minCategoryId) {
        this.minCategoryId = minCategoryId;
    }

    public double getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(double retailPrice) {
        this.retailPrice = retailPrice;
    }

    public int getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(int costPrice) {
        this.costPrice = costPrice;
    }

    public boolean isSaleStatus() {
        return saleStatus;
    }

    public void setSaleStatus(boolean saleStatus) {
        this.saleStatus = saleStatus;
    }

    public boolean isHasSpec() {
        return hasSpec;
    }

    public void setHasSpec(boolean hasSpec) {
        this.hasSpec = hasSpec;
    }

    public boolean isIsGift() {
        return isGift;
    }

    public void setIsGift(boolean isGift) {
        this.isGift = isGift;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getThirdNumber() {
        return thirdNumber;
    }

    public void setThirdNumber(String thirdNumber) {
        this.thirdNumber = thirdNumber;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getGoodsImageUrl() {
        return goodsImageUrl;
    }

    public void setGoodsImageUrl(String goodsImageUrl) {
        this.goodsImageUrl = goodsImageUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSpecDescr() {
        return specDescr;
    }

    public void setSpecDescr(String specDescr) {
        this.specDescr = specDescr;
    }
}
