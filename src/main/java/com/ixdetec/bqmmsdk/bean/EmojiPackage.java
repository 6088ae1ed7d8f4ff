/*
 * Serializable record of one emoji package: plain fields with getters and setters that neither
 * check nor convert values. The flags are of mixed kinds, some string codes and others booleans,
 * so each must be read with its own type. The two Date fields are stored and handed out by
 * reference, so a caller who changes a returned Date changes this package too.
 */
package com.ixdetec.bqmmsdk.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A package as the SDK stores it. tab_type: "0" recommend tab, "1" preload tab, "2" installed;
 * isDefaultPackage: "0" the built-in default package, "1" a downloaded one.
 */
public class EmojiPackage implements Serializable {
    /**
     * Fixed version id, so serialized packages still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String guid;
    private String name;
    private String intro;
    private String author;
    private String banner;
    private String chatIcon;
    /**
     * chatIcon and pathofchatIcon are separate fields; setting one never updates the other.
     */
    private String pathofchatIcon;
    private String copyright;
    private String cover;
    /**
     * Stored and returned as the same Date object, not a copy; null is kept as null.
     */
    private Date createtime;
    private Date updatetime;
    /**
     * Plain int with no range check; it is 0 when never set.
     */
    private int displayOrder;
    /**
     * type and preload are free strings, and nothing here limits their values.
     */
    private String type;
    private String preload;
    private String recommend_pic;
    /**
     * A string code, so a value such as "2" must be matched with equals, not by identity.
     */
    private String tab_type;
    /**
     * Also a string code matched by content; the class comment lists its two values.
     */
    private String isDefaultPackage;
    private boolean ishaddown;
    /**
     * Plain int that starts at 0; no meaning is enforced here.
     */
    private int promotion;
    /**
     * Its getter is is_emoji(), named after the field, unlike the isIshaddown() form used for
     * ishaddown.
     */
    private boolean is_emoji;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getChatIcon() {
        return chatIcon;
    }

    public void setChatIcon(String chatIcon) {
        this.chatIcon = chatIcon;
    }

    public String getPathofchatIcon() {
        return pathofchatIcon;
    }

    public void setPathofchatIcon(String pathofchatIcon) {
        this.pathofchatIcon = pathofchatIcon;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public Date getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(Date updatetime) {
        this.updatetime = updatetime;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPreload() {
        return preload;
    }

    public void setPreload(String preload) {
        this.preload = preload;
    }

    public String getRecommend_pic() {
        return recommend_pic;
    }

    public void setRecommend_pic(String recommend_pic) {
        this.recommend_pic = recommend_pic;
    }

    public String getTab_type() {
        return tab_type;
    }

    public void setTab_type(String tab_type) {
        this.tab_type = tab_type;
    }

    public String getIsDefaultPackage() {
        return isDefaultPackage;
    }

    public void setIsDefaultPackage(String isDefaultPackage) {
        this.isDefaultPackage = isDefaultPackage;
    }

    public boolean isIshaddown() {
        return ishaddown;
    }

    public void setIshaddown(boolean ishaddown) {
        this.ishaddown = ishaddown;
    }

    public int getPromotion() {
        return promotion;
    }

    public void setPromotion(int promotion) {
        this.promotion = promotion;
    }

    public boolean is_emoji() {
        return is_emoji;
    }

    public void setIs_emoji(boolean is_emoji) {
        this.is_emoji = is_emoji;
    }
}
