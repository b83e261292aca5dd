package cc.brabetia.ribao.chsn.bean;

/**
 * A plain answer: success is 1 when the request worked, msg says why not.
 */
public class Verify {

    private int success;
    private String msg;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
