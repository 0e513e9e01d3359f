/*
 * Applies add, replace and remove directly to the caller's collection, which getCollection hands
 * back as the same reference. Duplicates on add and missing entries on replace or remove raise
 * JException, and begin and end do nothing.
 */
package com.gardavio.common.saver;

import com.gardavio.common.tools.util.JException;

import java.util.Collection;

public class CollectionSaver implements Saver {

    private Collection objects;

    public CollectionSaver(Collection objs) {
        this.objects = objs;
    }

    public void add(Object newObj) throws JException {
        if (objects.contains(newObj))
            throw new JException("Object has already exits.");
        else
            objects.add(newObj);
    }

    public void replace(Object oldObj, Object newObj) throws JException {
        if (!objects.contains(oldObj))
            throw new JException("Old Object not exits.");
        if (oldObj.equals(newObj))
            return;
        // Replace works from an array snapshot: it clears the collection and refills it, swapping
        // every element equal to oldObj for newObj. So [a, b, a] with replace(a, c) becomes [c, b,
        // c], and a list keeps its order.
        Object[] os = objects.toArray();
        objects.clear();
        for (int i = 0; i < os.length; i++) {
            Object o = os[i];
            if (oldObj.equals(o))
                o = newObj;
            objects.add(o);
        }
    }

    public void remove(Object newObj) throws JException {
        if (!objects.contains(newObj))
            throw new JException("Object not exits.");
        objects.remove(newObj);
    }

    public void begin() {

    }

    public void end() {

    }

    public Collection getCollection() {
        return this.objects;
    }

}
