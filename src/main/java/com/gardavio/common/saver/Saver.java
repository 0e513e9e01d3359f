/*
 * Declares add, replace and remove operations on a store, plus begin and end hooks, all able to
 * throw JException.
 */
package com.gardavio.common.saver;

import com.gardavio.common.tools.util.JException;

public interface Saver {
    public void add(Object newObj) throws JException;

    public void replace(Object oldObj, Object newObj) throws JException;

    public void remove(Object oldObj) throws JException;

    public void begin() throws JException;

    public void end() throws JException;

}
