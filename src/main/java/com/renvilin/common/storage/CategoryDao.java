/*
 * Storage class for Category objects; it only forwards its Context to Entity.
 */
package com.renvilin.common.storage;

import android.content.Context;

import com.renvilin.android.vo.Category;

public class CategoryDao extends Entity<Category> {
    public CategoryDao(Context context) {
        super(context);
    }
}
