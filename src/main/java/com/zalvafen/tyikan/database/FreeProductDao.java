/*
 * Wraps an ORMLite Dao for FreeProdut.Product rows, keyed by a String id, to store products and
 * check whether a product id is already present. The constructor obtains the Dao once from the
 * given open helper. If that fails, the error is logged and dao stays unset.
 */
package com.zalvafen.tyikan.database;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.zalvafen.tyikan.beans.staticbean.FreeProdut;
import com.zalvafen.tyikan.util.StringUtils;
import com.zalvafen.tyikan.util.Logger;

import java.sql.SQLException;

/**
 * 免费产品独立数据表
 *
 */
public class FreeProductDao {

    Dao<FreeProdut.Product, String> dao;

    public FreeProductDao(OrmLiteSqliteOpenHelper openHelper) {
        try {
            dao = openHelper.getDao(FreeProdut.Product.class);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(e, "init FreeProductDao fail");
        }
    }

    public boolean saveProduct(FreeProdut.Product product) {
        if (product != null) {
            try {
                // createOrUpdate inserts the row or updates the one with the same id. Returns true
                // only when at least one line changed, and false for null input or a SQLException.
                Dao.CreateOrUpdateStatus status = dao.createOrUpdate(product);
                if (status.getNumLinesChanged() > 0) {
                    return true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
                Logger.error(e, "add freeproduct fail");
            }
        }
        return false;
    }

    public boolean hasProduct(String productId) {
        if (!StringUtils.isEmpty(productId)) {
            try {
                // queryForId returns null when no row has this id, so the result is true only when
                // the row exists. An empty id or a query error returns false.
                FreeProdut.Product product = dao.queryForId(productId);
                return product != null;
            } catch (SQLException e) {
                e.printStackTrace();
                Logger.error(e, "query freeproduct fail");
            }
        }
        return false;
    }
}
