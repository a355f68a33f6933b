/*
 * Sorts category items by parsing each product id as a long on every comparison; ids that cannot
 * be parsed all share Long.MAX_VALUE.
 */
package com.zalvafen.tyikan.util;

import com.zalvafen.tyikan.beans.CategoryItemInfo;

import java.util.Comparator;

/**
 * 分类按 id 的数值升序；id 不是数字的排在最后
 */
public class CategoryComparator implements Comparator<CategoryItemInfo> {

	@Override
	public int compare(CategoryItemInfo lhs, CategoryItemInfo rhs) {
		long left = idOf(lhs);
		long right = idOf(rhs);
		// Comparing with < and == rather than subtracting avoids overflow when one side is
		// Long.MAX_VALUE.
		return left < right ? -1 : (left == right ? 0 : 1);
	}

	private static long idOf(CategoryItemInfo item) {
		try {
			return Long.parseLong(item.getProductId().trim());
		} catch (RuntimeException e) {
			// A null item, a null id, or text such as "12a" ends up here, so all of these tie with
			// each other.
			return Long.MAX_VALUE;
		}
	}
}
