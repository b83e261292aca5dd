package cc.brabetia.ribao.chsn.bean;

/**
 * The like count after a like or unlike.
 */
public class Zan {

    private long zan;

    public long getZan() {
        return zan;
    }
}
