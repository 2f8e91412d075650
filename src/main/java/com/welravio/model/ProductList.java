/*
 * Mutable set of text fields for product data such as names, prices, images, salts and descriptive
 * texts, plus order and tracking values kept in the fields ending in _new. Every field has a plain
 * getter and setter with no validation or conversion. The only constructor is the default one, so
 * an object starts with id 0 and every other field null until set. Which fields get filled depends
 * on the caller; none is derived from another.
 */
package com.welravio.model;

public class ProductList {
    /**
     * The only numeric field; it is separate from the string itemId, and nothing keeps the two in
     * step.
     */
    private int id;
    private String itemId;
    private String itemName;
    /**
     * Prices live in several independent string fields and the class never computes one from
     * another, so a discounted price must be set explicitly and parsed before any arithmetic:
     * "120.00" and "96.00" give a 24.00 difference only after Double.parseDouble on both.
     */
    private String itemActualPrice;
    private String itemPriceAfterDiscount;
    private String item_price;
    /**
     * offer, offer_val and offerValue are three separate fields with their own accessors; setting
     * one leaves the others unchanged.
     */
    private String offer;
    private String offer_val;
    private String offerValue;
    /**
     * The field keeps this spelling in its getter and setter; renaming it changes the accessor
     * names that other code calls.
     */
    private String offterType;
    /**
     * Quantity is text, so incrementing it means parsing, adding and writing back a new string:
     * "2" becomes "3".
     */
    private String quantity;
    private String slugName;
    private String productImage;
    /**
     * discount and offeramount hold text as given; the class does not check that they agree with
     * the prices.
     */
    private String discount;
    /**
     * packaging_type and packing are separate values with separate accessors.
     */
    private String packaging_type;
    private String packing;
    private String product_price;
    private String date;
    private String product_detail;
    /**
     * salt and salt_code are stored separately; setting one neither looks up nor changes the
     * other.
     */
    private String salt;
    private String salt_code;
    private String brand;
    private String category;
    /**
     * error and msg let the same object report a request outcome next to product data; both stay
     * null unless set.
     */
    private String error;
    private String msg;
    private String type;
    /**
     * image is independent of productImage; which one a screen shows is up to the caller.
     */
    private String image;
    private String offeramount;
    /**
     * The four product_ text fields are stored exactly as given, with no trimming or length limit.
     */
    private String product_introduction;
    private String product_side_effect;
    private String product_usage;
    private String product_faq;
    /**
     * The _new fields hold order values such as id, date, amount and statuses. They sit on the
     * same object as the product fields, so one instance can carry both kinds, and a caller must
     * know which group it filled.
     */
    private String order_id_new;
    /**
     * The order date is text and is never parsed here.
     */
    private String order_date_new;
    /**
     * order_amount_new is a string like the product prices and needs parsing before arithmetic.
     */
    private String order_amount_new;
    private String order_status_new;
    private String p_status_new;
    private String user_id_new;
    private String prescription_new;
    private String paytm_mid_new;
    /**
     * Both tracking values stay null until set, so readers should expect null for orders where
     * they were never filled.
     */
    private String trackig_id_new;
    private String trackin_com_new;

    public int getId() {
        return id;
    }

    /**
     * Accepts any int, 0 and negatives included.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemActualPrice() {
        return itemActualPrice;
    }

    public void setItemActualPrice(String itemActualPrice) {
        this.itemActualPrice = itemActualPrice;
    }

    public String getItemPriceAfterDiscount() {
        return itemPriceAfterDiscount;
    }

    public void setItemPriceAfterDiscount(String itemPriceAfterDiscount) {
        this.itemPriceAfterDiscount = itemPriceAfterDiscount;
    }

    public String getItem_price() {
        return item_price;
    }

    public void setItem_price(String item_price) {
        this.item_price = item_price;
    }

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }

    public String getOffer_val() {
        return offer_val;
    }

    public void setOffer_val(String offer_val) {
        this.offer_val = offer_val;
    }

    public String getOfferValue() {
        return offerValue;
    }

    public void setOfferValue(String offerValue) {
        this.offerValue = offerValue;
    }

    public String getOffterType() {
        return offterType;
    }

    public void setOffterType(String offterType) {
        this.offterType = offterType;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * Stores the string as given; an empty or non-numeric value is accepted.
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSlugName() {
        return slugName;
    }

    public void setSlugName(String slugName) {
        this.slugName = slugName;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getPackaging_type() {
        return packaging_type;
    }

    public void setPackaging_type(String packaging_type) {
        this.packaging_type = packaging_type;
    }

    public String getPacking() {
        return packing;
    }

    public void setPacking(String packing) {
        this.packing = packing;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getProduct_detail() {
        return product_detail;
    }

    public void setProduct_detail(String product_detail) {
        this.product_detail = product_detail;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getSalt_code() {
        return salt_code;
    }

    public void setSalt_code(String salt_code) {
        this.salt_code = salt_code;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getOfferamount() {
        return offeramount;
    }

    public void setOfferamount(String offeramount) {
        this.offeramount = offeramount;
    }

    public String getProduct_introduction() {
        return product_introduction;
    }

    public void setProduct_introduction(String product_introduction) {
        this.product_introduction = product_introduction;
    }

    public String getProduct_side_effect() {
        return product_side_effect;
    }

    public void setProduct_side_effect(String product_side_effect) {
        this.product_side_effect = product_side_effect;
    }

    public String getProduct_usage() {
        return product_usage;
    }

    public void setProduct_usage(String product_usage) {
        this.product_usage = product_usage;
    }

    public String getProduct_faq() {
        return product_faq;
    }

    public void setProduct_faq(String product_faq) {
        this.product_faq = product_faq;
    }

    public String getOrder_id_new() {
        return order_id_new;
    }

    public void setOrder_id_new(String order_id_new) {
        this.order_id_new = order_id_new;
    }

    public String getOrder_date_new() {
        return order_date_new;
    }

    public void setOrder_date_new(String order_date_new) {
        this.order_date_new = order_date_new;
    }

    public String getOrder_amount_new() {
        return order_amount_new;
    }

    public void setOrder_amount_new(String order_amount_new) {
        this.order_amount_new = order_amount_new;
    }

    public String getOrder_status_new() {
        return order_status_new;
    }

    public void setOrder_status_new(String order_status_new) {
        this.order_status_new = order_status_new;
    }

    public String getP_status_new() {
        return p_status_new;
    }

    public void setP_status_new(String p_status_new) {
        this.p_status_new = p_status_new;
    }

    public String getUser_id_new() {
        return user_id_new;
    }

    public void setUser_id_new(String user_id_new) {
        this.user_id_new = user_id_new;
    }

    public String getPrescription_new() {
        return prescription_new;
    }

    public void setPrescription_new(String prescription_new) {
        this.prescription_new = prescription_new;
    }

    public String getPaytm_mid_new() {
        return paytm_mid_new;
    }

    public void setPaytm_mid_new(String paytm_mid_new) {
        this.paytm_mid_new = paytm_mid_new;
    }

    public String getTrackig_id_new() {
        return trackig_id_new;
    }

    public void setTrackig_id_new(String trackig_id_new) {
        this.trackig_id_new = trackig_id_new;
    }

    public String getTrackin_com_new() {
        return trackin_com_new;
    }

    public void setTrackin_com_new(String trackin_com_new) {
        this.trackin_com_new = trackin_com_new;
    }
}
