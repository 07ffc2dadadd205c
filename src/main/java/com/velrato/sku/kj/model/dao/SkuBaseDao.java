/*
 * Abstract base for this package's DAOs, giving each one a new SkuDBHelper built from the supplied
 * context as its inherited database helper.
 */
package com.velrato.sku.kj.model.dao;

import android.content.Context;

import com.velrato.common.dao.BaseDao;

public abstract class SkuBaseDao<T> extends BaseDao<T> {

	public SkuBaseDao(Context ctx) {
		baseDbHelper = new SkuDBHelper(ctx);
	}


}
