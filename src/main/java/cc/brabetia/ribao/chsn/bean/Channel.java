package cc.brabetia.ribao.chsn.bean;

import java.util.List;

/**
 * A channel, the group of its categories: Entity mapped to table "CHANNEL" (greenDAO 2), keyed by id.
 * categories is not stored; the category rows point at the channel by gid.
 */
public class Channel {

    private String id;
    private String name;
    private String ename;
    private Integer pos;
    private List<Category> categories;

    public Channel() {
    }

    public Channel(String id) {
        this.id = id;
    }

    public Channel(String id, String name, String ename, Integer pos) {
        this.id = id;
        this.name = name;
        this.ename = ename;
        this.pos = pos;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public Integer getPos() {
        return pos;
    }

    public void setPos(Integer pos) {
        this.pos = pos;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }
}
