/*
 * Wraps a list of a user's free products, each with a name and an id. The accessor names differ
 * from the field names: getData returns freeProdcuts, and getFreeProductid and getFreeProductName
 * return productId and prodcutName.
 */
package com.zalvafen.tyikan.beans;

import java.util.List;

/**
 * 查询用户免费产品ID列表
 * 
 */

public class FreeProductIdListEntity {
    private List<FreeProductItem> freeProdcuts;

    public class FreeProductItem {
        private String prodcutName;
        private String productId;
        public String getFreeProductid() {
            return productId;
        }
        public void setFreeProductid(String productId) {
            this.productId = productId;
        }
        public String getFreeProductName() {
            return prodcutName;
        }
        public void setFreeProductName(String prodcutName) {
            this.prodcutName = prodcutName;
        }
    }

    public List<FreeProductItem> getData() {
        return freeProdcuts;
    }

    public void setData(List<FreeProductItem> freeProdcuts) {
        this.freeProdcuts = freeProdcuts;
    }
}
