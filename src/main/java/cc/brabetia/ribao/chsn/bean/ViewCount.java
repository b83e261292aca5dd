package cc.brabetia.ribao.chsn.bean;

/**
 * A message's view count.
 */
public class ViewCount {

    private Long number;

    public Long getNumber() {
        return number;
    }
}
