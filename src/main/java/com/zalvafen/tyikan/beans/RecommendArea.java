/*
 * Holds one area of the recommendation page. It keeps a numeric code and a name, three single
 * RecommendData entries (link, more, label), three lists of RecommendData items and four lists of
 * RecommendChildren nodes. Every field is set and read through plain accessors that store and
 * return the given references as they are, with no copying. toString walks the fields in
 * declaration order. It writes one line per scalar or single entry and one indexed line per list
 * element.
 */
package com.zalvafen.tyikan.beans;

import java.util.List;

/**
 * 推荐页面数据实体类
 * 
 * 
 */
public class RecommendArea {
    /**
     * Holds the simple class name, "RecommendArea", taken from the class object rather than typed
     * as text, so it follows a rename of the class.
     */
    public static final String TAG = RecommendArea.class.getSimpleName();

    /**
     * 区域编码
     */
    private int areaCode;
    /**
     * 区域名称
     */
    private String areaName;
    /**
     * 链接
     */
    private RecommendData link;
    /**
     * 第一个数据项类型为链接的具体路径
     */
    private RecommendData more;
    /**
     * 映射的标签
     */
    private RecommendData label;

    /**
     * 其它各数据项
     */
    private List<RecommendData> data;
    /**
     * tags 子标签list
     */
    private List<RecommendData> tags;
    /**
     * channels 子标签list
     */
    private List<RecommendData> channels;
    /**
     * columns 栏目
     */
    private List<RecommendChildren> columns;
    /**
     * tabs 标签页
     */
    private List<RecommendChildren> tabs;
    /**
     * children 子节点
     */
    private List<RecommendChildren> children;
    /**
     * categorys 分组
     */
    private List<RecommendChildren> categorys;

    /**
     * 构造方法
     */
    public RecommendArea() {
    }

    /**
     * Builds a multi-line dump. link, more and label are written as the literal "null" when
     * absent. Each list adds one "name[i] = ..." line per element and nothing at all when it is
     * null or empty, so the output does not tell those two cases apart. For example, data holding
     * two items with tags null yields a data[0] line and a data[1] line and no tags line.
     * RecommendData.toString itself spans many lines, so each element's text runs over several
     * lines after its prefix.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("areaCode = ").append(areaCode).append("\n");
        sb.append("areaName = ").append(areaName).append("\n");
        sb.append("link = ").append(link == null ? "null" : link.toString())
                .append("\n");

        sb.append("more = ").append(more == null ? "null" : more.toString())
                .append("\n");
        sb.append("label = ").append(label == null ? "null" : label.toString())
                .append("\n");
        // A null list maps to size -1, which makes the loop test 0 < -1 false at once. Every
        // element of a non-null list must itself be non-null, because toString() is called on it.
        int mDataSize = data == null ? -1 : data.size();
        for (int i = 0; i < mDataSize; i++) {
            sb.append("data[").append(i).append("] = ")
                    .append(data.get(i).toString()).append("\n");
        }
        int mTagsSize = tags == null ? -1 : tags.size();
        for (int i = 0; i < mTagsSize; i++) {
            sb.append("tags[").append(i).append("] = ")
                    .append(tags.get(i).toString()).append("\n");
        }
        int mChannelsSize = channels == null ? -1 : channels.size();
        for (int i = 0; i < mChannelsSize; i++) {
            sb.append("channels[").append(i).append("] = ")
                    .append(channels.get(i).toString()).append("\n");
        }
        // The four RecommendChildren lists follow the same null-to-minus-one pattern and rely on
        // the element type's own toString for each line.
        int mColumnsSize = columns == null ? -1 : columns.size();
        for (int i = 0; i < mColumnsSize; i++) {
            sb.append("columns[").append(i).append("] = ")
                    .append(columns.get(i).toString()).append("\n");
        }
        int mTabsSize = tabs == null ? -1 : tabs.size();
        for (int i = 0; i < mTabsSize; i++) {
            sb.append("tabs[").append(i).append("] = ")
                    .append(tabs.get(i).toString()).append("\n");
        }
        int mChildrensSize = children == null ? -1 : children.size();
        for (int i = 0; i < mChildrensSize; i++) {
            sb.append("children[").append(i).append("] = ")
                    .append(children.get(i).toString()).append("\n");
        }
        int mCategorys = categorys == null ? -1 : categorys.size();
        for (int i = 0; i < mCategorys; i++) {
            sb.append("categorys[").append(i).append("] = ")
                    .append(categorys.get(i).toString()).append("\n");
        }
        return sb.toString();
    }

    /**
     * Returns null until setAreaName is called; toString then prints "areaName = null".
     */
    public String getAreaName() {
        return areaName;
    }

    /**
     * @param areaName
     *            要设置的 areaName
     */
    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * Returns the stored list reference itself, so items added through it change this area's tags
     * too. The same holds for every list getter in this class.
     */
    public List<RecommendData> getTags() {
        return tags;
    }

    /**
     * @param tags
     *            要设置的 tags
     */
    public void setTags(List<RecommendData> tags) {
        // Keeps the caller's list, not a copy. Passing null makes toString skip the tags lines
        // entirely.
        this.tags = tags;
    }

    /**
     * Returns null until a label is set; toString prints that case as "label = null".
     */
    public RecommendData getLabel() {
        return label;
    }

    /**
     * @param label
     *            要设置的 label
     */
    public void setLabel(RecommendData label) {
        this.label = label;
    }

    public List<RecommendChildren> getColumns() {
        return columns;
    }

    /**
     * @param columns
     *            要设置的 columns
     */
    public void setColumns(List<RecommendChildren> columns) {
        this.columns = columns;
    }

    /**
     * 获取 areaCode 属性值.
     */
    public int getAreaCode() {
        // areaCode is a primitive int, so an area that was never given a code reports 0 rather
        // than null.
        return areaCode;
    }

    /**
     * 设置 areaCode 值.
     * 
     * @param areaCode
     *            The areaCode to set.
     */
    public void setAreaCode(int areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * 获取其它数据项属性值.
     */
    public List<RecommendData> getData() {
        return data;
    }

    /**
     * 设置其它数据项值.
     * 
     * @param data
     *            The data to set.
     */
    public void setData(List<RecommendData> data) {
        this.data = data;
    }

    public List<RecommendData> getChannels() {
        return channels;
    }

    /**
     * @param channels
     *            要设置的 channels
     */
    public void setChannels(List<RecommendData> channels) {
        this.channels = channels;
    }

    public List<RecommendChildren> getTabs() {
        return tabs;
    }

    /**
     * @param tabs
     *            要设置的 tabs
     */
    public void setTabs(List<RecommendChildren> tabs) {
        this.tabs = tabs;
    }

    public List<RecommendChildren> getChildren() {
        return children;
    }

    /**
     * @param children
     *            要设置的 children
     */
    public void setChildren(List<RecommendChildren> children) {
        this.children = children;
    }

    public List<RecommendChildren> getCategorys() {
        return categorys;
    }

    /**
     * @param categorys
     *            要设置的 categorys
     */
    public void setCategorys(List<RecommendChildren> categorys) {
        this.categorys = categorys;
    }

    /**
     * Returns null until setLink runs. Callers must check for null before using the entry.
     */
    public RecommendData getLink() {
        return link;
    }

    /**
     * @param link
     *            要设置的 link
     */
    public void setLink(RecommendData link) {
        this.link = link;
    }

    /**
     * Like link and label, this single entry has no default value and is null on a new area.
     */
    public RecommendData getMore() {
        return more;
    }

    /**
     * @param more
     *            要设置的 more
     */
    public void setMore(RecommendData more) {
        this.more = more;
    }
}
