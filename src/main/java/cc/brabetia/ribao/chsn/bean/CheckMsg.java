package cc.brabetia.ribao.chsn.bean;

import java.util.List;

/**
 * The answer to Dailyapi/Update/checkmsg: need is true when the local tables are behind version id;
 * msgs and blogs list what changed, flag 0 for deleted and 1 for new or changed.
 */
public class CheckMsg {

    private boolean need;
    private int id;
    private List<MsgsBean> msgs;
    private List<BlogsBean> blogs;

    public boolean isNeed() {
        return need;
    }

    public int getId() {
        return id;
    }

    public List<MsgsBean> getMsgs() {
        return msgs;
    }

    public List<BlogsBean> getBlogs() {
        return blogs;
    }

    public static class MsgsBean {

        private String msgid;
        private int flag;

        public String getMsgid() {
            return msgid;
        }

        public int getFlag() {
            return flag;
        }
    }

    /**
     * sendtime is the day of the blog, the key that Dailyapi/content/GetRecommendForDaily takes.
     */
    public static class BlogsBean {

        private String msgid;
        private String sendtime;
        private int flag;

        public String getMsgid() {
            return msgid;
        }

        public String getSendtime() {
            return sendtime;
        }

        public int getFlag() {
            return flag;
        }
    }
}
