package cc.brabetia.ribao.chsn.bean;

/**
 * The answer to a feedback post.
 */
public class NetResult {

    private boolean result;
    private String msg;

    @Override
    public String toString() {
        return "NetResult{result=" + result + ", msg='" + msg + "'}";
    }
}
