package cc.brabetia.ribao.chsn.bean;

/**
 * A feedback chat entry: Entity mapped to table "FEEDBACK" (greenDAO 2), keyed by the row id.
 * type is 0 for the assistant's entries and 1 for the user's; sendTime is in milliseconds.
 */
public class Feedback {

    private Long id;
    private String content;
    private Long sendTime;
    private Integer type;

    public Feedback() {
    }

    public Feedback(Long id) {
        this.id = id;
    }

    public Feedback(Long id, String content, Long sendTime, Integer type) {
        this.id = id;
        this.content = content;
        this.sendTime = sendTime;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
