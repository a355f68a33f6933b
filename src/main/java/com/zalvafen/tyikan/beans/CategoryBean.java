/*
 * Describes one category: it extends DataStaticEntity over a list of StaticBean and adds a
 * category type code and a name for that type.
 */
package com.zalvafen.tyikan.beans;

import com.zalvafen.tyikan.beans.staticbean.DataStaticEntity;
import com.zalvafen.tyikan.beans.staticbean.StaticBean;

import java.util.List;

/**
 * 
 * 分类
 * 
 */

public class CategoryBean extends DataStaticEntity<List<StaticBean>>{
    private int categoryType;//分类type
    private String typeName;

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
