/*
 * Abstract base for storage classes that keeps a Context for subclasses; T must be Serializable.
 */
package com.renvilin.common.storage;

import android.content.Context;

import java.io.Serializable;

public abstract class Entity<T extends Serializable> {
    protected Context context;

    public Entity(Context context) {
        this.context = context;
    }
}
