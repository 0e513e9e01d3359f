/*
 * Keeps a single object as the saved state. Add and replace overwrite it with newObj without
 * looking at oldObj, remove sets it to null whatever the argument, and begin and end do nothing.
 */
package com.gardavio.common.saver;

import com.gardavio.common.tools.util.JException;

public class ObjectSaver implements Saver {

    private Object object;

    public ObjectSaver(Object obj) {
        this.object = obj;
    }

    public void add(Object newObj) throws JException {
        this.object = newObj;
    }

    public void replace(Object oldObj, Object newObj) throws JException {
        this.object = newObj;
    }

    public void remove(Object oldObj) throws JException {
        this.object = null;
    }

    public void begin() {

    }

    public void end() {

    }

    public Object getObject() {
        return this.object;
    }

}
