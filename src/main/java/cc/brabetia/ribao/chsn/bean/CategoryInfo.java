/*
 * Getter-only holder of four values; isorder, orders and articles are boxed, so each can be null
 * when absent.
 */
package cc.brabetia.ribao.chsn.bean;

/**
 * A category's subscription state and counts from Dailyapi/find/getdata.
 */
public class CategoryInfo {

    private String cid;
    private Integer isorder;
    private Long orders;
    private Long articles;

    public String getCid() {
        return cid;
    }

    public Integer getIsorder() {
        return isorder;
    }

    public Long getOrders() {
        return orders;
    }

    public Long getArticles() {
        return articles;
    }
}
